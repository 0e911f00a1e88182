/*
 * Shows the signed-in user's songs from the server as a paged list with pull-to-refresh,
 * load-more, a delete button on each row and tap-to-play. onViewCreated sets up the RecyclerView,
 * wraps the inner adapter in a header/footer adapter, connects refresh and load-more to getData,
 * registers a local broadcast receiver and requests page 1. getData fills mSongs, and the inner
 * adapter reads that same list, so every change to it is followed by notifyDataSetChangedHF on the
 * wrapper. A local broadcast with action "broadcast_new_web_record" reloads page 1, and the
 * receiver is unregistered in onDestroy.
 */
package com.fendevel.qmtt.main.fragment.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;
import com.fendevel.qmtt.widget.recycler.QTDividerItemDecoration;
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
public class QTMyRecordWebFragment extends QTBaseFragment implements OnLoadMoreListener {

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyLl;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    /**
     * The same list object is handed to MyAdapter, so rows removed in MyAdapter.delete also
     * disappear from here.
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();
    /**
     * The last page that loaded with state 1; a failed load-more leaves it unchanged, so the next
     * attempt asks for the same page again.
     */
    private int mPageNo = 1;
    private RecyclerAdapterWithHF mAdapter;

    /**
     * Row circles cycle through these six colors by position modulo 6, so row 7 gets index 1,
     * "#d59898".
     */
    private final String[] mCircleColors = new String[]{"#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5"};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inject inflates the content view, binds the annotated fields and returns the root view.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDataRv.addItemDecoration(new QTDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        MyAdapter adapter = new MyAdapter(getActivity(), mSongs);
        // Because the wrapper sits between the RecyclerView and MyAdapter, data changes are
        // announced through mAdapter.notifyDataSetChangedHF rather than on MyAdapter.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setLoadMoreEnable(true);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh asks for page 1; the old rows are cleared only once a state-1
                // response arrives.
                getData(1);
            }
        });

        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("broadcast_new_web_record"));
        getData(1);
    }

    @Override
    public void loadMore() {
        // With no rows loaded, load-more fetches nothing; the first page only comes from the
        // initial load, a refresh or the broadcast.
        if (mSongs.size() != 0) {
            getData(mPageNo + 1);
        }
    }

    /**
     * Fetches one page for the current user; pageNo 1 replaces the list and any higher page is
     * appended to it.
     */
    private void getData(final int pageNo) {
        QTUser user = HelpTools.getUser();
        QTHttpUtils.getUserSong(user.getUserLongId(), pageNo, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mEmptyLl.setVisibility(View.GONE);
                // The full-screen loading view appears only when the list is empty, so a refresh
                // or load-more over existing rows leaves them visible.
                if (mSongs.size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoading();
                }
            }

            @Override
            public void onAfter(int id) {
                // Ends whichever indicator is active, however the request ended.
                if (mRefreshPfl.isRefreshing()) {
                    mRefreshPfl.refreshComplete();
                }
                if (mRefreshPfl.isLoadingMore()) {
                    mRefreshPfl.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike a non-1 state in onResponse, a network error shows the unreachable state
                // even when rows are already listed.
                mLoadingView.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                // Parsed with the fixed arguments -1L and a label string rather than values from
                // this request.
                QTResultData<List<QTSong>> resultData = GSonHelper.json2SongEntity(response, -1L, "录音");
                // Only state 1 changes the list; any other state leaves the rows as they were and,
                // when nothing is shown, turns the loading view to its unreachable state.
                if (resultData.getState() == 1) {
                    mLoadingView.setVisibility(View.GONE);
                    if (pageNo == 1) {
                        mSongs.clear();
                    }
                    // mPageNo advances only here, after success, so loadMore always requests the
                    // page after the last one received.
                    mPageNo = pageNo;
                    mSongs.addAll(resultData.getData());
                    mAdapter.notifyDataSetChangedHF();
                    // More pages stay enabled while fewer rows are held than the server total: 20
                    // of 45 passes true, 45 of 45 passes false.
                    mRefreshPfl.loadMoreComplete(mSongs.size() < resultData.getTotalCount());
                    if (mSongs.size() == 0) {
                        mEmptyLl.setVisibility(View.VISIBLE);
                    }
                } else if (mSongs.size() == 0) {
                    mLoadingView.setNetworkUnreachable(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * Works on the fragment's mSongs list and reaches fragment members (mAdapter, mEmptyLl,
     * mCircleColors) for notifying, the empty view and colors.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private final Context context;
        private final ArrayList<QTSong> songs;

        public MyAdapter(Context context, ArrayList<QTSong> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_voice_web, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            final QTSong record = songs.get(position);
            // Assumes the circle's drawable in the item layout is a GradientDrawable; any other
            // drawable type makes this cast throw.
            GradientDrawable drawable = (GradientDrawable) holder.myVoiceWebItemCircle.getDrawable();
            drawable.setColor(Color.parseColor(mCircleColors[position % 6]));
            holder.myVoiceWebItemCircle.setImageDrawable(drawable);
            holder.myVoiceWebItemDay.setVisibility(View.VISIBLE);
            // Concatenating with "" makes the day a String, so setText shows it as text.
            holder.myVoiceWebItemDay.setText(record.getDay() + "");
            holder.myVoiceWebItemMonth.setVisibility(View.VISIBLE);
            holder.myVoiceWebItemMonth.setText(record.getMonthCN());

            holder.myVoiceWebItemTypeText.setText(record.getShowTypeStr());
            holder.myVoiceWebItemSongName.setImageText(record.getSongName());
            holder.myVoiceWebItemTime.setText(record.getBetweenTime());
            holder.myVoiceWebItemImage.setImageURI(record.getMiddleImg());

            holder.myVoiceWebItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteWebDialog(record);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the whole list together with the tapped record, not just the
                    // single song.
                    MusicUtils.playSong(context, songs, record);
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private void showDeleteWebDialog(final QTSong song) {
            final QTConfirmDialog dialog = new QTConfirmDialog(context, "删除", "是否删除亲子秀？");
            dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // The dialog is passed along so the request callback can close it when the
                    // request finishes.
                    delete(song, dialog);
                }
            });
            dialog.show();
        }

        private void delete(final QTSong song, final QTConfirmDialog dialog) {
            QTUser user = HelpTools.getUser();
            QTHttpUtils.deleteUserSong(user.getUserLongId(), song.getSongId(), new StringCallback() {

                @Override
                public void onAfter(int id) {
                    // Closes the dialog after success, a server refusal or a network error alike.
                    dialog.dismiss();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Only network failures show this toast; a response with a state other than 1
                    // closes the dialog silently and keeps the row.
                    Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultWithoutData resultData = GSonHelper.json2NoData(response);
                    if (resultData.getState() == 1) {
                        // Removes by object, so the row goes even if the list has shifted since
                        // this row was bound.
                        songs.remove(song);
                        mAdapter.notifyDataSetChangedHF();
                        // Shows the empty view after the last row is deleted.
                        if (songs.size() == 0) {
                            mEmptyLl.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLl.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            ImageView myVoiceWebItemCircle;
            TextView myVoiceWebItemDay;
            TextView myVoiceWebItemMonth;
            TextView myVoiceWebItemTypeText;
            QTFaceView myVoiceWebItemSongName;
            TextView myVoiceWebItemTime;
            ImageView myVoiceWebItemBg;
            SimpleDraweeView myVoiceWebItemImage;
            ImageView myVoiceWebItemDelete;
            View myVoiceWebItemLine;

            public MyViewHolder(View itemView) {
                super(itemView);
                // Casts the adapter's context to Activity, so MyAdapter must be built with an
                // Activity, as onViewCreated does with getActivity().
                int phoneWidth = HelpTools.getPhoneWidthAndHeight((Activity)context)[0];
                myVoiceWebItemCircle = (ImageView)itemView.findViewById(R.id.myVoiceWebItemCircle);
                myVoiceWebItemDay = (TextView)itemView.findViewById(R.id.myVoiceWebItemDay);
                myVoiceWebItemMonth = (TextView)itemView.findViewById(R.id.myVoiceWebItemMonth);
                myVoiceWebItemTypeText = (TextView)itemView.findViewById(R.id.myVoiceWebItemTypeText);
                myVoiceWebItemSongName = (QTFaceView) itemView.findViewById(R.id.myVoiceWebItemSongName);
                myVoiceWebItemTime = (TextView)itemView.findViewById(R.id.myVoiceWebItemTime);
                myVoiceWebItemBg = (ImageView)itemView.findViewById(R.id.myVoiceWebItemContentBg);
                myVoiceWebItemImage = (SimpleDraweeView)itemView.findViewById(R.id.myVoiceWebItemImage);
                myVoiceWebItemDelete = (ImageView) itemView.findViewById(R.id.myVoiceWebItemDelete);
                myVoiceWebItemLine = itemView.findViewById(R.id.myVoiceWebItemLine);

                // The background is as wide as the screen and 50dp shorter than that: on a
                // 1080px-wide screen at density 3, 50dp is 150px, giving 1080 by 930.
                RelativeLayout.LayoutParams imageViewParam1 = new RelativeLayout.LayoutParams(phoneWidth, phoneWidth - DensityUtil.dip2px(50));
                imageViewParam1.addRule(RelativeLayout.RIGHT_OF, R.id.myVoiceWebItemLine);
                imageViewParam1.setMargins(DensityUtil.dip2px(7), DensityUtil.dip2px(16), DensityUtil.dip2px(20), 0);
                myVoiceWebItemBg.setLayoutParams(imageViewParam1);

                // The picture is 87dp shorter than the screen width, so with the same numbers 87dp
                // is 261px, giving 1080 by 819, with larger margins than the background around it.
                RelativeLayout.LayoutParams imageViewParam2 = new RelativeLayout.LayoutParams(phoneWidth, phoneWidth - DensityUtil.dip2px(87));
                imageViewParam2.addRule(RelativeLayout.RIGHT_OF, R.id.myVoiceWebItemLine);
                imageViewParam2.setMargins(DensityUtil.dip2px(40), DensityUtil.dip2px(22), DensityUtil.dip2px(25), 0);
                myVoiceWebItemImage.setLayoutParams(imageViewParam2);

                // The timeline line is 1dp wide and 4dp taller than the screen width, 24dp from
                // the left, and both views above are placed to its right.
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(1), DensityUtil.dip2px(4) + phoneWidth);
                lineParams.leftMargin = DensityUtil.dip2px(24);
                myVoiceWebItemLine.setLayoutParams(lineParams);
            }
        }
    }

    /**
     * Any broadcast with the registered action reloads page 1, replacing the list on success.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData(1);
        }
    };
}
