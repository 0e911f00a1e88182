package com.fendevel.qmtt.core.activity.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.fragment.album.XmlyAlbumDescFragment;
import com.fendevel.qmtt.core.fragment.album.XmlyAlbumTracksFragment;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 喜马拉雅专辑: intro and track list pages of the album in "intent_album".
 */
@ContentView(R.layout.fragment_tab_vp)
public class XmlyAlbumTracksActivity extends BaseActivity {
    @ViewInject(R.id.tab_head)
    private HeadView mHead;
    @ViewInject(R.id.tab_pts)
    private PagerSlidingTabStrip mTab;
    @ViewInject(R.id.tab_vp)
    private ViewPager mVp;

    private final Fragment[] mFragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        Album album = getIntent().getParcelableExtra("intent_album");
        if (album == null) {
            finish();
            return;
        }
        // The paid flag travels beside the album; the track page reads it from the album.
        if (getIntent().hasExtra("is_paid")) {
            album.setIsPaid(getIntent().getBooleanExtra("is_paid", false));
        }
        mHead.setTitleText(album.getAlbumTitle() == null ? "" : album.getAlbumTitle());
        setHeadAnimCallBack(mHead);

        Bundle args = new Bundle();
        args.putParcelable("intent_album", album);
        mFragments[0] = new XmlyAlbumDescFragment();
        mFragments[0].setArguments(args);
        mFragments[1] = new XmlyAlbumTracksFragment();
        mFragments[1].setArguments(args);

        mVp.setAdapter(new MyAdapter(getSupportFragmentManager(), mFragments));
        mTab.setViewPager(mVp);
        // Opens on the track list.
        mVp.setCurrentItem(1);
    }

    private class MyAdapter extends FragmentStatePagerAdapter {
        private final Fragment[] fragments;
        private final String[] titles = new String[]{"简介", "节目"};

        MyAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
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
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
