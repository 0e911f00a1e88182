/*
 * Search-result screen made of a tab strip over a pager of five result fragments: all, songs,
 * albums, users and products. setKeyWord builds fresh fragments carrying the keyword, hands them
 * to the adapter and notifies both the strip and the adapter. Because the adapter reports every
 * old page as gone, the pager re-creates each page from the new list. The current tab follows the
 * tab index held in the activity-scoped SearchViewModel. The context must be a FragmentActivity,
 * as it is cast to one for the fragment manager and the view model.
 */
package com.fendevel.qmtt.widget.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.fragment.search.SearchResultAlbumTabFragment;
import com.fendevel.qmtt.core.fragment.search.SearchResultAllFragment;
import com.fendevel.qmtt.core.fragment.search.SearchResultProductTabFragment;
import com.fendevel.qmtt.core.fragment.search.SearchResultSongTabFragment;
import com.fendevel.qmtt.core.fragment.search.SearchResultUserTabFragment;
import com.fendevel.qmtt.core.model.SearchViewModel;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的View
 */
public class SearchResultView extends LinearLayout implements Observer<Integer> {
    private PagerSlidingTabStrip mResultTab;
    private ViewPager mResultVp;
    private MyAdapter mAdapter;
    private FragmentActivity mActivity;
    private SearchViewModel mViewModel;

    public SearchResultView(Context context) {
        this(context, null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (FragmentActivity) context;
        mViewModel = ViewModelProviders.of(mActivity).get(SearchViewModel.class);
        initView(context);
        initVp();
        // The shared tab index drives the pager, so other views can switch the visible result tab
        // through the view model. Observed once the pager is set up, since a held index is
        // delivered at once.
        mViewModel.getShowTabIndex().observe(mActivity, this);
    }

    private void initView(Context context) {

        inflate(context, R.layout.view_search_result, this);
        mResultTab = (PagerSlidingTabStrip) findViewById(R.id.search_result_tab);
        mResultVp = (ViewPager) findViewById(R.id.search_result_vp);
    }

    private void initVp() {
        mAdapter = new MyAdapter(mActivity.getSupportFragmentManager());
        // A limit of 5 keeps pages up to five positions from the current one alive, which covers
        // all five tabs, so switching tabs does not destroy pages.
        mResultVp.setOffscreenPageLimit(5);
        mResultVp.setAdapter(mAdapter);
        // The strip reads its count and titles from the adapter, which is empty until setKeyWord
        // is first called.
        mResultTab.setViewPager(mResultVp);
    }

    private void refreshFragment(String keyword) {
        List<Fragment> fragmentList = new ArrayList<>();
        // The all-results fragment is always page 0, ahead of the four typed tabs.
        SearchResultAllFragment allFragment = new SearchResultAllFragment();
        Bundle all_bundle = new Bundle();
        all_bundle.putString("keyword", keyword);
        allFragment.setArguments(all_bundle);
        fragmentList.add(allFragment);

        // The page order (song, album, user, product) must match the order of the
        // search_result_tab titles, since getPageTitle indexes that array by position.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = null;
            Bundle tab_bundle = new Bundle();
            switch (i) {
                case 0:
                    fragment = new SearchResultSongTabFragment();
                    tab_bundle.putString("keyword", keyword);
                    break;
                case 1:
                    fragment = new SearchResultAlbumTabFragment();
                    tab_bundle.putString("keyword", keyword);
                    break;
                case 2:
                    fragment = new SearchResultUserTabFragment();
                    tab_bundle.putString("keyword", keyword);
                    break;
                case 3:
                    fragment = new SearchResultProductTabFragment();
                    tab_bundle.putString("keyword", keyword);
                    break;
            }
            if (null != fragment) {
                fragment.setArguments(tab_bundle);
                fragmentList.add(fragment);
            }
        }
        // The adapter gets the new list before either notification, so the strip redraws with the
        // new count and the pager then drops and re-creates its pages.
        mAdapter.setData(fragmentList);
        mResultTab.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    public void setKeyWord(String keyword) {
        refreshFragment(keyword);
    }

    @Override
    public void onChanged(@Nullable Integer integer) {
        // The index is a page position: 0 is the all-results page and 1 to 4 follow the tab order
        // built in refreshFragment.
        mResultVp.setCurrentItem(integer);
    }

    /**
     * Pager adapter whose pages are replaced wholesale through setData; it holds no fragments
     * until the first keyword is set.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments;
        private String[] titles;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            // Titles are read once here and indexed by page position, so the array needs at least
            // as many entries as there are pages.
            titles = getContext().getResources().getStringArray(R.array.search_result_tab);
        }

        /**
         * Replaces the pages but does not notify; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setData(List<Fragment> fragmentList) {
            fragments.clear();
            fragments.addAll(fragmentList);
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
         * On every notify this destroys the current pages and rebuilds them through getItem, so
         * pages for an older keyword are not kept.
         */
        @Override
        public int getItemPosition(Object object) {
            // 强制getItem(pos)
            return POSITION_NONE;
        }
    }
}
