package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

// Stand-in for Umeng analytics: session calls that only log.
public class MobclickAgent {

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "onPause " + context);
	}
}
