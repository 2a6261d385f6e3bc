/*
 * Static lookup from an Endpoint to a Command class. registerCommand replaces any earlier class
 * for the same endpoint, and createCommand builds a fresh instance through reflection on every
 * call.
 */
package com.bmob.btp.command;

import com.bmob.btp.protocol.Endpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册一个命令，存储在Map里面，方便以后的调用（通过传入一个Endpoint 类型获取对应的命令）
 */
public final class CommandRegistry {
	private static final Map<Endpoint, Class<? extends Command>> commands;
	
	static {
		commands = new HashMap<Endpoint, Class<? extends Command>>(10);
	}
	
	public static final Command createCommand(Endpoint cmd) throws IllegalAccessException, InstantiationException {
		return commands.get(cmd).newInstance();
	}
	
	public static final void registerCommand(Endpoint cmd, Class<? extends Command> clazz) {
		commands.put(cmd, clazz);
	}
}
