package com.bmob;

import android.content.Context;

import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.listener.DownloadListener;
import com.bmob.btp.listener.UploadListener;

public class BmobProFile {
	public static BmobProFile getInstance(Context context) {
		return null;
	}

	public CommandTask upload(String filePath, UploadListener listener) {
		return null;
	}

	public void download(String fileName, DownloadListener listener) {
	}

	public String signURL(String fileName, String url, String accessKey, long effectTime, String secretKey) {
		return null;
	}
}
