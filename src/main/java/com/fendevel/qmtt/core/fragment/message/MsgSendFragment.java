/*
 * Shows, in a pull-to-refresh list, the comment messages loaded by loadSendMessages for the
 * logged-in user's id, page by page, with the logged-in user as the author on every row.
 * onViewCreated observes the view model's LiveData with onChanged, attaches the adapter to
 * mMessages and requests page 1. Refresh and the loading view's reload go back to page 1, and
 * load-more requests the page after mPageNo. Each result's START, ERROR, SUCCESS and FINISH status
 * drives onChanged, the only method that changes mMessages and mPageNo and sets the loading, empty
 * and no-more-data states. The adapter shares the list instance and is told of changes through
 * notifyDataSetChanged.
 */
package com.fendevel.qmtt.core.fragment.message;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.FileViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.comment.Comment;
import com.fendevel.qmtt.entity.message.CommentMessage;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的想法
 */

@ContentView(R.layout.fragment_refresh_view)
public class MsgSendFragment extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener, LoadingView.OnReload, Observer<ResultData<List<CommentMessage>>> {

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    /**
     * Obtained in onViewCreated with ViewModelProviders.of(this), so it lives as long as this
     * fragment.
     */
    private FileViewModel.MessageViewModel mViewModel;

    private MyAdapter mAdapter;

    /**
     * The adapter holds this same instance; it is cleared on the first page after a restart and
     * appended to on later pages, only in onChanged.
     */
    private final List<CommentMessage> mMessages = new ArrayList<>();

    /**
     * Pages added since the last restart: 0 at first, raised on each SUCCESS, with load-more
     * asking for mPageNo + 1.
     */
    private int mPageNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the @ContentView layout and fills the @ViewInject fields, returning the root
        // view.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(FileViewModel.MessageViewModel.class);
        // Observation starts before the first request so the states that request produces reach
        // onChanged, and it follows this fragment's lifecycle.
        mViewModel.getCommentMessages().observe(this, this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Given the list itself, not a copy, so onChanged only needs to call notifyDataSetChanged.
        mAdapter = new MyAdapter(mMessages);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshSrl.setOnRefreshListener(this);
        mRefreshSrl.setOnLoadMoreListener(this);
        // With mPageNo still 0, this page's SUCCESS raises it to 1, which clears the list before
        // adding.
        mViewModel.loadSendMessages(UserViewModel.getLoginUserId(), 1);
        mLoadingView.setOnReload(this);
    }

    @Override
    public void reload() {
        // autoRefresh runs the refresh listener, so reload ends in onRefresh and loads page 1.
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With pages 1 to 3 loaded mPageNo is 3 and page 4 is requested; since mPageNo grows only
        // on SUCCESS, a failed attempt asks for page 4 again.
        mViewModel.loadSendMessages(UserViewModel.getLoginUserId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Setting 0 makes the next SUCCESS count as page 1 and clear the old items, which stay
        // visible until that result arrives.
        mPageNo = 0;
        mViewModel.loadSendMessages(UserViewModel.getLoginUserId(), 1);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<CommentMessage>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                mEmptyView.setVisibility(View.GONE);
                // The loading view covers the screen only while nothing is listed, so refreshing
                // over loaded items keeps them visible.
                if (mMessages.size() == 0)
                    mLoadingView.showLoading();
                break;
            case ERROR:
                // Nothing else changes, so a retry asks for the same page.
                mLoadingView.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);

                // Raised first so the page-1 check below holds only for the first result after a
                // restart.
                mPageNo++;

                if (mPageNo == 1)
                    mMessages.clear();

                // After a clear this page replaces the list; otherwise it is appended.
                mMessages.addAll(listResultData.getData());

                mAdapter.notifyDataSetChanged();

                // The empty view appears only if the list is still empty after this page.
                if (mMessages.size() == 0)
                    mEmptyView.setVisibility(View.VISIBLE);


                // With a reported total of 25 and pages of 10, two pages give 20 < 25 and
                // load-more stays on; the third page reaches 25 and turns it off.
                mRefreshSrl.setNoMoreData(mMessages.size() >= listResultData.getTotalCount());
                break;
            case FINISH:
                // Both indicators are closed since nothing records which gesture started the
                // request.
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh();
                break;
        }
    }

    /**
     * Binds each CommentMessage in the shared list to an item_msg_system row.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private List<CommentMessage> messages;

        public MyAdapter(List<CommentMessage> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_system, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final CommentMessage message = messages.get(position);
            refresh((MyViewHolder) holder, message);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Every shown property is set on each call because recycled holders keep old state. The
         * name and avatar always come from the logged-in user, not the message.
         */
        private void refresh(final MyViewHolder viewHolder, final CommentMessage message) {
            User user = UserViewModel.getLoginUser();
            Song song = message.getSong();

            viewHolder.avatarIv.setUser(user);
            viewHolder.nameTv.setImageText(user.getShowName());
            viewHolder.timeTv.setText(message.getCreateTime());

            // A song with a name shows its picture and name; otherwise the picture is hidden and a
            // fixed text is shown.
            if (song != null && !TextUtils.isEmpty(song.getSongName())) {
                viewHolder.imgSdv.setVisibility(View.VISIBLE);
                viewHolder.imgSdv.setImageURI(message.getSong().getMiddleImg());
                viewHolder.descTv.setImageText(message.getSong().getSongName());
            } else {
                viewHolder.imgSdv.setVisibility(View.GONE);
                viewHolder.descTv.setText("该音频已经被删除");
            }
            viewHolder.contentTv.setImageText(message.getContent());
            // Removes any compound drawables around the content text.
            viewHolder.contentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            Comment pComment = message.getpComment();
            // When a parent comment exists, the description becomes the message's clickable span,
            // passed true here, replacing the text set above.
            if (pComment != null) {
                viewHolder.descTv.setImageText(message.getClickableSpan(getActivity(), true));
            }

            // Set on every bind so the handlers act on the message now bound to this recycled
            // holder.
            viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.onDoByAvatar(getActivity());
                }
            });

            // The song row and the description share onDoByContent.
            viewHolder.songLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.onDoByContent(getActivity());
                }
            });
            viewHolder.descTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.onDoByContent(getActivity());
                }
            });
            // Other taps on the row go to onDoBySelf.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.onDoBySelf(getActivity());
                }
            });
        }

        /**
         * Caches the row's views, looked up once when the holder is created.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {

            AvatarView avatarIv;
            FaceTextView nameTv;
            TextView timeTv;
            TextView nameDescTv;
            FaceTextView contentTv;
            LinearLayout songLl;
            NetImageView imgSdv;
            FaceTextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);

                avatarIv = itemView.findViewById(R.id.msg_avatar);
                nameTv = itemView.findViewById(R.id.msg_user_name_tv);
                timeTv = itemView.findViewById(R.id.msg_time_tv);
                nameDescTv = itemView.findViewById(R.id.msg_name_desc_tv);
                contentTv = itemView.findViewById(R.id.msg_content_tv);
                songLl = itemView.findViewById(R.id.msg_song_ll);
                imgSdv = itemView.findViewById(R.id.msg_song_img_sdv);
                descTv = itemView.findViewById(R.id.msg_song_desc_tv);
                descTv.setClickable(true);
                // Lets clickable spans in descTv respond to taps.
                descTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
