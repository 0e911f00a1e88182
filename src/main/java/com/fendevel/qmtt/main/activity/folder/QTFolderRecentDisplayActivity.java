/*
 * Shows the recently played songs stored in the local database as a vertical list, and lets the
 * user play them all shuffled, play one row, delete a row from the history, or open a
 * batch-management screen. getDataFromDb fills mData, and MyAdapter holds that same list by
 * reference, so refresh() and the player hooks only need to reload or re-notify. The base
 * activity's onMusic* hooks start or stop the header animation and rebind rows, so the playing
 * song's highlight follows the player. The pull-to-refresh frame is wired up, but
 * checkCanDoRefresh always returns false, so it never refreshes.
 */
package com.fendevel.qmtt.main.activity.folder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTRecentlyDisplay;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_recently)
public class QTFolderRecentDisplayActivity extends QTBaseActivity implements PtrHandler {
    @ViewInject(R.id.recently_head)
    private QTHeadView mHead;

    @ViewInject(R.id.recently_refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.recently_empty_ll)
    private View mEmptyView;

    @ViewInject(R.id.recently_rv)
    private RecyclerView mDataRv;

    /**
     * Holds only the toggle state of the play-all button. It starts false, so the first click
     * plays.
     */
    private boolean mPlay;

    /**
     * The same list instance is handed to MyAdapter, so getDataFromDb refills it in place;
     * assigning a new list here would leave the adapter bound to the old one.
     */
    private final List<QTRecentlyDisplay> mData;
    private MyAdapter mAdapter;

    public QTFolderRecentDisplayActivity() {
        this.mData = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field is used, because those fields stay null
        // until this call.
        x.view().inject(this);

        // Rows are loaded before the adapter is built, so the first layout already has data and
        // the empty-view check at the end sees the real count.
        getDataFromDb();

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mData);
        mDataRv.setAdapter(mAdapter);

        mRefreshPfl.setPtrHandler(this);
        // Load-more is switched off because the whole history comes from a single database query.
        mRefreshPfl.setLoadMoreEnable(false);

        // Sets the header animation from the current player state, so the header matches playback
        // before any player hook has run.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }

        // The placeholder is visible only when the database returned no rows. refresh() repeats
        // this check after every reload.
        mEmptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void getDataFromDb() {
        // Clearing first keeps a reload from appending a second copy of every entry.
        mData.clear();
        mData.addAll(QTDbManager.getInstance().getRecentDisplays());
    }

    @Event(value = R.id.all_play_layout)
    private void onPlayClick(View v) {
        // Without this guard, an empty history would make songs.get(0) below throw
        // IndexOutOfBoundsException.
        if (mData.size() == 0) {
            return;
        }

        TextView tvPlay = (TextView) v;
        // Each click flips the flag. The first click shuffles and plays, the second pauses through
        // the shared player manager, and the third plays a fresh shuffle.
        mPlay = !mPlay;
        if (mPlay) {
            ArrayList<QTSong> songs = convertToSongs();
            // The shuffle acts on a new list from convertToSongs, so mData and the on-screen order
            // are unchanged. The song that lands at index 0 becomes the starting song.
            Collections.shuffle(songs);
            MusicUtils.playSong(this, songs, songs.get(0));
            tvPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            // Rebinds the rows so the song that is now playing gets the pink highlight.
            mAdapter.notifyDataSetChanged();
        } else {
            QTApplication.PLAYER_MANAGER.pause();
            tvPlay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    @Event(value = R.id.all_manage_layout)
    private void onManageClick(View v) {
        Intent intent = new Intent(this, QTFolderSongsBatchActivity.class);
        // When the batch screen returns, onActivityResult reloads the list whatever the result
        // code is.
        intent.putExtra("key", 4);
        startActivityForResult(intent, 0);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<QTRecentlyDisplay> displays;
        /**
         * Kept in a field so the delete callback, which is created before the menu object exists,
         * can dismiss it afterwards.
         */
        private QTToolMenu menu;

        public MyAdapter(Context context, List<QTRecentlyDisplay> data) {
            this.context = context;
            this.displays = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_song, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder vh = (MyViewHolder) holder;

            final QTRecentlyDisplay display = displays.get(position);
            if (TextUtils.isEmpty(display.getSongImg())) {
                // Rows without an image URL show a fixed resource URI instead.
                vh.imgSdv.setImageURI(Uri.parse("res:///2130838000"));
            } else {
                vh.imgSdv.setImageURI(display.getSongImg());
            }

            vh.nameTv.setImageText(display.getSongName());
            // Builds the line as the formatted time, two spaces, then the singer. A null singer
            // becomes an empty string, so the text "null" is never shown.
            vh.descTv.setText(display.getFormatTime() + "  " + (display.getSongSinger() == null ? "" : display.getSongSinger()));

            // A row is highlighted in pink only when MusicUtils reports its real song id as
            // playing. Every other row gets the default colours back, which matters because views
            // are recycled.
            if (MusicUtils.isPlay(display.getSongRealId())) {
                vh.nameTv.setTextColor(getResources().getColor(R.color.pink));
                vh.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                vh.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                vh.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }

            // The downloaded icon is looked up in the database on every bind and cleared
            // otherwise, so a recycled view never keeps a stale icon.
            if (QTDbManager.getInstance().isSongDownloaded(display.getSongRealId())) {
                vh.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                vh.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole history goes in as the queue and this row as the start, so
                    // playback continues through the list. The rebind then moves the highlight.
                    MusicUtils.playSong(context, convertToSongs(), display.convertRecentlyToSong());
                    notifyDataSetChanged();
                }
            });

            vh.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu = MusicUtils.createNormalSongMoreMenu(context, convertToSongs(), display.convertRecentlyToSong(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes the entry from the history table and calls refresh(), so
                            // mData and the adapter positions match the database again before the
                            // menu closes.
                            QTDbManager.getInstance().deleteRecentDisplay(display.convertRecentlyToSong());
                            refresh();
                            menu.dismiss();
                        }
                    });
                    menu.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows every clear and refill.
            return displays.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView imgSdv;
            private QTFaceView nameTv;
            private TextView descTv;
            private ImageView moreIv;

            public MyViewHolder(View itemView) {
                super(itemView);

                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (QTFaceView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = (ImageView) itemView.findViewById(R.id.folder_song_more_iv);
            }
        }
    }

    /**
     * 将最近显示转为歌曲
     *
     * @return ArrayList歌曲
     */
    private ArrayList<QTSong> convertToSongs() {
        // Returns a new list, one song per history entry in mData order. An empty history gives an
        // empty list.
        ArrayList<QTSong> data = new ArrayList<>();
        for (QTRecentlyDisplay d : mData) {
            data.add(d.convertRecentlyToSong());
        }
        return data;
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Reloads the data, rebinds the rows and updates the empty placeholder. It runs after a
        // row delete and after returning from another activity.
        getDataFromDb();
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share SDK, which receives the results of its own
        // flows through this method.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // Reloads for any result code, since the batch screen may have changed the history.
        refresh();
    }

    @Override
    protected void onMusicError() {
        // Each player hook sets the header animation and rebinds the rows, so the pink highlight
        // follows the current song.
        mHead.stopDisplayAnimation();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        mHead.stopDisplayAnimation();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mHead.stopDisplayAnimation();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        // Only the play event starts the animation; prepare, pause, none and error stop it.
        mHead.startDisplayAnimation();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means the pull gesture never starts a refresh, so onRefreshBegin is
        // never asked to do any work.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Do nothing, only use to check whether can refresh
    }
}
