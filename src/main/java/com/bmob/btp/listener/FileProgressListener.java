/*
 * Reports the start and progress of a named file, plus failure.
 */
package com.bmob.btp.listener;

public interface FileProgressListener extends BaseListener {
	void onStart(String name);
	void onProgress(String name, int progress);
}
