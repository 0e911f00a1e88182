/*
 * Pages between a downloaded-songs fragment and a downloading-songs fragment, keeping two
 * segmented header buttons in step with the ViewPager, and runs a header animation while music
 * plays. Tapping a button restyles both buttons and moves the pager. Swiping ends in
 * onPageSelected, which clicks the matching button, so both paths run the same click handlers. The
 * playback callbacks start the animation only on play and stop it for prepare, pause, error and
 * none. Share results are forwarded to UMShareAPI.
 */
package com.fendevel.qmtt.main.activity.folder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.folder.QTFolderDownloadedFragment;
import com.fendevel.qmtt.main.fragment.folder.QTFolderDownloadingFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAnimView;
import com.umeng.socialize.UMShareAPI;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下载管理Activity
 */
@ContentView(R.layout.activity_folder_download)
public class QTFolderDownloadActivity extends QTBaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.download_head_anim_av)
    private QTAnimView mAnimAv;
    @ViewInject(R.id.download_head_downloaded_tv)
    private TextView mDownloadedTv;
    @ViewInject(R.id.download_head_downloading_tv)
    private TextView mDownloadingTv;
    @ViewInject(R.id.download_vp)
    private ViewPager mDataVp;

    /**
     * Index 0 is the downloaded page and index 1 the downloading page, matching the positions the
     * click handlers and onPageSelected use.
     */
    private Fragment[] mFragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mFragments[0] = new QTFolderDownloadedFragment();
        mFragments[1] = new QTFolderDownloadingFragment();

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        adapter.setData(mFragments);
        mDataVp.setAdapter(adapter);
        mDataVp.addOnPageChangeListener(this);

        // Sets the starting state from current playback; later changes arrive through the onMusic
        // callbacks below.
        if (MusicUtils.isPlaying()) {
            mAnimAv.startDisplayAnimation();
        } else {
            mAnimAv.stopDisplayAnimation();
        }
    }

    @Event(R.id.download_head_downloaded_tv)
    private void onDownloadedClick(View v) {
        mDownloadedTv.setTextColor(Color.WHITE);
        mDownloadedTv.setBackgroundResource(R.drawable.border_corner_left_solid_pink);

        mDownloadingTv.setTextColor(getResources().getColor(R.color.pink));
        mDownloadingTv.setBackgroundResource(R.drawable.border_corner_right_stroke_pink);

        // If the page changes, this fires onPageSelected, which clicks this button once more. That
        // second setCurrentItem targets the page already shown, so the loop ends there.
        mDataVp.setCurrentItem(0);
    }

    @Event(R.id.download_head_downloading_tv)
    private void onDownloadingClick(View v) {
        mDownloadedTv.setTextColor(getResources().getColor(R.color.pink));
        mDownloadedTv.setBackgroundResource(R.drawable.border_corner_left_stroke_pink);

        mDownloadingTv.setTextColor(Color.WHITE);
        mDownloadingTv.setBackgroundResource(R.drawable.border_corner_right_solid_pink);

        mDataVp.setCurrentItem(1);
    }

    @Event(R.id.download_head_back_iv)
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 点击动画
     */
    @Event(R.id.download_head_anim_av)
    private void onAnimClick(View v) {
        MusicUtils.toMediaActivity(this, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 counts as the downloading page.
        if (position == 0) {
            mDownloadedTv.performClick();
        } else {
            mDownloadingTv.performClick();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onMusicError() {
        mAnimAv.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        mAnimAv.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mAnimAv.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mAnimAv.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mAnimAv.stopDisplayAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 回调友盟分享活动
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(Fragment[] fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions come from the pager, which stays within getCount, so only 0 and 1 reach
            // here.
            return this.fragments[position];
        }

        @Override
        public int getCount() {
            return this.fragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so pages are rebuilt rather than reused.
            return POSITION_NONE;
        }
    }
}
