/*
 * Success carries one string; SliceListener and UrlListener extend this.
 */
package com.bmob.btp.listener;

public interface MessageListener extends BaseListener {
	void onSuccess(String message);
}
