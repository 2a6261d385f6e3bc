/*
 * Callback for operations that succeed without a value, with failure inherited.
 */
package com.bmob.btp.listener;

/**无返回值的操作回调*/
public interface ActionListener extends BaseListener {
	void onSuccess();
}
