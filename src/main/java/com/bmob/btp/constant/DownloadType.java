package com.bmob.btp.constant;

/**
 * Request type codes: createDownloadTask sends START, and buildRequest takes any of them.
 */
public final class DownloadType {
	public static final int START = 0;
	public static final int RETRY = 1;
	public static final int RESUME = 2;
	public static final int FINISH = 3;
}
