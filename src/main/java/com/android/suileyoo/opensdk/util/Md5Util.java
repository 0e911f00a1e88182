/*
 * Returns the lowercase hex MD5 of a string, 32 characters long, or an empty string if the MD5
 * algorithm cannot be loaded.
 */
package com.android.suileyoo.opensdk.util;

import java.security.MessageDigest;

public final class Md5Util {
    public static String md5(String s) {
        MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest
					.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cut to its low 8 bits. This matches MD5 over ISO-8859-1 bytes, and
		// characters above U+00FF lose their high byte.
		char[] chars = s.toCharArray();
		byte[] bs = new byte[chars.length];

		for (int idx = 0; idx < chars.length; idx++) {
			bs[idx] = (byte) chars[idx];
		}

		byte[] digest = messageDigest.digest(bs);
		StringBuffer hexString = new StringBuffer();
		int i = 0;
		while (true) {
			if (i >= digest.length)
				break;
			int b = 0xFF & digest[i];

			// Pads bytes below 0x10 so that each byte gives two characters; for example, 0x0a
			// becomes "0a".
			if (b < 0x10)
				hexString.append("0");
			hexString.append(Integer.toHexString(b));
			i++;
		}

		return hexString.toString();
    }
}
