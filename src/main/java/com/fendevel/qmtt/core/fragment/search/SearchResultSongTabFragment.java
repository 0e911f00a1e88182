/*
 * Shows audio search results for one keyword as three tabs, each a child SearchResultSongFragment
 * given the keyword and an "s" value of 0, 1 or 2. onActivityCreated shows the tip text, adds all
 * three children in one transaction with only the "s" 0 child visible, and highlights tab 0. Each
 * click handler then shows one container, hides the other two, and recolors the labels through
 * refreshTab. It also watches the activity-scoped search-all result in SearchViewModel and shows
 * the empty-state block when a successful result has no songs.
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
 * 音频搜索结果(综合tab)
 */
@ContentView(R.layout.fragment_search_result_tab)
public class SearchResultSongTabFragment extends BaseFragment implements Observer<ResultData<SearchResult>> {

    @ViewInject(R.id.search_result_tip_tv)
    private TextView mTipTv;

    @ViewInject(R.id.search_result_tab_relevance_tv)
    private TextView mFirTv;
    @ViewInject(R.id.search_result_tab_hot_tv)
    private TextView mSecTv;
    @ViewInject(R.id.search_result_tab_newest_tv)
    private TextView mThiTv;
    @ViewInject(R.id.search_result_empty_ll)
    private LinearLayout mEmptyLl;
    @ViewInject(R.id.search_result_empty_tv)
    private TextView mEmptyTv;

    /**
     * Activity-scoped, unlike the per-child model inside SearchResultSongFragment, so this result
     * is shared with other fragments of the same activity.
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

        mTipTv.setVisibility(View.VISIBLE);

        // Needs a "keyword" argument; the same string goes to all three children and into the
        // empty-state text.
        mKeywords = getArguments().getString("keyword");

        // 相关音频
        SearchResultSongFragment fragment1 = new SearchResultSongFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("keyword", mKeywords);
        // The "s" value is the only difference between the children; each child passes it to its
        // own loadSongs calls.
        bundle1.putInt("s", 0);
        fragment1.setArguments(bundle1);

        // 最热音频
        SearchResultSongFragment fragment2 = new SearchResultSongFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("keyword", mKeywords);
        bundle2.putInt("s", 1);
        fragment2.setArguments(bundle2);

        // 最新发布
        SearchResultSongFragment fragment3 = new SearchResultSongFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("keyword", mKeywords);
        bundle3.putInt("s", 2);
        fragment3.setArguments(bundle3);

        FragmentTransaction fragmentTransactionFirst = getChildFragmentManager().beginTransaction();
        // Placement is crossed: fl_1 holds the "s" 1 child, fl_2 the "s" 0 child and fl_3 the "s"
        // 2 child, and the click handlers find children by these container ids.
        fragmentTransactionFirst.replace(R.id.search_result_tab_fl_1, fragment2);
        fragmentTransactionFirst.replace(R.id.search_result_tab_fl_2, fragment1);
        fragmentTransactionFirst.replace(R.id.search_result_tab_fl_3, fragment3);

        // All three are added at once, so each child runs its own first-page load even while
        // hidden.
        fragmentTransactionFirst.show(fragment1);
        fragmentTransactionFirst.hide(fragment2);
        fragmentTransactionFirst.hide(fragment3);

        // Commits even after state has been saved; the transaction may then be lost on restore.
        fragmentTransactionFirst.commitAllowingStateLoss();

        refreshTab(0);
    }

    @Event(R.id.search_result_tab_hot_tv)
    private void onHotClick(View v) {
        // Tab index 1 shows fl_1, the "s" 1 child.
        refreshTab(1);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_3));

        transaction.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_relevance_tv)
    private void onRelevanceClick(View v) {
        // Tab index 0 shows fl_2, the "s" 0 child.
        refreshTab(0);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_3));

        transaction.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_newest_tv)
    private void onNewClick(View v) {
        // Tab index 2 shows fl_3, the "s" 2 child.
        refreshTab(2);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_3));

        transaction.commitAllowingStateLoss();
    }

    /**
     * Grays all three labels, then paints the chosen one pink; an index outside 0 to 2 leaves all
     * three gray.
     */
    private void refreshTab(int index) {
        mFirTv.setTextColor(getResources().getColor(R.color.black_54565b));
        mSecTv.setTextColor(getResources().getColor(R.color.black_54565b));
        mThiTv.setTextColor(getResources().getColor(R.color.black_54565b));

        switch (index) {
            case 0:
                mFirTv.setTextColor(getResources().getColor(R.color.pink));
                break;
            case 1:
                mSecTv.setTextColor(getResources().getColor(R.color.pink));
                break;
            case 2:
                mThiTv.setTextColor(getResources().getColor(R.color.pink));
                break;
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<SearchResult> listResultData) {
        // Only SUCCESS is handled; the song list checked here comes from the shared search-all
        // result, not from the children's own loads.
        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                // Empty means null data, a null song list, or a list with no items.
                if (listResultData.getData() != null && listResultData.getData().getSongList() != null && listResultData.getData().getSongList().size() != 0) {

                } else {
                    mEmptyLl.setVisibility(View.VISIBLE);
                    // The keyword is the format argument of search_empty_desc.
                    mEmptyTv.setText(getResources().getString(R.string.search_empty_desc, mKeywords));
                }
                break;
        }
    }
}
