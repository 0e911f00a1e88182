/*
 * Shows download progress as size text, a percentage, a speed and a progress bar. It also shows a
 * network warning while the device has no connected network. The caller feeds progress through
 * setProgress. A connectivity broadcast receiver is registered at construction and unregistered on
 * dismiss, so the warning tracks the network for the dialog's whole life.
 */
package com.baidu.soleagencysdk.service;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.soleagencysdk.R;
import com.baidu.soleagencysdk.ui.LayerProgressbar;

public class DownloadDialog extends Dialog
    implements DialogInterface.OnDismissListener{

    private Context mContext;
    private TextView mSizeText;
    private TextView mPercentText;
    private TextView mSpeedText;
    private TextView mNetTipsText;
    private LayerProgressbar mProgressbar;
    private long mLastStamp;
    private int mLastDownloadSize;
    /**
     * The bar's progress scale: 10000 means full, which gives steps of a hundredth of a percent.
     */
    private static final int FULL_EXACT_PROGRESS = 10000;

    public DownloadDialog(Context context) {
        this(context,R.layout.download_dialog_layout);
    }

    public DownloadDialog(Context context, int resourceId) {
        super(context, R.style.custom_Dialog_Noframe);
        mContext = context;
        LayoutInflater loader = LayoutInflater.from(context);
        View contentView = loader.inflate(resourceId, null);
        mSizeText = (TextView)contentView.findViewById(R.id.size_text);
        mPercentText = (TextView)contentView.findViewById(R.id.percent_text);
        mSpeedText = (TextView)contentView.findViewById(R.id.speed_text);
        mNetTipsText = (TextView)contentView.findViewById(R.id.network_tips);
        mProgressbar = (LayerProgressbar)contentView.findViewById(R.id.download_progress);
        // The background layer is filled completely and the progress layer starts empty.
        mProgressbar.setProgressImmediatelyById(R.id.background, FULL_EXACT_PROGRESS);
        mProgressbar.setProgressImmediatelyById(R.id.progress, 0);
        mLastStamp = System.currentTimeMillis();
        super.setContentView(contentView);
        getWindow().setGravity(Gravity.CENTER);
        setOnDismissListener(this);
        // Field initializers run before this constructor body, so mReceiver is already set here
        // and the receiver is registered.
        if (mReceiver!=null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver,intentFilter);
        }
    }

    /**
     * 更新下载进度
     * @param downloadSize
     * @param totalSize
     */
    public void setProgress(int downloadSize,int totalSize){
        // Negative sizes are clamped to zero, and a zero total keeps the fraction at 0 rather than
        // dividing by zero.
        downloadSize = Math.max(0,downloadSize);
        totalSize = Math.max(0,totalSize);
        String strDownSize = formatSize(downloadSize);
        String strTotalSize = formatSize(totalSize);
        mSizeText.setText(strDownSize + "/" + strTotalSize);
        float fProcess = 0.0f;
        if (totalSize > 0)
            fProcess = ((float) downloadSize) / totalSize;
        // Example: 512 of 2048 bytes gives 0.25, shown as "25.0%" with bar value 2500.
        mPercentText.setText(String.format("%.1f",fProcess*100)+"%");
        mProgressbar.setProgressImmediatelyById(R.id.progress, (int) (FULL_EXACT_PROGRESS * fProcess));
        long curTime = System.currentTimeMillis();
        // Speed is resampled only when the size grew and more than 50 ms passed since the last
        // sample, so tiny intervals cannot inflate the rate. Example: 1048576 more bytes over 2 s
        // gives 524288 B/s, shown as "512.0KB/s".
        if (downloadSize>mLastDownloadSize && (curTime-mLastStamp)>50){
            float spanTime = (curTime-mLastStamp)/1000f;
            String speed = formatSize((int) ((downloadSize - mLastDownloadSize) / spanTime));
            mSpeedText.setText(speed + "/s");
            mLastDownloadSize = downloadSize;
            mLastStamp = curTime;
        }
    }

    /**
     *大小格式化，使用M、KB、B表示。
     * @param size
     * @return
     */
    private String formatSize(int size){
        // The thresholds are 1024 and 1048576 bytes: 1023 gives "1023B", 1536 gives "1.5KB".
        String ret = "";
        if (size < 1024)
            ret = size + "B";
        else if (size < 1048576)
            ret = String.format("%.1f",size/1024f)+"KB";
        else
            ret = String.format("%.1f",size/1048576f)+"MB";
        return ret;
    }

    /**
     * 网络状态改变监听
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            onConnectAction();
        }
    };

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Setting mReceiver to null makes a second dismiss skip unregisterReceiver, which throws
        // for a receiver that is no longer registered.
        if (mReceiver!=null){
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }


    /**
     * 网络状态改变--显示网络连接中断提醒
     */
    private void onConnectAction(){
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager= (ConnectivityManager) mContext.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Any lookup failure leaves networkInfo null and shows the warning. INVISIBLE hides the
        // tip but keeps its space in the layout.
        if (networkInfo!=null && networkInfo.getState()== NetworkInfo.State.CONNECTED){
            mNetTipsText.setVisibility(View.INVISIBLE);
        }
        else{
            mNetTipsText.setVisibility(View.VISIBLE);
        }
    }
}
