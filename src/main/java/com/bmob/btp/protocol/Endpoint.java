/*
 * Maps the endpoint byte of a packet header to an enum constant and back; fromValue scans every
 * constant and returns null for a byte that matches none.
 */
package com.bmob.btp.protocol;

/**数据包的终端类型，即包头中的endpoint字节*/
public enum Endpoint {
	ONE_HAND(1), TWO_HAND(2), DATA(3), EXTRA_ADDRESS(4), UPLOAD(5), DOWNLOAD(6);

	private final byte value;

	Endpoint(int value) {
		this.value = (byte) value;
	}

	public byte getValue() {
		return value;
	}

	public static Endpoint fromValue(byte value) {
		for (Endpoint e : values()) {
			if (e.value == value) {
				return e;
			}
		}
		return null;
	}
}
