/*
 * Wraps a play reply: bind stores the owning command's number and endpoint and returns this for
 * chaining, and getResult keeps only the low 8 bits of result.
 */
package com.bmob.btp.packet.body;

import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.protocol.model.Response;

import org.json.JSONObject;

public class PlayResult extends Response {
	private int commandType;
	private Endpoint endpoint;

	public PlayResult(JSONObject json) {
		super(json);
	}

	/**记下所属命令的类型和终端*/
	public PlayResult bind(int commandType, Endpoint endpoint) {
		this.commandType = commandType;
		this.endpoint = endpoint;
		return this;
	}

	public byte getResult() {
		return (byte) json.optInt("result");
	}
}
