/*
 * Success gives a file name and URL, delivered by ThumbnailNotifier.
 */
package com.bmob.btp.listener;

public interface ThumbnailListener extends BaseListener {
	void onSuccess(String fileName, String url);
}
