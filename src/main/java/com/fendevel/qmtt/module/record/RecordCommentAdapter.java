/*
 * Binds a song's comments to list rows and posts replies to them. The adapter reads the caller's
 * list by reference and only displays it, with an optional cap of maxCount rows. Each row's reply
 * button points the shared InputBoxView at that row's comment, so the next send calls
 * addRecordComment with that comment as parent. On success it raises the song's comment count,
 * hides the input, and tells OnNewCommentListener so the owner can reload. Replies show the parent
 * author's name as a pink clickable span that opens that user's home page.
 */
package com.fendevel.qmtt.module.record;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTComment;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.InputBoxView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTTextView;

import java.util.List;

/**
 * 音乐评论列表适配器
 */

public class RecordCommentAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * The caller's list, not copied. Changes made by the owner show only after
     * notifyDataSetChanged.
     */
    private final List<QMTTComment> comments;

    /**
     * 0 means no cap. Any other value limits the row count to it.
     */
    private int maxCount;

    /**
     * May stay unset. The reply button then does nothing.
     */
    private InputBoxView mVoiceDisplayInput;

    private HeadView mHead;

    private OnNewCommentListener onNewCommentListener;

    /**
     * addRecordComment returns without sending anything while this is null. A successful reply
     * increments its comment count in place.
     */
    private QMTTSong record;

    public RecordCommentAdapter(Context context, List<QMTTComment> comments) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
    }

    public QMTTSong getRecord() {
        return record;
    }

    public void setRecord(QMTTSong record) {
        this.record = record;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setVoiceDisplayInput(InputBoxView mVoiceDisplayInput) {
        this.mVoiceDisplayInput = mVoiceDisplayInput;
    }

    public void setHead(HeadView mHead) {
        this.mHead = mHead;
    }

    public void setOnNewCommentListener(OnNewCommentListener onNewCommentListener) {
        this.onNewCommentListener = onNewCommentListener;
    }

    @Override
    public int getCount() {
        // Example: with maxCount 3 and 5 comments this gives 3, with 2 comments it gives 2, and
        // with maxCount 0 it gives all 5.
        return maxCount == 0 ? comments.size() : comments.size() < maxCount ? comments.size() : maxCount;
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in for the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_voice_display_comment_item, null);
            viewHolder.voiceDisplayCommentItemIcon = (QMTTImageView) convertView.findViewById(R.id.voiceDisplayCommentItemIcon);
            viewHolder.voiceDisplayCommentItemName = (TextView) convertView.findViewById(R.id.voiceDisplayCommentItemName);
            viewHolder.voiceDisplayCommentItemTime = (TextView) convertView.findViewById(R.id.voiceDisplayCommentItemTime);
            viewHolder.voiceDisplayCommentItemReplay = (TextView) convertView.findViewById(R.id.voiceDisplayCommentItemReplay);
            viewHolder.voiceDisplayCommentItemContent = (QMTTTextView) convertView.findViewById(R.id.voiceDisplayCommentItemContent);
            viewHolder.voiceDisplayCommentItemContent.setClickable(true);
            // Without a movement method, the ClickableSpan set by getClickableSpan would never
            // receive taps.
            viewHolder.voiceDisplayCommentItemContent.setMovementMethod(LinkMovementMethod.getInstance());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final QMTTComment comment = (QMTTComment) getItem(position);

        // An empty avatar URL uses the default drawable. Otherwise the image is loaded as a round
        // picture at 38dp.
        if (HelpTools.isStrEmpty(comment.getUser().getAvatar())) {
            viewHolder.voiceDisplayCommentItemIcon.setImageResource(R.drawable.improve_userinfo_icon);
        } else {
            viewHolder.voiceDisplayCommentItemIcon.setRoundImageUrl(R.drawable.improve_userinfo_icon,
                    comment.getUser().getAvatar(), HelpTools.dip2px(mContext, 38));
        }
        viewHolder.voiceDisplayCommentItemName.setText(comment.getUser().getNickname());
        viewHolder.voiceDisplayCommentItemTime.setText(comment.getBetweenTime());
        // A parent id of 0 marks a top-level comment. A reply whose parent is not among the loaded
        // comments gets a null user from getReplyUser, so the fallback name is shown and the tap
        // does nothing.
        if (comment.getPcommentId() != 0) {
            viewHolder.voiceDisplayCommentItemContent.setImageText(getClickableSpan(getReplyUser(comment.getPcommentId()), comment.getContent()));
        } else {
            viewHolder.voiceDisplayCommentItemContent.setImageText(comment.getContent());
        }
        // Set again on every bind because rows are recycled, so the listener must capture this
        // position's comment.
        viewHolder.voiceDisplayCommentItemReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVoiceDisplayInput != null) {
                    mVoiceDisplayInput.setHint("回复" + comment.getUser().getNickname() + ":");
                    mVoiceDisplayInput.showKeyboard();
                    // Replaces any earlier send listener, so only the last row whose reply was
                    // tapped receives the text.
                    mVoiceDisplayInput.setOnSendClickListener(new InputBoxView.OnSendClickListener() {
                        @Override
                        public void onSendClick(String text) {
                            addRecordComment(comment.getCommentId(), text);
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * pCommentId is the parent comment, and 0 would post a top-level comment. Nothing is sent
     * without a signed-in user or a record. Empty text only shows a prompt in the header.
     */
    public void addRecordComment(int pCommentId, String content) {
        QMTTUser loginUser = HelpTools.getUser(mContext);
        if (loginUser == null || record == null) {
            return;
        }
        if (HelpTools.isStrEmpty(content)) {
            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "请输入评论内容");
            return;
        }
        HttpUtils.addSongComment(record.getSongId(), loginUser.getUserId(), pCommentId, content, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                ResultWithoutData result = new Gson().fromJson(arg0, ResultWithoutData.class);
                // Only state 1 counts as success. Anything else shows the server's description.
                if (result.getState() == 1 && record != null) {
                    record.setCommentCount(record.getCommentCount() + 1);
                    mVoiceDisplayInput.hideInputView();
                    mVoiceDisplayInput.setText("");
                    if (onNewCommentListener != null) {
                        // RecordAllReplyActivity answers this by clearing its list and reloading
                        // from page zero.
                        onNewCommentListener.onCommentAdd();
                    }
                } else {
                    mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, result.getDescription());
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "评论失败: 网络异常");
            }
        });
    }

    /**
     * Builds "回复  name: content" and makes only the name clickable. Example: for the name "Ann",
     * text1 is 4 characters long, so the span covers indices 4 to 7.
     */
    private SpannableString getClickableSpan(final QMTTUser user, String content) {
        final String text1 = "回复  ";
        String text2 = user == null ? "未知用户" : user.getNickname();
        String text3 = ": " + content;
        String text = text1 + text2 + text3;
        SpannableString spannableInfo = new SpannableString(text);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (user != null) {
                    MusicUtils.toHomePageActivity(mContext, user);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the name in pink with no underline, unlike a default link.
                ds.setColor(mContext.getResources().getColor(R.color.pink));
                ds.setUnderlineText(false);
            }
        }, text1.length(), (text1.length() + text2.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    /**
     * Linear scan of the loaded comments that returns the first author whose comment id matches,
     * or null if none does.
     */
    private QMTTUser getReplyUser(int pCommentId) {
        QMTTUser user = null;
        for (QMTTComment comment : comments) {
            if (comment.getCommentId() == pCommentId) {
                user = comment.getUser();
                break;
            }
        }
        return user;
    }

    private class ViewHolder {
        public QMTTImageView voiceDisplayCommentItemIcon;
        public TextView voiceDisplayCommentItemName;
        public TextView voiceDisplayCommentItemTime;
        public TextView voiceDisplayCommentItemReplay;
        public QMTTTextView voiceDisplayCommentItemContent;
    }

    /**
     * Called after a reply has been posted successfully, so the owner can refresh its list.
     */
    public interface OnNewCommentListener {
        void onCommentAdd();
    }

}
