/*
 * Shows one song's comments with pull-to-refresh and paged loading, and lets the logged-in user
 * post a comment, reply to someone else's comment, or delete their own. The activity acts as the
 * view for QTCommentsPresenter. It sends page requests, adds and deletes to the presenter, and the
 * presenter answers through the getComments* and on*Comment* callbacks. The same mComments list is
 * bound by the adapter and handed to the presenter's addComment and removeComment, so after those
 * calls the activity only refreshes the hint and the adapter. The input box's tag holds the
 * comment being replied to: tapping another user's comment sets it, and a successful post or a
 * click on the box clears it.
 */
package com.fendevel.qmtt.main.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.ugc.QTComment;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.presenter.QTCommentsPresenter;
import com.fendevel.qmtt.main.view.QTCommentsView;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.input.QTInputBoxView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_player_comment)
public class QTCommentsActivity extends QTBaseActivity implements QTCommentsView, OnLoadMoreListener, QTBaseRecyclerAdapter.OnItemClickListener, QTInputBoxView.OnSendClickListener {
    private QTCommentsPresenter mPresenter;
    private View mFooterLl;

    /**
     * Header/footer wrapper that is set on the RecyclerView. Data changes are announced on this
     * one, while mDataAdapter binds the rows and holds the footer.
     */
    private RecyclerAdapterWithHF mAdapter;
    private MyAdapter mDataAdapter;

    private QTSong mSong;
    private final ArrayList<QTComment> mComments = new ArrayList<>();
    private int mCommentCount;

    /**
     * Last page that loaded successfully. It only moves forward in getCommentsSuccess, so a failed
     * load-more asks for the same page again next time.
     */
    private int mPageNo;
    /**
     * True from onAddCommentStart until onAddCommentFinish. onSendClick refuses to post while it
     * is set, so there is at most one add request in flight.
     */
    private boolean mIsSending;

    @ViewInject(R.id.comments_head)
    private QTHeadView mHead;
    @ViewInject(R.id.recycler_rv)
    private RecyclerView mRecyclerRv;
    @ViewInject(R.id.recycler_pcf)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.comments_empty_tv)
    private TextView mEmptyTv;
    @ViewInject(R.id.comment_input_ibv)
    private QTInputBoxView mInputIbv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mPresenter = new QTCommentsPresenter(this);

        mHead.setTitleText("全部评论");
        mHead.setRightText("评论");

        mFooterLl = mPresenter.createFooterView(this);
        // Must be present: both refresh and loadMore read the song id from it.
        mSong = getIntent().getParcelableExtra("intent_song");

        mDataAdapter = new MyAdapter(mComments);
        mAdapter = new RecyclerAdapterWithHF(mDataAdapter);
        mRecyclerRv.setAdapter(mAdapter);
        mRecyclerRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDataAdapter.setOnItemClickListener(this);

        mRefreshPfl.setPullToRefresh(true);
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh asks for page 1, which getCommentsSuccess treats as a reset of the
                // list.
                mPresenter.getComments(mSong.getSongId(), 1);
            }
        });

        mRefreshPfl.setOnLoadMoreListener(this);
        mInputIbv.setOnSendClickListener(this);
        mInputIbv.setAlwaysShow(true);   //设置输入框始终显示

        // After 200 ms starts a refresh without a pull. Nothing else in this file asks for page 1,
        // so the first load depends on this refresh reaching onRefreshBegin.
        mRefreshPfl.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshPfl.autoRefresh(false);
            }
        }, 200);

        //监听键盘状态
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {    //true 软键盘显示
                // When the keyboard closes, the face view is hidden unless the input box says it
                // should stay open.
                if (!isOpen && !mInputIbv.isWantShowFace()) {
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
    public void getCommentsSuccess(List<QTComment> data, int totalCount, int pageNo) {
        mCommentCount = totalCount;
        if (pageNo == 1) {
            mComments.clear();
        }
        mPageNo = pageNo;
        mComments.addAll(data);
        mAdapter.notifyDataSetChanged();
        //加载更多可用性控制
        if (mComments.size() < totalCount) {
            mDataAdapter.removeFooterView();
            mRefreshPfl.setLoadMoreEnable(true);
        } else {
            // The footer is added only to a non-empty list, so an empty result shows just
            // mEmptyTv.
            if (mComments.size() != 0) {
                mDataAdapter.setFooterView(mFooterLl);      //设置已无更多数据提示
            }
            mRefreshPfl.setLoadMoreEnable(false);
        }
        //空数据提示
        mEmptyTv.setVisibility(mComments.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getCommentsFinish() {
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
        if (mRefreshPfl.isLoadingMore()) {
            mRefreshPfl.loadMoreComplete(true);
        }
    }

    @Event(value = {R.id.comment_input_ibv})
    private void onCommentClick(View view) {
        mInputIbv.setTag(null);
        mInputIbv.setText("");
        mInputIbv.setHint("");
    }

    @Override
    public void onCommentClick(final QTComment comment) {
        if (HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_comment))) {
            //判断是不是登录用户自己评论过
            final QTUser fromUser = comment.getUser();
            final QTUser loginUser = HelpTools.getUser();
            if (fromUser.getUserLongId() == loginUser.getUserLongId()) {
                final QTConfirmDialog dialog = new QTConfirmDialog(this, "删除", "是否删除该条评论");
                dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        mPresenter.deleteComment(comment, loginUser);
                    }
                });
                dialog.show();
                return;
            }
            mInputIbv.setHint("回复" + comment.getUser().getShowName() + ":");
            mInputIbv.showKeyboard();
            mInputIbv.setTag(comment);
        }
    }

    @Override
    public void onDeleteCommentStart(QTComment comment) {
        mPresenter.removeComment(mComments, comment);
        //空数据提示
        mEmptyTv.setVisibility(mComments.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteCommentFail(QTComment comment, String message) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, message);
    }

    @Override
    public void onDeleteCommentSuccess() {
        // Tells other in-process receivers that a comment was deleted.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast_comment_delete"));
    }

    @Override
    public void onAddCommentStart() {
        mIsSending = true;
    }

    @Override
    public void onAddCommentFinish() {
        mIsSending = false;
    }

    @Override
    public void onAddCommentFail(String message) {
        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, message);
    }

    @Override
    public void onAddCommentSuccess() {
        //重置状态
        mInputIbv.setTag(null);
        mInputIbv.setText("");
        //空数据提示
        mEmptyTv.setVisibility(mComments.size() == 0 ? View.VISIBLE : View.GONE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast_comment_add"));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        mPresenter.getComments(mSong.getSongId(), mPageNo + 1);
    }

    @Override
    public void onItemClick(int position, Object data) {
        onCommentClick((QTComment) data);
    }

    @Override
    public void onSendClick(View view, String text) {
        if (mIsSending) {
            Toast.makeText(this, "正在发表评论，请稍后...", Toast.LENGTH_SHORT).show();
        } else {
            QTComment comment = (QTComment) view.getTag();
            if (!TextUtils.isEmpty(text) && HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_comment))) {
                mPresenter.addComment(mComments, mSong, HelpTools.getUser(), comment, text);
            }
        }
    }

    private class MyAdapter extends QTBaseRecyclerAdapter<QTComment> {
        private LayoutInflater inflater;

        MyAdapter(ArrayList<QTComment> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // Kept in a field because onBind reuses it to build child comment rows. RecyclerView
            // creates a holder before it binds one, so the field is set by the time onBind runs.
            inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_player_comment, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, QTComment data) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            QTUser fromUser = data.getUser();
            holder.avatarSdv.setUser(fromUser);
            holder.userNameTv.setImageText(fromUser.getShowName());
            holder.contentTv.setImageText(data.getContent());
            holder.timeTv.setText(data.getBetweenTime());
            //二级评论列表
            List<QTComment> childComments = data.getChildCommentList();
            // Holders are recycled, so old child rows are removed first; otherwise replies from
            // earlier bindings would pile up.
            holder.childCommentLl.removeAllViews();
            if (childComments == null || childComments.size() == 0) {
                holder.childCommentLl.setVisibility(View.GONE);
            } else {
                holder.childCommentLl.setVisibility(View.VISIBLE);
                for (QTComment comment : childComments) {
                    holder.childCommentLl.addView(mPresenter.createChildCommentView(inflater, comment));
                }
            }
        }

        class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            QTAvatarView avatarSdv;
            QTFaceView userNameTv;
            TextView timeTv;
            QTFaceView contentTv;
            LinearLayout childCommentLl;

            MyViewHolder(View itemView) {
                super(itemView);
                avatarSdv = (QTAvatarView) itemView.findViewById(R.id.comment_user_avatar_sdv);
                userNameTv = (QTFaceView) itemView.findViewById(R.id.comment_user_name_tv);
                timeTv = (TextView) itemView.findViewById(R.id.comment_time_tv);
                contentTv = (QTFaceView) itemView.findViewById(R.id.comment_content_tv);
                childCommentLl = (LinearLayout) itemView.findViewById(R.id.comment_ll);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mInputIbv.backPress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
