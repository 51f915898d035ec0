package co.cyvelor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts one line of the encrypted configuration: Base64 of AES/ECB/PKCS5Padding,
 * the AES key being the MD5 digest of the key text.
 */
public class Crypto {

	public static String decrypt(String key, String line) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		byte[] plain = cipher.doFinal(Base64.getDecoder().decode(line.trim()));
		return new String(plain, StandardCharsets.UTF_8);
	}

}
