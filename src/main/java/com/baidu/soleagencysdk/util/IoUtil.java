package com.baidu.soleagencysdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * helper class for storage paths and small file reads and writes
 */
public class IoUtil {

	/** files larger than this are not read by readSmallSizeFile */
	public static final int SMALL_FILE_LIMIT = 1024 * 1024;

	/**
	 * whether external storage is mounted and writable
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * root of external storage, "" when it is not mounted
	 */
	public static String getSDCardPath() {
		if (!hasSdcard()) {
			return "";
		}
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? "" : dir.getAbsolutePath();
	}

	/**
	 * cache folder of the app; a null context means the saved application context. "" when
	 * neither is known.
	 */
	public static String getAppCachePath(Context context) {
		if (context == null) {
			context = ApplicationUtil.getApplicationContext();
		}
		if (context == null) {
			return "";
		}
		File dir = context.getCacheDir();
		return dir == null ? "" : dir.getAbsolutePath();
	}

	/**
	 * folder (e.g. "/soleagency/") on external storage, created when missing; falls back to the
	 * same folder under the app cache. "" when neither can be made.
	 */
	public static String getFolderOnSDCard(String folder) {
		String root = getSDCardPath();
		if (root.length() > 0) {
			File dir = new File(root, folder);
			if (FileUtil.makeSureDirExists(dir)) {
				return dir.getAbsolutePath();
			}
		}
		String cache = getAppCachePath(null);
		if (cache.length() > 0) {
			File dir = new File(cache, folder);
			if (FileUtil.makeSureDirExists(dir)) {
				return dir.getAbsolutePath();
			}
		}
		return "";
	}

	/**
	 * whole content of a small UTF-8 file; null when missing, too large or unreadable
	 */
	public static String readSmallSizeFile(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile() || file.length() > SMALL_FILE_LIMIT) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * replaces the file with str in UTF-8, creating its folder; true on success
	 */
	public static boolean writeStringToFile(String path, String str) {
		if (path == null || str == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !FileUtil.makeSureDirExists(parent)) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(str.getBytes("UTF-8"));
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * file system path of a file:// or content:// uri (the media _data column); otherwise the
	 * uri's path
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
			Cursor c = null;
			try {
				c = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (c != null && c.moveToFirst()) {
					String path = c.getString(0);
					if (path != null) {
						return path;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return uri.getPath();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing
			}
		}
	}
}
