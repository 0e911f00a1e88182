/*
 * Lists downloads still in progress, shows per-row progress and speed, and drives start/stop for
 * each row or for all rows at once. mInfoArr mirrors QTDownloadManager.getDownloadingList(). It is
 * reloaded when the view is created, when ACTION_DOWNLOAD_SUCCESS arrives and when the batch
 * screen returns. Each reload also updates the empty view, the "start all" caption with the count,
 * and the header icon via refreshDownloadState(). Rows are QTDownloadViewHolder subclasses handed
 * to the download manager, whose callbacks switch each row between a progress layout and a
 * status-label layout. refreshProgress works out a rough speed from values it stores in view tags
 * between calls.
 */
package com.fendevel.qmtt.main.fragment.folder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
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
import com.fendevel.qmtt.downloads.QTDownloadManager;
import com.fendevel.qmtt.downloads.QTDownloadViewHolder;
import com.fendevel.qmtt.entity.download.QTDownloadInfo;
import com.fendevel.qmtt.entity.download.QTDownloadState;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.QTBroadcastName;
import com.fendevel.qmtt.main.activity.folder.QTFolderSongsBatchActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.widget.custom.QTFaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_folder_download)
public class QTFolderDownloadingFragment extends QTBaseFragment {

    @ViewInject(R.id.download_play_tv)
    private TextView mStartTv;
    @ViewInject(R.id.download_manage_tv)
    private TextView mManageTv;
    @ViewInject(R.id.download_empty_layout)
    private View mEmptyView;
    @ViewInject(R.id.download_data_rv)
    private RecyclerView mDataRv;

    private QTDownloadManager mDownloadManager;
    private MyAdapter mAdapter;
    /**
     * True when every download is running or queued; it decides whether the header click stops or
     * starts everything. refreshDownloadState() recomputes it.
     */
    private boolean mIsAllDownload = true;
    /**
     * Final and passed by reference to MyAdapter, so reloads clear and refill this instance.
     */
    private final List<QTDownloadInfo> mInfoArr = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mDownloadManager = QTDownloadManager.getInstance();
        mInfoArr.clear();

        mInfoArr.addAll(mDownloadManager.getDownloadingList());
        // The empty layout is visible only when nothing is downloading.
        mEmptyView.setVisibility(mInfoArr.size() == 0 ? View.VISIBLE : View.GONE);

        mAdapter = new MyAdapter(getActivity(), mInfoArr);
        mDataRv.setAdapter(mAdapter);
        // The caption format string receives the count as a String, e.g. "3" for three entries.
        mStartTv.setText(String.format(getResources().getString(R.string.download_start_all), String.valueOf(mInfoArr.size())));

        registerBroadcast();
        refreshDownloadState();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver can fire after the fragment has left its activity; getResources() below
            // needs an attached fragment, so it bails out then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            String action = intent.getAction();

            if (action.equals(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS)) {
                mInfoArr.clear();
                mInfoArr.addAll(mDownloadManager.getDownloadingList());

                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(mInfoArr.size() == 0 ? View.VISIBLE : View.GONE);
                mStartTv.setText(String.format(getResources().getString(R.string.download_start_all), String.valueOf(mInfoArr.size())));

                refreshDownloadState();
            }
        }
    };

    @Event(R.id.download_manage_tv)
    private void onManagerClick(View view) {
        Intent intent = new Intent(getActivity(), QTFolderSongsBatchActivity.class);
        intent.putExtra("key", 2);
        startActivityForResult(intent, 0);
    }

    @Event(R.id.download_play_tv)
    private void onStateClick(View view) {
        try {
            // Uses the flag from the last refresh: if all are running or waiting, stop all;
            // otherwise start all. Exceptions are printed and swallowed, and the icon is
            // recomputed either way.
            if (mIsAllDownload) {
                QTDownloadManager.getInstance().stopAllDownload();
            } else {
                QTDownloadManager.getInstance().startAllDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshDownloadState();
    }

    /**
     * Asks the manager directly rather than using mInfoArr. An empty list counts as not all
     * downloading, and one entry outside STARTED or WAITING clears the flag. For example,
     * [STARTED, STOPPED] gives false, so the play icon shows and the next click starts all.
     */
    private void refreshDownloadState() {
        List<QTDownloadInfo> downloadInfoArr = QTDownloadManager.getInstance().getDownloadingList();

        mIsAllDownload = true;
        if (downloadInfoArr.size() == 0) {
            mIsAllDownload = false;
        }

        for (QTDownloadInfo info : downloadInfoArr) {
            if (info.getEnumState().value() != QTDownloadState.STARTED.value()
                    && info.getEnumState().value() != QTDownloadState.WAITING.value()) {
                mIsAllDownload = false;
                break;
            }
        }

        if (mIsAllDownload) {
            mStartTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
        } else {
            mStartTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    /**
     * Per-row toggle: running or queued downloads are stopped, failed or stopped ones are
     * restarted, and any other state is ignored.
     */
    private void toggleEvent(QTDownloadInfo downloadInfo, QTDownloadViewHolder viewHolder) {
        QTDownloadState state = downloadInfo.getEnumState();

        switch (state) {
            case WAITING:
            case STARTED:
                mDownloadManager.stopDownload(downloadInfo);
                break;
            case ERROR:
            case STOPPED:
                try {
                    // Restarts with the info's own URL, ids, label, length, user and auto-resume
                    // flag, passing the row's holder so progress callbacks reach this row. A
                    // DbException is printed and the row stays as it was.
                    mDownloadManager.startDownload(
                            downloadInfo.getUrl(),
                            downloadInfo.getSongId(),
                            downloadInfo.getLabel(),
                            downloadInfo.getFileLength(),
                            downloadInfo.getCategoryId(),
                            downloadInfo.getUser(),
                            0,
                            downloadInfo.isAutoResume(),
                            viewHolder);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after the batch screen returns, whatever the result code, then refreshes
        // caption, empty view, rows and icon.
        mInfoArr.clear();
        mInfoArr.addAll(mDownloadManager.getDownloadingList());

        mStartTv.setText(String.format(getResources().getString(R.string.download_start_all), String.valueOf(mInfoArr.size())));
        mEmptyView.setVisibility(mInfoArr.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();

        refreshDownloadState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * Binds QTDownloadInfo entries from the shared list to MyViewHolder rows.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private final List<QTDownloadInfo> infos;

        private MyAdapter(Context context, List<QTDownloadInfo> infos) {
            this.inflater = LayoutInflater.from(context);
            this.infos = infos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder viewHolder = new MyViewHolder(inflater.inflate(R.layout.item_downloading, parent, false));
            // Holders are not recycled, so the progress tags on sizeTv and speedTv stay with one
            // row instead of leaking another download's numbers into the speed sum.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final QTDownloadInfo downloadInfo = infos.get(position);
            final MyViewHolder viewHolder = (MyViewHolder) holder;

            // Hands this info and holder to the download manager, then fills progress immediately
            // instead of waiting for the next callback.
            QTDownloadManager.getInstance().updateViewHolder(downloadInfo, viewHolder);
            refreshProgress(viewHolder, downloadInfo);

            // 安装点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleEvent(downloadInfo, viewHolder);
                    // Recomputes the header icon after any single-row change.
                    refreshDownloadState();
                }
            });

            // Sets the status label for queued, failed and stopped entries; STARTED sets none
            // here.
            switch (downloadInfo.getEnumState()) {
                case WAITING:
                    viewHolder.stateTv.setText("等待下载");
                    break;
                case ERROR:
                    viewHolder.stateTv.setText("下载失败");
                    break;
                case STOPPED:
                    viewHolder.stateTv.setText("暂停");
                    break;
                case STARTED:
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return infos.size();
        }
    }

    /**
     * Holds two alternative layouts: contentRl with name, progress, speed and size for active
     * downloads, and contentLl with name and status label for queued, failed or cancelled ones.
     * The callbacks below show one and hide the other.
     */
    private class MyViewHolder extends QTDownloadViewHolder {

        RelativeLayout contentRl;
        QTFaceView rlNameTv;
        ProgressBar progressPb;
        TextView speedTv;
        TextView sizeTv;
        LinearLayout contentLl;
        QTFaceView llNameTv;
        TextView stateTv;

        public MyViewHolder(View itemView) {
            super(itemView);

            contentRl = (RelativeLayout) itemView.findViewById(R.id.downloading_rl);
            rlNameTv = (QTFaceView) itemView.findViewById(R.id.downloading_song_name);
            progressPb = (ProgressBar) itemView.findViewById(R.id.downloading_progress);
            speedTv = (TextView) itemView.findViewById(R.id.downloading_speed);
            sizeTv = (TextView) itemView.findViewById(R.id.downloading_remain_size);

            contentLl = (LinearLayout) itemView.findViewById(R.id.downloading_ll);
            llNameTv = (QTFaceView) itemView.findViewById(R.id.downloading_song_ll_name);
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
            // Uses the holder's own downloadInfo, so progress and speed update on each loading
            // tick.
            refreshProgress(this, downloadInfo);
            contentRl.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(File result) {
            // Only rebinds with the current mInfoArr; the finished entry leaves the list when the
            // success broadcast reloads it.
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

    /**
     * Does nothing if either argument is null. Fills the progress bar, both name views and a
     * "done/total" size text, then estimates speed from the previous call's values kept in view
     * tags.
     */
    private void refreshProgress(MyViewHolder viewHolder, QTDownloadInfo downloadInfo) {
        if (viewHolder == null || downloadInfo == null) {
            return;
        }

        long fileSize = downloadInfo.getFileLength();
        long curProgress = downloadInfo.getProgress();
        // The bar value comes from QTDownloadInfo.getDownloadRate for the current byte count.
        viewHolder.progressPb.setProgress(downloadInfo.getDownloadRate(curProgress));
        viewHolder.llNameTv.setText(downloadInfo.getLabel());
        viewHolder.rlNameTv.setText(downloadInfo.getLabel());
        viewHolder.sizeTv.setText(HelpTools.formatSize(curProgress) + "/" + HelpTools.formatSize(fileSize));

        // 下载速度
        long lastLength = (Long) (viewHolder.sizeTv.getTag() == null ? Long.valueOf(0L) : viewHolder.sizeTv.getTag());
        // The byte delta since the last call; on the first call the stored value is 0, so the
        // delta is the whole progress so far.
        long sizeDelta = curProgress - lastLength;
        viewHolder.sizeTv.setTag(curProgress);
        // With no earlier timestamp the divisor is 1000, so a first call with 500000 bytes done
        // shows 500000 / 1000 = 500 bytes per second.
        int timeSeconds = 1000;
        if (viewHolder.speedTv.getTag() != null) {
            // Whole seconds since the last call, truncated by integer division; e.g. 2500 ms gives
            // 2, so a 1000000-byte delta shows 500000 per second.
            timeSeconds = (int) ((System.currentTimeMillis() - Long.valueOf(viewHolder.speedTv.getTag().toString())) / 1000);
        }
        // Calls less than a second apart truncate to 0; forcing 1 avoids division by zero and
        // treats the delta as one second's worth.
        if (timeSeconds <= 0) {
            timeSeconds = 1;
        }
        viewHolder.speedTv.setTag(System.currentTimeMillis());
        // A negative delta, as when progress goes back after a restart, shows as 0 per second.
        viewHolder.speedTv.setText(HelpTools.formatSize(sizeDelta < 0 ? 0 : sizeDelta / timeSeconds) + "/s");
    }
}
