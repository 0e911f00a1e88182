/*
 * Shows a song's comments in pages and lets the logged-in user post a comment, reply to someone
 * else's comment, or delete their own. The activity acts as the view for CommentsPresenter.
 * Gestures and input call presenter methods, and the presenter reports back through the
 * ICommentsView callbacks, which update mComments, the footer, the empty label and the refresh
 * layout. mComments is passed by reference to the adapter and to the presenter's add and remove
 * calls. The reply target travels as a tag on the input box, and mIsSending blocks a second send
 * until the current one finishes.
 */
package com.fendevel.qmtt.core.activity.player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.event.CommentEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.CommentsPresenter;
import com.fendevel.qmtt.core.view.ICommentsView;
import com.fendevel.qmtt.entity.comment.Comment;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.input.InputBoxView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.recycler.BaseRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <b>功能描述：</b>评论界面</br>
 */
@ContentView(R.layout.activity_player_comment)
public class SongCommentsActivity extends BaseActivity implements ICommentsView, BaseRecyclerAdapter.OnItemClickListener, InputBoxView.OnSendClickListener, OnLoadMoreListener, OnRefreshListener {

    @ViewInject(R.id.comments_head)
    private HeadView mHead;
    @ViewInject(R.id.recycler_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;
    @ViewInject(R.id.comment_input_ibv)
    private InputBoxView mInputIbv;
    @ViewInject(R.id.comments_empty_tv)
    private TextView mEmptyTv;

    /**
     * End-of-list footer built by the presenter; it is attached only when every comment is loaded
     * and at least one exists.
     */
    private View mFooterLl;
    /**
     * Last page the presenter reported as loaded; onLoadMore asks for the one after it.
     */
    private int mPageNo;
    /**
     * Total reported with each page; it is compared with mComments.size() to decide whether more
     * pages exist.
     */
    private int mCommentCount;
    /**
     * True from onAddCommentStart until onAddCommentFinish; onSendClick refuses to send while it
     * is set.
     */
    private boolean mIsSending;

    private Song mSong;
    private final ArrayList<Comment> mComments = new ArrayList<>();
    private MyAdapter mAdapter;

    private CommentsPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mPresenter = new CommentsPresenter(SongCommentsActivity.this);
        mHead.setTitleText("全部评论");
        mHead.setRightText("评论");
        // The footer is created once here and reused by every later getCommentsSuccess.
        mFooterLl = mPresenter.createFooterView(this);

        // The intent must carry the song under "intent_song"; every page request and new comment
        // uses it.
        mSong = getIntent().getParcelableExtra("intent_song");
        mAdapter = new MyAdapter(mComments);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        mInputIbv.setOnSendClickListener(this);
        mInputIbv.setAlwaysShow(true);
        // The first load is posted 200 ms later on the layout's queue instead of running inside
        // onCreate; autoRefresh then calls onRefresh for page 1.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        }, 200);
        // When the soft keyboard closes and the input box has not asked to keep the face panel,
        // the panel is hidden as well.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (!visible && !mInputIbv.isWantShowFace()) {
                    mInputIbv.hideFaceView();
                }
            }
        });

    }

    @Override
    public void getCommentsFail() {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.net_error));
    }

    @Override
    public void getCommentsSuccess(List<Comment> data, int totalCount, int pageNo) {
        mCommentCount = totalCount;
        // Page 1 means a refresh, so old comments are dropped; later pages append.
        if (pageNo == 1) {
            mComments.clear();
        }
        mPageNo = pageNo;
        mComments.addAll(data);
        mAdapter.notifyDataSetChanged();
        // Example: with a total of 25, after page 3 the list holds 25, so load-more is turned off
        // and the footer shown. With a total of 0, no footer is added and only the empty label
        // appears.
        if (mComments.size() < mCommentCount) {
            mAdapter.removeFooterView();
            mRefreshLayout.setEnableLoadMore(true);
        } else {
            if (mComments.size() != 0) {
                mAdapter.setFooterView(mFooterLl);
            }
            mRefreshLayout.setEnableLoadMore(false);
        }
        mEmptyTv.setVisibility(mComments.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getCommentsFinish() {
        // Both animations are finished because the callback does not say which gesture started the
        // request.
        mRefreshLayout.finishLoadMore(true);
        mRefreshLayout.finishRefresh();
    }

    /**
     * xUtils binds this to clicks on the comment field; clearing the tag drops any reply target,
     * so the next send is a top-level comment.
     */
    @Event(R.id.comment_edt)
    private void onCommentClick(View view) {
        mInputIbv.setTag(null);
        mInputIbv.setText("");
        mInputIbv.setHint("");
    }

    @Override
    public void onCommentClick(final Comment comment) {
        // Nothing happens unless HelpUtils.checkIsLogin returns true.
        if (HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_comment))) {
            User fromUser = comment.getUser();
            final User loginUser = UserViewModel.getLoginUser();
            // The user's own comments open a delete confirmation; anyone else's comment becomes
            // the reply target.
            if (fromUser.getUserId().equals(loginUser.getUserId())) {
                final ConfirmDialog dialog = new ConfirmDialog(this, "删除", "是否删除该条评论");
                dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        mPresenter.deleteComment(comment, loginUser);
                    }
                });
                dialog.show();
            } else {
                mInputIbv.setHint("回复" + comment.getUser().getShowName() + ":");
                mInputIbv.showKeyboard();
                // onSendClick later reads this comment back from the tag of the view it receives.
                mInputIbv.setTag(comment);
            }
        }
    }

    @Override
    public void onDeleteCommentStart(Comment comment) {
        // The comment leaves the list as soon as deletion starts, before the server result is
        // known, and the empty label and rows update right away.
        mPresenter.removeComment(mComments, comment);
        mEmptyTv.setVisibility(mComments.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteCommentFail(Comment comment, String msg) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, msg);
    }

    @Override
    public void onDeleteCommentSuccess() {
        // Announces the deletion on the default EventBus to any subscriber of CommentEvent.
        EventBus.getDefault().post(new CommentEvent(CommentEvent.EVENT_DELETE));
    }

    @Override
    public void onAddCommentStart() {
        // Set first, so a tap during the request hits the guard in onSendClick.
        mIsSending = true;
        mInputIbv.setText("");
        // The add event is posted when sending starts, not on success.
        EventBus.getDefault().post(new CommentEvent(CommentEvent.EVENT_ADD));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddCommentFinish() {
        mIsSending = false;
    }

    @Override
    public void onAddCommentFail(String msg) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, msg);
        // Redraws the rows after the failed add, since the presenter was given mComments.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddCommentSuccess() {
        mEmptyTv.setVisibility(mComments.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, Object data) {
        onCommentClick((Comment) data);
    }

    @Override
    public void onSendClick(View v, String text) {
        if (mIsSending) {
            ToastUtils.showToast("正在发表评论，请稍后...");
        } else {
            // A null tag means there is no reply target.
            Comment comment = (Comment) v.getTag();
            // Empty text is ignored, and because of short-circuit evaluation the login check runs
            // only when there is text.
            if (!TextUtils.isEmpty(text)
                    && HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_comment))) {
                mPresenter.addComment(mComments, mSong, UserViewModel.getLoginUser(), comment, text);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        mInputIbv.hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Loads the page after the last one reported by getCommentsSuccess.
        mPresenter.getComments(mSong.getSongId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Always page 1; getCommentsSuccess clears the list when it sees pageNo 1.
        mPresenter.getComments(mSong.getSongId(), 1);
    }

    private class MyAdapter extends BaseRecyclerAdapter<Comment> {

        /**
         * Assigned in onCreate and read in onBind, so a bind must follow at least one onCreate
         * call.
         */
        private LayoutInflater inflater;

        private MyAdapter(ArrayList<Comment> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_player_comment, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Comment data) {
            MyViewHolder holder = (MyViewHolder) viewHolder;

            User fromUser = data.getUser();
            holder.avatarSdv.setUser(fromUser);
            holder.userNameTv.setImageText(fromUser.getShowName());
            holder.contentTv.setImageText(data.getContent());
            holder.timeTv.setText(data.getBetweenTime());
            List<Comment> childComments = data.getChildCommentList();
            // A recycled holder still holds the previous row's replies, so they are cleared before
            // the current ones are added.
            holder.childCommentLl.removeAllViews();
            if (childComments == null || childComments.size() == 0) {
                holder.childCommentLl.setVisibility(View.GONE);
            } else {
                holder.childCommentLl.setVisibility(View.VISIBLE);
                for (Comment comment : childComments) {
                    // The presenter builds each reply view with the inflater saved in onCreate.
                    holder.childCommentLl.addView(mPresenter.createChildCommentView(inflater, comment));
                }
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            AvatarView avatarSdv;
            FaceTextView userNameTv;
            TextView timeTv;
            FaceTextView contentTv;
            LinearLayout childCommentLl;

            MyViewHolder(View itemView) {
                super(itemView);
                avatarSdv = itemView.findViewById(R.id.comment_user_avatar_sdv);
                userNameTv = itemView.findViewById(R.id.comment_user_name_tv);
                timeTv = itemView.findViewById(R.id.comment_time_tv);
                contentTv = itemView.findViewById(R.id.comment_content_tv);
                childCommentLl = itemView.findViewById(R.id.comment_ll);
            }
        }
    }
}
