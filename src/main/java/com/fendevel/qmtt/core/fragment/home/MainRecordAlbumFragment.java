/*
 * Shows a paged, pull-to-refresh list of albums and opens a detail fragment when one is tapped.
 * Refresh and load-more gestures on the SmartRefreshLayout call AlbumViewModel. Its LiveData
 * reports START, SUCCESS, ERROR and FINISH states back to onChanged, which fills the shared
 * mAlbums list and notifies the adapter. mPageNo counts the pages received: onRefresh resets it
 * and onChanged advances it, so the next request is always mPageNo + 1. A tapped row does not
 * navigate by itself but passes a new fragment to the activity-scoped MainHomeViewModel.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.fragment.album.AlbumRecordFragment;
import com.fendevel.qmtt.core.model.AlbumViewModel;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页 ---> 录制 ---> 专辑
 */
@ContentView(R.layout.fragment_refresh_view)
public class MainRecordAlbumFragment extends BaseLazyFragment implements OnRefreshListener,
        OnLoadMoreListener, Observer<ResultData<List<Album>>>, LoadingView.OnReload {

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    /**
     * Owned by this fragment and handed by reference to MyAdapter, so changes made here appear
     * once notifyDataSetChanged is called.
     */
    private final List<Album> mAlbums = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Number of pages received since the last refresh; 0 means the next SUCCESS starts a fresh
     * list.
     */
    private int mPageNo;
    private MainHomeViewModel mViewModel;
    private AlbumViewModel mAlbumViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        // Scoped to this fragment and observed with this fragment as both lifecycle owner and
        // observer, so results land in onChanged.
        mAlbumViewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        mAlbumViewModel.getAlbums().observe(this, this);

        // Taken from the activity rather than this fragment, so the fragment set on a tap reaches
        // an instance shared with the host activity.
        mViewModel = ViewModelProviders.of(getActivity()).get(MainHomeViewModel.class);

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(getActivity(), mAlbums);
        mDataRv.setAdapter(mAdapter);

        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.setOnLoadMoreListener(this);
        // Triggers onRefresh, which makes the first request for page 1; nothing else in this class
        // starts the initial load.
        mRefreshSrl.autoRefresh();

        // The -180 is in dp and is converted to pixels for the screen density before it is
        // applied.
        mLoadingLl.setTopMargin(DensityUtil.dip2px(-180));
        mLoadingLl.setOnReload(this);
    }

    @Override
    protected void onFirstUserVisible() {
    }


    @Override
    public void onChanged(@Nullable ResultData<List<Album>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The full-size loading indicator is shown only over an empty list; once albums
                // are shown, progress is left to the refresh header or footer.
                if (mAlbums.size() == 0) mLoadingLl.showLoading();
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // first page after a refresh replaces the old list
                if (mPageNo == 0) mAlbums.clear();
                mAlbums.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();

                // Turns off further load-more once the list holds as many albums as the reported
                // total, e.g. 20 held against a total of 20.
                mRefreshSrl.setNoMoreData(mAlbums.size() >= listResultData.getTotalCount());

                // Advanced only on success, so after a failure the next load-more asks for the
                // same page number again.
                mPageNo++;
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case FINISH:
                // Both are finished because FINISH does not say which gesture started the request.
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh();
                break;
        }
    }


    @Override
    public void reload() {
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mAlbumViewModel.loadRecordAlbums(mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting before the request makes onChanged clear the list when page 1 arrives. For
        // example, refresh asks for page 1, success sets mPageNo to 1, and the next load-more asks
        // for page 2.
        mPageNo = 0;
        mAlbumViewModel.loadRecordAlbums(mPageNo + 1);
    }

    private class MyAdapter extends RecyclerView.Adapter {

        /**
         * The same list instance as the fragment's mAlbums, not a copy.
         */
        private final List<Album> albums;
        private final Context context;

        public MyAdapter(Context context, List<Album> albums) {
            this.albums = albums;
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate
                    (R.layout.item_album_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Album album = albums.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.albumImgNiv.setImageURI(album.getAlbumImg());
            // The episode count with a fixed suffix string appended.
            viewHolder.albumCountTv.setText(album.getAlbumSongFilesNum() + "集");
            viewHolder.albumNameTv.setText(album.getAlbumName());
            if (TextUtils.isEmpty(album.getAlbumDesc())) {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not a
                // description exists.
                viewHolder.albumDescTv.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.albumDescTv.setText("简介：" + album.getDescription());
                viewHolder.albumDescTv.setVisibility(View.VISIBLE);
            }
            viewHolder.tagIV.setVisibility(album.isVip() ? View.VISIBLE : View.GONE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlbumRecordFragment fragment = new AlbumRecordFragment();
                    Bundle bundle = new Bundle();
                    // The tapped album travels as a Parcelable argument under the key
                    // "intent_album".
                    bundle.putParcelable("intent_album", album);
                    fragment.setArguments(bundle);
                    // The new fragment is not shown from here; it is handed to the shared view
                    // model for whatever observes it.
                    mViewModel.setFragment(fragment);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {

            NetImageView albumImgNiv;
            TextView albumNameTv;
            TextView albumDescTv;
            TextView albumCountTv;
            ImageView tagIV;

            public MyViewHolder(View itemView) {
                super(itemView);
                albumImgNiv = (NetImageView) itemView.findViewById(R.id.album_record_img_niv);
                albumCountTv = (TextView) itemView.findViewById(R.id.album_record_count_tv);
                albumNameTv = (TextView) itemView.findViewById(R.id.album_record_name_tv);
                albumDescTv = (TextView) itemView.findViewById(R.id.album_record_desc_tv);
                tagIV = (ImageView) itemView.findViewById(R.id.tagIV);
            }
        }
    }
}
