/*
 * A reusable pop-up menu dialog for a song, with four icon-and-text entries, a cancel button and
 * an optional volume slider. setContentView(View) inflates nothing itself: it shows the given
 * layout and then looks up every widget, so it must be called before any other method. Callers
 * then attach a song with setSong, fill entries through the set…MenuItemInfo methods, and wire
 * clicks through the listener setters. When an entry is given the download or favourite icon, the
 * info setters check the file system and DBManager for the attached song and show the "already
 * done" icon and text instead.
 */
package com.fendevel.qmtt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.HelpTools;

/**
 *应用自定义菜单,
 *多处使用，特此封装一下
 */
public class QMTTMenu extends Dialog{
	/**
	 * 各选项条目
	 */
	private LinearLayout mFirstMenuItem;
	private LinearLayout mSecondMenuItem;
	private LinearLayout mThirdMenuItem;
	private LinearLayout mFouthMenuItem;
	/**
	 * 取消
	 */
	private TextView mCancel;
	/**
	 * 第一条目 图片-文字
	 */
	private ImageView mFirstMenuItemImage;
	private TextView mFirstMenuItemText;
	/**
	 * 第二条目 图片-文字
	 */
	private ImageView mSecondMenuItemImage;
	private TextView mSecondMenuItemText;
	/**
	 * 第三条目 图片-文字
	 */
	private ImageView mThirdMenuItemImage;
	private TextView mThirdMenuItemText;
	/**
	 * 第四条目 图片-文字
	 */
	private ImageView mFouthMenuItemImage;
	private TextView mFouthMenuItemText;
	/**
	 * 歌曲数据
	 */
	private QMTTSong mSongData;
	
	/**
	 * 音量调节布局部分
	 */
	private RelativeLayout mVolumeControlLayout;
	/**
	 * 音量调节进度条
	 */
	private SeekBar mVolumeSeekBar;
	
	public QMTTMenu(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity)context);	
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
		// Widget lookup happens only after the layout is installed. Only this View overload calls
		// init, so setContentView(int) would leave every field null and the later setters would
		// throw NullPointerException.
		init(contentView);
	}
	
	private void init(View contentView) {
		/**
		 * 初始化，设置各控件控件
		 */
		mFirstMenuItem = (LinearLayout) contentView.findViewById(R.id.menu_first);
		mSecondMenuItem = (LinearLayout)contentView.findViewById(R.id.menu_second);
		mThirdMenuItem = (LinearLayout)contentView.findViewById(R.id.menu_third);
		mFouthMenuItem = (LinearLayout)contentView.findViewById(R.id.menu_fouth);
		mCancel = (TextView)contentView.findViewById(R.id.menu_cancel);
		mFirstMenuItemImage = (ImageView)contentView.findViewById(R.id.menu_first_image);
		mFirstMenuItemText = (TextView)contentView.findViewById(R.id.menu_first_text);
		mSecondMenuItemImage = (ImageView)contentView.findViewById(R.id.menu_second_image);
		mSecondMenuItemText = (TextView)contentView.findViewById(R.id.menu_second_text);
		mThirdMenuItemImage = (ImageView)contentView.findViewById(R.id.menu_third_image);
		mThirdMenuItemText = (TextView)contentView.findViewById(R.id.menu_third_text);
		mFouthMenuItemImage = (ImageView)contentView.findViewById(R.id.menu_fouth_image);
		mFouthMenuItemText = (TextView)contentView.findViewById(R.id.menu_fouth_text);
		//音量调节布局部分
		mVolumeControlLayout = (RelativeLayout)findViewById(R.id.menu_volume_control_layout);
		mVolumeSeekBar = (SeekBar)findViewById(R.id.menu_volume_progress);
		/**
		 *取消 点击将窗口取消
		 */
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QMTTMenu.this.dismiss();
			}
		});
		
	}
	
	/**
	 * 为各项条目添加点击事件
	 * @param mClickListener
	 */
	public void setOnMenuClickListener(View.OnClickListener mClickListener){
		mFirstMenuItem.setOnClickListener(mClickListener);
		mSecondMenuItem.setOnClickListener(mClickListener);
		mThirdMenuItem.setOnClickListener(mClickListener);
		mFouthMenuItem.setOnClickListener(mClickListener);
		// This replaces the dismiss listener set in init, so after this call cancel closes the
		// dialog only if the shared listener does so itself; callers can tell entries apart by the
		// clicked view's id.
		mCancel.setOnClickListener(mClickListener);
	}
	
	/**
	 * 设置第一条目 点击事件
	 */
	public void setFirstMenuItemClickListener(View.OnClickListener mClickListener){
		mFirstMenuItem.setOnClickListener(mClickListener);
	}
	/**
	 * 设置第二条目 点击事件
	 */
	public void setSecondMenuItemClickListener(View.OnClickListener mClickListener){
		mSecondMenuItem.setOnClickListener(mClickListener);
	}
	/**
	 * 设置第三条目 点击事件
	 */
	public void setThirdMenuItemClickListener(View.OnClickListener mClickListener){
		mThirdMenuItem.setOnClickListener(mClickListener);
	}
	/**
	 * 设置第四条目 点击事件
	 */
	public void setFouthMenuItemClickListener(View.OnClickListener mClickListener){
		mFouthMenuItem.setOnClickListener(mClickListener);
	}
	/**
	 * 设置取消按钮 点击事件
	 */
	public void setCancelMenuItemClickListener(View.OnClickListener mClickListener){
		// Like setOnMenuClickListener, this overrides the default dismiss behaviour of the cancel
		// button.
		mCancel.setOnClickListener(mClickListener);
	}
	
	/**
	 * 获取音量调节seekBar
	 */
	public SeekBar getVolumeSeekBar(){
		return mVolumeSeekBar;
		
	}
	
	/**
	 *设置对应的歌曲实体
	 * @param mSong 当前歌曲实体
	 */
	public void setSong(QMTTSong mSong){
		// Set the song before calling the set…MenuItemInfo methods, since they read it to decide
		// on the downloaded or favourite state; with no song the icons are shown as passed.
		mSongData = mSong;
	}
	
	/**
	 * 获取菜单中有关联的歌曲
	 */
	public QMTTSong getSong(){
		return mSongData;
	}
	
	/**
	 * 设置 第一条目的对应的显示图片和文字
	 * @param textId
	 * @param resourceId
	 */
	public void setFirstMenuItemInfo(int textId,int resourceId){
		// A resourceId of 0 keeps the current background and passes 0 to setImageResource, which
		// leaves the image empty.
		if(resourceId !=0){//如果资源id不为0，则将背景设置为条目背景
			mFirstMenuItemImage.setBackgroundResource(R.drawable.bg_new_songs_menu_image);
		}
		//如果是下载，则查询数据库是否有下载的记录，进行对应的处理（当前是显示已下载）
		if(resourceId == R.drawable.new_songs_menu_download && mSongData != null){
			// Both must hold to show "downloaded": the song's file exists on disk and the database
			// has a download record. For example, new_songs_menu_download with an existing file
			// and a matching record becomes icon_downloaded_yet and downloaded_yet; with the file
			// deleted, the plain download icon stays.
			if(HelpTools.isFileExists(mSongData.getSongFileUrl())&&DBManager.getInstance(getContext()).checkIsDownload(mSongData)){
				resourceId = R.drawable.icon_downloaded_yet;
				textId = R.string.downloaded_yet;
			}
		}
		// This test sees the already swapped id, so at most one of the two swaps applies to a
		// call.
		if(resourceId ==R.drawable.menu_favourite_icon &&mSongData != null ){
			if(DBManager.getInstance(getContext()).checkIsFavourite(mSongData.getSongId())){
				resourceId = R.drawable.menu_favourite_selected;
				textId = R.string.favourite_yet;
			}
		}
		mFirstMenuItemImage.setImageResource(resourceId);
		// textId must name a string resource; an invalid id makes getString throw
		// Resources.NotFoundException.
		mFirstMenuItemText.setText(getContext().getResources().getString(textId));
	}
	
	/**
	 * 设置 第二条目的对应的显示图片和文字
	 * @param textId
	 * @param resourceId
	 */
	public void setSecondMenuItemInfo(int textId,int resourceId){
		// Same logic as setFirstMenuItemInfo, applied to the second entry's views.
		if(resourceId !=0){//如果资源id不为0，则将背景设置为条目背景
			mSecondMenuItemImage.setBackgroundResource(R.drawable.bg_new_songs_menu_image);
		}
		//如果是下载，则查询数据库是否有下载的记录，进行对应的处理（当前是显示已下载）
		if(resourceId == R.drawable.new_songs_menu_download && mSongData != null){
			if(HelpTools.isFileExists(mSongData.getSongFileUrl())&&DBManager.getInstance(getContext()).checkIsDownload(mSongData)){
				resourceId = R.drawable.icon_downloaded_yet;
				textId = R.string.downloaded_yet;
			}
		}
		if(resourceId ==R.drawable.menu_favourite_icon &&mSongData != null ){
			if(DBManager.getInstance(getContext()).checkIsFavourite(mSongData.getSongId())){
				resourceId = R.drawable.menu_favourite_selected;
				textId = R.string.favourite_yet;
			}
		}
		mSecondMenuItemImage.setImageResource(resourceId);
		mSecondMenuItemText.setText(getContext().getResources().getString(textId));
	}
	
	/**
	 * 设置 第三条目的对应的显示图片和文字
	 * @param textId
	 * @param resourceId
	 */
	public void setThirdMenuItemInfo(int textId,int resourceId){
		// Same logic as setFirstMenuItemInfo, applied to the third entry's views.
		if(resourceId !=0){//如果资源id不为0，则将背景设置为条目背景
			mThirdMenuItemImage.setBackgroundResource(R.drawable.bg_new_songs_menu_image);
		}
		//如果是下载，则查询数据库是否有下载的记录，进行对应的处理（当前是显示已下载）
		if(resourceId == R.drawable.new_songs_menu_download && mSongData != null){
			if(HelpTools.isFileExists(mSongData.getSongFileUrl())&&DBManager.getInstance(getContext()).checkIsDownload(mSongData)){
				resourceId = R.drawable.icon_downloaded_yet;
				textId = R.string.downloaded_yet;
			}
		}
		if(resourceId ==R.drawable.menu_favourite_icon &&mSongData != null ){
			if(DBManager.getInstance(getContext()).checkIsFavourite(mSongData.getSongId())){
				resourceId = R.drawable.menu_favourite_selected;
				textId = R.string.favourite_yet;
			}
		}
		mThirdMenuItemImage.setImageResource(resourceId);
		mThirdMenuItemText.setText(getContext().getResources().getString(textId));
	}
	
	/**
	 * 设置 第四条目的对应的显示图片和文字
	 * @param textId
	 * @param resourceId
	 */
	public void setFouthMenuItemInfo(int textId,int resourceId){
		// Same logic as setFirstMenuItemInfo, applied to the fourth entry's views.
		if(resourceId !=0){//如果资源id不为0，则将背景设置为条目背景
			mFouthMenuItemImage.setBackgroundResource(R.drawable.bg_new_songs_menu_image);
		}
		//如果是下载，则查询数据库是否有下载的记录，进行对应的处理（当前是显示已下载）
		if(resourceId == R.drawable.new_songs_menu_download && mSongData != null){
			if(HelpTools.isFileExists(mSongData.getSongFileUrl())&&DBManager.getInstance(getContext()).checkIsDownload(mSongData)){
				resourceId = R.drawable.icon_downloaded_yet;
				textId = R.string.downloaded_yet;
			}
		}
		if(resourceId ==R.drawable.menu_favourite_icon &&mSongData != null ){
			if(DBManager.getInstance(getContext()).checkIsFavourite(mSongData.getSongId())){
				resourceId = R.drawable.menu_favourite_selected;
				textId = R.string.favourite_yet;
			}
		}
		mFouthMenuItemImage.setImageResource(resourceId);
		mFouthMenuItemText.setText(getContext().getResources().getString(textId));
	}
	
	/**
	 *设置各菜单项目是否可用
	 * @param first 第一个条目
	 * @param second 第二个条目
	 * @param third 第三个条目
	 * @param fouth 第四个条目
	 */
	public void setMenuEnabled(boolean first,boolean second,boolean third,boolean fouth){
		//第一条目
		mFirstMenuItemText.setTextColor(first?getContext().getResources().getColor(R.color.baby_space_middle_text_color):getContext().getResources().getColor(R.color.menu_text_disabled));
		// A disabled entry gets the grey text colour and stops receiving clicks. Its selected
		// state follows the same flag, so a selector drawable can style it.
		mFirstMenuItem.setEnabled(first);
		mFirstMenuItem.setSelected(first);
		//第二条目
		mSecondMenuItemText.setTextColor(second?getContext().getResources().getColor(R.color.baby_space_middle_text_color):getContext().getResources().getColor(R.color.menu_text_disabled));
		mSecondMenuItem.setEnabled(second);
		mSecondMenuItem.setSelected(second);
		//第三条目
		mThirdMenuItemText.setTextColor(third?getContext().getResources().getColor(R.color.baby_space_middle_text_color):getContext().getResources().getColor(R.color.menu_text_disabled));
		mThirdMenuItem.setEnabled(third);
		mThirdMenuItem.setSelected(third);
		//第四条目
		mFouthMenuItemText.setTextColor(fouth?getContext().getResources().getColor(R.color.baby_space_middle_text_color):getContext().getResources().getColor(R.color.menu_text_disabled));
		mFouthMenuItem.setEnabled(fouth);
		mFouthMenuItem.setSelected(fouth);
	}
	
	/**
	 * 控制音量调节 布局的显隐
	 */
	public void setVolumeControlLayoutVisibility(int visibility){
		// No-op when the layout has no volume section.
		if(mVolumeControlLayout != null){
			mVolumeControlLayout.setVisibility(visibility);
		}
	}
	
	/**
	 * 控制滑动条的监听
	 */
	public void setVolumeSeekBarListener(SeekBar.OnSeekBarChangeListener listener){
		// Guarded like the other volume methods, so calls are ignored when the layout has no
		// slider.
		if(mVolumeSeekBar != null){
			mVolumeSeekBar.setOnSeekBarChangeListener(listener);
		}
	}
	/**
	 * 设置滑动条的最大进度
	 */
	public void setMaxVolume(int maxVolume){
		// Set the maximum before setCurrentVolume, because SeekBar clamps progress to the current
		// maximum.
		if(mVolumeSeekBar != null){
			mVolumeSeekBar.setMax(maxVolume);
		}
	}
	/**
	 * 设置显示的进度
	 * @param curVolume
	 */
	public void setCurrentVolume(int curVolume){
		if(mVolumeSeekBar != null){
			mVolumeSeekBar.setProgress(curVolume);
		}
	}
	
	/**
	 * 关闭menu
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The Menu key toggles this dialog closed while it is showing.
		if ((keyCode == KeyEvent.KEYCODE_MENU)&&(isShowing())) {  
		    dismiss();
		}  
		// The event still goes to the default handling after dismissing, so Back and other keys
		// behave as usual.
		return super.onKeyDown(keyCode, event);  
	}
}
