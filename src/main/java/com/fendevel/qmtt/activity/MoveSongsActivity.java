/*
 * Moves chosen songs to another folder, or adds them to one, depending on whether a source folder
 * arrives under "move_from". The songs come under "move_songs", and the candidate folders come
 * from DBManager.getTypes(); in move mode the source folder is dropped from that list by name.
 * Clicking a folder writes the change to the database and plays a success banner. When the
 * banner's in-animation ends, the activity routes to the source folder's details or empty-list
 * screen and finishes. onResume rebuilds the folder list each time, so a folder created through
 * the create button appears on return.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.TypesListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class MoveSongsActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener, AdapterView.OnItemClickListener{
	//歌单移动列表
	private ListView mFolderListview;
	//我要创建歌单
	private TextView mCreate, mCancel;
	//顶部剪切框
	private LinearLayout mAnimationLayout;
	private TextView mAnimationText, mTitleText;
	//剪切框淡入淡出动画
	private Animation mInAnimation, mOutAnimation;
	//操作结果：成功、失败
	private static final int MOVE_SUCCESS = 1, MOVE_FAILURE = 0;
	//要移动的歌单
	private QMTTFolder mFromFolder;
	//需要移动的歌曲
	private List<QMTTSong> mChoosedSongs;
	//要移动到的歌单
	private String mToTitle;
	/**
	 * Final, so the same list instance is cleared and refilled in place; positions in onItemClick
	 * index into it and match the adapter built from it.
	 */
	private final List<QMTTFolder> mFolders = new ArrayList<QMTTFolder>();
	private TypesListAdapter mFolderAdapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_songs);
		init();
	}

	private void init() {
		//head title
		mTitleText = (TextView) findViewById(R.id.move_songs_head_title);
		mFromFolder = (QMTTFolder) getIntent().getExtras().getSerializable("move_from");
		//当mFromFolder为空时，是添加歌单
		if(mFromFolder == null){
			mToTitle = getIntent().getStringExtra("batch_from_title");
			mTitleText.setText(getResources().getString(R.string.move_songs_add_to));
		}
		mChoosedSongs = (List<QMTTSong>) getIntent().getExtras().getSerializable("move_songs");
		//init view
		mFolderListview = (ListView) findViewById(R.id.move_songs_my_type_list);
		mInAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		mFolderListview = (ListView) findViewById(R.id.move_songs_my_type_list);
		mAnimationLayout = (LinearLayout) findViewById(R.id.move_songs_state_layout);
		mAnimationText = (TextView) findViewById(R.id.move_songs_state);
		mCreate = (TextView) findViewById(R.id.move_songs_head_create);
		mCancel = (TextView) findViewById(R.id.move_songs_head_cancel);
		//set listener
		mInAnimation.setAnimationListener(this);
		mCreate.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		// The out-animation waits 500 ms after being started before it runs.
		mOutAnimation.setStartOffset(500);//延迟0.5秒
		//从本地数据库中获取歌单
		mFolders .addAll(DBManager.getInstance(this).getTypes());
		
		//当mFromFolder存在时，则创建listview
		if(mFromFolder != null){
			//去掉当前歌单
			for(int i = 0 ; i < mFolders.size() ; i++){
				if( mFolders.get(i).getFolderName().equals(mFromFolder.getFolderName())){
					mFolders.remove(i);
					break;
				}
			}
			//适配器
			mFolderAdapter = new TypesListAdapter(this, mFolders);
			mFolderListview.setAdapter(mFolderAdapter);
			mFolderListview.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//歌曲移动：将歌曲从源歌单移动到目的歌单，依赖数据库直接移动
		if(mFromFolder != null){
			// Move mode passes the source folder, the clicked target folder and the song list to
			// MusicUtils.moveSong.
			MusicUtils.moveSong(this, mFromFolder, mFolders.get(position), mChoosedSongs);
		}else{//当mFromFolder不存在时，是添加歌曲
			//创建PlayList实体
			for(int i = 0; i < mChoosedSongs.size(); i++){
				PlayList p = new PlayList();
				p.setSongId(mChoosedSongs.get(i).getSongId());
				p.setTypeId(mFolders.get(position).getID());
				DBManager.getInstance(this).addPlaylist(p);
			}
		}		
		//提示操作结果动画
		setMoveStateLayout(MOVE_SUCCESS);		
		reloadData();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		//结束后的动作
		try {
			// Sleeps 500 ms on the calling thread before leaving; an interruption is only printed,
			// and navigation still proceeds.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Bundle b = new Bundle();
		//移动歌曲去往详情还是空歌单，都要传递target
		if(mFromFolder != null){
			// The source folder is queried again after the move. If songs remain, the details
			// screen opens under "folder_details"; if none remain, the empty-playlist screen opens
			// under "playlist_details".
			List<QMTTSong> tmpList = DBManager.getInstance(this).getSongsFromPlayListByType(mFromFolder.getID());
			Intent toIntent = null;
			if(tmpList.size() > 0){
				toIntent = new Intent(this, FolderDetailsActivity.class);
				b.putSerializable("folder_details", mFromFolder);
			}else{
				toIntent = new Intent(this, EmptyPlayListDetailsActivity.class);
				b.putSerializable("playlist_details", mFromFolder);
			}
			toIntent.putExtras(b);
			startActivity(toIntent);	
		}
		// Runs in both modes, so add mode simply closes after the banner.
		finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_songs_head_create:
			
			Intent createPlayListIntent = new Intent(this, CreatePlayListActivity.class);
			//from move action
			createPlayListIntent.putExtra("create_playlist", Constant.CREATE_PLAYLIST_FROM_MOVE);
			startActivity(createPlayListIntent);
			break;
		case R.id.move_songs_head_cancel:			
			//mFromFolder为null说明是从添加歌曲进来的
			if(mFromFolder != null){//返回歌单管理
				Intent cancelPlayListIntent = new Intent(this, LocalBatchActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("batch_process", mFromFolder);
				cancelPlayListIntent.putExtras(b);
				startActivity(cancelPlayListIntent);
			}
			finish();
			break;
		}
	}
	
	private void setMoveStateLayout(int flag){
		String tv_info = null;
		Drawable tv_drawable = null;
		int bg = 0;//背景色
		
		// Only MOVE_SUCCESS sets text, icon and color, and its text differs between move mode and
		// add mode.
		switch(flag){
		case MOVE_SUCCESS:
			tv_drawable = getResources().getDrawable(R.drawable.icon_head_success);			
			if(mFromFolder != null){
				tv_info = getResources().getString(R.string.move_songs_success);
			}else{
				tv_info = getResources().getString(R.string.add_songs_success);
			}	
			bg = getResources().getColor(R.color.bottom_tab_text_press);
			break;
		}
		mAnimationText.setText(tv_info);
		mAnimationLayout.setBackgroundColor(bg);
		mAnimationText.setCompoundDrawablesWithIntrinsicBounds(tv_drawable, null, null, null);		
		mAnimationLayout.startAnimation(mInAnimation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadData();
	}
	
	private void reloadData(){
		//每次进入时重新设置list
		// mFolders is refilled from the database so folders created meanwhile appear.
		mFolders.clear();
		mFolders.addAll(DBManager.getInstance(this).getTypes());
		//歌单移动时，要去掉当前歌单
		if(mFromFolder != null){
			// Repeats the name-based removal from init, because the list was just refilled with
			// every folder.
			for(int i = 0 ; i < mFolders.size() ; i++){
				if( mFolders.get(i).getFolderName().equals(mFromFolder.getFolderName())){
					mFolders.remove(i);
					break;
				}
			}
		}
		//适配器
		mFolderAdapter = new TypesListAdapter(this, mFolders);
		mFolderListview.setAdapter(mFolderAdapter);
		mFolderListview.setOnItemClickListener(this);
	}
}
