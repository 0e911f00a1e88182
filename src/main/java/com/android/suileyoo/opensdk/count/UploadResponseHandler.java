/*
 * Receives the result of one statistics upload. On failure, it writes the whole parameter array on
 * a new FileWriteThread, so the next upload to the same cache file resends it. On success, it
 * deletes the cache file, since its cached entries were part of the request that went out. The
 * type field holds the raw report data that UploadThread passed in, and is only logged.
 */
package com.android.suileyoo.opensdk.count;

import android.util.Log;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.util.SdkBootstrap;

import java.io.File;

final class UploadResponseHandler extends AsyncHttpResponseHandler {
	private final String type;
	private final String cacheFileName;
	private final String payload;

	UploadResponseHandler(UploadThread uploadthread, String type,
			String cacheFileName, String payload) {
		this.type = type;
		this.cacheFileName = cacheFileName;
		this.payload = payload;
	}

	@Override
	public final void onFailure(Throwable ex, String s) {
		Log.i("", "统计上传失败 type:" + s);
		ex.printStackTrace();
		// payload is the JSON array text of the cached entries plus this report, and it replaces
		// the file's contents.
		new FileWriteThread(this, cacheFileName, payload).start();
		super.onFailure(ex, s);
	}

	@Override
	public final void onFinish() {
		Log.i("SuiLeYoo", "统计上传结束type:");
		super.onFinish();
	}

	@Override
	public final void onStart() {
		Log.i("SuiLeYoo", "统计上传开始type:" + type);
		super.onStart();
	}

	@Override
	public final void onSuccess(String s) {
		SdkBootstrap.getInstance();
		// Builds the path the same way UploadThread and FileWriteThread do.
		File file = new File(SuiLeYoo.cacheDir + File.separator + cacheFileName);
		if (file.exists()) {
			file.delete();
		}
		Log.i("SuiLeYoo", "统计上传成功type:" + s);
		super.onSuccess(s);
	}
}
