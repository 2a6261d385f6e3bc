/*
 * Decrypts a byte array in one doFinal call, taking the transformation from the CipherType and the
 * constant's name as the key algorithm.
 */
package com.bmob.btp.protocol.crypto;

import com.bmob.btp.constant.CipherType;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {

	public static byte[] decrypt(byte[] data, byte[] key, CipherType type) throws Exception {
		Cipher cipher = Cipher.getInstance(type.getTransformation());
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, type.name()));
		return cipher.doFinal(data);
	}
}
