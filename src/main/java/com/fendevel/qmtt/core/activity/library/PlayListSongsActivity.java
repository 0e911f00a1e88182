/*
 * Shows the songs of one user playlist, a Folder read from the "intent_folder" extra, and lets the
 * user play them shuffled, play one row, open batch management, edit, share or delete the
 * playlist, or remove a single song. Refresh, load-more, menu taps and EventBus handlers only ask
 * PlayListViewModel to load or delete. The LiveData observers registered in addObserve then update
 * mSongs, mFolder and the views. mSongs is one list shared by the adapter, the menus and paging,
 * and mMaxId tells the songs observer whether a page replaces the list or is appended to it. The
 * player callbacks inherited from BaseActivity redraw the row highlight and the play button.
 */
package com.fendevel.qmtt.core.activity.library;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.core.event.PlayListEvent;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.PlayListViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.MenuImageText;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation, and the ViewInject fields stay null
 * until x.view().inject runs in onCreate.
 */
@ContentView(R.layout.activity_user_playlist_song)
public class PlayListSongsActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener
                                                                  , LoadingView.OnReload, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.playlist_song_head)
    private HeadView mHead;
    @ViewInject(R.id.playlist_song_abl)
    private AppBarLayout mAbl;
    @ViewInject(R.id.playlist_img_sdv)
    private NetImageView mImgSdv;
    @ViewInject(R.id.playlist_play_tv)
    private TextView mPlayTv;
    @ViewInject(R.id.playlist_manage_tv)
    private TextView mManageTv;
    @ViewInject(R.id.playlist_song_rv)
    private RecyclerView mRefreshRv;
    @ViewInject(R.id.playlist_song_srf)
    private SmartRefreshLayout mRefreshPfl;
    @ViewInject(R.id.playlist_song_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.playlist_song_empty_ll)
    private View mEmptyLl;
    @ViewInject(R.id.playlist_tab_rl)
    private View mMangeTabRl;

    private MyAdapter mAdapter;
    /**
     * The same instance is handed to MyAdapter, so it is only changed in place (clear, addAll) and
     * each change is followed by notifyDataSetChanged.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();
    private Folder mFolder;
    /**
     * Written only by onPlayClick; it is true when that tap started shuffled playback.
     */
    private boolean mPlay;
    /**
     * Rebuilt on every tap of the header's right icon and kept so onClick can dismiss it.
     */
    private ToolConfMenu mMenu;
    /**
     * Shared by both delete observers: each START replaces it and FINISH dismisses whichever
     * dialog is current.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Zero means the next songs result is a first page that replaces mSongs; otherwise it holds
     * the last loaded song's rel id, sent as the paging cursor.
     */
    private long mMaxId;    //歌单歌曲最大ID

    private PlayListViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first because every view field below is used right away; the
        // EventBus registration is undone in onDestroy.
        x.view().inject(this);
        EventBus.getDefault().register(this);

        // The folder is used immediately for the title, cover and counts, so this extra has to be
        // present.
        mFolder = getIntent().getParcelableExtra("intent_folder");

        mViewModel = ViewModelProviders.of(this).get(PlayListViewModel.class);

        mHead.setLeftIcon(R.drawable.ic_back_white);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightIcon(R.drawable.ic_head_more_white);
        mHead.setRightIconVisibility(View.VISIBLE);
        mHead.setTitleText(mFolder.getFolderName());
        mHead.setTextColor(0xFFFFFFFF);

        // onClick dispatches on the view tag as a drawable id, so these buttons share one switch
        // with the menu entries; the tag stays ic_folder_play even when the icon shows pause.
        mPlayTv.setTag(R.drawable.ic_folder_play);
        mPlayTv.setOnClickListener(this);

        mManageTv.setTag(R.drawable.ic_folder_manage);
        mManageTv.setOnClickListener(this);

        // Scroll offsets from the app bar drive the header fade in onOffsetChanged.
        mAbl.addOnOffsetChangedListener(this);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mSongs);
        mRefreshRv.setAdapter(mAdapter);
        mRefreshPfl.setOnRefreshListener(this);
        mRefreshPfl.setOnLoadMoreListener(this);

        // Shows the folder data carried by the intent until loadPlayList returns fresh values
        // through the playlist observer.
        mImgSdv.setImageURI(mFolder.getFolderImg());
        mPlayTv.setText(getResources().getString(R.string.random_play_all) + "（" + mFolder.getFilesCount() + "）");

        addObserve();

        // autoRefresh shows the refresh header and calls onRefresh, which loads the first page and
        // the folder info.
        mRefreshPfl.autoRefresh();
        mLoadingLl.setOnReload(this);
    }

    /**
     * Each observer switches on the NetStatus of the ResultData; any status without a case is
     * ignored.
     */
    private void addObserve(){
        // Removing a song: START shows a progress dialog, FINISH dismisses it, ERROR flashes the
        // description in the header, and SUCCESS posts SongEvent.EVENT_DELETE, which onSongEvent
        // here turns into a reload from the first page.
        mViewModel.getDelPlayListSong().observe(this, new Observer<ResultData<Object>>() {
            @Override
            public void onChanged(@Nullable ResultData<Object> resultData) {
                switch (resultData.getNetStatus()){
                    case START:
                        mProgressDialog = new ProgressDialog(PlayListSongsActivity.this, "正在删除听单，请稍候...");
                        mProgressDialog.show();
                        break;
                    case FINISH:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        break;
                    case ERROR:
                        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, resultData.getDescription());
                        break;
                    case SUCCESS:
                        EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, null));
                        break;
                }
            }
        });
        // Copies name, image and count into the mFolder held here, so later intents and the
        // no-more-data check use the fresh values, and then redraws the cover, title and play
        // label.
        mViewModel.getPlayList().observe(this, new Observer<ResultData<Folder>>() {
            @Override
            public void onChanged(@Nullable ResultData<Folder> folderResultData) {
                switch (folderResultData.getNetStatus()){
                    case SUCCESS:
                        Folder folder = folderResultData.getData();
                        mFolder.setFolderName(folder.getFolderName());
                        mFolder.setFolderImg(folder.getFolderImg());
                        mFolder.setFilesCount(folder.getFilesCount());

                        mImgSdv.setImageURI(mFolder.getFolderImg());
                        mHead.setTitleText(mFolder.getFolderName());
                        mPlayTv.setText(getResources().getString(R.string.random_play_all) + "（" + mFolder.getFilesCount() + "）");
                        break;
                }
            }
        });
        // Deleting the whole playlist has the same dialog flow; on SUCCESS it posts
        // PlayListEvent.EVENT_MODIFY and closes this screen.
        mViewModel.getDelPlayList().observe(this, new Observer<ResultData<Integer>>() {
            @Override
            public void onChanged(@Nullable ResultData<Integer> resultData) {
                switch (resultData.getNetStatus()){
                    case START:
                        mProgressDialog = new ProgressDialog(PlayListSongsActivity.this, "正在删除听单，请稍候...");
                        mProgressDialog.show();
                        break;
                    case FINISH:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        break;
                    case ERROR:
                        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, resultData.getDescription());
                        break;
                    case SUCCESS:
                        EventBus.getDefault().post(new PlayListEvent(PlayListEvent.EVENT_MODIFY, null));
                        finish();
                        break;
                }
            }
        });
        mViewModel.getSongs().observe(this, new Observer<ResultData<List<Song>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
                switch (listResultData.getNetStatus()){
                    // Refresh and load-more share this LiveData, so FINISH ends both animations
                    // whichever one started the request.
                    case FINISH:
                        mRefreshPfl.finishRefresh();
                        mRefreshPfl.finishLoadMore();
                        break;
                    case ERROR:
                        // The network error view appears only when there is nothing to show; a
                        // failed load-more keeps the songs already listed.
                        if (mSongs.size() == 0) {
                            mLoadingLl.setNetworkUnreachable(true);
                        }
                        break;
                    case SUCCESS:
                        // Passes the page to MusicUtils.addGroup with the folder id, the label 听单
                        // and the folder name before the songs are stored.
                        MusicUtils.addGroup(listResultData.getData(), mFolder.getFolderId(), "听单", mFolder.getFolderName());

                        mHead.setDividerVisibility(View.GONE);
                        mLoadingLl.setVisibility(View.GONE);

                        // After onRefresh or a delete reload mMaxId is 0, so the page replaces the
                        // list; after onLoadMore it is the cursor, so the page is appended.
                        if (mMaxId == 0) {
                            mSongs.clear();
                        }
                        mSongs.addAll(listResultData.getData());
                        // An empty list shows the empty view, hides the manage bar and switches
                        // the background to white.
                        if (mSongs.size() == 0) {
                            mEmptyLl.setVisibility(View.VISIBLE);
                            mMangeTabRl.setVisibility(View.GONE);

                            mRefreshPfl.setBackgroundColor(getResources().getColor(R.color.white));
                        } else {
                            mEmptyLl.setVisibility(View.GONE);
                            mMangeTabRl.setVisibility(View.VISIBLE);

                            mRefreshPfl.setBackgroundColor(getResources().getColor(R.color.activity_background));
                        }
                        // Paging stops once the loaded count reaches the folder's file count: with
                        // a count of 45, lists of 20 or 40 keep load-more on and 45 turns it off.
                        mRefreshPfl.setNoMoreData(mSongs.size() >= mFolder.getFilesCount());
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * EVENT_MODIFY reloads only the folder info, refreshing title, cover and count without
     * touching the loaded songs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayListEvent(PlayListEvent event){
        switch (event.getEventType()){
            //更新听单
            case PlayListEvent.EVENT_MODIFY:
                mViewModel.loadPlayList(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId());
                break;
        }
    }

    /**
     * Ignored while no songs are loaded, so nothing plays and the icon stays as it is.
     */
    private void onPlayClick(View view){
        if (mSongs.size() == 0){
            return;
        }

        TextView tv = (TextView) view;
        // mPlay is taken from the current player state, so it agrees with the text icon set by
        // refreshPlayState.
        mPlay = !MusicUtils.isPlaying();
        if (mPlay) {
            // Shuffles a copy so mSongs, which the adapter shows, keeps its order; playback starts
            // at index 0 of the shuffled copy.
            ArrayList<Song> songs = new ArrayList<>(mSongs);
            Collections.shuffle(songs);
            MusicUtils.playSongs(this, songs, 0);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            // Rebinds the rows so the song now playing gets the pink highlight.
            mAdapter.notifyDataSetChanged();
        } else {
            GlobalVar.PLAYER_MANAGER.pause();
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    /**
     * Renders each song with one row layout and works on the same list object as the activity.
     */
    private class MyAdapter extends RecyclerView.Adapter{

        private Context context;
        private ArrayList<Song> songs;

        /**
         * Held in a field so the delete callback created inside the menu can dismiss it.
         */
        private ToolMenu menu;

        public MyAdapter(Context context, ArrayList<Song> songs) {
            this.context = context;
            this.songs = songs;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_song_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = ((MyViewHolder) holder);

            // Captured as final so the delete callback removes the song this row was bound to.
            final Song song = songs.get(position);
            viewHolder.imgSdv.setImageURI(song.getMiddleImg());;
            viewHolder.nameTv.setText(song.getSongName());
            // The second line shows the formatted duration and the song type name, separated by
            // two spaces.
            viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getSongTypeName());
            //判断文件是否已下载到本地
            if (DbManager.INSTANCE.isSongDownloaded(song)){
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            //判断是否正在播放此歌曲
            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }
            //设置布局点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A position of -1 means the holder has no current adapter position, for
                    // example while data is changing, so the tap is dropped.
                    if (viewHolder.getAdapterPosition() == -1){
                        return;
                    }
                    // Plays the whole list in display order, starting at the tapped row's current
                    // position.
                    MusicUtils.playSongs(context, songs, viewHolder.getAdapterPosition());
                    notifyDataSetChanged();
                    refreshPlayState();
                }
            });
            //设置菜单点击事件
            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.getAdapterPosition() == -1){
                        return;
                    }
                    // MusicUtils builds the standard more menu for this row; the listener passed
                    // in becomes its delete action.
                    menu = MusicUtils.createNormalSongMoreMenu(context, songs, viewHolder.getAdapterPosition(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDeleteClick(song);
                            menu.dismiss();
                        }
                    });
                    menu.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Looks up the row's child views once so binding does not search for them again.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder{
            NetImageView imgSdv;
            TextView nameTv;
            TextView descTv;
            ImageView moreIv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = itemView.findViewById(R.id.folder_song_name_tv);
                descTv = itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = itemView.findViewById(R.id.folder_song_more_iv);
            }
        }
    }

    /**
     * 删除听单里的歌曲
     */
    private void onDeleteClick(final Song song){
        // delPlayListSong takes a list, so the single song is wrapped; the result arrives through
        // the delete-song observer.
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        mViewModel.delPlayListSong(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId(), songs);
    }

    /**
     * 更新播放状态
     */
    private void refreshPlayState(){
        // Reads the player's real state rather than mPlay, so the icon stays right when playback
        // changes elsewhere.
        if (MusicUtils.isPlaying()){
            mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
        } else {
            mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    @Event(value = R.id.head_right_iv)
    private void onMoreClick(View view){
        mMenu = new ToolConfMenu(this);
        mMenu.setVolumeVisibility(View.GONE);
        mMenu.setOnClickListener(this);

        List<MenuImageText> data = new ArrayList<>();
        // Folder type 0 gets only the share entry; any other type also gets edit and delete.
        if (mFolder.getFolderType() == 0) {
            // With no songs the greyed share icon is used, and onClick has no case for that
            // drawable id, so tapping it does nothing.
            data.add(new MenuImageText((mSongs.size() == 0) ? R.drawable.ic_menu_share_disable : R.drawable.ic_menu_share, getResources().getString(R.string.user_playlist_share)));
        } else {
            data.add(new MenuImageText(R.drawable.ic_menu_edit, getResources().getString(R.string.user_playlist_edit)));
            data.add(new MenuImageText((mSongs.size() == 0) ? R.drawable.ic_menu_share_disable : R.drawable.ic_menu_share, getResources().getString(R.string.user_playlist_share)));
            data.add(new MenuImageText(R.drawable.ic_menu_delete, getResources().getString(R.string.user_playlist_delete)));
        }
        mMenu.setData(data.toArray(new MenuImageText[data.size()]));

        mMenu.show();
    }

    @Override
    public void onClick(View v) {
        //如果菜单没有被销毁， 点击其他控件防止菜单不消失
        if (mMenu != null && mMenu.isShowing()){
            mMenu.dismiss();
        }

        // The tag is cast to int, so every view that reaches this listener must carry an Integer
        // tag.
        int resId = ((int) v.getTag());
        switch (resId){
            //管理听单
            case R.drawable.ic_folder_manage:
                Intent intent = new Intent(this, FolderSongsBatchActivity.class);
                intent.putExtra("key", FolderSongsBatchActivity.FOLDER_USER_PLAYLIST);
                // Only the songs loaded so far are passed, which can be fewer than the folder's
                // file count.
                intent.putExtra("data", mSongs);
                intent.putExtra("intent_user_playlist", mFolder);
                startActivity(intent);
                break;
            //随机播放
            case R.drawable.ic_folder_play:
                onPlayClick(v);
                break;
            //删除
            case R.drawable.ic_menu_delete:
                // The playlist is deleted only after OK; the delete-playlist observer finishes
                // this screen on success.
                final ConfirmDialog dialog = new ConfirmDialog(this, "提示", "是否删除听单");
                dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        //删除听单
                        mViewModel.delPlayList(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId());
                    }
                });
                dialog.show();
                break;
            //编辑
            case R.drawable.ic_menu_edit:
                Intent intentEdit = new Intent(this, PlayListCreateActivity.class);
                intentEdit.putExtra("intent_folder", mFolder);
                startActivity(intentEdit);
                break;
            //分享
            case R.drawable.ic_menu_share:
                //此功能要求听单不能为空
                if (mSongs.size() == 0){
                    return;
                }
                ShareMenu menu = new ShareMenu(this);
                menu.setData(new ShareData(mFolder));
                menu.showDialog();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event){
        // Any EVENT_DELETE, whether posted here or elsewhere, reloads the first page and the
        // folder info, because the count has changed.
        switch (event.getEventType()){
            //听单更新
            case SongEvent.EVENT_DELETE:
                // The cursor is reset so the songs observer replaces the list instead of appending
                // to it.
                mMaxId = 0;
                mViewModel.loadPlayListSongs(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId(), 0);
                mViewModel.loadPlayList(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId());
                break;
        }
    }

    /**
     * Each player callback rebinds the rows to move the pink highlight and resyncs the play button
     * icon.
     */
    @Override
    protected void onMusicError() {
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    @Override
    protected void onMusicPause(Song song) {
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    @Override
    protected void onMusicPlay(Song song) {
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        mAdapter.notifyDataSetChanged();
        refreshPlayState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate so no more events reach this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听布局滑动事件，优化head界面
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float alpha;
        // Alpha is the absolute offset divided by 300 and clamped to 0..1: an offset of -150 gives
        // 0.5 and -450 gives 1.5, clamped to 1.
        if (Math.abs(verticalOffset) == 0){
            alpha = 0;
        } else {
            alpha = Math.abs(verticalOffset) / 300f;
        }
        if (alpha > 1){
            alpha = 1;
        } else if (alpha < 0){
            alpha = 0;
        }
        // Only a fully expanded bar, at alpha 0, gets the white-on-cover style; any scroll
        // switches to dark icons on white, faded by alpha.
        if (alpha == 0f){
            onScrollOnTop();
        } else {
            onScroll(alpha);
        }
    }

    /**
     * Alpha is reset to 1 because onScroll may have lowered it, and the white icons must stay
     * visible over the cover.
     */
    public void onScrollOnTop(){
        mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
        mHead.setTextColor(0xFFFFFFFF);
        mHead.setLeftIcon(R.drawable.ic_back_white);
        mHead.setRightIcon(R.drawable.ic_head_more_white);
        mHead.setAlpha(1f);
    }

    public void onScroll(float alpha){
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setRightIcon(R.drawable.ic_head_more_black);
        mHead.setTextColor(getResources().getColor(R.color.black_2d3037));
        mHead.setBackgroundColor(0xFFFFFFFF);
        // The alpha applies to the whole header view, so title and icons fade along with the white
        // background.
        mHead.setAlpha(alpha);
    }

    @Override
    public void reload() {
        // Retry from the loading view goes through autoRefresh, which calls onRefresh.
        mRefreshPfl.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor makes the result replace the list; the folder info is reloaded too
        // so the count used by setNoMoreData stays current.
        mMaxId = 0;
        mViewModel.loadPlayListSongs(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId(), 0);
        mViewModel.loadPlayList(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With nothing loaded there is no last song to use as a cursor.
        if (mSongs.size() == 0){
            return;
        }
        // The cursor is the rel id of the last loaded song; a non-zero value also makes the songs
        // observer append the page.
        mMaxId = mSongs.get(mSongs.size() - 1).getSongCategorySongRelId();
        mViewModel.loadPlayListSongs(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId(), mMaxId);
    }
}
