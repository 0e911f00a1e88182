package com.tencent.smtt.AlgorithmIdentifier;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) as ASCII bytes.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
