/*
 * Carries the URL of a file to delete, fixed at construction.
 */
package com.bmob.btp.packet.body;

/**删除文件的请求*/
public class DeleteRequest {
	private final String url;

	public DeleteRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
