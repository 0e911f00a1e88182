/*
 * Runs a group voice-chat screen where holding a button records audio that is sent as a group
 * voice message, under a pull-to-refresh list of the conversation. All shown messages live in
 * mMessageLists, oldest first, which the adapter shares. Older pages are inserted at the front
 * from local storage through ChatUtils, or from the server history once no local ones are left.
 * Sent voice messages are appended at the end. In onCreate, findView must run before initListener,
 * and initMediaPlayer before the adapter that receives the player. Local broadcasts redraw the
 * list, reload members, or close the screen when the current user leaves or the group is
 * destroyed.
 */
package com.fendevel.qmtt.module.machine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTChatGroup;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.machine.manage.MachineFamilyActivity;
import com.fendevel.qmtt.module.machine.util.ChatUtils;
import com.fendevel.qmtt.module.machine.util.EaseVoiceRecorder;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTAnimView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts both as the touch listener of the record button and as the pull-to-refresh listener of the
 * message list.
 */
public class MachineChatActivity extends MachineBaseActivity implements View.OnTouchListener, MachineChatListView.ChatListViewListener {

    /**
     * Group passed in by the caller: its Easemob group id keys the conversation, outgoing messages
     * and broadcast checks, while its group id keys the HTTP calls and the member map.
     */
    private QMTTChatGroup mGroup;
    private EMGroup mEMGroup;
    private EMConversation mConversation;
    private HeadView mHead;
    /**
     * One player, shared with the adapter, stopped and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    private MachineChatListView mListView;
    private MachineChatAdapter mAdapter;
    private TextView mText;
    private ImageView mTouchView;
    private RelativeLayout mTipLayout;
    private LinearLayout mTipRecordLayout;
    private QMTTAnimView mTipRecordAnim;
    private ImageView mTipRecordCancel;
    private TextView mTipText;

    private EaseVoiceRecorder voiceRecorder;
    /**
     * Screen-dim wake lock held while recording; stop, discard and a failed start each release it
     * if it is held.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Tip states for refreshTipView: PRESSING shows the recording animation, UP shows the cancel
     * prompt, RELEASE hides the tip.
     */
    private final int STATE_RELEASE = 0;
    private final int STATE_PRESSING = 1;
    private final int STATE_UP = 2;

    /**
     * Shared with the adapter and kept oldest first; after n messages are inserted at index 0,
     * every earlier position shifts by n.
     */
    private final LinkedList<EMMessage> mMessageLists = new LinkedList<EMMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_dialog);
        // The starting Intent must carry the group under this key, or the next lines fail on a
        // null group.
        mGroup = getIntent().getParcelableExtra("intent_chat_group");
        mEMGroup = EMGroupManager.getInstance().getGroup(mGroup.getEasemobGroupId());
        mConversation = EMChatManager.getInstance().getConversation(mGroup.getEasemobGroupId());
        findView();
        initMediaPlayer();
        initListener();
        // 初始化adapter
        mAdapter = new MachineChatAdapter(this, mGroup, mMessageLists);
        // The adapter plays through the same player that onDestroy releases.
        mAdapter.setMediaPlayer(mMediaPlayer);

        mListView.setAdapter(mAdapter);
        mListView.setSelection(mMessageLists.size() - 1);
        // Pull-to-refresh stays on until a server page comes back empty.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        // The recorder gets mHandler, through which it drives the recording animation.
        voiceRecorder = new EaseVoiceRecorder(mHandler);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.fendevel.qmtt");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("machine_broadcast_new_message");
        intentFilter.addAction("machine_broadcast_on_user_add");
        intentFilter.addAction("machine_broadcast_on_user_exit");
        intentFilter.addAction("machine_broadcast_group_destroy");
        // Registered here and unregistered in onDestroy, so the receiver acts only while this
        // screen exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);

        // Members load asynchronously, and initData runs without waiting for them.
        getGroupMembers();
        initData();
    }

    private void findView() {
        mHead = (HeadView) findViewById(R.id.machineChatHead);
        mListView = (MachineChatListView) findViewById(R.id.machineChatListView);
        mText = (TextView) findViewById(R.id.machineChatTouchText);
        mTouchView = (ImageView) findViewById(R.id.machineChatTouchButton);
        mTipLayout = (RelativeLayout) findViewById(R.id.machineChatTip);
        mTipRecordLayout = (LinearLayout) findViewById(R.id.machineChatTipRecord);
        mTipRecordAnim = (QMTTAnimView) findViewById(R.id.machineChatTipAnim);
        mTipRecordAnim.setImageResource(R.drawable.anim_chat_recording);
        mTipRecordCancel = (ImageView) findViewById(R.id.machineChatTipCancel);
        mTipText = (TextView) findViewById(R.id.machineChatTipText);
        mListView.setPullRefreshEnable(true);
    }

    private void initData() {
        if (mConversation != null) {
            mHead.setTitleText(mGroup.getGroupName());
            // Asks ChatUtils for local messages, passing the current list and 20, then sorts them
            // oldest first before appending.
            List<EMMessage> queryMessages = ChatUtils.getMessages(mConversation, mMessageLists, 20);
            sortByMsgTime(queryMessages); // 排序
            mMessageLists.addAll(queryMessages);

            // Marks the whole conversation read once it is opened.
            mConversation.markAllMessagesAsRead();

            if (mMessageLists.size() == 0) { // 如果历史记录为空，则向服务器获取
                getGroupChatHistory(System.currentTimeMillis(), "0");
            } else {
                // Selecting size minus one opens the list at the newest message, for example index
                // 19 when 20 were loaded.
                refreshWithData(mMessageLists.size() - 1);
            }
        }
    }

    /**
     * Redraws from mMessageLists and scrolls to selectPos. After n older messages are prepended,
     * passing n keeps the former first row in view: inserting 20 before 15 moves old index 0 to
     * 20.
     */
    private void refreshWithData(int selectPos) {
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(selectPos);
    }

    private void initListener() {
        mTouchView.setOnTouchListener(this);
        // The right header icon opens the family screen for the same group.
        mHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MachineChatActivity.this, MachineFamilyActivity.class);
                intent.putExtra("intent_chat_group", mGroup);
                startActivity(intent);
            }
        });
    }

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds a group-chat voice message addressed to the Easemob group and sends it
     * asynchronously. With no conversation it only shows a toast and returns null.
     */
    private EMMessage sendAudioMessage(final String audioPath, int audioLength) {
        EMMessage voiceMsg = null;
        if (mConversation == null)
            Toast.makeText(this, "没有会话对象", Toast.LENGTH_SHORT).show();
        else {
            voiceMsg = EMMessage.createVoiceSendMessage(audioPath, audioLength, mGroup.getEasemobGroupId());
            voiceMsg.setChatType(EMMessage.ChatType.GroupChat);
            // Both outcomes go through runOnUiThread before touching views or toasts.
            EMChatManager.getInstance().sendMessage(voiceMsg, new EMCallBack() {

                @Override
                public void onSuccess() {
                    sendSuccess();
                }

                @Override
                public void onError(int code, String error) {
                    sendFail();
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
        return voiceMsg;
    }

    /**
     * Marks every message in mMessageLists as delivered, then redraws and scrolls to the bottom.
     */
    private void sendSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (EMMessage message : mMessageLists) {
                    message.setDelivered(true);
                }
                // The send callback can arrive after the screen started finishing, and in that
                // case the views are left alone.
                if (!isFinishing()) {
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mMessageLists.size() - 1);
                }
            }
        });
    }

    private void sendFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(MachineChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first, so no broadcast reaches the list after teardown.
        // Once released, the player cannot be used again.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    /**
     * Created with the activity, so it handles messages on the main thread. Each message sets the
     * recording animation's selection to msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTipRecordAnim.setSelection(msg.what);
        }
    };

    /**
     * 开始录音
     */
    public void startRecording() {
        // 在录音前，先暂停播放
        QMTTApplication.mPlayingServiceManager.pause();

        // Playback is paused before this check, so it stays paused even when recording is refused
        // because external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "存储卡无法挂载", Toast.LENGTH_SHORT).show();
            return;
        }
        // The wake lock is acquired before recording starts. On any exception it is released and
        // any partial recording is discarded, so a failed start holds nothing.
        try {
            wakeLock.acquire();
            voiceRecorder.startRecording(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.discardRecording();
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 停止录音
     */
    private int stopRecoding() {
        // Releases the wake lock before stopping. The returned length decides in onTouch whether a
        // message is sent.
        if (wakeLock.isHeld())
            wakeLock.release();
        return voiceRecorder.stopRecoding();
    }

    /**
     * 放弃录音
     */
    private void discardRecording() {
        // Exceptions from the recorder are logged and swallowed, so a cancel gesture does not
        // throw out of onTouch.
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // stop recording
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * STATE_RELEASE has no case of its own and falls to default.
     */
    private void refreshTipView(int state) {
        switch (state) {
            case STATE_PRESSING: // 正在录制状态
                mTipLayout.setVisibility(View.VISIBLE);
                mTipRecordLayout.setVisibility(View.VISIBLE);
                mTipRecordCancel.setVisibility(View.GONE);
                mTipText.setText("手指上滑，取消发送");
                mTipText.setBackgroundColor(Color.TRANSPARENT);
                break;
            case STATE_UP: // 上滑，松开即取消
                mTipLayout.setVisibility(View.VISIBLE);
                mTipRecordLayout.setVisibility(View.INVISIBLE);
                mTipRecordCancel.setVisibility(View.VISIBLE);
                mTipText.setText("松开手指，取消发送");
                mTipText.setBackgroundColor(getResources().getColor(R.color.pink));
                break;
            // STATE_RELEASE and any other value hide the whole tip.
            default:// 取消
                mTipLayout.setVisibility(View.GONE);
                mTipRecordLayout.setVisibility(View.INVISIBLE);
                mTipRecordCancel.setVisibility(View.GONE);
                break;
        }
    }

    private void getGroupMembers() {
        // Stores the group's members in the shared ChatUtils.GROUP_USERS map under the group id,
        // then redraws the rows.
        HttpUtils.getGroupMembers(mGroup.getGroupId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultData<PageData<QMTTUser>> resultData = GSonHelper.json2PageMembers(content);
                // State 1 is the success code. Any other state leaves the member map untouched.
                if (resultData.getState() == 1) {
                    ChatUtils.GROUP_USERS.put(mGroup.getGroupId(), resultData.getData().getPageData()); // 将用户添加到本地
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getGroupChatHistory(long msgTimestamp, final String msgId) {
        // Requests server history anchored at msgTimestamp and msgId, where msgId "0" marks the
        // first request. onStart and onFinish show and hide the list's refresh indicator around
        // the call.
        HttpUtils.getChatHistory(mGroup.getGroupId(), msgTimestamp, msgId, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mListView.showRefreshing();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // A response arriving after the screen started finishing is ignored.
                if (!isFinishing()) {
                    // Parsing takes the current user id along with the JSON.
                    ResultData<List<EMMessage>> resultData = GSonHelper.json2ChatMessages(content, HelpTools.getUserID(MachineChatActivity.this));
                    if (resultData.getState() == 1) {
                        List<EMMessage> messages = resultData.getData();
                        if (messages.size() == 0) {
                            mListView.setPullRefreshEnable(false); // 没有数据则关闭下拉刷新
                            Toast.makeText(MachineChatActivity.this, "没有更多数据了哦！", Toast.LENGTH_SHORT).show();
                        } else {
                            // 设置为已读状态
                            for (EMMessage message : messages) {
                                // Each received message is saved locally as read and listened. The
                                // list is then filled from the following ChatUtils query rather
                                // than from this response directly.
                                message.setUnread(false);
                                message.setListened(true);
                                EMChatManager.getInstance().saveMessage(message);
                            }

                            List<EMMessage> queryMessages = ChatUtils.getMessages(mConversation, mMessageLists, 20);
                            sortByMsgTime(queryMessages); // 排序

                            if (messages.size() == 0) {
                                mMessageLists.addAll(queryMessages);
                            } else {
                                mMessageLists.addAll(0, queryMessages);
                            }
                            // A first-page load selects messages.size() minus one, so 20 received
                            // selects 19. An older page selects the inserted count, which keeps
                            // the former top message in view.
                            refreshWithData(msgId.equals("0") ? messages.size() - 1 : queryMessages.size());
                        }
                    }
                }
            }
        });
    }

    /**
     * 按消息时间升序排序
     */
    private void sortByMsgTime(List<EMMessage> messages) {
        Collections.sort(messages, new Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage o1, EMMessage o2) {
                return o1.getMsgTime() > o2.getMsgTime() ? 1 : -1;
            }

        });
    }

    /**
     * 当按下时，开始录音
     * 当松开时，检查状态，发送语音消息
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN, UP and MOVE are handled. Other actions return false.
        int actionId = event.getAction();
        switch (actionId) {
            case MotionEvent.ACTION_DOWN:
                // 用户按下
                try {
                    // Recording starts on press, and no tip is shown until the first MOVE event.
                    startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            case MotionEvent.ACTION_UP: // 用户松开
                // The tip is hidden first, whatever the outcome of the release.
                refreshTipView(STATE_RELEASE);
                // getY is relative to the button, so a negative value means the finger was lifted
                // above its top edge, which cancels.
                if (event.getY() < 0) // 取消录音状态
                    discardRecording();
                else {
                    try {
                        int length = stopRecoding();
                        // A positive length sends the recording. A length of -1011 shows the
                        // no-permission toast, and any other non-positive length shows the
                        // too-short toast.
                        if (length > 0) {
                            // The file path is read from the recorder after stopping. The new
                            // message is appended last, so it shows as the newest row.
                            EMMessage msg = sendAudioMessage(getVoiceFilePath(), length);
                            mMessageLists.addLast(msg);
                            mAdapter.notifyDataSetChanged();
                            // scroll to bottom
                            mListView.setSelection(mAdapter.getCount() - 1);
                        } else if (length == -1011)
                            Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(this, "时长太短", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE: // 用户移动
                // Uses the same test as ACTION_UP, so the tip always matches what releasing at
                // that point will do.
                if (event.getY() < 0) { // 取消录音状态
                    refreshTipView(STATE_UP);
                } else {
                    refreshTipView(STATE_PRESSING);
                }
                // MOVE is the one action this listener reports as consumed.
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Delegates to the recorder. The path is valid for the recording that was just stopped.
     */
    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }

    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }

    @Override
    public void onRefresh() {
        List<EMMessage> queryMessage = ChatUtils.getMessages(mConversation, mMessageLists, 20);
        if (queryMessage.size() == 0) {
            // The oldest shown message anchors the server page. With an empty list the first page
            // is requested.
            if (mMessageLists.size() == 0) {
                getGroupChatHistory(System.currentTimeMillis(), "0");
            } else {
                EMMessage message = mMessageLists.get(0); // 获得第一条消息
                getGroupChatHistory(message.getMsgTime(), message.getMsgId());
            }

        } else {
            // The local page is sorted, prepended, and the selection set to its size, so the view
            // stays where it was.
            sortByMsgTime(queryMessage);
            mMessageLists.addAll(0, queryMessage);
            refreshWithData(queryMessage.size());
        }
    }

    /**
     * Receives only the four actions registered in onCreate.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("machine_broadcast_new_message".equals(action)) {
                // mMessageLists is not changed here: the list is only redrawn and scrolled to its
                // last row.
                refreshWithData(mMessageLists.size() - 1);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mAdapter.getCount() - 1);

            } else if ("machine_broadcast_on_user_exit".equals(action)) {
                // A user-exit event for this group that names the current user closes the screen.
                String groupId = intent.getStringExtra("intent_chat_group");
                // A missing user id defaults to -1 and so does not match the current user.
                int userId = intent.getIntExtra("intent_user_id", -1);
                if (groupId.equals(mGroup.getEasemobGroupId()) && userId == HelpTools.getUserID(MachineChatActivity.this)) {
                    finish(); // 关闭当前Activity
                }

            } else if ("machine_broadcast_group_destroy".equals(action)) { // 获得群组被销毁通知
                String groupId = intent.getStringExtra("intent_chat_group");
                // Closes the screen only when the destroyed group is the one shown.
                if (groupId.equals(mGroup.getEasemobGroupId())) {
                    finish(); // 关闭当前Activity
                }

            } else if ("machine_broadcast_on_user_add".equals(action)) {
                // A member joining reloads the member map, so new senders are known to the rows.
                getGroupMembers();
            }
        }
    };

}
