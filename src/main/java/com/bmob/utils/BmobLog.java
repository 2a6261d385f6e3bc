/*
 * Sends info-level messages to the Android log under the tag BTP.
 */
package com.bmob.utils;

import android.util.Log;

public class BmobLog {

	public static void i(String msg) {
		Log.i("BTP", msg);
	}
}
