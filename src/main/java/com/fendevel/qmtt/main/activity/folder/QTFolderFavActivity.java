/*
 * Shows liked songs and liked albums on two tabbed pages whose titles carry the counts the
 * fragments report. onCreate registers this activity as the result callback of both fragments.
 * When a fragment reports its size through onDataSize, the matching entry of mTitles is
 * reformatted and the tab strip is redrawn. This works because mTitles is the same array handed to
 * the adapter, so getPageTitle reads the updated text. The header animation runs while music plays
 * and stops for prepare, pause, error and none.
 */
package com.fendevel.qmtt.main.activity.folder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.folder.QTFolderFavAlbumFragment;
import com.fendevel.qmtt.main.fragment.folder.QTFolderFavSongFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我喜欢的歌曲/专辑Activity
 */
@ContentView(R.layout.activity_folder_fav)
public class QTFolderFavActivity extends QTBaseActivity implements QTFolderFavSongFragment.OnResultCallback,
        QTFolderFavAlbumFragment.OnResultCallback {

    @ViewInject(R.id.folder_fav_head)
    private QTHeadView mHead;
    @ViewInject(R.id.folder_fav_tab)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.folder_fav_vp)
    private ViewPager mDataVp;

    /**
     * Shared with MyAdapter.titles as one array; onDataSize writes into it and the adapter reads
     * from it.
     */
    private String[] mTitles;
    private final Fragment[] mFragments = new Fragment[2];
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Until a fragment reports its size, its tab shows this unformatted resource string.
        mTitles = getResources().getStringArray(R.array.folder_fav_tab);

        // Fragment
        mFragments[0] = new QTFolderFavSongFragment();
        // Index 0 is the songs page and index 1 the albums page; onDataSize writes titles by the
        // same order.
        mFragments[1] = new QTFolderFavAlbumFragment();
        ((QTFolderFavSongFragment) mFragments[0]).setOnResultCallback(this);
        ((QTFolderFavAlbumFragment) mFragments[1]).setOnResultCallback(this);

        // 设置ViewPager
        mAdapter = new MyAdapter(getSupportFragmentManager(), mTitles);
        mAdapter.setFragments(mFragments);
        mDataVp.setAdapter(mAdapter);
        // With two pages, this keeps both fragment pages created whichever tab is showing.
        mDataVp.setOffscreenPageLimit(2);
        mDataVp.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Bound after the adapter is set, since the strip takes its titles and page count from it.
        mTab.setViewPager(mDataVp);

        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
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

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 回调友盟分享活动
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataSize(Fragment fragment, int size) {
        if (fragment instanceof QTFolderFavSongFragment) {
            // The format string is read from resources again because mTitles[0] already holds
            // earlier formatted text and cannot be formatted a second time.
            mTitles[0] = String.format(getResources().getStringArray(R.array.folder_fav_tab)[0], size);
        } else if (fragment instanceof QTFolderFavAlbumFragment) {
            mTitles[1] = String.format(getResources().getStringArray(R.array.folder_fav_tab)[1], size);
        }

        // Makes the strip read the titles again through getPageTitle.
        mTab.notifyDataSetChanged();
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;

        private String[] titles;

        public MyAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        public void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments[position];
        }

        @Override
        public int getCount() {
            return this.fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed whenever the adapter is notified, so the
            // pager rebuilds them rather than keeping the old ones.
            return POSITION_NONE;
        }
    }
}
