/*
 * update() takes the last Android or platform-less row, compares its version_i with the installed
 * versionCode, and posts the result on the main thread.
 */
package cn.bmob.v3.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.listener.BmobUpdateListener;

// Stand-in for Bmob's cloud SDK update check: answers from the last saved AppVersion for Android.
public class BmobUpdateAgent {
	private static BmobUpdateListener listener;

	public static void setUpdateListener(BmobUpdateListener updateListener) {
		listener = updateListener;
	}

	// 0 newer, 1 none newer, 2 field missing, 4 bad target_size, -1 error
	public static void update(Context context) {
		int status;
		UpdateResponse response = new UpdateResponse();
		try {
			AppVersion v = null;
			for (AppVersion each : BmobObject.findAll(context, AppVersion.class)) {
				if (each.platform == null || each.platform.equals("Android")) {
					v = each;
				}
			}
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (v == null) {
				status = 1;
			} else if (v.version == null || v.version_i == null || v.platform == null) {
				status = 2;
			} else if (v.target_size != null && !v.target_size.matches("\\d+")) {
				status = 4;
			} else {
				response.version = v.version;
				response.version_i = v.version_i;
				response.update_log = v.update_log;
				status = v.version_i > versionCode ? 0 : 1;
			}
		} catch (Exception e) {
			status = -1;
		}
		final int updateStatus = status;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onUpdateReturned(updateStatus, response));
		}
	}
}
