/*
 * Upload progress, then file name, URL and BmobFile on success.
 */
package com.bmob.btp.listener;

import cn.bmob.v3.datatype.BmobFile;

/**文件上传回调*/
public interface UploadListener extends BaseListener {
	void onProgress(int progress);
	void onSuccess(String fileName, String url, BmobFile file);
}
