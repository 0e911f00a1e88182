/*
 * File-system helpers for resolving a Uri to a path, copying a stream to a file, locating external
 * storage and cache directories, and closing streams quietly. getSdcardPath and getCacheDir form
 * the fallback chain LogUtil uses to place its log file. getCacheDir falls back to PackageUtil's
 * stored context when no context is passed.
 */
package com.dorlavan.adsdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtil {

	public static boolean isExternalStorageEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getFilePath(Context context, Uri uri) {
		String filename = null;
		// content: Uris are resolved through the MediaStore DATA column and file: Uris through
		// their path; any other scheme returns null.
		if ("content".equals(uri.getScheme())) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(uri, filePathColumn, null,
					null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			filename = cursor.getString(columnIndex);
			cursor.close();
		} else if ("file".equals(uri.getScheme())) {
			filename = new File(uri.getPath()).getAbsolutePath();
		}

		System.out.println("filePath=" + filename);
		return filename;
	}

	public static void writeFile(String filePath, InputStream inputStream)
			throws IOException {
		// A null or empty path, or a null stream, returns silently without creating a file.
		if (filePath == null || filePath.length() == 0 || inputStream == null)
			return;

		final short BUFFER_SIZE = 1024;
		byte[] buf = new byte[BUFFER_SIZE];
		int size = 0;

		BufferedInputStream bis = new BufferedInputStream(inputStream);
		FileOutputStream fos = new FileOutputStream(filePath);

		// Copies 1024 bytes at a time until read returns -1. Both streams are closed at the end,
		// so the caller's stream is consumed and closed.
		while ((size = bis.read(buf)) != -1) {
			fos.write(buf, 0, size);
		}

		fos.close();
		bis.close();
	}
	
	public static String getSdcardPath() {
		boolean hasSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Returns null only when storage is both unmounted and removable; non-removable storage
		// yields its directory even when unmounted.
		if (!hasSD && Environment.isExternalStorageRemovable()) {
			return null;
		}
		return Environment.getExternalStorageDirectory().toString();
	}

	public static String getCacheDir(Context context) {
	    // Tries the external cache first, then the internal one. The result is null only when both
	    // are unavailable or no context is known.
	    String path = getCacheDir(context, true);
	    if (path == null) {
	        path = getCacheDir(context, false);
	    }
	    return path;
	}
	
	public static String getCacheDir(Context context, boolean external) {
	    String path = null;
        if (context == null) {
            context = PackageUtil.getContext();
        }
        if (context != null) {
            File file = external ? context.getExternalCacheDir() : context.getCacheDir();
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }
        return path;
	}
	
	/**
	 * Returns true only when a non-null stream closed without throwing; any error is swallowed.
	 */
	public static boolean close(InputStream inputStream) {
	    boolean bsucc = false;
	    if (inputStream != null) {
            try {
                inputStream.close();
                bsucc = true;
            } catch(Exception e) {
                //nothing
            }
	    }
	    return bsucc;
	}
}
