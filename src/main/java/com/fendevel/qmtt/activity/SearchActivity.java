/*
 * Search screen that swaps a single content container between a hot-words view and a
 * search-results view, reusing each view after it is first created. The activity is the touch
 * listener for hot-word rows, which either delete a history entry or fill the search bar, and it
 * shows or hides a loading view as loading starts, succeeds or fails. When a download starts, it
 * shows a status banner that slides in with mInAnim. Because only mInAnim reports to this
 * activity, onAnimationEnd starts mOutAnim, which waits 500 ms, so every banner shows and then
 * hides by itself.
 */
package com.fendevel.qmtt.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.interfaces.IOnDownloadListener;
import com.fendevel.qmtt.interfaces.IOnLoadingListener;
import com.fendevel.qmtt.view.HeadSearchView;
import com.fendevel.qmtt.view.HotWordsView;
import com.fendevel.qmtt.view.LoadingView;
import com.fendevel.qmtt.view.SearchResultContentView;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnTouchListener, IOnLoadingListener,
        IOnDownloadListener, Animation.AnimationListener {

    /**
     * 搜索内容layout
     */
    private LinearLayout mSearchContentLayout;

    /** 热词 */
    private HotWordsView mHotWords;
    /** 搜索结果 */
    private SearchResultContentView mSearchResult;
    /** 加载 */
    private LoadingView mLoadingView;

    /** 头部搜索栏 */
    private HeadSearchView mHeadSearch;

    /**
     * Banner shown when a download starts; setStateLayout sets its text, icon and colour for each
     * song.
     */
    private LinearLayout mAnimLayout;
    private TextView mAnimText;
    private Animation mInAnim;
    private Animation mOutAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        mSearchContentLayout = (LinearLayout) findViewById(R.id.search_content_layout);
        mHeadSearch = (HeadSearchView) findViewById(R.id.search_head);
        mLoadingView = (LoadingView) findViewById(R.id.search_loading_view);
        
        mAnimLayout = (LinearLayout) findViewById(R.id.search_state_layout);
        mAnimText = (TextView) findViewById(R.id.search_state);
        
        mInAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        // Only the entry animation gets this listener, so onAnimationEnd fires for it alone and
        // chains into the exit animation. Attaching it to mOutAnim as well would restart mOutAnim
        // each time it ended.
        mInAnim.setAnimationListener(this);
        
        mOutAnim = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        // Delays the exit animation by 500 ms so the banner stays readable before it leaves.
        mOutAnim.setStartOffset(500);
        
        addHotWords();
    }

    /**
     * 显示热词列表
     */
    public void addHotWords() {
        // The container holds one child at a time; clearing it first removes the results view.
        mSearchContentLayout.removeAllViews();
        if (mHotWords == null) {
            // Created once and kept, so the same instance and its history are re-added on later
            // switches.
            mHotWords = new HotWordsView(this, SearchActivity.this, new HotWordClickListener());
        }
        mSearchContentLayout.addView(mHotWords);
    }

    /**
     * 显示搜索结果
     * 
     * @param keyWord
     */
    public void addSearchResults(String keyWord) {
        mSearchContentLayout.removeAllViews();
        if (mSearchResult == null) {
            // The first search builds the results view, passing this activity twice along with the
            // keyword. Later searches reuse that instance and only set the new keyword.
            mSearchResult = new SearchResultContentView(this, keyWord,
                    this, this);
        } else {
            mSearchResult.setKeyWord(keyWord);
        }
        mSearchContentLayout.addView(mSearchResult);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only when the finger lifts. The delete button carries its row position as an
        // Integer tag. Tapping the text puts it in the search bar and passes it to
        // HelpTools.mobclickAgent under the hotWord key.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
            case R.id.hotwords_listitem_delete:
                int position = (Integer)v.getTag();
                mHotWords.deleteHistory(position);
                break;
            case R.id.hotwords_listitem_text:
                if (v instanceof TextView) {
                    TextView t = (TextView) v;
                    mHeadSearch.setKeywords(t.getText().toString());
                    HelpTools.mobclickAgent(SearchActivity.this, "hotWord", t.getText().toString());
                }
                break;

            default:
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }

    /**
     * 记录关键词到搜索历史
     * 
     * @param history
     */
    public void addSearchHistory(String history) {
        // Ignored until the hot-words view exists; init creates it, so calls made after onCreate
        // are recorded.
        if (mHotWords != null) {
            mHotWords.addHistory(history);
        }
    }

    @Override
    public void OnLoadingStart() {
        // With no network, the loading view is switched to its unreachable state before it is
        // shown.
        if (!HelpTools.hasNetwork(this)) {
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
        // Failure reuses the unreachable state and keeps the loading view visible.
        mLoadingView.setNetworkUnreachable(true);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadingStart(QMTTSong song) {
        setStateLayout(song);
    }
    
    

    /**
     * 显示下载状态提示动画
     * @param song
     */
    private void setStateLayout(QMTTSong song) {
        Drawable drawable;
        int color;
        String tips;
        // A song counts as already downloaded only if its file exists and the database also
        // records it. That case gets the failure icon, colour and already-downloaded text;
        // otherwise the success style and the added-to-queue text are used.
        if (HelpTools.isFileExists(song.getSongFileUrl()) && DBManager.getInstance(this).checkIsDownload(song)) {
            drawable = getResources().getDrawable(R.drawable.icon_head_failure);
            color = getResources().getColor(R.color.head_failure_bg);
            tips = getResources().getString(R.string.file_downloaded_yet);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_head_success);
            color = getResources().getColor(R.color.bottom_tab_text_press);
            tips = getResources().getString(R.string.wifi_dialog_add_to_download_queue);
        }
        
        mAnimText.setText(tips);
        mAnimLayout.setBackgroundColor(color);
        mAnimText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // When this entry animation ends, onAnimationEnd plays mOutAnim.
        mAnimLayout.startAnimation(mInAnim);
        mAnimLayout.invalidate();
    }



    /**
     * Touch handler passed to the hot-words view. It fills the search bar when the finger lifts
     * and, unlike onTouch above, returns true, consuming every event.
     */
    class HotWordClickListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v instanceof TextView) {
                    TextView t = (TextView)v;
                    mHeadSearch.setKeywords(t.getText().toString());
                }
            }
            return true;
        }
        
    }



    @Override
    public void onAnimationEnd(Animation arg0) {
        // Chains the exit animation after the entry animation, which is the only one reporting
        // here.
        mAnimLayout.startAnimation(mOutAnim);
    }



    @Override
    public void onAnimationRepeat(Animation arg0) {
        
    }



    @Override
    public void onAnimationStart(Animation arg0) {
        
    }

}
