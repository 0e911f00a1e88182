/*
 * Shows the songs of one playlist folder, which arrives as the required "intent_folder" extra, and
 * lets the user play, manage, add to or rename it. The outer activity and its inner MyAdapter
 * share one list object, mSongs. refresh() rebuilds that list in place from QTDbManager and
 * toggles the empty view. It runs at creation, whenever a child started with request code 0
 * returns, and after a single-song delete reports back through the adapter's database-change
 * callback. The base activity's playback callbacks start or stop the header animation and rebind
 * every row, so the row of the playing song turns pink.
 */
package com.fendevel.qmtt.main.activity.folder;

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

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.help.HelpTools;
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

/**
 * 歌单详情
 */
@ContentView(R.layout.activity_folder_songs)
public class QTFolderSongsActivity extends QTBaseActivity implements PtrHandler {
    /**
     * The injected fields stay null until x.view().inject(this) runs in onCreate, so nothing may
     * touch them before that call.
     */
    @ViewInject(R.id.folder_songs_head)
    private QTHeadView mHead;
    @ViewInject(R.id.folder_songs_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.folder_songs_refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.folder_songs_empty_ll)
    private View mEmptyView;

    private MyAdapter mAdapter;
    /**
     * The adapter holds this same list object, so it must only be cleared and refilled, never
     * replaced, or the adapter would keep showing stale rows.
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();
    private QTFolder mFolder;
    /**
     * This is the play-all toggle; only onPlayClick flips it, so player events from elsewhere do
     * not change it.
     */
    private boolean mPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first because every following line dereferences an injected view.
        x.view().inject(this);

        // The extra must be present: its folder name is read on the next line, and its id is used
        // by refresh().
        mFolder = getIntent().getParcelableExtra("intent_folder");
        mHead.setTitleText(mFolder.getFolderName());
        mHead.getRightTextView().setText(getString(R.string.more));
        mHead.getRightTextView().setVisibility(View.VISIBLE);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mSongs);
        mDataRv.setAdapter(mAdapter);

        mRefreshPfl.setPtrHandler(this);
        // Only the pull handler is attached and load-more is off, since the whole folder is loaded
        // at once.
        mRefreshPfl.setLoadMoreEnable(false);

        // 判断唱片机动画
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }

        refresh();
    }

    private void refresh() {
        mSongs.clear();
        mSongs.addAll(QTDbManager.getInstance().getSongsByFolderId(mFolder.getId()));
        mAdapter.notifyDataSetChanged();
        // The empty view is shown only when the folder has zero songs.
        mEmptyView.setVisibility(mSongs.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.folder_songs_play_tv)
    private void onPlayClick(View view) {
        // An empty list returns before mPlay flips, which also guarantees songs.get(0) below has
        // an element.
        if (mSongs.size() == 0)
            return;

        TextView tv = (TextView) view;
        mPlay = !mPlay;
        if (mPlay) {
            // 随机播放
            ArrayList<QTSong> songs = new ArrayList<>(mSongs);
            Collections.shuffle(songs);
            MusicUtils.playSong(this, songs, songs.get(0));

            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            // The rows are rebound so the newly started song gets its pink highlight.
            mAdapter.notifyDataSetChanged();
        } else {
            QTApplication.PLAYER_MANAGER.pause();
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    @Event(R.id.folder_songs_manage_tv)
    private void onManageClick(View view) {
        Intent intent = new Intent(this, QTFolderSongsBatchActivity.class);
        // This makes the batch screen load its songs by this folder's id, through its FOLDER_ID
        // branch.
        intent.putExtra(QTFolderSongsBatchActivity.KEY, QTFolderSongsBatchActivity.FOLDER_ID);
        intent.putExtra("intent_folder", mFolder);
        // Request code 0 makes onActivityResult reload the list whatever result code comes back.
        startActivityForResult(intent, 0);
    }

    @Event(R.id.folder_songs_add_tv)
    private void onAddClick(View view) {
        Intent intent = new Intent(this, QTFolderSelectFromActivity.class);
        intent.putExtra("intent_folder", mFolder);
        startActivityForResult(intent, 0);
    }

    @Event(R.id.tool_head_more_tv)
    private void onHeadMoreClick(View view) {
        final QTToolMenu menu = new QTToolMenu(this);
        // For a system folder (isSystemFolder() == 1) the rename icon is shown disabled, and its
        // click handler below does nothing, leaving the menu open.
        menu.setFirstLabel(mFolder.isSystemFolder() == 1 ? R.drawable.ic_menu_rename_disable : R.drawable.ic_menu_rename,
            getResources().getString(R.string.playlist_details_menu_fisrt));
        menu.setSecondLabel(R.drawable.ic_menu_add, getResources().getString(R.string.playlist_details_menu_second));
        menu.show();

        // 重命名
        menu.setOnFirstItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFolder.isSystemFolder() != 1) {
                    menu.dismiss();
                    Intent intent = new Intent(QTFolderSongsActivity.this, QTFolderCreateActivity.class);
                    intent.putExtra("intent_folder", mFolder);
                    // Request code 1 marks a rename, so the result handler replaces mFolder and
                    // the title instead of reloading songs.
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 添加音频
        menu.setOnSecondItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                final Intent intent = new Intent(QTFolderSongsActivity.this, QTFolderSelectFromActivity.class);
                intent.putExtra("intent_folder", mFolder);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the UMShareAPI instance before this screen's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Code 0 reloads even on cancel, since the batch or add screens may have changed folder
        // membership before returning.
        if (requestCode == 0) {
            refresh();
        } else if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            mFolder = data.getParcelableExtra("intent_folder");
            mHead.setTitleText(mFolder.getFolderName());
        }
    }

    @Override
    protected void onMusicError() {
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
        // Of the five playback callbacks, only play starts the animation; error, none, pause and
        // prepare all stop it.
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
        // Returning false means the pull gesture never starts, which is why onRefreshBegin has no
        // body.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Binds folder rows, and also serves as the listener for a delete started from a row's more
     * menu.
     */
    private class MyAdapter extends RecyclerView.Adapter implements QTDbManager.OnDbDataChangeListener {
        private Context context;
        private ArrayList<QTSong> songs;
        /**
         * This holds the last more menu opened; onDataSetChange dismisses it, so a delete callback
         * relies on that earlier assignment.
         */
        private QTToolMenu menu;

        public MyAdapter(Context context, ArrayList<QTSong> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_song, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTSong song = songs.get(position);

            viewHolder.imgSdv.setImageURI(song.getMiddleImg());
            viewHolder.nameTv.setText(song.getSongName());

            // The description is the formatted play time, four spaces, then the type string, for
            // example "03:20    " followed by getShowTypeStr().
            String desc = HelpTools.formatPlayTime(song.getSongTime()) + "    " + song.getShowTypeStr();
            viewHolder.descTv.setText(desc);
            // The pink colours mark the song whose id MusicUtils reports as playing; every other
            // row gets the two dark colours back, because recycled holders keep old colours
            // otherwise.
            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }
            if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap queues the whole folder in display order, starting at the tapped song.
                    MusicUtils.playSong(context, songs, song);
                    notifyDataSetChanged();
                }
            });

            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete action removes only this one song from the folder, looked up by
                    // mFolder's name, and reports completion to this adapter.
                    menu = MusicUtils.createNormalSongMoreMenu(context, mSongs, song, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<QTSong> deleteSongs = new ArrayList<>();
                            deleteSongs.add(song);
                            QTDbManager.getInstance().deleteSongsFromFolder(mFolder.getFolderName(), deleteSongs, MyAdapter.this);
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

        @Override
        public void onDataSetChange() {
            // This reloads the folder's songs and then closes the menu that started the delete.
            refresh();
            menu.dismiss();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView imgSdv;
            QTFaceView nameTv;
            TextView descTv;
            ImageView moreIv;

            public MyViewHolder(View itemView) {
                super(itemView);

                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (QTFaceView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = (ImageView) itemView.findViewById(R.id.folder_song_more_iv);
            }
        }
    }
}
