/*
 * Sends one statistics report. It builds an mq/data parameter string, reads any entries cached in
 * the report's file from earlier failed uploads, appends the new string to that JSON array, and
 * posts it as {"para":[...]}. The response handler gets the whole array, so a failure saves
 * everything again and a success clears the file.
 */
package com.android.suileyoo.opensdk.count;

import android.util.Log;

import com.android.suileyoo.opensdk.http.HttpSender;
import com.android.suileyoo.opensdk.util.SdkBootstrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

final class UploadThread extends Thread {
	private final String mqName;
	private final String jsonData;
	private final String cacheFileName;

	UploadThread(String mqName, String jsonData, String cacheFileName) {
		this.mqName = mqName;
		this.jsonData = jsonData;
		this.cacheFileName = cacheFileName;
	}

	@Override
	public final void run() {
		// For example: mq=res_active_stay&data= followed by the formatted report.
		String param = "mq=" + mqName + "&data=" + jsonData;
		String jsonStr = "";
		// A missing cache file is the usual case: the exception is printed and jsonStr stays
		// empty, so appendJsonParam starts a new array.
		try {
			SdkBootstrap.getInstance();
			File file = new File(SuiLeYoo.cacheDir + File.separator
					+ cacheFileName);
			FileInputStream stream = new FileInputStream(file);
			byte[] bs = new byte[stream.available()];
			stream.read(bs);
			jsonStr = EncodingUtils.getString(bs, "UTF-8");
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		param = SuiLeYoo.appendJsonParam(jsonStr, param);

		// For example: {"para":["mq=...&data=..."]} when nothing was cached.
		String jsonStrFinal = "{\"para\":" + param + "}";
		Log.i("", "jsonStr:" + jsonStrFinal);
		// The array, not just this report, is passed as the payload, so a retry after failure also
		// keeps the older cached entries.
		HttpSender.post(jsonStrFinal, new UploadResponseHandler(this, jsonData,
				cacheFileName, param));
	}
}
