/*
 * Lists the radios saved in the local database in a two-column grid and marks the one the shared
 * player currently holds. refreshData reloads the shared list from QTDbManager, and the adapter
 * reads that same list. The base class's playback callbacks rebind every item so the highlight and
 * state animation follow the player. Tapping a radio plays or loads it in the player and then
 * opens QTRadioActivity. Pull-to-refresh and load-more are wired in but never start.
 */
package com.fendevel.qmtt.main.fragment.radio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.radio.QTRadioActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.media.QTServiceManager;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTAnimView;
import com.fendevel.qmtt.widget.recycler.QTDividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Collected Radio Fragment
 */
@ContentView(R.layout.fragment_refresh_view)
public class QTRadioDbFragment extends QTBaseFragment implements PtrHandler
{
    // Collected Radios Data Collection
    private final ArrayList<QTRadio> mRadios = new ArrayList<>();
    // Collected Radio Data WidgetView, using RecyclerView
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataView;
    // Pull Down To Refresh,load more Layout
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    // Loading indicator, hidden for collected radios
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    // Shown when there are no collected radios
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;
    // Collected Radio Data Adapter
    private MyAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // RecyclerView adapter
        mAdapter = new MyAdapter(getActivity(), mRadios);
        // The adapter holds mRadios itself, so the clear-and-refill in refreshData changes what it
        // shows once notified.
        mDataView.setAdapter(mAdapter);

        // Two columns, scrolling vertically.
        mDataView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        // Adding ItemDecoration to support RecyclerView,which can bring items some decoration
        QTDividerGridItemDecoration decoration = new QTDividerGridItemDecoration(getActivity());
        decoration.hasHeader(false);
        mDataView.addItemDecoration(decoration);

        mRefreshPfl.setBackgroundColor(Color.WHITE);
        mRefreshPfl.setPtrHandler(this);
        // Load-more is off, and checkCanDoRefresh returns false, so the frame never pulls either
        // way.
        mRefreshPfl.setLoadMoreEnable(false);

        // The loading view stays hidden because radios are read synchronously from the database.
        mLoadingView.setVisibility(View.GONE);

        refreshData();
    }

    @Override
    protected void onMusicError()
    {
        // Every playback state change rebinds all items, since any of them may be the radio the
        // player holds.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone()
    {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(QTSong song)
    {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(QTSong song)
    {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(QTSong song)
    {
        mAdapter.notifyDataSetChanged();
    }

    public void refreshData()
    {
        // Public and may be called from outside, so it returns early while the fragment is being
        // removed or before the views are injected.
        if (isRemoving())
        {
            return;
        }
        if (mDataView == null)
        {
            return;
        }

        // Rebuilds the adapter only if refreshData runs before onViewCreated has created it.
        if (mAdapter == null)
        {
            mAdapter = new MyAdapter(getActivity(), mRadios);
            mDataView.setAdapter(mAdapter);
        }

        mRadios.clear();
        mRadios.addAll(QTDbManager.getInstance().getRadios());
        mAdapter.notifyDataSetChanged();

        // The empty layout appears only when the database returned zero radios.
        mEmptyView.setVisibility(mRadios.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame)
    {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        // Returning false means a pull never starts, which is why onRefreshBegin can stay empty.
        return false;
    }

    /**
     * Collected Radio Data Adapter Private Class
     */
    private class MyAdapter extends RecyclerView.Adapter
    {
        private final Context context;
        private final List<QTRadio> radios;

        public MyAdapter(Context context, List<QTRadio> radios)
        {
            this.context = context;
            this.radios = radios;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new QTRadioDbFragment.MyAdapter.MyViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_radio, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // radios is the fragment's mRadios, so positions match the last refreshData load.
            final QTRadio data = radios.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // The thumbnail URI is the stored image value plus "_small.png". A value of "img/r1"
            // becomes "img/r1_small.png".
            viewHolder.imgSdv.setImageURI(data.getRadioImg() + "_small.png");
            viewHolder.nameTv.setText(data.getRadioName());
            // Defaults are reset on every bind because holders are recycled. Without this, a row
            // reused from the playing radio would keep pink text, focus and state views.
            viewHolder.nameTv.setTextColor(getContext().getResources().getColor(R.color.black_2d3037));
            viewHolder.nameTv.setFocusable(false);
            viewHolder.nameTv.setFocusableInTouchMode(false);
            viewHolder.stateAv.setVisibility(View.GONE);
            viewHolder.stateIv.setVisibility(View.GONE);

            // The player's radio and this item are matched by id; a radio with a null id would
            // throw here.
            if (QTApplication.PLAYER_MANAGER.getRadio() != null &&
                    QTApplication.PLAYER_MANAGER.getRadio().getRadioId().equals(data.getRadioId()))
            {
                int state = QTApplication.PLAYER_MANAGER.getPlayState();
                viewHolder.nameTv.setTextColor(getContext().getResources().getColor(R.color.pink));
                viewHolder.stateIv.setVisibility(View.VISIBLE);
                viewHolder.stateAv.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setFocusable(true);
                viewHolder.nameTv.setFocusableInTouchMode(true);
                viewHolder.nameTv.requestFocus();
                viewHolder.nameTv.requestFocusFromTouch();

                // Only STATE_PLAY runs the animation, and each other listed state stops it. A
                // state not listed leaves the animation as it was.
                switch (state)
                {
                    case QTServiceManager.STATE_NONE:
                    case QTServiceManager.STATE_INVALID:
                    case QTServiceManager.STATE_PREPARE:
                    case QTServiceManager.STATE_PAUSE:
                    case QTServiceManager.STATE_ERROR:
                        viewHolder.stateAv.stopDisplayAnimation();
                        break;
                    case QTServiceManager.STATE_PLAY:
                        viewHolder.stateAv.startDisplayAnimation();
                        break;
                }
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Click Every Single Radio To Listen
                    QTPointConstant.uPoint("Radio", data.getRadioName());
                    QTPointConstant.bPoint("Radio", data.getRadioName());
                    QTRadio cacheRadio = QTApplication.PLAYER_MANAGER.getRadio();
                    // Tapping the radio the player already holds resumes it. Any other radio
                    // starts from page 1 and replaces the player's radio.
                    if (cacheRadio != null && cacheRadio.getRadioId().equals(data.getRadioId()))
                    {
                        QTApplication.PLAYER_MANAGER.play();
                    }
                    else
                    {
                        data.setPageNo(1);
                        QTApplication.PLAYER_MANAGER.setRadio(data);
                    }

                    // Jump To Playing Radio Activity
                    Intent intent = new Intent(getActivity(), QTRadioActivity.class);
                    // The activity receives the tapped radio whether or not it was already loaded.
                    intent.putExtra("intent_radio", data);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return radios.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder
        {
            SimpleDraweeView imgSdv;
            QTAnimView stateAv;
            ImageView stateIv;
            TextView nameTv;

            MyViewHolder(View itemView)
            {
                super(itemView);
                // The holder looks up the four child views once, so binding does not search the
                // layout again.
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.radio_img_sdv);
                stateIv = (ImageView) itemView.findViewById(R.id.radio_play_state_iv);
                stateAv = (QTAnimView) itemView.findViewById(R.id.radio_play_state_av);
                nameTv = (TextView) itemView.findViewById(R.id.radio_name_tv);
            }
        }
    }

}
