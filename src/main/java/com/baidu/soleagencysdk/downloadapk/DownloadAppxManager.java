/*
 * Starts one APK download through the system DownloadManager and tracks it as the current task.
 * download enqueues the request, stores its id, package name and callback, and starts a 300 ms
 * polling loop on mHandler that reads byte counts and reports progress. CompleteReceiver calls
 * dealIfDownloadIdExist when the download finishes, which stops polling and reports the path, and
 * dealIfPackageExist when the package is installed. Only the latest task is tracked, so a second
 * download replaces the first.
 */
package com.baidu.soleagencysdk.downloadapk;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.baidu.soleagencysdk.downloadapk.CompleteReceiver.CompleteReceiverCallback;
import com.baidu.soleagencysdk.util.FileUtil;
import com.baidu.soleagencysdk.util.IoUtil;

import java.io.File;

public class DownloadAppxManager {

	private final static String EXTERNAL_DIR_APPX = "soleagency/downloadapp";

	/**
	 * Holder idiom: the instance, and with it the Handler, is built on the first getInstance call.
	 */
	private static class SingletonHolder {
		private static DownloadAppxManager instance = new DownloadAppxManager();
	}

	private DownloadManager mDownloadManager;
	/**
	 * Handler() binds to the looper of the thread that first calls getInstance, so that thread
	 * must have one; polling runs there.
	 */
	private Handler mHandler = new Handler();

	private class DownloadTask {
		public long id;
		public String packageName;
		public String apkPath;
		public CompleteReceiverCallback callback;
	}

	private DownloadTask mDownload;

	public static DownloadAppxManager getInstance() {
		return SingletonHolder.instance;
	}

	private DownloadAppxManager() {
	}

	public void download(Context ct, String apkUrl, String pkgName,
			CompleteReceiverCallback callback) {
		if (mDownloadManager == null) {
			mDownloadManager = (DownloadManager) ct
					.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		Request request = new Request(Uri.parse(apkUrl));
		if (IoUtil.hasSdcard()) {
			File dir = Environment
					.getExternalStoragePublicDirectory(EXTERNAL_DIR_APPX);
			// Any older apk for this package is deleted first so it does not clash with the
			// destination pkgName.apk; without an SD card or folder, DownloadManager picks the
			// location.
			if (FileUtil.makeSureDirExists(dir)) {
				FileUtil.deleteFileInFolder(dir, pkgName,
						"apk");
				request.setDestinationInExternalPublicDir(EXTERNAL_DIR_APPX,
						pkgName + ".apk");
			}
		}
		request.setVisibleInDownloadsUi(true);
		request.setTitle("百度手机助手");
		long id = mDownloadManager.enqueue(request);
		mDownload = new DownloadTask();
		mDownload.id = id;
		mDownload.packageName = pkgName;
		mDownload.callback = callback;
		mHandler.postDelayed(mDownloadProcessRunnale, 300);
	}

	/**
	 * info holds bytes so far, total bytes and status, as filled by getBytesAndStatus; progress
	 * for other ids is dropped.
	 */
	public void dealDownloadProcess(long id, int[] info) {
		if (mDownload != null && mDownload.id == id
				&& mDownload.callback != null && info != null && info.length >= 2) {
			mDownload.callback.onDownloadProcess(info[0], info[1]);
		}
	}

	public boolean dealIfDownloadIdExist(long id, String apkPath) {
		boolean success = false;
		if (mDownload != null && mDownload.id == id
				&& mDownload.callback != null) {
			// Polling ends here; otherwise the runnable keeps rescheduling itself while mDownload
			// is set.
			mHandler.removeCallbacks(mDownloadProcessRunnale);
			mDownload.apkPath = apkPath;
			mDownload.callback.onDownloadAppFinish(null, apkPath);
			success = true;
		}
		return success;
	}

	public boolean dealIfPackageExist(String pkgName) {
		boolean success = false;
		if (mDownload != null && mDownload.packageName.equals(pkgName)
				&& mDownload.callback != null) {
			mDownload.callback.onInstallAppFinish(null);
			mDownload.callback.onOpenAppFinish(null);
			success = true;
		}
		return success;
	}

	private Runnable mDownloadProcessRunnale = new Runnable() {

		@Override
		public void run() {
			if (mDownload != null) {
				getBytesAndStatus();
				mHandler.postDelayed(mDownloadProcessRunnale, 300);
			}
		}
	};

	private void getBytesAndStatus() {
		// The defaults -1, -1, 0 are reported when the query returns no row.
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		Query query = new Query().setFilterById(mDownload.id);
		Cursor c = null;
		try {
			c = mDownloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(
						DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(
						DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(
						c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		getInstance().dealDownloadProcess(mDownload.id, bytesAndStatus);
	}

}
