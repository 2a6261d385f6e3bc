/*
 * Holds the upload handshake states as int constants; no constant is declared for the new-file
 * state 0.
 */
package com.bmob.btp.protocol;

/**上传握手返回的状态，0为新文件*/
public final class UploadState {
	public static final int RESUME = 1;
	public static final int CHUNKED = 2;
	public static final int QUERY = 3;
	public static final int COMPLETED = 4;
}
