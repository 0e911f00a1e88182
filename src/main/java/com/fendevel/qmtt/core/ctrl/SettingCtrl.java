/*
 * Drives two settings features for an activity and reports the results through ISettingView: a
 * sleep timer and a cache cleaner. The timer button either stops a running TimeMangerUtils
 * countdown or opens a sheet of durations. Picking a duration starts the countdown and starts a
 * main-thread handler loop that pushes the remaining time to the view each second, until the
 * countdown stops or the activity finishes. The cache flow measures cache folders, plus audio and
 * image files that no stored song references, in the background, then asks for confirmation and
 * deletes them. Measuring fills a shared list of unreferenced files that the deletion reuses, so
 * clearing only happens after a measurement.
 */
package com.fendevel.qmtt.core.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.view.ISettingView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.TimeMangerUtils;
import com.fendevel.qmtt.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

public class SettingCtrl {

    private ISettingView mView;

    /**
     * Unreferenced audio and image paths found by the last size measurement; clearCache deletes
     * exactly these.
     */
    private List<String> mUnUsedFilePaths = new ArrayList<>();

    private Activity mActivity;

    /**
     * Created on first use and reused afterwards, so its list and window setup run once.
     */
    private SettingTimeDialog mScheduleDialog;

    public SettingCtrl(Activity activity, ISettingView view){
        this.mView = view;
        this.mActivity = activity;
    }

    /**
     * Acts as a toggle. A running countdown is stopped and the view is told at once. Otherwise the
     * duration sheet is shown, but only if it is not already on screen, so a second tap does not
     * stack it.
     */
    public void showTimeDialog(){
        TimeMangerUtils manger = TimeMangerUtils.getInstance(mActivity);
        if(manger.isRunning()){
            manger.stopManager();
            mView.onTimeScheduleState(false);
        } else {
            if (mScheduleDialog == null) {
                mScheduleDialog = new SettingTimeDialog(mActivity);
            }

            if (!(mScheduleDialog.isShowing())) {
                mScheduleDialog.show();
            }
        }
    }

    /**
     * Posts one message so the view is brought back in line with the countdown state; while the
     * countdown runs, the handler keeps rescheduling itself.
     */
    public void refreshSchedule(){
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Each message reads the countdown state. While it runs, the handler shows the remaining time
     * and posts another message 1000 ms later, which gives a once-per-second loop. When the
     * countdown has ended, it reports the stopped state and posts nothing, which ends the loop. It
     * runs on the main looper, so it can touch the view directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            // Ends the loop once the activity is finishing, so no updates reach a closing screen.
            if(mActivity.isFinishing()) {
                return;
            }
            if(TimeMangerUtils.getInstance(mActivity).isRunning()) {
                mView.onTimeScheduleState(true);
                mView.onTimeScheduleTime(TimeMangerUtils.getInstance(mActivity).getRemainTime());
                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 1000);
            } else {
                mView.onTimeScheduleState(false);
            }
        }
    };

    /**
     * A bottom-anchored, full-width list of five durations. onItemClick maps the row position to
     * milliseconds, so the array order and the switch cases must stay aligned.
     */
    private class SettingTimeDialog extends Dialog implements AdapterView.OnItemClickListener{

        private final String[] times = {"10分钟", "20分钟", "30分钟", "60分钟", "90分钟"};
        private Activity activity;

        SettingTimeDialog(Activity activity) {
            super(activity, R.style.MyDialog);
            // Must come before initView sets the content view, because Android rejects window
            // features requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.activity = activity;
            initView();
        }

        private void initView(){
            ListView listView = new ListView(activity);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listView.setBackgroundColor(0xffffffff);
            listView.setAdapter(new ArrayAdapter(activity, R.layout.item_single_text, times));
            listView.setSelector(R.drawable.selector_white_bg);
            listView.setOnItemClickListener(this);
            listView.setDivider(activity.getResources().getDrawable(R.color.store_daily_list_divider_color));
            listView.setDividerHeight(DensityUtil.dip2px(0.5f));
            setContentView(listView);

            // Anchors the window at the bottom with the menu animation, removes the decor padding
            // and sets the width to the screen width, so the list spans edge to edge.
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.menuAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtil.getScreenWidth();
            window.setAttributes(lp);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TimeMangerUtils manger = TimeMangerUtils.getInstance(activity);
            // Milliseconds for the tapped row: for example, position 2 gives 30*60*1000 =
            // 1,800,000 ms. Any position outside 0–4 would leave the value at 0.
            long delayTime = 0L;
            switch (position){
                case 0: delayTime = 10*60*1000L;break;
                case 1: delayTime = 20*60*1000L;break;
                case 2: delayTime = 30*60*1000L;break;
                case 3: delayTime = 60*60*1000L;break;
                case 4: delayTime = 90*60*1000L;break;
            }

            // The view switches to the running state, the countdown starts and one message starts
            // the refresh loop; then the sheet closes.
            mView.onTimeScheduleState(true);
            manger.startManager(delayTime);
            mHandler.sendEmptyMessage(0);
            dismiss();
        }
    }

    /**
     * 显示清理缓存的提示
     */
    public void showAppCacheSize(){
        // Measuring runs on a new cached thread pool, so the disk walk stays off the main thread.
        // The progress dialog appears in onPreExecute, and a confirm dialog replaces it once the
        // size is known.
        new AsyncTask<Void, Void, String>(){

            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(mActivity, "正在计算缓存大小...");
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Total bytes of the splash folder, the downloaded lyrics folder and the image
                // disk cache folder under the app's cache directory.
                long length = FileUtils.getFileSize(GlobalVar.PATH_SPLASH)
                        + FileUtils.getFileSize(GlobalVar.PATH_DOWNLOAD_LRC)
                        + FileUtils.getFileSize(x.app().getCacheDir() + "/image_manager_disk_cache");

                // The list is rebuilt each time rather than appended to, because clearCache
                // deletes exactly these paths. For example, if a.mp3 and b.mp3 are on disk and
                // only a.mp3 is referenced, only b.mp3's length is added.
                mUnUsedFilePaths.clear();
                mUnUsedFilePaths.addAll(getRecordPaths());
                for(String path : mUnUsedFilePaths){
                    if(FileUtils.isFileExists(path)) {
                        length += new File(path).length();
                    }
                }
                return HelpUtils.formatSize(length);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Stops here when the activity is finishing, so no dialog is attached to a closing
                // window.
                if(mActivity == null || mActivity.isFinishing()){
                    return;
                }
                progressDialog.dismiss();
                final ConfirmDialog dialog = new ConfirmDialog(mActivity, "清理缓存", "缓存大小为" + s + "，确定要清理缓存嘛？");
                dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        clearCache();
                    }
                });
                dialog.show();
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Deletes the three measured areas plus the paths collected by the last measurement, all on a
     * background thread. Glide's clearDiskCache requires a background thread, which this meets.
     * The toast runs on the main thread after everything is deleted.
     */
    private void clearCache(){
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                FileUtils.deleteDir(GlobalVar.PATH_SPLASH);
                FileUtils.deleteDir(GlobalVar.PATH_DOWNLOAD_LRC);
                FileUtils.deleteFiles(mUnUsedFilePaths);
                Glide.get(x.app()).clearDiskCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                ToastUtils.showToast("清理成功");
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Returns the files in the audio and image folders whose absolute paths match neither the file
     * URL nor the image of any song stored with source 101. A missing or unreadable folder lists
     * as null and is skipped. Matching is an exact string comparison against getAbsolutePath, so a
     * stored path written in another form does not count as a reference.
     */
    private List<String> getRecordPaths(){
        List<String> paths = new ArrayList<>();
        List<Song> songs = DbManager.getInstance().getSongsBySource(101);
        File audioFile = new File(GlobalVar.PATH_AUDIO);
        File imgFile = new File(GlobalVar.PATH_IMAGE);

        List<String> recordPaths = new ArrayList<>();

        File[] audioFiles = audioFile.listFiles();
        File[] imgFiles = imgFile.listFiles();

        List<File> files = new ArrayList<>();
        if(audioFiles != null){
            files.addAll(new ArrayList<>(Arrays.asList(audioFiles)));
        }
        if(imgFiles != null){
            files.addAll(new ArrayList<>(Arrays.asList(imgFiles)));
        }

        for(Song song : songs){
            recordPaths.add(song.getSongFileUrl());
            recordPaths.add(song.getSongImg());
        }

        for(File f : files){
            String p = f.getAbsolutePath();
            if(!recordPaths.contains(p)){
                paths.add(p);
            }
        }
        return paths;
    }
}
