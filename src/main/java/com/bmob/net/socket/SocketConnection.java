/*
 * Wraps one connected socket. send writes whole buffers under a lock. The first setDataHandler
 * starts a thread that reads framed packets and passes each one to the current handler until the
 * stream fails. If the socket dies without close() being called, the read thread closes it and
 * then calls the handler's onClose and the close callback.
 */
package com.bmob.net.socket;

import com.bmob.btp.handler.SocketDataHandler;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.net.socket.callback.CloseCallback;
import com.bmob.utils.BmobLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

/**一条socket连接：发送数据包，读线程按包头拆包后交给SocketDataHandler*/
public class SocketConnection implements Connection {
	private final SocketClient client;
	private final Socket socket;
	private final OutputStream out;
	/**
	 * Volatile because the read thread uses it while other threads may replace it.
	 */
	private volatile SocketDataHandler handler;
	private volatile CloseCallback callback;
	/**由close()主动关闭时为true，此时不再回调*/
	private volatile boolean closing;

	SocketConnection(SocketClient client, Socket socket) throws IOException {
		this.client = client;
		this.socket = socket;
		this.out = socket.getOutputStream();
	}

	public SocketClient getClient() {
		return client;
	}

	public boolean isOpen() {
		return !socket.isClosed();
	}

	@Override
	public synchronized void send(ByteBuffer buffer) {
		try {
			// Writes from the buffer's position for its remaining bytes without moving the
			// position; array() requires a heap-backed buffer.
			out.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
			out.flush();
		} catch (IOException e) {
			BmobLog.i("socket发送失败：" + e);
			try {
				// Closing here makes the read thread's next read fail, which ends its loop and
				// triggers the close callbacks.
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	public void close() {
		// Set before closing so the read thread, when its read fails, skips the close callbacks.
		closing = true;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	public void setCallback(CloseCallback callback) {
		this.callback = callback;
	}

	/**第一次设置时开始读数据*/
	@Override
	public void setDataHandler(SocketDataHandler handler) {
		// Later calls only swap the handler; the running thread uses the new one from the next
		// packet on.
		boolean start = this.handler == null;
		this.handler = handler;
		if (start) {
			new Thread(this::read).start();
		}
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				// Frame layout: 2-byte command type, 1-byte endpoint, 4-byte big-endian body
				// length, then the body; for example, 00 01 03 00 00 00 05 followed by 5 bytes
				// gives command 1, DATA and a 5-byte body.
				short commandType = in.readShort();
				// An unknown endpoint byte becomes null in the packet.
				Endpoint endpoint = Endpoint.fromValue(in.readByte());
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				handler.onPacket(new ResponsePacket(commandType, endpoint, body));
			}
		} catch (IOException e) {
			BmobLog.i("socket读取结束：" + e);
		}
		if (!closing) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			handler.onClose();
			if (callback != null) {
				callback.onClose();
			}
		}
	}
}
