package com.tencent.smtt.util;

public class StringUtil {

	/** null, empty or only white space */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
