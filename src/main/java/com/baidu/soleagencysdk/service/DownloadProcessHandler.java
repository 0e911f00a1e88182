/*
 * Relays download callbacks to the progress dialog and the manager. It also tracks the downloaded
 * APK file so the file can be deleted when a different path arrives or once installation is
 * confirmed. Download completion records the new path and moves on to the install prompt. Install
 * completion closes the dialog, notifies the manager and may clear the file.
 */
package com.baidu.soleagencysdk.service;

import android.net.Uri;

import com.baidu.soleagencysdk.actionlog.ActionID;
import com.baidu.soleagencysdk.actionlog.ActionLog;
import com.baidu.soleagencysdk.downloadapk.CompleteReceiver;
import com.baidu.soleagencysdk.util.IoUtil;
import com.baidu.soleagencysdk.util.PackageUtil;

import java.io.File;

public class DownloadProcessHandler implements CompleteReceiver.CompleteReceiverCallback {

    private ShouzhuMng mMng;
    private DownloadDialog mDialog;
    public String tmpLoadedApkFilePath;
    public File tmpLoadedApkFile;

    public DownloadProcessHandler(ShouzhuMng mng,DownloadDialog dialog){
        mMng = mng;
        mDialog = dialog;
    }

    @Override
    public void onDownloadProcess(int currentSize, int totalSize) {
        mDialog.setProgress(currentSize,totalSize);
    }

    @Override
    public void onDownloadAppFinish(Object extenObj,String apkPath) {
        ActionLog.submitLog(ActionID.DOWNLOAD_FINISH);
        updateApkFilePath(apkPath);
        mMng.dismissCurrentDialog();
        mMng.alertWithShouzhuInstall();
    }

    @Override
    public void onInstallAppFinish(Object extenObj) {
        ActionLog.submitLog(ActionID.ON_INSTALL_FINISH);
        mMng.dismissCurrentDialog();
        mMng.notifyShouzhuCheckedDidComplete();
        // The APK is cleared only when the installed check succeeds, so the file stays if
        // installation did not happen.
        if (PackageUtil.isShouzhuInstalled(mMng.getCurrentContext()))
            updateApkFilePath(null);
    }

    @Override
    public void onOpenAppFinish(Object extenObj) {

    }

    /**
     * Acts only when the path differs from the stored one. The previous file is deleted if it
     * still exists, then a non-empty URI is resolved to a File, while null or "" only deletes. The
     * URI is stored even if resolution failed, so a repeat call with the same URI does nothing.
     */
    private void updateApkFilePath(String apkUri){
        if (apkUri ==null)
            apkUri = "";
        if (tmpLoadedApkFilePath==null)
            tmpLoadedApkFilePath = "";
        if (!tmpLoadedApkFilePath.equals(apkUri)){
            if (tmpLoadedApkFile!=null && tmpLoadedApkFile.exists()){
                tmpLoadedApkFile.delete();
                tmpLoadedApkFile = null;
                tmpLoadedApkFilePath = "";
            }
            if (!apkUri.isEmpty()){
                try {
                    Uri uri = Uri.parse(apkUri);
                    String realPath = IoUtil.getFilePathFromUri(mMng.getCurrentContext(),uri);
                    tmpLoadedApkFile = new File(realPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tmpLoadedApkFilePath = apkUri;
            }
        }
    }
}
