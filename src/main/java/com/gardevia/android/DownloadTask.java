package com.gardevia.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version (a full apk, or a patch applied to the installed apk) into the cache and
 * opens the installer. The url and the local file are kept in preferences, so an interrupted
 * download is picked up again by the (Context) constructor and continued with a Range request.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Integer> {

	private static final String TAG = "Gardevia";
	static final String PREFS = "gardevia_update";

	private final Context context;
	private int versionCode;
	private boolean patch;
	private String url;
	private String localPath;

	public DownloadTask(Context context, int versionCode, boolean patch, String url) {
		this.context = context.getApplicationContext();
		this.versionCode = versionCode;
		this.patch = patch;
		this.url = url;
		File dir = new File(this.context.getCacheDir(), "gardevia");
		this.localPath = new File(dir, versionCode + (patch ? ".patch" : ".apk")).getAbsolutePath();
		new File(localPath).delete();
		save();
	}

	/** Continues the download that was saved last. */
	public DownloadTask(Context context) {
		this.context = context.getApplicationContext();
		SharedPreferences sp = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		this.versionCode = sp.getInt("vercode", 0);
		this.patch = sp.getBoolean("patch", false);
		this.url = sp.getString("url", null);
		this.localPath = sp.getString("lpath", null);
	}

	private void save() {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("vercode", versionCode).putBoolean("patch", patch)
				.putString("url", url).putString("lpath", localPath)
				.putBoolean("done", false).apply();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (url == null || localPath == null) {
			return UpdateStatus.DOWNLOAD_FAILURE;
		}
		HttpURLConnection conn = null;
		try {
			File file = new File(localPath);
			file.getParentFile().mkdirs();
			long have = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (code != HttpURLConnection.HTTP_OK && !append) {
				return UpdateStatus.DOWNLOAD_NEED_RESUME;
			}
			long total = conn.getContentLength() + (append ? have : 0);
			long done = append ? have : 0;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						publishProgress((int) (done * 100 / total));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (patch) {
				File apk = new File(file.getParentFile(), versionCode + ".apk");
				int r = ApplyPatch.patch(context.getApplicationInfo().sourceDir, apk.getAbsolutePath(), localPath);
				if (r != 0) {
					return UpdateStatus.DOWNLOAD_FAILURE;
				}
				localPath = apk.getAbsolutePath();
			}
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("done", true).apply();
			return UpdateStatus.DOWNLOAD_SUCCESS;
		} catch (Throwable e) {
			// network loss keeps the partial file for a later resume; a missing patch library fails
			Log.w(TAG, "download: " + e);
			return e instanceof java.io.IOException ? UpdateStatus.DOWNLOAD_NEED_RESUME : UpdateStatus.DOWNLOAD_FAILURE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		UpdateStateManager.setUpdating(false);
		if (status == UpdateStatus.DOWNLOAD_SUCCESS) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
					new File(localPath)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Log.w(TAG, "no installer: " + e);
			}
		}
	}
}
