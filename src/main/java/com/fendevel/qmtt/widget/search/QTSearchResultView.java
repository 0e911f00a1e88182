/*
 * Hosts the search results as a tab strip over a ViewPager of five fragments: an all-results page
 * followed by book, user, album and song tabs. The constructor sets up the pager and an empty
 * adapter. Each setKeyWord call builds a fresh set of fragments that carry the keyword and swaps
 * them into the adapter. The all-results fragment reports its more links back here, and each one
 * switches the pager to the matching tab.
 */
package com.fendevel.qmtt.widget.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.fragment.search.QTSearchResultAllFragment;
import com.fendevel.qmtt.main.fragment.search.QTSearchResultAlbumTabFragment;
import com.fendevel.qmtt.main.fragment.search.QTSearchResultBookTabFragment;
import com.fendevel.qmtt.main.fragment.search.QTSearchResultSongTabFragment;
import com.fendevel.qmtt.main.fragment.search.QTSearchResultUserTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * @PackageName com.fendevel.qmtt.widget.search
 * @Description: 搜索结果容器
 */
public class QTSearchResultView extends LinearLayout implements QTSearchResultAllFragment.OnMoreClickListener {
    private PagerSlidingTabStrip mResultTab;
    private ViewPager mResultVp;
    private MyAdapter mAdapter;

    private FragmentActivity mActivity;

    public QTSearchResultView(Context context) {
        this(context, null);
    }

    public QTSearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTSearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The cast requires a FragmentActivity context, whose support fragment manager backs the
        // adapter.
        mActivity = (FragmentActivity) context;

        initView(context);
        initVp();
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_search_result, this);

        mResultTab = (PagerSlidingTabStrip) findViewById(R.id.search_result_tab);
        mResultVp = (ViewPager) findViewById(R.id.search_result_vp);
    }

    private void initVp() {
        mAdapter = new MyAdapter(mActivity.getSupportFragmentManager());

        // A limit of 5 keeps all five pages alive once they are created, so switching tabs does
        // not rebuild them.
        mResultVp.setOffscreenPageLimit(5);
        mResultVp.setAdapter(mAdapter);

        mResultTab.setViewPager(mResultVp);
        // The tab strip is given the screen width minus 30dp to spread its tabs across.
        mResultTab.setExpandWidth(HelpTools.getPhoneWidthAndHeight(mActivity)[0] - DensityUtil.dip2px(30));
    }

    /**
     * Holds the current fragment list. Titles are read from the search_result_tab array by the
     * same position, so that array needs at least as many entries as there are fragments.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private String[] titles;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            titles = getContext().getResources().getStringArray(R.array.search_result_tab);
        }

        public void setData(List<Fragment> _fragments) {
            this.fragments.clear();
            this.fragments.addAll(_fragments);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
         * new keyword replaces the old fragments instead of reusing them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 刷新搜索结果
     *
     * @param keyword 搜索关键字
     */
    private void refreshFragment(String keyword) {
        // The order matters: all-results is at index 0, then book, user, album and song at 1 to 4.
        // The onMore handlers below rely on these indices.
        List<Fragment> fragments = new ArrayList<>();

        QTSearchResultAllFragment allFragment = new QTSearchResultAllFragment();
        Bundle all_bundle = new Bundle();
        all_bundle.putString("keyword", keyword);
        allFragment.setArguments(all_bundle);
        allFragment.setOnMoreClickListener(this);
        fragments.add(allFragment);

        // Each of the four cases creates one tab fragment and stores the keyword under "keyword",
        // the same key the all-results fragment receives.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = null;
            Bundle tab_bundle = new Bundle();

            switch (i) {
                case 0:
                    fragment = new QTSearchResultBookTabFragment();
                    tab_bundle.putString("keyword", keyword);
                    break;

                case 1:
                    fragment = new QTSearchResultUserTabFragment();
                    tab_bundle.putString("keyword", keyword);
                    break;

                case 2:
                    fragment = new QTSearchResultAlbumTabFragment();
                    tab_bundle.putString("keyword", keyword);
                    break;

                case 3:
                    fragment = new QTSearchResultSongTabFragment();
                    tab_bundle.putString("keyword", keyword);
                    break;
            }

            if (fragment != null) {
                fragment.setArguments(tab_bundle);
                fragments.add(fragment);
            }
        }

        // setData replaces the list before both notifications, so the tab strip and the pager both
        // read the new five-fragment list.
        mAdapter.setData(fragments);
        mResultTab.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    public void setKeyWord(String keyWord) {
        refreshFragment(keyWord);
    }

    @Override
    public void onMoreBookClick(View view) {
        // Index 1 is the book tab in the order built by refreshFragment.
        mResultVp.setCurrentItem(1);
    }

    @Override
    public void onMoreUserClick(View view) {
        // Index 2 is the user tab.
        mResultVp.setCurrentItem(2);
    }

    @Override
    public void onMoreAlbumClick(View view) {
        // Index 3 is the album tab.
        mResultVp.setCurrentItem(3);
    }

    @Override
    public void onMoreSongClick(View view) {
        // Index 4 is the song tab, the last of the five pages.
        mResultVp.setCurrentItem(4);
    }
}
