/*
 * Presenter for the settings screen: a sleep timer, an app-version check and clearing of cached
 * files, with results reported through QTSettingView. A main-looper Handler polls
 * AppTimeMangerUtils once a second while the timer runs and pushes the remaining time to the view;
 * refreshSchedule and a pick in SettingTimeDialog start that loop. showAppCacheSize measures
 * caches on a background thread and also fills mUnUsedFilePaths, and its confirm dialog calls
 * clearCache, which deletes those same paths. clearCache therefore acts on the list from the
 * latest size calculation.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTVersion;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.AppTimeMangerUtils;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.dialog.QTProgressDialog;
import com.fendevel.qmtt.main.view.QTSettingView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.xutils.common.util.DensityUtil;

public class QTSettingPresenter {

    private QTSettingView mView;
    private Activity mActivity;
    /**
     * Created on first use and reused afterwards, so its list is built only once.
     */
    private SettingTimeDialog mScheduleDialog;

    public QTSettingPresenter(Activity activity, QTSettingView settingView) {
        this.mView = settingView;
        this.mActivity = activity;
    }

    /**
     * Recording files with no matching song row; written by the background size count and read by
     * clearCache on the UI thread.
     */
    private List<String> mUnUsedFilePaths = new ArrayList<>();
    /**
     * Each message reschedules itself 1000 ms later while the timer runs; the loop ends once the
     * timer stops or the activity is finishing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mActivity.isFinishing()) {
                return;
            }
            if (AppTimeMangerUtils.getInstance(mActivity).isRunning()) {
                mView.onTimeScheduleState(true);
                mView.onTimeScheduleTime(AppTimeMangerUtils.getInstance(mActivity).getRemainTime());
                //1秒后再次刷新剩余时间
                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1000);
            } else {
                mView.onTimeScheduleState(false);
            }
        }
    };

    /**
     * 定时关闭：正在计时则取消，否则显示时间选择框
     */
    public void showTimeDialog() {
        AppTimeMangerUtils manger = AppTimeMangerUtils.getInstance(mActivity);
        // Acts as a toggle: a running timer is stopped, otherwise the duration picker is shown.
        if (manger.isRunning()) {
            manger.stopManager();
            mView.onTimeScheduleState(false);
        } else {
            if (mScheduleDialog == null) {
                mScheduleDialog = new SettingTimeDialog(mActivity);
            }
            if (!mScheduleDialog.isShowing()) {
                mScheduleDialog.show();
            }
        }
    }

    public void refreshSchedule() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Get the newest version
     */
    public void getAppNewestVersion() {
        QTHttpUtils.getAppNewestVersion(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetAppVersionFail(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Parsing and the package lookup sit inside the try; any exception is only
                    // printed, and the view gets no callback in that case.
                    QTResultData<QTVersion> result = GSonHelper.json2AppVersion(response);
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (result.getState() != 1) {
                            mView.onGetAppVersionFail(result.getDescription());
                        } else {
                            // When the server marks the version as not shown, the view is told
                            // there is no update, whatever the installed version.
                            if (!result.getData().isShow()) {
                                mView.onGetAppVersionSuccess(false, result.getData());
                            } else {
                                //是否已经是最新版本
                                PackageManager manager = mActivity.getPackageManager();
                                PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
                                String appVersionCode = info.versionName;
                                //是最新版本，不提醒升级
                                if (appVersionCode.equals(result.getData().getVersion())) {
                                    mView.onGetAppVersionSuccess(false, result.getData());
                                } else {
                                    mView.onGetAppVersionSuccess(true, result.getData());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delete the buffer file
     */
    private void clearCache() {
        //清理闪屏文件
        File splashFile = new File(QTApplication.PATH_SPLASH);
        if (splashFile.exists()) {
            // Only the direct entries of the splash and lyric directories are deleted.
            File[] splashs = splashFile.listFiles();
            for (File f : splashs) {
                f.delete();
            }
        }
        File lrcFile = new File(QTApplication.PATH_LRC);
        if (lrcFile.exists()) {
            File[] files = lrcFile.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Clears the Fresco memory and disk caches together.
        imagePipeline.clearCaches();
        // Deletes the unused recording files found by the last showAppCacheSize run.
        for (String path : mUnUsedFilePaths) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        Toast.makeText(mActivity, "清理成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Get the cache size
     */
    public void showAppCacheSize() {
        // Runs on a new cached thread pool; the progress dialog is shown before the background
        // work and dismissed in onPostExecute.
        new AsyncTask<Void, Void, String>() {

            private QTProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new QTProgressDialog(mActivity, "正在计算缓存大小...");
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String cacheSize;
                long size = getFileSize(new File(QTApplication.PATH_SPLASH)) +
                        getFileSize(new File(QTApplication.PATH_LRC));
                // The Fresco disk cache is trimmed before it is measured, so the total counts what
                // is left after trimming.
                Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
                size += Fresco.getImagePipelineFactory().getMainFileCache().getSize();
                // The list is cleared and refilled so it matches the files counted in this run.
                mUnUsedFilePaths.clear();
                mUnUsedFilePaths.addAll(getRecordPaths());
                for (String path : mUnUsedFilePaths) {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            size += file.length();
                        }
                    }
                }
                cacheSize = HelpTools.formatSize(size);
                return cacheSize;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The confirm dialog is shown only while the activity is still alive.
                if (mActivity != null && !mActivity.isFinishing()) {
                    progressDialog.dismiss();
                    final QTConfirmDialog dialog = new QTConfirmDialog(mActivity,
                            "清理缓存", "缓存大小为" + s + "，确定要清理缓存嘛？");
                    dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            // The confirm dialog is dismissed first, then the files are deleted on
                            // the UI thread.
                            clearCache();
                        }
                    });
                    dialog.show();

                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Sums sizes recursively: a missing path counts 0, and a directory with a 100-byte file and a
     * subdirectory holding a 50-byte file gives 150.
     */
    private long getFileSize(File file) {
        long fileSize = 0;
        if (!file.exists()) {
            fileSize = 0;
        } else {
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    fileSize += getFileSize(f);
                }
            } else {
                fileSize += file.length();
            }
        }
        return fileSize;
    }

    //获取没有录音记录的录音文件列表
    private List<String> getRecordPaths() {
        List<String> paths = new ArrayList<>();
        // Both the audio path and the image path of each song with source 101 count as in use.
        List<QTSong> songList = QTDbManager.getInstance().getSongsBySource(101);
        File recordFile = new File(QTApplication.PATH_RECORD);
        List<String> usedRecordPath = new ArrayList<>();
        File[] unUsedRecords = recordFile.listFiles();
        for (QTSong song : songList) {
            usedRecordPath.add(song.getSongFileUrl());
            usedRecordPath.add(song.getSongImg());
        }

        //没有录音记录的录音文件集合
        for (File f : unUsedRecords) {
            String p = f.getAbsolutePath();
            // The match is by exact string, so a recording is kept only when its absolute path
            // equals a stored path.
            if (!usedRecordPath.contains(p)) {
                paths.add(p);
            }
        }
        return paths;
    }

    public void isLogin() {
        mView.onUserIsLogin(HelpTools.getUser() != null);
    }

    /**
     * Bottom dialog listing five durations; picking one starts the timer and the refresh loop.
     */
    private class SettingTimeDialog extends Dialog implements AdapterView.OnItemClickListener {

        private final String[] times = new String[]{"10分钟", "20分钟", "30分钟", "60分钟", "90分钟"};
        private Activity activity;

        SettingTimeDialog(Activity a) {
            super(a, R.style.MyDialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.activity = a;
            initView();
        }

        private void initView() {
            ListView listView = new ListView(activity);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setBackgroundColor(Color.WHITE);
            ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.item_single_text, times);
            listView.setAdapter(arrayAdapter);
            listView.setSelector(R.drawable.selector_white_bg);
            listView.setOnItemClickListener(this);
            listView.setDivider(activity.getResources().getDrawable(R.color.store_daily_list_divider_color));
            listView.setDividerHeight(DensityUtil.dip2px(0.5F));
            setContentView(listView);

            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Stretches the dialog to the full screen width.
            layoutParams.width = HelpTools.getPhoneWidthAndHeight(activity)[0]; // 宽度
            window.setAttributes(layoutParams);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppTimeMangerUtils manger = AppTimeMangerUtils.getInstance(activity);
            long delayTime = 0;
            // The position follows the order of times and maps to milliseconds; position 2 gives
            // 30 * 60 * 1000 = 1,800,000.
            switch (position) {
                case 0:
                    delayTime = 10 * 60 * 1000;
                    break;
                case 1:
                    delayTime = 20 * 60 * 1000;
                    break;
                case 2:
                    delayTime = 30 * 60 * 1000;
                    break;
                case 3:
                    delayTime = 60 * 60 * 1000;
                    break;
                case 4:
                    delayTime = 90 * 60 * 1000;
                    break;
            }
            mView.onTimeScheduleState(true);
            manger.startManager(delayTime);
            // Sent after startManager, so the first handler pass sees the timer running and keeps
            // polling.
            mHandler.sendEmptyMessage(0);
            dismiss();
        }
    }
}
