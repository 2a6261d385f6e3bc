/*
 * Declares what a connection offers: sending a buffer and setting the handler that receives
 * incoming data.
 */
package com.bmob.net.socket;

import com.bmob.btp.handler.SocketDataHandler;

import java.nio.ByteBuffer;

public interface Connection {
	void send(ByteBuffer buffer);
	void setDataHandler(SocketDataHandler handler);
}
