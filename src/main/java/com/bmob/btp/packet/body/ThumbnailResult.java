/*
 * Reads result (cast to byte), path and filename from a thumbnail reply; missing keys give 0 or
 * "".
 */
package com.bmob.btp.packet.body;

import com.bmob.btp.protocol.model.Response;

import org.json.JSONObject;

public class ThumbnailResult extends Response {

	public ThumbnailResult(JSONObject json) {
		super(json);
	}

	public byte getResult() {
		return (byte) json.optInt("result");
	}

	public String getPath() {
		return json.optString("path");
	}

	public String getFilename() {
		return json.optString("filename");
	}
}
