/*
 * Adds integer progress, delivered by SliceProgressNotifier, to string success.
 */
package com.bmob.btp.listener;

/**切片任务：进度，完成时得到地址*/
public interface SliceListener extends MessageListener {
	void onProgress(int progress);
}
