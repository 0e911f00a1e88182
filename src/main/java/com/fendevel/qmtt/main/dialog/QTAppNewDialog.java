/*
 * Offers an app update for a QTVersion and either installs a matching APK that is already on disk
 * or queues a new download. The version's description fills the message text. "Later" stores a
 * cancel time through QTSpCtrl and logs a point event, the close icon only dismisses, and "update
 * now" logs an event and passes the version's URL and version string to downloadApp. A cached APK
 * under the external QMTT/Download folder is reused only when its package name and signatures
 * match the running app; otherwise any stale copy is deleted and the system DownloadManager
 * fetches a fresh one.
 */
package com.fendevel.qmtt.main.dialog;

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
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.entity.conf.QTVersion;

import java.io.File;
import java.util.Arrays;

import org.xutils.x;

/**
 * 版本信息
 */
public class QTAppNewDialog extends Dialog {

    /**
     * Used for the DownloadManager and PackageManager lookups, the install intent and QTSpCtrl, so
     * it must stay valid after the dialog is dismissed.
     */
    private final Context mContext;
    private TextView mMessage;
    private QTVersion mVersion;

    public QTAppNewDialog(Context context, QTVersion version) {
        super(context, R.style.MyDialog);
        this.mVersion = version;
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * The views only exist after onCreate runs init, so setMessage called before the first show
     * would hit a null mMessage.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_version, null);
        setContentView(view);
        mMessage = (TextView) view.findViewById(R.id.app_update_desc_tv);
        TextView mPositiveButton = (TextView) view.findViewById(R.id.app_update_now_tv);
        TextView mNegativeButton = (TextView) view.findViewById(R.id.app_update_later_tv);
        ImageView mCloseTv = (ImageView) view.findViewById(R.id.app_update_close_iv);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTSpCtrl.saveVersionCancelTime(mContext);
                QTPointConstant.bPoint("UpdateCancel", "取消更新");
                QTAppNewDialog.this.dismiss();
            }
        });
        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QTAppNewDialog.this.dismiss();

            }
        });

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from downloadApp is caught here, for example when the system
                // download service is disabled; the dialog is already dismissed by then, so the
                // toast uses the application context from x.app().
                try {
                    QTPointConstant.bPoint("UpdateOk","确认更新");
                    downloadApp(mVersion.getDownloadUrl(), mVersion.getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(x.app(), "下载失败，请在应用程序管理器中启用下载管理器", Toast.LENGTH_LONG).show();
                }

            }
        });

        mMessage.setText(mVersion.getDescription());
    }

    /**
     * Null or empty text hides the message view; this overload never makes it visible again.
     */
    public void setMessage(String mMessage) {
        this.mMessage.setText(mMessage);
        if (mMessage == null || mMessage.length() == 0) {
            this.mMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the String overload, this one leaves visibility unchanged, even for empty text.
     */
    public void setMessage(CharSequence message) {
        this.mMessage.setText(message);
    }

    private void downloadApp(String mDownloadUrl, String versionCode) {
        //取消弹框
        this.dismiss();
        DownloadManager mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(mDownloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // For versionCode "2.1.0" the path is <external storage>/QMTT/Download/QMTT-2.1.0.apk, the
        // same name the download request uses below.
        String apkPath = Environment.getExternalStorageDirectory().getPath() + "/QMTT/Download/QMTT-" + versionCode + ".apk";
        File apkFill = new File(apkPath);
        // The signature check only runs when the file exists, because && short-circuits; a partial
        // or foreign file fails the check and falls through to a re-download.
        if (apkFill.exists() && isSignedLikeThisApp(apkPath)) {
            install(apkPath);
        } else {
            if (apkFill.exists()) {
                // Removing the old file lets the new download take the exact name that the
                // existence check above looks for on the next attempt.
                apkFill.delete();
            }
            request.setDescription("正在下载更新文件");
            // The folder and name must match apkPath, or a finished download would never be found
            // and reused.
            request.setDestinationInExternalPublicDir("/QMTT/Download/", "QMTT-" + versionCode + ".apk");
            // The MIME type comes from the URL's extension, so a URL without a recognisable
            // extension gives a null type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(mDownloadUrl);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            request.setMimeType(mimeType);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("启蒙听听");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            mDownloadManager.enqueue(request);
            Toast.makeText(mContext, "正在下载,请在顶部通知栏查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, carries at
     * least one signature, and its signature array equals the installed app's in both count and
     * order; a missing installed package also gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Wraps the file in a content URI under the authority "<package>.fileprovider" and grants read
     * permission so the package installer can open it.
     */
    private void install(String mUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
                new File(mUrl)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
