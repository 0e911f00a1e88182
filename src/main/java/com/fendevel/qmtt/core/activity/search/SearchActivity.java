/*
 * Runs the search screen: a header search box on top, and below it a config panel holding search
 * history and hot words, which a result view replaces. Each child view is created lazily on first
 * use and reused after that. Search history and hot words are added to the config panel, and the
 * result view goes into the content frame. The header's onSearch callback hides the config panel,
 * hands the keyword to the result view and appends it to history. A history or hot-word tap only
 * fills the header box. Cancel finishes the activity.
 */
package com.fendevel.qmtt.core.activity.search;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.SearchViewModel;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.HeadSearchView;
import com.fendevel.qmtt.widget.search.HistoryView;
import com.fendevel.qmtt.widget.search.HotWordsView;
import com.fendevel.qmtt.widget.search.SearchResultView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity
        implements HistoryView.OnHistoryCallback, HotWordsView.OnHotWordCallback, HeadSearchView.OnSearchCallback {

    // 头部
    @ViewInject(R.id.search_head)
    private HeadSearchView mHeadSearch;

    // 查询配置
    @ViewInject(R.id.search_conf_ll)
    private LinearLayout mSearchConfLl;

    // 查询内容
    @ViewInject(R.id.search_content_fl)
    private FrameLayout mSearchContentFl;

    @ViewInject(R.id.search_loading_view)
    private LoadingView mLoadingView;

    private HistoryView mHistoryView;

    private HotWordsView mHotWordView;

    private SearchResultView mSearchResultView;

    private SearchViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field is touched, because the header and
        // layouts are null until then.
        x.view().inject(this);
        mViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // 初始化头部
        mHeadSearch.setOnSearchCallback(this);
        // Called with an empty keyword so the history view exists from the start, before any
        // search.
        addSearchHistory("");
        addHotWordView();
    }

    /**
     * 添加查询结果
     */
    public void addSearchResults(String keyWord) {
        // The result view is built once and kept in the content frame, so later searches only swap
        // its keyword.
        if (mSearchResultView == null) {
            mSearchResultView = new SearchResultView(this);
            mSearchContentFl.addView(mSearchResultView);
        }
        // Hiding the config panel is what switches the screen from history and hot words to
        // results. Nothing in this class makes the panel visible again.
        mSearchConfLl.setVisibility(View.GONE);
        mSearchResultView.setKeyWord(keyWord);
    }

    /**
     * 添加搜索历史
     */
    public void addSearchHistory(String keyWord) {
        if (mHistoryView == null) {
            mHistoryView = new HistoryView(this);
            mHistoryView.setOnHistoryCallback(this);
            mSearchConfLl.addView(mHistoryView);
        }
        // Runs on every call, including the first, so the keyword that triggered creation is also
        // recorded.
        mHistoryView.addHistory(keyWord);
    }

    /**
     * 添加热词
     */
    public void addHotWordView() {
        // Once the hot-word view exists, later calls add nothing and return immediately.
        if (mHotWordView == null) {
            mHotWordView = new HotWordsView(this);
            mHotWordView.setOnHotWordCallback(this);
            mSearchConfLl.addView(mHotWordView);
        }
    }

    @Override
    public void onKeyWordClick(String keyWord) {
        // Only fills the header's box; no search starts until the header reports onSearch.
        mHeadSearch.setKeywords(keyWord);
    }

    @Override
    public void onSearch(String keyWords) {
        // 显示搜索内容界面
        addSearchResults(keyWords);
        // 本地保存查询历史
        addSearchHistory(keyWords);
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onClear() {
        // Because of the null guard in addHotWordView, this adds a view only if none was created
        // before.
        addHotWordView();
    }
}
