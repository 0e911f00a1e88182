/*
 * Lists recordings stored in the local database under source value 101 and lets the user play,
 * delete or publish each one. getData loads the songs in the background into the shared mSongs
 * list, which MyAdapter reads directly, so every change to mSongs is followed by
 * notifyDataSetChangedHF on the wrapper adapter. Publishing is a chain of presenter callbacks:
 * uploadRecord stores the song in mUploadSong and asks for a token, the token callback uploads the
 * image, and the image callback uploads the audio with the returned key. When the audio upload
 * succeeds, the local copy is deleted. A local broadcast makes the list reload, and a successful
 * publish sends a different broadcast for other listeners.
 */
package com.fendevel.qmtt.main.fragment.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.task.QTTaskTodayActivity;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.main.presenter.QTRecordUploadPresenter;
import com.fendevel.qmtt.main.presenter.QTUserTaskPresenter;
import com.fendevel.qmtt.main.view.QTRecordUploadView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.RoundProgressBar;
import com.fendevel.qmtt.widget.custom.QTFaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的本地录音fragment
 */
@ContentView(R.layout.fragment_refresh_view)
public class QTMyRecordNativeFragment extends QTBaseFragment implements QTRecordUploadView {

    /**
     * Fill colours for the date circle, picked by list position modulo six, so rows 0 and 6 share
     * the first colour and row 8 gets the third.
     */
    private final String[] mCircleColors = new String[]{"#acd598", "#d59898", "#98cad5",
            "#d598cd", "#d4d598", "#9898d5"};

    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyLl;

    /**
     * Wraps MyAdapter so a footer can follow the rows; all changes to the list are announced
     * through notifyDataSetChangedHF on this wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;

    /**
     * MyAdapter keeps this same list object, so clearing and refilling it changes what the rows
     * show without creating a new adapter.
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();

    /**
     * A new popup and progress bar are created in onGetTokenStart for each upload; until the first
     * upload starts, both are null.
     */
    private PopupWindow popupWindow;
    private RoundProgressBar progressBar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields, which
        // onViewCreated uses right away.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before any row click reaches uploadRecord, which calls
        // mPresenter.getToken.
        mPresenter = new QTRecordUploadPresenter(this);
        // 设置LayoutManager
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // 实例化适配器
        MyAdapter adapter = new MyAdapter(getActivity(), mSongs);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        // 设置适配器
        mDataRv.setAdapter(mAdapter);
        // 添加下拉刷新功能
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // 获取数据
        getData();

        // The footer is added once; later reloads only change mSongs, so the footer stays after
        // the last row.
        mAdapter.addFooter(createFooterView(getActivity()));

        // Any sender of this action in the same process triggers a reload; onDestroy unregisters
        // the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
                new IntentFilter("broadcast_new_native_record"));
    }

    private void getData() {
        // Each refresh runs on its own new single-thread executor; the songs are read off the UI
        // thread and mSongs is cleared and refilled on the UI thread only.
        new AsyncTask<Void, Void, ArrayList<QTSong>>() {
            @Override
            protected void onPreExecute() {
                mEmptyLl.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            protected ArrayList<QTSong> doInBackground(Void... params) {
                try {
                    // Waits 800 ms before the query, so the loading view stays visible at least
                    // that long; an interrupt is only logged and the query still runs.
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The query result is copied into a new list that is handed to onPostExecute, so
                // doInBackground never touches mSongs.
                return new ArrayList<>(QTDbManager.getInstance().getSongsBySource(101));
            }

            @Override
            protected void onPostExecute(ArrayList<QTSong> songs) {
                // Clearing and then adding keeps the same list object that MyAdapter holds.
                mSongs.clear();
                mSongs.addAll(songs);
                mLoadingView.setVisibility(View.GONE);
                mAdapter.notifyDataSetChangedHF();
                if (mSongs.size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLl.setVisibility(View.GONE);
                }

                // Only a pull-to-refresh leaves the layout refreshing; loads started from
                // onViewCreated or the broadcast skip refreshComplete.
                if (mRefreshPfl.isRefreshing()) {
                    mRefreshPfl.refreshComplete();
                }
            }
        }.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Reads the list it is given, which is mSongs itself, so an adapter position maps straight to
     * the song at that index.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private final ArrayList<QTSong> songs;
        private final Context context;

        public MyAdapter(Context context, ArrayList<QTSong> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_my_voice_local, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder here only ever creates MyViewHolder.
            MyViewHolder viewHolder = (MyViewHolder) holder;

            // Declared final so the click listeners below capture this row's song; each bind
            // replaces the listeners, so a recycled row acts on the song now bound to it.
            final QTSong record = songs.get(position);

            // The circle's drawable must be a GradientDrawable or this cast throws
            // ClassCastException; its fill colour is changed in place to the colour for this
            // position.
            GradientDrawable drawable = (GradientDrawable) viewHolder.myVoiceLocalItemCircle.getDrawable();
            drawable.setColor(Color.parseColor(mCircleColors[position % 6]));
            viewHolder.myVoiceLocalItemCircle.setImageDrawable(drawable);

            viewHolder.myVoiceLocalItemDay.setVisibility(View.VISIBLE);
            // Appending "" turns the day number into text; an int passed to setText would be read
            // as a string resource id instead.
            viewHolder.myVoiceLocalItemDay.setText(record.getDay() + "");
            viewHolder.myVoiceLocalItemMonth.setVisibility(View.VISIBLE);
            viewHolder.myVoiceLocalItemMonth.setText(record.getMonthCN());

            viewHolder.myVoiceLocalItemTypeText.setText(record.getShowTypeStr());
            viewHolder.myVoiceLocalItemSongName.setImageText(record.getSongName());
            viewHolder.myVoiceLocalItemImage.setImageURI(Uri.parse("file:///" + record.getSongImg()));

            viewHolder.myVoiceLocalItemPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadRecord(record);
                }
            });

            viewHolder.myVoiceLocalItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteNativeDialog(record);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole list together with the tapped song, so MusicUtils.playSong
                    // gets both the queue and its starting item.
                    MusicUtils.playSong(context,songs,record);
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Extends the wrapper's header/footer holder type so the holder fits
         * RecyclerAdapterWithHF.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            ImageView myVoiceLocalItemContentBg;
            ImageView myVoiceLocalItemCircle;
            TextView myVoiceLocalItemDay;
            TextView myVoiceLocalItemMonth;
            TextView myVoiceLocalItemTypeText;
            View myVoiceLocalItemPublish;
            View myVoiceLocalItemDelete;
            QTFaceView myVoiceLocalItemSongName;
            SimpleDraweeView myVoiceLocalItemImage;
            View myVoiceLocalItemLine;

            public MyViewHolder(View itemView) {
                super(itemView);

                // Takes index 0 from HelpTools as the width; the context is cast to Activity,
                // which holds because onViewCreated builds the adapter with getActivity().
                int realWidth = HelpTools.getPhoneWidthAndHeight((Activity) context)[0];

                myVoiceLocalItemContentBg = (ImageView) itemView.findViewById(R.id.myVoiceLocalItemContentBg);
                myVoiceLocalItemCircle = (ImageView) itemView.findViewById(R.id.myVoiceLocalItemCircle);
                myVoiceLocalItemDay = (TextView) itemView.findViewById(R.id.myVoiceLocalItemDay);
                myVoiceLocalItemMonth = (TextView) itemView.findViewById(R.id.myVoiceLocalItemMonth);
                myVoiceLocalItemTypeText = (TextView) itemView.findViewById(R.id.myVoiceLocalItemTypeText);
                myVoiceLocalItemPublish = itemView.findViewById(R.id.myVoiceLocalItemPublish);
                myVoiceLocalItemDelete = itemView.findViewById(R.id.myVoiceLocalItemDelete);

                myVoiceLocalItemSongName = (QTFaceView) itemView.findViewById(R.id.myVoiceLocalItemSongName);
                myVoiceLocalItemImage = (SimpleDraweeView) itemView.findViewById(R.id.myVoiceLocalItemImage);
                myVoiceLocalItemLine = itemView.findViewById(R.id.myVoiceLocalItemLine);
                // The content background is realWidth wide and 10 dp taller than wide; with a
                // width of 1080 px at density 3 that is 1080 by 1110 px, placed right of the line.
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(realWidth,
                        realWidth + DensityUtil.dip2px(10));
                layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.myVoiceLocalItemLine);
                layoutParams1.setMargins(DensityUtil.dip2px(7), DensityUtil.dip2px(16)
                        , DensityUtil.dip2px(20), 0);
                myVoiceLocalItemContentBg.setLayoutParams(layoutParams1);

                // The image is realWidth wide and 87 dp less tall; with a width of 1080 px at
                // density 3 that is 1080 by 819 px, inset 40 dp on the left and 22 dp from the
                // top.
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(realWidth,
                        realWidth - DensityUtil.dip2px(87));
                layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.myVoiceLocalItemLine);
                layoutParams2.setMargins(DensityUtil.dip2px(40), DensityUtil.dip2px(22)
                        , DensityUtil.dip2px(25), 0);
                myVoiceLocalItemImage.setLayoutParams(layoutParams2);

                // The line is 1 dp wide and realWidth plus 41 dp tall (1203 px for 1080 px at
                // density 3), and the two views above are positioned with RIGHT_OF against it.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(1),
                        realWidth + DensityUtil.dip2px(41));
                layoutParams.leftMargin = DensityUtil.dip2px(24);

                myVoiceLocalItemLine.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Reloads the whole list from the database whenever "broadcast_new_native_record" arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    private void showDeleteNativeDialog(final QTSong song) {
        final QTConfirmDialog mConfirmDialog = new QTConfirmDialog(getActivity(), "删除",
                "是否删除亲子秀？");
        mConfirmDialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                // The database row and audio file are removed first; mSongs.remove then matches
                // the song with equals, and the empty view is updated from the new size.
                delete(song);
                mSongs.remove(song);
                mAdapter.notifyDataSetChangedHF();
                mConfirmDialog.dismiss();
                if (mSongs.size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLl.setVisibility(View.GONE);
                }
                // After every delete the player's queue is replaced with an empty list, so a queue
                // built from the old list is dropped.
                QTApplication.PLAYER_MANAGER.setSongs(new ArrayList<QTSong>());
            }
        });
        mConfirmDialog.show();
    }

    /**
     * Deletes the database row first and then the audio file at getSongFileUrl if it exists; any
     * exception is logged and swallowed, so a failure in deleteSong also skips the file removal.
     */
    private void delete(QTSong song) {
        try {
            QTDbManager.getInstance().deleteSong(song.getSongId());

            File file = new File(song.getSongFileUrl());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建列表页尾
     */
    public View createFooterView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Full width with wrapped height, with the activity background colour behind the centred
        // text.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.setBackgroundColor(context.getResources().getColor(R.color.activity_background));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setTextColor(context.getResources().getColor(R.color.black_6f6f6f));
        // The size is set in px because getDimension already returns pixels; the default sp unit
        // would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_28));
        textView.setText(context.getResources().getString(R.string.no_more));
        textView.setPadding(0, DensityUtil.dip2px(20), 0, DensityUtil.dip2px(80));
        textView.setGravity(Gravity.CENTER);

        // Puts the ic_no_more icon to the right of the text, 2 dp away.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_more, 0);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(2));

        frameLayout.addView(textView);
        return frameLayout;
    }

    /**
     * State shared across the upload callbacks: uploadRecord sets mUploadSong and
     * onGetTokenSuccess sets mQiNiuToken, and later callbacks read both. A second uploadRecord
     * overwrites mUploadSong.
     */
    private QTRecordUploadPresenter mPresenter;
    private QTSong mUploadSong;
    private String mQiNiuToken;

    private void uploadRecord(final QTSong song) {
        File recordFile = new File(song.getSongFileUrl());
        File picFile = new File(song.getSongImg());
        if (!URLUtil.isHttpsUrl(song.getSongFileUrl()) && !URLUtil.isHttpUrl(song.getSongFileUrl())
                && !recordFile.exists()) {
            Toast.makeText(x.app(), "录音文件不存在", Toast.LENGTH_SHORT).show();
        } else if (!picFile.exists()) {
            Toast.makeText(x.app(), "照片文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            // 上传文件
            song.setCreateTime(HelpTools.formatData("yyyy-MM-dd HH:mm:ss"));
            // The callbacks carry no song, so it is kept here, stamped with the current time just
            // above; the token callbacks continue the chain.
            mUploadSong = song;
            mPresenter.getToken();
        }
    }

    @Override
    public void onGetTokenStart() {
        // Builds a transparent popup holding the round progress bar and centres it over the
        // activity's decor view.
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setAnimationStyle(R.style.popwin_anim_alpha_style);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_round_progress, null);
        progressBar = (RoundProgressBar) view.findViewById(R.id.recordUploadProgress);
        progressBar.setRoundWidth(DensityUtil.dip2px(3));
        progressBar.setCricleProgressColor(getResources().getColor(R.color.pink));
        progressBar.setCricleColor(Color.WHITE);
        progressBar.setTextColor(Color.WHITE);
        progressBar.setTextSize(40);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    @Override
    public void onGetTokenSuccess(String token) {
        // The callback can arrive after the fragment has detached; returning early keeps
        // getActivity-based work from running.
        if (getActivity() == null || isRemoving()) {
            return;
        }
        mQiNiuToken = token;
        // The image is uploaded first, and its resulting key is passed on to uploadAudio in
        // onUploadImgSuccess.
        mPresenter.uploadImg(mQiNiuToken, mUploadSong.getSongImg());
    }

    @Override
    public void onGetTokenFail(String desc) {
        if (getActivity() == null || isRemoving()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Toast.makeText(x.app(), desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadImgStart() {

    }

    @Override
    public void onUploadImgProgress(double percent) {
        if (getActivity() == null || isRemoving()) {
            return;
        }
        // The image fills the first 30 percent of the ring: percent 0.5 gives 15, and percent 1.0
        // gives 30.
        progressBar.setProgress((long) (100 * percent * (float) 0.3));
        progressBar.setMax(100);
    }

    @Override
    public void onUploadImgSuccess(String key) {
        if (getActivity() == null || isRemoving()) {
            return;
        }
        // The audio upload gets the token, the current user's long id, the stored song and the
        // image key.
        mPresenter.uploadAudio(mQiNiuToken, HelpTools.getUser().getUserLongId(), mUploadSong, key);
    }

    @Override
    public void onUploadImgFail(String desc) {
        if (getActivity() == null || isRemoving()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Toast.makeText(x.app(), desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadAudioStart() {
    }

    @Override
    public void onUploadAudioSuccess() {
        // Task 7 is recorded and the local copy is deleted before the detached check, so both
        // happen even when the fragment is gone.
        new QTUserTaskPresenter().addNewTask(7);
        delete(mUploadSong);
        if (getActivity() == null || isRemoving()) {
            return;
        }

        Toast.makeText(x.app(), "文件上传成功", Toast.LENGTH_SHORT).show();

        // mUploadSong is the same object that was taken from mSongs in uploadRecord, so remove
        // finds it and the row disappears without a reload.
        mSongs.remove(mUploadSong);
        mAdapter.notifyDataSetChangedHF();

        // Clears taskId in memory on the remaining songs; the database clear below only runs when
        // the uploaded song had a task.
        for (QTSong song : mSongs) {
            song.setTaskId(0);
        }

        // Notifies receivers of "broadcast_new_web_record"; this fragment listens only for the
        // native action.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("broadcast_new_web_record"));

        if (mSongs.size() == 0) {
            mEmptyLl.setVisibility(View.VISIBLE);
        } else {
            mEmptyLl.setVisibility(View.GONE);
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // mUploadSong was removed from mSongs before the loop, so its taskId is not reset, and a
        // value above 0 still opens today's task screen with its id and day.
        if (mUploadSong.getTaskId() > 0) {
            Intent intent = new Intent(getActivity(), QTTaskTodayActivity.class);
            intent.putExtra("task_id", mUploadSong.getTaskId());
            intent.putExtra("task_day", mUploadSong.getTaskDay());
            intent.putExtra("is_listen", false);
            startActivity(intent);

            // 完成发布任务后清除歌曲的taskId
            QTDbManager.getInstance().removeSongTaskId();
        }
    }

    @Override
    public void onUploadAudioProgress(double percent) {
        // The audio fills the rest of the ring from 30 to 100: percent 0.5 gives 30 + 35 = 65, and
        // percent 1.0 gives 100.
        progressBar.setProgress(30 + (long) (100 * percent * (float) 0.7));
        progressBar.setMax(100);
    }

    /**
     * Closes the popup and shows the reason, as the image failure does.
     */
    @Override
    public void onUploadAudioFail(String desc) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Toast.makeText(x.app(), desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadFinish() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onViewCreated, so no more reloads are triggered once the
        // fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }
}
