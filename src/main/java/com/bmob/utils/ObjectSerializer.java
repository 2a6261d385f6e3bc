/*
 * Turns a Serializable object into text using Java serialization followed by Base64.
 */
package com.bmob.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**对象序列化为Base64字符串，便于存进设置*/
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the object stream, so the byte array holds the complete output before it
		// is encoded.
		out.close();
		// NO_WRAP leaves out line breaks, so the result is a single line of text.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}
}
