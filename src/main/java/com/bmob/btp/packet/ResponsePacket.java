/*
 * Immutable holder for one received packet, which SocketDataHandler uses to find the waiting task.
 */
package com.bmob.btp.packet;

import com.bmob.btp.protocol.Endpoint;

/**收到的一个数据包：请求号、终端和包体(以2字节状态码开头)*/
public class ResponsePacket {
	private final short commandType;
	private final Endpoint endpoint;
	private final byte[] data;

	public ResponsePacket(short commandType, Endpoint endpoint, byte[] data) {
		this.commandType = commandType;
		this.endpoint = endpoint;
		this.data = data;
	}

	public int getCommandType() {
		// Widened with its sign, so a wrapped number comes back negative.
		return commandType;
	}

	public Endpoint getEndpoint() {
		return endpoint;
	}

	public byte[] getData() {
		return data;
	}
}
