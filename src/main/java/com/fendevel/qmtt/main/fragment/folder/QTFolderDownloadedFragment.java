/*
 * Shows the locally downloaded songs in a list and lets the user play them, shuffle-play them all,
 * delete one, or open the batch screen. refresh() reloads mSongs from QTDbManager and toggles the
 * empty view. It runs when the view is created, when ACTION_DOWNLOAD_SUCCESS arrives, when the
 * batch screen returns, and after a deletion finishes. MyAdapter reads the same mSongs instance,
 * so each reload only needs a notifyDataSetChanged. The player callbacks inherited from
 * QTBaseFragment just rebind the rows, which recolours whichever song MusicUtils reports as
 * playing.
 */
package com.fendevel.qmtt.main.fragment.folder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.QTBroadcastName;
import com.fendevel.qmtt.main.activity.folder.QTFolderSongsBatchActivity;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_folder_download)
public class QTFolderDownloadedFragment extends QTBaseFragment {

    @ViewInject(R.id.download_play_tv)
    private TextView mPlayTv;
    @ViewInject(R.id.download_manage_tv)
    private TextView mManageTv;
    @ViewInject(R.id.download_empty_layout)
    private View mEmptyView;
    @ViewInject(R.id.download_data_rv)
    private RecyclerView mDataRv;

    private MyAdapter mAdapter;
    /**
     * Final and shared by reference with MyAdapter; refresh() must clear and refill this instance
     * rather than replace it, or the adapter would keep showing the old list.
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();
    /**
     * Tracks the play/pause state of the header button; only onPlayClick flips it.
     */
    private boolean mPlay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields here, so the
        // views exist before onViewCreated touches them.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(getActivity(), mSongs);
        mDataRv.setAdapter(mAdapter);
        // The adapter must be set before refresh(), because refresh() calls
        // mAdapter.notifyDataSetChanged().
        refresh();
        // Registered once per view creation and paired with the unregister in onDestroy.
        registerBroadcast();
    }

    @Event(R.id.download_manage_tv)
    private void onManagerClick(View view) {
        Intent intent = new Intent(getActivity(), QTFolderSongsBatchActivity.class);
        intent.putExtra("key", 0);
        // Request code 0; onActivityResult reloads the list whatever the result code, so changes
        // made on the batch screen show up.
        startActivityForResult(intent, 0);
    }

    @Event(R.id.download_play_tv)
    private void onPlayClick(View view) {
        // With no songs the click does nothing, and mPlay is not flipped.
        if (mSongs.size() == 0) {
            return;
        }

        TextView tv = (TextView) view;
        mPlay = !mPlay;

        if (mPlay) {
            // Shuffles a copy so the displayed order in mSongs is untouched; e.g. [A,B,C] may
            // become [C,A,B], and C is played with that shuffled queue.
            ArrayList<QTSong> songs = new ArrayList<>(mSongs);
            Collections.shuffle(songs);
            MusicUtils.playSong(getActivity(), songs, songs.get(0));
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            mAdapter.notifyDataSetChanged();
        } else {
            // Pausing goes through the application-wide player rather than MusicUtils.
            QTApplication.PLAYER_MANAGER.pause();
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }

    }

    /**
     * Reloads downloaded songs from the database into the shared list, then shows the empty layout
     * only when the list has zero songs.
     */
    private void refresh() {
        mSongs.clear();
        mSongs.addAll(QTDbManager.getInstance().getDownloadedSongs());
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mSongs.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Reloads whenever a download completes, so finished songs appear here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS)) {
                refresh();
            }
        }
    };

    @Override
    protected void onMusicError() {
        // Every player state change rebinds all rows so the pink highlight follows the current
        // song.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onViewCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * Binds QTSong rows and acts as the delete listener, so QTDbManager calls back into
     * onDataSetChange once rows are removed.
     */
    private class MyAdapter extends RecyclerView.Adapter implements QTDbManager.OnDbDataChangeListener {

        private Context context;
        private ArrayList<QTSong> songs;
        private QTToolMenu menu;

        public MyAdapter(Context context, ArrayList<QTSong> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder_song, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTSong song = songs.get(position);

            viewHolder.imgSdv.setImageURI(song.getMiddleImg());
            viewHolder.nameTv.setText(song.getSongName());
            // Size and uploader name separated by two spaces; when the song has no user, only the
            // size is shown.
            viewHolder.descTv.setText(HelpTools.formatSize(song.getSongFileSize()) + "  " + (song.getUser() == null ? "" : song.getUser().getShowName()));
            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);

            // The playing song's name and description turn pink; every other row gets the default
            // colours.
            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_7e8497));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays the tapped song with the whole list, in display order, as the queue;
                    // the rebind updates the highlight.
                    MusicUtils.playSong(context, songs, song);
                    notifyDataSetChanged();
                }
            });

            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the menu in a field so onDataSetChange can dismiss it after the delete
                    // completes.
                    menu = MusicUtils.createNormalSongMoreMenu(holder.itemView.getContext(), mSongs, song, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<QTSong> deleteSongs = new ArrayList<>();
                            deleteSongs.add(song);
                            // Wraps the single song in a list for the batch delete API.
                            QTDbManager.getInstance().deleteDownloadedSongs(deleteSongs, MyAdapter.this);
                        }
                    });
                    menu.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView imgSdv;
            TextView nameTv;
            TextView descTv;
            ImageView moreIv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (TextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = (ImageView) itemView.findViewById(R.id.folder_song_more_iv);
            }
        }

        /**
         * Called after deletion: reloads from the database and closes the last shown menu.
         */
        @Override
        public void onDataSetChange() {
            QTFolderDownloadedFragment.this.refresh();
            menu.dismiss();
        }
    }
}
