/*
 * Handles three broadcasts: a finished download, a click on the download notification and a newly
 * added package. When a download finishes, it looks up the download's local URI and, if
 * ApkDownloadManager knows the id, starts the system installer on that file. A notification click
 * opens the downloads list. When an added package matches one ApkDownloadManager downloaded, it
 * launches that app.
 */
package com.dorlavan.adsdk.app_download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.dorlavan.adsdk.util.StorageUtil;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {
    /**
     * Set from the context on each completion broadcast, before the query runs.
     */
    private DownloadManager downloadManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // These constants are static, so reading them through the field works even before the
        // field is set.
        if (action.equals(downloadManager.ACTION_DOWNLOAD_COMPLETE)) {//下载完成
            // Defaults to 0 when the extra is missing.
            long downId = intent.getLongExtra(downloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query = query.setFilterById(downId);
            downloadManager = (DownloadManager)context.getSystemService(context.DOWNLOAD_SERVICE);
            Cursor c = downloadManager.query(query);
            int column_count = c.getColumnCount();
            String localurl = null;
            // Prints every column of the matching rows to standard output and keeps the local_uri
            // value; with no matching row, localurl stays null and nothing is installed.
            while (c.moveToNext()) {
                for (int i = 0; i < column_count; i++) {
                    String columnname = c.getColumnName(i);
                    String temp = c.getString(i);
                    if(columnname.equals("local_uri"))
                        localurl = temp;
                    if (temp != null) {
                        System.out.println(columnname + ": " + temp);
                    } else {
                        System.out.println(columnname + ": null");
                    }
                }
            }
            c.close();


            // Short-circuiting means downloadSuccess runs only when a local URI was found, and
            // that call also fires the listener's onDownloadSuccess.
            if(localurl != null && ApkDownloadManager.getInstance().downloadSuccess(downId)) {
                if (!StorageUtil.isExternalStorageEnable()) {
                    // Without external storage, StorageUtil turns the content URI into a file
                    // path, which is passed as a file URI; otherwise the stored URI is used as it
                    // is.
                    localurl = StorageUtil.getFilePath(context, Uri.parse(localurl));
                    Intent intenti = new Intent(Intent.ACTION_VIEW);
                    intenti.setDataAndType(Uri.fromFile(new File(localurl)), "application/vnd.android.package-archive");
                    // NEW_TASK is needed to start an activity from a receiver context.
                    intenti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intenti);
                } else {
                    Intent intenti = new Intent(Intent.ACTION_VIEW);
                    intenti.setDataAndType(Uri.parse(localurl), "application/vnd.android.package-archive");
                    intenti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intenti);
                }
            }
        }  else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Intent intented = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            intented.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intented);

        } else if(action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The data string has the form "package:<name>", so the prefix is cut off to get the
            // package name.
            String packageName = intent.getDataString().substring("package:".length());
            if(ApkDownloadManager.getInstance().hasDownload(packageName)) {
                Intent is_launch = new Intent();
                PackageManager packageManager = context.getPackageManager();

                // Replaces the empty intent; it is null when the app has no launcher activity, and
                // then nothing starts.
                is_launch = packageManager.getLaunchIntentForPackage(packageName);
                if (is_launch == null)
                    return;
                is_launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                context.startActivity(is_launch);
            }
        }

    }

    /**
     * Callbacks tied to one download, each given the extend object passed to downloadApk:
     * onDownloadSuccess when the file finishes, then hasDownload and hasInstall together when the
     * package is installed.
     */
    public interface ApkDownloadListener {
        void onDownloadSuccess(Object extend);
        void hasDownload(Object extend);
        void hasInstall(Object extend);
    }
}
