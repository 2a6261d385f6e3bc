/*
 * Carries the file name and the integer download type of a download request as immutable fields.
 */
package com.bmob.btp.protocol.model;

/**下载请求：文件名和下载类型(DownloadType)*/
public class DownloadHeader {
	private final String filename;
	private final int type;

	public DownloadHeader(String filename, int type) {
		this.filename = filename;
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public int getType() {
		return type;
	}
}
