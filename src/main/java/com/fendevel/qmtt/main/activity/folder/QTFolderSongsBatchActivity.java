/*
 * Bulk-selection screen for a song list whose source is picked by the int KEY extra: downloaded,
 * downloading, favourites, recently played, a folder by id, or an album list passed in "data".
 * getData() refills mSongs for that source and sets mFolder for the downloaded, favourite, recent
 * and folder cases. refresh() then recomputes the select-all label, the title count and the button
 * alphas from each song's own select flag. Most deletes go to QTDbManager with this activity as
 * the OnDbDataChangeListener, whose onDataSetChange reloads and rebinds; the downloading case
 * reloads directly. A move hands the selected songs to QTFolderSelectToActivity, and any
 * non-cancelled result closes this screen.
 */
package com.fendevel.qmtt.main.activity.folder;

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
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.downloads.QTDownloadManager;
import com.fendevel.qmtt.entity.download.QTDownloadInfo;
import com.fendevel.qmtt.entity.song.QTRecentlyDisplay;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 声音批量管理
 */
@ContentView(R.layout.activity_folder_song_batch)
public class QTFolderSongsBatchActivity extends QTBaseActivity implements QTDbManager.OnDbDataChangeListener {
    /**
     * This is the intent extra name for the source; its values are the int constants below, each
     * matched by a case in getData and onDeleteClick.
     */
    public static final String KEY = "key";
    public static final int FOLDER_DOWNLOADED = 0;
    public static final int FOLDER_DOWNLOADING = 2;
    public static final int FOLDER_FAV_SONG = 3;
    public static final int FOLDER_RECENTLY = 4;
    public static final int FOLDER_ID = 5;
    public static final int FOLDER_ALBUM = 6;

    @ViewInject(R.id.batch_head)
    private QTHeadView mHead;
    @ViewInject(R.id.batch_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.batch_move_tv)
    private TextView mMoveTv;
    @ViewInject(R.id.batch_delete_tv)
    private TextView mDeleteTv;
    @ViewInject(R.id.batch_download_tv)
    private TextView mDownloadTv;

    private MyAdapter mAdapter;
    /**
     * The adapter shares this list object, so getData clears and refills it in place.
     */
    private final List<QTSong> mSongs = new ArrayList<>();
    /**
     * This is -1 when the extra is missing, which matches no case, leaving the list empty.
     */
    private int _key;
    private QTFolder mFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mHead.setLeftText(getString(R.string.local_batch_head_select_all));
        mHead.setRightText(getString(R.string.complete));

        _key = getIntent().getIntExtra(KEY, -1);
        getData();

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(mSongs);
        mDataRv.setAdapter(mAdapter);
    }

    private void refresh() {
        // An empty list leaves isAllSelect true, so the header then shows the deselect-all label;
        // with 3 songs and 2 selected, the label is select-all, the buttons are bright and the
        // title shows a count of 2.
        boolean isAllSelect = true;
        boolean isSelect = false;
        int selectedCount = 0;
        for (QTSong song : mSongs) {
            if (song.isSelect()) {
                isSelect = true;
                selectedCount++;
            } else
                isAllSelect = false;
        }
        mHead.getLeftTextView().setText(isAllSelect ? getString(R.string.local_batch_head_diselect_all) : getString(R.string.local_batch_head_select_all));
        // Only the alpha changes here; each click handler checks its own conditions rather than
        // these dimmed states.
        mDeleteTv.setAlpha(isSelect ? 1f : 0.2f);
        mDownloadTv.setAlpha(isSelect ? 1f : 0.2f);
        // Move is dimmed only when a folder exists; otherwise its alpha keeps whatever the layout
        // gave it.
        if (mFolder != null)
            mMoveTv.setAlpha(isSelect ? 1f : 0.2f);
        // These overrides always dim the buttons whose handlers return early for that source:
        // delete for albums, download for downloaded songs.
        if (_key == FOLDER_ALBUM) {
            mDeleteTv.setAlpha(0.2f);
        }
        if (_key == FOLDER_DOWNLOADED) {
            mDownloadTv.setAlpha(0.2f);
        }
        mHead.setTitleText(selectedCount == 0 ?
            getString(R.string.batch_manage) :
            "已选择" + selectedCount + "首歌");
    }

    private void getData() {
        mSongs.clear();
        switch (_key) {
            // 下载的音频
            case FOLDER_DOWNLOADED:
                mSongs.addAll(QTDbManager.getInstance().getDownloadedSongs());
                mFolder = new QTFolder();
                // Negative ids (-101 here, -102 for recent) give sources with no folder row a
                // QTFolder, so onMoveClick can pass one on.
                mFolder.setId(-101L);
                mFolder.setFolderName(getResources().getString(R.string.downloaded));
                break;
            // 下载中的音频
            case FOLDER_DOWNLOADING:
                // The downloading case builds songs from the download queue and leaves mFolder
                // untouched, so move stays unavailable for it.
                List<QTDownloadInfo> downloads = QTDownloadManager.getInstance().getDownloadingList();
                for (int i = 0; i < downloads.size(); i++) {
                    QTDownloadInfo info = downloads.get(i);
                    mSongs.add(info.convertToSong());
                }
                break;
            // 我的收藏
            case FOLDER_FAV_SONG:
                // Favourites are found by the folder name "收藏", and that folder's id supplies its
                // songs.
                mFolder = QTDbManager.getInstance().getFolderByName("收藏");
                mSongs.addAll(QTDbManager.getInstance().getSongsByFolderId(mFolder.getId()));
                break;
            // 最近播放
            case FOLDER_RECENTLY:
                List<QTRecentlyDisplay> displays = QTDbManager.getInstance().getRecentDisplays();
                for (QTRecentlyDisplay display : displays) {
                    mSongs.add(display.convertRecentlyToSong());
                }
                mFolder = new QTFolder();
                mFolder.setId(-102L);
                mFolder.setFolderName(getResources().getString(R.string.recently_play));
                break;
            // 歌单详情
            case FOLDER_ID:
                mFolder = getIntent().getParcelableExtra("intent_folder");
                mSongs.addAll(QTDbManager.getInstance().getSongsByFolderId(mFolder.getId()));
                break;
            // 专辑详情
            case FOLDER_ALBUM:
                // The album case takes its songs from the "data" extra and sets no folder.
                List<QTSong> temp = getIntent().getParcelableArrayListExtra("data");
                mSongs.addAll(temp);
                break;
        }
    }

    @Event(R.id.batch_all_ll)
    private void onAllClick(View view) {
        String text = mHead.getLeftTextView().getText().toString();
        // The choice is read back from the label refresh() set: if it shows deselect-all, every
        // flag is cleared; otherwise every flag is set.
        boolean isSelect = !text.equals(getString(R.string.local_batch_head_diselect_all));
        for (QTSong song : mSongs) {
            song.setSelect(isSelect);
        }

        mAdapter.notifyDataSetChanged();

        // Rebind first so the tag icons update, then refresh() recomputes the label and title.
        refresh();
    }

    @Event(R.id.tool_head_more_tv)
    private void onCompleteClick(View view) {
        // The complete button reuses the header's more-text id, so tapping it just closes the
        // screen.
        finish();
    }

    @Event(R.id.batch_delete_tv)
    private void onDeleteClick(View view) {
        if (_key == FOLDER_ALBUM)
            return;

        // Only selected songs are collected; an empty selection is still dispatched to the chosen
        // delete.
        List<QTSong> songs = new ArrayList<>();
        for (QTSong song : mSongs) {
            if (song.isSelect())
                songs.add(song);
        }

        switch (_key) {
            // 下载的音频
            case FOLDER_DOWNLOADED:
                // Passing this as the listener means onDataSetChange reloads the list once the
                // delete reports back.
                QTDbManager.getInstance().deleteDownloadedSongs(songs, this);
                break;
            // 下载中的音频
            case FOLDER_DOWNLOADING:
                try {
                    // No listener takes part here, so the reload, refresh and rebind happen
                    // inline; on DbException the trace is printed and the screen is left as it
                    // was.
                    QTDownloadManager.getInstance().removeDownloadBySongs(songs);
                    getData();
                    refresh();
                    mAdapter.notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            // 我的收藏
            case FOLDER_FAV_SONG:
                for (QTSong song : songs) {
                    // Each selected song is also removed from the server favourites when a user is
                    // logged in, with no callback; the local folder delete below runs either way.
                    QTUser user = HelpTools.getUser();
                    if (user != null) {
                        QTHttpUtils.deleteFavoriteSong(user.getUserLongId(), song.getSongId(), null);
                    }
                }
                QTDbManager.getInstance().deleteSongsFromFolder("收藏", songs, this);
                break;
            // 最近播放
            case FOLDER_RECENTLY:
                QTDbManager.getInstance().deleteRecentDisplays(songs, this);
                break;
            // 歌单详情
            case FOLDER_ID:
                QTDbManager.getInstance().deleteSongsFromFolder(mFolder.getFolderName(), songs, this);
                break;
        }
    }

    @Event(R.id.batch_download_tv)
    private void onDownloadClick(View view) {
        // Nothing is queued unless checkIsLogin returns true for this prompt.
        if (!HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_download)))
            return;

        if (_key == FOLDER_DOWNLOADED)
            return;

        int count = 0;
        for (QTSong song : mSongs) {
            if (song.isSelect()) {
                try {
                    // Only songs for which startDownload returns true are counted; for example, 3
                    // selected with one false gives a count of 2.
                    if (QTDownloadManager.getInstance().startDownload(song))
                        count++;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        if (count > 0) {
            // The toast appears only when at least one song was queued, with the count formatted
            // into the message.
            mHead.showHeadStateAnim(R.drawable.ic_head_success,
                R.color.pink,
                String.format(getResources().getString(R.string.wifi_dialog_add_multi_to_download_queue), String.valueOf(count)));
        }
    }

    @Event(R.id.batch_move_tv)
    private void onMoveClick(View view) {
        // Sources without mFolder (downloading, album, unknown key) cannot move songs.
        if (mFolder == null)
            return;

        ArrayList<QTSong> songs = new ArrayList<>();
        for (QTSong song : mSongs) {
            if (song.isSelect())
                songs.add(song);
        }
        Intent intent = new Intent(this, QTFolderSelectToActivity.class);
        intent.putExtra("intent_folder", mFolder);
        intent.putParcelableArrayListExtra("data", songs);
        // Any non-cancelled result, whatever the request code, finishes this screen in
        // onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onDataSetChange() {
        // This is the callback for the delete cases that pass this activity: it reloads the
        // source, recomputes the header and buttons, then rebinds.
        getData();
        refresh();
        mAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<QTSong> songs;

        public MyAdapter(List<QTSong> songs) {
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_song, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTSong song = songs.get(position);

            viewHolder.nameTv.setText(song.getSongName());
            // The description here shows formatted file size plus type, unlike the play time shown
            // on the folder screen.
            String desc = HelpTools.formatSize(song.getSongFileSize()) + "    " + song.getShowTypeStr();
            viewHolder.descTv.setText(desc);
            if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The tag icon mirrors the song's select flag, so every bind restores it on recycled
            // holders.
            viewHolder.tagIv.setImageResource(song.isSelect() ? R.drawable.ic_batch_do : R.drawable.ic_batch_undo);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the QTSong itself; a tap toggles it, rebinds every row,
                    // then refresh() updates the label, title and buttons.
                    song.setSelect(!song.isSelect());
                    mAdapter.notifyDataSetChanged();

                    refresh();
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView tagIv;
            private TextView nameTv;
            private TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);

                tagIv = (ImageView) itemView.findViewById(R.id.batch_song_iv);
                nameTv = (TextView) itemView.findViewById(R.id.batch_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.batch_song_desc_tv);
            }
        }
    }
}
