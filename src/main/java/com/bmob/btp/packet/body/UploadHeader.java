/*
 * Describes a local file to upload: its size is read from disk at construction, the chunk count is
 * derived from it, and toJson sends both with the file's base name.
 */
package com.bmob.btp.packet.body;

import java.io.File;

import org.json.JSONObject;

/**上传的文件头：本地文件和分块方式*/
public class UploadHeader {
	private final String path;
	private final long size;
	private final int chunkSize;
	private final int chunkCount;

	public UploadHeader(String path, int chunkSize) {
		this.path = path;
		this.size = new File(path).length();
		this.chunkSize = chunkSize;
		// Ceiling division: 150000 bytes with 65536-byte chunks gives 215535 / 65536 = 3. An empty
		// or missing file still counts as one chunk.
		this.chunkCount = size == 0 ? 1 : (int) ((size + chunkSize - 1) / chunkSize);
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	public int getChunkCount() {
		return chunkCount;
	}

	/**0:分块序号2字节，1:4字节*/
	public int getIndexType() {
		// Switches once the count exceeds 65535, the largest 2-byte value; with 64 KiB chunks that
		// means files above about 4 GiB.
		return chunkCount > 0xffff ? 1 : 0;
	}

	public String toJson() {
		return "{\"filename\":" + JSONObject.quote(new File(path).getName()) + ",\"size\":" + size + ",\"chunkSize\":"
				+ chunkSize + ",\"chunkCount\":" + chunkCount + ",\"indexType\":" + getIndexType() + "}";
	}
}
