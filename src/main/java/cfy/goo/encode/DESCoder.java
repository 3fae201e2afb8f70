package cfy.goo.encode;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES text encryption for the script's encode statements. key1 is the DES key (its first 8 bytes
 * are used) and key2 is the CBC initialisation vector (exactly 8 bytes); texts and keys are UTF-8.
 */
public class DESCoder {
	private String key;
	private String iv;

	public DESCoder(String key1, String key2) {
		key = key1;
		iv = key2;
	}

	/**
	 * Encrypts the text with DES/CBC/PKCS5Padding and returns the result as Base64 text. A key
	 * shorter than 8 bytes or an IV that is not 8 bytes throws.
	 */
	public String ebotongEncrypto(String str) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(keySpec),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		byte[] data = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	// URL encoding (form style: a space becomes "+") of the UTF-8 bytes
	public String URLEncode(String str) throws UnsupportedEncodingException {
		return URLEncoder.encode(str, "UTF-8");
	}

	// Base64 of the UTF-8 bytes, on one line
	public static String Base64Encrypto(String str) {
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
