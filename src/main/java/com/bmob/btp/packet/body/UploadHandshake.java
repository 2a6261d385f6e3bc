/*
 * Reads the upload handshake's state, 0 when absent, and wraps the nested fileInfo object in a new
 * FileInfo on each call.
 */
package com.bmob.btp.packet.body;

import com.bmob.btp.protocol.model.Response;

import org.json.JSONObject;

/**上传握手的返回：状态，完成时带文件信息*/
public class UploadHandshake extends Response {

	public UploadHandshake(JSONObject json) {
		super(json);
	}

	public int getState() {
		return json.optInt("state");
	}

	public FileInfo getFileInfo() {
		return new FileInfo(json.optJSONObject("fileInfo"));
	}
}
