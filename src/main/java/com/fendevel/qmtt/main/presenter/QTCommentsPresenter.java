/*
 * Builds the views and runs the requests behind a song's comment list. createChildCommentView
 * renders a reply as "sender 回复 receiver: text" with both names tappable. getComments,
 * deleteComment and addComment call the server and report each stage to the QTCommentsView.
 * removeComment and addComment change the caller's comment lists in place: removeComment finds a
 * match anywhere in the reply tree, and addComment inserts the newly posted comment.
 */
package com.fendevel.qmtt.main.presenter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.ugc.QTComment;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTCommentsView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

public class QTCommentsPresenter {

    private QTCommentsView mView;

    public QTCommentsPresenter(QTCommentsView view) {
        mView = view;
    }

    /**
     * 创建 FooterView
     */
    public View createFooterView(Context context) {
        // Footer for the end of the list: a centred "no more" label on the activity background,
        // with 20 dp above, 80 dp below and the ic_no_more icon to the right of the text.
        LinearLayout footerView = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
        footerView.setGravity(Gravity.CENTER);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerView.setBackgroundColor(context.getResources().getColor(R.color.activity_background));

        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(context.getResources().getColor(R.color.black_6f6f6f));
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_28));
        textView.setText(context.getResources().getString(R.string.no_more));
        textView.setPadding(0, DensityUtil.dip2px(20), 0, DensityUtil.dip2px(80));
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_more, 0);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(2));
        footerView.addView(textView);

        return footerView;
    }

    /**
     * 创建一个回复
     *
     * @param inflater 加载子控件的inflater，通常是列表控件的inflater
     * @param comment  回复的数据类
     * @return 评论的子View
     */
    public View createChildCommentView(LayoutInflater inflater, final QTComment comment) {
        // Inflating with a null parent means the layout root's layout_ attributes are not turned
        // into LayoutParams here.
        View childCommentView = inflater.inflate(R.layout.item_player_comment_child, null);

        QTFaceView textView = (QTFaceView) childCommentView.findViewById(R.id.comment_child_tv);
        // LinkMovementMethod lets the ClickableSpans built below receive taps; without it the
        // names would be coloured but would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setImageText(getClickableSpan(inflater.getContext(), comment));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.onCommentClick(comment);
            }
        });

        return childCommentView;
    }

    /**
     * 创建评论回复可点击区域
     *
     * @param comment 数据来源
     */
    private SpannableString getClickableSpan(final Context context, QTComment comment) {
        final QTUser fromUser = comment.getUser();
        final QTUser toUser = comment.getToUser();

        // A missing sender or receiver is shown as 未知用户, and its span ignores clicks.
        String fromUserName = fromUser == null ? "未知用户" : fromUser.getShowName();
        String middleStr = " 回复 ";
        String toUserName = toUser == null ? "未知用户" : toUser.getShowName();
        String infoStr = ": " + comment.getContent();

        // 构造显示的回复信息
        StringBuilder sb = new StringBuilder();
        // Span offsets follow this layout. With sender "abc" (3 chars) and the 4-char separator "
        // 回复 ", the sender span covers [0,3). A receiver "xy" then covers [7,9), and the text
        // after ": " gets no span.
        sb.append(fromUserName).append(middleStr).append(toUserName).append(infoStr);
        SpannableString spannableInfo = new SpannableString(sb.toString());

        // 点击用户名时，跳转到用户界面
        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (fromUser != null) {
                    MusicUtils.toHomePageActivity(context, fromUser);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState replaces ClickableSpan's default link colour and
                // underline with plain pink text.
                ds.setColor(context.getResources().getColor(R.color.pink));
                ds.setUnderlineText(false);
            }
        }, 0, fromUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (toUser != null) {
                    MusicUtils.toHomePageActivity(context, toUser);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.pink));
                ds.setUnderlineText(false);
            }
        }, fromUserName.length() + middleStr.length(),
                fromUserName.length() + middleStr.length() + toUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableInfo;
    }

    /**
     * 删除列表中的某一评论
     *
     * @param comments 父评论列表
     * @param comment  需要删除的评论
     * @return 是否找到并删除了该评论
     */
    public boolean removeComment(List<QTComment> comments, QTComment comment) {
        // Searches depth-first by comment id: each comment is checked before its replies, and only
        // the first match is removed. Returning right after remove() stops the for-each loop from
        // going on over a modified list, which would throw ConcurrentModificationException. A null
        // or empty list returns false.
        if (comments == null || comments.size() == 0)
            return false;

        for (QTComment c : comments) {
            if (c.getCommentId() == comment.getCommentId()) {
                comments.remove(c);
                return true;
            }

            List<QTComment> childComments = c.getChildCommentList();
            if (childComments != null && childComments.size() > 0) {
                // A match inside a reply list ends the whole search at once.
                if (removeComment(childComments, comment)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取评论列表
     *
     * @param songId 音频/歌曲id
     * @param pageNo 请求的页码
     */
    public void getComments(long songId, int pageNo) {
        QTHttpUtils.getComments(songId, pageNo, -1, new StringCallback() {
            @Override
            public void onAfter(int id) {
                // onAfter follows both the success and failure paths, so getCommentsFinish comes
                // after either outcome.
                super.onAfter(id);
                mView.getCommentsFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.getCommentsFail();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTComment>> commentsRes = GSonHelper.json2Comments(response);
                // A reply with a state other than 1 is treated the same as a network error. The
                // total count and page number passed on come from the server's reply.
                if (commentsRes.getState() != 1) {
                    mView.getCommentsFail();
                } else {
                    mView.getCommentsSuccess(commentsRes.getData(), commentsRes.getTotalCount(), commentsRes.getPageNo());
                }
            }
        });
    }

    /**
     * 删除一条评论
     *
     * @param comment 待删除的评论
     * @param user    当前登录用户
     */
    public void deleteComment(final QTComment comment, QTUser user) {
        QTHttpUtils.deleteSongComment(comment.getCommentId(), user.getUserLongId(), new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // onBefore fires before the request is sent and hands the view the comment. Both
                // failure paths pass the same comment back, while success passes nothing.
                mView.onDeleteCommentStart(comment);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors use the app's net_error string, looked up through x.app() because
                // no Context is held here.
                mView.onDeleteCommentFail(comment, x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultWithoutData resultWithoutData = GSonHelper.json2NoData(response);
                if (resultWithoutData.getState() != 1) {
                    mView.onDeleteCommentFail(comment, resultWithoutData.getDescription());
                } else {
                    mView.onDeleteCommentSuccess();
                }
            }
        });
    }

    /**
     * 提交评论/回复
     *
     * @param comments      当前评论列表
     * @param song          当前音频/歌曲
     * @param loginUser     当前登录用户
     * @param targetComment 回复的对象
     * @param content       回复的内容
     */
    public void addComment(final List<QTComment> comments, final QTSong song, final QTUser loginUser, final QTComment targetComment, final String content) {
        // A null targetComment sends 0 as the parent comment id, which posts a top-level comment
        // instead of a reply.
        QTHttpUtils.addSongComment(song.getSongId(), loginUser.getUserLongId(), targetComment == null ? 0 : targetComment.getCommentId(), content, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                mView.onAddCommentStart();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                mView.onAddCommentFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onAddCommentFail(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                // json2int reads the new comment's id from the reply's "commentId" field.
                QTResultData<Integer> resultIntData = GSonHelper.json2int(response, "commentId");
                if (resultIntData.getState() != 1) {
                    mView.onAddCommentFail(resultIntData.getDescription());
                } else {
                    // The server returns only the id, so the rest of the comment is filled in
                    // locally from the request arguments and the current device time.
                    QTComment newComment = new QTComment();
                    newComment.setSongId(song.getSongId());
                    newComment.setCommentId(resultIntData.getData());
                    newComment.setContent(content);
                    newComment.setUser(loginUser);
                    newComment.setUserId(loginUser.getUserLongId());
                    // The time uses the device's default time zone; Locale.CHINA only fixes how
                    // the pattern's fields are written.
                    newComment.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));

                    // A reply takes the target's author as its receiver and is added to the
                    // target's child list. A new top-level comment goes to index 0, ahead of the
                    // loaded ones.
                    if (targetComment != null) {
                        newComment.setToUser(targetComment.getUser());
                        targetComment.addChildComment(newComment);
                    } else {
                        comments.add(0, newComment);
                    }
                    mView.onAddCommentSuccess();
                }
            }
        });
    }
}
