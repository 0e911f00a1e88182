package com.android.suileyoo.opensdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TokenUtil {
	public static String getCurrentTime(String type) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}

	/**
	 * Picks a slice of md5(appKey) whose start and length come from md5(s).
	 */
	public static String generateToken(String s, String appKey) {
		String md5sign = Md5Util.md5(s);
		String token = "";
		// Md5Util emits lowercase hex, so the first letter found always reaches the default branch
		// and a becomes 13.
		int a = 7;
		for (int i = 0; i < md5sign.length(); i++) {
			char c = md5sign.charAt(i);
			if ('0' <= c && c <= '9')
				continue;
			switch (c) {
			case 'A':
				a = 7;
				break;
			case 'B':
				a = 8;
				break;
			case 'C':
				a = 9;
				break;
			case 'D':
				a = 10;
				break;
			case 'E':
				a = 11;
				break;
			case 'F':
				a = 12;
				break;
			default:
				a = 13;
				break;
			}
			break;
		}

		// Looks for the first two adjacent digits. For "3" then "5", begin is 8 and end is 21 with
		// a = 13. The largest start is 9 + 9 = 18, which ends at 31, still inside 32. Without such a
		// pair the slice starts at 0.
		Boolean lastC = false;
		String num = md5sign.charAt(1) + "";
		for (int j = 0; j < md5sign.length(); j++) {
			char c = md5sign.charAt(j);
			if ('0' <= c && c <= '9') {
				if (lastC) {
					num += c;
					break;
				}
				lastC = true;
				num = c + "";
			} else {
				lastC = false;
			}
		}
		if (num.length() < 2)
			num = "00";

		int begin = Integer.parseInt(num.charAt(0) + "")
				+ Integer.parseInt(num.charAt(1) + "");
		int end = begin + a;
		token = Md5Util.md5(appKey).substring(begin, end);
		return token;
	}
}
