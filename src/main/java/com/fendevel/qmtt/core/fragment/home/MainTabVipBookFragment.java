/*
 * Shows the "markBook" VIP album list as pages that load more as the user scrolls, inside a tab of
 * the VIP home screen. initViewsAndData registers for EventBus, builds a fragment-scoped
 * AlbumViewModel, observes its album LiveData and binds MyAdapter to mAlbums. onFirstUserVisible
 * calls reload, and results come back through onChanged, which replaces or appends mAlbums
 * depending on mPageNo. onLoadMore asks for the page after mPageNo. Login and VIP-state events
 * restart the list from page 1, since the request and the row text depend on the current user.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.event.LogEvent;
import com.fendevel.qmtt.core.event.VipStateEvent;
import com.fendevel.qmtt.core.model.AlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_refresh_view)
public class MainTabVipBookFragment extends BaseLazyFragment implements Observer<ResultData<List<Album>>>, OnLoadMoreListener, LoadingView.OnReload {

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    /**
     * Final because MyAdapter holds this same list by reference; onChanged changes it in place and
     * then calls notifyDataSetChanged, so replacing it with a new list would leave the adapter
     * showing stale data.
     */
    private final List<Album> mAlbums = new ArrayList<>();

    private MyAdapter mAdapter;

    //获取作品列表
    private AlbumViewModel mAlbumViewModel;

    /**
     * Number of pages received so far. 0 means the next successful result replaces the list
     * instead of appending to it; reload resets it and each successful result increments it.
     */
    private int mPageNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields here, so those
        // fields are null until this has run.
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        //初始化EventBus
        EventBus.getDefault().register(this);
        // ViewModelProviders.of(this) scopes the model to this fragment, so this list gets its own
        // LiveData and does not receive results loaded by other fragments.
        mAlbumViewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);

        addObserve();

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(mAlbums);
        mDataRv.setAdapter(mAdapter);

        // Pull-down refresh is off, so the list grows only through load-more and starts over only
        // through reload.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setOnLoadMoreListener(this);

        mLoadingLl.setOnReload(this);
    }

    @Override
    protected void onFirstUserVisible() {
        reload();
    }

    /**
     * 增加监听
     */
    private void addObserve() {
        mAlbumViewModel.getAlbums().observe(this, this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Album>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The spinner shows only while the list is empty, so a load-more request does not
                // cover items already on screen.
                if (mAlbums.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case FINISH:
                // Calling both stops whichever progress indicator the refresh layout is currently
                // showing.
                mRefreshSrl.finishRefresh();
                mRefreshSrl.finishLoadMore();
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // After reload, mPageNo is 0, so page 1 clears the old items. mPageNo then becomes
                // 1, and the next onLoadMore asks for page 2.
                if (mPageNo == 0) {
                    mAlbums.clear();
                }

                mAlbums.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                // Example: with totalCount 25 and pages of 10 items, sizes 10 and 20 keep
                // load-more on, and size 25 turns it off.
                mRefreshSrl.setNoMoreData(mAlbums.size() >= listResultData.getTotalCount());
                mPageNo++;
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
        }
    }

    /**
     * Both events reload from page 1, because the request sends the login user id and each row's
     * text depends on the user's membership.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LogEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateEvent(VipStateEvent event) {
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // mPageNo is the last page received, so mPageNo + 1 is the next one. The counter is
        // advanced only in onChanged on success, so after a failure the same page is requested
        // again.
        mAlbumViewModel.loadMainTabVipAlbums(UserViewModel.getLoginUserId(), mPageNo + 1, "markBook");
    }

    @Override
    public void reload() {
        mPageNo = 0;
        // mPageNo is set to 0 before the request, so the page-1 result clears the old items when
        // it arrives.
        mAlbumViewModel.loadMainTabVipAlbums(UserViewModel.getLoginUserId(), 1, "markBook");
    }

    /**
     * 作品列表适配器
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<Album> albums;

        public MyAdapter(List<Album> albums) {
            this.albums = albums;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_vip, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final Album album = albums.get(position);

            viewHolder.albumImgNiv.setImageURI(album.getAlbumImg());
            viewHolder.albumNameTv.setText(album.getAlbumName());
            // A resource id of 0 means no drawable, which clears an icon that a recycled holder
            // may still show from an earlier album.
            viewHolder.albumNameTv.setCompoundDrawablesWithIntrinsicBounds(album.getUserBuyStatus() == 1 ? R.drawable.ic_album_vip_get : 0, 0, 0, 0);

            viewHolder.albumCountTv.setText(getResources().getString(R.string.album_total_free_desc, String.valueOf(album.getAlbumSongFilesNum()), String.valueOf(album.getTryCount())));
            viewHolder.albumDescTv.setText(album.getDescription());

            // A logged-in member, or a user whose album has isBuy true, sees the exclusive total.
            // Everyone else sees the total and trial counts, which replaces the text set a few
            // lines above.
            if ((UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().isBuyMember()) || album.isBuy()) {
                viewHolder.albumCountTv.setText(getResources().getString(R.string.exclusive_album_total, String.valueOf(album.getAlbumSongFilesNum())));
            } else {
                viewHolder.albumCountTv.setText(getResources().getString(R.string.album_total_free_desc, String.valueOf(album.getAlbumSongFilesNum()), String.valueOf(album.getTryCount())));
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PointConstant.bPoint("home_vip_album", "");

                    // This changes the same Album instance held in mAlbums, so the vip flag stays
                    // on the list item after the click.
                    album.setVip(true);
                    album.toActivity(v.getContext());
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    /**
     * 列表项控件
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private com.fendevel.qmtt.widget.custom.NetImageView albumImgNiv;
        private TextView albumNameTv;
        private TextView albumCountTv;
        private TextView albumDescTv;

        public MyViewHolder(View itemView) {
            super(itemView);

            albumImgNiv = (com.fendevel.qmtt.widget.custom.NetImageView) itemView.findViewById(R.id.item_album_img_niv);
            albumNameTv = (TextView) itemView.findViewById(R.id.item_album_name_tv);
            albumCountTv = (TextView) itemView.findViewById(R.id.item_album_count_tv);
            albumDescTv = (TextView) itemView.findViewById(R.id.item_album_desc_tv);
        }
    }
}
