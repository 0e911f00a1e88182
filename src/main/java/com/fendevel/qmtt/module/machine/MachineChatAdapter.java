/*
 * Binds a group's chat messages to list rows and plays their voice clips through a shared
 * MediaPlayer. getView reuses row holders, shows a time header when needed, and fills either the
 * sender-side or receiver-side voice bubble, or a one-line join or quit notice for command
 * messages. Tapping a bubble stores the message in mPlayMessage, builds the mPlayMsgList queue
 * with refreshPlayList, and calls playAudio. When the player is prepared, onPrepared starts
 * playback; when it finishes, onCompletion moves to the next queued message. Each of these
 * refreshes the list so the animation follows the playing message. setMediaPlayer must run before
 * any voice row is bound or tapped.
 */
package com.fendevel.qmtt.module.machine;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTChatGroup;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.QMTTImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天列表适配器
 */
public class MachineChatAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {
	private Context mContext;
	private List<EMMessage> mData;
	private LayoutInflater mInflater;
	private QMTTChatGroup mGroup;
	/**
	 * Set only through setMediaPlayer. showMessageAnim and playAudio call it without a null check.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * The message now loaded or playing. showMessageAnim compares it by reference, so only the
	 * same EMMessage instance from mData animates.
	 */
	private EMMessage mPlayMessage;

	public MachineChatAdapter(Context context, QMTTChatGroup group, List<EMMessage> data) {
		mContext = context;
		mGroup = group;
		mData = data;
		mInflater = LayoutInflater.from(context);
		// Today's year, month and day are taken once here, so every time label stays relative to
		// the day the adapter was created.
		Calendar calendar = Calendar.getInstance();
		// 获取当前时间
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DATE);
		mWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_machine_chat_item, null);
			viewHolder = new ViewHolder();

			viewHolder.chatItemDate = (TextView) convertView.findViewById(R.id.chatItemDate);
			viewHolder.chatItemCMDMessage = (TextView) convertView.findViewById(R.id.chatItemCMDMessage);

			viewHolder.chatItemOtherLayout = (RelativeLayout) convertView.findViewById(R.id.chatItemOtherLayout);
			viewHolder.chatItemOtherIcon = (QMTTImageView) convertView.findViewById(R.id.chatItemOtherIcon);
			viewHolder.chatItemOtherName = (TextView) convertView.findViewById(R.id.chatItemOtherName);
			viewHolder.chatItemOtherIsRead = (ImageView) convertView.findViewById(R.id.chatItemOtherIsRead);

			viewHolder.chatItemOtherDurationImg = (ImageView) convertView.findViewById(R.id.chatItemOtherDurationImg);
			viewHolder.chatItemOtherDurationTxt = (TextView) convertView.findViewById(R.id.chatItemOtherDurationTxt);
			viewHolder.chatItemOtherSound = (ImageView) convertView.findViewById(R.id.chatItemOtherSound);

			viewHolder.chatItemMyLayout = (RelativeLayout) convertView.findViewById(R.id.chatItemMyLayout);
			viewHolder.chatItemMyIcon = (QMTTImageView) convertView.findViewById(R.id.chatItemMyIcon);
			viewHolder.chatItemMyDurationImg = (ImageView) convertView.findViewById(R.id.chatItemMyDurationImg);
			viewHolder.chatItemMyDurationTxt = (TextView) convertView.findViewById(R.id.chatItemMyDurationTxt);
			viewHolder.chatItemMyProgress = (ProgressBar) convertView.findViewById(R.id.chatItemMyProgress);
			viewHolder.chatItemMySound = (ImageView) convertView.findViewById(R.id.chatItemMySound);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The sender id must parse as an int, or Integer.valueOf throws. user is null when the
		// group has no member with that id.
		EMMessage eMsg = (EMMessage) getItem(position);
		// 客户id
		int from = Integer.valueOf(eMsg.getFrom());
		// 获取客户信息
		QMTTUser user = mGroup.getUserById(from);
		MessageBody messageBody = eMsg.getBody();
		// The first row always shows its time. A later row shows it only when more than
		// maxInternal has passed since the previous message. For example, 10:00:00 then 10:06:00
		// is a 360000 ms gap, which exceeds 300000, so the header appears.
		if (position != 0) {
			EMMessage preMsg = (EMMessage) getItem(position - 1);
			if (eMsg.getMsgTime() - preMsg.getMsgTime() > maxInternal) {
				viewHolder.chatItemDate.setVisibility(View.VISIBLE);
				viewHolder.chatItemDate.setText(getFormatTime(eMsg.getMsgTime()));
			} else {
				viewHolder.chatItemDate.setVisibility(View.GONE);
			}
		} else {
			viewHolder.chatItemDate.setVisibility(View.VISIBLE);
			viewHolder.chatItemDate.setText(getFormatTime(eMsg.getMsgTime()));
		}
		// 初始化语音
		if (messageBody instanceof VoiceMessageBody) {
			viewHolder.chatItemCMDMessage.setVisibility(View.GONE);
			VoiceMessageBody voiceBody = (VoiceMessageBody) messageBody;
			int length = voiceBody.getLength();

			// Sent messages use the right-hand "my" layout with the logged-in user's avatar.
			// Received ones use the "other" layout with the member's name and avatar.
			if (eMsg.direct == EMMessage.Direct.SEND) {
				viewHolder.chatItemOtherLayout.setVisibility(View.GONE);
				viewHolder.chatItemMyLayout.setVisibility(View.VISIBLE);
				// 语音时长
				viewHolder.chatItemMyDurationTxt.setText(getLengthStr(length));
				// 小红点
				viewHolder.chatItemOtherIsRead = (ImageView) convertView.findViewById(R.id.chatItemOtherIsRead);
				// showIsRead only acts on received messages, so for a sent one it leaves the dot
				// unchanged. The listened check further down then sets it.
				showIsRead(viewHolder.chatItemOtherIsRead, eMsg);
				// 设置语音长度
				setLengthView(viewHolder.chatItemMyDurationImg, length);
				// 设置自己的头像
				if (HelpTools.isStrEmpty(HelpTools.getUser(mContext).getAvatar())) {
					viewHolder.chatItemMyIcon.setImageResource(R.drawable.improve_userinfo_icon);
				} else {
					viewHolder.chatItemMyIcon.setRoundImageUrl(HelpTools.getUser(mContext).getAvatar(),
							HelpTools.dip2px(mContext, 80));
				}
				// 显示语音图标
				AnimationDrawable animDrawable = (AnimationDrawable) viewHolder.chatItemMySound.getDrawable();
				showMessageAnim(animDrawable, eMsg);
			} else {
				viewHolder.chatItemOtherLayout.setVisibility(View.VISIBLE);
				viewHolder.chatItemMyLayout.setVisibility(View.GONE);
				viewHolder.chatItemOtherDurationTxt.setText(getLengthStr(length));
				// An unknown sender falls back to the numeric id as the name and the default icon.
				if (user != null) {
					viewHolder.chatItemOtherName.setText(user.getNickname());
					viewHolder.chatItemOtherIcon.setRoundImageUrl(user.getAvatar(), HelpTools.dip2px(mContext, 40));
				} else {
					viewHolder.chatItemOtherName.setText(String.valueOf(from));
					viewHolder.chatItemOtherIcon.setImageResource(R.drawable.improve_userinfo_icon);
				}
				setLengthView(viewHolder.chatItemOtherDurationImg, length);

				// The sound view's drawable must be an AnimationDrawable, or the cast throws.
				AnimationDrawable animDrawable = (AnimationDrawable) viewHolder.chatItemOtherSound.getDrawable();
				showMessageAnim(animDrawable, eMsg);
			}

			// 显示发送状态
			if (eMsg.status == EMMessage.Status.SUCCESS) {
				viewHolder.chatItemMyProgress.setVisibility(View.GONE);
			} else {
				viewHolder.chatItemMyProgress.setVisibility(View.VISIBLE);
			}

			// This runs for both directions and overrides whatever showIsRead set.
			if (eMsg.isListened()) {
				// 不显示白点
				viewHolder.chatItemOtherIsRead.setVisibility(ImageView.INVISIBLE);
			} else {
				// 显示白点
				viewHolder.chatItemOtherIsRead.setVisibility(ImageView.VISIBLE);
			}

			// 设置点击事件
			setListener(viewHolder, eMsg);
		} else if (messageBody instanceof CmdMessageBody) {
			// A command row hides both bubbles and shows only the notice text. Bodies that are
			// neither voice nor command touch none of these views, so a reused row keeps its
			// previous state.
			CmdMessageBody cmdMessageBody = (CmdMessageBody) messageBody;
			viewHolder.chatItemCMDMessage.setVisibility(View.VISIBLE);

			viewHolder.chatItemMyLayout.setVisibility(View.GONE);
			viewHolder.chatItemOtherLayout.setVisibility(View.GONE);
			String handleStr = "加入";
			// Any action other than the two named ones keeps the default join wording.
			if (cmdMessageBody.action.equals("joinGroup")) {
				// 用户加入群组
				handleStr = "加入";
			} else if (cmdMessageBody.action.equals("deleteMemberFromGroup")) {
				// 用户退出群组
				handleStr = "退出";
			}
			// The member's nickname is used when known, otherwise the numeric sender id.
			viewHolder.chatItemCMDMessage.setText((user == null ? from : user.getNickname()) + handleStr + "了群组");
		}
		return convertView;
	}

	/**
	 * 时间格式化
	 *
	 * @param timestamp
	 *
	 * @return
	 */
	private String getFormatTime(long timestamp) {
		// The message date is compared with the values captured in the constructor, and the first
		// matching case picks the pattern.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		SimpleDateFormat simpleDateFormat;
		// Say the adapter was created on the 15th. A message on the 15th shows HH:mm, the 14th
		// shows yesterday, the 13th shows the weekday, and the 8th (difference 7) shows MM-dd
		// HH:mm. A later date in the same month gives a negative difference and also takes the
		// weekday branch. The Chinese characters are not pattern letters, so they print literally.
		if (year != mYear) {
			// 年
			simpleDateFormat = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
		} else if (month != mMonth) {
			// 月
			simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		} else if (mDay - date >= 7) {
			// 周
			simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		} else if (date != mDay) {
			// 天
			if (mDay - date == 1) {
				// 是否昨天
				simpleDateFormat = new SimpleDateFormat("昨日 HH:mm", Locale.CHINA);
			} else {
				// 其他天
				simpleDateFormat = new SimpleDateFormat(HelpTools.getWeekday(weekDay) + " HH:mm", Locale.CHINA);
			}
		} else {
			// 当天
			simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		}
		return simpleDateFormat.format(new Date(timestamp));
	}

	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		public TextView chatItemDate;
		public TextView chatItemCMDMessage;

		public RelativeLayout chatItemOtherLayout;
		public QMTTImageView chatItemOtherIcon;
		public TextView chatItemOtherName;
		public ImageView chatItemOtherIsRead;
		public ImageView chatItemOtherDurationImg;
		public TextView chatItemOtherDurationTxt;
		public ImageView chatItemOtherSound;

		public RelativeLayout chatItemMyLayout;
		public QMTTImageView chatItemMyIcon;
		public ImageView chatItemMyDurationImg;
		public TextView chatItemMyDurationTxt;
		public ProgressBar chatItemMyProgress;
		public ImageView chatItemMySound;
	}

	/**
	 * 显示语音图标
	 *
	 * @param animDrawable
	 * @param message
	 */
	private void showMessageAnim(AnimationDrawable animDrawable, EMMessage message) {
		// The icon animates only while the player is running and this row holds the playing
		// message. Otherwise it rests on frame 0, so reused rows don't keep animating.
		if (mMediaPlayer.isPlaying() && mPlayMessage != null && mPlayMessage == message) {
			animDrawable.start();
		} else {
			animDrawable.selectDrawable(0);
			animDrawable.stop();
		}
	}

	/**
	 * show message is read
	 *
	 * @param isRead
	 * @param message
	 */
	private void showIsRead(ImageView isRead, EMMessage message) {
		// Sent messages are skipped, so their dot is left as it was.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.isListened()) {
				isRead.setVisibility(ImageView.INVISIBLE);
			} else {
				isRead.setVisibility(ImageView.VISIBLE);
			}
		}
	}

	/**
	 * 设置监听事件
	 *
	 * @param viewHolder
	 * @param msg
	 */
	private void setListener(final ViewHolder viewHolder, final EMMessage msg) {
		/** 自己的信息点击事件 */
		viewHolder.chatItemMyDurationImg.setOnClickListener(new View.OnClickListener() {
			// mPlayMessage must be set before playAudio, which reads the field rather than a
			// parameter.
			@Override
			public void onClick(View v) {
				// 设置播放的类型
				mPlayMessage = msg;
				// 刷新播放列表
				refreshPlayList(msg);
				// 播放 语音
				playAudio();
			}
		});

		/** 别人的信息点击事件 */
		viewHolder.chatItemOtherDurationImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置播放的类型
				mPlayMessage = msg;
				// 刷新播放列表
				refreshPlayList(msg);
				// 播放语音
				playAudio();
			}
		});
	}

	/**
	 * 设置时长长度
	 *
	 * @param view
	 * @param time
	 */
	private void setLengthView(ImageView view, int time) {
		// Width in dip is the clip length plus 40, capped at 300. A 5-second clip gives 45 dip,
		// and anything 260 seconds or longer gives 300. The new width is written into the view's
		// existing layout params.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		time = time + 40;
		if (time >= 300) {
			time = 300;
		}
		layoutParams.width = HelpTools.dip2px(mContext, time);
	}

	/**
	 * 刷新播放列表
	 *
	 * @param message 当前点击的信息
	 */
	private void refreshPlayList(EMMessage message) {
		// With no data the method returns before clearing, so the previous queue is kept.
		if (mData == null || mData.size() == 0) return;
		mPlayMsgList.clear();
		// A clip already listened to replays alone, with nothing queued after it.
		if (message.isListened()) {
			// 已经听过
			mPlayMsgList.add(message);
		} else {
			int pos = mData.indexOf(message);
			if (pos != -1) {
				// 自动播放后面没听过的
				for (int i = pos; i < mData.size(); i++) {
					EMMessage tempMessage = mData.get(i);
					// Starting at the tapped message, every later message with isUnread true is
					// queued, including the tapped one if it qualifies. A message not found in
					// mData leaves the queue empty.
					if (tempMessage.isUnread()) {
						mPlayMsgList.add(tempMessage);
					}
				}
			}
		}
	}

	/**
	 * 播放语音
	 */
	private void playAudio() {
		try {
			// Pausing first stops the old clip before the player is reset for the new one.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}

			// The cast throws for non-voice bodies, and the catch below swallows that.
			VoiceMessageBody voiceBody = (VoiceMessageBody) mPlayMessage.getBody();
			if (mPlayMessage.status == EMMessage.Status.SUCCESS) {
				mMediaPlayer.reset();
				// A sent clip plays from its local path only if the file exists and the path is
				// longer than one character. Every other case streams from the remote URL.
				if (mPlayMessage.direct == EMMessage.Direct.SEND && new File(voiceBody.getLocalUrl()).exists() && voiceBody.getLocalUrl().length() > 1) {
					// 播放本地的
					mMediaPlayer.setDataSource(voiceBody.getLocalUrl());
					mMediaPlayer.prepareAsync();
				} else {
					// 播放服务器的
					mMediaPlayer.setDataSource(voiceBody.getRemoteUrl());
					// prepareAsync returns at once, and playback starts later in onPrepared. Only
					// the remote branch marks the message as listened.
					mMediaPlayer.prepareAsync();
					// 设置为已经听过的音频
					EMChatManager.getInstance().setMessageListened(mPlayMessage);
				}
			} else if (mPlayMessage.status == EMMessage.Status.INPROGRESS) {
				// 正在发送
			} else if (mPlayMessage.status == EMMessage.Status.FAIL) {
				// 重新发送
				EMChatManager.getInstance().sendMessage(mPlayMessage, new EMCallBack() {
					@Override
					public void onSuccess() {
						// The callback reads mPlayMessage when it fires, so it acts on whichever
						// message is current at that moment.
						mPlayMessage.setDelivered(true);
						refreshView();
					}

					@Override
					public void onError(int i, String s) {
						refreshView();
					}

					@Override
					public void onProgress(int i, String s) {

					}
				});
			}
		} catch (Exception e) {
			// Any failure, including a bad cast or data source, is only printed, and playback does
			// not start.
			e.printStackTrace();
		}
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// SDK callbacks may arrive off the main thread, so the refresh is posted to the UI thread.
		// A context that is not an Activity gets no refresh.
		if (mContext instanceof Activity) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 获取语音时长字符串
	 *
	 * @param length
	 *
	 * @return
	 */
	private String getLengthStr(int length) {
		// Seconds are not zero-padded. 75 gives 1'15", 65 gives 1'5", and 45 gives 45".
		if (length >= 60) {
			// 分秒显示
			int min = length / 60;
			int sec = length % 60;
			return min + "\'" + sec + "\"";
		} else {
			// 秒显示
			return length + "\"";
		}
	}

	/**
	 * 播放器初始化，设置音频监听事件
	 *
	 * @param mMediaPlayer 播放器
	 */
	public void setMediaPlayer(MediaPlayer mMediaPlayer) {
		// Registers this adapter for the prepared and completion events that drive playback and
		// the queue.
		this.mMediaPlayer = mMediaPlayer;
		// 播放完毕事件
		this.mMediaPlayer.setOnCompletionListener(this);
		// 准备是否完毕事件
		this.mMediaPlayer.setOnPreparedListener(this);
	}


	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// With no current message, pos starts at 0.
		int pos = 0;
		if (mPlayMessage != null) {
			pos = mPlayMsgList.indexOf(mPlayMessage);
		}

		// 没找到下一个
		if (pos == -1 || mPlayMsgList.size() == 0 || pos + 1 >= mPlayMsgList.size()) {
			// The chain stops when the finished message is not in the queue, the queue is empty,
			// or it was the last one. For a queue [a, b, c], finishing b plays c, and finishing c
			// stops.
			notifyDataSetChanged();
			return;
		}
		pos++;
		// 播放下一个
		mPlayMessage = mPlayMsgList.get(pos);
		playAudio();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// 开始播放语音
		mMediaPlayer.start();
		// The refresh rebinds rows so showMessageAnim starts the playing message's animation.
		notifyDataSetChanged();
	}

	// 显示时间
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mWeekDay;
	/**
	 * Five minutes in milliseconds, which is 300000.
	 */
	private final int maxInternal = 5 * 60 * 1000;

	/**
	 * Messages to play in order, rebuilt on each tap and consumed by onCompletion.
	 */
	private final List<EMMessage> mPlayMsgList = new ArrayList<EMMessage>();
}
