/*
 * Reads an upload file one chunk at a time and keeps its resume record in CacheDatabase. One
 * instance per application context holds the current header, handshake, last read index and record
 * id. The calls are meant to run in order: setHeader, setHandshake, initRecord, then
 * getResumeIndex to choose the first chunk, then readChunk followed by updateRecord for each
 * chunk, and finally saveRecord once the upload is done.
 */
package com.bmob.btp.upload;

import android.content.Context;

import com.bmob.btp.packet.body.UploadHandshake;
import com.bmob.btp.packet.body.UploadHeader;
import com.bmob.db.CacheDatabase;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**按分块读取要上传的文件，并维护断点记录(CacheDatabase)*/
public class ChunkReader {
	/**每个应用一个实例*/
	private static final Map<Context, ChunkReader> instances = new HashMap<Context, ChunkReader>();
	private final Context context;
	private UploadHeader header;
	private UploadHandshake handshake;
	/**最后读取的分块序号*/
	private int index;
	/**当前文件未完成的断点记录，换文件时取得*/
	private long recordId;
	private String fileName;

	private ChunkReader(Context context) {
		this.context = context;
	}

	/**
	 * Keyed on the application context so every Activity or Service of one app shares the reader;
	 * synchronized so two threads cannot create two readers for it.
	 */
	public static synchronized ChunkReader getInstance(Context context) {
		Context app = context.getApplicationContext();
		ChunkReader instance = instances.get(app);
		if (instance == null) {
			instance = new ChunkReader(app);
			instances.put(app, instance);
		}
		return instance;
	}

	/**换成另一个文件时从头开始*/
	public void setHeader(UploadHeader header) {
		// Compares by reference: passing the same header object again keeps the index and record,
		// while an equal but new object resets the index to -1 and looks up the record again.
		if (this.header != header) {
			this.header = header;
			this.index = -1;
			this.fileName = new File(header.getPath()).getName();
			// getFileId returns the unfinished record for this path or inserts a new one, so an
			// upload restarted later picks up its earlier chunks.
			this.recordId = CacheDatabase.getInstance(context).getFileId(header.getPath());
		}
	}

	public UploadHeader getHeader() {
		return header;
	}

	public void setHandshake(UploadHandshake handshake) {
		this.handshake = handshake;
	}

	/**服务器当作新文件(状态0)时清掉已发送的分块*/
	public void initRecord() {
		// Needs setHandshake first; any state other than 0 keeps the stored chunks so
		// getResumeIndex can count them.
		if (handshake.getState() == 0) {
			CacheDatabase.getInstance(context).deleteChunks(recordId);
		}
	}

	/**已发送的分块数，即续传开始的序号*/
	public int getResumeIndex() {
		// Counts stored rows, so it equals the next index only when chunks 0 to n-1 were all
		// recorded; for example, rows 0, 1 and 2 give 3.
		return CacheDatabase.getInstance(context).getChunks(recordId).size();
	}

	public boolean isFinished() {
		// Right after setHeader the index is -1, so this is false unless chunkCount is 0; after
		// chunk 4 of 5 is read (index 4) it becomes true.
		return index + 1 >= header.getChunkCount();
	}

	/**分块请求的包体：[1][序号2或4字节][数据]*/
	public byte[] readChunk(int chunkIndex) throws IOException {
		// Example: size 2500, chunk size 1000 and chunkIndex 2 give offset 2000 and a 500-byte
		// last chunk; the long cast keeps the product from overflowing int.
		long offset = (long) chunkIndex * header.getChunkSize();
		byte[] data = new byte[(int) Math.min(header.getChunkSize(), header.getSize() - offset)];
		RandomAccessFile file = new RandomAccessFile(header.getPath(), "r");
		try {
			file.seek(offset);
			file.readFully(data);
		} finally {
			file.close();
		}
		// Index type 0 writes the index as a 2-byte short and any other type as a 4-byte int, both
		// big-endian as ByteBuffer defaults; the 500-byte example with type 0 yields 1+2+500 = 503
		// bytes.
		int width = header.getIndexType() == 0 ? 2 : 4;
		ByteBuffer body = ByteBuffer.allocate(1 + width + data.length).put((byte) 1);
		if (width == 2) {
			body.putShort((short) chunkIndex);
		} else {
			body.putInt(chunkIndex);
		}
		body.put(data);
		// Set only after the read succeeded, so the next updateRecord stores this chunk.
		index = chunkIndex;
		return body.array();
	}

	/**记下最后发送的分块*/
	public void updateRecord() {
		// A duplicate index is ignored by the table's unique constraint, so recording a chunk
		// twice does not raise the resume count.
		CacheDatabase.getInstance(context).addChunk(recordId, index);
	}

	/**上传完成：记录地址和文件信息，文件名换成服务器保存的名字*/
	public void saveRecord(String url, String json) {
		// Marks the record done and deletes its chunks, so a later setHeader for the same path
		// starts a fresh record.
		CacheDatabase.getInstance(context).saveRecord(recordId, url, json);
		try {
			fileName = new JSONObject(json).getString("filename");
		} catch (JSONException e) {
			// 保留本地文件名
		}
	}

	public String getFileName() {
		return fileName;
	}

	public int getChunkCount() {
		return header.getChunkCount();
	}

	public int getChunkSize() {
		return header.getChunkSize();
	}

	public long getFileLength() {
		return header.getSize();
	}
}
