/*
 * Shows a list of songs and adds each tapped song to the target folder from the "choose_to" extra.
 * The songs come from the folder in "choose_from", or from all downloaded songs when that extra is
 * absent. A tap first checks the local database: a song already in the folder only triggers the
 * failure banner. Otherwise the song is stored locally, sent to the server through
 * QTPlayListPresenter for a logged-in user, and mIsAdd is set. Close, the back arrow and the
 * system back key all return RESULT_OK if at least one song was added during the visit, and
 * RESULT_CANCELED otherwise. Pull-to-refresh is wired up, but checkCanDoRefresh always returns
 * false, so it never starts.
 */
package com.fendevel.qmtt.core.activity.manage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.presenter.QTPlayListPresenter;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.PlayList;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择歌曲界面，把歌曲加到目标播放列表
 */
@ContentView(R.layout.activity_refresh_view)
public class ChooseSongsActivity extends BaseActivity implements PtrHandler {

    /**
     * State codes passed to setChooseStateLayout to pick the banner's icon, text and colour.
     */
    private static final int CHOOSE_SONG_FAILURE = 0;
    private static final int CHOOSE_SONG_SUCCESS = 1;

    private final List<Song> mSongsDataList = new ArrayList<>();
    private Folder mToFolder;
    private Folder mFromFolder;
    /**
     * True when no "choose_from" extra was given; the list then shows downloaded songs and the
     * title uses the download string.
     */
    private boolean mIsAll;
    /**
     * Set once any song is added in this visit; it decides between RESULT_OK and RESULT_CANCELED
     * on exit.
     */
    private boolean mIsAdd;

    @ViewInject(R.id.refresh_head)
    private HeadView mHead;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mSongsRv;
    @ViewInject(R.id.refresh_empty_ll)
    private LinearLayout mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils injection sets the layout from @ContentView and fills the @ViewInject fields, so
        // it must run before any of those fields are used.
        x.view().inject(this);

        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mRefreshPfl.setPtrHandler(this);
        // Only one fixed list is shown, so loading more on scroll is turned off.
        mRefreshPfl.setAutoLoadMoreEnable(false);
        mSongsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));

        init();
    }

    private void init() {
        // The target folder is needed by every tap and by the success banner text.
        mToFolder = getIntent().getParcelableExtra("choose_to");

        if (getIntent().hasExtra("choose_from")) {
            mFromFolder = getIntent().getParcelableExtra("choose_from");
        } else {
            mIsAll = true;
        }

        if (mIsAll) {
            mHead.setTitleText(getResources().getString(R.string.download));
        } else {
            mHead.setTitleText(mFromFolder.getFolderName());
        }
        mHead.setRightText(getResources().getString(R.string.close));

        if (!mIsAll) {
            // Local database lookups use the folder's getId, while the server call in addSongToWeb
            // uses getFolderId.
            mSongsDataList.addAll(DbManager.INSTANCE.getSongsByFolderId(mFromFolder.getId()));
        } else {
            mSongsDataList.addAll(DbManager.INSTANCE.getDownloadedSongs());
        }

        // Decided once from the initial load; the list is not reloaded while the screen is open.
        if (mSongsDataList.size() > 0) {
            mSongsRv.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            mSongsRv.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        ChooseSongsActivity.MyAdapter adapter = new ChooseSongsActivity.MyAdapter(this, mSongsDataList);
        mSongsRv.setAdapter(adapter);
    }

    private void addSongToWeb(Song song) {
        User user = UserViewModel.getLoginUser();
        if (user != null) {
            // The callback is null, so the server result is not observed; the local database
            // already holds the song by the time this runs.
            new QTPlayListPresenter().addPlayListSong(user.getUserId(), mToFolder.getFolderId(), song, null);
        }
    }

    private void setChooseStateLayout(int state) {
        // For any state other than the two constants these stay 0 and null and are passed through
        // unchanged.
        int stateIconRes = 0;
        String stateText = null;
        int stateColor = 0;
        switch (state) {
            case CHOOSE_SONG_FAILURE:
                // 筛选失败
                stateIconRes = R.drawable.ic_head_failure;
                stateText = getResources().getString(R.string.choose_songs_failure_text);
                stateColor = R.color.head_failure_bg;
                break;
            case CHOOSE_SONG_SUCCESS:
                // 筛选成功
                stateIconRes = R.drawable.ic_head_success;
                // The target folder's name is inserted into the success string's format
                // placeholder.
                stateText = String.format(getResources().getString(R.string.choose_songs_success_text_),
                        mToFolder.getFolderName());
                stateColor = R.color.pink;
                break;
            default:
                break;
        }

        mHead.showHeadStateAnim(stateIconRes, stateColor, stateText);
    }

    /**
     * Close and back-arrow report the same result as the system back key before finishing.
     */
    @Event(R.id.head_right)
    private void onCloseClick(View view) {
        setResult(mIsAdd ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Event(R.id.head_left)
    private void onBackClick(View view) {
        setResult(mIsAdd ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onMusicNone() {

    }

    @Override
    protected void onMusicPlay(Song song) {

    }

    @Override
    protected void onMusicPrepare(Song song) {

    }

    @Override
    protected void onMusicPause(Song song) {

    }

    @Override
    public void onBackPressed() {
        // Matches the close and back-arrow handlers so every exit reports whether anything was
        // added.
        setResult(mIsAdd ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so the pull gesture never starts a refresh and onRefreshBegin is never
        // reached through it.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Song> songs;

        public MyAdapter(Context context, List<Song> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChooseSongsActivity.MyAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R
                    .layout.item_folder_song, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChooseSongsActivity.MyAdapter.MyViewHolder viewHolder = (ChooseSongsActivity.MyAdapter.MyViewHolder) holder;
            final Song song = songs.get(position);

            viewHolder.imgSdv.setImageURI(song.getMiddleImg());
            viewHolder.nameTv.setText(song.getSongName());
            viewHolder.descTv.setText(DateUtils.formatTime(song.getSongTime()) + " " + song.getSongTypeName());
            // The left drawable marks downloaded songs. The else branch clears it because recycled
            // holders may still carry it from another song.
            if (DbManager.INSTANCE.isSongDownloaded(song)) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayList p = new PlayList();
                    p.setTypeId(mToFolder.getId());
                    p.setSongId(song.getSongId());
                    // Duplicates are detected by local folder id plus song id. A second tap on the
                    // same song therefore finds it present and shows the failure banner without
                    // adding it again.
                    if (DbManager.INSTANCE.isSongExistInFolder(mToFolder.getId(), song.getSongId())) {
                        // 已经存在
                        setChooseStateLayout(CHOOSE_SONG_FAILURE);
                    } else {
                        // The success banner is shown before the database write. The song is then
                        // sent to the server, and mIsAdd is set last.
                        setChooseStateLayout(CHOOSE_SONG_SUCCESS);
                        DbManager.INSTANCE.addSongInFolder(mToFolder.getId(), song);
                        addSongToWeb(song);
                        mIsAdd = true;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            TextView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (TextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }
}
