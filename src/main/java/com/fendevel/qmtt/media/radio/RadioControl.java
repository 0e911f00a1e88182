/*
 * Drives one MediaPlayer through a radio playlist of songs streamed from URLs. play, next, prev
 * and the id-based calls choose an index, and prepare() resets the player and loads that song
 * asynchronously. onPrepared then calls replay() to start the song, record it and report it. Each
 * state change goes out through sendBroadCast(), which is also where the current song and its id
 * are taken from the list index. For favorite radios, replay() fetches the next page of songs over
 * HTTP when fewer than ten remain, and the response appends them to the shared list.
 */
package com.fendevel.qmtt.media.radio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadioControl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {
	/** 播放模式*/
    private int mPlayMode;
    
    /** 播放状态:未初始化(-1)，停止(0)，准备中(1)，播放中(2)，暂停(3) */
    private int mPlayState;
    
    /** 音乐列表*/
    private final List<QMTTSong> mMusicList;
    
    /** Media*/
    private final MediaPlayer mMediaPlayer;
    
    /** 当前播放的音乐 */
    private QMTTSong mCurMusic;
    
    /** 正在播放的电台 */
    private Radio mPlayingRadio;
    
    /** 是否正在查找下一页歌曲 */
    private boolean isFinding;
    
    /** 当前播放音乐在列表中的位置:Index*/
    private int mCurPlayIndex;
    
    /** 当前播放音乐的ID*/
    private int mCurMusicId;
    
    /**
     * setPlayType accepts only 1 or 2; the value starts at 1 and is otherwise only read back by
     * getPlayType.
     */
    private int mPlayType;
    
    /** Context*/
    private final Context mContext;
    
    /** 随机播放条件*/
    private final Random mRandom;
    
    /** 是否正在解析*/
	private boolean isPreparing;
	
	/**
	 * Receives play, pause and stop events with the song; every call site checks it for null
	 * first.
	 */
	private final IOnNotificationChangeListener mNotificationListener;
	
	/**
	 * The player is registered for completion, prepared and error callbacks here, so those three
	 * methods are what move playback onward. The state starts as no-file with index and id at -1
	 * until a list is set and a song is prepared.
	 */
	public RadioControl(Context context,IOnNotificationChangeListener notificationListener){
		mMusicList = new ArrayList<QMTTSong>();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		
		mPlayMode = 0;
		mPlayState = Constant.MPS_NO_FILE;
		mCurPlayIndex = -1;
		mCurMusicId = -1;
		mPlayType = 1;
		mContext = context;
		mRandom = new Random();
		mRandom.setSeed(System.currentTimeMillis());
		mNotificationListener = notificationListener;
	}
	/**
	 * 开始播放
	 * 
	 * @param pos
	 *            歌曲序列
	 */
	public boolean play(int pos){
		// When pos is the current song, this branch toggles between start and pause and returns
		// without reloading the song.
		if (mCurPlayIndex == pos) {
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer.start();
				mPlayState = Constant.MPS_PLAYING;
				sendBroadCast();
			}else {
				pause();
			}
			return true;
		}
		prepare(pos);
		return true;
	}
	
	/**
	 * Makes the radio manager the active playback manager, pausing the previous one first. It then
	 * either shows a no-network toast or plays. When HelpTools.getNetworkManageTag is true and the
	 * network is not Wi-Fi, playing waits for the dialog's continue button, yet the method still
	 * returns true at once.
	 */
	public boolean playById(int id){
		boolean flag = false;
		
		if (QMTTApplication.mPlayingServiceManager != QMTTApplication.mRadioServiceManager) {
			QMTTApplication.mPlayingServiceManager.pause();
			QMTTApplication.mPlayingServiceManager = QMTTApplication.mRadioServiceManager;
		}
		
		if (!HelpTools.hasNetwork(mContext)) {
			Toast.makeText(mContext, "当前无网络", Toast.LENGTH_SHORT).show();
			pause();
		}else {
			if (HelpTools.getNetworkManageTag(mContext)&&(HelpTools.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI)) {
				final QMTTDialog dialog = HelpTools.showNetWorkManageDialog(mContext);
				dialog.setPositiveButton("继续试听", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playSongById(id);
						dialog.dismiss();
					}
				});
			}else {
				playSongById(id);
			}
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Looks the index up by id first. If the id is already the current song, it only resumes, and
	 * not while a prepare is pending; otherwise it loads the found index.
	 */
	private void playSongById(int id){
		mCurPlayIndex = MusicUtils.seekPosInListById(mMusicList, id);
		if (mCurMusicId == id){
			if (!mMediaPlayer.isPlaying() && !isPreparing) {
				mMediaPlayer.start();
				mPlayState = Constant.MPS_PLAYING;
				sendBroadCast();
			}
		} else {
			prepare(mCurPlayIndex);
		}
	}
	
	/**
	 * Starts the already prepared player, so it follows onPrepared. It refuses in the invalid and
	 * no-file states and while a prepare is pending. The song comes from mCurMusic, which
	 * sendBroadCast set from the current index; it is added to the database if missing, passed to
	 * the listener, logged as an analytics event and counted on the server.
	 */
	public boolean replay(){
		boolean flag = false;
		
		if (mPlayState != Constant.MPS_INVALID && mPlayState != Constant.MPS_NO_FILE && !isPreparing) {
			mMediaPlayer.start();
			mPlayState = Constant.MPS_PLAYING;
			sendBroadCast();
			QMTTSong song = getCurMusic();
			if (!DBManager.getInstance(mContext).checkSongIsAdded(song)) {
				DBManager.getInstance(mContext).addSong(song);
			}
			if (mNotificationListener != null) {
				mNotificationListener.onPlay(song);
			}
			String eventValue = song.getPackageName() + "-" + song.getSongId()+ "-" + song.getSongName();
			HelpTools.mobclickAgent(mContext,"playSong",eventValue);
			HttpUtils.updateSongPlayCount(song,new AsyncHttpResponseHandler());
			// 收藏电台剩余歌曲不足10首时自动加载下一页
			if (mPlayingRadio.isFavorite() && !isFinding && (mPlayingRadio.getTotalCount() != mMusicList.size()) && (mMusicList.size()-mCurPlayIndex < 10)) {
				// mPlayingRadio is read here without a null check, so setPlayingRadio must come
				// before a song starts. Example: 30 of 50 songs loaded and index 21 gives 30-21=9
				// < 10, so the next page is requested; isFinding blocks a second request while one
				// is in flight.
				findNextPageSongs(mPlayingRadio);
			}
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 停止播放
	 */
	public boolean stop() {
		// Pauses rather than stops the player, keeping the loaded song so replay() can resume it.
		// onStop is sent in every state except no-file, even when nothing was playing.
		boolean flag = false;
		if (mPlayState == Constant.MPS_NO_FILE) {
			flag = false;
		}else {
			if (mPlayState == Constant.MPS_PLAYING) {
				mMediaPlayer.pause();
				mPlayState = Constant.MPS_PAUSE;
				sendBroadCast();
			}
			if (mNotificationListener != null) {
				mNotificationListener.onStop(mCurMusic);
			}
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 暂停播放
	 */
	public boolean pause() {
		// Acts only in the playing state, so a pause during preparation does nothing and returns
		// false.
		boolean flag = false;
		if (mPlayState != Constant.MPS_PLAYING) {
			flag = false;
		}else {
			mMediaPlayer.pause();
			mPlayState = Constant.MPS_PAUSE;
			sendBroadCast();
			if (mNotificationListener != null) {
				mNotificationListener.onPause(mCurMusic);
			}
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 播放上一首
	 */
	public boolean prev() {
		boolean flag = false;
		if (mPlayState == Constant.MPS_NO_FILE) {
			flag = false;
		} else {
			// Mode 1 has no case here, so the index stays and the current song is reloaded.
			switch (mPlayMode) {
			case 0:
			case 3:
				mCurPlayIndex--;
				break;
			case 2:
				mCurPlayIndex = getRandomIndex();
				break;
			}
			mCurPlayIndex = reviseIndex(mCurPlayIndex);
			prepare(mCurPlayIndex);
			flag = true;
		}
		return flag;
	}
	
	public void setPlayType(int type){
		switch (type) {
		case 1:
		case 2:
			mPlayType = type;
			break;
		}
	}
	
	public int getPlayType(){
		return mPlayType;
	}
	
	/**
	 * 播放下一首
	 */
	public boolean next() {
		boolean flag = false;
		if (mPlayState == Constant.MPS_NO_FILE) {
			flag = false;
		}else {
			switch (mPlayMode) {
			case 0:
			case 3:
				mCurPlayIndex++;
				break;
			case 2:
				mCurPlayIndex = getRandomIndex();
				break;
			}
			mCurPlayIndex = reviseIndex(mCurPlayIndex);
			prepare(mCurPlayIndex);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Wraps an out-of-range index to the other end: with 5 songs, -1 becomes 4 and 5 becomes 0.
	 * With an empty list the result is -1.
	 */
	private int reviseIndex(int index){
		if (index < 0) {
			index = mMusicList.size()-1;
		} 
		if (index >= mMusicList.size()) {
			index = 0;
		}
		return index;
	}
	
	/**
	 * 获取当前播放的位置
	 */
	public int position() {
		int position = 0;
		// Only a playing or paused player has a meaningful position; every other state reports 0.
		if (mPlayState == Constant.MPS_PLAYING || mPlayState == Constant.MPS_PAUSE) {
			position = mMediaPlayer.getCurrentPosition();
		}
		return position;
	}

	/**
	 * 获取当前歌曲的时长
	 */
	public int duration() {
		int duraion = 0;
		if (mPlayState != Constant.MPS_INVALID 
				&& mPlayState != Constant.MPS_NO_FILE
				&& !isPreparing) {
			duraion = mMediaPlayer.getDuration();
		}
		return duraion;
	}
	
	/**
	 * 指定播放那个位置
	 */
	public boolean seekTo(int progress) {
		// progress is a percentage, clamped to 0..100 and scaled by the duration: 25 on a 200000
		// ms song seeks to 50000 ms.
		boolean flag = false;
		if (mPlayState != Constant.MPS_INVALID
				&& mPlayState != Constant.MPS_NO_FILE) {
			progress = reviseSeekValue(progress);
			int time = mMediaPlayer.getDuration();
			int curTime = (int) (progress / 100f * time);
			mMediaPlayer.seekTo(curTime);
			flag = true;
		}
		return flag;
	}
	
	private int reviseSeekValue(int progress){
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		return progress;
	}
	
	/**
	 * Returns -1 when no song is loaded or the last load failed.
	 */
	public int getAudioSessionId(){
		int sessionId = -1;
		if (mPlayState != Constant.MPS_INVALID
				&& mPlayState != Constant.MPS_NO_FILE) {
			sessionId = mMediaPlayer.getAudioSessionId();
		}
		return sessionId;
	}
	
	/**
	 * 刷新播放列表
	 * 
	 * @param musicList
	 *            新的歌曲列表
	 */
	public void refreshMusicList(List<QMTTSong> musicList) {
		// Copies into the existing list instead of replacing it, so a list obtained from
		// getMusicList sees the change. An index past the new end wraps to 0, and an empty list
		// resets to the no-file state.
		mMusicList.clear();
		mMusicList.addAll(musicList);
		if (mMusicList.size() == 0) {
			mPlayState = Constant.MPS_NO_FILE;
			mCurPlayIndex = -1;
		} else if (mCurPlayIndex >= mMusicList.size()) {
			mCurPlayIndex = reviseIndex(mCurPlayIndex);
		}
	}
	
	/**
	 * 播放指定的歌曲
	 * 
	 * @param pos
	 *            歌曲序列
	 */
	private void prepare(int pos) {
		// The index is set before loading so that the broadcast and onPrepared refer to this song.
		// reset() returns the player to the idle state, which setDataSource requires.
		mCurPlayIndex = pos;
		mMediaPlayer.reset();
		String path = mMusicList.get(pos).getSongFileUrl();
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(path);
			// This prepare call returns at once and onPrepared runs later on this thread, after
			// the state and isPreparing below are set.
			mMediaPlayer.prepareAsync();
			mPlayState = Constant.MPS_PREPARE;
			isPreparing = true;
		} catch (Exception e) {
			// On a failed load the state becomes invalid and the following song is tried through
			// playById, unless this was the last song.
			mPlayState = Constant.MPS_INVALID;
			if (pos < mMusicList.size()-1) {
				playById(mMusicList.get(pos+1).getSongId());
			}
		}
		sendBroadCast();
	}
	
	/**
	 * 广播当前播放信息
	 */
	public void sendBroadCast() {
		// Besides broadcasting, this is the only place mCurMusic and mCurMusicId are updated from
		// mCurPlayIndex, so they follow the index only after a broadcast. The song bundle is
		// attached only when the state is not no-file and the list is non-empty.
		Intent intent = new Intent("com.fendevel.music.broadcast");
		intent.putExtra("PLAY_STATE_NAME", mPlayState);
		intent.putExtra("PLAY_MUSIC_INDEX", mCurPlayIndex);
		if (mPlayState != Constant.MPS_NO_FILE && mMusicList.size() > 0) {
			Bundle bundle = new Bundle();
			mCurMusic = mMusicList.get(mCurPlayIndex);
			mCurMusicId = mCurMusic.getSongId();
			bundle.putParcelable("music", mCurMusic);
			intent.putExtra("music", bundle);
		}
		mContext.sendBroadcast(intent);
	}
	
	public int getCurMusicId(){
		return mCurMusicId;
	}
	
	public boolean pauseById(int id) {
		boolean flag = false;
		// The index moves to the id's position before anything is checked, so later next() or
		// broadcasts work from that song even when nothing gets paused.
		mCurPlayIndex = MusicUtils.seekPosInListById(mMusicList, id);
		// Returns false while not playing. Otherwise it pauses, and that only has an effect in
		// state 2.
		if (!mMediaPlayer.isPlaying()) {
			flag = false;
		}else {
			if (mCurMusicId == id) {
				pause();
				flag = true;
			}else {
				flag = pause();
			}
		}
		return flag;
	}
	
	/** 获得当前播放的歌曲*/
	public QMTTSong getCurMusic() {
		return mCurMusic;
	}
	
	/** 获得当前歌曲的播放状态*/
	public int getPlayState() {
		return mPlayState;
	}

	/** 获得当前播放模式*/
	public int getPlayMode() {
		return mPlayMode;
	}
	
	/**
	 * 设置播放模式
	 * 
	 * @param playMode
	 *            播放模式
	 */
	public void setPlayMode(int playMode) {
		switch (playMode) {
		case 0:
		case 1:
		case 2:
		case 3:
			mPlayMode = playMode;
			break;
		}
	}
	
	/** 获得播放列表*/
	public List<QMTTSong> getMusicList() {
		return mMusicList;
	}
	
	/**
	 * mediaplayer播放完毕的回调方法
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Mode 2 picks a random index, falling back to 0 for an empty list, and mode 0 steps
		// forward with wrap-around. Mode 3 goes through play() with the same index, which calls
		// start() on the finished player instead of reloading it. Mode 1 advances without wrapping
		// and reloads the last song when it ends.
		switch (mPlayMode) {
		case 2: // 随机播放
			int index = getRandomIndex();
			if (index != -1) {
				mCurPlayIndex = index;
			} else {
				mCurPlayIndex = 0;
			}
			prepare(mCurPlayIndex);
			break;
		case 0: // 顺序播放
			next();
			break;
		case 3: // 单曲播放
			play(mCurPlayIndex);
			break;
		case 1: // 循环播放
			if (mCurPlayIndex != mMusicList.size()-1) {
				prepare(mCurPlayIndex + 1);
			} else {
				prepare(mCurPlayIndex);
			}
			break;
		}
	}
	
	/** 获取随机播放序列 */
	private int getRandomIndex(){
		int index = -1;
		int size = mMusicList.size();
		if (size == 0) {
			index = -1;
		}else {
			// The remainder of a negative int is negative, so Math.abs keeps the result in
			// 0..size-1: nextInt() of -7 with size 5 gives -2, then 2.
			index = Math.abs(mRandom.nextInt() % size);
		}
		return index;
	}


	/** media解析完成的回调*/
	@Override
	public void onPrepared(MediaPlayer mp) {
		// The pending flag is cleared first so that replay's check passes. The song starts only if
		// the state is still prepare and the radio is the active manager; otherwise the prepared
		// song is left unstarted.
		isPreparing = false;
		if (mPlayState == Constant.MPS_PREPARE) {
			if (QMTTApplication.mPlayingServiceManager == QMTTApplication.mRadioServiceManager) {
				replay();
			}
		}
	}
	
	public void exit(){
		mMediaPlayer.stop();
		// mMediaPlayer is final and is not recreated, so this instance cannot play after exit.
		mMediaPlayer.release();
		mCurPlayIndex = -1;
		mMusicList.clear();
	}
	
	public void setPlayingRadio(Radio radio){
		mPlayingRadio = radio;
	}
	
	public Radio getPlayingRadio(){
		return mPlayingRadio;
	}
	
	/**
	 * 获取当前节目下一页的节目，实现自动加载功能
	 * @param radio	当前正在播放的节目
	 */
	private void findNextPageSongs(Radio radio){
		// Requests the page after the radio's current one. The page number advances only on
		// success, so a failed page is requested again on a later replay.
		int NextPage = radio.getPageNo()+1;
		HttpUtils.getFavoriteRadio(HelpTools.getUserID(mContext),radio.getRadioId(),NextPage,new  AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				isFinding = true;
			}
			@Override
			public void onFinish() {
				super.onFinish();
				isFinding = false;
			}
			
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				ResultData<List<QMTTSong>> songsRes = GSonHelper.json2SongsList(json,radio.getRadioId(),"电台");
				// A state of 1 marks a successful page; its songs are appended to the end of the
				// current list, and the radio moves on to that page.
				if (songsRes.getState() == ResultData.STATE_SUCCESS) {
					mMusicList.addAll(songsRes.getData());
					radio.setPageNo(NextPage);
				}
			}
		});
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// pause() only acts in the playing state. Returning false makes MediaPlayer also call
		// onCompletion, which moves on according to the play mode.
		pause();
		return false;
	}

}
