/*
 * Encrypts with an RSA public key and signs with an RSA private key, both given as Base64 text
 * decoded through Coder. Each call rebuilds its key from that text, so no key state is kept
 * between calls.
 */
package com.bramezo.sdk.algo;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密与私钥签名; 密钥为 BASE64 文本 (公钥 X.509, 私钥 PKCS#8)
 */
public class RSACoder {
	public static final String KEY_ALGORITHM = "RSA";
	public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	public static final String SIGNATURE_ALGORITHM = "MD5withRSA";

	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		PublicKey publicKey = KeyFactory.getInstance(KEY_ALGORITHM)
				.generatePublic(new X509EncodedKeySpec(Coder.decryptBASE64(key)));
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// doFinal encrypts the whole input as one block, so with PKCS#1 padding the data must be
		// at least 11 bytes shorter than the modulus, e.g. at most 117 bytes for a 1024-bit key.
		return cipher.doFinal(data);
	}

	public static String sign(byte[] data, String privateKey) throws Exception {
		PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM)
				.generatePrivate(new PKCS8EncodedKeySpec(Coder.decryptBASE64(privateKey)));
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(key);
		signature.update(data);
		// The signature bytes are returned as single-line Base64.
		return Coder.encryptBASE64(signature.sign());
	}
}
