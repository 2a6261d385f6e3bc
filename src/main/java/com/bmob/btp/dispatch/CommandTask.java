/*
 * Holds one request from creation to completion. Its number, endpoint, body bytes and listener are
 * fixed, while its status, latest response and handling command change as replies arrive.
 * CommandManager owns the table of tasks, and SocketDataHandler fills in the command and response.
 */
package com.bmob.btp.dispatch;

import com.bmob.btp.command.Command;
import com.bmob.btp.packet.ChunkPacket;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.protocol.Endpoint;

import java.nio.ByteBuffer;

/**一个请求：发出的包体、回调，以及收到的最新返回和处理它的命令*/
public class CommandTask {
	private final short commandType;
	private final Endpoint endpoint;
	private final byte[] request;
	private final Object body;
	private final Object listener;
	/**
	 * volatile, so a response or status written on one thread is seen by readers on another.
	 */
	private volatile ResponsePacket response;
	private volatile TaskStatus status = TaskStatus.NEW;
	private Command command;

	public CommandTask(short commandType, Endpoint endpoint, byte[] request, Object body, Object listener) {
		this.commandType = commandType;
		this.endpoint = endpoint;
		this.request = request;
		this.body = body;
		this.listener = listener;
	}

	/**请求号*/
	public int getCommandType() {
		// The short is widened with its sign, so a number past 32767 comes back negative.
		return commandType;
	}

	public Endpoint getEndpoint() {
		return endpoint;
	}

	/**要发送的完整数据包*/
	public ByteBuffer getData() {
		// Built afresh from the stored body on each call, so repeated sends get independent
		// buffers.
		return new ChunkPacket(commandType, endpoint, request).toBuffer();
	}

	public Object getBody() {
		return body;
	}

	public Object getListener() {
		return listener;
	}

	public ResponsePacket getResponse() {
		return response;
	}

	public void setResponse(ResponsePacket response) {
		this.response = response;
	}

	public TaskStatus getStatus() {
		return status;
	}

	public void setStatus(TaskStatus status) {
		this.status = status;
	}

	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}
}
