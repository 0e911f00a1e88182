/*
 * Shows a paged list of songs similar to the song passed in the intent, and plays one when it is
 * tapped. Pages come straight from QTHttpUtils, are parsed by GSonHelper, and go into mSongs,
 * which the inner adapter binds; page 1 replaces the list and later pages append. Each row shows
 * the cover, name, time and uploader, plus a downloaded icon looked up in the local database.
 */
package com.fendevel.qmtt.main.activity.player;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_player_similar)
public class QTSimilarSongActivity extends QTBaseActivity implements OnLoadMoreListener {
    private RecyclerAdapterWithHF mAdapter;
    private final ArrayList<QTSong> mSongs = new ArrayList<>();

    /**
     * Last page that loaded successfully. loadMore asks for the page after it.
     */
    private int mPageNo;
    private QTSong mSong;

    @ViewInject(R.id.similar_head)
    private QTHeadView mHead;
    @ViewInject(R.id.recycler_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.recycler_pcf)
    private PtrClassicFrameLayout mRefreshPcf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mSong = getIntent().getParcelableExtra("intent_song");
        mHead.setTitleText(mSong.getSongName());

        MyAdapter adapter = new MyAdapter(mSongs);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        mRefreshPcf.setOnLoadMoreListener(this);
        // Load-more starts disabled, and this file never turns it on, so only refreshes trigger
        // requests.
        mRefreshPcf.setLoadMoreEnable(false);
        mRefreshPcf.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getOtherSongs(1);
            }
        });

        // After 200 ms shows the refresh indicator and also requests page 1 directly.
        mRefreshPcf.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshPcf.autoRefresh(false);
                getOtherSongs(1);
            }
        }, 200);
    }

    private void getOtherSongs(final int pageNo) {
        // The pageNo parameter is final so the callback can decide whether to reset the list. The
        // request is keyed by the song's user id and book id, not its song id.
        QTHttpUtils.getSimilarSongs(mSong.getUserId(), mSong.getBookId().intValue(), pageNo, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.net_error));
            }

            @Override
            public void onAfter(int id) {
                mRefreshPcf.refreshComplete();
                if (mRefreshPcf.isLoadingMore()) {
                    mRefreshPcf.loadMoreComplete(true);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTSong>> resultData = GSonHelper.json2SongEntity(response, -1L, "");
                // Any state other than 1 counts as failure, and the response's own description is
                // shown in the head.
                if (resultData.getState() != 1) {
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, resultData.getDescription());
                } else {
                    // Page 1 clears the list before adding. mPageNo only changes on success, so a
                    // failed page is requested again by the next load-more.
                    if (pageNo == 1) {
                        mSongs.clear();
                    }
                    mPageNo = pageNo;
                    mSongs.addAll(resultData.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void loadMore() {
        getOtherSongs(mPageNo + 1);
    }

    private class MyAdapter extends QTBaseRecyclerAdapter<QTSong> {
        MyAdapter(ArrayList<QTSong> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final QTSong data) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.imgSdv.setImageURI(data.getMiddleImg());
            holder.nameTv.setImageText(data.getSongName());
            holder.descTv.setText(data.getFormatTime() + "  " + data.getUser().getShowName());

            //已下载
            if (QTDbManager.getInstance().isSongDownloaded(data.getSongId())) {
                holder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                holder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole current list and the tapped song to MusicUtils.playSong.
                    MusicUtils.playSong(QTSimilarSongActivity.this, mSongs, data);
                }
            });
        }

        class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            SimpleDraweeView imgSdv;
            QTFaceView nameTv;
            TextView descTv;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (QTFaceView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }
}
