/*
 * Shows the recently played history stored in the database, with shuffle-play, batch management
 * and a per-row menu for removing entries. mData is loaded from DbManager and is the same list
 * object the adapter reads, so every reload clears and refills it in place before notifying. Rows
 * are turned into Song objects in list order whenever playback or the menu needs a queue, so an
 * adapter position is also an index into that queue. Each player callback rebinds all rows so the
 * pink highlight follows the playing track, and the empty view appears whenever the list is empty.
 */
package com.fendevel.qmtt.core.activity.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.RecentlyDisplay;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_recently)
public class FolderRecentDisplayActivity extends BaseActivity {
    @ViewInject(R.id.recently_head)
    private HeadView mHead;
    @ViewInject(R.id.recently_empty_ll)
    private View mEmptyView;
    @ViewInject(R.id.recently_rv)
    private RecyclerView mDataRv;

    /**
     * Shared with the adapter by reference; it must only be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private final List<RecentlyDisplay> mData = new ArrayList<>();

    private MyAdapter mAdapter;

    /**
     * Local toggle for the play button, flipped on each click; it is not read back from the
     * player.
     */
    private boolean mPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        setHeadAnimCallBack(mHead);

        // Loads before the adapter is created so the first layout and the empty-view check below
        // already see the stored rows.
        getDataFromDb();

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mData);
        mDataRv.setAdapter(mAdapter);

        mEmptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.recently_play_ll)
    private void onPlayClick(View view) {
        // With no rows there is nothing to queue, so the toggle and the icon stay unchanged.
        if (mData.size() == 0) {
            return;
        }

        TextView tv = (TextView) view;
        mPlay = !mPlay;
        if (mPlay) {
            // Shuffles a fresh list of converted songs and leaves mData in history order; playback
            // starts at index 0 of the shuffled queue.
            ArrayList<Song> songs = convertToSongs();
            Collections.shuffle(songs);
            MusicUtils.playSongs(this, songs, 0);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            mAdapter.notifyDataSetChanged();
        } else {
            // Pausing goes straight to the shared player manager and leaves the queue as it is.
            GlobalVar.PLAYER_MANAGER.pause();
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    @Event(R.id.recently_manage_ll)
    private void onManageClick(View view) {
        Intent intent = new Intent(this, FolderSongsBatchActivity.class);
        // Tells the batch screen to work on the recent history; on return, onActivityResult
        // reloads the list.
        intent.putExtra("key", FolderSongsBatchActivity.FOLDER_RECENTLY);
        startActivityForResult(intent, 0);
    }

    private ArrayList<Song> convertToSongs() {
        ArrayList<Song> songs = new ArrayList<>();
        for (RecentlyDisplay display : mData) {
            // Keeps mData order, so index i of the result is row i of the list.
            songs.add(display.convertRecentlyToSong());
        }
        return songs;
    }

    private void getDataFromDb() {
        // Clearing first keeps a reload from appending duplicates of rows already shown.
        mData.clear();
        mData.addAll(DbManager.INSTANCE.getRecentDisplays());
    }

    private void refresh() {
        getDataFromDb();
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Reloads for every request code, since the batch screen may have removed history rows.
        refresh();
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        // Each music callback rebinds every row so the playing highlight is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicNone();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each history entry to a song row; it holds the activity's own list, so removals made
     * through mData show up here.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<RecentlyDisplay> displays;
        private ToolMenu menu;

        public MyAdapter(Context c, List<RecentlyDisplay> displays) {
            this.context = c;
            this.displays = displays;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private NetImageView imgSdv;
            private FaceTextView nameTv;
            private TextView descTv;
            private ImageView moreIv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (FaceTextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = (ImageView) itemView.findViewById(R.id.folder_song_more_iv);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_song_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final RecentlyDisplay display = displays.get(position);
            // An empty or null image string falls back to the local placeholder instead of loading
            // a URI.
            if (TextUtils.isEmpty(display.getSongImg())) {
                viewHolder.imgSdv.setImageResource(R.drawable.ic_nc_image);
            } else {
                viewHolder.imgSdv.setImageURI(display.getSongImg());
            }
            viewHolder.nameTv.setImageText(display.getSongName());
            // The description is the formatted time, two spaces, then the singer; a null singer
            // leaves only the time and the spaces.
            viewHolder.descTv.setText(display.getFormatTime() + "  " + (display.getSinger() == null ? "" : display.getSinger()));

            // Matches on the song's real id, so the row of the playing track turns pink and every
            // other row uses the default colours.
            if (MusicUtils.isPlay(display.getSongRealId())) {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }

            // Adds the downloaded icon at the start of the description only when the database
            // reports the song as downloaded; otherwise the icon is cleared, because recycled rows
            // may still carry it.
            if (DbManager.INSTANCE.isSongDownloaded(display)) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 when the row has been removed or the data
                    // changed after binding; the live position is used instead of the bound one so
                    // a click after a removal picks the right entry.
                    if (viewHolder.getAdapterPosition() != -1) {
                        // Plays the whole history in its shown order from the clicked row, then
                        // rebinds so the highlight moves.
                        MusicUtils.playSongs(context, convertToSongs(), viewHolder.getAdapterPosition());
                        notifyDataSetChanged();
                        return;
                    }
                }
            });

            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.getAdapterPosition() != -1) {
                        // The menu gets the full converted queue plus the row index; the listener
                        // supplied here handles its remove action.
                        menu = MusicUtils.createNormalSongMoreMenu(context, convertToSongs(), viewHolder.getAdapterPosition(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // remove this entry from the recent history
                                DbManager.INSTANCE.deleteRecentDisplay(display.convertRecentlyToSong());
                                // Removes by the captured entry object rather than by position, so
                                // an index shift after binding does not remove the wrong row.
                                mData.remove(display);
                                notifyDataSetChanged();
                                mEmptyView.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
                                // menu is the field assigned just before show(), so it refers to
                                // the menu this action came from.
                                menu.dismiss();
                            }
                        });
                        menu.show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return displays.size();
        }
    }
}
