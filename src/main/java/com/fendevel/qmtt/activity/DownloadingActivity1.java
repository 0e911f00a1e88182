/*
 * Shows the download manager's queue as a list that refreshes itself once a second, with a control
 * strip to pause or resume every download and to open a batch screen. init binds the views, gets
 * the manager and starts a Runnable that messages a Handler, and handleMessage pushes
 * manager.getDownloadInfoList() into the adapter. onResume builds that adapter, wires the
 * listeners, picks the empty or filled layout and registers a receiver for the download-success
 * action, which reruns setLayoutState. Tapping a row stops or resumes that download by its state,
 * and each row's more icon opens a bottom menu whose play and share items act on the song stored
 * in the menu.
 */
package com.fendevel.qmtt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.DownloadingAdapter1;
import com.fendevel.qmtt.downloads.DownloadManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "deprecation", "static-access" })
public class DownloadingActivity1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mDownloadingListview;
    private LinearLayout mEmptyLayout;
    private LinearLayout mControlLayout;

    private DownloadingAdapter1 mDownloadingListAdapter;
    private TextView mDownloadingPauseAll;
    private LinearLayout mPauseAll;
    private TextView mDownloadingBatch;
    private ImageView mDownloadImage;
    private View mDownloadingDivider;
    
    private DownloadManager manager;
    private IntentFilter filter;
    // Created once with the activity, registered in onResume and unregistered in onPause, so it
    // only receives broadcasts while the screen is in the foreground.
    private DownloadSuccessReceiver mDownloadReceiver=new DownloadSuccessReceiver();
    private Handler handler;
    // True while the control offers pause-all, which matches the label setLayoutState writes. Each
    // click flips it only after the manager call returns without a DbException.
    private boolean mPauseAllFlag = true;
    
    private TextView mTotalSize;
    private QMTTMenu mMenu;
    private QMTTShareMenu mShareMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_downloading);

        // 判断应用程序是否意外停止，是否需要重启
        if (super.checkIsForceClose()) {
            finish();
        } else {
            init();
        }
    }

    private void init() {
        mDownloadingListview = (ListView) findViewById(R.id.downloading_list);
        mEmptyLayout = (LinearLayout) findViewById(R.id.downloading_empty_layout);
        mControlLayout = (LinearLayout) findViewById(R.id.downloading_control_layout);
        mDownloadingDivider = findViewById(R.id.downloading_divider);
        mDownloadingPauseAll = (TextView) findViewById(R.id.downloading_pause_all_text);
        mPauseAll = (LinearLayout) findViewById(R.id.downloading_pause_all);
        mDownloadingBatch = (TextView) findViewById(R.id.downloading_batch_access);
        mDownloadImage = (ImageView) findViewById(R.id.downloading_pause_all_image);

        // The constructor already sets this action and addAction adds the same one again, so the
        // filter matches only that single action.
        filter=new IntentFilter("com.fendevel.download.success");
        filter.addAction("com.fendevel.download.success"); 

        // 定时刷新下载列表
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                try {
                    mDownloadingListAdapter.setData(manager.getDownloadInfoList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                mDownloadingListview.requestLayout();
                mDownloadingListAdapter.notifyDataSetChanged();
            }
        };
        // Assigned before the refresh loop is posted, because handleMessage reads manager on every
        // tick.
        manager = DownloadService.getDownloadManager(this);
        // Starts a refresh loop that reposts itself every second. The callback is removed only
        // in onDestroy, so the loop runs beyond onPause.
        handler.post(runnable);
    }

    @SuppressWarnings("deprecation")
    private void createAndShowMoreAccessDialog(final QMTTSong song) {
       
        if (mMenu == null) {
            mMenu = new QMTTMenu(this);
            
            LayoutInflater mInflater = LayoutInflater.from(this);
            mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        }
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation); // 添加动画
        mMenu.setFirstMenuItemInfo(R.string.display, R.drawable.menu_play);
        mMenu.setSecondMenuItemInfo(R.string.share, R.drawable.selector_menu_share_image);
        mMenu.setMenuEnabled(true, true, false, false);
        mMenu.show();
        mMenu.setSong(song);
        mMenu.setOnMenuClickListener(this);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();

        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();  
        
        switch(id){
        case R.id.downloading_pause_all:
            // Pause branch: after stopAllDownload the label changes to the download-all text with
            // the entry count. The ternary yields the size when it is positive and 0 otherwise, so
            // 3 entries format as 3 and an empty list as 0.
            if(mPauseAllFlag){
                try {
                    manager.stopAllDownload();
                    
                    mPauseAllFlag=false;
                    mDownloadingPauseAll.setText(String.format(getResources().getString(R.string.downloading_download_all),
                            manager.getDownloadInfoList().size() > 0 ? manager.getDownloadInfoList().size() : 0));
                    mDownloadImage.setImageResource(R.drawable.downloading_download_all);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                
            }else{
                // Resume branch mirrors the pause branch. If the manager throws a DbException, the
                // flag, label and icon all stay as they were.
                try {
                    manager.resumeAllDownload();
                    
                    mPauseAllFlag=true;
                    mDownloadingPauseAll.setText(String.format(getResources().getString(R.string.downloading_pause_all),
                            manager.getDownloadInfoList().size() > 0 ? manager.getDownloadInfoList().size() : 0));
                    mDownloadImage.setImageResource(R.drawable.downloading_pause_all);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            
            break;
        case R.id.downloading_batch_access:
            Intent build = new Intent(this, DownloadingBatchActivity.class);
            startActivity(build); 
            break;
        case R.id.downloading_listitem_more:
            // The cast needs the clicked icon's tag to hold the row's QMTTSong.
            createAndShowMoreAccessDialog((QMTTSong) view.getTag());
            break;
        case R.id.menu_first : //播放歌曲
            if ((mMenu != null) && mMenu.isShowing()) {
                mMenu.dismiss();
            }
            // 2：电台正在播放
            if (QMTTApplication.mRadioServiceManager.getPlayState() == Constant.MPS_PLAYING) {
                QMTTApplication.mRadioServiceManager.pause();
            }
            // Replaces the play list with just this one song, then plays it by its id.
            List<QMTTSong> list = new ArrayList<QMTTSong>();
            Log.e("DEBUG", "MENU SONG : " + mMenu.getSong());
            list.add(mMenu.getSong());
            QMTTApplication.mServiceManager.refreshMusicList(list);
            QMTTApplication.mServiceManager.playById(mMenu.getSong().getSongId());
            break;
        case R.id.menu_second: //分享歌曲
            if ((mMenu != null) && mMenu.isShowing()) {
                mMenu.dismiss();
            }
            // Shares the song the menu was last given in createAndShowMoreAccessDialog.
            mShareMenu = new QMTTShareMenu(DownloadingActivity1.this, 1, mMenu.getSong());
            mShareMenu.showDialog();
            break;
        case R.id.menu_cancel: //取消菜单
            if ((mMenu != null) && mMenu.isShowing()) {
                mMenu.dismiss();
            }
            break;      	
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // The adapter is rebuilt on every resume from the manager's current list. If that fetch
        // throws, the field keeps its old value.
        super.onResume();

        try {
            mDownloadingListAdapter = new DownloadingAdapter1(this,manager.getDownloadInfoList());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDownloadingListview.setAdapter(mDownloadingListAdapter);
        mDownloadingListview.setOnItemClickListener(this);
        mDownloadingListAdapter.setOnAccessIconClickListener(this);
        
        mPauseAll.setOnClickListener(this);
        mDownloadingBatch.setOnClickListener(this);
        
        try {
            setLayoutState();
        } catch (DbException e) {
            e.printStackTrace();
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Pairs with unregisterReceiver in onPause.
        registerReceiver(mDownloadReceiver, filter);
        Gardevia.onResume(this);
    }
    
    // Needs a non-null, non-empty list to show the list, controls and divider; otherwise only the
    // empty view shows. The label is reset to the pause-all text with the count, so 2 entries
    // format as 2.
    private void setLayoutState() throws DbException, Resources.NotFoundException{
        if ((manager.getDownloadInfoList() != null) && (manager.getDownloadInfoList().size() != 0)) {
            mEmptyLayout.setVisibility(View.GONE);
            mDownloadingListview.setVisibility(View.VISIBLE);
            mControlLayout.setVisibility(View.VISIBLE);
            mDownloadingDivider.setVisibility(View.VISIBLE);
            mDownloadingPauseAll.setText(String.format(getResources().getString(R.string.downloading_pause_all),
                    manager.getDownloadInfoList().size() > 0 ? manager.getDownloadInfoList().size() : 0));
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mDownloadingListview.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.GONE);
            mDownloadingDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onResume failed before registering it, so the call is
        // wrapped.
        try {
            unregisterReceiver(mDownloadReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }

        Gardevia.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message and every repost of runnable, which ends
            // the self-reposting refresh loop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Only reacts to the success action and re-decides the empty or filled layout. The rows
    // themselves are refreshed by the one-second loop.
    class DownloadSuccessReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            
            if("com.fendevel.download.success".equals(intent.getAction())){
                try {
                    setLayoutState();
                } catch (DbException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            
        }
        
    }
    
    private Runnable runnable=new Runnable(){

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(runnable, 1000L);
        }
        
    };
    
    
    
    private boolean isPause=false;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if ((manager.getDownloadInfoList().get(position).getState().name()).equals(HttpHandler.State.STOPPED.name())
                   || manager.getDownloadInfoList().get(position).getState().name().equals(HttpHandler.State.FAILURE.name())
                   || manager.getDownloadInfoList().get(position).getState().name().equals(HttpHandler.State.WAITING.name())) {
                    try {
                        manager.resumeDownload(position, null);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        //点击正在下载的状态的Item，暂停 
        try {
           if (manager.getDownloadInfoList().get(position).getState().name().equals(HttpHandler.State.LOADING.name())) {
                try {
                    manager.stopDownload(position);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

}
