/*
 * Hosts three user result lists for one keyword, each a SearchResultUserFragment with sort mode
 * "s" set to 0, 1 or 2. The lists sit in three containers and are switched by show and hide rather
 * than by replacement. The three header TextViews act as tabs: a click highlights one through
 * refreshTab and shows the matching child while hiding the other two. Separately, it observes the
 * activity-scoped search-all result and reveals an empty-state panel naming the keyword when that
 * result has no users. The children are added in onActivityCreated, and the click handlers find
 * them again by container id.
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
 * 描述：搜索结果选项卡
 */

@ContentView(R.layout.fragment_search_result_tab)
public class SearchResultUserTabFragment extends BaseFragment implements Observer<ResultData<SearchResult>> {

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
    @ViewInject(R.id.search_result_tip_tv)
    private TextView mTipTv;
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
        // Scoped to the activity, so this reads the search-all result shared across the activity,
        // unlike the per-child ViewModels.
        mSearchViewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
        mSearchViewModel.getSearchAllResult().observe(this, this);
        mTipTv.setVisibility(View.VISIBLE);
        mKeywords = getArguments().getString("keyword");
        // Every child gets the same keyword; only "s" differs, and each child passes it to
        // loadUsers as its sort mode.
        SearchResultUserFragment firFragment = new SearchResultUserFragment();
        Bundle firBundle = new Bundle();
        firBundle.putString("keyword", mKeywords);
        firBundle.putInt("s", 0);
        firFragment.setArguments(firBundle);

        SearchResultUserFragment secFragment = new SearchResultUserFragment();
        Bundle secBundle = new Bundle();
        secBundle.putString("keyword", mKeywords);
        secBundle.putInt("s", 1);
        secFragment.setArguments(secBundle);
        // Only the second and third tab labels are set here; the first keeps the text from the
        // layout.
        mSecTv.setText(getResources().getString(R.string.max_fans));

        SearchResultUserFragment thiFragment = new SearchResultUserFragment();
        Bundle thiBundle = new Bundle();
        thiBundle.putString("keyword", mKeywords);
        thiBundle.putInt("s", 2);
        thiFragment.setArguments(thiBundle);
        mThiTv.setText(getResources().getString(R.string.max_songs));

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Containers and modes pair as fl_1 with mode 1, fl_2 with mode 0 and fl_3 with mode 2.
        // The click handlers rely on this mapping: hot shows fl_1, relevance shows fl_2 and newest
        // shows fl_3.
        transaction.replace(R.id.search_result_tab_fl_1, secFragment);
        transaction.replace(R.id.search_result_tab_fl_2, firFragment);
        transaction.replace(R.id.search_result_tab_fl_3, thiFragment);
        // Hiding the other two leaves the mode 0 list visible, which matches refreshTab(0) below.
        transaction.show(firFragment);
        transaction.hide(secFragment);
        transaction.hide(thiFragment);
        // commitAllowingStateLoss lets the commit run even after the host state is saved, but the
        // change can be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        refreshTab(0);
    }

    /**
     * xUtils binds this private method to the hot tab click; it shows fl_1, the mode 1 list.
     */
    @Event({R.id.search_result_tab_hot_tv})
    private void onHotClick(View view) {
        refreshTab(1);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_3));
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows fl_2, which holds the mode 0 list.
     */
    @Event({R.id.search_result_tab_relevance_tv})
    private void onRelevanceClick(View view) {
        refreshTab(0);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_3));
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows fl_3, which holds the mode 2 list.
     */
    @Event({R.id.search_result_tab_newest_tv})
    private void onNewClick(View view) {
        refreshTab(2);
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_3));
        transaction.commitAllowingStateLoss();
    }

    private void refreshTab(int index) {
        // All three labels are reset to the default color first, so for index 0 to 2 exactly one
        // ends pink. Any other index leaves none highlighted.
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
            default:
                break;
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<SearchResult> listResultData) {
        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                // Empty means no data, no user list, or a list of size zero. In that case the
                // keyword is formatted into search_empty_desc. Other states are ignored.
                if (listResultData.getData() == null || listResultData.getData().getUserList() == null || listResultData.getData().getUserList().size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                    mEmptyTv.setText(getResources().getString(R.string.search_empty_desc, mKeywords));
                }
                break;
            default:
                break;
        }
    }
}
