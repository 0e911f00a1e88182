/*
 * Adapts a list of song comments for a ListView, building one row per comment with the author's
 * avatar, display name and content, and optionally capping how many rows are shown. It also posts
 * a new comment for the current record through QTHttpUtils. On a success state, the callback bumps
 * the record's comment count, hides and clears the input box and notifies the listener; on any
 * other state it shows a failure banner in the head view. Once a logged-in user and a record
 * exist, addRecordComment uses mHead and mVoiceDisplayInput without null checks, so setHead and
 * setVoiceDisplayInput must be called first.
 */
package com.fendevel.qmtt.main.activity.record;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.ugc.QTComment;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.input.QTInputBoxView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class QTRecordCommentAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Held as passed in, so changes the caller makes to this list show up in the rows once the
     * adapter is told the data changed.
     */
    private final List<QTComment> comments;

    private QTInputBoxView mVoiceDisplayInput;
    private QTHeadView mHead;
    /**
     * Zero means no cap; any other value limits the row count reported by getCount.
     */
    private int maxCount;
    private QTSong record;
    private OnNewCommentListener onNewCommentListener;

    public QTRecordCommentAdapter(Context context, List<QTComment> comments) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.comments = comments;
    }

    public QTSong getRecord() {
        return record;
    }

    public void setRecord(QTSong record) {
        this.record = record;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setVoiceDisplayInput(QTInputBoxView voiceDisplayInput) {
        mVoiceDisplayInput = voiceDisplayInput;
    }

    public void setHead(QTHeadView head) {
        mHead = head;
    }

    public void setOnNewCommentListener(OnNewCommentListener onNewCommentListener) {
        this.onNewCommentListener = onNewCommentListener;
    }

    @Override
    public int getCount() {
        // With maxCount 5, eight comments give 5 rows and three comments give 3; with maxCount 0,
        // eight comments give 8.
        return maxCount == 0 ? comments.size() : (comments.size() < maxCount ? comments.size() :
                maxCount);
    }

    @Override
    public Object getItem(int position) {
        // Position must be within the list, otherwise List.get throws IndexOutOfBoundsException.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when comments are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its child views looked up only once; recycled rows get their
        // cached ViewHolder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_player_comment, null);
            viewHolder.commentAvatarSdv = (QTAvatarView) convertView.findViewById(R.id
                    .comment_user_avatar_sdv);
            viewHolder.commentNameTv = (QTFaceView) convertView.findViewById(R.id
                    .comment_user_name_tv);
            viewHolder.commentContentTv = (QTFaceView) convertView.findViewById(R.id.comment_content_tv);
            viewHolder.commentLl = (LinearLayout) convertView.findViewById(R.id.comment_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QTComment comment = (QTComment) getItem(position);
        // Every comment is expected to carry a user, since its name and avatar are read straight
        // away.
        QTUser commentOwner = comment.getUser();
        viewHolder.commentAvatarSdv.setUser(commentOwner);
        viewHolder.commentNameTv.setImageText(commentOwner.getShowName());
        viewHolder.commentContentTv.setImageText(comment.getContent());
        return convertView;
    }

    /**
     * The comment id is forwarded to the server together with the song id and the logged-in user's
     * id.
     */
    public void addRecordComment(int pCommentId, String content) {
        QTUser loginUser = HelpTools.getUser();
        // Without a logged-in user or a record the call silently does nothing and shows no banner.
        if (loginUser == null || record == null) {
            return;
        }
        if (HelpTools.isStrEmpty(content)) {
            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, "请输入评论内容");
        } else {
            QTHttpUtils.addSongComment(record.getSongId(), loginUser.getUserLongId(), pCommentId,
                    content, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                                    "评论失败: 网络异常");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A state of 1 is treated as success; any other state shows the
                            // server's description in the failure banner.
                            QTResultWithoutData resultWithoutData = new Gson().fromJson(response,
                                    QTResultWithoutData.class);
                            // The record is checked again because this callback runs later, and
                            // setRecord may have cleared it in the meantime.
                            if (resultWithoutData.getState() == 1 && record != null) {
                                // Only the local count is increased here; the new comment is not
                                // added to the list, which is left to the listener.
                                record.setCommentCount(record.getCommentCount() + 1);
                                mVoiceDisplayInput.hideInputView();
                                mVoiceDisplayInput.setText("");
                                if (onNewCommentListener != null) {
                                    onNewCommentListener.onCommentAdd();
                                }
                            } else {
                                mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                                        resultWithoutData.getDescription());
                            }
                        }
                    });
        }
    }

    /**
     * Builds the text as tag, nickname, colon and content, and makes only the nickname clickable
     * and pink without an underline.
     */
    private SpannableString getClickableSpan(final QTUser user, String commentContent) {
        String userTag = "回复  ";
        String userNickname;
        if (user == null) {
            userNickname = "未知用户";
        } else {
            userNickname = user.getNickname();
        }
        String colon = ": ";
        SpannableString spannableInfo = new SpannableString(userTag + userNickname + colon +
                commentContent);
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // When the user is null, the placeholder name is still shown but tapping it does
                // nothing.
                if (user != null) {
                    MusicUtils.toHomePageActivity(mContext, user);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {    //重写updateDrawState方法
                ds.setColor(mContext.getResources().getColor(R.color.pink));
                ds.setUnderlineText(false);
            }
        }, userTag.length(), userTag.length() + userNickname.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    /**
     * Scans the comments in order and returns the user of the first comment whose id matches, or
     * null if none match.
     */
    private QTUser getReplyUser(int pCommentId) {
        QTUser replyUser = null;
        for (QTComment comment : comments) {
            if (comment.getCommentId() == pCommentId) {
                replyUser = comment.getUser();
                break;
            }
        }
        return replyUser;
    }

    /**
     * Caches the row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private class ViewHolder {
        QTAvatarView commentAvatarSdv;
        QTFaceView commentNameTv;
        QTFaceView commentContentTv;
        LinearLayout commentLl;
    }

    /**
     * Called only after the server reports a successful post.
     */
    interface OnNewCommentListener {
        void onCommentAdd();
    }
}
