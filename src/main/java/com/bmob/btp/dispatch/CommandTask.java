package com.bmob.btp.dispatch;

public class CommandTask {
	public int getCommandType() {
		return 0;
	}
}
