/*
 * Base for rank song list pages: a RecyclerView inside a pull-to-refresh layout with a load-more
 * footer, all bound to the shared mSongs list. Subclasses implement getData(pageNo), which must
 * fill mSongs, notify mAdapter and record mPageNo. The first load and each pull-to-refresh request
 * page 1, and load-more requests mPageNo + 1. mList and mType come from the fragment arguments for
 * subclasses to use in their requests.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 榜单子界面基类
 */
@ContentView(R.layout.fragment_refresh_view)
public abstract class QTRankSongBaseFragment extends QTBaseFragment implements OnLoadMoreListener {
    @ViewInject(R.id.refresh_pfl)
    protected PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.refresh_loading_view)
    protected LoadingView mLoadingView;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    /**
     * The inner adapter gets this same list instance. Subclasses must change it in place and then
     * call notifyDataSetChangedHF. Being final keeps the adapter's reference valid.
     */
    protected final ArrayList<QTSong> mSongs = new ArrayList<>();
    protected QTMusicRank mList;
    protected RecyclerAdapterWithHF mAdapter;
    /**
     * The last page that loaded successfully. It starts at 0, so a load-more before any success
     * asks for page 1.
     */
    protected int mPageNo;
    protected int mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments bundle must exist. The rank entity read here is used by subclasses to
        // build their requests.
        mList = getArguments().getParcelable("intent_storelist");
        mType = getArguments().getInt("type");

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(getActivity(), mSongs);
        // The header/footer wrapper is what the RecyclerView sees. Refreshes go through
        // notifyDataSetChangedHF on it, not on the inner adapter.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        // 加载更多
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setLoadMoreEnable(true);
        mRefreshPfl.setOnLoadMoreListener(this);

        // 刷新操作
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(1);
            }
        });

        // Initial load, run once the views are injected and wired.
        getData(1);
    }

    protected abstract void getData(int pageNo);

    @Override
    public void loadMore() {
        // For example, after page 2 has loaded this requests page 3. If a load fails, mPageNo
        // stays the same, so the next load-more retries that page.
        getData(mPageNo + 1);
    }


    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<QTSong> songs;

        public MyAdapter(Context context, List<QTSong> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTSong song = songs.get(position);
            viewHolder.imgSdv.setImageURI(song.getMiddleImg());
            viewHolder.nameTv.setImageText(song.getSongName());
            // Shows the formatted time and the uploader's display name. Each song must have a
            // non-null user.
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());

            // 是否下载
            if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // 是否播放
            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_7e8497));
            }

            //歌曲点击监听
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole mSongs list as the play queue with the tapped song. It then
                    // rebinds all rows so the pink highlight moves to that song.
                    MusicUtils.playSong(context, mSongs, song);
                    mAdapter.notifyDataSetChangedHF();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts only songs. The wrapper adds the footer separately.
            return songs.size();
        }

        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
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
