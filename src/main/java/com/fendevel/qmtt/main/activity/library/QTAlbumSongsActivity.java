/*
 * Shows one album's page: the album arrives as the Intent extra "intent_album", and the activity
 * closes at once if it is missing. The presenter then fetches the full album by id. While the
 * request runs, the passed-in album fills the title, image and favourite state. On success, a
 * two-page ViewPager (song list and album description) is built under a tab strip, and header
 * collapsing is switched on. HeaderViewPager reports scroll progress to onScroll, which restyles
 * and fades the title bar. Page changes swap which fragment the header treats as its scrollable
 * body. The download, share and favourite buttons act on mAlbum and on the song-list fragment.
 * Player callbacks start or stop the title bar's music indicator.
 */
package com.fendevel.qmtt.main.activity.library;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.widget.HeaderScrollHelper;
import com.lzy.widget.HeaderViewPager;
import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.main.fragment.library.QTAlbumDescFragment;
import com.fendevel.qmtt.main.fragment.library.QTAlbumSongsFragment;
import com.fendevel.qmtt.main.presenter.QTAlbumSongsPresenter;
import com.fendevel.qmtt.main.view.QTAlbumSongsView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专辑页面
 */
@ContentView(R.layout.activity_album_songs)
public class QTAlbumSongsActivity extends QTBaseActivity implements QTAlbumSongsView, ViewPager.OnPageChangeListener, HeaderViewPager.OnScrollListener {
    @ViewInject(R.id.album_song_head)
    private QTHeadView mHead;//标题栏
    @ViewInject(R.id.album_song_loading)
    private LoadingView mLoadingView;//加载框
    @ViewInject(R.id.album_song_img_sdv)
    private SimpleDraweeView mAlbumImgSdv;//专辑图片
    @ViewInject(R.id.album_song_download_ll)
    private LinearLayout mDownloadLl;//下载按钮
    @ViewInject(R.id.album_song_share_ll)
    private LinearLayout mShareLl;//分享按钮
    @ViewInject(R.id.album_song_fav_ll)
    private LinearLayout mFavLl;//收藏按钮
    @ViewInject(R.id.album_song_body_hvp)
    private HeaderViewPager mBodyHvp;//下部可Header滑动的容器
    @ViewInject(R.id.album_song_vp)
    private ViewPager mAlbumVp;//专辑Vp
    @ViewInject(R.id.album_song_tab)
    private PagerSlidingTabStrip mAlbumTab;//专辑Tab条
    /**
     * Filled in when the pager is built: index 0 is the song tab and index 1 the description tab,
     * in the same order as mFragments, and the adapter's getPageTitle reads them.
     */
    private final String[] mTitles = new String[]{"", ""};//Tab标题（音频&专辑简介）
    /**
     * Every entry is null until initVp runs after a successful fetch. Index 0 must be a
     * QTAlbumSongsFragment, because initVp, startDownload and onFavClick cast it to that type.
     */
    private final Fragment[] mFragments = new Fragment[2];//子Fragment
    /**
     * Starts as the album from the Intent and is replaced by the presenter's result in
     * onGetAlbumSuccess.
     */
    private QTAlbum mAlbum;//当前专辑
    private QTAlbumSongsPresenter mPresenter;//专辑View的Presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field below is touched; until then those
        // fields are null.
        x.view().inject(this);
        mAlbum = getIntent().getParcelableExtra("intent_album");
        if (mAlbum == null) {
            // Without an album there is no id to load, so the page is closed.
            finish();
        } else {
            mHead.setTitleText(mAlbum.getAlbumName());//标题栏标题
            mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);//标题栏背景
            // The presenter must exist before refreshByAlbum runs, because refreshByAlbum calls
            // mPresenter.isAlbumFav.
            mPresenter = new QTAlbumSongsPresenter(this);
            // The result comes back through onGetAlbumSuccess or onGetAlbumError. Meanwhile
            // refreshByAlbum shows what the Intent's album already holds.
            mPresenter.getAlbumById(mAlbum.getAlbumId());
            refreshByAlbum();//更新专辑信息
            mBodyHvp.setOnScrollListener(this);//滑动监听
            // Collapsing stays off while no pager exists; onGetAlbumSuccess turns it on.
            mBodyHvp.setScrollEnable(false);//默认不能滑动
            // The player callbacks only report later changes, so the indicator is synced here with
            // the player's current state.
            if (MusicUtils.isPlaying()) {//设置音乐标志状态
                mHead.startDisplayAnimation();
            } else {
                mHead.stopDisplayAnimation();
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initVp() {
        // For example, an album reporting 12 song files gets the tab label "音频12".
        mTitles[0] = "音频" + String.valueOf(mAlbum.getAlbumSongFilesNum());
        mTitles[1] = "专辑简介";
        Bundle data = new Bundle();
        // The same Bundle goes to both fragments, and each gets the album under the key
        // "intent_album".
        data.putParcelable("intent_album", mAlbum);
        mFragments[0] = new QTAlbumSongsFragment();
        mFragments[0].setArguments(data);
        mFragments[1] = new QTAlbumDescFragment();
        mFragments[1].setArguments(data);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        adapter.setFragments(mFragments);
        mAlbumVp.setAdapter(adapter);
        mAlbumVp.addOnPageChangeListener(this);
        mAlbumTab.setViewPager(mAlbumVp);
        // Page 0 is shown first, so its fragment becomes the header's scroll target. This cast and
        // the ones in onPageSelected need both fragments to be ScrollableContainers.
        mBodyHvp.setCurrentScrollableContainer((QTAlbumSongsFragment) mFragments[0]);
    }

    /**
     * 更新专辑信息
     */
    private void refreshByAlbum() {
        mHead.setTitleText(mAlbum.getAlbumName());//标题栏标题
        mAlbumImgSdv.setImageURI(mAlbum.getAlbumImg());//专辑图片
        // In the favourite button, child 0 is an icon whose selected state marks a collected
        // album, and child 1 is a label that turns pink when collected and white otherwise.
        // onFavClick sets the same pair.
        if (mPresenter.isAlbumFav(mAlbum)) {//判断是否专辑收藏
            mFavLl.getChildAt(0).setSelected(true);
            ((TextView) mFavLl.getChildAt(1)).setTextColor(getResources().getColor(R.color.pink));
        } else {
            mFavLl.getChildAt(0).setSelected(false);
            ((TextView) mFavLl.getChildAt(1)).setTextColor(Color.WHITE);
        }
    }

    /**
     * 下载按钮-点击事件
     */
    @Event(R.id.album_song_download_ll)
    private void onDownloadClick(View view) {
        // On any other network type, a confirm dialog is shown, and the download starts only if
        // the user taps the continue button.
        if (HelpTools.getNetworkType(this) == 1) {//WIFI下直接下载
            startDownload();
        } else {
            QTConfirmDialog confirmDialog = new QTConfirmDialog(this, getResources().getString(R.string.tip), getResources().getString(R.string.network_management_tips_download), getResources().getString(R.string.go_on), getResources().getString(R.string.cancel));
            confirmDialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // The dialog is closed before the download starts, so the success animation or
                    // toast is not hidden behind it.
                    confirmDialog.dismiss();
                    startDownload();
                }
            });
            confirmDialog.show();
        }
    }

    private void startDownload() {
        // Nothing happens unless checkIsLogin returns true.
        if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_download))) {
            QTAlbumSongsFragment fragment = (QTAlbumSongsFragment) mFragments[0];
            // The entry stays null until the album fetch succeeds, so tapping download before then
            // does nothing.
            if (fragment != null) {
                // The returned count drives the feedback. A positive count shows the success
                // animation with the count formatted into the message; zero or less shows the
                // "download disabled" toast.
                int downloadCount = fragment.downloadSongs();
                if (downloadCount > 0) {
                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, String.format(getResources().getString(R.string.wifi_dialog_add_multi_to_download_queue), String.valueOf(downloadCount)));
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.download_disable));
                }
            }
        }
    }

    /**
     * 分享按钮-点击事件
     */
    @Event(R.id.album_song_share_ll)
    private void onShareClick(View view) {
        QTShareMenu menu = new QTShareMenu(this);
        // The menu is given the current album, which is the fetched one once the request has
        // succeeded.
        menu.setData(mAlbum);
        menu.showDialog();
    }

    /**
     * 收藏按钮-点击事件
     */
    @Event(R.id.album_song_fav_ll)
    private void onFavClick(View view) {
        if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_favourite))) {
            QTUser user = HelpTools.getUser();
            // Each branch updates the local database, sends the matching remote call, sets the
            // icon and label, and flips mAlbum's flag so the next tap goes the other way. The
            // remote calls pass null callbacks, so their outcome is not handled here.
            if (mAlbum.isCollected()) {//如果当前已收藏，则取消
                QTDbManager.getInstance().deleteAlbumByAlbumId(mAlbum.getAlbumId(), null);
                QTHttpUtils.deleteAlbum(user.getUserLongId(), mAlbum.getAlbumId(), null);
                mFavLl.getChildAt(0).setSelected(false);
                mAlbum.setCollected(false);
                ((TextView) mFavLl.getChildAt(1)).setTextColor(Color.WHITE);
            } else {//如果当前未收藏，则收藏
                QTDbManager.getInstance().saveAlbum(mAlbum);
                QTHttpUtils.addAlbum(user.getUserLongId(), mAlbum.getAlbumId(), null);
                mFavLl.getChildAt(0).setSelected(true);
                mAlbum.setCollected(true);
                ((TextView) mFavLl.getChildAt(1)).setTextColor(getResources().getColor(R.color.pink));
                // Only the collect branch tells the song fragment. The check skips this while the
                // pager has not been built.
                if (mFragments[0] != null) {
                    ((QTAlbumSongsFragment) mFragments[0]).favAlbum();
                }
            }
        }
    }

    /**
     * QTAlbumSongsView回调
     */
    @Override
    public void onGetAlbumStart() {

    }

    @Override
    public void onGetAlbumError() {
        // On failure, the loading view switches to its network-unreachable state and the whole
        // pager body is hidden.
        mLoadingView.setNetworkUnreachable(true);
        mLoadingView.setVisibility(View.VISIBLE);
        mBodyHvp.setVisibility(View.GONE);
    }

    @Override
    public void onGetAlbumSuccess(QTAlbum album) {
        // Replacing the album lets refreshByAlbum show the server's name, image and favourite
        // status.
        mAlbum = album;
        refreshByAlbum();
        mTitles[0] = "音频" + String.valueOf(mAlbum.getAlbumSongFilesNum());
        mTitles[1] = "专辑简介";
        // Each successful fetch creates new fragments and a new adapter from the updated mAlbum.
        initVp();
        mLoadingView.setVisibility(View.GONE);
        mBodyHvp.setVisibility(View.VISIBLE);
        // The header may now collapse, since a scrollable container has been set in initVp.
        mBodyHvp.setScrollEnable(true);
    }

    /**
     * HeaderViewPager回调
     */
    @Override
    public void onScroll(int currentY, int maxY) {
        // per is the fraction collapsed: 0 with the header fully shown and 1 with it fully
        // scrolled away. For example, currentY 300 of maxY 400 gives 0.75, so the bar's alpha
        // becomes 0.75.
        float per = (float) currentY / maxY;
        // Fully collapsed: an opaque white bar with dark text, a dark back icon and a dark music
        // indicator.
        if (per == 1f) {
            mHead.setBackgroundColor(Color.WHITE);
            mHead.setTextColor(getResources().getColor(R.color.black_2d3037));
            mHead.setLeftDrawable(R.drawable.ic_back);
            mHead.setRightDrawable(R.drawable.anim_music_display_black);
        } else if (per == 0f) {
            // Fully expanded: the shadow background, white text and icons, and full opacity come
            // back.
            mHead.setBackgroundResource(R.drawable.ic_player_shadow_top);
            mHead.setLeftDrawable(R.drawable.ic_back_white);
            mHead.setRightDrawable(R.drawable.anim_music_display_white);
            mHead.setTextColor(Color.WHITE);
            mHead.setAlpha(1f);
        } else {
            // For example, 0.9 is capped to 0.99, so the bar stays just short of opaque until per
            // reaches exactly 1.
            if (per > 0.8) {
                per = 0.99f;
            }
            mHead.setAlpha(per);
        }
        // The right drawable may have just been replaced above, so the indicator's running state
        // is applied again.
        if (MusicUtils.isPlaying()) {//设置音乐标志状态
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    /**
     * ViewPager回调
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This keeps the header's scroll target on the visible page: position 0 is the song list,
        // and any other position is the description.
        if (position == 0) {
            mBodyHvp.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) mFragments[0]);
        } else {
            mBodyHvp.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) mFragments[1]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 恢复当前页的滑动容器
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mFragments.length != 0) {
            // Coming back to the page reapplies the scroll target of whichever page the pager is
            // showing.
            mBodyHvp.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) mFragments[mAlbumVp.getCurrentItem()]);
        }
    }

    /**
     * 音乐播放器回调
     */
    @Override
    protected void onMusicError() {
        // Among these player callbacks, only play starts the indicator; error, none, pause and
        // prepare all stop it.
        super.onMusicError();
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        super.onMusicPrepare(song);
        mHead.stopDisplayAnimation();
    }

    /**
     * 第三方分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Umeng share API, so share flows started from QTShareMenu
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ViewPager适配器
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * This is the activity's own mFragments array, since setFragments stores the reference it
         * is given.
         */
        private Fragment[] fragments;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The prebuilt fragment is returned instead of a new one being created per position.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels come from the outer activity's mTitles array.
            return mTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data-set change, so
            // the pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no fragment state to restore.
            return null;
        }
    }

}
