package com.tencent.smtt.html5.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared helpers of the HTML5 bridge: the hosting activity, the SD card folder for captured
 * media and file reading.
 */
public class SDKUtil {

	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static boolean isSDAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** folder for pictures and recordings taken through the bridge, created when missing */
	public static File getStorageDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), "mttsdk");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** a relative path is taken inside the storage folder */
	public static String getFullFilePath(String path) {
		if (path == null) {
			return null;
		}
		return path.startsWith("/") ? path : new File(getStorageDirectory(), path).getAbsolutePath();
	}

	/** whole content behind a file:// or content:// uri */
	public static byte[] readFile(Uri uri) throws IOException {
		InputStream in = sActivity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static boolean IsEmptyString(String s) {
		return s == null || s.length() == 0;
	}
}
