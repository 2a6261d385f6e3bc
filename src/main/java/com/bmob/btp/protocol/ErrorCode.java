/*
 * Lists result codes, each pairing a number with a Chinese message; fromValue turns a number from
 * the server or the SDK into a constant by linear search and falls back to UNKNOWN (-1) when
 * nothing matches, and getMessage reads the message text.
 */
package com.bmob.btp.protocol;

/**返回码：服务器状态以30000为基数，SDK自身的错误在9000以后*/
public enum ErrorCode {
	Success(30000, "success"),
	BAD_REQUEST(30001, "请求格式错误"),
	FILE_NOT_FOUND(30002, "文件不存在"),
	REFUSED(30003, "服务器拒绝请求"),
	UNKNOWN(-1, "未知错误"),
	SDK_ERROR_CONNECT_SOCKET_FAIL(9001, "连接已断开"),
	SDK_ERROR_CONNECT_JOB_SERVER_FAIL(9002, "连接Job Server失败"),
	SDK_ERROR_PARSE_EXCEPTION(9003, "解析返回数据出错"),
	SDK_ERROR_UPLOADING_EXCEPTION(9004, "上传出错"),
	SDK_ERROR_UPLOAD_FINISH_EXCEPTION(9005, "上传完成后处理出错"),
	SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL(9006, "缩略图任务提交失败"),
	SDK_ERROR_REPORT_FAIL(9007, "上报失败"),
	SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL(9008, "播放地址转换失败"),
	SDK_ERROR_FILE_DELETE_FAIL(9009, "文件删除失败"),
	SDK_ERROR_SLICE_FAIL(9010, "切片任务失败");

	private final int value;
	private final String message;

	ErrorCode(int value, String message) {
		this.value = value;
		this.message = message;
	}

	public int getValue() {
		return value;
	}

	/**未知的返回码得到UNKNOWN*/
	public static ErrorCode fromValue(int value) {
		for (ErrorCode e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		return UNKNOWN;
	}

	public static String getMessage(ErrorCode code) {
		return code.message;
	}

	/**切片任务的结果值换成返回码*/
	public static int getCodeForResult(byte result) {
		// Returns 9010 (SDK_ERROR_SLICE_FAIL) for every result byte; the byte appears only in the
		// text from getMessageForResult.
		return SDK_ERROR_SLICE_FAIL.value;
	}

	public static String getMessageForResult(byte result) {
		// Appends the raw result in parentheses; for example, result 3 gives the slice-failure
		// message followed by "(3)".
		return SDK_ERROR_SLICE_FAIL.message + "(" + result + ")";
	}
}
