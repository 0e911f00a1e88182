package com.fendevel.qmtt.core.presenter;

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
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.ICommentsView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.comment.Comment;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * 评论列表业务: loads, posts and deletes the comments of one song and builds their reply rows.
 */
public class CommentsPresenter {

    private final ICommentsView mView;

    public CommentsPresenter(ICommentsView view) {
        mView = view;
    }

    /**
     * 创建 FooterView: the "no more" row shown under the last page.
     */
    public View createFooterView(Context context) {
        LinearLayout footerView = new LinearLayout(context);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setGravity(Gravity.CENTER);
        footerView.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(context.getResources().getColor(R.color.black_7e8497));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(context.getResources().getString(R.string.no_more));
        textView.setPadding(0, DensityUtil.dip2px(20), 0, DensityUtil.dip2px(80));
        textView.setGravity(Gravity.CENTER);
        footerView.addView(textView);
        return footerView;
    }

    /**
     * 创建一个回复行: "from 回复 to: content", both names open the user's home page.
     */
    public View createChildCommentView(LayoutInflater inflater, final Comment comment) {
        View childCommentView = inflater.inflate(R.layout.item_player_comment_child, null);
        FaceTextView textView = childCommentView.findViewById(R.id.comment_child_tv);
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

    private SpannableString getClickableSpan(final Context context, Comment comment) {
        final User fromUser = comment.getUser();
        final User toUser = comment.getToUser();
        String fromUserName = fromUser == null ? "未知用户" : fromUser.getShowName();
        String middleStr = " 回复 ";
        String toUserName = toUser == null ? "未知用户" : toUser.getShowName();
        String infoStr = ": " + comment.getContent();

        SpannableString spannableInfo = new SpannableString(fromUserName + middleStr + toUserName + infoStr);
        spannableInfo.setSpan(new UserSpan(context, fromUser), 0, fromUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = fromUserName.length() + middleStr.length();
        spannableInfo.setSpan(new UserSpan(context, toUser), start, start + toUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableInfo;
    }

    private static class UserSpan extends ClickableSpan {
        private final Context context;
        private final User user;

        UserSpan(Context context, User user) {
            this.context = context;
            this.user = user;
        }

        @Override
        public void onClick(View widget) {
            if (user != null) {
                MusicUtils.toHomePageActivity(context, user);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.pink));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 删除列表中的某一评论, searching the replies too; matched by comment id.
     */
    public boolean removeComment(List<Comment> comments, Comment comment) {
        if (comments == null || comments.size() == 0) return false;
        for (Comment c : comments) {
            if (c.getCommentId() == comment.getCommentId()) {
                comments.remove(c);
                return true;
            }
            if (removeComment(c.getChildCommentList(), comment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取评论列表
     */
    public void getComments(long songId, int pageNo) {
        WebService.getComments(songId, pageNo, -1, this, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultData<List<Comment>> result = new JsonModel().json2Objects(response.body(), Comment.class, "commentList");
                if (result.getState() != ResultData.STATE_SUCCESS) {
                    mView.getCommentsFail();
                } else {
                    mView.getCommentsSuccess(result.getData(), result.getTotalCount(), result.getPageNo());
                }
            }

            @Override
            public void onError(Response<String> response) {
                mView.getCommentsFail();
            }

            @Override
            public void onFinish() {
                mView.getCommentsFinish();
            }
        });
    }

    /**
     * 删除一条评论
     */
    public void deleteComment(final Comment comment, User user) {
        WebService.deleteSongComment(comment.getCommentId(), user.getUserId(), this, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onDeleteCommentStart(comment);
            }

            @Override
            public void onSuccess(Response<String> response) {
                ResultWithoutData result = new JsonModel().json2NoData(response.body());
                if (result.getState() != ResultData.STATE_SUCCESS) {
                    mView.onDeleteCommentFail(comment, result.getDescription());
                } else {
                    mView.onDeleteCommentSuccess();
                }
            }

            @Override
            public void onError(Response<String> response) {
                mView.onDeleteCommentFail(comment, x.app().getResources().getString(R.string.net_error));
            }
        });
    }

    /**
     * 提交评论/回复: a null target posts a top-level comment, otherwise a reply to the target.
     */
    public void addComment(final List<Comment> comments, final Song song, final User loginUser,
                           final Comment targetComment, final String content) {
        int pcommentId = targetComment == null ? 0 : targetComment.getCommentId();
        WebService.addSongComment(song.getSongId(), loginUser.getUserId(), pcommentId, content, this, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onAddCommentStart();
            }

            @Override
            public void onSuccess(Response<String> response) {
                ResultData<Integer> result = new JsonModel().json2Int(response.body(), "commentId");
                if (result.getState() != ResultData.STATE_SUCCESS || result.getData() == null) {
                    mView.onAddCommentFail(result.getDescription());
                    return;
                }
                Comment newComment = new Comment();
                newComment.setSongId(song.getSongId());
                newComment.setCommentId(result.getData());
                newComment.setContent(content);
                newComment.setUser(loginUser);
                newComment.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                if (targetComment != null) {
                    newComment.setToUser(targetComment.getUser());
                    List<Comment> children = targetComment.getChildCommentList();
                    if (children == null) {
                        children = new ArrayList<>();
                        targetComment.setChildCommentList(children);
                    }
                    children.add(newComment);
                } else {
                    comments.add(0, newComment);
                }
                mView.onAddCommentSuccess();
            }

            @Override
            public void onError(Response<String> response) {
                mView.onAddCommentFail(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onFinish() {
                mView.onAddCommentFinish();
            }
        });
    }
}
