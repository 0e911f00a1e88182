/*
 * Lists the playlists of the user passed in the "intent_user" extra and lets the viewer open,
 * create or delete them. onCreate connects a RecyclerView to the mFolders list, observes the view
 * model's list and delete results, and asks it to load. Each list result replaces mFolders and
 * toggles the loading, empty and create placeholders. A successful delete is broadcast as a
 * PlayListEvent on EventBus, which this activity also receives in order to drop the row. Create,
 * modify and song-delete events, and any non-cancelled result from the create page, trigger a full
 * reload instead.
 */
package com.fendevel.qmtt.core.activity.library;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.BottomListMenu;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.event.PlayListEvent;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.PlayListViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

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
 * 听单列表页
 */

@ContentView(R.layout.activity_user_playlist)
public class PlayListsActivity extends BaseActivity implements Observer<ResultData<List<Folder>>>,
        LoadingView.OnReload, View.OnClickListener {
    /**
     * Tapping this row opens the create page through onClick below, using request code 0 like the
     * other create entry points.
     */
    @ViewInject(R.id.createNewLL)
    private LinearLayout createNewLL;
    /**
     * 头部
     */
    @ViewInject(R.id.user_playlist_head)
    private HeadView mHead;

    /**
     * 听单列表
     */
    private final List<Folder> mFolders = new ArrayList<>();
    @ViewInject(R.id.user_playlist_rv)
    private RecyclerView mRefreshRv;
    private MyAdapter mAdapter;

    /**
     * 无网络 或数据为空的加载布局
     */
    @ViewInject(R.id.user_playlist_loading_ll)
    private LoadingView mLoadingLl;

    /**
     * 创建听单空空的加载布局
     */
    @ViewInject(R.id.user_playlist_create_ll)
    private View mCreateLl;

    /**
     * 听单为空时的加载布局
     */
    @ViewInject(R.id.user_playlist_empty_ll)
    private View mEmptyLl;
    /**
     * The user whose playlists are shown. onCreate reads it from the intent, and every load and
     * delete uses its id, so the extra is required and must not be null.
     */
    private User mUser;

    private PlayListViewModel mViewModel;

    /**
     * A new dialog is built on each delete START and dismissed on FINISH if it is still showing.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field is used below; until then mRefreshRv and
        // the other views are still null.
        x.view().inject(this);

        //注册eventBus
        EventBus.getDefault().register(this);

        mUser = (User) getIntent().getParcelableExtra("intent_user");

        mRefreshRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds this same mFolders list, not a copy, so every change to mFolders must
        // be followed by a notify call on mAdapter.
        mAdapter = new MyAdapter(mFolders);
        mRefreshRv.setAdapter(mAdapter);

        // The view model is scoped to this activity, so the same instance survives configuration
        // changes while the activity lives.
        mViewModel = ViewModelProviders.of(this).get(PlayListViewModel.class);
        // Registers this activity's onChanged. The observer follows the activity lifecycle, so
        // updates arrive only while the activity is at least started.
        mViewModel.getPlayLists().observe(this, this);
        mViewModel.loadUserPlayLists(mUser.getUserId());

        //添加观察者
        addObserve();

        mLoadingLl.setOnReload(this);

        mViewModel.loadUserPlayLists(mUser.getUserId());

        createNewLL.setOnClickListener(this);

    }

    /**
     * Chooses which empty-state view may show. When the viewed user is the logged-in user, an
     * empty list shows the create prompt. For anyone else, or when nobody is logged in, it shows
     * the plain empty view. Both views stay hidden once the list has items.
     */
    private void refreshView() {
        if (UserViewModel.getLoginUser() != null
                && UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId())) {
            mEmptyLl.setVisibility(View.GONE);
            mCreateLl.setVisibility(mFolders.size() == 0 ? View.VISIBLE : View.GONE);
        } else {
            mCreateLl.setVisibility(View.GONE);
            mEmptyLl.setVisibility(mFolders.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private View createFooterView() {
        FrameLayout flContainer = new FrameLayout(this);
        flContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(45.0f));
        llParams.topMargin = DensityUtil.dip2px(10.0f);
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(llParams);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundResource(R.drawable.selector_white_bg);

        TextView tvTitle = new TextView(this);
        tvTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(getResources().getString(R.string.create_playlist));
        tvTitle.setTextColor(getResources().getColor(R.color.black_2d3037));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_add, 0, 0, 0);
        tvTitle.setCompoundDrawablePadding(DensityUtil.dip2px(5.0f));
        ll.addView(tvTitle);

        flContainer.addView(ll);

        flContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PlayListsActivity.this,
                        PlayListCreateActivity.class), 0);
            }
        });

        return flContainer;
    }

    /**
     * Watches delete requests issued from the long-press menu. On SUCCESS, the Integer data is
     * used as the deleted folder's id.
     */
    private void addObserve() {
        mViewModel.getDelPlayList().observe(this, new Observer<ResultData<Integer>>() {
            @Override
            public void onChanged(@Nullable ResultData<Integer> objectResultData) {
                switch (objectResultData.getNetStatus()) {

                    case START:
                        mProgressDialog = new ProgressDialog(PlayListsActivity.this,
                                "正在删除听单，请稍候...");
                        mProgressDialog.show();
                        break;
                    case FINISH:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        break;
                    case ERROR:
                        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                                objectResultData.getDescription());
                        break;
                    case SUCCESS:
                        // The posted folder carries only this id, so receivers of the event can
                        // rely on the id alone.
                        Folder folder = new Folder();
                        folder.setFolderId(objectResultData.getData());
                        // 2: 删除听单
                        EventBus.getDefault().post(new PlayListEvent(PlayListEvent.EVENT_DELETE,
                                folder));
                        break;
                }
            }

        });
    }

    /**
     * Bound by xUtils to the create prompt that refreshView shows to the owner when the list is
     * empty.
     */
    @Event(R.id.user_playlist_create_ll)
    private void onCreateClick(View v) {
        startActivityForResult(new Intent(this, PlayListCreateActivity.class), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED reloads the list, whatever the request code.
        if (resultCode != RESULT_CANCELED) {
            //刷新数据
            mViewModel.loadUserPlayLists(mUser.getUserId());
        }
    }

    /**
     * Delivered on the main thread, so the view model can be called directly. A deleted song
     * changes the song counts shown in the rows, so the whole list is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        switch (event.getEventType()) {
            case SongEvent.EVENT_DELETE:
                //刷新数据
                mViewModel.loadUserPlayLists(mUser.getUserId());
                break;
        }
    }

    /**
     * Receives events posted by this activity and by others. Create and modify reload the list
     * from the server, while delete edits the local list in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayListEvent(PlayListEvent event) {
        int type = event.getEventType();
        switch (type) {
            case PlayListEvent.EVENT_CREATE:
            case PlayListEvent.EVENT_MODIFY:
                mViewModel.loadUserPlayLists(mUser.getUserId());
                break;
            case PlayListEvent.EVENT_DELETE:
                // List.remove matches by equals, so the row disappears only if Folder's equals
                // treats the id-only folder posted after a delete as equal to the listed one.
                // Nothing is reloaded here.
                mFolders.remove(event.getEventFolder());
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Folder>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The full-page loading view is shown only on the first load. A reload that starts
                // with rows already listed keeps them on screen without a spinner.
                if (mFolders.size() == 0) {
                    mLoadingLl.showLoading();
                    mEmptyLl.setVisibility(View.GONE);
                    mCreateLl.setVisibility(View.GONE);
                }
                break;
            case ERROR:
                // mFolders is left as it was, and the loading view switches to its no-network
                // state.
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // clear and addAll keep the same list object that MyAdapter holds, so the adapter
                // sees the new rows after the notify call. An empty result leaves mFolders empty,
                // and refreshView then shows one of the empty-state views.
                mFolders.clear();
                mFolders.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                refreshView();
                break;

        }
    }

    @Override
    public void reload() {
    }

    /**
     * This click handler is set only on createNewLL in onCreate, so v is not checked.
     */
    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(PlayListsActivity.this,
                PlayListCreateActivity.class), 0);
    }

    /**
     * 听单列表适配器
     */
    private class MyAdapter extends RecyclerView.Adapter {
        /**
         * The same list object as the activity's mFolders.
         */
        private List<Folder> folders;

        public MyAdapter(List<Folder> folders) {
            this.folders = folders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Folder folder = folders.get(position);
            MyViewHolder myHolder = (MyViewHolder) holder;
            String folderName = folder.getFolderName();
            myHolder.nameTv.setText(folderName);
            // For example, a folder with 12 files shows as "12首".
            myHolder.descTv.setText(folder.getFilesCount() + "首");
            myHolder.iconIv.setImageURI(folder.getFolderImg());
            // A new listener is set on every bind and captures this position's folder, so a
            // recycled holder always opens the folder it now shows. The folder goes to the songs
            // page in the "intent_folder" extra.
            myHolder.contentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), PlayListSongsActivity.class);
                    intent.putExtra("intent_folder", folder);
                    startActivity(intent);
                }
            });

            myHolder.contentRl.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Folders of type 0 get no menu, and the method returns false, which leaves
                    // the long press unconsumed. Folders of every other type can be deleted.
                    if (folder.getFolderType() != 0) {
                        final BottomListMenu menu = new BottomListMenu(v.getContext(),
                                new String[]{"删除", "取消"});
                        menu.setOnMyItemClickListener(new BottomListMenu.OnMyItemClickListener() {
                            @Override
                            public void onItemClick(int position, String title) {

                                // Position 0 is the delete entry, and the cancel entry only
                                // dismisses the menu. The result arrives through the delete
                                // observer set up in addObserve.
                                if (position == 0) {
                                    mViewModel.delPlayList(mUser.getUserId(), folder.getFolderId());
                                }
                                menu.dismiss();
                            }
                        });
                        menu.show();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        /**
         * Caches the four row views, which are looked up once for each inflated item_playlist
         * layout.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout contentRl;
            NetImageView iconIv;
            TextView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                contentRl = itemView.findViewById(R.id.folder_content_rl);
                iconIv = itemView.findViewById(R.id.folder_icon_iv);
                nameTv = itemView.findViewById(R.id.folder_name_tv);
                descTv = itemView.findViewById(R.id.folder_desc_tv);
            }
        }
    }

}
