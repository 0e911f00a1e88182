/*
 * Abstract base for a paged, pull-to-refresh list of users tied to one ranking playlist.
 * onViewCreated reads the playlist from "intent_storelist" and feeds mUsers to a RecyclerView
 * through a header/footer wrapper adapter, then asks the subclass for page 1. Pull-to-refresh
 * calls getData(1) and load-more calls getData(mPageNo + 1). The subclass fills mUsers, updates
 * mPageNo, notifies mAdapter and ends the refresh or load-more state, as QTRankUserFragment does.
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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.user.QTUser;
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
 * 排行榜用户列表
 */
@ContentView(R.layout.fragment_refresh_view)
public abstract class QTRankUserBaseFragment extends QTBaseFragment implements OnLoadMoreListener {

    @ViewInject(R.id.refresh_pfl)
    protected PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_loading_view)
    protected LoadingView mLoadingView;

    /**
     * Shared by reference with the subclass and the inner adapter; the adapter reads it directly,
     * so changes appear once mAdapter is notified.
     */
    protected final List<QTUser> mUsers = new ArrayList<>();
    /**
     * Last page loaded successfully, 0 before any load; loadMore requests the page after it.
     */
    protected int mPageNo;

    protected QTMusicRank mList;
    /**
     * Wraps MyAdapter so the refresh layout can attach its footer; subclasses notify through this
     * wrapper.
     */
    protected RecyclerAdapterWithHF mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mList = getArguments().getParcelable("intent_storelist");

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        MyAdapter adapter = new MyAdapter(getActivity(), mUsers);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        // The footer shows load-more progress; load more starts enabled, and later
        // loadMoreComplete calls pass whether more items remain.
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setLoadMoreEnable(true);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1; the subclass clears mUsers when page 1 arrives.
                getData(1);
            }
        });

        // First load on view creation, before any user interaction.
        getData(1);
    }

    @Override
    public void loadMore() {
        // E.g. after pages 1 and 2 have loaded, mPageNo is 2 and this requests page 3.
        getData(mPageNo + 1);
    }

    /**
     * Implementations fetch the given 1-based page and update mUsers, mPageNo and the refresh
     * layout.
     */
    protected abstract void getData(int pageNo);

    /**
     * Binds each QTUser to an item_song_similar row with avatar, name and counts; tapping a row
     * opens that user's home page.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<QTUser> users;

        public MyAdapter(Context context, List<QTUser> users) {
            this.context = context;
            this.users = users;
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
            final QTUser user = users.get(position);
            viewHolder.imgSdv.setImageURI(user.getAvatar());
            // Reapplied on every bind; setRoundAsCircle makes the avatar a circle, so the 5f
            // corner radius does not shape it.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            viewHolder.imgSdv.getHierarchy().setRoundingParams(roundingParams);
            viewHolder.nameTv.setImageText(user.getShowName());
            // E.g. songCount 12 and followerCount 340 give "亲子秀 12  粉丝 340".
            viewHolder.descTv.setText("亲子秀 " + user.getSongCount() + "  粉丝 " + user.getFollowerCount());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The final user captured here is the one bound at this position when the row
                    // was bound.
                    MusicUtils.toHomePageActivity(context, user);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Extends the wrapper's holder type so rows can live inside RecyclerAdapterWithHF.
         */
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
