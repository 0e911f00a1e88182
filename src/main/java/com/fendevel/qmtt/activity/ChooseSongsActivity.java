/*
 * Lists songs from a source folder, or every downloaded song when no source is given, and adds a
 * tapped song to the target folder. The song is stored locally as a PlayList row only when that
 * row is missing; it is then also sent to the server when a user is signed in. A tip banner
 * reports success or a duplicate. The back arrow and system Back reopen the add-songs screen for
 * the target. Close finishes, or first reopens the target's folder screen based on its current
 * rows when the flag is set. The adapter's receiver is registered in init and unregistered in
 * onDestroy.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName ChooseSongsActivity
 *
 * @Description 选择歌曲界面
 *
 */
public class ChooseSongsActivity extends BaseActivity implements Animation.AnimationListener,AdapterView.OnItemClickListener,View.OnClickListener {

    private ImageView mCancel;
    private TextView mTitleText;

    private LinearLayout mAnimationLayout;
    private TextView mAnimationText;
    private Animation mInAnimation;
    private Animation mOutAnimation;

    private ListView mSongsListview;
    private NewSongsListAdapter mSongsAdapter;
    private final List<QMTTSong> mSongsDataList = new ArrayList<QMTTSong>();

    private LinearLayout mEmptyLayout;
    private TextView mClose;
    
    /**
     * Flag values passed to setChooseStateLayout to pick the success or duplicate tip.
     */
    private static final int CHOOSE_SONG_SUCCESS = 1;
    private static final int CHOOSE_SONG_FAILURE = 0;

	/**
	 * Null when no "choose_from" extra was sent, which marks the all-downloads mode.
	 */
	private QMTTFolder mFromFolder;

	/**
	 * The destination folder; item clicks, the close button and both back paths all read it.
	 */
	private QMTTFolder mToFolder;

	/**
	 * True only when extras exist but hold no "choose_from" entry.
	 */
	private boolean mIsAll;

	private boolean mFromEmpty;

	private DBManager mDatabaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_songs);

        init();
    }

    private void init() {
        Bundle b = getIntent().getExtras();
        mFromEmpty = getIntent().getBooleanExtra("choose_from_empty", false);
    	
    	// Without extras, both folders stay null and mIsAll stays false.
    	if(b != null){
    		mFromFolder = (QMTTFolder)b.getSerializable("choose_from");
    		if(mFromFolder == null){
    			mIsAll  = true;
    		}
    		mToFolder = (QMTTFolder)b.getSerializable("choose_to");
    	}
    	
    	
        mTitleText = (TextView)findViewById(R.id.choose_songs_head_title);
        if(mIsAll){
        	mTitleText.setText(getResources().getString(R.string.downloaded_title_text));
        }else{
        	mTitleText.setText(mFromFolder.getFolderName());
        }

        mSongsListview = (ListView) findViewById(R.id.choose_songs_song_list);
        mAnimationLayout = (LinearLayout) findViewById(R.id.choose_songs_state_layout);
        mAnimationText = (TextView) findViewById(R.id.choose_songs_state);
        mCancel = (ImageView)findViewById(R.id.choose_songs_head_back);
        mClose = (TextView)findViewById(R.id.choose_songs_head_close);

        mEmptyLayout = (LinearLayout) findViewById(R.id.choose_songs_empty_layout);
        
        mDatabaseManager = DBManager.getInstance(this);
        
        /* 初始化bar上的点击按钮 */
        mCancel.setOnClickListener(this);
        mClose.setOnClickListener(this);
        
        if(!mIsAll){
        	// Source songs are looked up by the folder's local id (getID), the same id stored as
        	// the PlayList type id.
        	mSongsDataList.addAll(mDatabaseManager.getSongsFromPlayListByType(mFromFolder.getID()));  
        }else{
        	mSongsDataList.addAll(mDatabaseManager.getAllDownloadSongs());
        }
        
        // INVISIBLE rather than GONE, so the hidden view still keeps its layout space.
        if (mSongsDataList.size() > 0) {
            mSongsListview.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.INVISIBLE);
        } else {
            mSongsListview.setVisibility(View.INVISIBLE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }

        if (mSongsDataList != null) {
            mSongsAdapter = new NewSongsListAdapter(this, mSongsDataList, Constant.ADAPTER_TYPE_CHOOSE_SONG);
            mSongsAdapter.setControlHidden(true);
            mSongsListview.setAdapter(mSongsAdapter);
            mSongsListview.setOnItemClickListener(this);

            // Paired with the unregister call in onDestroy.
            mSongsAdapter.registerBroadcastReceiver();
        }

        mInAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        mInAnimation.setAnimationListener(this);

        mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        // The 500 ms start offset keeps the tip on screen for half a second before it slides out,
        // without blocking the thread.
        mOutAnimation.setStartOffset(500);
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
		PlayList p = new PlayList();
		// A PlayList row links the target folder's local id to the song id; a row with the same
		// pair counts as already present.
		p.setTypeId(mToFolder.getID());
		p.setSongId(mSongsDataList.get(position).getSongId());
		
        if (mDatabaseManager.checkPlaylist(p)) {//如果已经存在
            setChooseStateLayout(CHOOSE_SONG_FAILURE);  
            
		} else {
            // The tip is shown before the insert runs.
            setChooseStateLayout(CHOOSE_SONG_SUCCESS);
            mDatabaseManager.addPlaylist(p);
			// The server is only told about newly added songs, so duplicates never reach it.
			addSongToWeb(mSongsDataList.get(position));
        }
    }

	/**在服务器添加歌曲
	 * @param song
	 */
	private void addSongToWeb(QMTTSong song){
		// With no signed-in user, the song is added locally only.
		QMTTUser user = HelpTools.getUser(this);
		if(user != null){
			// The server request uses the folder's getFolderID, not the local getID used for
			// PlayList rows. The plain response handler means the reply is not examined here, so a
			// failed request leaves the local row in place.
			HttpUtils.addFolderSong(user.getUserId(), 
					mToFolder.getFolderID(), 
					song.getSongId(), new AsyncHttpResponseHandler());
		}
	}
	
    /**
     *
     * setChooseStateLayout:在Layout上显示提示状态
     *
     * @param flag
     *
     */
    private void setChooseStateLayout(int flag) {
        Drawable drawable = null;
        String displayText = null;
        int color = 0;

        switch (flag) {
        case CHOOSE_SONG_SUCCESS:
            drawable = getResources().getDrawable(R.drawable.icon_head_success);
            // The success text is a format pattern filled with the target folder's name.
            displayText = String.format(getResources().getString(R.string.choose_songs_success_text_),mToFolder.getFolderName());
            color = getResources().getColor(R.color.bottom_tab_text_press);
            break;
        case CHOOSE_SONG_FAILURE:
            drawable = getResources().getDrawable(R.drawable.icon_head_failure);
            displayText = getResources().getString(R.string.choose_songs_failure_text);
            color = getResources().getColor(R.color.head_failure_bg);
            break;
        }

        mAnimationText.setText(displayText);
        mAnimationLayout.setBackgroundColor(color);

        mAnimationText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAnimationLayout.startAnimation(mInAnimation);
    }

	@Override
    public void onClick(View v) {
		switch(v.getId()){
		case R.id.choose_songs_head_close:
			if(mFromEmpty){
				// Reads the folder's rows from the database now, so songs added on this screen
				// count. For example, adding one song to an empty folder and tapping close opens
				// the folder details instead of the empty playlist.
				List<QMTTSong> tmpList = DBManager.getInstance(this).getSongsFromPlayListByType(mToFolder.getID());
				if(tmpList.size()>0){
					Intent folderDetailsIntent = new Intent(this, FolderDetailsActivity.class);
					Bundle folderBundle = new Bundle();
					folderBundle.putSerializable("folder_details", mToFolder);
					folderDetailsIntent.putExtras(folderBundle);
					startActivity(folderDetailsIntent);
				}else{
					Intent folderDetailsIntent = new Intent(this, EmptyPlayListDetailsActivity.class);
					Bundle folderBundle = new Bundle();
					folderBundle.putSerializable("playlist_details", mToFolder);
					folderDetailsIntent.putExtras(folderBundle);
					startActivity(folderDetailsIntent);
				}
				finish();
			}else{
				finish();
			}
			break;
		case R.id.choose_songs_head_back:
			// No "add_songs_empty" extra is sent, so the reopened add-songs screen reads false for
			// its came-from-empty flag.
			Intent intent = new Intent(this, AddSongsActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("add_songs", mToFolder);
			intent.putExtras(b);
			startActivity(intent);
			finish();
			break;
		}
		
    }
	
	@Override
    public void onBackPressed() {
	    super.onBackPressed();
	    // Does the same as the back arrow, reopening the add-songs screen for the target folder.
	    Intent intent = new Intent(this, AddSongsActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("add_songs", mToFolder);
		intent.putExtras(b);
		startActivity(intent);
		finish();
    }
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if(mSongsAdapter != null){
        	// Unregisters the receiver that init registered through the adapter.
        	mSongsAdapter.unregisterBroadcastReceiver();
        }
    }
}
