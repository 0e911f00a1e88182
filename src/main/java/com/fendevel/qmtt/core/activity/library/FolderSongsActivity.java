/*
 * Lists the songs of one user folder, received as a Parcelable under "intent_folder", with
 * shuffle-play, batch management and a per-row menu whose action deletes the downloaded song after
 * confirmation. refresh reloads mSongs from the database by folder id, and the adapter reads that
 * same list. The row menu records its song in menuSong, its action opens a confirm dialog, the
 * dialog starts an async delete with the adapter as listener, and success reloads the list and
 * posts a delete SongEvent. Player callbacks rebind all rows so the playing song stays
 * highlighted.
 */
package com.fendevel.qmtt.core.activity.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_folder_songs)
public class FolderSongsActivity extends BaseActivity {
    @ViewInject(R.id.folder_songs_head)
    private HeadView mHead;
    @ViewInject(R.id.folder_songs_empty_ll)
    private View mEmptyView;
    @ViewInject(R.id.folder_songs_rv)
    private RecyclerView mDataRv;

    /**
     * Shared with the adapter by reference and also passed to the song menu; refresh clears and
     * refills it rather than replacing it.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();

    private MyAdapter mAdapter;
    private Folder mFolder;
    /**
     * Local toggle for the play button, flipped on each click; it is not read back from the
     * player.
     */
    private boolean mPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // The folder must be supplied in the intent; its id drives every reload and its name sets
        // the header title.
        mFolder = getIntent().getParcelableExtra("intent_folder");
        mHead.setTitleText(mFolder.getFolderName());
        setHeadAnimCallBack(mHead);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mSongs);
        mDataRv.setAdapter(mAdapter);

        // Runs only after the adapter exists, because refresh notifies it.
        refresh();
    }

    private void refresh() {
        mSongs.clear();
        mSongs.addAll(DbManager.INSTANCE.getSongsByFolderId(mFolder.getId()));
        mAdapter.notifyDataSetChanged();
        // The empty view appears exactly when the folder has no songs.
        mEmptyView.setVisibility(mSongs.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.folder_songs_play_ll)
    private void onPlayClick(View view) {
        // With no songs there is nothing to queue, so the toggle and the icon stay unchanged.
        if (mSongs.size() == 0) {
            return;
        }

        TextView tv = (TextView) view;
        mPlay = !mPlay;
        if (mPlay) {
            // Copies before shuffling so the shown list and its adapter positions keep database
            // order.
            ArrayList<Song> songs = new ArrayList<>(mSongs);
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

    @Event(R.id.folder_songs_manage_ll)
    private void onManageClick(View view) {
        Intent intent = new Intent(this, FolderSongsBatchActivity.class);
        // Marks the batch screen as working on one folder and sends the folder along; request code
        // 0 makes onActivityResult reload on return.
        intent.putExtra("key", FolderSongsBatchActivity.FOLDER_ID);
        intent.putExtra("intent_folder", mFolder);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request 0 is the batch screen and always reloads, whatever the result code. Request 1
        // carries an edited folder in the result data, which is used only when the result is not
        // cancelled and updates the title.
        if (requestCode == 0) {
            refresh();
        } else if (requestCode == 1) {
            if (resultCode != RESULT_CANCELED) {
                mFolder = data.getParcelableExtra("intent_folder");
                mHead.setTitleText(mFolder.getFolderName());
            }
        }
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicError();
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
     * Acts as both the menu's action listener and the async delete listener, so the open menu and
     * its song are kept in fields between the two steps.
     */
    private class MyAdapter extends RecyclerView.Adapter implements AsyncOperationListener, View.OnClickListener {

        private Context context;
        private ArrayList<Song> songs;
        private ToolConfMenu menu;

        /**
         * Set each time a row's menu opens; the confirm and completion steps both read it, so it
         * names the song the latest menu was shown for.
         */
        private Song menuSong;

        public MyAdapter(Context c, ArrayList<Song> songs) {
            this.context = c;
            this.songs = songs;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            FaceTextView nameTv;
            TextView descTv;
            ImageView moreIv;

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
            final Song song = songs.get(position);
            viewHolder.imgSdv.setImageURI(song.getSongImg());
            viewHolder.nameTv.setText(song.getSongName());
            // The description is the formatted file size, two spaces, then the voice category.
            viewHolder.descTv.setText(FileUtils.formatSize(song.getSongFileSize()) + "  " + song.getVoiceCategory());

            // Highlights by song id; the music callbacks rebind all rows so the highlight follows
            // the player.
            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }

            if (DbManager.INSTANCE.isSongDownloaded(song)) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 means the row no longer has a valid position; the live position is used
                    // so the index into songs matches what is shown.
                    if (viewHolder.getAdapterPosition() != -1) {
                        // Queues the folder in shown order, starting at the clicked row.
                        MusicUtils.playSongs(context, songs, viewHolder.getAdapterPosition());
                        notifyDataSetChanged();
                        return;
                    }
                }
            });

            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.getAdapterPosition() != -1) {
                        menuSong = song;
                        // Passes this adapter as the menu's click listener, so the menu's action
                        // lands in onClick below.
                        menu = MusicUtils.createSongMenuWithoutDownload(context, mSongs, viewHolder.getAdapterPosition(), MyAdapter.this);
                        menu.show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public void onClick(View view) {
            // The menu closes before the confirmation appears; only the song stored in menuSong is
            // affected.
            menu.dismiss();
            Context context = view.getContext();
            final ConfirmDialog dialog = new ConfirmDialog(context, "删除", "是否删除音频", "删除", "取消");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    List<Song> deleteSongs = new ArrayList<>();
                    deleteSongs.add(menuSong);
                    // The delete runs asynchronously and reports to onAsyncOperationCompleted; the
                    // dialog closes at once without waiting for it.
                    DbManager.INSTANCE.deleteDownloadedSongs(deleteSongs, MyAdapter.this);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            // A failed operation leaves the list and the menu as they are; on success the list is
            // reloaded from the database before other screens hear of the deletion.
            if (operation.isCompletedSucessfully()) {
                refresh();
                menu.dismiss();
                if (menuSong != null) {
                    // Broadcasts the deleted song on the default EventBus so other screens can
                    // drop it.
                    EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, menuSong));
                }
            }
        }
    }
}
