/*
 * Wraps a developer-configuration JSON response and reads each setting with the opt* methods, so a
 * missing key gives an empty string, zero or an empty list instead of an exception.
 */
package com.bmob.btp.packet.body;

import com.bmob.btp.protocol.model.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**开发者配置*/
public class UserConfig extends Response {

	public UserConfig(JSONObject json) {
		super(json);
	}

	public String getDns() {
		return json.optString("dns");
	}

	public int getFileLimit() {
		return json.optInt("file_limit");
	}

	public long getServerInterval() {
		return json.optLong("server_interval");
	}

	public ArrayList<String> getScaleModels() {
		ArrayList<String> list = new ArrayList<String>();
		JSONArray array = json.optJSONArray("scale_models");
		// A missing or non-array scale_models key ends the loop at once and returns an empty list;
		// each element is read with optString.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}
}
