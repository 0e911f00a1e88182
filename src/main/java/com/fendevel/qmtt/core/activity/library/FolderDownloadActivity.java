/*
 * Hosts two fragment pages, downloaded songs and in-progress downloads, in a ViewPager driven by a
 * pair of header tabs. A tab click restyles both tabs and moves the pager. A swipe reaches
 * onPageSelected, which clicks the matching tab so the header styling follows the swipe. The
 * header animation view follows player state: it starts when playback is running at creation or on
 * a play callback, and stops on the other music callbacks. Clicking it opens the media screen.
 */
package com.fendevel.qmtt.core.activity.library;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.folder.FolderDownloadedSongsFragment;
import com.fendevel.qmtt.core.fragment.folder.FolderDownloadingFragment;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.AnimView;
import com.umeng.socialize.UMShareAPI;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_folder_download)
public class FolderDownloadActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.download_vp)
    private ViewPager mDataVp;
    @ViewInject(R.id.download_head_downloaded_tv)
    private TextView mDownloadedTv;
    @ViewInject(R.id.download_head_downloading_tv)
    private TextView mDownloadingTv;
    @ViewInject(R.id.download_head_anim_av)
    private AnimView mAnimAv;

    /**
     * Index 0 is the downloaded list and index 1 the downloading list; both tab handlers and
     * onPageSelected rely on this order.
     */
    private Fragment[] mFragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets the layout from @ContentView, fills the @ViewInject fields and binds the
        // @Event click handlers, so it must run before any view field below is used.
        x.view().inject(this);

        mFragments[0] = new FolderDownloadedSongsFragment();
        mFragments[1] = new FolderDownloadingFragment();

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        adapter.setData(mFragments);
        mDataVp.setAdapter(adapter);
        mDataVp.addOnPageChangeListener(this);
        // Sets the animation once from the current player state; later changes arrive through the
        // onMusic callbacks.
        if (MusicUtils.isPlaying()) {
            mAnimAv.startDisplayAnimation();
        } else {
            mAnimAv.stopDisplayAnimation();
        }
    }

    @Event(R.id.download_head_downloaded_tv)
    private void onDownloadedClick(View view) {
        // A solid left tab with white text marks the downloaded tab as selected, while the right
        // tab falls back to a pink outline with pink text.
        mDownloadedTv.setTextColor(Color.WHITE);
        mDownloadedTv.setBackgroundResource(R.drawable.border_corner_left_solid_pink);
        mDownloadingTv.setTextColor(getResources().getColor(R.color.pink));
        mDownloadingTv.setBackgroundResource(R.drawable.border_corner_right_stroke_pink);

        mDataVp.setCurrentItem(0);
    }

    @Event(R.id.download_head_downloading_tv)
    private void onDownloadingClick(View view) {
        // Mirror of the downloaded-tab styling: the right tab becomes solid and the left tab
        // reverts to its outline.
        mDownloadedTv.setTextColor(getResources().getColor(R.color.pink));
        mDownloadedTv.setBackgroundResource(R.drawable.border_corner_left_stroke_pink);
        mDownloadingTv.setTextColor(Color.WHITE);
        mDownloadingTv.setBackgroundResource(R.drawable.border_corner_right_solid_pink);

        mDataVp.setCurrentItem(1);
    }

    @Event(R.id.head_back_ll)
    private void onBackClick(View view) {
        finish();
    }

    @Event(R.id.download_head_anim_av)
    private void onAnimClick(View view) {
        MusicUtils.toMediaActivity(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // performClick runs the @Event handler, which restyles the tabs and calls
            // setCurrentItem with the page already shown, so the pager reports no new selection
            // and this does not loop.
            mDownloadedTv.performClick();
        } else {
            mDownloadingTv.performClick();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Serves a fixed fragment array; setData must run before the adapter is attached, because
     * getItem and getCount read the array directly.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(Fragment[] f) {
            fragments = f;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone on a data change, so
            // fragments are rebuilt rather than kept.
            return POSITION_NONE;
        }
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
    protected void onMusicPause(Song song) {
        mAnimAv.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(Song song) {
        mAnimAv.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        mAnimAv.stopDisplayAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so a share flow that returns to this screen can
        // complete its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
