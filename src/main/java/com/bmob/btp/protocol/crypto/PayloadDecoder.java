/*
 * Decodes a packet payload: mode 1 gunzips the whole array into memory, and any other mode returns
 * the same array unchanged.
 */
package com.bmob.btp.protocol.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**解码负载：mode 1 为gzip解压，其他原样返回*/
public class PayloadDecoder {
	private final byte[] data;
	private final byte mode;

	/**key:保留，当前模式不需要*/
	public PayloadDecoder(byte[] data, byte[] key, byte mode) {
		this.data = data;
		this.mode = mode;
	}

	public byte[] decode() throws IOException {
		if (mode != 1) {
			return data;
		}
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		// Reads in 1024-byte steps until read returns -1, so the output size is not bounded by the
		// buffer; a malformed gzip stream surfaces as IOException.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
