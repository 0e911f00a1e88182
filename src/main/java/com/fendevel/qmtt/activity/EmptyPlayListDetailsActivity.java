/*
 * Shows the detail page for a playlist folder passed in the intent, titled with the folder name,
 * and offers ways to add songs or rename it. Adding songs opens AddSongsActivity with the folder
 * and the add_songs_empty flag, renaming opens CreatePlayListActivity, and both paths finish this
 * page. The bottom menu is built on first use and then reused, and the Menu key shows or hides it.
 */
package com.fendevel.qmtt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

/**
 * 播放列表详情页,之前无歌曲
 */
public class EmptyPlayListDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;

	private TextView mTitle;

	private TextView mMoreAccess;

	private TextView mAddSongs;

	private QMTTMenu mMenu;

	private QMTTShareMenu mShareMenu;

	private QMTTFolder mFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_list_details);
		init();
	}

	private void init() {
		// The intent must carry extras, because getExtras() returns null otherwise; only a missing
		// folder entry falls back to the default title.
		mFolder = (QMTTFolder) getIntent().getExtras().getSerializable("playlist_details");
		mBack = (ImageView) findViewById(R.id.playlist_details_head_back);
		mTitle = (TextView) findViewById(R.id.playlist_details_head_title);
		mMoreAccess = (TextView) findViewById(R.id.playlist_details_head_more);
		mAddSongs = (TextView) findViewById(R.id.playlist_details_content_add_songs);
		if(mFolder != null) {
			mTitle.setText(mFolder.getFolderName());
		} else {
			mTitle.setText(getResources().getString(R.string.playlist_details_default_title));
		}
		mMoreAccess.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAddSongs.setOnClickListener(this);
	}

	/**
	 * 创建和显示更多菜单框
	 */
	private void createAndShowDialog() {
		if (mMenu == null) {
			mMenu = new QMTTMenu(this);
			LayoutInflater mInflater = LayoutInflater.from(this);
			mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu,
					null));
		}
		Window window = mMenu.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menuAnimation); // 添加动画
		mMenu.setFirstMenuItemInfo(R.string.playlist_details_menu_fisrt, R.drawable.selector_menu_rename_image);
		mMenu.setSecondMenuItemInfo(R.string.playlist_details_menu_second, R.drawable.playlist_details_menu_add);
		mMenu.setThirdMenuItemInfo(R.string.playlist_details_menu_fouth, R.drawable.selector_menu_share_image);
		// The first flag is false when isSystemFolder() returns 1, so rename is disabled for such
		// folders; mFolder must be non-null here.
		mMenu.setMenuEnabled(mFolder.isSystemFolder() != 1, true, false, false);
		mMenu.show();
		mMenu.setOnMenuClickListener(this);
		// Zero padding and the full display width make the menu span the bottom of the screen.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		lp.width = wm.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.playlist_details_content_add_songs:
				Intent addSongIntent = new Intent(this, AddSongsActivity.class);
				Bundle addBundle = new Bundle();
				addBundle.putSerializable("add_songs", mFolder);
				addSongIntent.putExtras(addBundle);
				// add_songs_empty is set to true on both paths into AddSongsActivity, and finish()
				// then closes this page, so going back from there does not return to it.
				addSongIntent.putExtra("add_songs_empty", true);
				startActivity(addSongIntent);
				finish();
				break;
			case R.id.playlist_details_head_back:
				finish();
				break;
			case R.id.playlist_details_head_more:
				createAndShowDialog();
				break;
			case R.id.menu_first:
				if (mMenu != null && mMenu.isShowing())
					mMenu.dismiss();
				Intent renameIntent = new Intent(EmptyPlayListDetailsActivity.this, CreatePlayListActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("playlist_rename", mFolder);
				// The folder travels under playlist_rename, with CREATE_PLAYLIST_FROM_MAIN as the
				// create_playlist mode.
				renameIntent.putExtra("create_playlist", Constant.CREATE_PLAYLIST_FROM_MAIN);
				renameIntent.putExtras(b);
				startActivity(renameIntent);
				finish();
				break;
			case R.id.menu_second:
				if (mMenu != null && mMenu.isShowing())
					mMenu.dismiss();
				Intent addSongsIntent = new Intent(EmptyPlayListDetailsActivity.this, AddSongsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("add_songs", mFolder);
				addSongsIntent.putExtras(bundle);
				addSongsIntent.putExtra("add_songs_empty", true);
				startActivity(addSongsIntent);
				finish();
				break;
			case R.id.menu_cancel:
				if (mMenu != null && mMenu.isShowing())
					mMenu.dismiss();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			case KeyEvent.KEYCODE_MENU:
				// The first Menu press builds and shows the menu; later presses toggle it between
				// shown and hidden.
				if (mMenu == null) {
					createAndShowDialog();
				} else if (mMenu.isShowing()) {
					mMenu.dismiss();
				} else {
					mMenu.show();
				}
				break;
		}
		// Back and Menu are consumed; other keys go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
