/*
 * Shows, page by page, the comment messages fetched by getReceiveMessages for the logged-in user,
 * in a list with pull-to-refresh and load-more. onViewCreated wires the list and requests page 1.
 * A pull also requests page 1, and loadMore requests the page after mPageNo. Each successful
 * response either replaces or extends mMessages, which is the same list object MyAdapter reads.
 * The response also decides whether load-more stays on or the "no more" footer appears. Each row
 * takes its avatar and name from the message's own user.
 */
package com.fendevel.qmtt.main.fragment.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.interaction.QTCommentMessage;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.ugc.QTComment;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_refresh_view)
public class QTMsgReceiveFragment extends QTBaseFragment implements OnLoadMoreListener {
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;               // 刷新控件

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerView;                 // 列表

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;                   // 加载中页面

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;                            // 空页

    /**
     * The same instance is handed to MyAdapter, so changes made here reach the list only once
     * notifyDataSetChangedHF is called; a page 1 response clears it, later pages append to it.
     */
    private final List<QTCommentMessage> mMessages = new ArrayList<>();
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Built once in onViewCreated and then added to or removed from the adapter, never rebuilt, so
     * removeFooter can find it by identity.
     */
    private View mFooterView;
    /**
     * The last page that loaded successfully; it changes only in onResponse, so a failed load-more
     * leaves it as it was and the next attempt asks for the same page again.
     */
    private int mPageNo = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The injected fields stay null until this returns, so onViewCreated can rely on them but
        // onCreateView cannot.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Stops a sideways drag from starting a pull-to-refresh.
        mRefreshPfl.disableWhenHorizontalMove(true);
        RecyclerView.Adapter adapter = new MyAdapter(mMessages);
        // Wrapping the plain adapter is what allows addFooter and removeFooter later; changes must
        // then be announced through notifyDataSetChangedHF on this wrapper.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        // Load-more stays off until a response shows that the server holds more items than are
        // listed.
        mRefreshPfl.setLoadMoreEnable(false);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts from page 1, and its response clears the list before
                // adding items.
                getMessages(1);
            }
        });

        // The footer must exist before the first response arrives, because onResponse may add it
        // straight away.
        mFooterView = createFooterView(getActivity());
        getMessages(1);
    }

    @Override
    public void loadMore() {
        // For example, after pages 1 and 2 have loaded, mPageNo is 2 and this asks for page 3.
        getMessages(mPageNo + 1);
    }

    /**
     * Builds the "no more" footer: a full-width frame holding centred text with an icon on its
     * right, 20dp of padding above and 80dp below.
     */
    public View createFooterView(Context context) {
        FrameLayout fragmentFl = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fragmentFl.setLayoutParams(layoutParams);
        fragmentFl.setBackgroundColor(context.getResources().getColor(R.color.activity_background));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        TextView tv = new TextView(context);
        tv.setLayoutParams(params);
        tv.setTextColor(context.getResources().getColor(R.color.black_6f6f6f));
        // getDimension already returns pixels, so the unit is PX; giving SP here would scale the
        // size a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_28));
        tv.setText(context.getResources().getString(R.string.no_more));
        tv.setPadding(0, DensityUtil.dip2px(20), 0, DensityUtil.dip2px(80));
        tv.setGravity(Gravity.CENTER);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_more, 0);
        tv.setCompoundDrawablePadding(DensityUtil.dip2px(2));
        fragmentFl.addView(tv);
        return fragmentFl;
    }

    // 请求数据
    private void getMessages(final int pageNo) {
        QTUser user = HelpTools.getUser();
        if(user != null){
            // The page number is captured as final so every callback below knows which page it
            // answers.
            QTHttpUtils.getReceiveMessages(user.getUserLongId(), pageNo, new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    // The full-screen loading view appears only while the list is empty, so a
                    // refresh or load-more does not hide rows that are already shown.
                    if (mMessages.size() == 0) {
                        //第一次加载
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showLoading();
                    }
                    // Hidden before every request; onResponse shows it again only if the list ends
                    // up empty.
                    mEmptyView.setVisibility(View.GONE);
                }

                @Override
                public void onAfter(int id) {
                    // Runs after the request finishes and stops whichever indicator, load-more or
                    // refresh, is running.
                    if (mRefreshPfl.isLoadingMore()) {
                        // 加载完毕
                        mRefreshPfl.loadMoreComplete(true);
                    }
                    if (mRefreshPfl.isRefreshing()) {
                        // 刷新完毕
                        mRefreshPfl.refreshComplete();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // The list and mPageNo stay untouched, so the rows already shown remain.
                    mLoadingView.setNetworkUnreachable(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<List<QTCommentMessage>> resultData = GSonHelper.json2CommentMessages(response);

                    // Skips all view changes once the activity is finishing or the fragment is
                    // being removed, since its views may no longer be shown.
                    if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
                        // Any state other than 1 is handled the same way as a network error.
                        if (resultData.getState() != 1) {
                            mLoadingView.setNetworkUnreachable(true);
                        } else {
                            mLoadingView.setVisibility(View.GONE);

                            // Page 1 replaces the list; any other page is appended.
                            if (pageNo == 1) {
                                //刷新或第一次加载
                                mMessages.clear();
                            }

                            //设置数据
                            mMessages.addAll(resultData.getData());
                            mAdapter.notifyDataSetChangedHF();

                            if (mMessages.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }

                            // For example, with 25 items in total and 10 per page, 20 listed items
                            // are fewer than 25, so load-more stays on. Once 25 are listed, the
                            // footer is added and load-more is turned off.
                            if (mMessages.size() < resultData.getTotalCount()) {
                                // Removes the footer left by an earlier full load, so it does not
                                // sit above rows that load later.
                                mAdapter.removeFooter(mFooterView);
                                mRefreshPfl.setLoadMoreEnable(true);
                            } else {
                                // A repeated refresh reaches this branch again; the check stops
                                // the footer being added twice.
                                if (mAdapter.getFootSize() == 0) {
                                    mAdapter.addFooter(mFooterView);
                                }
                                mRefreshPfl.setLoadMoreEnable(false);
                            }

                            // Recorded only here, after the data is in place, so loadMore asks for
                            // the page after this one.
                            mPageNo = pageNo;
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds rows straight from the fragment's shared message list; it holds no copy of its own.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<QTCommentMessage> messages;

        public MyAdapter(List<QTCommentMessage> messages) {
            this.messages = messages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_system, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final QTCommentMessage message = messages.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            refresh(myViewHolder, message);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Sets every field and listener on each bind, because holders are recycled and would
         * otherwise keep values from an earlier message.
         */
        private void refresh(MyViewHolder viewHolder, final QTCommentMessage message) {
            final QTUser user = message.getUser();
            QTSong song = message.getSong();

            // 我收到的评论消息，User就是触发方，在收件箱中接收的是发件人的消息，因此显示每个Item时
            // User为消息的信息主体对象
            // 但是我发送到消息，User就是对方，因此在发件箱中接收的是收件方的消息，因此显示每个Item时
            // User应为自己
            viewHolder.avatarIv.setUser(user);
            // The name comes from the message's own user.
            viewHolder.nameTv.setImageText(user.getShowName());
            viewHolder.timeTv.setText(message.getCreateTime());
            // A missing song or an empty song name hides the cover image and shows a deleted-audio
            // notice instead; setting visibility in both branches undoes what a recycled row last
            // had.
            if (song == null || TextUtils.isEmpty(song.getSongName())) {
                viewHolder.imgSdv.setVisibility(View.GONE);
                viewHolder.descTv.setText("该音频已经被删除");
            } else {
                viewHolder.imgSdv.setVisibility(View.VISIBLE);
                viewHolder.imgSdv.setImageURI(message.getSong().getMiddleImg());
                viewHolder.descTv.setImageText(message.getSong().getSongName());
            }
            viewHolder.contentTv.setImageText(message.getContent());
            // Removes any compound drawables, so the comment text shows no icon.
            viewHolder.contentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            QTComment pComment = message.getpComment();
            if (pComment != null) {
                // When a parent comment exists, this text replaces the song name or deleted notice
                // set above. The receive list passes false here, while the send list passes true.
                viewHolder.descTv.setImageText(message.getClickableSpan(getActivity(), false));
            }

            // Tap targets: the avatar goes to onDoByAvatar, the song block and description go to
            // onDoByContent, and the rest of the row goes to onDoBySelf.
            viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.onDoByAvatar(getActivity());
                }
            });
            viewHolder.songLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.onDoByContent(getActivity());
                }
            });
            viewHolder.descTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.onDoByContent(getActivity());
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    message.onDoBySelf(getActivity());
                }
            });
        }

        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            QTAvatarView avatarIv;      //头像
            QTFaceView nameTv;          //昵称
            TextView timeTv;            //时间
            TextView nameDescTv;        //你对**的评论
            QTFaceView contentTv;       //评论内容
            LinearLayout songLl;        //音频信息
            SimpleDraweeView imgSdv;    //音频图片
            QTFaceView descTv;          //音频描述

            public MyViewHolder(View itemView) {
                super(itemView);
                avatarIv = (QTAvatarView) itemView.findViewById(R.id.msg_avatar);
                nameTv = (QTFaceView) itemView.findViewById(R.id.msg_user_name_tv);
                timeTv = (TextView) itemView.findViewById(R.id.msg_time_tv);
                nameDescTv = (TextView) itemView.findViewById(R.id.msg_name_desc_tv);
                contentTv = (QTFaceView) itemView.findViewById(R.id.msg_content_tv);
                songLl = (LinearLayout) itemView.findViewById(R.id.msg_song_ll);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.msg_song_img_sdv);
                descTv = (QTFaceView) itemView.findViewById(R.id.msg_song_desc_tv);
                // Making the view clickable and giving it LinkMovementMethod lets the clickable
                // spans set in refresh respond to taps.
                descTv.setClickable(true);
                descTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
