/*
 * Queues APK downloads with Android's DownloadManager and keeps an in-memory list with one map per
 * download: its id, package name, optional listener and extra object. CompleteReceiver calls
 * downloadSuccess when the system reports a finished download, which marks the entry loaded and
 * notifies its listener. Later, when a package is installed, hasDownload matches loaded entries by
 * package name, notifies them and removes them. The list lives only in this object, so entries
 * last only as long as the process.
 */
package com.dorlavan.adsdk.app_download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dorlavan.adsdk.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ApkDownloadManager {

    /**
     * Eager singleton; the list it owns is created lazily by getDownloadList.
     */
    private static ApkDownloadManager sInstance = new ApkDownloadManager();

    private ApkDownloadManager(){}

    public static ApkDownloadManager getInstance(){return sInstance;}

    /**
     * Variant with no listener or extra object.
     */
    public void downloadApk(Context context, String url, String packageName) {
        downloadApk(context, url, packageName, null, null);
    }
    /**
     * download APP
     */
    public void downloadApk(Context context, String url, String packageName, CompleteReceiver.ApkDownloadListener cb, Object extend) {
        // When external storage is enabled and the public folder exists or can be made, the file
        // is saved there as packageName.apk; otherwise no destination is set and DownloadManager
        // picks the location.
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        if(StorageUtil.isExternalStorageEnable()) {
            if(makeDownloadDir("appX.DownloadApp.hiyo")){
                request.setDestinationInExternalPublicDir("appX.DownloadApp.hiyo", packageName + ".apk");
            }
        }
        request.setVisibleInDownloadsUi(true);

        // enqueue returns the id that later completion broadcasts carry, so it is stored with the
        // package name to match them.
        long id = downloadManager.enqueue(request);
        addDownloadList(id, packageName, cb, extend);
    }

    /**
     * do this after download success
     */
    public boolean downloadSuccess(long downloadId) {
        // Searches by id and marks and notifies only the first match; returns false for ids not
        // queued here, and CompleteReceiver then skips the install prompt.
        boolean result = false;
        for(int i=0; i<getDownloadList().size(); i++) {
            HashMap<String, Object> map = getDownloadList().get(i);
            long id = (long)map.get("KEY_DOWNLOAD_ID");
            if(id == downloadId) {
                map.put("KEY_HAS_LOADED", true);
                result = true;

                CompleteReceiver.ApkDownloadListener cb = (CompleteReceiver.ApkDownloadListener)map.get("KEY_CALLBACK");
                if(cb != null) {
                    Object extend = map.get("KEY_EXTEND");
                    cb.onDownloadSuccess(extend);
                }

                break;
            }
        }
        return result;
    }

    /**
     * If APP is downloaded and install
     * @return true is downloaded and install
     */
    public boolean hasDownload(String packageName) {
        // Needs both a package match and an earlier downloadSuccess; each such entry calls
        // hasDownload and then hasInstall on its listener and is removed so it isn't reported
        // again.
        boolean ret = false;
        ArrayList<HashMap<String, Object>> list = getDownloadList();
        for(int i=0; i<list.size(); i++) {
            HashMap<String, Object> map = list.get(i);
            String packName = (String)map.get("KEY_PACKAGE_NAME");
            Object obj_hasLoaded = map.get("KEY_HAS_LOADED");
            boolean hasLoaded = false;
            if(obj_hasLoaded != null) {
                hasLoaded = (boolean)obj_hasLoaded;
            }
            if(packName.equals(packageName) && hasLoaded) {
                CompleteReceiver.ApkDownloadListener cb = (CompleteReceiver.ApkDownloadListener)map.get("KEY_CALLBACK");
                if(cb != null) {
                    Object extend = map.get("KEY_EXTEND");
                    cb.hasDownload(extend);
                    cb.hasInstall(extend);
                }
                ret = true;

                // remove and keep checking the remaining entries
                list.remove(i);
                // Stepping back after the removal keeps the entry that shifted into index i from
                // being skipped.
                i--;
            }
        }
        return ret;
    }

    /**
     * Returns true if the folder already exists, otherwise the result of mkdirs; false leaves the
     * default download destination.
     */
    private boolean makeDownloadDir(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(name);
        if (!dir.exists() || !dir.isDirectory()) {
            return  dir.mkdirs();
        }
        return true;
    }

    private ArrayList<HashMap<String, Object>> mDownloadList;

    private ArrayList<HashMap<String, Object>> getDownloadList() {
        if(mDownloadList == null) {
            mDownloadList = new ArrayList<>();
        }
        return mDownloadList;
    }

    /**
     * KEY_HAS_LOADED is not set here, and hasDownload treats its absence as false.
     */
    private void addDownloadList(long downloadId, String packageName, CompleteReceiver.ApkDownloadListener callback, Object extend) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_DOWNLOAD_ID", downloadId);
        map.put("KEY_PACKAGE_NAME", packageName);
        map.put("KEY_CALLBACK", callback);
        map.put("KEY_EXTEND", extend);
        getDownloadList().add(map);
    }
}
