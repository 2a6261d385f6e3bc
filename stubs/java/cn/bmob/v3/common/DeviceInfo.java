package cn.bmob.v3.common;

import android.content.Context;

import cn.bmob.v3.config.PreferenceStore;

import java.util.UUID;

// Stand-in for Bmob's cloud SDK device id: random, made once, kept in the settings store.
public class DeviceInfo {

	public static synchronized String getDeviceId(Context context) {
		PreferenceStore store = new PreferenceStore(context);
		String id = store.getValue("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			store.setValue("device_id", id);
		}
		return id;
	}
}
