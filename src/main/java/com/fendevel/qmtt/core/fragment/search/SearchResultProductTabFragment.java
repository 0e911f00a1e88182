/*
 * Shows product search results for one keyword as two switchable tabs, each a child
 * SearchResultProductFragment given the keyword and a different "s" value. onActivityCreated reads
 * the keyword, adds both children in one transaction with only the "s" 0 child visible, and
 * highlights tab 0. The click handlers then swap which container is visible and recolor the labels
 * through refreshTab. It also watches the activity-wide search result in SearchViewModel and shows
 * the empty-state block when a successful result has no goods.
 */
package com.fendevel.qmtt.core.fragment.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.SearchViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.search.SearchResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品搜索结果
 */
@ContentView(R.layout.fragment_search_result_tab_two)
public class SearchResultProductTabFragment extends BaseFragment implements Observer<ResultData<SearchResult>> {

    @ViewInject(R.id.search_result_tab_relevance_tv)
    private TextView mFirTv;
    @ViewInject(R.id.search_result_tab_hot_tv)
    private TextView mSecTv;

    @ViewInject(R.id.search_result_empty_ll)
    private LinearLayout mEmptyLl;

    @ViewInject(R.id.search_result_empty_tv)
    private TextView mEmptyTv;

    /**
     * Taken from the activity's scope, so it is the same instance any other fragment of this
     * activity gets by the same call, and its search-all result is shared with them.
     */
    private SearchViewModel mSearchViewModel;
    private String mKeywords;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSearchViewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
        mSearchViewModel.getSearchAllResult().observe(this, this);

        // Arguments must be set with a "keyword" string before this runs; the same value goes to
        // both children and into the empty-state text.
        mKeywords = getArguments().getString("keyword");

        // 相关
        SearchResultProductFragment fragment1 = new SearchResultProductFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("keyword", mKeywords);
        bundle1.putInt("s", 0);
        fragment1.setArguments(bundle1);

        // 最近上架
        SearchResultProductFragment fragment2 = new SearchResultProductFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("keyword", mKeywords);
        bundle2.putInt("s", 2);
        fragment2.setArguments(bundle2);

        mSecTv.setText("最近上架");

        FragmentTransaction fragmentTransactionFirst = getChildFragmentManager().beginTransaction();
        // Placement is crossed: the "s" 2 child goes in fl_1 and the "s" 0 child in fl_2, and both
        // click handlers rely on this mapping when they look children up by container id.
        fragmentTransactionFirst.replace(R.id.search_result_tab_fl_1, fragment2);
        fragmentTransactionFirst.replace(R.id.search_result_tab_fl_2, fragment1);

        fragmentTransactionFirst.show(fragment1);
        fragmentTransactionFirst.hide(fragment2);

        // Commits even if state was already saved; the transaction may then be lost on restore.
        fragmentTransactionFirst.commitAllowingStateLoss();

        refreshTab(0);
    }

    @Event(R.id.search_result_tab_hot_tv)
    private void onHotClick(View v) {
        // Tab index 1 shows container fl_1, which holds the "s" 2 child.
        refreshTab(1);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_2));

        transaction.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_relevance_tv)
    private void onRelevanceClick(View v) {
        // Tab index 0 shows container fl_2, which holds the "s" 0 child.
        refreshTab(0);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_2));

        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets both labels to gray, then paints the selected one pink; an index other than 0 or 1
     * leaves both gray.
     */
    private void refreshTab(int index) {
        mFirTv.setTextColor(getResources().getColor(R.color.black_54565b));
        mSecTv.setTextColor(getResources().getColor(R.color.black_54565b));

        switch (index) {
            case 0:
                mFirTv.setTextColor(getResources().getColor(R.color.pink));
                break;
            case 1:
                mSecTv.setTextColor(getResources().getColor(R.color.pink));
                break;
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<SearchResult> listResultData) {

        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                // The result counts as empty when the data is null, its goods list is null, or
                // that list has no items.
                if (listResultData.getData() != null && listResultData.getData().getGoodsList() != null && listResultData.getData().getGoodsList().size() != 0) {

                } else {
                    mEmptyLl.setVisibility(View.VISIBLE);
                    // Fills the search_empty_desc string with the keyword as its format argument.
                    mEmptyTv.setText(getResources().getString(R.string.search_empty_desc, mKeywords));
                }
                break;
        }
    }

}
