/*
 * Shows the signed-in user's system messages as a paged list with pull-to-refresh and load-more.
 * onViewCreated sets up the RecyclerView, wraps the inner adapter in a header/footer adapter and
 * requests page 1. Pull-to-refresh requests page 1 again, and load-more requests mPageNo + 1.
 * getMessages fetches a page over HTTP and, in its callbacks, fills the shared mMessages list that
 * the inner adapter reads directly. It also switches the loading and empty views and decides
 * whether to enable load-more or show the "no more" footer. The adapter draws each row by message
 * type and passes taps on the content row or avatar back to the message object.
 */
package com.fendevel.qmtt.main.fragment.personal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.fendevel.qmtt.entity.interaction.QTSystemMessage;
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

/**
 * 系统消息
 */
@ContentView(R.layout.fragment_refresh_view)
public class QTMsgSystemFragment extends QTBaseFragment implements OnLoadMoreListener {

    @ViewInject(R.id.refresh_rv)
    private RecyclerView                mRecyclerView;

    @ViewInject(R.id.refresh_empty_ll)
    private View                        mEmptyView;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView                 mLoadingView;

    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout       mRefreshPfl;

    /**
     * The same list instance is given to MyAdapter, which reads it directly. Every change made in
     * onResponse must therefore be followed by a notification through mAdapter.
     */
    private final List<QTSystemMessage> mMessages = new ArrayList<>();
    private RecyclerAdapterWithHF       mAdapter;

    /**
     * Last page that loaded successfully. It changes only on a successful response, so a failed
     * load-more asks for the same page again. Example: after pages 1 and 2 load, mPageNo is 2 and
     * loadMore requests page 3; if that fails, mPageNo stays 2.
     */
    private int                         mPageNo = 1;
    /**
     * "No more" footer built once and reused. It is attached only when every message is loaded and
     * detached again when more pages remain.
     */
    private View                        mFooterView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout named in @ContentView and binds the @ViewInject fields, so they are
        // ready by onViewCreated.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Keeps horizontal drags from starting a pull-to-refresh.
        mRefreshPfl.disableWhenHorizontalMove(true);
        MyAdapter adapter = new MyAdapter(mMessages);
        // The wrapper lets a footer follow the message rows, so change notifications must go
        // through it (notifyDataSetChangedHF) rather than the inner adapter.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        // Load-more stays off until a response shows that more messages remain than are held.
        mRefreshPfl.setLoadMoreEnable(false);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, which makes onResponse replace the list
                // instead of appending to it.
                getMessages(1);
            }
        });

        mFooterView = createFooterView(getActivity());

        getMessages(1);
    }

    @Override
    public void loadMore() {
        // Asks for the page after the last one that loaded successfully.
        getMessages(mPageNo + 1);
    }

    /**
     * Builds a full-width bar holding one centred text line with a trailing icon. It has 20dp
     * padding above and 80dp below, so the last message is followed by clear space.
     */
    public View createFooterView(Context context) {
        FrameLayout fl = new FrameLayout(context);
        fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fl.setBackgroundColor(context.getResources().getColor(R.color.activity_background));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setTextColor(context.getResources().getColor(R.color.black_6f6f6f));
        // getDimension already returns pixels, so the unit is PX to avoid scaling the size a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_28));
        textView.setText(context.getResources().getString(R.string.no_more));
        textView.setPadding(0, DensityUtil.dip2px(20.0f), 0, DensityUtil.dip2px(80.0f));
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_more, 0);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(2.0f));

        fl.addView(textView);

        return fl;
    }

    /**
     * Fetches one page and applies it to the list and the views. Without a signed-in user no
     * request is sent and nothing changes.
     */
    private void getMessages(final int pageNo) {
        QTUser user = HelpTools.getUser();
        if (null != user) {
            QTHttpUtils.getSystemMessages(user.getUserLongId(), pageNo, new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    // The full loading view appears only while the list is empty, so a refresh or
                    // load-more does not cover rows already on screen.
                    if (mMessages.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showLoading();
                    }
                    // Hidden before every request; onResponse shows it again only if a successful
                    // load leaves the list empty.
                    mEmptyView.setVisibility(View.GONE);
                }

                @Override
                public void onAfter(int id) {
                    // Ends whichever load-more or refresh indicator is active once the request
                    // finishes.
                    if (mRefreshPfl.isLoadingMore()) {
                        mRefreshPfl.loadMoreComplete(true);
                    }
                    if (mRefreshPfl.isRefreshing()) {
                        mRefreshPfl.refreshComplete();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    mLoadingView.setNetworkUnreachable(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<List<QTSystemMessage>> resultData = GSonHelper.json2SystemMessages(response);
                    // Drops the result if the activity is gone, finishing, or the fragment is
                    // being removed, because its views are no longer in use.
                    if (null != getActivity() && !getActivity().isFinishing() && !isRemoving()) {
                        // Only state 1 updates the list; any other state shows the
                        // network-unreachable view and keeps the current rows and page number.
                        if (1 == resultData.getState()) {
                            mLoadingView.setVisibility(View.GONE);
                            // Page 1 replaces the list; later pages are appended after it.
                            if (pageNo == 1) {
                                mMessages.clear();
                            }
                            mMessages.addAll(resultData.getData());
                            mAdapter.notifyDataSetChangedHF();
                            if (mMessages.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                            // More pages remain while fewer messages are held than the server's
                            // total. Example: with a total of 25, holding 20 keeps load-more on
                            // and the footer off; once all 25 are held, the footer is shown and
                            // load-more is turned off.
                            if (mMessages.size() < resultData.getTotalCount()) {
                                mAdapter.removeFooter(mFooterView);
                                mRefreshPfl.setLoadMoreEnable(true);
                            } else {
                                // Checks the footer count so repeated full responses do not add
                                // the same footer twice.
                                if (mAdapter.getFootSize() == 0) {
                                    mAdapter.addFooter(mFooterView);
                                }
                                mRefreshPfl.setLoadMoreEnable(false);
                            }
                            // Recorded only after success, so the next loadMore continues from
                            // this page.
                            mPageNo = pageNo;
                        } else {
                            mLoadingView.setNetworkUnreachable(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Draws rows from the list passed to its constructor, which is the fragment's mMessages.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<QTSystemMessage> messages;

        public MyAdapter(List<QTSystemMessage> messages) {
            this.messages = messages;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_system, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final QTSystemMessage message = messages.get(position);

            refresh((MyViewHolder) holder, message);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Holders are reused, so the views that only some types set are reset first. Type 0 shows
         * a fixed avatar and name with the message text in the song row, without an image. Type 1
         * shows the sender and a follow label. Type 2 shows the sender, the song row with cover
         * image and song name, and a like label. Any other type gets only the time and the reset
         * views.
         */
        private void refresh(MyViewHolder viewHolder, final QTSystemMessage message) {
            viewHolder.songLl.setVisibility(View.GONE);
            viewHolder.contentTv.setVisibility(View.GONE);
            viewHolder.nameDescTv.setText("");

            viewHolder.timeTv.setText(message.getCreateTime());
            switch (message.getMessageType()) {
                case 0:
                    viewHolder.avatarIv.setImageURI(Uri.parse("res:///2130837971"));
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                    viewHolder.nameTv.setText("系统消息");
                    viewHolder.songLl.setVisibility(View.VISIBLE);
                    viewHolder.imgSdv.setVisibility(View.GONE);
                    viewHolder.descTv.setImageText(message.getText());
                    break;
                case 1:
                    viewHolder.avatarIv.setUser(message.getUser());
                    viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                    viewHolder.nameTv.setImageText(message.getUser().getShowName());
                    viewHolder.nameDescTv.setText("关注了我");
                    break;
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

            // Listeners are set on every bind so a reused holder acts on the message now shown.
            // The song row is hidden for type 1, so its tap applies only to types 0 and 2.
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
         * Finds each child view once when a row is inflated, so binding does not search the layout
         * again.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            QTAvatarView avatarIv;
            TextView     timeTv;
            QTFaceView   nameTv;
            TextView     nameDescTv;
            QTFaceView   contentTv;
            LinearLayout songLl;
            SimpleDraweeView imgSdv;
            QTFaceView   descTv;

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
            }
        }
    }
}
