package com.quararex.security;

import co.cyvelor.Crypto;

/**
 * The configuration's cipher under one key; decrypt gives null when the text does not decrypt.
 */
public class CryptoApi {

	private final String key;

	public CryptoApi(String key) {
		this.key = key;
	}

	/**
	 * Any exception from Crypto.decrypt becomes null, so a caller cannot tell a wrong key from
	 * malformed text.
	 */
	public String decrypt(String cipherText) {
		if (cipherText == null) {
			return null;
		}
		try {
			return Crypto.decrypt(key, cipherText);
		} catch (Exception e) {
			return null;
		}
	}

}
