/*
 * Searches downloaded songs by name as the user types and lists the matches. Tapping a match adds
 * it to the folder passed in under "intent_folder". Each tap shows a status banner that slides in
 * and, after a delay, slides out again. Every edit queries the database, and setHasResults
 * switches between the list and a no-result tip. When the screen is left, the result reports
 * whether any song was added. Activity results are also forwarded to the Umeng share API.
 */
package com.fendevel.qmtt.core.activity.search;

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
import com.fendevel.qmtt.core.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 *  本地音乐搜索
 */
public class SearchLocalSongsActivity extends BaseActivity implements View.OnClickListener,
        Animation.AnimationListener,AdapterView.OnItemClickListener{

    private TextView mCancel;
    private EditText mSearchContent;
    private ImageView mClearContent;
    private NewSongsListAdapter mLocalSongsListAdapter;

    private ArrayList<Song> mSongsList;
    private ListView mSongsListView;
    private Folder mFolder;

    private LinearLayout mNoResultLayout,mAnimationLayout;
    private TextView mNoResultTip,mStateText;
    private Animation mInAnimation, mOutAnimation;

    /**
     * Set once any song is added during this visit and never reset; onBackPressed uses it to
     * choose the result code.
     */
    private boolean mIsAdd;//记录是否添加了歌曲

    /**
     * Flags for setAddStateLayout, choosing between the "already in folder" banner and the success
     * banner.
     */
    private static final int ADD_SONGS_EXISTS = 1;//该歌曲在歌单里已经存在
    private static final int ADD_SONGS_SUCCESS = 2;//添加至歌单成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local_songs);
        // The target folder comes from the launching intent; onItemClick and the success text both
        // use it, so it must be present.
        mFolder = getIntent().getParcelableExtra("intent_folder");
        mCancel = (TextView) findViewById(R.id.search_local_cancel);
        mCancel.setOnClickListener(this);
        mSongsListView = (ListView)findViewById(R.id.search_local_songs_song_list);

        mNoResultLayout = (LinearLayout) findViewById(R.id.search_local_no_result);
        mNoResultTip = (TextView) findViewById(R.id.search_local_no_result_tips);
        mStateText = (TextView) findViewById(R.id.search_local_state);
        mAnimationLayout = (LinearLayout) findViewById(R.id.search_local_state_layout);
        mInAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        // The out animation waits 500 ms after it is started, so the banner stays visible for
        // about half a second between sliding in and sliding out.
        mOutAnimation.setStartOffset(500);
        // Only the in animation gets this listener; its end, handled in onAnimationEnd, starts the
        // out animation.
        mInAnimation.setAnimationListener(this);

        mSearchContent = (EditText) findViewById(R.id.search_local_text);
        mClearContent = (ImageView) findViewById(R.id.search_local_clear);

        mSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mSearchContent.getText().toString().length() > 0) {
                    mClearContent.setVisibility(View.VISIBLE);
                    // The clear button is clickable only while the field holds text.
                    mClearContent.setOnClickListener(SearchLocalSongsActivity.this);
                    // Every edit runs a new database query by name and replaces mSongsList with a
                    // copy of the results; setHasResults then builds the adapter from this list.
                    mSongsList = new ArrayList<>(DbManager.INSTANCE.getDownloadedSongsByName(mSearchContent.getText().toString())) ;
                    if (mSongsList.size() > 0){
                        setHasResults(true);
                    }else {
                        setHasResults(false);
                    }
                } else {
                    // Emptying the field only hides the clear button, so the list or no-result
                    // view from the last query stays on screen.
                    mClearContent.setVisibility(View.INVISIBLE);
                    mClearContent.setOnClickListener(null);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.search_local_cancel:
                onBackPressed();
                break;
            case R.id.search_local_clear:
                mSearchContent.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK when at least one song was added during this visit, otherwise RESULT_CANCELED.
        setResult(mIsAdd ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * 添加歌曲至歌单情况
     * @param  flag 情况标记
     */
    private void setAddStateLayout(int flag) {
        Drawable drawable = null;
        String displayText = null;
        int color = 0;
        // A flag other than the two constants leaves the text and icon null and the color 0, which
        // is fully transparent.
        switch (flag) {
            case ADD_SONGS_EXISTS:
                drawable = getResources().getDrawable(R.drawable.ic_head_failure);
                displayText = getResources().getString(R.string.choose_songs_failure_text);
                color = getResources().getColor(R.color.head_failure_bg);
                break;
            case ADD_SONGS_SUCCESS:
                drawable = getResources().getDrawable(R.drawable.ic_head_success);
                displayText =  String.format(getResources().
                        getString(R.string.choose_songs_success_text_),mFolder.getFolderName());
                color = getResources().getColor(R.color.pink);
                break;
        }
        mStateText.setText(displayText);
        mAnimationLayout.setBackgroundColor(color);
        mStateText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Starting the in animation also brings on the out animation, which onAnimationEnd chains
        // after it.
        mAnimationLayout.startAnimation(mInAnimation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Called only for mInAnimation, the sole animation that has this listener.
        mAnimationLayout.startAnimation(mOutAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mSongsList, the same list the current adapter was built from, so the
        // two stay in step. A song already in the folder only gets the failure banner and is not
        // added again.
        if (DbManager.INSTANCE.isSongExistInFolder(mFolder.getId(), mSongsList.get(position).getSongId())) {
            setAddStateLayout(ADD_SONGS_EXISTS);
        } else {
            setAddStateLayout(ADD_SONGS_SUCCESS);
            DbManager.INSTANCE.addSongInFolder(mFolder.getId(), mSongsList.get(position));
            // Once this is set, leaving the screen reports RESULT_OK even if later taps only hit
            // songs that were already in the folder.
            mIsAdd = true;
        }
    }

    private void setHasResults(boolean hasResults){
        if (hasResults){
            mSongsListView.setVisibility(View.VISIBLE);
            mNoResultLayout.setVisibility(View.INVISIBLE);
            // A new adapter is created for every query result instead of updating the old one.
            mLocalSongsListAdapter = new NewSongsListAdapter(this,mSongsList);
            mSongsListView.setAdapter(mLocalSongsListAdapter);
            mSongsListView.setOnItemClickListener(this);
        }else{
            mSongsListView.setVisibility(View.INVISIBLE);
            mNoResultLayout.setVisibility(View.VISIBLE);
            // The no-result tip inserts the trimmed query text into the string resource.
            mNoResultTip.setText(String.format(getResources().
                    getString(R.string.search_local_no_result_tips),
                    mSearchContent.getText().toString().trim()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share API after the default handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
