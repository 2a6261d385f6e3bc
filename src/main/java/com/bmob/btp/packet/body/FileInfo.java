/*
 * Typed view over the wrapped JSON, each getter reading one key. The opt getters return "" or 0
 * for missing keys instead of throwing; a reply without chunkCount, for example, gives
 * DownloadManager a zero-length chunk array, which its isComplete counts as complete.
 */
package com.bmob.btp.packet.body;

import com.bmob.btp.protocol.model.Response;

import org.json.JSONObject;

/**文件信息：上传完成时的存储信息，或下载握手时的分块信息*/
public class FileInfo extends Response {

	public FileInfo(JSONObject json) {
		super(json);
	}

	public String getFilename() {
		return json.optString("filename");
	}

	public String getGroup() {
		return json.optString("group");
	}

	public String getUrl() {
		return json.optString("url");
	}

	public String getPath() {
		return json.optString("path");
	}

	public long getSize() {
		return json.optLong("size");
	}

	public int getChunkSize() {
		return json.optInt("chunkSize");
	}

	public int getChunkCount() {
		return json.optInt("chunkCount");
	}

	public int getSequenceType() {
		return json.optInt("sequenceType");
	}

	public int getCompressType() {
		return json.optInt("compressType");
	}
}
