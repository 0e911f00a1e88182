/*
 * Shows three QTSearchResultBookFragment lists for the same keyword that differ only in search
 * type ("", "pc", "ct"), each in its own container, fl_1 to fl_3. All three are added in
 * onViewCreated, so each child runs its own first-page request. Three xUtils @Event click handlers
 * restyle the tab labels through refreshTab, then show one container's fragment and hide the other
 * two. Switching only changes visibility, so each list keeps its loaded pages.
 */
package com.fendevel.qmtt.main.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 说明：搜索结果宝贝页面
 */
@ContentView(R.layout.fragment_search_result_tab)
public class QTSearchResultBookTabFragment extends QTBaseFragment {
    /**
     * Expected to hold three children, each a ViewGroup whose first child is a TextView, because
     * refreshTab reads the labels by position.
     */
    @ViewInject(R.id.search_result_tab_ll)
    private LinearLayout mTabLl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This keyword is forwarded unchanged to each child.
        String keyWords = getArguments().getString("keyword");

        // Search type "" goes to container fl_2.
        QTSearchResultBookFragment mSearchResultHotFragment = new QTSearchResultBookFragment();
        Bundle arguments1 = new Bundle();
        arguments1.putString("keyword", keyWords);
        arguments1.putString("s", "");
        mSearchResultHotFragment.setArguments(arguments1);

        // Search type "pc" goes to container fl_1.
        QTSearchResultBookFragment mSearchResultRelevanceFragment = new QTSearchResultBookFragment();
        Bundle arguments2 = new Bundle();
        arguments2.putString("keyword", keyWords);
        arguments2.putString("s", "pc");
        mSearchResultRelevanceFragment.setArguments(arguments2);

        // Search type "ct" goes to container fl_3.
        QTSearchResultBookFragment mSearchResultNewFragment = new QTSearchResultBookFragment();
        Bundle arguments3 = new Bundle();
        arguments3.putString("keyword", keyWords);
        arguments3.putString("s", "ct");
        mSearchResultNewFragment.setArguments(arguments3);

        // All three are placed in one transaction; the show and hide calls leave only the fl_2
        // fragment (type "") visible at first.
        FragmentTransaction mFt = getChildFragmentManager().beginTransaction();
        mFt.replace(R.id.search_result_tab_fl_1, mSearchResultRelevanceFragment);
        mFt.replace(R.id.search_result_tab_fl_2, mSearchResultHotFragment);
        mFt.replace(R.id.search_result_tab_fl_3, mSearchResultNewFragment);
        mFt.show(mSearchResultHotFragment);
        mFt.hide(mSearchResultRelevanceFragment);
        mFt.hide(mSearchResultNewFragment);
        // commitAllowingStateLoss does not throw if state was already saved, though the change may
        // then be lost when state is restored.
        mFt.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_hot_tv)
    private void onHotClick(View view) {
        // Applies the index 0 styling and shows the fl_1 fragment (type "pc").
        refreshTab(0);
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction mFt = supportFragmentManager.beginTransaction();
        // findFragmentById returns the fragment that onViewCreated placed in each container.
        mFt.show(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        mFt.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        mFt.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        mFt.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_relevance_tv)
    private void onRelevanceClick(View view) {
        // Applies the index 1 styling and shows the fl_2 fragment (type "").
        refreshTab(1);
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction mFt = supportFragmentManager.beginTransaction();
        mFt.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        mFt.show(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        mFt.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        mFt.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_new_tv)
    private void onNewClick(View view) {
        //最新
        refreshTab(2);
        // Index 2 styling goes with showing the fl_3 fragment (type "ct").
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction mFt = supportFragmentManager.beginTransaction();
        mFt.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_1));
        mFt.hide(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_2));
        mFt.show(supportFragmentManager.findFragmentById(R.id.search_result_tab_fl_3));
        mFt.commitAllowingStateLoss();
    }

    /**
     * Gives the chosen label pink text and a pink border, and gives the other two grey text and no
     * background; an index outside 0 to 2 changes nothing.
     */
    private void refreshTab(int index) {
        // Labels are read by position: child 0 as relevance, child 1 as hot, child 2 as _new.
        TextView relevance = (TextView) ((ViewGroup) mTabLl.getChildAt(0)).getChildAt(0);
        TextView hot = (TextView) ((ViewGroup) mTabLl.getChildAt(1)).getChildAt(0);
        TextView _new = (TextView) ((ViewGroup) mTabLl.getChildAt(2)).getChildAt(0);

        switch (index) {
            // 热门
            case 0: {
                // Index 0 highlights hot, the label in the second child.
                hot.setTextColor(getResources().getColor(R.color.pink));
                hot.setBackgroundResource(R.drawable.border_conner_pink);
                relevance.setTextColor(getResources().getColor(R.color.black_8e8e93));
                relevance.setBackgroundResource(0);
                _new.setTextColor(getResources().getColor(R.color.black_8e8e93));
                _new.setBackgroundResource(0);
            }
            break;
            // 相关
            case 1: {
                // Index 1 highlights relevance, the label in the first child.
                hot.setTextColor(getResources().getColor(R.color.black_8e8e93));
                hot.setBackgroundResource(0);
                relevance.setTextColor(getResources().getColor(R.color.pink));
                relevance.setBackgroundResource(R.drawable.border_conner_pink);
                _new.setTextColor(getResources().getColor(R.color.black_8e8e93));
                _new.setBackgroundResource(0);
            }
            break;
            // 最新
            case 2: {
                hot.setTextColor(getResources().getColor(R.color.black_8e8e93));
                hot.setBackgroundResource(0);
                relevance.setTextColor(getResources().getColor(R.color.black_8e8e93));
                relevance.setBackgroundResource(0);
                _new.setTextColor(getResources().getColor(R.color.pink));
                _new.setBackgroundResource(R.drawable.border_conner_pink);
            }
            break;
        }
    }
}
