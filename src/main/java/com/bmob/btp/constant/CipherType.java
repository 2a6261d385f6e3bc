package com.bmob.btp.constant;

/**
 * Builds JCA transformation strings, e.g. AES gives "AES/ECB/PKCS5Padding".
 */
public enum CipherType {
	AES, DES;

	public String getTransformation() {
		return name() + "/ECB/PKCS5Padding";
	}
}
