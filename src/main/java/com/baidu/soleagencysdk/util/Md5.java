package com.baidu.soleagencysdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest helper
 */
public class Md5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * lower-case hex MD5 of len bytes of data from offset; null when MD5 is not available
	 */
	public static String getMD5CodeHex(byte[] data, int offset, int len) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data, offset, len);
			byte[] digest = md.digest();
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[digest[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
