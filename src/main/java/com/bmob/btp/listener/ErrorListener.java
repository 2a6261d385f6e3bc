/*
 * Root callback type; every listener here extends it, directly or indirectly.
 */
package com.bmob.btp.listener;

/**所有回调共有的失败方法*/
public interface ErrorListener {
	void onFailure(int code, String msg);
}
