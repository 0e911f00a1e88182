/*
 * Loads radios through RadioViewModel and shows them in a two-column grid built in code, with the
 * same play-state highlighting and click handling as the database list. onViewCreated observes the
 * view model's LiveData and attaches the adapter before calling loadRadios; results reach
 * onChanged, which refills the shared mRadios list and notifies the adapter. Clicking a radio that
 * is not flagged favorite also records it in the database radio list through addLatestRadio,
 * before the global player is updated and RadioPlayActivity is opened.
 */
package com.fendevel.qmtt.core.fragment.radio;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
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
import com.fendevel.qmtt.core.model.RadioViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.widget.custom.AnimView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.recycler.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 用于显示网络电台数据的Fragment
 */

public class RadioWebFragment extends BaseFragment implements Observer<ResultData<List<Radio>>> {

    private RecyclerView mDataView;

    /**
     * Shared by reference with MyAdapter, so onChanged refills it in place instead of replacing
     * it.
     */
    private final ArrayList<Radio> mRadios = new ArrayList<>();

    private MyAdapter mAdapter;

    private RadioViewModel mViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content view is a RecyclerView built in code rather than inflated, kept in mDataView
        // for onViewCreated.
        mDataView = createRecyclerView(getActivity());
        return mDataView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewModelProviders scopes the model to this fragment, so the same instance is returned
        // across configuration changes.
        mViewModel = ViewModelProviders.of(this).get(RadioViewModel.class);
        // The fragment is its own Observer, tied to its lifecycle, so onChanged is only called
        // while the fragment is at least started.
        mViewModel.getRadios().observe(this, this);
        mAdapter = new MyAdapter(getActivity(), mRadios);
        mDataView.setAdapter(mAdapter);

        // The load starts only after the observer and adapter are in place, so onChanged always
        // has an adapter to notify.
        mViewModel.loadRadios();
    }

    public RecyclerView createRecyclerView(Context context) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(context);
        decoration.hasHeader(false);
        view.addItemDecoration(decoration);
        return view;
    }

    // Appends the radio to the radios stored in the database unless it is already there
    private void addLatestRadio(Radio sampleRadio) {
        // index stays -1 when no stored radio has the same id.
        int index = -1;
        List<Radio> latestRadios = DbManager.INSTANCE.getRadios();
        for (int i = 0; i < latestRadios.size(); i++) {
            Radio r = latestRadios.get(i);
            if (r.getRadioId().equals(sampleRadio.getRadioId())) {
                index = i;
                break;
            }
        }
        // Worked through: with 10 stored radios and a new one, nothing is removed and the list
        // grows to 11; with 11 stored, the oldest at index 0 is dropped and the new one appended,
        // so the size stays 11. A radio already present is neither moved nor added twice.
        if (latestRadios.size() > 10 && index == -1)
            latestRadios.remove(0);
        if (index == -1)
            latestRadios.add(sampleRadio);
        // The stored radios are deleted and the whole list saved again, even when nothing was
        // added.
        DbManager.INSTANCE.deleteRadios();
        DbManager.INSTANCE.saveRadios(latestRadios);
    }

    @Override
    protected void onMusicError() {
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

    @Override
    public void onChanged(@Nullable ResultData<List<Radio>> listResultData) {
        // Only SUCCESS is handled; any other status leaves the current list and grid as they were.
        switch (listResultData.getNetStatus()) {
            case SUCCESS:
                mRadios.clear();
                mRadios.addAll(listResultData.getData());
                // The first radio of each successful load is flagged favorite, which makes the
                // click handler skip addLatestRadio for it.
                if (mRadios.size() > 0)
                    mRadios.get(0).setFavorite(true);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Binds each Radio to an item_radio cell from the list it was given, which is the fragment's
     * mRadios.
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
            // Holders are recycled, so every bind resets color, focus and the state views before
            // the current-radio check can turn them back on.
            viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
            viewHolder.nameTv.setFocusable(false);
            viewHolder.nameTv.setFocusableInTouchMode(false);
            viewHolder.stateAv.setVisibility(View.GONE);
            viewHolder.stateIv.setVisibility(View.GONE);

            // Only the row whose radio id matches the player's radio is highlighted in pink, shows
            // its state views and takes focus on its name.
            if (null != GlobalVar.PLAYER_MANAGER.getRadio() && GlobalVar.PLAYER_MANAGER.getRadio().getRadioId().equals(data.getRadioId())) {
                int state = GlobalVar.PLAYER_MANAGER.getPlayState();
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                viewHolder.stateIv.setVisibility(View.VISIBLE);
                viewHolder.stateAv.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setFocusable(true);
                viewHolder.nameTv.setFocusableInTouchMode(true);
                viewHolder.nameTv.requestFocus();
                viewHolder.nameTv.requestFocusFromTouch();
                // PLAY starts the animation and the five other listed states stop it; an unlisted
                // state leaves the animation as it was.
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
                    // Radios flagged favorite are not recorded; any other clicked radio is added
                    // to the database list first.
                    if (!data.isFavorite())
                        addLatestRadio(data);
                    Radio cacheRadio = GlobalVar.PLAYER_MANAGER.getRadio();
                    // The radio already loaded is resumed with play(); a different one has its
                    // page number reset to 1 and is handed to the player.
                    if (null != cacheRadio && cacheRadio.getRadioId().equals(data.getRadioId())) {
                        GlobalVar.PLAYER_MANAGER.play();
                    } else {
                        data.setPageNo(1);
                        GlobalVar.PLAYER_MANAGER.setRadio(data);
                    }
                    // The play screen opens either way, with the radio passed under the key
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
