/*
 * Serializes one outgoing request into a big-endian ByteBuffer ready for writing.
 */
package com.bmob.btp.packet;

import com.bmob.btp.protocol.Endpoint;

import java.nio.ByteBuffer;

/**发送的一个数据包：[short 请求号][byte 终端][int 长度][包体]*/
public class ChunkPacket {
	private final short commandType;
	private final Endpoint endpoint;
	private final byte[] body;

	public ChunkPacket(short commandType, Endpoint endpoint, byte[] body) {
		this.commandType = commandType;
		this.endpoint = endpoint;
		this.body = body;
	}

	public ByteBuffer toBuffer() {
		// 7 header bytes (2 for the number, 1 for the endpoint, 4 for the length), so a 10-byte
		// body gives 17 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(7 + body.length);
		buffer.putShort(commandType).put(endpoint.getValue()).putInt(body.length).put(body);
		buffer.flip();
		return buffer;
	}
}
