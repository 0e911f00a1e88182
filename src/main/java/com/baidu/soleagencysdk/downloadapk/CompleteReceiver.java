/*
 * Handles download-manager and package broadcasts for the download started by DownloadAppxManager.
 * When a download completes it looks up the local file URI and opens the installer only if the id
 * matches the tracked task, which is notified first. A notification click opens the system
 * downloads list. A newly added package that matches the tracked task fires its callbacks and is
 * launched. CompleteReceiverCallback is the interface that the task's owner implements.
 */
package com.baidu.soleagencysdk.downloadapk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.soleagencysdk.util.IoUtil;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {

	public interface CompleteReceiverCallback {
		public void onDownloadAppFinish(Object extra, String apkPath);

		public void onDownloadProcess(int curBytes, int totalBytes);

		public void onInstallAppFinish(Object extra);

		public void onOpenAppFinish(Object extra);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			String apkUri = getDownloadedApkPathFor(context, downloadApkId);

			if (!TextUtils.isEmpty(apkUri)) {
				// Downloads that are not DownloadAppxManager's current task are ignored and get no
				// installer.
				if (DownloadAppxManager.getInstance().dealIfDownloadIdExist(downloadApkId, apkUri)) {
					installApkWithPath(context, apkUri);
				}
			}
		} else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			Intent viewDownload = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);

			viewDownload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PackageManager pm = context.getPackageManager();
			// Starting the intent only when some activity resolves it avoids
			// ActivityNotFoundException on devices without a downloads app.
			ComponentName cmp = viewDownload.resolveActivity(pm);
			if (cmp != null) {
				context.startActivity(viewDownload);
			}
		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form "package:<name>", and "package:" is 8 characters, so
			// this leaves the package name.
			String pkgName = intent.getDataString().substring(8);
			if (DownloadAppxManager.getInstance().dealIfPackageExist(pkgName)) {
				Intent mainIntent = new Intent();
				PackageManager packageManager = context.getPackageManager();
				mainIntent = packageManager.getLaunchIntentForPackage(pkgName);
				// getLaunchIntentForPackage returns null for packages with no launcher activity,
				// so nothing is started then.
				if (mainIntent != null) {
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(mainIntent);
				}
			}
		}
	}

	private String getDownloadedApkPathFor(Context context, long downloadApkId) {
		String uri = null;
		try {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadApkId);
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);

			Cursor c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(
						DownloadManager.COLUMN_LOCAL_URI);
				if (columnIndex >= 0) {
					// Walks rows until one has a non-empty local URI; if none does, uri ends empty
					// or null and the caller skips the install.
					do {
						uri = c.getString(columnIndex);
					} while (TextUtils.isEmpty(uri) && c.moveToNext());
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	public static void installApkWithPath(Context ct, String path) {
		// Without an SD card the content URI is resolved to a file path and wrapped in a file URI;
		// with one, the download's own URI goes straight to the installer.
		if (!IoUtil.hasSdcard()) {
			String apkPath = IoUtil.getFilePathFromUri(ct, Uri.parse(path));
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(apkPath)),
					"application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ct.startActivity(install);
		} else {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.parse(path),
					"application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ct.startActivity(install);
		}
	}
}
