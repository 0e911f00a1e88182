/*
 * Hosts two album result lists for the same keyword, one created with "s" 0 and one with "s" 2,
 * and two tab labels switch between them. Both lists sit in their own containers under the child
 * fragment manager. Switching only shows one list and hides the other, so each keeps its loaded
 * pages and scroll position. The fragment also watches the activity-wide search result and shows
 * an empty-state message when that result contains no albums.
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
 * 专辑 Tab 切换填充档案
 */
@ContentView(R.layout.fragment_search_result_tab_two)
public class SearchResultAlbumTabFragment extends BaseFragment implements Observer<ResultData<SearchResult>> {

    @ViewInject(R.id.search_result_tab_relevance_tv)
    private TextView mFirTv;

    @ViewInject(R.id.search_result_tab_hot_tv)
    private TextView mSecTv;

    @ViewInject(R.id.search_result_empty_ll)
    private LinearLayout mEmptyLl;

    @ViewInject(R.id.search_result_empty_tv)
    private TextView mEmptyTv;

    private SearchViewModel mSearchViewModel;
    private String mKeywords;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this,inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to the activity, so this result is shared with anything else in
        // the activity that asks for SearchViewModel. The child lists scope theirs to themselves
        // instead.
        mSearchViewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
        mSearchViewModel.getSearchAllResult().observe(this,this);

        // No default is given here. A missing keyword reaches the child lists as null, and they
        // turn it into an empty string.
        mKeywords = getArguments().getString("keyword");

        // 动态添加 Fragment
        SearchResultAlbumFragment fragment1 = new SearchResultAlbumFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("keyword", mKeywords);
        bundle1.putInt("s", 0);
        fragment1.setArguments(bundle1);

        SearchResultAlbumFragment fragment2 = new SearchResultAlbumFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("keyword", mKeywords);
        bundle2.putInt("s", 2);
        fragment2.setArguments(bundle2);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Container fl_1 holds the "s" 2 list and fl_2 holds the "s" 0 list. The click handlers
        // below rely on this pairing.
        transaction.replace(R.id.search_result_tab_fl_1, fragment2);
        transaction.replace(R.id.search_result_tab_fl_2, fragment1);
        // The "s" 0 list starts visible, matching the first label, which refreshTab highlights
        // below.
        transaction.show(fragment1);
        transaction.hide(fragment2);
        // commitAllowingStateLoss lets the commit go ahead even after the state has been saved,
        // although the transaction may then be lost when that state is restored.
        transaction.commitAllowingStateLoss();

        // 初始化选中第一个 ｜ 相关
        refreshTab(0);
    }

    @Event(R.id.search_result_tab_hot_tv)
    private void onHotClick(View view) {
        // The second label selects the "s" 2 list, which is found through container fl_1.
        refreshTab(1);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.commitAllowingStateLoss();
    }

    @Event(R.id.search_result_tab_relevance_tv)
    private void onRelevanceClick(View view) {
        // The first label goes back to the "s" 0 list in container fl_2.
        refreshTab(0);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(manager.findFragmentById(R.id.search_result_tab_fl_1));
        transaction.show(manager.findFragmentById(R.id.search_result_tab_fl_2));
        transaction.commitAllowingStateLoss();
    }

    /**
     * 刷新 Tab 状态
     *
     * @param index 当前选中
     */
    private void refreshTab(int index) {
        // Both labels are reset to the neutral colour first, so any index other than 0 or 1 leaves
        // neither one highlighted.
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
        switch (listResultData.getNetStatus()){
            case SUCCESS:
                // A null result, a null album list or zero albums all count as empty. The message
                // puts the keyword into the string resource as its format argument, and statuses
                // other than SUCCESS leave the view unchanged.
                if(listResultData.getData() == null ||
                        listResultData.getData().getAlbumList() == null ||
                        listResultData.getData().getAlbumList().size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                    mEmptyTv.setText(getResources().getString(R.string.search_empty_desc, mKeywords));
                }
                break;
        }
    }

}
