/*
 * Searches local songs by name as the user types and adds a tapped result to the folder passed in
 * through the search_local_to extra. Each text change toggles the clear button, queries DBManager
 * and either builds a new adapter over the results or shows a no-result message with the trimmed
 * query. A tap builds a PlayList entry from the folder id and the song id and checks whether that
 * entry already exists. It then shows a coloured banner saying the entry exists or was added. The
 * banner's entry animation ends by starting the exit animation, which waits 500 ms.
 */
package com.fendevel.qmtt.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.view.QMTTEmojiEdit;

import java.util.List;

/**
 * 在本地歌曲中搜索功能页面
 */
public class SearchLocalSongsActivity extends BaseActivity implements View.OnClickListener,
        Animation.AnimationListener, AdapterView.OnItemClickListener {

    /** 顶部右上角取消按钮 */
    private TextView mCancel;

    /** 搜索内容 */
    private QMTTEmojiEdit mSearchContent;
    /** 清除搜索内容 */
    private ImageView mClearContent;

    /** 搜索内容列表视图 */
    private ListView mSongsListView;

    /** 无搜索结果显示layout */
    private LinearLayout mNoResultLayout;

    /** 底部动画部分 */
    private LinearLayout mAnimationLayout;
    /** 动画部分的状态文本 */
    private TextView mStateText;
    /**
     * Flags for setAddStateLayout: 1 when the entry is already in the folder, 2 when it was added.
     * Any other value leaves the banner text and icon null and its colour 0.
     */
    private static final int ADD_SONGS_EXISTS = 1;
    private static final int ADD_SONGS_SUCCESS = 2;

    /** 无搜索结果显示文本 */
    private TextView mNoResultTip;

    /**
     * Latest query result. onItemClick indexes into it, and setHasResults builds each adapter from
     * this same list, so tapped positions match the rows shown.
     */
    private List<QMTTSong> mSongsList;
    private DBManager mDatabaseManager;
    /** 动画效果 */
    private Animation mInAnimation, mOutAnimation;
    private NewSongsListAdapter mLocalSongsListAdapter;

    /**
     * Target folder. Its id keys new playlist entries and its name fills the success message.
     */
    private QMTTFolder mFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local_songs);
        Bundle b = getIntent().getExtras();
        // Expects the starting intent to carry extras holding the folder under search_local_to.
        mFolder = (QMTTFolder) b.getSerializable("search_local_to");
        mDatabaseManager = DBManager.getInstance(this);

        mCancel = (TextView) findViewById(R.id.search_local_cancel);
        mCancel.setOnClickListener(this);

        mSongsListView = (ListView) findViewById(R.id.search_local_songs_song_list);
        mNoResultLayout = (LinearLayout) findViewById(R.id.search_local_no_result);
        mNoResultTip = (TextView) findViewById(R.id.search_local_no_result_tips);

        mStateText = (TextView) findViewById(R.id.search_local_state);
        mAnimationLayout = (LinearLayout) findViewById(R.id.search_local_state_layout);
        mInAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        // The exit animation starts 500 ms after it is triggered, keeping the banner visible
        // briefly.
        mOutAnimation.setStartOffset(500);

        // Only the entry animation reports to this activity, so onAnimationEnd chains to the exit
        // animation once per banner.
        mInAnimation.setAnimationListener(this);

        mSearchContent = (QMTTEmojiEdit) findViewById(R.id.search_local_text);
        mClearContent = (ImageView) findViewById(R.id.search_local_clear);
        mSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button and runs a fresh name search. Empty text
                // hides the button and removes its click listener, without touching the list.
                if (mSearchContent.getText().toString().length() > 0) {
                    mClearContent.setVisibility(View.VISIBLE);
                    mClearContent.setOnClickListener(SearchLocalSongsActivity.this);
                    mSongsList = mDatabaseManager.getSongsByName(mSearchContent.getText().toString());
                    // A null result changes nothing on screen; an empty one switches to the
                    // no-result layout.
                    if (mSongsList != null) {
                        if (mSongsList.size() > 0) {
                            setHasResults(true);
                        } else {
                            setHasResults(false);
                        }
                    }
                } else {
                    mClearContent.setVisibility(View.INVISIBLE);
                    mClearContent.setOnClickListener(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_local_cancel:
            finish();
            break;
        case R.id.search_local_clear:
            // Setting empty text fires the watcher, which hides the clear button again.
            mSearchContent.setText("");
            break;

        default:
            break;
        }
    }

    /**
     * 设置添加结果所用的布局
     * 
     * @param flag
     */
    private void setAddStateLayout(int flag) {
        Drawable drawable = null;
        String displayText = null;
        int color = 0;
        // For example, flag 1 gives the failure icon, text and colour; flag 2 gives the success
        // icon, the green-tab colour and the folder-name message.
        switch (flag) {
        case ADD_SONGS_EXISTS:
            drawable = getResources().getDrawable(R.drawable.icon_head_failure);
            displayText = getResources().getString(R.string.choose_songs_failure_text);
            color = getResources().getColor(R.color.head_failure_bg);
            break;
        case ADD_SONGS_SUCCESS:
            drawable = getResources().getDrawable(R.drawable.icon_head_success);
            // The success text is a format string filled with the target folder's name.
            displayText = String.format(getResources().getString(R.string.choose_songs_success_text_),
                    mFolder.getFolderName());
            color = getResources().getColor(R.color.bottom_tab_text_press);
            break;

        default:
            break;
        }
        mStateText.setText(displayText);
        mAnimationLayout.setBackgroundColor(color);
        mStateText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Starts the entry animation; its end triggers the exit animation through onAnimationEnd.
        mAnimationLayout.startAnimation(mInAnimation);

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mAnimationLayout.startAnimation(mOutAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the candidate entry from the folder id and the tapped song's song id, not its row
        // id. If checkPlaylist finds it, only the exists banner shows; otherwise the success
        // banner shows and the entry is stored.
        PlayList p = new PlayList();
       
        p.setTypeId(mFolder.getID());
        p.setSongId(mSongsList.get(position).getSongId());
        if (mDatabaseManager.checkPlaylist(p)) {
            setAddStateLayout(ADD_SONGS_EXISTS);
        } else {
            setAddStateLayout(ADD_SONGS_SUCCESS);
            mDatabaseManager.addPlaylist(p);
        }
    }

    /**
     * 在有无搜索结果的时候显示不同的布局
     * 
     * @param hasResults 是否有结果
     */
    private void setHasResults(boolean hasResults) {
        if (hasResults) {
            mSongsListView.setVisibility(View.VISIBLE);
            mNoResultLayout.setVisibility(View.INVISIBLE);
            // Every query with results gets a new adapter over the current mSongsList, so the list
            // view shows exactly the list that onItemClick indexes.
            mLocalSongsListAdapter = new NewSongsListAdapter(this, mSongsList, Constant.ADAPTER_TYPE_DOWNLOADED);
            mLocalSongsListAdapter.setControlHidden(true);
            mSongsListView.setAdapter(mLocalSongsListAdapter);
            mSongsListView.setOnItemClickListener(this);
        } else {
            mSongsListView.setVisibility(View.INVISIBLE);
            mNoResultLayout.setVisibility(View.VISIBLE);
            // The message echoes the query with the surrounding spaces trimmed, so "  abc " shows
            // as abc.
            mNoResultTip.setText(String.format(
                    getResources().getString(R.string.search_local_no_result_tips), mSearchContent
                            .getText().toString().trim()));
        }
    }

}
