/*
 * Shows, page by page, the comment messages fetched by getSendMessages for the logged-in user, in
 * a list with pull-to-refresh and load-more. Page 1 is requested from onViewCreated and on each
 * pull, and loadMore asks for the page after mPageNo. Responses write into mMessages, the list
 * object MyAdapter also reads, and then choose between enabling load-more and showing the "no
 * more" footer. Unlike the receive list, each row's avatar and name come from HelpTools.getUser()
 * rather than from the message.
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
public class QTMsgSendFragment extends QTBaseFragment implements OnLoadMoreListener {
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;               // 刷新控件

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRecyclerView;                 // 列表

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;                   // 加载中页面

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;                            // 空页

    /**
     * Shared with MyAdapter by reference; it is cleared on page 1 responses and appended on
     * others, and the list redraws only after notifyDataSetChangedHF.
     */
    private final List<QTCommentMessage> mMessages = new ArrayList<>();
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Created once and reused, so removeFooter and the getFootSize check always deal with the same
     * view.
     */
    private View mFooterView;
    /**
     * Advanced only by a successful response; after an error, loadMore asks again for the same
     * next page.
     */
    private int mPageNo = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The @ViewInject fields are only filled once this call returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // A horizontal drag does not trigger pull-to-refresh.
        mRefreshPfl.disableWhenHorizontalMove(true);
        RecyclerView.Adapter adapter = new MyAdapter(mMessages);
        // The header/footer wrapper is what the list actually shows; the footer and change notices
        // go through it.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        // Off at first; onResponse turns it on only when the total count exceeds the listed items.
        mRefreshPfl.setLoadMoreEnable(false);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull asks for page 1, and the response then clears the current rows.
                getMessages(1);
            }
        });

        // Created before the first request, since its response may attach the footer.
        mFooterView = createFooterView(getActivity());
        getMessages(1);
    }

    @Override
    public void loadMore() {
        // For example, with mPageNo at 1 this requests page 2.
        getMessages(mPageNo + 1);
    }

    /**
     * Makes the "no more" footer: centred text with an icon to its right, inside a full-width
     * frame, padded 20dp above and 80dp below.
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
        // The size is already in pixels from getDimension, hence the PX unit.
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
            // pageNo is final so the callbacks can tell whether this answer is for page 1.
            QTHttpUtils.getSendMessages(user.getUserLongId(), pageNo, new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    // The loading view covers the screen only when no rows exist yet; later
                    // refreshes keep the current rows visible.
                    if (mMessages.size() == 0) {
                        //第一次加载
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showLoading();
                    }
                    // Hidden on every request; it is shown again only if the list is empty
                    // afterwards.
                    mEmptyView.setVisibility(View.GONE);
                }

                @Override
                public void onAfter(int id) {
                    // Called once the request has ended; it stops the load-more or refresh
                    // indicator, whichever is active.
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
                    // Leaves the rows and mPageNo unchanged.
                    mLoadingView.setNetworkUnreachable(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<List<QTCommentMessage>> resultData = GSonHelper.json2CommentMessages(response);

                    // View changes are skipped if the activity is finishing or the fragment is
                    // being removed.
                    if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
                        // A state other than 1 is shown as unreachable, just like a failed
                        // request.
                        if (resultData.getState() != 1) {
                            mLoadingView.setNetworkUnreachable(true);
                        } else {
                            mLoadingView.setVisibility(View.GONE);

                            // Replaces the list for page 1 and appends for other pages.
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

                            // With a total count of 12 and 10 items listed, load-more is turned
                            // on. At 12 of 12, the footer is shown and load-more is turned off.
                            if (mMessages.size() < resultData.getTotalCount()) {
                                // Takes away a footer left over from a load that was complete
                                // earlier.
                                mAdapter.removeFooter(mFooterView);
                                mRefreshPfl.setLoadMoreEnable(true);
                            } else {
                                // Keeps a repeated refresh from adding the footer a second time.
                                if (mAdapter.getFootSize() == 0) {
                                    mAdapter.addFooter(mFooterView);
                                }
                                mRefreshPfl.setLoadMoreEnable(false);
                            }

                            // Updated last, so loadMore continues from the page just shown.
                            mPageNo = pageNo;
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads its rows from the fragment's shared list object.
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
         * Rewrites every field and listener on each bind, since a recycled holder still carries
         * the previous row's state.
         */
        private void refresh(MyViewHolder viewHolder, final QTCommentMessage message) {
            final QTUser myUser = HelpTools.getUser();
            QTSong song = message.getSong();

            // 我收到的评论消息，User就是触发方，在收件箱中接收的是发件人的消息，因此显示每个Item时
            // User为消息的信息主体对象
            // 但是我发送到消息，User就是对方，因此在发件箱中接收的是收件方的消息，因此显示每个Item时
            // User应为自己
            viewHolder.avatarIv.setUser(myUser);
            // The row shows the signed-in user's name for every message, not a name taken from the
            // message.
            viewHolder.nameTv.setImageText(myUser.getShowName());
            viewHolder.timeTv.setText(message.getCreateTime());
            // With no song, or a song with an empty name, the image is hidden and a deleted-audio
            // notice is shown; both branches set visibility so recycled rows are reset.
            if (song == null || TextUtils.isEmpty(song.getSongName())) {
                viewHolder.imgSdv.setVisibility(View.GONE);
                viewHolder.descTv.setText("该音频已经被删除");
            } else {
                viewHolder.imgSdv.setVisibility(View.VISIBLE);
                viewHolder.imgSdv.setImageURI(message.getSong().getMiddleImg());
                viewHolder.descTv.setImageText(message.getSong().getSongName());
            }
            viewHolder.contentTv.setImageText(message.getContent());
            // Clears the compound drawables, so the comment text shows no icon.
            viewHolder.contentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            QTComment pComment = message.getpComment();
            if (pComment != null) {
                // With a parent comment, this span overwrites the description set above; this list
                // passes true, while the receive list passes false.
                viewHolder.descTv.setImageText(message.getClickableSpan(getActivity(), true));
            }

            // The avatar opens onDoByAvatar, the song block and description open onDoByContent,
            // and a tap elsewhere on the row opens onDoBySelf.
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
                // Clickable plus LinkMovementMethod lets the spans that refresh puts into this
                // view take taps.
                descTv.setClickable(true);
                descTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
