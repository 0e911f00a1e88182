/*
 * Shows a user's albums in a pull-to-refresh list backed by UserAlbumViewModel. A refresh calls
 * loadUserAlbums, and the album-list LiveData reports START, FINISH, ERROR and SUCCESS to
 * onChanged, which refills the mAlbums list that the adapter reads. The create row, the long-press
 * delete menu and the empty-state create prompt appear only when the logged-in user's id matches
 * the id of the user being shown. A delete reports back through the album control flag, and a
 * SUCCESS there starts another refresh. EventBus album and song events also reload the list.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.library.UserAlbumCreateActivity;
import com.fendevel.qmtt.core.activity.album.UserAlbumSongsActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.dialog.BottomListMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.event.UserAlbumEvent;
import com.fendevel.qmtt.core.model.UserAlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fragment itself is the list observer, the loading view's retry callback, the refresh
 * listener and the create row's click handler, so `this` is passed to each.
 */
@ContentView(R.layout.fragment_user_albums)
public class UserAlbumsFragment extends BaseFragment implements Observer<ResultData<List<UserAlbum>>>, LoadingView
        .OnReload, OnRefreshListener, View.OnClickListener {

    @ViewInject(R.id.user_albums_loading_ll)
    private LoadingView mLoadingLl;

    @ViewInject(R.id.user_albums_create_ll)
    private View mCreateLl;

    @ViewInject(R.id.user_albums_empty_ll)
    private View mEmptyLl;

    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    @ViewInject(R.id.user_albums_rv)
    private RecyclerView mRefreshRv;

    @ViewInject(R.id.createNewLL)
    private LinearLayout createNewLL;

    /**
     * The single list instance shared with MyAdapter. It is cleared and refilled in place, never
     * reassigned, so the adapter always reads current data.
     */
    private final List<UserAlbum> mAlbums = new ArrayList<>();
    private UserAlbumViewModel mViewModel;
    private MyAdapter mAdapter;
    /**
     * User whose albums are listed, read from the "intent_user" argument. Its id is compared with
     * the logged-in user's id to decide which owner-only UI to show.
     */
    private User mUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills every @ViewInject field
        // before returning the root view.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Precondition: the fragment must be created with an arguments bundle holding
        // "intent_user". Every load below reads this user's id.
        mUser = getArguments().getParcelable("intent_user");

        mViewModel = ViewModelProviders.of(this).get(UserAlbumViewModel.class);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(mAlbums);
        mRefreshRv.setAdapter(mAdapter);
        // The create row shows only when someone is logged in and is the user being shown.
        // Logged-out viewers and other users see it hidden.
        if (UserViewModel.getLoginUser() != null && mUser.getUserId().equals(UserViewModel.getLoginUser()
                .getUserId())) {
            createNewLL.setVisibility(View.VISIBLE);
        } else {
            createNewLL.setVisibility(View.GONE);
        }
        mRefreshLayout.setOnRefreshListener(this);
        // autoRefresh plays the refresh animation and calls onRefresh, which starts the first
        // load. Load-more is off because each SUCCESS replaces the whole list instead of appending
        // to it.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setEnableLoadMore(false);
        mLoadingLl.setOnReload(this);
        createNewLL.setOnClickListener(this);

        addObserve();
    }

    @Override
    public void onResume() {
        super.onResume();
        // LiveData ignores a repeat registration of the same observer for the same owner, so
        // calling this on every resume attaches it only once.
        mViewModel.getUserAlbums().observe(this, this);
    }

    /**
     * xUtils binds this click to the create prompt, which refreshView shows when the owner has no
     * albums.
     */
    @Event(value = R.id.user_albums_create_ll)
    private void onCreateClick(View view) {
        startActivity(new Intent(getActivity(), UserAlbumCreateActivity.class));
    }

    private void addObserve() {
        // Receives the result of album operations such as delete. ERROR shows the server's
        // description. SUCCESS re-runs the refresh so the list reloads without the removed album.
        // Other states are ignored.
        mViewModel.getAlbumCtrlFlag().observe(this, new Observer<ResultData<UserAlbum>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserAlbum> booleanResultData) {
                switch (booleanResultData.getNetStatus()) {
                    case ERROR:
                        ToastUtils.showToast(booleanResultData.getDescription());
                        break;
                    case SUCCESS:
                        mRefreshLayout.autoRefresh();
                        break;
                }
            }
        });
    }

    private void deleteAlbum(UserAlbum album) {
        // Only sends the request. The list changes later, when the control flag reports SUCCESS
        // and the refresh reloads it.
        mViewModel.deleteUserAlbum(album.getAlbumId());
    }

    private void refreshView() {
        // With no albums, the list is hidden. The owner sees the create prompt and anyone else
        // sees the empty view. With at least one album, both placeholders are hidden.
        if (mAlbums.size() == 0) {
            mRefreshLayout.setVisibility(View.GONE);
            if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().equals(mUser
                    .getUserId())) {
                mCreateLl.setVisibility(View.VISIBLE);
                mEmptyLl.setVisibility(View.GONE);
            } else {
                mCreateLl.setVisibility(View.GONE);
                mEmptyLl.setVisibility(View.VISIBLE);
            }
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mCreateLl.setVisibility(View.GONE);
            mEmptyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 创建尾部视图
     *
     * @return 尾部视图
     */
    private View createFooterView() {
        // Builds the footer in code: a full-width frame holding a 45dp row with a 10dp top margin.
        // The row centres a label with a folder-add icon 5dp from the text, and tapping anywhere
        // on the frame opens the album-create screen.
        FrameLayout footerView = new FrameLayout(getActivity());
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));

        // 内部容器
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil
                .dip2px(45));
        llParams.topMargin = DensityUtil.dip2px(10);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(llParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.selector_white_bg);

        // 添加 + 和文本
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText(getResources().getString(R.string.create_album));
        textView.setTextColor(getResources().getColor(R.color.black_2d3037));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_add, 0, 0, 0);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        linearLayout.addView(textView);
        footerView.addView(linearLayout);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserAlbumCreateActivity.class));
            }
        });

        return footerView;
    }

    @Override
    public void onChanged(@Nullable ResultData<List<UserAlbum>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                mEmptyLl.setVisibility(View.GONE);
                // The spinner appears only when no albums are shown yet, so a pull-refresh over an
                // existing list keeps the list visible.
                if (mAlbums.isEmpty()) mLoadingLl.showLoading();
                break;
            case FINISH:
                // FINISH ends the pull-refresh animation whether the load succeeded or failed.
                mRefreshLayout.finishRefresh();
                break;
            case ERROR:
                // Switches the loading view to its unreachable state, where its retry button calls
                // reload, and shows the error text.
                mLoadingLl.setNetworkUnreachable(true);
                ToastUtils.showToast(listResultData.getDescription());
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // The response is the full album list, so the old contents are cleared and
                // replaced rather than merged. refreshView then picks the list, the empty view or
                // the create prompt.
                mAlbums.clear();
                mAlbums.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                refreshView();

                // When the viewer is not the user being shown, the refresh layout is also told
                // that load-more finished without success.
                if (UserViewModel.getLoginUser() == null || !mUser.getUserId().equals(UserViewModel.getLoginUser()
                        .getUserId()))
                    mRefreshLayout.finishLoadMore(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAlbumEvent(UserAlbumEvent event) {
        // Adding or editing an album reloads the list directly, without the refresh animation.
        // Other event types are ignored.
        switch (event.getEventType()) {
            case UserAlbumEvent.EVENT_ADD:
                mViewModel.loadUserAlbums(mUser.getUserId());
                break;
            case UserAlbumEvent.EVENT_MODIFY:
                mViewModel.loadUserAlbums(mUser.getUserId());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Only an upload event reloads the list. Other song events are ignored.
        switch (event.getEventType()) {
            case SongEvent.EVENT_UPLOAD:
                mViewModel.loadUserAlbums(mUser.getUserId());
                break;
        }
    }

    @Override
    public void reload() {
        // Retry from the loading view goes through autoRefresh, so it takes the same path as a
        // pull-refresh.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Every refresh, whether pulled, automatic or retried, ends here and asks for the whole
        // album list of mUser.
        mViewModel.loadUserAlbums(mUser.getUserId());
    }

    @Override
    public void onClick(View v) {
        // Handles taps on createNewLL, which is only visible to the owner.
        startActivity(new Intent(getActivity(), UserAlbumCreateActivity.class));
    }

    /**
     * Renders mAlbums rows. It holds the fragment's own list, so notifyDataSetChanged after a
     * refill is enough to update it.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private final List<UserAlbum> data;

        public MyAdapter(List<UserAlbum> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_albums, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UserAlbum album = data.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.iconSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setText(album.getAlbumName());
            if (TextUtils.isEmpty(album.getAlbumDesc())) {
                // An empty or null description gets a fixed placeholder line instead of a blank
                // field.
                viewHolder.descTv.setText("这个专辑你好像忘记写简介咯");
            } else {
                viewHolder.descTv.setText(album.getAlbumDesc());
            }

            // The VIP tag is set on every bind, because recycled rows may carry the previous
            // album's visibility.
            viewHolder.tagIV.setVisibility(album.isVip() ? View.VISIBLE : View.GONE);

            // The track count is shown with the "首" suffix; for example, a total of 12 displays as
            // "12首".
            viewHolder.countTv.setText(album.getTotalCount() + "首");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到专辑页面
                    Intent intent = new Intent(getActivity(), UserAlbumSongsActivity.class);
                    // The whole album object travels in the intent, so the songs screen gets it
                    // without another lookup.
                    intent.putExtra("intent_user_album", album);
                    startActivity(intent);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Ownership is checked against the album's own userId, not mUser. Only the
                    // logged-in owner gets the delete menu.
                    if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().equals(album
                            .getUserId())) {
                        final BottomListMenu menu = new BottomListMenu(v.getContext(), new String[]{"删除", "取消"});
                        menu.setOnMyItemClickListener(new BottomListMenu.OnMyItemClickListener() {
                            @Override
                            public void onItemClick(int position, String content) {
                                // Item 0 is delete. Any other choice, such as cancel, only closes
                                // the menu.
                                if (position == 0) {
                                    deleteAlbum(album);
                                }
                                menu.dismiss();
                            }
                        });
                        menu.show();
                    }
                    // Returns true even when no menu is shown, so the long press is consumed and
                    // the row's click does not also fire.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            NetImageView iconSdv;
            TextView nameTv;
            TextView descTv;
            TextView countTv;
            ImageView tagIV;

            public MyViewHolder(View itemView) {
                super(itemView);
                iconSdv = (NetImageView) itemView.findViewById(R.id.item_user_albums_img_sdv);
                nameTv = (TextView) itemView.findViewById(R.id.item_user_albums_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.item_user_albums_desc_tv);
                countTv = (TextView) itemView.findViewById(R.id.item_user_albums_count_tv);
                tagIV = itemView.findViewById(R.id.tagIV);
            }

        }
    }
}
