/*
 * Shows, in a pull-to-refresh list, the comment messages loaded by loadReceiveMessages for the
 * logged-in user's id, one page at a time. onViewCreated links the view model's LiveData to
 * onChanged, sets up the adapter over mMessages and asks for page 1. Pull-to-refresh and the
 * loading view's reload restart at page 1, while load-more asks for the page after mPageNo.
 * onChanged is the one place that changes mMessages and mPageNo and sets the loading, empty and
 * no-more-data states, driven by each result's START, ERROR, SUCCESS and FINISH status. The
 * adapter reads the same list instance, so a notifyDataSetChanged after each change is all it
 * needs.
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
 * 想我的
 */

@ContentView(R.layout.fragment_refresh_view)
public class MsgReceiveFragment extends BaseFragment implements OnRefreshListener,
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
     * Scoped to this fragment through ViewModelProviders.of(this) in onViewCreated.
     */
    private FileViewModel.MessageViewModel mViewModel;

    private MyAdapter mAdapter;

    /**
     * Shared by reference with MyAdapter; only onChanged changes it, clearing it on the first page
     * after a restart and appending on later pages.
     */
    private final List<CommentMessage> mMessages = new ArrayList<>();

    /**
     * Counts the pages added since the last restart: 0 before any result and raised on each
     * SUCCESS, so the next load-more asks for mPageNo + 1.
     */
    private int mPageNo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout named in @ContentView and fills the @ViewInject fields, returning
        // the root view.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(FileViewModel.MessageViewModel.class);
        // The fragment is both the lifecycle owner and the observer, and observing starts before
        // the first request so that request's states reach onChanged.
        mViewModel.getCommentMessages().observe(this, this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets mMessages itself, which is why changes made in onChanged show after
        // notifyDataSetChanged.
        mAdapter = new MyAdapter(mMessages);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshSrl.setOnLoadMoreListener(this);
        mRefreshSrl.setOnRefreshListener(this);
        // mPageNo is still 0 here, so the SUCCESS for this page makes it 1 and clears the list
        // first.
        mViewModel.loadReceiveMessages(UserViewModel.getLoginUserId(), 1);
        mLoadingView.setOnReload(this);
    }

    @Override
    public void reload() {
        // autoRefresh runs the refresh through the listener set in onViewCreated, so a reload
        // lands in onRefresh and restarts at page 1.
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // After pages 1 and 2 have arrived mPageNo is 2, so this asks for page 3; mPageNo rises
        // only on SUCCESS, so a failed load-more asks for the same page again.
        mViewModel.loadReceiveMessages(UserViewModel.getLoginUserId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to 0 so the coming SUCCESS lands on 1 and clears the old messages before the fresh
        // page is added; until then the old items stay on screen.
        mPageNo = 0;
        mViewModel.loadReceiveMessages(UserViewModel.getLoginUserId(), 1);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<CommentMessage>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                mEmptyView.setVisibility(View.GONE);
                // The full-screen loading view appears only when nothing is listed, so a refresh
                // or load-more over existing items keeps the list visible.
                if (mMessages.size() == 0)
                    mLoadingView.showLoading();
                break;
            case ERROR:
                // The list and mPageNo are left as they are, so a retry asks for the same page.
                mLoadingView.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);

                // Raised before the check below, so the first page after a restart (0 to 1)
                // replaces the list and later ones extend it.
                mPageNo++;

                if (mPageNo == 1)
                    mMessages.clear();

                mMessages.addAll(listResultData.getData());

                mAdapter.notifyDataSetChanged();

                // Shown only when the whole list is still empty after this page.
                if (mMessages.size() == 0)
                    mEmptyView.setVisibility(View.VISIBLE);

                // Suppose the result reports 25 in total and pages hold 10: after two pages 20 <
                // 25 keeps load-more on, and the third page brings 25, which turns it off.
                mRefreshSrl.setNoMoreData(mMessages.size() >= listResultData.getTotalCount());
                break;
            case FINISH:
                // Both indicators are closed because this handler does not track whether the
                // request came from a refresh or a load-more.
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
         * Sets every shown property on each call, since holders are recycled and would otherwise
         * keep the previous message's state. The user shown is the message's own user.
         */
        private void refresh(final MyViewHolder viewHolder, final CommentMessage message) {
            User user = message.getUser();
            Song song = message.getSong();

            viewHolder.avatarIv.setUser(user);
            viewHolder.nameTv.setImageText(user.getShowName());
            viewHolder.timeTv.setText(message.getCreateTime());

            // With a song that has a name, the picture and song name are shown; otherwise the
            // picture is hidden and a fixed text takes its place.
            if (song != null && !TextUtils.isEmpty(song.getSongName())) {
                viewHolder.imgSdv.setVisibility(View.VISIBLE);
                viewHolder.imgSdv.setImageURI(message.getSong().getMiddleImg());
                viewHolder.descTv.setImageText(message.getSong().getSongName());
            } else {
                viewHolder.imgSdv.setVisibility(View.GONE);
                viewHolder.descTv.setText("该音频已经被删除");
            }
            viewHolder.contentTv.setImageText(message.getContent());
            // Clears any compound drawables around the content text.
            viewHolder.contentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            Comment pComment = message.getpComment();
            // A parent comment replaces the song name or fixed text set above with the message's
            // clickable span, passed false here.
            if (pComment != null) {
                viewHolder.descTv.setImageText(message.getClickableSpan(getActivity(), false));
            }

            // Listeners are set again on every bind so each click acts on the message bound now,
            // not one a recycled holder showed before.
            viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.onDoByAvatar(getActivity());
                }
            });

            // The song row and the description both go to onDoByContent.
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
            // A tap anywhere else on the row goes to onDoBySelf.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.onDoBySelf(getActivity());
                }
            });
        }

        /**
         * Looks up the row's views once per holder so binding does no view searches.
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
                // LinkMovementMethod lets clickable spans in descTv respond to taps.
                descTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
