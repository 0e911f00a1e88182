/*
 * Lets the user type a playlist (folder) name and either create a new folder or rename the one
 * passed in the launch intent. Tapping confirm checks the trimmed name for emptiness, the
 * 20-character cap, an unchanged old name and clashes with folders loaded from the local database
 * at startup. The result code goes into mFlag and is shown in a banner that slides in. On success
 * the folder is saved locally and sent to the server before the banner starts. When the
 * in-animation ends, the screen either finishes or, if opened from the main page, first opens the
 * folder's detail screen.
 */
package com.fendevel.qmtt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.QMTTEmojiEdit;

import java.util.ArrayList;
import java.util.List;

public class CreatePlayListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Result codes returned by checkInput and stored in mFlag; the in-animation listener branches
	 * on them.
	 */
	private final static int CREATE_TYPE_FAILURE_EMPTY = 1; // 创建歌单失败，名称为空
	private final static int CREATE_TYPE_FAILURE_COUNT = 2; // 歌单名称超出20个字符
	private final static int CREATE_TYPE_SUCCESS = 3; // 创建歌单或重命名成功
	private final static int CREATE_TYPE_EXISTS = 4; // 歌单名称已存在
	private final static int CREATE_TYPE_NO_CHANGE = 5; // 重命名与歌单名相同
	private TextView mCancel; // 取消按钮
	private TextView mComplete; // 完成按钮
	private LinearLayout mAnimationLayout;// 创建歌单提示动画
	private ImageView mClearPlaylistContent;// 删除输入的内容
	private QMTTEmojiEdit mPlaylistContent; // 歌单内容
	private TextView mStateText; // 结果显示
	private Animation mIn; // 提示栏渐现动画
	private Animation mOut; // 提示栏渐隐动画
	private TextView mTipsText; // 输入歌单名称的长度提示
	/**
	 * Stays -1 until the first confirm. It is set before the banner animation starts, so
	 * onAnimationEnd always reads the code of the latest attempt.
	 */
	private int mFlag = -1; // 结果
	/**
	 * Read once in init; isExists compares only against this snapshot.
	 */
	private final List<QMTTFolder> mFolders = new ArrayList<QMTTFolder>(); // 歌单收藏夹列表
	private InputMethodManager mInputmanger;
	private TextView mTitleText;// 标题
	private boolean isRename = false;// 是否为重命名
	/**
	 * Non-null only when renaming. A successful create replaces it with the new folder so the
	 * animation listener can hand it to the detail screens.
	 */
	private QMTTFolder mFolder;// 收藏夹
	private boolean isFromMain = false;// 是否为主页进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_play_list);
		init();
	}

	private void init() {
		// A missing extra falls back to the main-page value, so the screen then counts as opened
		// from main.
		isFromMain = getIntent().getIntExtra("create_playlist", Constant.CREATE_PLAYLIST_FROM_MAIN) == Constant.CREATE_PLAYLIST_FROM_MAIN ? true : false;
		// The launch intent must carry an extras bundle even when it has no folder to rename,
		// since getExtras() is dereferenced directly.
		mFolder = (QMTTFolder) getIntent().getExtras().getSerializable("playlist_rename");
		if (null != mFolder) {
			isRename = true;
		}
		mFolders.addAll(DBManager.getInstance(this).getTypes());
		mAnimationLayout = (LinearLayout) findViewById(R.id.create_playlist_state_layout);
		mIn = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
		mOut = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
		mIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Holds for 500 ms after the slide-in so the banner stays readable before the
				// result is acted on.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Failure codes only play the out-animation, leaving the screen open for another
				// try; success leaves the screen.
				switch (mFlag) {
				case CREATE_TYPE_FAILURE_COUNT:
				case CREATE_TYPE_FAILURE_EMPTY:
				case CREATE_TYPE_EXISTS:
				case CREATE_TYPE_NO_CHANGE:
					break;
				case CREATE_TYPE_SUCCESS:
					// The folder's song count picks the target: one or more songs opens the full
					// detail screen, zero opens the empty-list screen. The return skips the
					// out-animation because the activity is finishing.
					if (isFromMain) {
						int size = DBManager.getInstance(
								CreatePlayListActivity.this)
								.getPlayListByType(mFolder.getID()).size();
						if (size > 0) {
							Intent intent = new Intent(
									CreatePlayListActivity.this,
									FolderDetailsActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("folder_details", mFolder);
							intent.putExtras(b);
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									CreatePlayListActivity.this,
									EmptyPlayListDetailsActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("playlist_details", mFolder);
							intent.putExtras(b);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
						finish();
						return;
					} else {
						// After finish(), the break still reaches the out-animation call below.
						finish();
					}
					break;
				default:
					break;
				}
				mAnimationLayout.startAnimation(mOut);
			}
		});
		mInputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mPlaylistContent = (QMTTEmojiEdit) findViewById(R.id.create_playlist_text);
		mClearPlaylistContent = (ImageView) findViewById(R.id.create_playlist_clear);
		mTipsText = (TextView) findViewById(R.id.create_playlist_tips_text);
		mCancel = (TextView) findViewById(R.id.create_playlist_head_cancel);
		mComplete = (TextView) findViewById(R.id.create_playlist_head_confirm);
		mStateText = (TextView) findViewById(R.id.create_playlist_state);
		mTitleText = (TextView) findViewById(R.id.create_playlist_head_title);
		if (isRename) {
			mTitleText.setText(getResources().getString(
					R.string.rename_playlist_title));
			mPlaylistContent.setText(mFolder.getFolderName());
			mTipsText.setText(mPlaylistContent.getText().toString().length()
					+ "/20");
			mPlaylistContent.setHint(R.string.create_playlist_rename_type);
		}
		mCancel.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		mPlaylistContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown and clickable only while the field has text; an empty
				// field hides it and drops its listener.
				if (mPlaylistContent.getText().toString().length() > 0) {
					mClearPlaylistContent.setVisibility(View.VISIBLE);
					mClearPlaylistContent.setOnClickListener(CreatePlayListActivity.this);
				} else {
					mClearPlaylistContent.setVisibility(View.INVISIBLE);
					mClearPlaylistContent.setOnClickListener(null);
				}
				mTipsText.setText(mPlaylistContent.getText().toString()
						.length() + "/20");
				// A paste that makes 25 characters is cut to the first 20. That setText re-enters
				// this watcher at length 20, which writes "20/20" and the normal colour. Back in
				// the outer call, the highlight colour is then applied, so the counter ends as a
				// highlighted "20/20".
				if (mPlaylistContent.getText().toString().length() > 20) {
					mPlaylistContent.setText(s.subSequence(0, 20));
					mTipsText.setTextColor(getResources().getColor(
							R.color.bottom_tab_text_press));
					Editable etext = mPlaylistContent.getText();
					int position = etext.length();
					// setText resets the caret, so it is moved to the end of the shortened text.
					Selection.setSelection(etext, position);
				} else {
					mTipsText.setTextColor(getResources().getColor(
							R.color.baby_space_middle_count_text_color));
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
		case R.id.create_playlist_head_cancel:
			mInputmanger.hideSoftInputFromWindow(mPlaylistContent.getWindowToken(), 0); // 隐藏输入键盘
			if (isFromMain) {
				// Renaming from the main page returns to the folder's detail screen, chosen by
				// song count as after a successful save. A create from main, and any case not from
				// main, just finishes.
				if (isRename) {
					int size = DBManager.getInstance(
							CreatePlayListActivity.this).getSongsCountByTypeId(
							mFolder.getID());
					if (size > 0) {
						Intent intent = new Intent(CreatePlayListActivity.this,
								FolderDetailsActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("folder_details", mFolder);
						intent.putExtras(b);
						startActivity(intent);
					} else {
						Intent intent = new Intent(CreatePlayListActivity.this,
								EmptyPlayListDetailsActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("playlist_details", mFolder);
						intent.putExtras(b);
						startActivity(intent);
					}
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.create_playlist_head_confirm:
			mInputmanger.hideSoftInputFromWindow(mPlaylistContent.getWindowToken(), 0); // 隐藏输入键盘
			// Folders are saved only for a logged-in user; without one the login prompt is shown.
			if (Tools.checkLoginForDownload(this, 2)) {
				// The code from checkInput drives the banner and, on success, the save itself.
				setCreateStateLayout(checkInput());
			}
			break;
		case R.id.create_playlist_clear:
			mPlaylistContent.setText("");
			break;
		}
	}

	// 输入信息验证
	private int checkInput() {
		// Trimming means outer spaces don't count: "  rock  " is checked as "rock", 4 characters.
		// The save in setCreateStateLayout reads the raw field text instead.
		String input = mPlaylistContent.getText().toString().trim();
		if (input == null || input.length() == 0) {
			return CREATE_TYPE_FAILURE_EMPTY;
		} else if (input.length() > 20) {
			return CREATE_TYPE_FAILURE_COUNT;
		} else {
			// Checked before the duplicate test, so an unchanged rename gets the no-change message
			// and never the exists message.
			if (isRename && mFolder.getFolderName().equals(input)) {
				return CREATE_TYPE_NO_CHANGE;
			}
			if (isExists(input)) {
				return CREATE_TYPE_EXISTS;
			}
			return CREATE_TYPE_SUCCESS;
		}
	}

	// 判断所输入歌单名称是否已经存在
	private boolean isExists(String typeName) {
		boolean isExists = false;
		// Exact, case-sensitive match against each stored name after trimming it; an empty list
		// gives false.
		for (QMTTFolder folder : mFolders) {
			String name = folder.getFolderName().trim();
			if (name.equals(typeName)) {
				isExists = true;
				break;
			}
		}
		return isExists;
	}

	/**
	 * mFlag is set before anything else so the animation listener sees this attempt's code. Each
	 * branch picks the icon, text and banner colour; only success also writes data.
	 */
	private void setCreateStateLayout(int type) {
		mFlag = type;
		int backgroundColor = 0;
		Drawable icon = null;
		String text = null;
		switch (type) {
		case CREATE_TYPE_FAILURE_EMPTY:
			icon = getResources().getDrawable(R.drawable.icon_head_failure);
			text = getResources().getString(R.string.create_playlist_failure_empty);
			backgroundColor = getResources().getColor(R.color.head_failure_bg);
			break;
		case CREATE_TYPE_FAILURE_COUNT:
			icon = getResources().getDrawable(R.drawable.icon_head_failure);
			// The format argument is the number of characters over the cap, e.g. 23 characters
			// gives 3.
			text = String.format(getResources().getString(R.string.create_playlist_failure_count),
					mPlaylistContent.getText().toString().length() - 20);
			backgroundColor = getResources().getColor(R.color.head_failure_bg);
			break;
		case CREATE_TYPE_EXISTS:
			icon = getResources().getDrawable(R.drawable.icon_head_failure);
			text = String.format(getResources().getString(R.string.create_playlist_failure_exists),
					mPlaylistContent.getText().toString().length() - 20);
			backgroundColor = getResources().getColor(R.color.head_failure_bg);
			break;
		case CREATE_TYPE_NO_CHANGE:
			icon = getResources().getDrawable(R.drawable.icon_head_failure);
			text = String.format(getResources().getString(R.string.create_playlist_failure_nochange),
					mPlaylistContent.getText().toString().length() - 20);
			backgroundColor = getResources().getColor(R.color.head_failure_bg);
			break;
		case CREATE_TYPE_SUCCESS:
			icon = getResources().getDrawable(R.drawable.icon_head_success);
			// The success text differs only by mode; both modes share the icon and colour.
			if (isRename) {
				text = getResources().getString(
						R.string.rename_playlist_success);
			} else {
				text = getResources()
						.getString(R.string.create_playlist_success);
			}
			backgroundColor = getResources().getColor(R.color.bottom_tab_text_press);
			// A create builds a fresh folder named from the field and adds it. A rename updates
			// the passed folder and sends its server folder ID with the new name. Both finish
			// before the banner starts.
			if (!isRename) {
				mFolder = new QMTTFolder();
				mFolder.setFolderName(mPlaylistContent.getText().toString());
				addCategoryToWeb(mFolder);
			}else {
				mFolder.setFolderName(mPlaylistContent.getText().toString());
				updateCategoryToWeb(mFolder.getFolderID(), mFolder.getFolderName());
			}
			break;
		}
		mStateText.setText(text);
		mAnimationLayout.setBackgroundColor(backgroundColor);
		mStateText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
				null);
		mAnimationLayout.startAnimation(mIn);	
	}

	/**
	 * 新建歌单<br>
	 * <br>
	 * 说明：先保存到本地，再更新到服务器
	 * 
	 */

	public void addCategoryToWeb(QMTTFolder folder) {
		// The local write and the server request both depend on a user object; without one, both
		// are skipped.
		final QMTTUser myUser = ((QMTTApplication) getApplication()).getUser_2();
		if (null != myUser) {
			// The local row is added first, then the server request is sent. Its handler takes no
			// action on the response here.
			DBManager.getInstance(this).addType(folder);
			HttpUtils.addFolder(myUser.getUserId(), folder.getFolderName(),
					new AsyncHttpResponseHandler());
		}

	}

	/**
	 * 保存收藏夹重命名
	 * 
	 */
	public void updateCategoryToWeb(int categoryID, String categoryName) {
		final QMTTUser myUser = ((QMTTApplication) getApplication()).getUser_2();
		if (null != myUser) {
			// The name is taken from the field again before the local row is updated; the server
			// call then gets the user, the new name and the folder ID.
			mFolder.setFolderName(mPlaylistContent.getText().toString());
			DBManager.getInstance(this).updateTypeName(mFolder);
			HttpUtils.updateFolder(myUser.getUserId(), categoryName, categoryID,
					new AsyncHttpResponseHandler());
		}
	}

	class MyFolder {
		public int userID;
		public int categoryID;
	}
}
