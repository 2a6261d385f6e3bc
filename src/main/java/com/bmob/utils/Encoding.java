/*
 * Holds the shared UTF-8 charset constant.
 */
package com.bmob.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Encoding {
	public static final Charset CHARSET = StandardCharsets.UTF_8;
}
