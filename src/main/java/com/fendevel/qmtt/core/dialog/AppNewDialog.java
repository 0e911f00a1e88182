/*
 * Shows a new-version prompt for an AppVersion and acts on the user's choice. The "later" button
 * records a cancel time and closes the dialog, and the close icon only closes it. The "update now"
 * button calls downloadApp. If an APK for that version is already in the download folder, and it
 * has this app's package name and signing certificates, the system installer opens on it;
 * otherwise DownloadManager downloads it there. init runs from onCreate, so the message view
 * exists only once the dialog has been created.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.AppVersion;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 软件新版本的提示框dialog
 */
public class AppNewDialog extends Dialog {

    /**
     * Stays null until onCreate runs init, so calling either setMessage before the dialog is
     * created throws NullPointerException.
     */
    private TextView mMessage;
    private AppVersion mVersion;
    /**
     * Used for preferences, system services, package checks and starting the installer.
     */
    private final Context mContext;

    public AppNewDialog(Context context, AppVersion version) {
        super(context, R.style.MyDialog);
        mVersion = version;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout
                .dialog_version, null);
        setContentView(view);

        mMessage = (TextView) view.findViewById(R.id.app_update_desc_tv);
        mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView mPositiveButton = (TextView) view.findViewById(R.id.app_update_now_tv);
        TextView mNegativeButton = (TextView) view.findViewById(R.id.app_update_later_tv);
        ImageView mCloseTv = (ImageView) view.findViewById(R.id.app_update_close_iv);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the close icon, this path stores the cancel time before dismissing.
                SharedPreferencesCtrl.saveVersionCancelTime(mContext);
                dismiss();
            }
        });

        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from downloadApp, including its IllegalArgumentException for a bad
                // version string, ends here with the toast; the dialog is already dismissed by
                // then.
                try {
                    downloadApp(
                            mVersion.getDownloadUrl(),
                            mVersion.getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("下载失败，请在应用程序管理器中启用下载管理器");
                }
            }
        });

        mMessage.setText(mVersion.getDescription());
    }

    /**
     * set the text for message
     */
    public void setMessage(String message) {
        mMessage.setText(message);
        // Only this overload hides the view, and only for null or empty text; the CharSequence
        // overload leaves visibility alone.
        if(message == null || message.length() == 0) {
            mMessage.setVisibility(View.GONE);
        }
    }

    /**
     * set the text for message
     */
    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }


    /**
     * Installs the apk if it was already downloaded, otherwise enqueues the download.
     */
    private void downloadApp(String downloadUrl, String versionCode) {
        dismiss();
        // For example, version "2.1.0" gives "QMTT-2.1.0.apk", whose File name is identical, so it
        // passes; "../x" gives "QMTT-../x.apk", whose name is "x.apk", so the check throws before
        // anything is written outside the folder.
        String apkName = "QMTT-" + versionCode + ".apk";
        if (!apkName.equals(new File(apkName).getName())) {
            throw new IllegalArgumentException("Invalid version: " + versionCode);
        }
        DownloadManager mDownloadManager = (DownloadManager) mContext.getSystemService(
                Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.
                Request(downloadUri);
        // Same folder that setDestinationInExternalPublicDir targets below, so a finished download
        // is found here on a later tap.
        String apkPath = Environment.getExternalStorageDirectory().getPath() +
                "/QMTT/Download/" + apkName;
        // A file that exists but fails the signature check is not installed; a fresh download is
        // enqueued instead.
        if(FileUtils.isFileExists(apkPath) && isSignedAsThisApp(apkPath)) {
            install(apkPath);
        } else {
            request.setDescription("正在下载更新文件");
            request.setDestinationInExternalPublicDir("/QMTT/Download/", apkName);
            String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            request.setMimeType(mimeType);

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("启蒙听听");
            // This call replaces the VISIBLE setting above, keeping the notification shown after
            // completion too.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);

            mDownloadManager.enqueue(request);
            ToastUtils.showToast("正在下载,请在顶部通知栏查看");
        }
    }

    /**
     * Checks that the apk is this app's package and carries the same signing certificates.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Yields null when the file cannot be parsed as a package, which the check below
            // treats as a mismatch.
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the certificate arrays element by element and in order, so
            // the sets must match exactly.
            return archive != null && archive.signatures != null && self.signatures != null
                    && mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, self.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * install
     */
    private void install(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must equal a FileProvider declared under this package name plus
        // ".fileprovider", or getUriForFile throws; the read grant below lets the installer open
        // the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
                new File(url)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
