/*
 * Shows the downloads still in progress as a list and lets the user pause or resume them one at a
 * time or all together. The downloading list is copied from DownloadManager.INSTANCE into
 * mInfoArr, the same list object the adapter reads. Each bind calls updateViewHolder, which hands
 * that row's holder to the manager, so the holder callbacks (onWaiting, onLoading, onError and the
 * rest) redraw the row as the download moves. The list is reloaded from the manager when the view
 * is created, when a download-success SongEvent arrives and when the batch screen returns.
 * EventBus registration happens in onViewCreated and is undone in onDestroy.
 */
package com.fendevel.qmtt.core.fragment.folder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.download.DownloadState;
import com.fendevel.qmtt.manager.downloads.DownloadManager;
import com.fendevel.qmtt.manager.downloads.DownloadViewHolder;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.widget.face.FaceTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文件下载 - 正在下载的歌曲列表
 */
@ContentView(R.layout.fragment_folder_download_songs)
public class FolderDownloadingFragment extends BaseFragment {
    @ViewInject(value = R.id.download_data_rv)
    private RecyclerView mDataRv;
    @ViewInject(value = R.id.download_empty_layout)
    private View mEmptyView;
    @ViewInject(value = R.id.download_play_tv)
    private TextView mStartTv;
    @ViewInject(value = R.id.download_manage_tv)
    private TextView mManageTv;

    /**
     * True means the header button will stop everything and shows the pause icon. It starts true
     * and flips only when stopAllDownload or startAllDownload returns without throwing.
     */
    private boolean mIsAllDownload = true;

    private MyAdapter mAdapter;
    private DownloadManager mDownloadManager;
    /**
     * The adapter keeps a reference to this same list, so every reload clears it and refills it in
     * place. Assigning a new list here would leave the adapter showing stale rows.
     */
    private final List<DownloadInfo> mInfoArr = new ArrayList<>(); // downloadInfo

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again while the fragment is still alive, but unregistering happens
        // only in onDestroy. EventBus throws if the same subscriber is registered twice, which
        // this check prevents.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // 下载管理类
        mDownloadManager = DownloadManager.INSTANCE;
        // Clears first because a recreated view would otherwise add the manager's entries on top
        // of the ones left from the previous view.
        mInfoArr.clear();
        mInfoArr.addAll(mDownloadManager.getDownloadingList());
        mEmptyView.setVisibility(mInfoArr.size() == 0 ? View.VISIBLE : View.GONE); // 设置空视图
        mAdapter = new MyAdapter(getActivity(), mInfoArr);
        mDataRv.setAdapter(mAdapter);

        // Puts the number of entries into the button label; with 3 downloads the format string is
        // filled with "3".
        mStartTv.setText(String.format(getResources().getString(R.string.download_start_all), String.valueOf(mInfoArr.size())));

        // Must come after setAdapter above, because refreshDownloadState calls
        // notifyDataSetChanged on mAdapter.
        refreshDownloadState();
    }

    @Event(value = R.id.download_manage_tv)
    private void onManagerClick(View view) {
        Intent i = new Intent(getActivity(), FolderSongsBatchActivity.class);
        // Tells the batch screen to work on the downloading list; the request code 0 is never
        // checked in onActivityResult.
        i.putExtra("key", FolderSongsBatchActivity.FOLDER_DOWNLOADING);
        startActivityForResult(i, 0);
    }

    @Event(value = R.id.download_play_tv)
    private void onStateClick(View view) {
        // If the stop-all or start-all call throws, the flag keeps its old value but the icon and
        // list are still refreshed.
        try {
            if (mIsAllDownload) {
                DownloadManager.INSTANCE.stopAllDownload();
            } else {
                DownloadManager.INSTANCE.startAllDownload();
            }
            mIsAllDownload = !mIsAllDownload;
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshDownloadState();
    }

    /**
     * 刷新全部开始按钮的图标并刷新列表
     */
    private void refreshDownloadState() {
        // The icon shows the action the next tap will take: pause while everything is running,
        // play after a stop-all.
        if (mIsAllDownload) {
            mStartTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
        } else {
            mStartTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
        // Rebinding every row also runs updateViewHolder for each row, so the manager's callbacks
        // follow the current holders.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Only a download success triggers a reload of the list, the empty view, the count label
        // and the icon; other event types are ignored.
        switch (event.getEventType()) {
            case SongEvent.EVENT_DOWNLOAD_SUCCESS:
                mInfoArr.clear();
                mInfoArr.addAll(mDownloadManager.getDownloadingList());
                mEmptyView.setVisibility(mInfoArr.size() == 0 ? View.VISIBLE : View.GONE); // 设置空视图

                mStartTv.setText(String.format(getResources().getString(R.string.download_start_all), String.valueOf(mInfoArr.size())));
                refreshDownloadState();
                break;

            default:
                break;
        }
    }

    /**
     * 点击对下载状态的进行控制
     */
    private void toggleEvent(final DownloadInfo downloadInfo, final DownloadViewHolder viewHolder) {
        // 按照downloadInfo的状态 对下载的状态反转
        DownloadState state = downloadInfo.getEnumState();
        // Running or queued downloads are stopped, and failed or paused ones are restarted with
        // their stored parameters. Any other state does nothing.
        switch (state) {
            case WAITING:
            case STARTED: {
                mDownloadManager.stopDownload(downloadInfo);
            }
            break;
            case ERROR:
            case STOPPED: {
                try {
                    // The holder is passed along so the restarted download reports its progress to
                    // this row. A DbException is printed and swallowed, and the row keeps its
                    // current state.
                    mDownloadManager.startDownload(
                            downloadInfo.getUrl(),
                            downloadInfo.getSongId(),
                            downloadInfo.getLabel(),
                            downloadInfo.getFileLength(),
                            downloadInfo.getCategoryId(),
                            downloadInfo.getUser(),
                            0,
                            downloadInfo.isAutoResume(),
                            viewHolder
                    );
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads no matter what requestCode or resultCode came back, so any change made on the
        // batch screen is picked up.
        mInfoArr.clear();
        mInfoArr.addAll(mDownloadManager.getDownloadingList());

        mStartTv.setText(String.format(getResources().getString(R.string.download_start_all), String.valueOf(mInfoArr.size())));

        mEmptyView.setVisibility(mInfoArr.size() == 0 ? View.VISIBLE : View.GONE);

        refreshDownloadState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新下载进度
     */
    private void refreshProgress(MyViewHolder viewHolder, DownloadInfo downloadInfo) {
        // onLoading passes the holder's inherited downloadInfo, which can be null before a bind.
        if (viewHolder == null || downloadInfo == null) return;
        long fileSize = downloadInfo.getFileLength();
        long curProgress = downloadInfo.getProgress();
        viewHolder.progressPb.setProgress(downloadInfo.getDownloadRate(curProgress));

        viewHolder.llNameTv.setText(downloadInfo.getLabel());
        viewHolder.rlNameTv.setText(downloadInfo.getLabel());

        viewHolder.sizeTv.setText(FileUtils.formatSize(curProgress) + "/" + FileUtils.formatSize(fileSize));

        // The sizeTv tag holds the byte count from the previous refresh, and the speedTv tag holds
        // that refresh's time in milliseconds. Speed is the bytes gained divided by the seconds
        // elapsed. For example, going from 1,000,000 to 1,500,000 bytes over 2 s gives 250,000 per
        // second.
        long lastLength = (viewHolder.sizeTv.getTag() == null ? 0 : (Long) viewHolder.sizeTv.getTag());
        long _size = curProgress - lastLength;
        viewHolder.sizeTv.setTag(curProgress);

        // 时差（秒），没有上次时间时默认 1000
        int _timeSec = 1000;
        if (viewHolder.speedTv.getTag() != null)
            // 时差 秒
            _timeSec = (int) ((System.currentTimeMillis() - Long.valueOf(viewHolder.speedTv.getTag().toString())) / 1000);
        if (_timeSec <= 0) _timeSec = 1; // 最少为1秒

        // 附上最后时间
        viewHolder.speedTv.setTag(System.currentTimeMillis());
        // 更新下载速度
        viewHolder.speedTv.setText(FileUtils.formatSize((_size < 0 ? 0 : _size / _timeSec)) + "/s");
    }

    /**
     * Reads mInfoArr directly, so any change to that list needs a notify call before the
     * RecyclerView sees it.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private final List<DownloadInfo> infos; // 下载信息

        private MyAdapter(Context context, List<DownloadInfo> infos) {
            this.inflater = LayoutInflater.from(context);
            this.infos = infos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.item_downloading, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DownloadInfo downloadInfo = infos.get(position);

            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // 变更 downloadInfo和viewHolder绑定
            mDownloadManager.updateViewHolder(downloadInfo, viewHolder);

            refreshProgress(viewHolder, downloadInfo);

            // The listener is set again on every bind so that it captures the download and holder
            // for this position, not for the one the holder showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FolderDownloadingFragment.this.toggleEvent(downloadInfo, viewHolder);

                    // Rebinds all rows after the toggle so the changed state text appears.
                    refreshDownloadState();
                }
            });

            // Only the state text is set here, and only for WAITING, ERROR and STOPPED. Which of
            // the two layouts is visible is left to the holder callbacks.
            switch (downloadInfo.getEnumState()) {
                // 等待中
                case WAITING:
                    viewHolder.stateTv.setText("等待下载");
                    break;
                case ERROR:
                    viewHolder.stateTv.setText("下载失败");
                    break;
                case STOPPED:
                    viewHolder.stateTv.setText("暂停");
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return infos.size();
        }
    }

    /**
     * Holds two alternative layouts: contentRl with the progress bar, speed and size for an active
     * download, and contentLl with the name and state text for every other case. Each callback
     * shows one layout and hides the other.
     */
    private class MyViewHolder extends DownloadViewHolder {
        // 下载开始
        RelativeLayout contentRl; // 正在下载布局
        FaceTextView rlNameTv; // 正在下载名字
        ProgressBar progressPb; // 下载进度
        TextView speedTv; // 下载速度
        TextView sizeTv; // 下载大小

        // 下载非正常状态
        LinearLayout contentLl; // 非正在下载界面
        FaceTextView llNameTv; // 非正在下载名字
        TextView stateTv; // 下载停止状态

        public MyViewHolder(View itemView) {
            super(itemView);

            // 正在下载布局
            contentRl = (RelativeLayout) itemView.findViewById(R.id.downloading_rl);
            rlNameTv = (FaceTextView) itemView.findViewById(R.id.downloading_song_name);
            progressPb = (ProgressBar) itemView.findViewById(R.id.downloading_progress);
            speedTv = (TextView) itemView.findViewById(R.id.downloading_speed);
            sizeTv = (TextView) itemView.findViewById(R.id.downloading_remain_size);

            // 除开下载状态界面
            contentLl = (LinearLayout) itemView.findViewById(R.id.downloading_ll);
            llNameTv = (FaceTextView) itemView.findViewById(R.id.downloading_song_ll_name);
            stateTv = (TextView) itemView.findViewById(R.id.downloading_ll_state);
        }

        @Override
        public void onWaiting() {
            contentLl.setVisibility(View.VISIBLE);
            contentRl.setVisibility(View.GONE);

            stateTv.setText("等待下载");
        }

        @Override
        public void onStarted() {
            contentRl.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.GONE);
        }

        @Override
        public void onLoading(long total, long current) {
            // downloadInfo is the field inherited from DownloadViewHolder, not a field of this
            // class.
            refreshProgress(this, downloadInfo);

            contentRl.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(File result) {
            // Only rebinds the rows; removing the finished entry from mInfoArr happens when the
            // download-success SongEvent triggers a reload.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            contentLl.setVisibility(View.VISIBLE);
            contentRl.setVisibility(View.GONE);

            stateTv.setText("下载失败");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            contentLl.setVisibility(View.VISIBLE);
            contentRl.setVisibility(View.GONE);

            stateTv.setText("暂停");
        }
    }
}
