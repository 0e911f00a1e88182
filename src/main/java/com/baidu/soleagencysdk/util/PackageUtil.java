package com.baidu.soleagencysdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * get information of package-manager
 *
 */
public class PackageUtil {

	/**
	 * check whether shouzhu is installed?
	 * (also consider malicious disguising)
	 * @param context used to retrieve {@link PackageManager}
	 */
	public static boolean isShouzhuInstalled(Context context) {
		boolean isValid = false;

		//note, MD5 of shouzhu's signature
		String validSignature = "C2B0B497D0389E6DE1505E7FD8F4D539";

		//call system api to get package info
		try {
			// get PackageInfo
			PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.baidu.appsearch",
					PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES);
			// An empty expected hash would accept any installed package. With it set, the first
			// signer's MD5 must match.
			if (pinfo != null && !validSignature.isEmpty()) {
				//get Signature
				Signature localSignature = pinfo.signatures[0];
				byte[] sigContent = localSignature.toByteArray();
				// A null digest is mapped to "", which never matches the expected value.
				String MD5Content = Md5.getMD5CodeHex(sigContent, 0, sigContent.length);
				if (MD5Content == null) {
					MD5Content = "";
				}
				// Comparison ignores case, so upper or lower case hex digests both match.
				isValid = validSignature.equalsIgnoreCase(MD5Content);
			} else if (pinfo != null) {
				isValid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("failed to find shouzhu installed, with exception :");
			LogUtil.log(e);
		}

		return isValid;
	}
}
