/*
 * Shows the exclusive albums of the user passed in the intent, with a banner whose text depends on
 * whether the logged-in user is a member. A pull-to-refresh (also fired by auto-refresh and by the
 * loading view's reload) asks UserViewModel to load that user's exclusive albums. The activity
 * observes the resulting LiveData and turns each network status into UI state: loading, network
 * error, an empty view, or the list. The list is replaced in place on each success and drawn by an
 * inner adapter. Tapping the empty view or the member button switches the main screen's tabs
 * through EventBus and returns to MainActivity.
 */
package com.fendevel.qmtt.core.activity.album;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.PointConstant;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_album_exclusive)
public class AlbumExclusiveActivity extends BaseActivity implements OnRefreshListener, Observer<ResultData<List<Album>>>, LoadingView.OnReload {

    @ViewInject(R.id.album_exclusive_head)
    private HeadView mHead;
    @ViewInject(R.id.album_exclusive_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.album_exclusive_empty_ll)
    private LinearLayout mEmptyLl;
    @ViewInject(R.id.album_exclusive_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.album_exclusive_rv)
    private RecyclerView mRefreshRv;
    @ViewInject(R.id.album_exclusive_vip_rl)
    private RelativeLayout mVipOpenRl;
    @ViewInject(R.id.album_exclusive_desc_tv)
    private TextView mVipOpenDescTv;
    @ViewInject(R.id.album_exclusive_open_tv)
    private TextView mVipOpenOpenTv;
    /**
     * This is the single list instance that the adapter also holds, so it is cleared and refilled
     * in place and never reassigned; otherwise the adapter would keep drawing a stale list.
     */
    private final List<Album> mAlbums = new ArrayList<>();

    /**
     * The user whose exclusive albums are loaded. It comes from the intent and can differ from the
     * logged-in user checked for the banner.
     */
    private User mUser;
    private UserViewModel mUserViewModel;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any view field is used; setHeadAnimCallBack(mHead) on the
        // next line would otherwise receive null.
        x.view().inject(this);
        setHeadAnimCallBack(mHead);
        mUser = getIntent().getParcelableExtra("intent_user");

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The activity itself is the lifecycle-bound observer, so results arrive in onChanged only
        // while it is active.
        mUserViewModel.getAlbums().observe(this, this);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mAlbums);
        mRefreshRv.setAdapter(mAdapter);

        mLoadingLl.setOnReload(this);
        mRefreshSrl.setOnRefreshListener(this);
        // Load-more is disabled because every success replaces the whole list. autoRefresh then
        // fires onRefresh, which starts the first request.
        mRefreshSrl.setEnableLoadMore(false);
        mRefreshSrl.autoRefresh();


        // The banner is set only here, so it reflects membership as it was when the page opened.
        refreshIfVip();
    }

    private void refreshIfVip() {
        // A null login user is treated the same as a non-member, so logged-out visitors get the
        // "open VIP" text and the yellow background.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().isBuyMember()) {
            mVipOpenDescTv.setText(getResources().getString(R.string.open_vip_get_desc));
            mVipOpenOpenTv.setText(getResources().getString(R.string.exclusive_vip));
            mVipOpenRl.setBackgroundColor(getResources().getColor(R.color.activity_background));
        } else {
            mVipOpenDescTv.setText(getResources().getString(R.string.open_vip_desc));
            mVipOpenOpenTv.setText(getResources().getString(R.string.open_vip));
            mVipOpenRl.setBackgroundColor(getResources().getColor(R.color.yellow_fefec8));
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Album>> listResultData) {
        // START shows the full-page loading view only while the list is empty, so a pull-refresh
        // over existing albums keeps them visible. FINISH stops both refresh and load-more
        // indicators.
        switch (listResultData.getNetStatus()) {
            case START:
                if (mAlbums.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case FINISH:
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh();
                break;
            case ERROR:
                // The loading view's reload callback, wired in onCreate, leads back to autoRefresh
                // from this error state.
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // The list is replaced, not appended, which matches load-more being turned off.
                mAlbums.clear();
                mAlbums.addAll(listResultData.getData());
                // With zero albums the empty view is shown and the VIP banner is hidden; with one
                // or more albums the reverse applies.
                if (mAlbums.size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                    mVipOpenRl.setVisibility(View.GONE);
                } else {
                    mEmptyLl.setVisibility(View.GONE);
                    mVipOpenRl.setVisibility(View.VISIBLE);
                }

                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void reload() {
        // Reload goes through autoRefresh rather than calling the view model directly, so the
        // refresh indicator and onRefresh stay in step.
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // This loads albums for the intent user's id, not for the logged-in user.
        mUserViewModel.loadExclusiveAlbums(mUser.getUserId());
    }

    /**
     * Binds the mAlbums list it is given, so notifyDataSetChanged in onChanged is enough to redraw
     * after a refresh.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Album> albums;

        public MyAdapter(Context context, List<Album> albums) {
            this.context = context;
            this.albums = albums;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_vip, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Album album = albums.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.albumImgNiv.setImageURI(album.getAlbumImg());
            viewHolder.albumNameTv.setText(album.getAlbumName());
            // The song file count is turned into a string and formatted into the
            // exclusive_album_total resource.
            viewHolder.albumCountTv.setText(getResources().getString(R.string.exclusive_album_total,
                    String.valueOf(album.getAlbumSongFilesNum())));
            viewHolder.albumDescTv.setText(album.getDescription());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The VIP flag is set on the shared Album object before it is handed to
                    // toActivity, so the change also stays on the item in mAlbums.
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

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private NetImageView albumImgNiv;
        private TextView albumNameTv;
        private TextView albumCountTv;
        private TextView albumDescTv;
        private ImageView albumFreeIv;

        public MyViewHolder(View itemView) {
            super(itemView);

            albumImgNiv = itemView.findViewById(R.id.item_album_img_niv);
            albumNameTv = itemView.findViewById(R.id.item_album_name_tv);
            albumCountTv = itemView.findViewById(R.id.item_album_count_tv);
            albumDescTv = itemView.findViewById(R.id.item_album_desc_tv);
            albumFreeIv = itemView.findViewById(R.id.item_album_free_iv);

            // Drawables around the name are cleared and the free badge is hidden once, when the
            // holder is created. Binding never touches them, so recycled rows keep this state.
            albumNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            albumFreeIv.setVisibility(View.GONE);
        }
    }

    @Event(R.id.album_exclusive_empty_ll)
    private void onEmptyClick(View view) {
        // Two tab events are posted in order, home and then the home VIP tab, before MainActivity
        // is started. Subscribers receive them in that order.
        EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME));
        EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME_VIP));

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Event(R.id.album_exclusive_open_tv)
    private void onOpenClick(View view) {
        // Members are sent along the same path as the empty view. Others log the "home_vip_open"
        // point and open the membership web page.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().isBuyMember()) {
            onEmptyClick(view);
        } else {
            PointConstant.bPoint("home_vip_open", "");
            ActivityUtils.toWebViewActivity(this, getResources().getString(R.string.url_open_vip, "https://mall.example/"), "");
        }
    }
}
