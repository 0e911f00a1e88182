/*
 * Shows an update prompt and fetches or installs a new APK. The cancel button records the cancel
 * time through HelpTools and logs an "upgradeCancel" analytics event before closing. The confirm
 * button has no action until setPositiveButtonListener is called. downloadApp closes the prompt,
 * then either installs an APK already in the download folder or queues a fresh download with the
 * system DownloadManager. isSignedLikeThisApp decides whether an existing file is reused, and
 * install hands it to the package installer.
 */
package com.fendevel.qmtt.dialog;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

public class QMTTVersionDialog {

    private AlertDialog mAlertDialog;
    private final Context mContext;

    private TextView mMessage;
    private TextView mPositiveButton;
    private TextView mNegativeButton;

    public QMTTVersionDialog(Context context) {
        mContext = context;
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context).create();
            mAlertDialog.show();
            initView();
        }
    }

    private void initView() {
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.view_dialog_version);
        mMessage = (TextView) window.findViewById(R.id.newVersionTip);
        mPositiveButton = (TextView) window.findViewById(R.id.newVersionOk);
        mNegativeButton = (TextView) window.findViewById(R.id.newVersionCancel);

        // Only the cancel button gets a listener here. The confirm button is wired later by the
        // caller.
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpTools.saveVersionCancelTime(mContext);
                MobclickAgent.onEvent(mContext, "upgradeCancel");
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        if (message == null || message.length() == 0) {
            mMessage.setVisibility(View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        if (mPositiveButton != null) {
            mPositiveButton.setOnClickListener(listener);
        }
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    public void downloadApp(String downloadUrl, String fileName) {
        dismiss();
        DownloadManager mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        String appPath = Environment.getExternalStorageDirectory().getPath();
        // The name is built from fileName. For example, "2.1" gives <external
        // storage>/QMTT/Download/QMTT-2.1.apk, the same file the request below saves to.
        final String apkPath = appPath + "/QMTT/Download/QMTT-" + fileName + ".apk";
        File file = new File(apkPath);
        // An existing file is installed only if it has this app's package name and identical
        // signatures. Any other file at that path is deleted so the new download can take its
        // name.
        if (file.exists() && isSignedLikeThisApp(apkPath)) {
            install(apkPath);
        } else {
            if (file.exists()) {
                file.delete();
            }
            request.setDescription("正在下载更新文件");
            request.setDestinationInExternalPublicDir("/QMTT/Download/", "QMTT-" + fileName + ".apk");
            // The MIME type comes from the URL's extension. A URL without a known extension gives
            // a null type.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            request.setMimeType(mimeType);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("启蒙听听");
            // This second visibility call replaces the first, so the notification stays shown
            // after the download completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            mDownloadManager.enqueue(request);
            Toast.makeText(mContext, "正在下载,请在顶部通知栏查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or names another
     * package. Otherwise it compares the signature arrays of this installed app and the file with
     * Arrays.equals, so both count and order must match.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo self = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(self.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Hands the APK to the system installer through the app's FileProvider.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
                new File(apkPath)), "application/vnd.android.package-archive");
        // The flag lets the installer read the content URI. The URI's authority is the package
        // name plus ".fileprovider", and getUriForFile fails unless a provider with that authority
        // covers the path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

}
