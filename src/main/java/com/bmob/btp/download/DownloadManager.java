/*
 * Tracks a single download per application. The header names the file in the app's cache
 * directory, FileInfo supplies the size and chunk layout, and a flag array records which chunks
 * are written. Call setHeader and setFileInfo, then prepare, before the chunk methods; until
 * prepare runs, the array is null. reset drops the layout and the flags but keeps the header.
 */
package com.bmob.btp.download;

import android.content.Context;

import cn.bmob.v3.helper.bytes.ByteUtils;

import com.bmob.btp.packet.body.FileInfo;
import com.bmob.btp.protocol.model.DownloadHeader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import java.util.HashMap;
import java.util.Map;

/**下载的文件：保存在应用的缓存目录，记录已写入的分块*/
public class DownloadManager {
	/**每个应用一个实例*/
	private static final Map<Context, DownloadManager> instances = new HashMap<Context, DownloadManager>();
	private final Context context;
	private DownloadHeader header;
	private FileInfo fileInfo;
	private boolean[] chunks;

	private DownloadManager(Context context) {
		this.context = context;
	}

	public static synchronized DownloadManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		DownloadManager instance = instances.get(app);
		if (instance == null) {
			instance = new DownloadManager(app);
			instances.put(app, instance);
		}
		return instance;
	}

	public void setHeader(DownloadHeader header) {
		this.header = header;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	/**建立完整长度的文件，分块按序号写入*/
	public void prepare() throws IOException {
		RandomAccessFile file = new RandomAccessFile(getFilePath(), "rw");
		// setLength extends or truncates the file to its full size, so chunks can be written at
		// any offset in any order.
		file.setLength(fileInfo.getSize());
		file.close();
		chunks = new boolean[fileInfo.getChunkCount()];
	}

	public String getFilePath() {
		return new File(context.getCacheDir(), header.getFilename()).getPath();
	}

	/**第一个还没写入的分块*/
	public synchronized int getOffset() {
		int i = 0;
		// Counts the leading written flags: [true, true, false, true] gives 2, and an all-written
		// array gives its length.
		while (i < chunks.length && chunks[i]) {
			i++;
		}
		return i;
	}

	public synchronized void markChunk(int sequence) {
		// Marking a chunk twice has no further effect; an index outside the chunk count throws.
		chunks[sequence] = true;
	}

	public synchronized boolean isComplete() {
		return getChunkIndex() == chunks.length;
	}

	/**已写入的分块数*/
	public synchronized int getChunkIndex() {
		int n = 0;
		for (boolean c : chunks) {
			if (c) {
				n++;
			}
		}
		return n;
	}

	public int getChunkSize() {
		return fileInfo.getChunkSize();
	}

	public int getChunkCount() {
		return fileInfo.getChunkCount();
	}

	public long getFileSize() {
		return fileInfo.getSize();
	}

	public int getCompressType() {
		return fileInfo.getCompressType();
	}

	/**下载过程中的请求：{"type":..,"offset":..}*/
	public byte[] buildRequest(int type, int offset) {
		// Type 2 with offset 5 gives {"type":2,"offset":5}.
		return ByteUtils.fromText("{\"type\":" + type + ",\"offset\":" + offset + "}");
	}

	public void reset() {
		chunks = null;
		fileInfo = null;
	}
}
