/*
 * Gates the host app on the Shouzhu package being installed. startToCheck reads BDAPPID and
 * BDAPPKEY from the manifest meta-data. If they are present and the package is already installed,
 * it reports completion at once. Otherwise it shows a chain of non-cancelable dialogs that lead to
 * a download (over Wi-Fi, over mobile data after consent, or after the network settings screen)
 * and then to an install prompt. All dialogs are built on activityContext, so startToCheck must
 * run first. Only one dialog is tracked in currentAlertDialog, and checkCompletion fires at most
 * once.
 */
package com.baidu.soleagencysdk.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.soleagencysdk.actionlog.ActionID;
import com.baidu.soleagencysdk.actionlog.ActionLog;
import com.baidu.soleagencysdk.api.CheckCompletion;
import com.baidu.soleagencysdk.configure.ConfigureValue;
import com.baidu.soleagencysdk.downloadapk.CompleteReceiver;
import com.baidu.soleagencysdk.downloadapk.DownloadAppxManager;
import com.baidu.soleagencysdk.util.ApplicationUtil;
import com.baidu.soleagencysdk.util.DeviceUtil;
import com.baidu.soleagencysdk.util.LogUtil;
import com.baidu.soleagencysdk.util.NetworkUtils;
import com.baidu.soleagencysdk.util.PackageUtil;

public class ShouzhuMng {

    /**
     * Held until the check succeeds. notifyShouzhuCheckedDidComplete calls it once and then nulls
     * it, and onDestryActivity drops it so a destroyed screen is not called back.
     */
    private CheckCompletion checkCompletion;
    /**
     * Every dialog, the home intent and the settings intent use this context. Only startToCheck
     * sets it, so the dialog methods depend on that call having happened first.
     */
    private Context activityContext;
    /**
     * Replaced on each download start. The reinstall button reads its temporary apk file fields.
     */
    private DownloadProcessHandler downloadHandler;

    ///> begin to check once been called
    public void startToCheck(Context context, CheckCompletion completion) {
        // Stored before the checks because both failure paths build dialogs from activityContext.
        activityContext = context;
        checkCompletion = completion;
        //检测appid
        if(readAppId(context)) {
            // appid existed
            ActionLog.submitLog(ActionID.CHECK_ON_START);
            if (PackageUtil.isShouzhuInstalled(context)) {
                ActionLog.submitLog(ActionID.BD_EXISTENCE_FOUND);
                notifyShouzhuCheckedDidComplete();
            } else {
                ActionLog.submitLog(ActionID.BD_EXISTENCE_NOT_FOUND);
                alertWithShouzhuNotInstalled();
            }
        } else {
            // This dialog has no buttons and cannot be cancelled, so the flow stops here and the
            // completion is never invoked.
            alertWithNotFoundAppid();
        }
    }

    /**
     * Acts only when the destroyed context is the one passed to startToCheck. Destroying any other
     * activity leaves the pending check and its dialog in place.
     */
    public void onDestryActivity(Context activity) {
        if(activity == activityContext) {
            // Closes the dialog tied to that activity while the reference is still held, before
            // both fields are cleared.
            dismissCurrentDialog();
            checkCompletion = null;
            activityContext = null;
        }
    }

    public void notifyShouzhuCheckedDidComplete() {
        if (null != checkCompletion) {
            checkCompletion.checkDidComplete();
            // Cleared after the call so a later success path, such as another button press, cannot
            // fire the callback a second time.
            checkCompletion = null;
        }
    }

    ///> read appid and appkey from AndroidManifest
    private boolean readAppId(Context context) {

        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Without GET_META_DATA the metaData bundle is not filled in.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;

            // toString is used because manifest meta-data values can come back as non-String
            // types, such as an Integer for a numeric id.
            Object tmp_bdappid = bundle.get("BDAPPID");
            Object tmp_bdappkey = bundle.get("BDAPPKEY");
            String bdappid = null != tmp_bdappid ? tmp_bdappid.toString() : null;
            String bdappkey = null != tmp_bdappkey ? tmp_bdappkey.toString() : null;
            if (!isEmpty(bdappid) && !isEmpty(bdappkey)) {
                // Only the id is stored; the key is merely checked for presence.
                ConfigureValue.setAppId(bdappid);
                result = true;
            } else {
                LogUtil.log("not found appid & appkey in meta-data");
            }
        }catch (Exception e) {
            LogUtil.log("failed to find appid & appkey in meta-data, with exception :");
            LogUtil.log(e);
        }

        return result;
    }

    private boolean isEmpty(String text) {
        return null == text || text.isEmpty();
    }
    /**
     * 根据sdk版本不同，创建不同样式的dialog
     */
    private AlertDialog.Builder createAlertBuilder() {
        AlertDialog.Builder builder = null;
        // Theme_Material_Light_Dialog_Alert exists from API 21, so older devices fall back to the
        // default dialog theme.
        if(Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(activityContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activityContext);
        }
        return builder;
    }
    private AlertDialog showAlertWithBuilder(AlertDialog.Builder builder) {
        AlertDialog alertDialog = builder.create();
        // Neither outside touches nor cancel can dismiss it, so the dialog only goes away through
        // a button, dismissCurrentDialog, or the Back handling below.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { //主要是监听返回按钮的事件
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Back sends the user to the home screen instead of closing the dialog, so the
                // host screen stays blocked behind it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {   //interceptor BACK button
                    Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                    mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                    mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    activityContext.startActivity(mHomeIntent);
                    result = true; // result true means that it was already consumed
                }
                return result; // return false to let the event continue to be handler
            }
        });
        alertDialog.show();
        // Becomes the dialog that dismissCurrentDialog, getCurrentContext and the toast use.
        currentAlertDialog = alertDialog;
        return alertDialog;
    }

    /**
     * Either an AlertDialog from showAlertWithBuilder or the DownloadDialog from
     * alertWithShouzhuLoading.
     */
    private Dialog currentAlertDialog;
    public void dismissCurrentDialog() {
        if(null != currentAlertDialog) {
            currentAlertDialog.dismiss();
            currentAlertDialog = null;
        }
    }

    ///> 输出找不到appid的信息&停止后续接入操作
    private void alertWithNotFoundAppid() {
        AlertDialog.Builder builder = createAlertBuilder();
        builder.setTitle("接入失败");
        builder.setMessage("无法找到接入的APPID信息");

        showAlertWithBuilder(builder);
    }

    ///> 未安装手助，初次弹出信息
    private void alertWithShouzhuNotInstalled() {
        AlertDialog.Builder builder = createAlertBuilder();

        String curApplicationName = ApplicationUtil.getCurrentApplicationName();
        String dialogMsg = curApplicationName;
        // "1012490l" 为独家合作渠道
        if (ConfigureValue.getShouzhuPackageChannel().equals("1012490l")) {
            dialogMsg += "为百度手机助手独家合作应用，您的设备中并未检测到百度手机助手，无法使用本应用";
        } else {
            dialogMsg += "和百度手机助手合作，为了您能有一个稳定的使用环境，请先安装百度手机助手。";
        }
        builder.setMessage(dialogMsg);
        // Because this is a DialogInterface listener, AlertDialog closes this prompt on click
        // before the next step shows its own dialog.
        builder.setPositiveButton("立即安装", operationToDownloadShouzhuWithNetworkChecking());
        showAlertWithBuilder(builder);
    }
    ///> 手助下载中对话框
    private DownloadDialog alertWithShouzhuLoading() {

        DownloadDialog downloadDialog = new DownloadDialog(activityContext);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        // The loading dialog is shown before the old one is dismissed, so the screen never goes
        // without a dialog.
        downloadDialog.show();
        dismissCurrentDialog();
        currentAlertDialog = downloadDialog;

        return downloadDialog;
    }

    ///> 弹出使用流量下载手助应用的对话框
    private void alertWithCellularNetworkLoading() {
        ActionLog.submitLog(ActionID.SHOW_MOBILE_NETWORK_ALERT);
        AlertDialog.Builder builder = createAlertBuilder();
        builder.setMessage("未使用wifi联网，下载百度手机助手将使用数据流量");
        builder.setPositiveButton("继续下载", operationToContinueDownloadingShouzhu());
        showAlertWithBuilder(builder);
    }
    ///> 弹出无网络可用的对话框
    private void alertWithNetworkUnavailable() {
        AlertDialog.Builder builder = createAlertBuilder();
        builder.setMessage("设备未联网，请联网下载百度手机助手");
        // The null listener is only a placeholder. The real handler is attached after show,
        // because getButton returns the button only once the dialog is shown, and a View listener
        // stops the click from closing the dialog.
        builder.setPositiveButton("网络配置", null);
        //重写点击事件
        AlertDialog alertDialog = showAlertWithBuilder(builder);
        // With this listener, tapping the button while still offline leaves the alert up, so it
        // can be tapped again after returning from settings.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(operationToConfigureNetwork());
    }

    ///> 使用流量下载的点击事件
    private DialogInterface.OnClickListener operationToContinueDownloadingShouzhu() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLog.submitLog(ActionID.CLICK_ON_CONTINUE_TO_DOWNLOAD);
                // Rechecked at click time because the app may have been installed while the prompt
                // was open.
                if(PackageUtil.isShouzhuInstalled(activityContext)) {
                    dismissCurrentDialog();
                    notifyShouzhuCheckedDidComplete();
                } else {
                    startToDownloadShouzhuPackage();
                }
            }
        };
    }

    ///> 立即安装点击事件
    private DialogInterface.OnClickListener operationToDownloadShouzhuWithNetworkChecking() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLog.submitLog(ActionID.CLICK_ON_INSTALL);
                if(PackageUtil.isShouzhuInstalled(activityContext)) {
                    dismissCurrentDialog();
                    notifyShouzhuCheckedDidComplete();
                } else {
                    // Wi-Fi downloads immediately, other connectivity asks before using mobile
                    // data, and no network shows the settings alert. For example, on mobile data
                    // only, isCurrentWifiAvailable is false and isNetAvailable is true, so the
                    // mobile-data alert appears.
                    if(DeviceUtil.isCurrentWifiAvailable(activityContext)) {
                        startToDownloadShouzhuPackage();
                    } else if(NetworkUtils.isNetAvailable()) {
                        alertWithCellularNetworkLoading();
                    } else {
                        ActionLog.submitLog(ActionID.SHOW_NETWORK_UNAVAILABLE_ALERT);
                        alertWithNetworkUnavailable();
                    }

                }
            }
        };

    }

    ///> 配置网络点击事件
    private View.OnClickListener operationToConfigureNetwork() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionLog.submitLog(ActionID.CLICK_ON_NETWORK_SETTING);
                if(DeviceUtil.isCurrentWifiAvailable(activityContext)) {
                    //立即下载
                    dismissCurrentDialog();
                    startToDownloadShouzhuPackage();
                } else if(NetworkUtils.isNetAvailable()) {
                    //如果有网络（肯定是数据网络），则提示继续下载
                    dismissCurrentDialog();
                    alertWithCellularNetworkLoading();
                } else {
                    //没有网络，则打开设置界面
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // The alert stays open so the same button rechecks connectivity when the user
                    // comes back.
                    activityContext.startActivity(intent);
                }

            }
        };
    }
    ///> 返回当前弹出框的context
    public Context getCurrentContext() {
        // Prefers the visible dialog's context for toasts and install intents, and falls back to
        // the activity when no dialog is tracked.
        return null != currentAlertDialog ? currentAlertDialog.getContext() : activityContext;
    }
    ///> 开始下载
    private void startToDownloadShouzhuPackage() {
        // The loading dialog replaces the current alert before the download starts, so it can be
        // handed to the handler.
        DownloadDialog downloadDialog = alertWithShouzhuLoading();

        ///> 开始下载手助文件
        downloadHandler = new DownloadProcessHandler(this, downloadDialog);
        ActionLog.submitLog(ActionID.CLICK_ON_DOWNLOAD_BD);
        // The handler, built with this manager and the loading dialog, is passed along with the
        // configured URL and the package name to the shared download manager.
        DownloadAppxManager.getInstance().download(activityContext, ConfigureValue.getShouzhuDownloadUrl(), "com.baidu.appsearch", downloadHandler);
    }

    ////////////////////////////////////检测手助完成////////////////////////////////////
    ///> 安装完手助检测完成并提示
    public void alertWithShouzhuInstall() {
        AlertDialog.Builder builder = createAlertBuilder();
        builder.setMessage("请安装百度手机助手后，继续使用");
        // Both listeners are attached as View listeners after show, so neither button closes the
        // dialog by itself. It goes only when the install check succeeds or a new loading dialog
        // replaces it.
        builder.setPositiveButton("已完成安装", null);
        builder.setNegativeButton("重新安装", null);

        AlertDialog alertDialog = showAlertWithBuilder(builder);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(operationToCheckShouzhuInstallation());
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(operationToReInstallCheckShouzhu());
    }

    ///> 检测并安装完成
    private View.OnClickListener operationToCheckShouzhuInstallation() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PackageUtil.isShouzhuInstalled(activityContext)) {
                    dismissCurrentDialog();
                    notifyShouzhuCheckedDidComplete();
                } else {
                    // When the package is still missing, the dialog stays and only a short toast
                    // appears on the dialog's own context.
                    Toast.makeText(null != currentAlertDialog? currentAlertDialog.getContext() : activityContext
                            , "未检测到百度手机助手", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    ///> 重新安装
    private View.OnClickListener operationToReInstallCheckShouzhu() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the previously downloaded file if it still exists on disk. Otherwise it
                // starts a fresh download, which swaps this alert for the loading dialog.
                if(null != downloadHandler.tmpLoadedApkFile && downloadHandler.tmpLoadedApkFile.exists()) {
                    ActionLog.submitLog(ActionID.CLICK_ON_INSTALL);
                    CompleteReceiver.installApkWithPath(getCurrentContext(), downloadHandler.tmpLoadedApkFilePath);
                } else {
                    startToDownloadShouzhuPackage();
                }
            }
        };
    }



}
