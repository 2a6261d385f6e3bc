/*
 * Reads type, ip and port from an extra-address JSON response; port is read as a string, and a
 * missing key gives 0 or an empty string.
 */
package com.bmob.btp.protocol.model;

import org.json.JSONObject;

/**extra地址：type 0为Job Server，1为缓存服务器*/
public class ExtraAddress extends Response {

	public ExtraAddress(JSONObject json) {
		super(json);
	}

	public int getType() {
		return json.optInt("type");
	}

	public String getIp() {
		return json.optString("ip");
	}

	public String getPort() {
		return json.optString("port");
	}
}
