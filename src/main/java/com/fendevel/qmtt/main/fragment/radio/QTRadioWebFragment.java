/*
 * Shows the radio station catalogue as a two-column grid, filling one list first from cached JSON
 * and then from the network reply. The adapter keeps a reference to mRadios, so the fetch
 * callbacks only refill that list and notify. Every player state change rebinds all cells so the
 * playing station stays highlighted. Tapping a station records it in a stored recent list unless
 * it is flagged favorite, then either switches the shared player to it or resumes it, and opens
 * the station screen.
 */
package com.fendevel.qmtt.main.fragment.radio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.http.QTStringCallback;
import com.fendevel.qmtt.main.activity.radio.QTRadioActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.widget.custom.QTAnimView;
import com.fendevel.qmtt.widget.recycler.QTDividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台列表
 */
public class QTRadioWebFragment extends QTBaseFragment {
    /**
     * Shared by reference with MyAdapter; it is cleared and refilled in place, never replaced, so
     * the adapter always sees the current content.
     */
    private final ArrayList<QTRadio> mRadios = new ArrayList<>();
    private RecyclerView mDataView;
    private MyAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDataView = createRecyclerView(getActivity());
        return mDataView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before getRadiosByNet runs, because both fetch callbacks call
        // mAdapter.notifyDataSetChanged.
        mAdapter = new MyAdapter(getActivity(), mRadios);
        mDataView.setAdapter(mAdapter);
        getRadiosByNet();
    }

    /**
     * Builds the list view in code: full size, a vertical grid of two spans, no overscroll effect,
     * and a divider decoration told there is no header row.
     */
    public RecyclerView createRecyclerView(Context context) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        QTDividerGridItemDecoration itemDecoration = new QTDividerGridItemDecoration(context);
        itemDecoration.hasHeader(false);
        view.addItemDecoration(itemDecoration);
        return view;
    }

    /**
     * Appends the station to the stored recent list when no entry has the same radio id, then
     * rewrites the whole stored list by deleting and saving it. When more than 10 entries are
     * stored and the station is new, index 0 is dropped first, so 11 stored entries stay 11 after
     * the add. A station already present leaves the list unchanged apart from the rewrite.
     */
    private void addLatestRadio(QTRadio radio) {
        List<QTRadio> radios = QTDbManager.getInstance().getRadios();
        int flag = -1;
        for (int i = 0; i < radios.size(); i++) {
            QTRadio temp = radios.get(i);
            if (temp.getRadioId().equals(radio.getRadioId())) {
                flag = i;
                break;
            }
        }

        if (radios.size() > 10 && flag == -1) {
            radios.remove(0);
        }

        if (flag == -1) {
            radios.add(radio);
        }

        QTDbManager.getInstance().deleteRadios();
        QTDbManager.getInstance().saveRadios(radios);
    }

    /**
     * Each player state callback below just rebinds every cell, because onBindViewHolder reads the
     * current radio and play state straight from the player.
     */
    @Override
    protected void onMusicError() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mAdapter.notifyDataSetChanged();
    }

    public void getRadiosByNet() {
        // The reply is cached under "cache_json_radios"; onStart gets any earlier cached text so
        // the grid can be filled before the network answers.
        QTHttpUtils.getRadios(new QTStringCallback("cache_json_radios", -1L) {
            @Override
            public void onStart(String cache) {
                // A missing or empty cache leaves the list untouched until onResponse.
                if (!TextUtils.isEmpty(cache)) {
                    QTResultData<List<QTRadio>> resultData = GSonHelper.json2RadioList(cache);
                    mRadios.clear();
                    mRadios.addAll(resultData.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTRadio>> resultData = GSonHelper.json2RadioList(response);
                // The reply is applied only while the host activity exists, is not finishing and
                // the fragment is not being removed.
                if (getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
                    if (resultData.getData() != null) {
                        mRadios.clear();
                        mRadios.addAll(resultData.getData());
                        // Only a reply that parsed to a non-null list is saved as the next cache.
                        saveCache(response);
                        if (mRadios.size() > 0) {
                            // The first station of each network reply is flagged favorite, which
                            // makes its click skip addLatestRadio.
                            mRadios.get(0).setFavorite(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private final List<QTRadio> radios;
        private final Context context;

        public MyAdapter(Context context, List<QTRadio> radios) {
            this.context = context;
            this.radios = radios;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the click listener acts on the station bound here.
            final QTRadio data = radios.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.imgSdv.setImageURI(data.getRadioImg() + "_small.png");
            viewHolder.nameTv.setText(data.getRadioName());
            // Views are recycled, so each bind first resets colour, focus and both state
            // indicators to the idle look before the playing station is styled.
            viewHolder.nameTv.setTextColor(getContext().getResources().getColor(R.color.black_2d3037));
            viewHolder.nameTv.setFocusable(false);
            viewHolder.nameTv.setFocusableInTouchMode(false);
            viewHolder.stateAv.setVisibility(View.GONE);
            viewHolder.stateIv.setVisibility(View.GONE);
            // Only the station whose id matches the player's current radio is highlighted.
            if (QTApplication.PLAYER_MANAGER.getRadio() != null && QTApplication.PLAYER_MANAGER.getRadio().getRadioId().equals(data.getRadioId())) {
                int state = QTApplication.PLAYER_MANAGER.getPlayState();
                viewHolder.nameTv.setTextColor(getContext().getResources().getColor(R.color.pink));
                viewHolder.stateIv.setVisibility(View.VISIBLE);
                viewHolder.stateAv.setVisibility(View.VISIBLE);
                // Only the playing cell's name takes focus; focus was disabled above for every
                // other cell.
                viewHolder.nameTv.setFocusable(true);
                viewHolder.nameTv.setFocusableInTouchMode(true);
                viewHolder.nameTv.requestFocus();
                viewHolder.nameTv.requestFocusFromTouch();
                // 2 为播放中，其余状态停止动画
                switch (state) {
                    // Only the states listed are handled; any other value leaves the animation as
                    // it was.
                    case QTServiceManager.STATE_PLAY:
                        viewHolder.stateAv.startDisplayAnimation();
                        break;
                    case QTServiceManager.STATE_NONE:
                    case QTServiceManager.STATE_INVALID:
                    case QTServiceManager.STATE_PREPARE:
                    case QTServiceManager.STATE_PAUSE:
                    case QTServiceManager.STATE_ERROR:
                        viewHolder.stateAv.stopDisplayAnimation();
                        break;
                }
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!data.isFavorite())
                        addLatestRadio(data);
                    // 统计
                    QTPointConstant.uPoint("Radio", data.getRadioName());
                    QTPointConstant.bPoint("Radio", data.getRadioName());

                    QTRadio radio = QTApplication.PLAYER_MANAGER.getRadio();
                    // With no current station or a different one, paging is reset to page 1 and
                    // the station is handed to the player; the same station only resumes playback.
                    if (radio == null || !radio.getRadioId().equals(data.getRadioId())) {
                        data.setPageNo(1);
                        QTApplication.PLAYER_MANAGER.setRadio(data);
                    } else {
                        QTApplication.PLAYER_MANAGER.play();
                    }

                    Intent intent = new Intent(getActivity(), QTRadioActivity.class);
                    // The station travels to QTRadioActivity in the "intent_radio" extra.
                    intent.putExtra("intent_radio", data);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return radios.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView imgSdv;
            ImageView stateIv;
            QTAnimView stateAv;
            TextView nameTv;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.radio_img_sdv);
                stateIv = (ImageView) itemView.findViewById(R.id.radio_play_state_iv);
                stateAv = (QTAnimView) itemView.findViewById(R.id.radio_play_state_av);
                nameTv = (TextView) itemView.findViewById(R.id.radio_name_tv);
            }
        }
    }
}
