/*
 * Reads ip and time from the wrapped JSON, giving "" or 0 when a key is missing.
 */
package com.bmob.btp.packet.body;

import com.bmob.btp.protocol.model.Response;

import org.json.JSONObject;

/**外网IP和服务器时间(秒)*/
public class NetworkIpResult extends Response {

	public NetworkIpResult(JSONObject json) {
		super(json);
	}

	public String getIp() {
		return json.optString("ip");
	}

	public long getServerTime() {
		return json.optLong("time");
	}
}
