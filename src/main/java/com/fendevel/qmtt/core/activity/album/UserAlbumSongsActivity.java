/*
 * Shows one user album from the "intent_user_album" extra, with its songs, goods, owner and an
 * overflow menu, and closes at once if no album is passed. Songs load in pages through
 * UserAlbumViewModel. Its LiveData observers fill the inherited mSongs list, replace mAlbum with
 * the server copy, rebuild the adapter and advance mPageNo. EventBus handlers keep the list and
 * total count in step with songs added or deleted elsewhere, and reload the first page when an
 * album is modified. Menu items are identified by their drawable ids, which onClick routes to
 * edit, share, e-book creation or deletion.
 */
package com.fendevel.qmtt.core.activity.album;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.ebook.EBookCreateActivity;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.activity.manage.UserAlbumSongAddActivity;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.core.adapter.album.BaseUserAlbumSongsAdapter;
import com.fendevel.qmtt.core.adapter.album.UserAlbumSongsFreeAdapter;
import com.fendevel.qmtt.core.adapter.album.UserAlbumSongsVipAdapter;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.event.UserAlbumEvent;
import com.fendevel.qmtt.core.model.album.UserAlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.MenuImageText;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.utils.HelpUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户专辑主页面
 */
public class UserAlbumSongsActivity extends AbsAlbumSongsActivity implements View.OnClickListener {

    //数据ViewModel
    private UserAlbumViewModel mViewModel;
    //专辑
    private UserAlbum mAlbum;
    //页码数
    private int mPageNo;
    /**
     * Created when an album delete starts and dismissed when it finishes.
     */
    private ProgressDialog mProgressDialog;
    //更多菜单
    private ToolConfMenu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbum = getIntent().getParcelableExtra("intent_user_album");
        // Every later step reads mAlbum, so without it the screen closes before registering for
        // events or loading anything.
        if (mAlbum == null) {
            finish();
        } else {
            // Registered before loading so song and album events that arrive during the first load
            // are not missed.
            EventBus.getDefault().register(this);
            refreshByAlbum();

            mViewModel = ViewModelProviders.of(this).get(UserAlbumViewModel.class);
            // Observers are attached before refreshData so the first load's START, SUCCESS and
            // FINISH states reach the handlers.
            addObserver();

            refreshData();
        }
    }

    /**
     * 刷新
     */
    @Override
    protected void refreshData() {
        // Resetting to 0 makes the SUCCESS handler clear mSongs instead of appending to it.
        mPageNo = 0;
        //加载用户歌曲
        mViewModel.loadUserAlbumSongs(mAlbum.getAlbumId(), mPageNo);
        //加载商品
        mViewModel.loadAlbumGoods(UserViewModel.getLoginUserId(), mAlbum.getAlbumId());
    }

    /**
     * 加载更多歌曲
     */
    @Override
    protected void loadMoreData() {
        //加载用户歌曲
        mViewModel.loadUserAlbumSongs(mAlbum.getAlbumId(), mPageNo + 1);
    }

    /**
     * 管理
     */
    @Override
    protected void onDoManage() {
        // Opens batch management only when the album has songs and the login check passes. The
        // current song list and album go along as extras.
        if (mSongs.size() != 0 && HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_add))) {
            Intent intent = new Intent(this, FolderSongsBatchActivity.class);
            intent.putExtra("key", FolderSongsBatchActivity.FOLDER_USER_ALBUM);
            intent.putExtra("data", mSongs);
            intent.putExtra("intent_user_album", mAlbum);
            startActivity(intent);
        }
    }

    /**
     * 分享
     */
    @Override
    protected void onDoShare() {
        int disableShareIcon = R.drawable.ic_menu_share_disable;
        int shareIcon = R.drawable.ic_menu_share;
        mMenu = new ToolConfMenu(this);
        mMenu.setOnClickListener(this);
        //管理
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() == mAlbum.getUserId() && mAlbum.getAlbumType() != 3) {
            mMenu.setData(
                new MenuImageText[]{
                    new MenuImageText(R.drawable.ic_menu_edit, getResources().getString(R.string.user_album_edit)),
                    new MenuImageText(mAlbum.isVip() || mAlbum.getTotalCount() == 0 ? disableShareIcon : shareIcon, getResources().getString(R.string.user_album_share)),
                    new MenuImageText(R.drawable.ic_menu_book, getResources().getString(R.string.create_e_book)),
                    new MenuImageText(R.drawable.ic_menu_delete, getResources().getString(R.string.user_album_delete))
                }
            );
        } else {
            //分享
            mMenu.setData(
                new MenuImageText[]{
                    new MenuImageText(mAlbum.getTotalCount() != 0 ? shareIcon : disableShareIcon, getResources().getString(R.string.user_album_share))
                }
            );
        }
        mMenu.setVolumeVisibility(View.GONE);
        mMenu.show();
    }

    /**
     * 跳转用户个人页
     */
    @Override
    protected void doUser() {
        // The owner object can be absent, and then tapping the user does nothing.
        if (mAlbum != null && mAlbum.getUser() != null) {
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.putExtra("intent_user", mAlbum.getUser());
            startActivity(intent);
        }
    }

    /**
     * 添加歌曲
     */
    @Override
    protected void doAddAudio() {
        Intent intent = new Intent(this, UserAlbumSongAddActivity.class);
        intent.putExtra("intent_user_album", mAlbum);
        startActivity(intent);
    }

    @Override
    protected long albumId() {
        return mAlbum.getAlbumId();
    }

    private void refreshByAlbum() {
        setHeadTitle(mAlbum.getAlbumName());
        BaseUserAlbumSongsAdapter adapter;
        // Example: a VIP album that is not bought, viewed by a logged-in non-member, gets the pay
        // view and the VIP adapter. The same album viewed by a member, or after purchase, gets the
        // free view and adapter. Any VIP album hides the manage view regardless.
        if (mAlbum.isVip() && !mAlbum.isBuy() && (UserViewModel.getLoginUser() == null || !UserViewModel.getLoginUser().isBuyMember())) {
            showPay();
            adapter = new UserAlbumSongsVipAdapter(this, mAlbum, mSongs);
        } else {
            showFree();
            adapter = new UserAlbumSongsFreeAdapter(this, mAlbum, mSongs);
        }
        if (mAlbum.isVip()) {
            hideManageView();
        }
        // A new adapter over the shared mSongs list is installed on each call, and that includes
        // every successful page load.
        setAdapter(adapter);
        showAlbumImg(mAlbum.getAlbumImg());
        showAlbumDesc(mAlbum.getAlbumDesc());
        showAlbumNum(mAlbum.getAlbumSongNum());
    }

    //subscribe
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        switch (event.getEventType()) {
        // The song is appended and the album's total count raised by one. The total count is what
        // enables sharing in onDoShare and onClick.
        case SongEvent.EVENT_ADD:
            //添加歌曲
            mSongs.add(event.getEventSong());
            mAlbum.setTotalCount(mAlbum.getTotalCount() + 1);
            notifyData();
            hideEmptyView();
            break;
        //移除歌曲
        case SongEvent.EVENT_DELETE:
            // Removes by object equality and lowers the total count by one, even when the song was
            // not found in the list.
            mSongs.remove(event.getEventSong());
            mAlbum.setTotalCount(mAlbum.getTotalCount() - 1);
            notifyData();
            break;
        case SongEvent.EVENT_DOWNLOAD_SUCCESS:
            notifyData();
            break;
        }
        showAlbumNum(mAlbum.getAlbumSongNum());
        // Checked after every event type. The argument shows the owner's empty view when the
        // logged-in user owns the album.
        if (mSongs.size() == 0) {
            showEmpty(UserViewModel.getLoginUserId() == mAlbum.getUserId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAlbumEvent(UserAlbumEvent event) {
        switch (event.getEventType()) {
        case UserAlbumEvent.EVENT_MODIFY:
            // Reloads page 0; mPageNo is reset so the SUCCESS handler replaces mSongs.
            mPageNo = 0;
            mViewModel.loadUserAlbumSongs(mAlbum.getAlbumId(), 0);
            break;
        }
    }

    /**
     * 添加数据监听
     */
    private void addObserver() {
        //获取专辑
        mViewModel.getUserAlbum().observe(this, new Observer<ResultData<UserAlbum>>() {
            @Override
            public void onChanged(@Nullable ResultData<UserAlbum> albumResultData) {
                // The loading view appears only when the list is empty, so a refresh over existing
                // songs keeps them on screen.
                switch (albumResultData.getNetStatus()) {
                case START:
                    hideEmptyView();
                    if (mSongs.size() == 0) {
                        mLoadingLl.showLoading();
                    }
                    break;
                case FINISH:
                    refreshComplete();
                    break;
                case SUCCESS:
                    if (mPageNo == 0) {
                        mSongs.clear();
                    }
                    mLoadingLl.setVisibility(View.GONE);
                    // From here on mAlbum is the server's copy, and later menu, share and delete
                    // actions use it.
                    mAlbum = albumResultData.getData();
                    refreshByAlbum();
                    refreshByUser(mAlbum.getUser());
                    mSongs.addAll(albumResultData.getData().getSongList());
                    // The flag says whether more pages remain. Example: 20 songs loaded of an
                    // album song count of 45 gives true, and 45 of 45 gives false.
                    notifyData(mSongs.size() < mAlbum.getAlbumSongNum());
                    if (mSongs.size() == 0) {
                        showEmpty(UserViewModel.getLoginUserId() == mAlbum.getUserId());
                    }
                    // Counts successful loads since the last reset, and loadMoreData builds its
                    // next page number from it.
                    mPageNo ++;
                    break;
                case ERROR:
                    mLoadingLl.setNetworkUnreachable(true);
                    break;
                }
            }
        });
        //获取用户商品
        mViewModel.getGoods().observe(this, new Observer<ResultData<List<Goods>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Goods>> listResultData) {
                switch (listResultData.getNetStatus()) {
                case SUCCESS:
                    refreshByGood(listResultData.getData());
                    break;
                case ERROR:
                    // On failure null is passed, so the goods area is refreshed with no data
                    // rather than left as it was.
                    refreshByGood(null);
                    break;
                }
            }
        });
        //删除专辑
        mViewModel.getAlbumDeleteFlag().observe(this, new Observer<ResultData<Boolean>>() {
            @Override
            public void onChanged(@Nullable ResultData<Boolean> booleanResultData) {
                switch (booleanResultData.getNetStatus()) {
                // START creates the dialog that FINISH later dismisses, so FINISH depends on START
                // having been delivered first.
                case START:
                    mProgressDialog = new ProgressDialog(
                            UserAlbumSongsActivity.this, getResources().getString(R.string.wait_for_delete_album));
                    mProgressDialog.show();
                    break;
                case SUCCESS:
                    // A successful delete closes the screen. The dialog is still dismissed by the
                    // FINISH state.
                    finish();
                    break;
                case ERROR:
                    showHeadFail(booleanResultData.getDescription());
                    break;
                case FINISH:
                    mProgressDialog.dismiss();
                    break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that shares started from ShareMenu can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells other subscribers on the way out that an album changed. The event carries no
        // album.
        EventBus.getDefault().post(new UserAlbumEvent(UserAlbumEvent.EVENT_MODIFY, null));
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The menu is closed before acting on any item.
        if (mMenu != null && mMenu.isShowing()) {
            mMenu.dismiss();
        }
        // The tag must be an Integer, and it is matched against the drawable ids given to the menu
        // in onDoShare. The disabled share icon has no case, so tapping it does nothing.
        int tag = (int) v.getTag();
        switch (tag) {
        //EBook
        case R.drawable.ic_menu_book:
            Intent intent = new Intent(this, EBookCreateActivity.class);
            intent.putExtra("intent_user_album", mAlbum);
            startActivity(intent);
            break;
        //删除专辑
        case R.drawable.ic_menu_delete:
            mViewModel.deleteAlbum(mAlbum.getAlbumId());
            break;
        //编辑专辑
        case R.drawable.ic_menu_edit:
            // Ownership is checked again here before the edit screen opens with this album.
            if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId() == mAlbum.getUserId()) {
                Intent intent1 = new Intent(this, UserAlbumCreateActivity.class);
                intent1.putExtra("intent_user_album", mAlbum);
                startActivity(intent1);
            }
            break;
        //分享
        case R.drawable.ic_menu_share:
            //歌曲总数不为0才可以分享
            if (mAlbum.getTotalCount() != 0) {
                // Reached only for the enabled share icon. The share dialog is built from the
                // current album data.
                ShareMenu menu = new ShareMenu(this);
                menu.setData(new ShareData(mAlbum));
                menu.showDialog();
            }
            break;
        }
    }
}
