/*
 * Reads a slicing reply: result and progress are cast to byte, keeping the low 8 bits (200 becomes
 * -56), and missing keys give 0 or "".
 */
package com.bmob.btp.packet.body;

import com.bmob.btp.protocol.model.Response;

import org.json.JSONObject;

public class SliceResult extends Response {

	public SliceResult(JSONObject json) {
		super(json);
	}

	public byte getResult() {
		return (byte) json.optInt("result");
	}

	public byte getProgress() {
		return (byte) json.optInt("progress");
	}

	public String getUrl() {
		return json.optString("url");
	}
}
