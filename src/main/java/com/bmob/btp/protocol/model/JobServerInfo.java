/*
 * Reads the host and numeric port of an assigned server from a JSON response, giving an empty
 * string or 0 when a key is missing.
 */
package com.bmob.btp.protocol.model;

import org.json.JSONObject;

/**主服务器分配的Job Server地址*/
public class JobServerInfo extends Response {

	public JobServerInfo(JSONObject json) {
		super(json);
	}

	public String getHost() {
		return json.optString("host");
	}

	public int getPort() {
		return json.optInt("port");
	}
}
