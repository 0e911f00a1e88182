/*
 * Lists songs that can be copied into a target folder taken from the "choose_to" extra. The songs
 * come from the "choose_from" folder when that extra is present, and from all downloaded songs
 * otherwise. Tapping a song checks the local database: if the song is already in the target
 * folder, a failure banner appears; otherwise the song is added locally and, for a logged-in user,
 * on the server, and a success banner appears. Each exit (the head back icon, the close text, or
 * the system back key) returns RESULT_OK if at least one song was added and RESULT_CANCELED
 * otherwise. The pull-to-refresh layout only hosts the list, since refreshing is switched off.
 */
package com.fendevel.qmtt.main.activity.manage;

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
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTPlayList;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  选择歌曲
 */
@ContentView(R.layout.activity_refresh_view)
public class QTChooseSongsActivity extends QTBaseActivity implements PtrHandler {
    /**
     * Flag values for setChooseStateLayout, which picks the banner icon, colour and text from
     * them.
     */
    private static final int CHOOSE_SONG_FAILURE = 0; // 选择歌曲失败
    private static final int CHOOSE_SONG_SUCCESS = 1; // 选择歌曲成功

    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mSongsRv;
    @ViewInject(R.id.refresh_empty_ll)
    private LinearLayout mEmptyView;

    /**
     * The folder's local id (getId) keys the database calls, while its getFolderId value is what
     * the server call receives.
     */
    private QTFolder mToFolder;
    private QTFolder mFromFolder;

    private final List<QTSong> mSongsDataList = new ArrayList<>();
    /**
     * Set on the first successful add and never cleared, so a single add makes every exit path
     * report RESULT_OK.
     */
    private boolean mIsAdd;
    /**
     * True when no "choose_from" extra is given, which switches the list to downloaded songs and
     * the title to the download text.
     */
    private boolean mIsAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields stay null and the @Event handlers stay unbound until this
        // injection runs, so it must come before any use of mHead, mRefreshPfl or mSongsRv.
        x.view().inject(this);

        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);

        mRefreshPfl.setPtrHandler(this);
        // Load-more is disabled as well, since the whole list is loaded at once.
        mRefreshPfl.setAutoLoadMoreEnable(false);

        mSongsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        init();
    }

    private void init() {
        mToFolder = getIntent().getParcelableExtra("choose_to");
        if (getIntent().hasExtra("choose_from")) {
            mFromFolder = getIntent().getParcelableExtra("choose_from");
        } else {
            mIsAll = true;
        }

        if (mIsAll) {
            mHead.setTitleText(getResources().getString(R.string.download));
        } else {
            // mFromFolder is set only when the extra is present, which is exactly the case where
            // mIsAll stays false.
            mHead.setTitleText(mFromFolder.getFolderName());
        }
        mHead.setRightText(getResources().getString(R.string.close));

        if (!mIsAll) {
            // The songs are read once at startup; adding songs to the target folder does not
            // reload this list.
            List<QTSong> songsInFolder = QTDbManager.getInstance().getSongsByFolderId(mFromFolder.getId());
            mSongsDataList.addAll(songsInFolder);
        } else {
            List<QTSong> downloadedSongs = QTDbManager.getInstance().getDownloadedSongs();
            mSongsDataList.addAll(downloadedSongs);
        }

        // The choice between the list and the empty view is made only here, based on the starting
        // count.
        if (mSongsDataList.size() > 0) {
            mSongsRv.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            mSongsRv.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        MyAdapter adapter = new MyAdapter(this, mSongsDataList);
        mSongsRv.setAdapter(adapter);
    }

    /**
     *  歌曲添加到服务器
     */
    private void addSongToWeb(QTSong song) {
        QTUser user = HelpTools.getUser();
        // Only the server add depends on a logged-in user; the caller has already written the song
        // to the local database.
        if (null != user)
            QTHttpUtils.addFolderSong(user.getUserLongId(), mToFolder.getFolderId(), song.getSongId(), null);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<QTSong> songs;

        public MyAdapter(Context context, List<QTSong> songs) {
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
            viewHolder.descTv.setText(HelpTools.formatPlayTime(song.getSongTime()) + " " + song.getSongTypeName());
            // The database is queried on every bind, so the downloaded icon reflects the current
            // state each time a row is shown.
            if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QTPlayList p = new QTPlayList();
                    p.setTypeId(mToFolder.getId()); // 歌单本地ID
                    p.setSongId(song.getSongId()); // 歌曲(网络)ID

                    // The duplicate check uses the target folder's local id and the song's network
                    // id; on a duplicate, nothing is written and mIsAdd is left unchanged.
                    if (QTDbManager.getInstance().isSongExistInFolder(mToFolder.getId(), song.getSongId())) {
                        setChooseStateLayout(CHOOSE_SONG_FAILURE);
                    } else {
                        // The success banner is shown before the database and server writes.
                        setChooseStateLayout(CHOOSE_SONG_SUCCESS);
                        QTDbManager.getInstance().addSongInFolder(mToFolder.getId(), song); // 添加到数据库
                        addSongToWeb(song); // 添加到服务器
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
            SimpleDraweeView imgSdv;
            TextView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (TextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }

    /**
     *  设置状态头部区域
     *  @param flag 状态 {@link #CHOOSE_SONG_FAILURE}
     *  {@link #CHOOSE_SONG_SUCCESS}
     */
    private void setChooseStateLayout(int flag) {
        // A flag matching neither constant leaves these as 0 and null, and they are still passed
        // to the head view.
        int drawable = 0;
        String displayText = null;
        int color = 0;

        switch (flag) {
            case CHOOSE_SONG_FAILURE:
                drawable = R.drawable.ic_head_failure;
                displayText = getResources().getString(R.string.choose_songs_failure_text);
                color = R.color.head_failure_bg;
                break;
            case CHOOSE_SONG_SUCCESS:
                drawable = R.drawable.ic_head_success;
                // The target folder's name is substituted into the success format string.
                displayText = String.format(getResources().getString(R.string.choose_songs_success_text_), mToFolder.getFolderName());
                color = R.color.pink;
                break;
        }
        mHead.showHeadStateAnim(drawable, color, displayText);
    }

    @Event(R.id.head_right_tv)
    private void onCloseClick(View view) {
        // Close reports the same result as the back icon and the system back key.
        setResult(mIsAdd ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means a pull gesture is not allowed to start a refresh, so
        // onRefreshBegin has nothing to do.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * The screen shows no playback state, so the music callbacks from the base activity are left
     * empty.
     */
    @Override
    protected void onMusicNone() {
        // nothing...
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        // nothing...
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        // nothing...
    }

    @Override
    protected void onMusicPause(QTSong song) {
        // nothing...
    }

    @Event(R.id.head_left_ll)
    private void onBackClick(View view) {
        // The head back icon reports whether any song was added, in the same way as close.
        setResult(mIsAdd ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The head back icon and the close text report the same result as the system back key.
        setResult(mIsAdd ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
