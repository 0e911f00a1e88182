/*
 * Drives the song search screen: the header search bar reports searches, cancel and clear through
 * callbacks, and the activity answers by building history, hot-word and result views on demand
 * inside two containers. A search sends the keyword both to the result view, created on first use
 * in the content frame, and to the history view. Hot-word and history taps only copy the word back
 * into the header. Loading callbacks toggle the single shared loading view.
 */
package com.fendevel.qmtt.main.activity.search;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.interfaces.IOnDownloadListener;
import com.fendevel.qmtt.interfaces.IOnLoadingListener;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.QTHeadSearchView;
import com.fendevel.qmtt.widget.search.QTHistoryView;
import com.fendevel.qmtt.widget.search.QTHotWordsView;
import com.fendevel.qmtt.widget.search.QTSearchResultView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索Activity
 */
@ContentView(R.layout.activity_search)
public class QTSearchActivity extends QTBaseActivity implements IOnLoadingListener,IOnDownloadListener,
        QTHistoryView.OnHistoryCallback,QTHotWordsView.OnHotWordCallback,QTHeadSearchView.OnSearchCallback{

    @ViewInject(R.id.search_head)
    private QTHeadSearchView mHeadSearch;

    @ViewInject(R.id.search_conf_ll)
    private LinearLayout mSearchConfLl;

    private QTHistoryView mHistoryView;

    private QTHotWordsView mHotWordView;

    private QTSearchResultView mSearchResultView;

    @ViewInject(R.id.search_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.search_content_fl)
    private FrameLayout mSearchContentFl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and applies the @ContentView layout; every line below uses
        // those fields, so this must come first.
        x.view().inject(this);

        mHeadSearch.setOnSearchCallback(this);
        // Called with an empty word so the history view exists and sits in the configuration
        // column before the hot-word view added next; the two are stacked in the order of these
        // calls.
        addSearchHistory("");
        addHotWordView();
    }

    /**
     *添加搜索结果列表
     *
     * @param keyWord   用户输入关键字
     */
    public void addSearchResults(String keyWord){
        // The result view is built once and then reused, so repeated searches only change its
        // keyword instead of stacking new views in the frame.
        if (mSearchResultView == null){
            mSearchResultView = new QTSearchResultView(this);
            mSearchContentFl.addView(mSearchResultView);
        }
        mSearchResultView.setKeyWord(keyWord);
    }

    /**
     * 添加搜索历史
     *
     * @param historyWord   用户搜索的关键字
     */
    public void addSearchHistory(String historyWord){
        if (mHistoryView == null) {
            mHistoryView = new QTHistoryView(this);
            mHistoryView.setOnHistoryCallback(this);
            mSearchConfLl.addView(mHistoryView);
        }
        mHistoryView.addHistory(historyWord);
    }

    /**
     * 添加热门搜索View
     */
    public void addHotWordView(){
        // Guarded like the other builders, so a later call, such as the one from onClear, adds
        // nothing once the view exists.
        if (mHotWordView == null){
            mHotWordView = new QTHotWordsView(this);
            mHotWordView.setOnHotWordCallback(this);
            mSearchConfLl.addView(mHotWordView);
        }
    }

    @Override
    public void OnLoadingStart(){
        // Without a connection the loading view is put into its unreachable state before it is
        // shown.
        if (!HelpTools.hasNetwork(this)){
            mLoadingView.setNetworkUnreachable(true);
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }
    @Override
    public void OnLoadingSuccess() {
        mLoadingView.setVisibility(View.GONE);
    }
    @Override
    public void OnLoadingFailure() {
        mLoadingView.setNetworkUnreachable(true);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadingStart(QTSong song) {

    }

    @Override
    public void onKeyWordClick(String keyWord) {
        // A tapped history or hot word only fills the header box; no search is started here, and
        // results come only through onSearch.
        mHeadSearch.setKeywords(keyWord);
    }

    @Override
    public void onSearch(String keyWords) {
        // The result view is updated before the keyword is added to history.
        addSearchResults(keyWords);
        addSearchHistory(keyWords);
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onClear() {
        addHotWordView();
    }
}
