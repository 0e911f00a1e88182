/*
 * Shows the logged-in user's system messages in a paged, pull-to-refresh list backed by a
 * ViewModel's LiveData. Loads start from onViewCreated (page 1), pull-to-refresh (page 1) and
 * load-more (page mPageNo + 1), and every result arrives in onChanged as a status. A SUCCESS
 * status appends to mMessages, which the adapter reads directly. mPageNo counts successful pages,
 * so it must be reset before a refresh for the first page to replace the rows rather than append
 * to them. The adapter picks which parts of a row to show from the message type and hands taps on
 * the avatar and content area back to the message itself.
 */
package com.fendevel.qmtt.core.fragment.message;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.fendevel.qmtt.entity.message.SystemMessage;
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

@ContentView(R.layout.fragment_refresh_view)
public class MsgSystemFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, LoadingView.OnReload, Observer<ResultData<List<SystemMessage>>> {

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    /**
     * The adapter is given this same list object, so rows change only after a notify call here;
     * being final, the reference the adapter holds never goes stale.
     */
    private final List<SystemMessage> mMessages = new ArrayList<>();
    private MyAdapter mAdapter;

    /**
     * Number of pages loaded successfully since the last refresh, with 0 meaning none; it moves
     * only on SUCCESS, so a failed load-more asks for the same page again.
     */
    private int mPageNo;

    private FileViewModel.MessageViewModel mViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the @ContentView layout and injects the view fields; they are null until this
        // returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        mAdapter = new MyAdapter(mMessages);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshSrl.setOnLoadMoreListener(this);
        mRefreshSrl.setOnRefreshListener(this);
        mViewModel = ViewModelProviders.of(this).get(FileViewModel.MessageViewModel.class);
        // The first load asks for page 1 while mPageNo is still 0, so its SUCCESS counts as page 1
        // and clears the list.
        mViewModel.getSystemMessages().observe(this, this);
        mViewModel.loadSystemMessages(UserViewModel.getLoginUserId(), 1);
        mLoadingView.setOnReload(this);
    }

    @Override
    public void reload() {
        // Retry from the loading view goes through the refresh layout, which leads to onRefresh
        // and a page-1 load with the counter reset.
        mRefreshSrl.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the page after the last successful one; mPageNo itself only advances when that
        // page arrives.
        mViewModel.loadSystemMessages(UserViewModel.getLoginUserId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before the load so the next SUCCESS counts as page 1 and clears the old rows.
        mPageNo = 0;
        mViewModel.loadSystemMessages(UserViewModel.getLoginUserId(), 1);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<SystemMessage>> listResultData) {
        // Assumes a non-null result, because the status is read without a check.
        switch (listResultData.getNetStatus()) {
            case START:
                mEmptyView.setVisibility(View.GONE);
                // The full-screen loader appears only while the list is empty.
                if (mMessages.size() == 0) {
                    mLoadingView.showLoading();
                }
                break;
            case FINISH:
                // Both are ended because the same FINISH status closes either a refresh or a
                // load-more.
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh();
                break;
            case ERROR:
                mLoadingView.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                // Example: after a refresh mPageNo is 0, so the page-1 SUCCESS makes it 1 and
                // clears the list before adding; the next load-more asks for page 2, and its
                // SUCCESS makes it 2 and appends.
                mPageNo++;
                if (mPageNo == 1) {
                    mMessages.clear();
                }
                mMessages.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                // The empty view shows only when no rows are held at all; START hides it again on
                // the next load.
                if (mMessages.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                // Stops load-more once the loaded count reaches the reported total, for example 40
                // of 40; a later refresh whose first page holds fewer rows than the total turns it
                // back on.
                mRefreshSrl.setNoMoreData(mMessages.size() >= listResultData.getTotalCount());
                break;
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {

        /**
         * Same list object as mMessages; no copy is made.
         */
        private List<SystemMessage> messages;

        public MyAdapter(List<SystemMessage> messages) {
            this.messages = messages;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_system, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SystemMessage message = messages.get(position);
            refresh((MyViewHolder) holder, message);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        private void refresh(MyViewHolder viewHolder, final SystemMessage message) {
            // Optional parts are reset first because holders are reused; otherwise a type-1 row
            // bound after a type-2 row would keep the song block and content label.
            viewHolder.songLl.setVisibility(View.GONE);
            viewHolder.contentTv.setVisibility(View.GONE);
            viewHolder.nameDescTv.setText("");
            viewHolder.timeTv.setText(message.getCreateTime());
            // Types 0, 1 and 2 each set the avatar and name; any other value matches no case, so
            // only the resets above and the time are applied to the holder.
            switch (message.getMessageType()) {
                // Case 0 uses a fixed icon and title instead of a user, and shows the message text
                // in the song block without its image.
                case 0:
                    viewHolder.avatarIv.setImageResource(R.drawable.ic_message_system);
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                    viewHolder.nameTv.setText("系统消息");
                    viewHolder.songLl.setVisibility(View.VISIBLE);
                    viewHolder.imgSdv.setVisibility(View.GONE);
                    viewHolder.descTv.setImageText(message.getText());
                    break;
                // Case 1 shows only the sender and a fixed description beside the name, and the
                // song block stays hidden; getUser() is dereferenced, so this type needs a user.
                case 1:
                    viewHolder.avatarIv.setUser(message.getUser());
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                    viewHolder.nameTv.setImageText(message.getUser().getShowName());
                    viewHolder.nameDescTv.setText("关注了我");
                    break;
                // Case 2 shows the sender, the song's image and name, and a fixed content label,
                // so it needs both a user and a song.
                case 2:
                    viewHolder.avatarIv.setUser(message.getUser());
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                    viewHolder.nameTv.setImageText(message.getUser().getShowName());
                    viewHolder.songLl.setVisibility(View.VISIBLE);
                    viewHolder.imgSdv.setVisibility(View.VISIBLE);
                    viewHolder.imgSdv.setImageURI(message.getSong().getMiddleImg());
                    viewHolder.descTv.setImageText(message.getSong().getSongName());
                    viewHolder.contentTv.setVisibility(View.VISIBLE);
                    viewHolder.contentTv.setText("赞了我");
                    break;
            }
            // Listeners are set again on every bind so a recycled row acts on the message it shows
            // now; the message decides what to open.
            viewHolder.songLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.onDoByContent(v.getContext());
                }
            });
            viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.onDoByAvatar(v.getContext());
                }
            });
        }

        /**
         * Looks up each child view once per holder, so binding does no view searches.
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
            }

        }
    }

}
