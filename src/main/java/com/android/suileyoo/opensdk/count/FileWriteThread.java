/*
 * Writes a payload string to a named file in the cache directory that init sets, on its own
 * thread, replacing any earlier content. UploadResponseHandler starts it after a failed upload, so
 * UploadThread can read the entries back and resend them.
 */
package com.android.suileyoo.opensdk.count;

import com.android.suileyoo.opensdk.util.SdkBootstrap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileWriteThread extends Thread {
	private final String fileName;
	private final String content;

	FileWriteThread(UploadResponseHandler uploadresponsehandler,
			String cacheFileName, String payload) {
		this.fileName = cacheFileName;
		this.content = payload;
	}

	@Override
	public final void run() {
		try {
			SdkBootstrap.getInstance();
			FileOutputStream stream = new FileOutputStream(SuiLeYoo.cacheDir
					+ File.separator + fileName);
			stream.write(content.getBytes());
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
