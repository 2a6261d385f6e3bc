/*
 * CommandManager uses it for data request 3; the result is untyped.
 */
package com.bmob.btp.listener;

/**带一个返回值的回调*/
public interface ResultListener extends BaseListener {
	void onSuccess(Object result);
}
