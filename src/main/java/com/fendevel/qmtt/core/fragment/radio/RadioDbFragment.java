/*
 * Shows the radios stored in the local database as a two-column grid and lets the user start one.
 * onViewCreated wires the adapter to the shared mRadios list and then calls refreshData, which
 * reloads that list from DbManager and shows or hides the empty view. The adapter reads the same
 * list by reference, so rows change by mutating the list and notifying. The BaseFragment playback
 * callbacks rebind every row so the current radio stays highlighted, and a click hands the radio
 * to the global player before opening RadioPlayActivity.
 */
package com.fendevel.qmtt.core.fragment.radio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.radio.RadioPlayActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AnimView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.recycler.DividerGridItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description: 用于展示数据库电台数据的Fragment
 */

@ContentView(R.layout.fragment_refresh_view)
public class RadioDbFragment extends BaseFragment {

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataView;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    /**
     * Shared by reference with MyAdapter, so it must be changed in place with clear/addAll and
     * never reassigned, or the adapter would keep reading the old list.
     */
    private final ArrayList<Radio> mRadios = new ArrayList<>();

    private MyAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills the @ViewInject fields, so
        // those views are null until this has returned.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new MyAdapter(getActivity(), mRadios);
        mDataView.setAdapter(mAdapter);
        // Two columns, scrolling vertically.
        mDataView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(getActivity());
        decoration.hasHeader(false);
        mDataView.addItemDecoration(decoration);

        //初始化刷新工具
        mRefreshSrl.setBackgroundColor(Color.WHITE);
        // Pull-to-refresh and load-more are both off, so the list only changes when refreshData is
        // called.
        mRefreshSrl.setEnableLoadMore(false);
        mRefreshSrl.setEnableRefresh(false);

        // The data is read from the database in the same call, so the loading indicator is hidden
        // at once.
        mLoadingView.setVisibility(View.GONE);
        refreshData();
    }

    @Override
    protected void onMusicError() {
        // Each playback state change rebinds all rows, because the highlight and animation of the
        // current radio are worked out in onBindViewHolder from the global player.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Can be called from outside the fragment. It does nothing while the fragment is being removed
     * or before injection has set mDataView, and it creates the adapter if onViewCreated has not
     * done so yet. With zero stored radios the empty view is made visible; otherwise it is hidden.
     */
    public void refreshData() {
        if (!isRemoving() && null != mDataView) {
            if (null == mAdapter) {
                mAdapter = new MyAdapter(getActivity(), mRadios);
                mDataView.setAdapter(mAdapter);
            }
            mRadios.clear();
            mRadios.addAll(DbManager.INSTANCE.getRadios());
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(mRadios.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds each Radio to an item_radio cell; it reads the list it was given, which is the
     * fragment's mRadios.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private final Context context;

        private final List<Radio> radios;

        public MyAdapter(Context context, List<Radio> radios) {
            this.context = context;
            this.radios = radios;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Radio data = radios.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // The image address is the radio's image value with "_small.png" appended.
            viewHolder.imgSdv.setImageURI(data.getRadioImg() + "_small.png");
            viewHolder.nameTv.setText(data.getRadioName());
            // Rows are recycled, so each bind first resets text color, focus and both state views
            // to the idle look; without this a reused row could keep the pink highlight of an
            // earlier current radio.
            viewHolder.nameTv.setTextColor(getContext().getResources().getColor(R.color.black_2d3037));
            viewHolder.nameTv.setFocusable(false);
            viewHolder.nameTv.setFocusableInTouchMode(false);
            viewHolder.stateAv.setVisibility(View.GONE);
            viewHolder.stateIv.setVisibility(View.GONE);

            // A row is current when its radio id equals the player's radio id; only that row gets
            // the pink name, visible state views and focus on its name.
            if (null != GlobalVar.PLAYER_MANAGER.getRadio() && GlobalVar.PLAYER_MANAGER.getRadio().getRadioId().equals(data.getRadioId())) {
                int state = GlobalVar.PLAYER_MANAGER.getPlayState();
                viewHolder.nameTv.setTextColor(getContext().getResources().getColor(R.color.pink));
                viewHolder.stateIv.setVisibility(View.VISIBLE);
                viewHolder.stateAv.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setFocusable(true);
                viewHolder.nameTv.setFocusableInTouchMode(true);
                viewHolder.nameTv.requestFocus();
                viewHolder.nameTv.requestFocusFromTouch();
                // PLAY starts the animation and the five other listed states stop it; any other
                // state value leaves the animation as it was.
                switch (state) {
                    case ServiceManager.STATE_NONE:
                    case ServiceManager.STATE_INVALID:
                    case ServiceManager.STATE_PREPARE:
                    case ServiceManager.STATE_PAUSE:
                    case ServiceManager.STATE_ERROR:
                        viewHolder.stateAv.stopDisplayAnimation();
                        break;
                    case ServiceManager.STATE_PLAY:
                        viewHolder.stateAv.startDisplayAnimation();
                        break;
                }
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Radio cacheRadio = GlobalVar.PLAYER_MANAGER.getRadio();
                    // Clicking the radio that is already loaded calls play(); any other radio has
                    // its page number reset to 1 and becomes the player's radio.
                    if (null != cacheRadio && cacheRadio.getRadioId().equals(data.getRadioId())) {
                        GlobalVar.PLAYER_MANAGER.play();
                    } else {
                        data.setPageNo(1);
                        GlobalVar.PLAYER_MANAGER.setRadio(data);
                    }
                    // The play screen is opened in both cases, with the radio passed under the key
                    // intent_radio.
                    Intent intent = new Intent(getActivity(), RadioPlayActivity.class);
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

            NetImageView imgSdv;

            ImageView stateIv;

            AnimView stateAv;

            TextView nameTv;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = itemView.findViewById(R.id.radio_img_sdv);
                stateIv = itemView.findViewById(R.id.radio_play_state_iv);
                stateAv = itemView.findViewById(R.id.radio_play_state_av);
                nameTv = itemView.findViewById(R.id.radio_name_tv);
            }
        }
    }
}
