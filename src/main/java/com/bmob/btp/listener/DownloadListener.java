/*
 * Download callbacks: progress for a named file, then the saved path.
 */
package com.bmob.btp.listener;

/**文件下载回调*/
public interface DownloadListener extends BaseListener {
	void onProgress(String path, int progress);
	/**fullPath:下载后文件的本地路径*/
	void onSuccess(String fullPath);
}
