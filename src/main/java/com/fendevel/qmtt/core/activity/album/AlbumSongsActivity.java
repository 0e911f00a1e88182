/*
 * Lists the songs of the album passed in the intent, building on the list, header and paging
 * machinery of AbsAlbumSongsActivity. refreshByAlbum picks a free or VIP adapter and fills the
 * header from the current album. refreshData sends three AlbumViewModel requests: the album, the
 * first song page and the goods. Their observers refresh the header, append songs, or update the
 * goods area. A later album result replaces mAlbum and runs refreshByAlbum again. Song pages use
 * the last loaded song's id as a cursor. The activity also offers batch management and a share
 * menu for the album.
 */
package com.fendevel.qmtt.core.activity.album;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.adapter.album.AlbumSongsFreeAdapter;
import com.fendevel.qmtt.core.adapter.album.AlbumSongsVipAdapter;
import com.fendevel.qmtt.core.adapter.album.BaseAlbumSongsAdapter;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.core.model.AlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.HelpUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * 专辑歌曲列表页
 */
public class AlbumSongsActivity extends AbsAlbumSongsActivity {
    private Album mAlbum;
    private AlbumViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAlbum = getIntent().getParcelableExtra("intent_album");
        // Without an album the activity finishes and skips all setup, so no later method is
        // reached with a null mAlbum.
        if (mAlbum == null)
            finish();
        else {
            // The header is drawn first from the intent's album so it shows at once. The server
            // copy replaces it when loadAlbum succeeds.
            refreshByAlbum();
            mViewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
            addObserver();
            hideUserView();
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        // These are three independent requests. A song cursor of 0L asks for the first page.
        mViewModel.loadAlbum(UserViewModel.getLoginUserId(), mAlbum.getAlbumId());
        mViewModel.loadAlbumSongs(mAlbum.getAlbumId(), 0L);
        mViewModel.loadAlbumGoods(UserViewModel.getLoginUserId(), mAlbum.getAlbumId());
    }

    @Override
    protected void loadMoreData() {
        // The cursor is the id of the last loaded song, so an empty list loads nothing here and
        // the first page must come from refreshData.
        if (mSongs.size() > 0)
            mViewModel.loadAlbumSongs(mAlbum.getAlbumId(), mSongs.get(mSongs.size() - 1).getSongId());
    }

    @Override
    protected void onDoManage() {
        // Management needs at least one song and a logged-in user. checkIsLogin shows the
        // login_for_add prompt when it returns false.
        if (mSongs.size() == 0) return;
        //检测是否需要登录
        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_add)))
            return;

        Intent intent = new Intent(this, FolderSongsBatchActivity.class);
        intent.putExtra("key", FolderSongsBatchActivity.FOLDER_ALBUM);
        intent.putExtra("data", mSongs);
        startActivity(intent);
    }

    @Override
    protected void onDoShare() {
        final ToolMenu menu = new ToolMenu(this);
        menu.setVolumeVisibility(View.GONE);
        // Sharing is shown as disabled for VIP albums and for albums with zero songs. The click
        // handler checks the same condition, so tapping the disabled item does nothing and leaves
        // the menu open.
        menu.setFirstLabel(mAlbum.isVip() || mAlbum.getAlbumSongNum() == 0 ?
                        R.drawable.ic_menu_share_disable : R.drawable.ic_menu_share,
                getResources().getString(R.string.share));
        menu.setOnFirstItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlbum.isVip() || mAlbum.getAlbumSongNum() == 0) return;
                ShareMenu shareMenu = new ShareMenu(AlbumSongsActivity.this);
                shareMenu.setData(new ShareData(mAlbum));
                shareMenu.showDialog();
                menu.dismiss();
            }
        });
        menu.show();
    }

    @Override
    protected long albumId() {
        return mAlbum.getAlbumId();
    }

    private void refreshByAlbum() {
        setHeadTitle(mAlbum.getAlbumName());
        final BaseAlbumSongsAdapter adapter;
        Log.i("AlbumSongsActivity", "isVip:" + mAlbum.isVip() + ";mAlbum.isBuy():" + mAlbum.isBuy());
        // The free adapter is used when the album is not VIP, has been bought, or the logged-in
        // user is a member. For example, a VIP album that has not been bought, opened while logged
        // out, gets the pay adapter.
        if (!mAlbum.isVip() || mAlbum.isBuy()
                || (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().isBuyMember())) {
            showFree();
            adapter = new AlbumSongsFreeAdapter(this, mAlbum, mSongs);
        } else {
            showPay();
            adapter = new AlbumSongsVipAdapter(this, mAlbum, mSongs);
        }

        // The manage view is hidden for every VIP album, even when it has been bought.
        if (mAlbum.isVip())
            hideManageView();

        // Because this runs again on each album result, a new adapter replaces the old one. Both
        // wrap the same mSongs list.
        setAdapter(adapter);
        showAlbumImg(mAlbum.getAlbumImg());
        showAlbumDesc(mAlbum.getAlbumDesc());
        showAlbumNum(mAlbum.getAlbumSongFilesNum());
    }

    private void addObserver() {
        mViewModel.getAlbum().observe(this, new Observer<ResultData<Album>>() {
            @Override
            public void onChanged(@Nullable ResultData<Album> albumResultData) {
                switch (albumResultData.getNetStatus()) {
                    case SUCCESS:
                        mAlbum = albumResultData.getData();
                        refreshByAlbum();
                        break;
                }
            }
        });

        mViewModel.getAlbumSongs().observe(this, new Observer<ResultData<List<Song>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
                switch (listResultData.getNetStatus()) {
                    case START:
                        if (mSongs.size() == 0) {
                            mLoadingLl.showLoading();
                        }
                        break;
                    case FINISH:
                        refreshComplete();
                        break;
                    case SUCCESS:
                        mLoadingLl.setVisibility(View.GONE);
                        // Songs are appended. notifyData gets true while fewer songs are loaded
                        // than getAlbumSongFilesNum; for example, 20 of 45 allows more loading,
                        // and 45 of 45 stops it.
                        mSongs.addAll(listResultData.getData());
                        notifyData(mSongs.size() < mAlbum.getAlbumSongFilesNum());
                        // A successful result that still leaves no songs switches to the empty
                        // state.
                        if (mSongs.size() == 0) showEmpty(false);
                        break;
                    case ERROR:
                        mLoadingLl.setNetworkUnreachable(true);
                        break;
                }
            }
        });

        mViewModel.getGoods().observe(this, new Observer<ResultData<List<Goods>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Goods>> listResultData) {
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        refreshByGood(listResultData.getData());
                        break;
                    case ERROR:
                        // A goods error still calls refreshByGood, passing null instead of a list.
                        refreshByGood(null);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI so that callbacks from share flows launched by
        // ShareMenu reach the share library.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
