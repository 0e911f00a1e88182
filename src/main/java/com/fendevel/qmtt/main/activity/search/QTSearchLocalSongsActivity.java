/*
 * Lets the user search the songs already downloaded to the device by name and add a tapped song to
 * the folder passed in the intent. Each edit of the text box queries the database, stores the
 * matches in mSongsList and either rebuilds the list adapter or shows a no-result tip. A tap
 * checks the folder for the song, writes it if absent, and plays a slide-in then delayed slide-out
 * banner reporting which case occurred. On back or cancel the activity returns RESULT_OK only if
 * at least one song was added while it was open.
 */
package com.fendevel.qmtt.main.activity.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * 已下载单曲后的搜索界面
 */
public class QTSearchLocalSongsActivity extends QTBaseActivity implements View.OnClickListener,Animation.AnimationListener,AdapterView.OnItemClickListener{
    private TextView mCancel;
    private ListView mSongsListView;
    private LinearLayout mNoResultLayout;
    private TextView mNoResultTip;
    private LinearLayout mAnimationLayout;
    private TextView mStateText;

    /**
     * Matches of the latest non-empty query; the list view's adapter is built on this same list,
     * so item positions index into it.
     */
    private ArrayList<QTSong> mSongsList;
    private NewSongsListAdapter mLocalSongsListAdapter;
    /**
     * Target folder read from the intent extra; it has to be present, since tapping a song and the
     * success banner both dereference it.
     */
    private QTFolder mFolder;
    /**
     * Set once any song is written to the folder and never cleared, so it decides the result code
     * given back on exit.
     */
    private boolean mIsAdd;


    private Animation  mInAnimation;
    private Animation  mOutAnimation;



    /**
     * Banner kinds passed to setAddStateLayout: the song is already in the folder, or it was newly
     * added.
     */
    private static final int ADD_SONGS_EXISTS = 0x1;
    private static final int ADD_SONGS_SUCCESS = 0x2;

     private EditText mSearchContent;
    private ImageView mClearContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local_songs);

        mFolder = getIntent().getParcelableExtra("intent_folder");

        mCancel = (TextView)findViewById(R.id.search_local_cancel);
        mCancel.setOnClickListener(this);
        mSongsListView = (ListView) findViewById(R.id.search_local_songs_song_list);
        mNoResultLayout = (LinearLayout) findViewById(R.id.search_local_no_result);
        mNoResultTip = (TextView) findViewById(R.id.search_local_no_result_tips);

        mStateText = (TextView)findViewById(R.id.search_local_state);
        mAnimationLayout = (LinearLayout)findViewById(R.id.search_local_state_layout);

        //加载动画
        mInAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        //设置动画开始时间
        mOutAnimation.setStartOffset(500);

        //添加动画监听事件
        mInAnimation.setAnimationListener(this);

        mSearchContent = (EditText) findViewById(R.id.search_local_text);
        mClearContent = (ImageView) findViewById(R.id.search_local_clear);

        mSearchContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every change that leaves text runs a fresh database query by name and replaces
                // mSongsList; for example, typing "ab" queries once for "a" and again for "ab".
                if (mSearchContent.getText().toString().length() > 0) {
                    mClearContent.setVisibility(View.VISIBLE);
                    // The clear button is made clickable only while there is text to clear.
                    mClearContent.setOnClickListener(QTSearchLocalSongsActivity.this);
                    mSongsList = new ArrayList<>(QTDbManager.getInstance().getDownloadedSongsByName(
                            mSearchContent.getText().toString()));
                    if(mSongsList.size() > 0){
                        setHasResults(true);
                    }else {
                        setHasResults(false);
                    }
                } else {
                    // Emptying the box hides the clear button but leaves the last result list or
                    // no-result tip on screen.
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
        switch(v.getId()) {
            //点击取消按钮
            case R.id.search_local_cancel:{
                onBackPressed();
            }break;
            case R.id.search_local_clear:{
                mSearchContent.setText("");
            }break;
            default:break;

        }
    }

    @Override
    public void onBackPressed() {
        // Tells the caller whether the folder changed, so the cancel button and the system back
        // key give the same result.
        setResult(mIsAdd?RESULT_OK:RESULT_CANCELED);
        finish();
    }

    private void setAddStateLayout(int flag){
        Drawable drawable = null;
        String displayText = null;
        // A flag other than the two constants leaves the text and drawable null and the colour 0,
        // which is fully transparent.
        int color = 0;
        switch (flag){
            case ADD_SONGS_EXISTS:{
                drawable = getResources().getDrawable(com.fendevel.qmtt.R.drawable.ic_head_failure);
                displayText = getResources().getString(com.fendevel.qmtt.R.string.choose_songs_failure_text);
                color = getResources().getColor(com.fendevel.qmtt.R.color.head_failure_bg);
            }break;
            case ADD_SONGS_SUCCESS:{
                drawable = getResources().getDrawable(com.fendevel.qmtt.R.drawable.ic_head_success);
                // The success message is formatted with the target folder's name.
                displayText = String.format(getResources().getString(com.fendevel.qmtt.R.string.choose_songs_success_text_), mFolder.getFolderName());
                color = getResources().getColor(com.fendevel.qmtt.R.color.bottom_tab_text_press);
            }break;
        }
        mStateText.setText(displayText);
        mAnimationLayout.setBackgroundColor(color);
        mStateText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        // When this in animation ends, onAnimationEnd starts the delayed out animation.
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
        // Checks by folder id and song id, so tapping a song already in the folder shows the
        // failure banner and writes nothing.
        if(QTDbManager.getInstance().isSongExistInFolder(mFolder.getId(),mSongsList.get(position).getSongId())){
            setAddStateLayout(ADD_SONGS_EXISTS);
        }else {
            setAddStateLayout(ADD_SONGS_SUCCESS);
            //添加到数据库
            QTDbManager.getInstance().addSongInFolder(mFolder.getId().longValue(),mSongsList.get(position));

            // Makes the activity return RESULT_OK when it is closed.
            mIsAdd = true;
        }
    }

    /**
     * 设置列表是否含有搜索结果
     *
     * @param hasResults
     *            是否含有结果
     */
    private void setHasResults(boolean hasResults) {
        if (hasResults) {
            mSongsListView.setVisibility(View.VISIBLE);
            mNoResultLayout.setVisibility(View.INVISIBLE);
            // A new adapter is created for each matching query rather than updating the old one,
            // and the item listener is attached only once results exist.
            mLocalSongsListAdapter = new NewSongsListAdapter(this,
                    mSongsList);
            mSongsListView.setAdapter(mLocalSongsListAdapter);
            mSongsListView.setOnItemClickListener(this);
        } else {
            mSongsListView.setVisibility(View.INVISIBLE);
            mNoResultLayout.setVisibility(View.VISIBLE);
            // The tip embeds the trimmed query text.
            mNoResultTip.setText(String.format(getResources().getString(R.string.search_local_no_result_tips), mSearchContent.getText().toString().trim()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every activity result on to the Umeng share API as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
