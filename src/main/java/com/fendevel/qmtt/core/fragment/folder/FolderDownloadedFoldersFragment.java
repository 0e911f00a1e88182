/*
 * Shows the categories of downloaded audio as a vertical list. It copies the system folders from
 * DbManager into mFolders and drops the one named "收藏". An adapter that holds that same list draws
 * each folder with a display name, a file count and an icon. Refresh and load-more are turned off,
 * so the list is rebuilt only when the view is created and when a SongEvent reports a delete or a
 * successful download. Each rebuild is followed by notifyDataSetChanged. Tapping a row opens
 * FolderSongsActivity with the chosen Folder.
 */
package com.fendevel.qmtt.core.fragment.folder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.library.FolderSongsActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已下载音频的分类页面
 */
@ContentView(R.layout.fragment_refresh_view)
public class FolderDownloadedFoldersFragment extends BaseFragment {

    // 数据
    private final List<Folder> mFolders = new ArrayList<>();

    // 适配器
    private MyAdapter mAdapter;

    // 视图
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRefreshRv;
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields here,
        // so those fields are usable only from onViewCreated onward.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus refuses to register a subscriber twice. The registration is kept until
        // onDestroy, so when the view is recreated this guard skips the second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 初始化列表
        mRefreshRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter keeps a reference to mFolders itself, so getFolders can change the list in
        // place and only a notify is needed afterwards.
        mAdapter = new MyAdapter(mFolders);
        mRefreshRv.setAdapter(mAdapter);

        // 禁用刷新和加载更多
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setEnableLoadMore(false);

        // 隐藏LoadingView
        mLoadingLl.setVisibility(View.GONE);

        // 获取分类
        getFolders();

    }

    /**
     * 获取分类
     */
    private void getFolders() {
        // 获取本地数据
        mFolders.clear();

        // The list is cleared and refilled rather than replaced, because mFolders is final and
        // shared with the adapter.
        mFolders.addAll(DbManager.INSTANCE.getSystemFolders());

        // 移除收藏分类
        for (Folder folder : mFolders) {
            // Only the first folder with exactly this name is removed. getFolderName must not
            // return null here, or equals throws a NullPointerException.
            if (folder.getFolderName().equals("收藏")) {
                mFolders.remove(folder);
                // Leaving the loop right after the removal is required, because continuing a
                // for-each over an ArrayList that has just been modified throws
                // ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * 全局事件处理, 用于在下载数据变化时刷新分类
     *
     * @param event 音频事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Only delete and download-success events rebuild the list, and both do the same work;
        // every other event type is ignored.
        switch (event.getEventType()) {
            case SongEvent.EVENT_DELETE: {
                getFolders();
                mAdapter.notifyDataSetChanged();
                break;
            }
            case SongEvent.EVENT_DOWNLOAD_SUCCESS: {
                getFolders();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The adapter is raw-typed and casts each holder itself. As an AsyncOperationListener, a
     * finished greenDAO async operation can make it reload and redraw the folders.
     */
    private class MyAdapter extends RecyclerView.Adapter implements AsyncOperationListener {

        private List<Folder> folders;

        public MyAdapter(List<Folder> folders) {
            this.folders = folders;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            final Folder folder = folders.get(position);

            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // The stored name "亲子秀" is shown as "其他". The icon is chosen from the shown name, so
            // that folder gets the "其他" icon.
            String name = folder.getFolderName();
            if (name.equals("亲子秀")) {
                name = "其他";
            }
            viewHolder.nameTv.setText(name);
            // The description is the file count followed by "首"; for example, 12 files give "12首".
            viewHolder.descTv.setText(folder.getFilesCount() + "首");

            // Any name not matched below falls into the else branch, which uses the same icon as
            // "其他".
            if (name.equals("儿歌")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_child);
            } else if (name.equals("国学")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_cn);
            } else if (name.equals("故事")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_story);
            } else if (name.equals("英文")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_en);
            } else if (name.equals("其他")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_show);
            } else {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_show);
            }

            // 分类点击事件处理
            viewHolder.contentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FolderSongsActivity.class);
                    // The Folder itself travels in the Intent under the key "intent_folder", so
                    // FolderSongsActivity must read it back under that exact key.
                    intent.putExtra("intent_folder", folder);

                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            // The list is reloaded only after a successful operation; after a failure the rows
            // stay as they were.
            if (operation.isCompletedSucessfully()) {
                getFolders();
                notifyDataSetChanged();
            }
        }

        /**
         * Looks up the row's child views once per inflated row so that binding only sets their
         * content.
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
