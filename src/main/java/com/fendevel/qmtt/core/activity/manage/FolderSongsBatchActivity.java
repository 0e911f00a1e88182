/*
 * Shows a list of songs taken from one of several sources, chosen by the int extra under KEY, and
 * lets the user tick songs and then delete, download or add the ticked ones to a playlist. getData
 * fills the shared mSongs list for the chosen source. refresh works out the header text, the
 * button dimming and which action buttons are visible. The adapter flips each song's select flag
 * when its row is tapped. Local deletions go through DbManager with this activity as the async
 * listener, which reloads the list afterwards; remote deletions and playlist additions go through
 * view models whose LiveData observers drive a progress dialog and the header status. getData must
 * run before refresh, because refresh reads mFolder and mUserAlbum.
 */
package com.fendevel.qmtt.core.activity.manage;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.SelectUserPlayListsDialog;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.PlayListViewModel;
import com.fendevel.qmtt.core.model.UserAlbumViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.song.RecentlyDisplay;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.downloads.DownloadManager;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_folder_song_batch)
public class FolderSongsBatchActivity extends BaseActivity implements AsyncOperationListener, SelectUserPlayListsDialog.OnItemClickListener {


    /**
     * Name of the intent extra that carries the source selector; the constants below are its
     * accepted values, 0 to 7.
     */
    public static final String KEY = "key";
    public static final int FOLDER_DOWNLOADED = 0;
    public static final int FOLDER_DOWNLOADING = 1;
    public static final int FOLDER_FAV_SONG = 2;
    public static final int FOLDER_RECENTLY = 3;
    public static final int FOLDER_ID = 4;
    public static final int FOLDER_ALBUM = 5;
    public static final int FOLDER_USER_ALBUM = 6;//个人的专辑列表
    public static final int FOLDER_USER_PLAYLIST = 7;

    @ViewInject(R.id.batch_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.batch_head)
    private HeadView mHead;
    @ViewInject(R.id.batch_delete_tv)
    private TextView mDeleteTv;
    @ViewInject(R.id.batch_download_tv)
    private TextView mDownloadTv;
    @ViewInject(R.id.batch_move_tv)
    private TextView mMoveTv;


    /**
     * Source selector read once in onCreate; every switch in the activity branches on it. When the
     * extra is missing it is -1, which matches no case, so the list stays empty and no button is
     * hidden.
     */
    private int _key;

    /**
     * Final list shared by reference with the adapter; getData clears and refills it in place, so
     * the adapter never needs a new list.
     */
    private final List<Song> mSongs = new ArrayList<>();
    /**
     * Set only by the downloaded, favourite, recently, folder-id and user-playlist sources and
     * stays null otherwise, which is why the download and move handlers check it for null.
     */
    private Folder mFolder;

    private MyAdapter mAdapter;
    private SelectUserPlayListsDialog mDialog;
    private ProgressDialog mProgressDialog;

    private PlayListViewModel mPlayListViewModel;
    /**
     * Set only for FOLDER_USER_ALBUM; its owner id is compared with the logged-in user's id to
     * decide whether deleting is allowed.
     */
    private UserAlbum mUserAlbum;
    private UserAlbumViewModel mUserAlbumViewModel;

    /**
     * START creates a fresh progress dialog and keeps it in mProgressDialog, so FINISH can dismiss
     * that same dialog; ERROR and SUCCESS only report the description in the header.
     */
    private Observer<ResultData<Object>> mPlayListAddObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            switch (objectResultData.getNetStatus()) {
                case START:
                    mProgressDialog = new ProgressDialog(FolderSongsBatchActivity.this, "正在添加歌曲，请稍候...");
                    mProgressDialog.show();
                    break;
                case ERROR:
                    mHead.showFail(objectResultData.getDescription());
                    break;
                case SUCCESS:
                    mHead.showSuccess(objectResultData.getDescription());
                    break;
                case FINISH:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Same flow as the add observer, except that SUCCESS removes the ticked songs from the local
     * list through onDeleteSongsSuccess.
     */
    private Observer<ResultData<Object>> mPlayListDelObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            switch (objectResultData.getNetStatus()) {
                case START:
                    mProgressDialog = new ProgressDialog(FolderSongsBatchActivity.this, "正在删除歌曲，请稍候...");
                    mProgressDialog.show();
                    break;
                case ERROR:
                    mHead.showFail(objectResultData.getDescription());
                    break;
                case SUCCESS:
                    onDeleteSongsSuccess();
                    break;
                case FINISH:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Attached to the user album view model's delete flag in onCreate, so it handles album song
     * deletions exactly like the playlist delete observer.
     */
    private Observer<ResultData<Object>> mUserAlbumAddObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            switch (objectResultData.getNetStatus()) {
                case START:
                    mProgressDialog = new ProgressDialog(FolderSongsBatchActivity.this, "正在删除歌曲，请稍候...");
                    mProgressDialog.show();
                    break;
                case ERROR:
                    mHead.showFail(objectResultData.getDescription());
                    break;
                case SUCCESS:
                    onDeleteSongsSuccess();
                    break;
                case FINISH:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any use of mHead or the buttons, because the @ViewInject fields are
        // only filled by this injection.
        x.view().inject(this);
        mHead.setLeftText(getString(R.string.local_batch_head_select_all));
        mHead.setRightText(getString(R.string.complete));
        setHeadAnimCallBack(mHead);
        _key = getIntent().getIntExtra(KEY, -1);

        // Fills mSongs (and mFolder or mUserAlbum) before the adapter is built and before refresh
        // reads those fields.
        getData();
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(mSongs);
        mDataRv.setAdapter(mAdapter);
        refresh();

        // The observers are registered with this activity as lifecycle owner, so LiveData delivers
        // results only while the activity is active.
        mPlayListViewModel = ViewModelProviders.of(this).get(PlayListViewModel.class);
        mPlayListViewModel.getAddPlayListSong().observe(this, mPlayListAddObs);
        mPlayListViewModel.getDelPlayListSong().observe(this, mPlayListDelObs);

        mUserAlbumViewModel = ViewModelProviders.of(this).get(UserAlbumViewModel.class);
        mUserAlbumViewModel.getDelSongFlag().observe(this, mUserAlbumAddObs);
    }

    /**
     * Counts ticked songs in one pass. Example: 3 songs with 2 ticked gives selectAll false,
     * hasSelected true and count 2, so the left label offers select-all and the title shows the
     * count of 2. An empty list leaves selectAll true, so the left label offers deselect-all and
     * the title falls back to the batch-manage string.
     */
    private void refresh() {
        boolean selectAll = true;
        boolean hasSelected = false;
        int count = 0;
        for (Song song : mSongs) {
            if (song.isSelect()) {
                hasSelected = true;
                count++;
            } else {
                selectAll = false;
            }
        }
        mHead.getLeftTextView().setText(selectAll ? getString(R.string.local_batch_head_diselect_all) : getString(R.string.local_batch_head_select_all));
        mHead.setTitleText(count == 0 ? getString(R.string.batch_manage) : "已选择" + count + "首歌");

        // Dimming to 0.2 only changes how the buttons look; their click handlers stay attached.
        mDeleteTv.setAlpha(hasSelected ? 1 : 0.2f);
        mDownloadTv.setAlpha(hasSelected ? 1 : 0.2f);
        mMoveTv.setAlpha(hasSelected ? 1 : 0.2f);

        // This switch only ever sets GONE and never restores VISIBLE, so a button hidden for the
        // source stays hidden on every later refresh. FOLDER_USER_PLAYLIST has no case and keeps
        // the layout's buttons.
        switch (_key) {
            case FOLDER_DOWNLOADED:
                mDownloadTv.setVisibility(View.GONE);
                mMoveTv.setVisibility(View.GONE);
                mDeleteTv.setText(getResources().getString(R.string.delete));
                break;
            case FOLDER_DOWNLOADING:
                mDownloadTv.setVisibility(View.GONE);
                mMoveTv.setVisibility(View.GONE);
                mDeleteTv.setText(getResources().getString(R.string.delete));
                break;
            case FOLDER_FAV_SONG:
                mMoveTv.setVisibility(View.GONE);
                break;
            case FOLDER_RECENTLY:
                mMoveTv.setVisibility(View.GONE);
                break;
            case FOLDER_ID:
                // A system folder, flagged with 1, offers only deletion.
                if (mFolder.isSystemFolder() == 1) {
                    mMoveTv.setVisibility(View.GONE);
                    mDownloadTv.setVisibility(View.GONE);
                    mDeleteTv.setText(getResources().getString(R.string.delete));
                }
                break;
            case FOLDER_ALBUM:
                mDeleteTv.setVisibility(View.GONE);
                break;
            case FOLDER_USER_ALBUM:
                mMoveTv.setVisibility(View.GONE);
                //如果当前登录用户，是该专辑的作者，那么显示删除按钮
                if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().equals(mUserAlbum.getUserId())) {
                    //do nothing
                } else {
                    mDeleteTv.setVisibility(View.GONE);
                }
                break;
        }

        // Removes the download button's left margin when delete is hidden and its right margin
        // when move is hidden, so the remaining buttons line up without gaps.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDownloadTv.getLayoutParams();
        if (mDeleteTv.getVisibility() == View.GONE) params.leftMargin = 0;
        if (mMoveTv.getVisibility() == View.GONE) params.rightMargin = 0;

        // When only download is hidden, move takes over the outer edge and gets a 15 dp right
        // margin, converted to pixels by DensityUtil.
        if (mDeleteTv.getVisibility() == View.VISIBLE && mMoveTv.getVisibility() == View.VISIBLE && mDownloadTv.getVisibility() == View.GONE) {
            params = (LinearLayout.LayoutParams) mMoveTv.getLayoutParams();
            params.rightMargin = DensityUtil.dip2px(15);
        }
    }

    private void getData() {
        // Clearing first lets the delete paths call getData again without duplicating songs.
        mSongs.clear();
        switch (_key) {
            case FOLDER_DOWNLOADED:
                mSongs.addAll(DbManager.INSTANCE.getDownloadedSongs());
                mFolder = new Folder();
                // A local Folder object that is not loaded from the database; it carries only a
                // fixed negative id and a display name.
                mFolder.setId(-101L);
                mFolder.setFolderName(getResources().getString(R.string.downloaded));
                break;
            case FOLDER_DOWNLOADING:
                // Builds the list from the download manager's in-progress entries; mFolder is not
                // assigned here.
                List<DownloadInfo> downloads = DownloadManager.INSTANCE.getDownloadingList();
                for (int i = 0; i < downloads.size(); i++) {
                    DownloadInfo downloadInfo = downloads.get(i);
                    mSongs.add(downloadInfo.convertToSong());
                }
                break;
            case FOLDER_FAV_SONG:
                // The favourites folder is looked up by its fixed name and used directly with no
                // null check.
                mFolder = DbManager.INSTANCE.getFolderByName("收藏");
                mSongs.addAll(DbManager.INSTANCE.getSongsByFolderId(mFolder.getId()));
                break;
            case FOLDER_RECENTLY:
                List<RecentlyDisplay> displays = DbManager.INSTANCE.getRecentDisplays();
                for (RecentlyDisplay display : displays) {
                    mSongs.add(display.convertRecentlyToSong());
                }
                mFolder = new Folder();
                mFolder.setId(-102L);
                mFolder.setFolderName(getResources().getString(R.string.recently_play));
                break;
            case FOLDER_ID:
                // The folder object comes from the intent under "intent_folder", and its songs are
                // then read from the database.
                mFolder = getIntent().getParcelableExtra("intent_folder");
                mSongs.addAll(DbManager.INSTANCE.getSongsByFolderId(mFolder.getId()));
                break;
            case FOLDER_ALBUM:
                // Album songs come only from the intent; a missing "data" extra leaves the list
                // empty.
                List<Song> temp = getIntent().getParcelableArrayListExtra("data");
                if (temp != null) {
                    mSongs.addAll(temp);
                }
                break;
            case FOLDER_USER_ALBUM://userAlbum
                List<Song> temp2 = getIntent().getParcelableArrayListExtra("data");
                mUserAlbum = getIntent().getParcelableExtra("intent_user_album");
                if (temp2 != null)
                    mSongs.addAll(temp2);
                break;
            case FOLDER_USER_PLAYLIST:
                // For a user playlist, the intent supplies both the playlist as a Folder and its
                // songs.
                mFolder = getIntent().getParcelableExtra("intent_user_playlist");
                List<Song> temp3 = getIntent().getParcelableArrayListExtra("data");
                if (temp3 != null)
                    mSongs.addAll(temp3);
                break;
        }
    }


    /**
     * Collects the ticked songs and dispatches them to the removal route of the current source;
     * FOLDER_ALBUM has no case here.
     */
    private void delete() {
        List<Song> selectSongs = new ArrayList<>();
        for (Song song : mSongs) {
            if (song.isSelect()) {
                selectSongs.add(song);
            }
        }
        switch (_key) {
            case FOLDER_DOWNLOADED:
                // Both calls get this activity as listener, so onAsyncOperationCompleted may run
                // once per call, and each successful call schedules its own reload.
                DbManager.INSTANCE.deleteDownloadedSongs(selectSongs, this);
                DbManager.INSTANCE.deleteSystemFolderSongs(selectSongs, this);
                break;
            case FOLDER_DOWNLOADING:
                try {
                    // This removal is synchronous, so the list is reloaded and redrawn right away
                    // instead of through the async listener; a DbException is only logged.
                    DownloadManager.INSTANCE.removeDownloadBySongs(selectSongs);
                    getData();
                    refresh();
                    mAdapter.notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case FOLDER_FAV_SONG:

                // The remote unfavourite request is sent per song, and only when someone is logged
                // in; the null callbacks mean its outcome is ignored here.
                for (Song favSong : selectSongs) {
                    User user = UserViewModel.getLoginUser();
                    if (user != null) {
                        WebService.deleteFavoriteSong(user.getUserId(), favSong.getSongId(), null, null);
                    }
                }

                // Local removal from the favourites folder happens whether or not a user is logged
                // in.
                DbManager.INSTANCE.deleteSongsFromFolder("收藏", selectSongs, this);
                break;
            case FOLDER_RECENTLY:
                DbManager.INSTANCE.deleteRecentDisplays(selectSongs, this);
                break;
            case FOLDER_ID:
                DbManager.INSTANCE.deleteSongsFromFolder(mFolder.getFolderName(), selectSongs, this);
                // For a system folder, the songs are also removed from the downloaded records.
                if (mFolder.isSystemFolder() == 1) {
                    DbManager.INSTANCE.deleteDownloadedSongs(selectSongs, this);
                }
                break;
            case FOLDER_USER_ALBUM:
                // Remote deletions finish through the view model observers rather than through the
                // async listener.
                mUserAlbumViewModel.delSongs(mUserAlbum.getAlbumId(), selectSongs);
                break;
            case FOLDER_USER_PLAYLIST:
                mPlayListViewModel.delPlayListSong(UserViewModel.getLoginUser().getUserId(), mFolder.getFolderId(), selectSongs);
                break;
        }
    }

    /**
     * Picks the direction from the current left label instead of from song state: if the label
     * reads deselect-all, every song is cleared, otherwise every song is ticked, so it relies on
     * refresh having set the label.
     */
    @Event(R.id.batch_select_all_tv)
    private void onAllClick(View view) {
        String content = mHead.getLeftTextView().getText().toString();
        boolean selectAll = !content.equals(getString(R.string.local_batch_head_diselect_all));

        for (Song song : mSongs) {
            song.setSelect(selectAll);
        }
        mAdapter.notifyDataSetChanged();
        refresh();
    }

    @Event(R.id.batch_complete_tv)
    private void onCompleteClick(View view) {
        onBackPressed();
    }

    @Event(R.id.batch_delete_tv)
    private void onDeleteClick(View view) {
        // Repeats the visibility rules from refresh: album lists never delete, and user albums
        // allow deleting only for their owner.
        if (_key == FOLDER_ALBUM) return;

        if (_key == FOLDER_USER_ALBUM) {
            if (UserViewModel.getLoginUser() == null || !UserViewModel.getLoginUser().getUserId().equals(mUserAlbum.getUserId())) {
                return;
            }
        }

        int count = 0;
        for (Song song : mSongs) {
            if (song.isSelect()) {
                count++;
            }
        }

        // The dialog title and message reuse the delete button's current text, so they follow the
        // label that refresh may have replaced; the count is the number of ticked songs and may be
        // zero.
        String content = mDeleteTv.getText().toString();
        final ConfirmDialog dialog = new ConfirmDialog(this, content + "音频", "确认要" + content + count + "首音频吗？", "确定", "取消");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                // The dialog is dismissed before delete() starts.
                dialog.dismiss();
                delete();
            }
        });
        dialog.show();
    }

    @Event(R.id.batch_download_tv)
    private void onDownloadClick(View view) {
        // The login check runs first, so the login prompt is shown even in sources that would
        // return right after.
        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_download))) return;
        //在已下载的文件夹里不能执行下载操作
        if (_key == FOLDER_DOWNLOADED) return;

        // Among system folders, only the one named with the fixed favourites name gets past this
        // check.
        if (mFolder != null && mFolder.isSystemFolder() == 1) {
            //除了收藏ListView，其余系统文件夹不能进行下载操作
            if (!mFolder.getFolderName().equals("收藏"))
                return;
        }

        List<Song> selectSongs = new ArrayList<>();
        for (Song song : mSongs) {
            if (song.isSelect()) {
                selectSongs.add(song);
            }
        }

        MusicUtils.downloadSongs(selectSongs, mHead);
    }

    @Event(R.id.batch_move_tv)
    private void onMoveClick(View view) {
        // These sources have their move button hidden, and the handler refuses them here as well.
        if (_key == FOLDER_RECENTLY || _key == FOLDER_FAV_SONG || _key == FOLDER_DOWNLOADED || _key == FOLDER_DOWNLOADING)
            return;
        //系统文件夹不能进行添加操作
        if (mFolder != null && mFolder.isSystemFolder() == 1) return;

        if (!HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_add))) return;

        mDialog = new SelectUserPlayListsDialog();
        // For a user playlist, the current playlist is passed to the dialog; the chosen folder
        // comes back through onItemClick.
        if (_key == FOLDER_USER_PLAYLIST) {
            mDialog.setCurFolder(mFolder);
        }
        mDialog.setOnItemClickListener(this);
        mDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED closes this screen.
        if (resultCode != RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Iterates over a copy so that removing from mSongs inside the loop does not break the
     * iteration, and posts one delete event per removed song.
     */
    private void onDeleteSongsSuccess() {
        List<Song> temp = new ArrayList<>(mSongs);
        for (Song song : temp) {
            if (song.isSelect()) {
                mSongs.remove(song);
                EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, song));
            }
        }
        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, "操作成功");
        mAdapter.notifyDataSetChanged();
        // Resets the title directly instead of calling refresh, so the left label and button
        // dimming are not recomputed here.
        mHead.setTitleText(getResources().getString(R.string.batch_manage));
    }


    @Override
    public void onItemClick(Folder folder) {
        mDialog.dismiss();
        List<Song> selectSongs = new ArrayList<>();
        for (Song song : mSongs) {
            if (song.isSelect()) {
                selectSongs.add(song);
            }
        }
        // Uses the login user without a null check, relying on the login check in onMoveClick
        // having passed before the dialog was shown.
        mPlayListViewModel.addPlayListSong(UserViewModel.getLoginUser().getUserId(), folder.getFolderId(), selectSongs);
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // Failed operations are ignored; a success schedules a reload 1000 ms later on mDeleteTv's
        // handler, which runs on the UI thread.
        if (operation.isCompletedSucessfully()) {
            mDeleteTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getData();
                    refresh();
                    mAdapter.notifyDataSetChanged();
                    // The event carries a null song, signalling a general change rather than one
                    // specific deletion.
                    EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, null));
                }
            }, 1000);
        }
    }

    /**
     * Holds the same list instance as mSongs, so refilling that list and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<Song> songs;

        public MyAdapter(List<Song> songs) {
            this.songs = songs;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_song, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final Song song = songs.get(position);

            viewHolder.nameTv.setImageText(song.getSongName());
            // The description is the formatted file size, four spaces, then the voice source.
            viewHolder.descTv.setText(FileUtils.formatSize(song.getSongFileSize()) + "    " + song.getVoiceFrom());

            // The downloaded icon is checked against the database on every bind.
            if (DbManager.INSTANCE.isSongDownloaded(song)) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            viewHolder.tagIv.setImageResource(song.isSelect() ? R.drawable.ic_batch_do : R.drawable.ic_batch_undo);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on a row that has no adapter position anymore; otherwise it
                    // flips the song captured at bind, redraws that row and updates the header
                    // through refresh.
                    if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        song.setSelect(!song.isSelect());
                        mAdapter.notifyItemChanged(holder.getAdapterPosition());
                        refresh();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Caches the three row views looked up once in the constructor, so binding does not search
         * the layout again.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {

            private ImageView tagIv;
            private FaceTextView nameTv;
            private TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                tagIv = itemView.findViewById(R.id.batch_song_iv);
                nameTv = itemView.findViewById(R.id.batch_song_name_tv);
                descTv = itemView.findViewById(R.id.batch_song_desc_tv);
            }
        }
    }
}
