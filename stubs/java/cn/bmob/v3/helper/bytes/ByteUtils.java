/*
 * toInt shifts bytes in from the right, keeping only the last four.
 */
package cn.bmob.v3.helper.bytes;

import java.nio.charset.StandardCharsets;

// Stand-in for Bmob's cloud SDK byte helper: big-endian numbers, UTF-8 text.
public class ByteUtils {

	// 1..4 bytes, unsigned
	public static int toInt(byte[] b) {
		int v = 0;
		for (byte x : b) {
			v = (v << 8) | (x & 0xff);
		}
		return v;
	}

	public static short toShort(byte[] b) {
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	public static String toText(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	public static byte[] fromInt(int v) {
		return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
	}

	public static byte[] fromShort(short v) {
		return new byte[]{(byte) (v >>> 8), (byte) v};
	}

	public static byte[] fromText(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
