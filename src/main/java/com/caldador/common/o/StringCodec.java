package com.caldador.common.o;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provide some methods to compress/decompress and encrypt/decrypt texts
 */
public class StringCodec {
	/**
	 * Compress a text into GZ-encoded and convert to a String
	 *
	 * @param text The text to be converted
	 * @return A String that is converted from GZ-compressed byte data
	 * @throws java.io.IOException Throw exception if something goes wrong
	 */
	public static String compress(String text) throws IOException {
		// The first 4 bytes is length of whole text
		byte[] lengthBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array();

		// Compress the text
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(text.length());
		GZIPOutputStream stream = new GZIPOutputStream(bytesOut);
		stream.write(text.getBytes());
		stream.close();
		bytesOut.close();

		// Concatenate length and compressed data
		byte[] bytes = new byte[4 + bytesOut.toByteArray().length];
		System.arraycopy(lengthBytes, 0, bytes, 0, 4);
		System.arraycopy(bytesOut.toByteArray(), 0, bytes, 4, bytesOut.toByteArray().length);

		// Encode to Base64
		byte[] base64 = Base64.encode(bytes, Base64.DEFAULT);
		return new String(base64, "UTF-8");
	}

	/**
	 * Decompress a Base64-encoded text
	 *
	 * @param text The text to be decompressed
	 * @return Original string
	 * @throws java.io.IOException Throws if something goes wrong
	 */
	public static String decompress(String text) throws IOException {
		byte[] bytes = Base64.decode(text, Base64.DEFAULT);
		ByteArrayOutputStream bytes2 = null;
		String decompressed = "";
		if (bytes.length > 4) {
			GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(bytes, 4, bytes.length - 4));
			bytes2 = new ByteArrayOutputStream();
			int b;
			while ((b = inputStream.read()) != -1) {
				bytes2.write(b);
			}
			inputStream.close();
			bytes2.close();
			decompressed = new String(bytes2.toByteArray(), "UTF-8");
		}
		return decompressed;
	}
	/**
	 * Encrypt a string
	 *
	 * @param key  Key
	 * @param text Text to be encrypted
	 * @return A Base64-string of encrypted bytes
	 */
	public static String encrypt(String key, String text) {
		String encrypted;
		try {
			byte[] bytes = encryptBytes(deriveKey(key.getBytes()), text.getBytes());
			encrypted = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception ex) {
			ex.printStackTrace();
			encrypted = "error";
		}
		return encrypted;
	}
	/**
	 * Decrypt a Base64-encoded string
	 *
	 * @param key         Key
	 * @param encryptText Encrypted text
	 * @return Decrypted text
	 */
	public static String decrypt(String key, String encryptText) {
		String text;
		try {
			byte[] bytes = decryptBytes(deriveKey(key.getBytes()), Base64.decode(encryptText, Base64.DEFAULT));
			text = new String(bytes);
		} catch (Exception ex) {
			ex.printStackTrace();
			text = "error";
		}
		return text;
	}
	/**
	 * Derive a key from a password: its MD5 digest, the same on every call
	 *
	 * @param password The password
	 * @return The 16 bytes of the password's MD5 digest
	 * @throws java.security.NoSuchAlgorithmException
	 */
	private static byte[] deriveKey(byte[] password) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(password);
	}
	/**
	 * This encrypts bytes with AES encryption
	 *
	 * @param key   Key
	 * @param plain Data to encrypt
	 * @return The encrypted bytes
	 * @throws java.security.InvalidKeyException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws javax.crypto.BadPaddingException
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws javax.crypto.NoSuchPaddingException
	 */
	private static byte[] encryptBytes(byte[] key, byte[] plain) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = c.doFinal(plain);
		return encrypted;
	}
	/**
	 * This decrypts AES-encrypted bytes
	 *
	 * @param key         Key
	 * @param cipherBytes Data to decrypt
	 * @return The decrypted bytes
	 * @throws java.security.InvalidKeyException
	 * @throws java.security.NoSuchAlgorithmException
	 * @throws javax.crypto.BadPaddingException
	 * @throws javax.crypto.IllegalBlockSizeException
	 * @throws javax.crypto.NoSuchPaddingException
	 */
	private static byte[] decryptBytes(byte[] key, byte[] cipherBytes) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] plain = cipher.doFinal(cipherBytes);
		return plain;
	}
	/**
	 * MD5 hash
	 *
	 * @param text Input text
	 * @return Hex string
	 */
	public static final String md5(String text) {
		String result;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(text.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			result = hexString.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "error";
		}
		return result;
	}
}
