/*
 * Shows the signed-in user's message box as a paged list and lets them reply to comments from it.
 * onCreate reads the user, builds the whole view tree in code, then asks for page 1. getMyMessages
 * fetches a page and either replaces (page 1) or appends to the shared mMessages list that the
 * adapter reads, and it moves pageNo only after a successful response. Pull-to-refresh restarts at
 * page 1 and load-more asks for pageNo + 1. Tapping a row opens a screen chosen by message type,
 * while a row's reply button stores mSongId and mCommentId and shows the input box, whose send
 * handler passes those ids to addComment.
 */
package com.fendevel.qmtt.module.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTComment;
import com.fendevel.qmtt.entity.QMTTMessage;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.module.record.RecordIntervalReplyActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.InputBoxView;
import com.fendevel.qmtt.view.LoadingView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTTextView;
import com.fendevel.qmtt.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyMsgBoxActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private HeadView mHead;
    private XListView mListView;
    private LoadingView mLoadingView;
    private View mEmptyView;
    private InputBoxView mInputBox;

    private QMTTUser mUser;
    private MsgBoxAdapter mAdapter;
    /**
     * The adapter holds this same list by reference, so it must be changed in place with clear and
     * addAll and then followed by notifyDataSetChanged; making the field final keeps it from being
     * replaced.
     */
    private final List<QMTTMessage> mMessages = new ArrayList<>();
    /**
     * Last page that loaded successfully. It only moves forward in onSuccess, so a failed
     * load-more asks for the same next page again. onRefresh, however, resets it to 1 before its
     * request: after pages 1 to 3 have loaded it is 3, and a refresh sets it to 1 at once.
     */
    private int pageNo = 1;
    /**
     * 回复或评论时歌曲id
     */
    private int mSongId;
    /**
     * 回复或评论时评论id
     */
    private int mCommentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null; in that case getMyMessages returns at once and the screen stays blank, with
        // neither the loading view nor the empty view shown.
        mUser = HelpTools.getUser(this);

        setContentView(createContentView());

        // First load; the loading view appears only because mMessages is still empty at this
        // point.
        getMyMessages(1);
    }

    private LinearLayout createContentView() {
        LinearLayout parentLayout = new LinearLayout(this);
        // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        mHead = new HeadView(this);
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setTitleText(getResources().getString(R.string.message_box));

        mLoadingView = new LoadingView(this);
        mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mLoadingView.setVisibility(View.GONE);

        // Inflated without a parent, so the FrameLayout gives it default layout params when it is
        // added below.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        mEmptyView.setVisibility(View.GONE);

        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setDivider(null);
        // Load-more starts off; onSuccess turns it on when page 1 arrives and off again once every
        // item is loaded or the list is empty.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getMyMessages(pageNo);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded; pageNo itself changes only when
                // that page succeeds.
                getMyMessages(pageNo + 1);
            }
        });
        mAdapter = new MsgBoxAdapter(this, mMessages);
        mListView.setAdapter(mAdapter);

        mInputBox = new InputBoxView(this);
        mInputBox.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        mInputBox.setVisibility(View.GONE);
        mInputBox.setOnSendClickListener(new InputBoxView.OnSendClickListener() {
            @Override
            public void onSendClick(String text) {
                // Blank text only shows a header message, and no request is sent.
                if (HelpTools.isStrEmpty(text)) {
                    mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                            R.color.head_failure_bg, "您还没有填写评论内容哦！");
                    return;
                }

                // 发起评论
                addComment(mSongId, mUser.getUserId(), mCommentId, text);
            }
        });

        // Later children draw on top in a FrameLayout, so the loading view, empty view and input
        // box cover the list when they are visible.
        frameLayout.addView(mListView);
        frameLayout.addView(mLoadingView);
        frameLayout.addView(mEmptyView);
        frameLayout.addView(mInputBox);

        parentLayout.addView(mHead);
        parentLayout.addView(frameLayout);

        return parentLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QMTTMessage msg = (QMTTMessage) parent.getItemAtPosition(position);
        final QMTTSong song = msg.getSong();
        // Reply and comment messages need their song; a null song means the record is gone, so
        // only a message is shown and no screen opens.
        if (msg.getMessageType() == QMTTMessage.TYPE_REPLY || msg.getMessageType() == QMTTMessage.TYPE_COMMENT) { // 点击的消息为回复或评论
            if (song == null) {
                mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                        R.color.head_failure_bg, "该亲子秀已经被删除");
                return;
            }

            Intent intent = new Intent(this, RecordIntervalReplyActivity.class);
            intent.putExtra("intent_qmtt_message", msg);
            startActivity(intent);
        } else if (msg.getMessageType() == QMTTMessage.TYPE_PRAISE) { // 点击的消息为点赞
            if (song == null) {
                mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                        R.color.head_failure_bg, "该亲子秀已经被删除");
            } else {
                Intent intent = new Intent(this, RecordDisplayActivity.class);
                intent.putExtra("intent_record", msg.getSong());
                startActivity(intent);
            }
        } else if (msg.getMessageType() == QMTTMessage.TYPE_ATTENTION) { // 点击的消息为关注
            // Attention messages open the sender's home page; system messages and any other type
            // do nothing when tapped.
            MusicUtils.toHomePageActivity(this, msg.getUser());
        }
    }

    /**
     * spantext点击相关
     */
    private SpannableString getClickableSpan(final QMTTUser user, String content) {
        // Builds "nickname: content" where only the nickname is clickable, drawn pink with no
        // underline, and opens that user's home page. For nickname "abc" and content "hi" the text
        // is "abc: hi" with the span over characters 0 to 3. Empty content is replaced by the
        // deleted-comment text. The span only reacts to taps because the adapter gives
        // msgItemRecordDesc a LinkMovementMethod.
        final String name = user.getNickname();
        String temp = HelpTools.isStrEmpty(content) ? "该评论已经被删除" : content;
        String text = name + ": " + temp;
        SpannableString spannableInfo = new SpannableString(text);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MusicUtils.toHomePageActivity(MyMsgBoxActivity.this, user);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(MyMsgBoxActivity.this.getResources().getColor(R.color.pink));
                ds.setUnderlineText(false);
            }
        }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have changed while this screen was away, so the header animation is matched
        // to it each time the screen comes back to the front.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    /**
     * 获取我的消息箱
     */
    public void getMyMessages(final int pageNo) {
        if (mUser == null) {
            return;
        }
        HttpUtils.getMessages(mUser.getUserId(), pageNo, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading view appears only when nothing is listed yet; refreshing a filled
                // list relies on the list's own pull header.
                if (mMessages.size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // The network error is shown only when no rows exist; with rows already shown, a
                // failure leaves them as they are.
                if (mMessages.size() == 0) {
                    mLoadingView.setNetworkUnreachable(true);
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the pull header is always
                // reset.
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mLoadingView.setVisibility(View.GONE);

                ResultData<PageData<QMTTMessage>> resultData = GSonHelper.json2PageMessages(content);

                // Only state 1 is handled. With any other state the list, pageNo and load-more are
                // left unchanged, though the loading view was already hidden above.
                if (resultData.getState() == 1) {
                    // The page number is stored only here, so each successful page moves
                    // onLoadMore's pageNo + 1 forward by one.
                    MyMsgBoxActivity.this.pageNo = pageNo;
                    // Page 1 replaces the list and opens load-more; later pages append to it.
                    if (pageNo == 1) {
                        mMessages.clear();
                        mListView.setPullLoadEnable(true);
                    }
                    mMessages.addAll(resultData.getData().getPageData());
                    mAdapter.notifyDataSetChanged();

                    // Load-more closes once the list holds the server's total or is empty. If the
                    // total is 25 and each page held 10, after pages 1 to 3 the size is 25, and 25
                    // <= 25 closes it.
                    if (resultData.getData().getTotalCount() <= mMessages.size() || mMessages.size() == 0) {
                        mListView.setPullLoadEnable(false);
                    }

                    // Swaps the empty view and the list so exactly one of them shows after a
                    // successful load.
                    if (mMessages.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 发表评论
     */
    private void addComment(int songId, int userId, int commmentId, String content) {
        // commmentId is the comment being replied to, taken from the row whose reply button was
        // tapped last; on success the input box is cleared and hidden.
        HttpUtils.addSongComment(songId, userId, commmentId, content, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable throwable, String message) {
                // The failure text appends the message the handler was given.
                super.onFailure(throwable, message);
                mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                        R.color.head_failure_bg, "评论失败：" + message);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Parsed with a fresh Gson into ResultWithoutData; a state of 1 is success, and
                // any other state shows the server's description.
                ResultWithoutData result = new Gson().fromJson(content, ResultWithoutData.class);
                if (result.getState() == 1) { // 评论发送成功
                    mHead.showHeadStateAnim(R.drawable.icon_head_success,
                            R.color.pink, "评论成功");
                    mInputBox.setText("");
                    mInputBox.hideInputView();
                } else {
                    mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                            R.color.head_failure_bg, "评论失败：" + result.getDescription());
                }
            }
        });
    }

    /**
     * Reads the activity's mMessages by reference. As an inner class it also uses the activity's
     * resources, startActivity, mHead, mInputBox, mSongId and mCommentId.
     */
    private class MsgBoxAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final Context context;
        private final List<QMTTMessage> data;

        public MsgBoxAdapter(Context context, List<QMTTMessage> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Views and the holder are created once per inflated row; LinkMovementMethod is set
            // here once so the clickable name span in msgItemRecordDesc receives taps.
            if (view == null) {
                view = inflater.inflate(R.layout.view_personal_msg_item, null);
                viewHolder = new ViewHolder();
                viewHolder.msgItemUserIcon = (QMTTImageView) view.findViewById(R.id.msgItemUserIcon);
                viewHolder.msgItemUserName = (TextView) view.findViewById(R.id.msgItemUserName);
                viewHolder.msgItemUserTime = (TextView) view.findViewById(R.id.msgItemUserTime);
                viewHolder.msgItemAction = (TextView) view.findViewById(R.id.msgItemAction);
                viewHolder.msgItemContent = (QMTTTextView) view.findViewById(R.id.msgItemContent);
                viewHolder.msgItemRecordIcon = (QMTTImageView) view.findViewById(R.id.msgItemRecordIcon);
                viewHolder.msgItemRecordDesc = (QMTTTextView) view.findViewById(R.id.msgItemRecordDesc);
                viewHolder.msgItemReply = (TextView) view.findViewById(R.id.msgItemReply);
                viewHolder.msgItemRecordDesc.setClickable(true);
                viewHolder.msgItemRecordDesc.setMovementMethod(LinkMovementMethod.getInstance());

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Rows are reused, so every visibility and color that the type branches change is
            // reset first. Without this, a row that once showed a system message would keep its
            // content, record block and icon hidden when reused for a reply.
            viewHolder.msgItemContent.setVisibility(View.VISIBLE);
            ((View) viewHolder.msgItemRecordDesc.getParent()).setVisibility(View.VISIBLE);
            viewHolder.msgItemUserName.setTextColor(getResources().getColor(R.color.black_2d3037));
            viewHolder.msgItemRecordIcon.setVisibility(View.VISIBLE);
            viewHolder.msgItemReply.setVisibility(View.GONE);

            final QMTTMessage msg = (QMTTMessage) getItem(position);
            final QMTTUser user = msg.getUser();
            final QMTTComment comment = msg.getComment();
            // Nested comment users are read null-safely, since a message may carry no comment or
            // no parent comment.
            final QMTTUser commentUser = comment == null ? null : comment.getUser();
            final QMTTComment pComment = msg.getPcomment();
            final QMTTUser pCommentUser = pComment == null ? null : pComment.getUser();
            final QMTTSong song = msg.getSong();

            viewHolder.msgItemUserTime.setText(msg.getBetweenTime());

            // 设置动作
            if (msg.getMessageType() == QMTTMessage.TYPE_PRAISE) {
                viewHolder.msgItemAction.setText("赞了我");
                viewHolder.msgItemContent.setVisibility(View.GONE);
            } else if (msg.getMessageType() == QMTTMessage.TYPE_REPLY) {
                viewHolder.msgItemAction.setText("回复");
                viewHolder.msgItemReply.setVisibility(View.VISIBLE);
            } else if (msg.getMessageType() == QMTTMessage.TYPE_COMMENT) {
                viewHolder.msgItemAction.setText("评论");
                viewHolder.msgItemReply.setVisibility(View.VISIBLE);
            } else if (msg.getMessageType() == QMTTMessage.TYPE_ATTENTION) {
                viewHolder.msgItemAction.setText("关注了我");
                viewHolder.msgItemContent.setVisibility(View.GONE);
                ((View) viewHolder.msgItemRecordDesc.getParent()).setVisibility(View.GONE);
            } else if (msg.getMessageType() == QMTTMessage.TYPE_SYSTEM) {
                viewHolder.msgItemContent.setVisibility(View.GONE);
                ((View) viewHolder.msgItemRecordDesc.getParent()).setVisibility(View.GONE);
                viewHolder.msgItemRecordIcon.setVisibility(View.GONE);
                viewHolder.msgItemContent.setVisibility(View.GONE);
                viewHolder.msgItemUserName.setTextColor(getResources().getColor(R.color.pink));
            }

            // The row shows the message's user and falls back to the comment's author when the
            // message has none.
            if (user != null) {
                if (HelpTools.isStrEmpty(user.getAvatar())) {
                    viewHolder.msgItemUserIcon.setImageResource(R.drawable.improve_userinfo_icon);
                } else {
                    // The avatar is rounded with a size of 38 dip converted to pixels.
                    viewHolder.msgItemUserIcon.setRoundImageUrl(user.getAvatar(),
                            HelpTools.dip2px(context, 38));
                }
                viewHolder.msgItemUserName.setText(user.getNickname());
                // getAnchorLevel is used as a drawable resource id on the right of the name;
                // Android treats 0 as no drawable.
                viewHolder.msgItemUserName.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, user.getAnchorLevel(), 0);
            } else if (commentUser != null) {
                if (HelpTools.isStrEmpty(commentUser.getAvatar())) {
                    viewHolder.msgItemUserIcon.setImageResource(R.drawable.improve_userinfo_icon);
                } else {
                    viewHolder.msgItemUserIcon.setRoundImageUrl(commentUser.getAvatar(),
                            HelpTools.dip2px(context, 38));
                }
                viewHolder.msgItemUserName.setText(commentUser.getNickname());
                viewHolder.msgItemUserName.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, commentUser.getAnchorLevel(), 0);
            }

            // The song's image and name fill the record block, and tapping it opens the record.
            // Without a song the image, text and click are cleared so a reused row does not keep
            // an old song.
            if (song != null) {
                viewHolder.msgItemRecordIcon.setRoundImageUrlWithoutDefault(song.getMiddleImg(), 0);
                viewHolder.msgItemRecordDesc.setImageText(song.getSongName());
                ((View) viewHolder.msgItemRecordIcon.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RecordDisplayActivity.class);
                        intent.putExtra("intent_record", song);
                        startActivity(intent);
                    }
                });
            } else {
                viewHolder.msgItemRecordIcon.setImageResource(0);
                viewHolder.msgItemRecordDesc.setText("");
                ((View) viewHolder.msgItemRecordIcon.getParent()).setOnClickListener(null);
            }

            // A quoted parent comment with a user replaces the song block with that user's avatar
            // and a "name: content" span, and the tap then opens the reply screen; that still
            // refuses when the song is gone.
            if (pComment != null && pCommentUser != null) {
                // A parent comment that comes without a user leaves the song ones in place.
                viewHolder.msgItemRecordIcon.setRoundImageUrlWithoutDefault(pCommentUser.getAvatar(), 0);
                viewHolder.msgItemRecordDesc.setImageText(
                        getClickableSpan(pCommentUser, pComment.getContent()));
                ((View) viewHolder.msgItemRecordIcon.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (song == null) {
                            mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                                    R.color.head_failure_bg, "该亲子秀已经被删除");
                            return;
                        }

                        Intent intent = new Intent(MyMsgBoxActivity.this, RecordIntervalReplyActivity.class);
                        intent.putExtra("intent_qmtt_message", msg);
                        startActivity(intent);
                    }
                });
            }

            // Empty comment content shows the deleted-comment text instead.
            if (comment != null) {
                if (HelpTools.isStrEmpty(comment.getContent())) {
                    viewHolder.msgItemContent.setText("该评论已经被删除");
                } else {
                    viewHolder.msgItemContent.setImageText(comment.getContent());
                }
            }

            // Rebuilt on every bind so it captures this row's users; the message's user wins over
            // the comment's author.
            viewHolder.msgItemUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QMTTUser targetUser = user == null ? commentUser : user;
                    if (targetUser != null) {
                        MusicUtils.toHomePageActivity(context, targetUser);
                    }
                }
            });

            // The checks run in order, song first and then comment. On success the ids go into
            // activity fields that the send handler reads later, so the last row whose reply
            // passed decides where the reply is sent.
            viewHolder.msgItemReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (song == null) {
                        mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                                R.color.head_failure_bg, "该亲子秀已经被删除");
                        return;
                    } else if (comment == null) {
                        mHead.showHeadStateAnim(R.drawable.icon_head_failure,
                                R.color.head_failure_bg, "该评论已经被删除");
                        return;
                    }
                    mInputBox.showKeyboard();
                    mInputBox.setHint("回复");
                    mSongId = song.getSongId();
                    mCommentId = comment.getCommentId();
                }
            });

            return view;
        }

        /**
         * Cached in the row's tag so reused rows skip findViewById.
         */
        private class ViewHolder {
            private QMTTImageView msgItemUserIcon;
            private TextView msgItemUserName;
            private TextView msgItemUserTime;
            private TextView msgItemAction;
            private QMTTTextView msgItemContent;
            private QMTTImageView msgItemRecordIcon;
            private QMTTTextView msgItemRecordDesc;
            private TextView msgItemReply;
        }
    }
}
