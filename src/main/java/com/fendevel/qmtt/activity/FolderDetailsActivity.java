/*
 * Lists the songs of one folder passed in the intent, lets the user play them, and offers a folder
 * menu and a per-song menu. init reads the folder under "folder_details", loads its songs from
 * DBManager into mFolderDetailsList and binds them through NewSongsListAdapter. onResume reloads
 * the same list, so changes made in other screens appear on return. Row access icons, the shuffle
 * and batch buttons and the folder menu items all go through onClick. The per-song menu uses
 * SongMenuClickListener because it reuses the same menu item ids. The adapter's broadcast receiver
 * is registered in init and unregistered in onDestroy.
 */
package com.fendevel.qmtt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 文件夹详情
 *
 */
public class FolderDetailsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set only in init; reloadData and both menus depend on it being present.
     */
    private QMTTFolder mFolder;
    private HeadView mHead;
    private TextView mRandomDisplay;
    private TextView mBatchProcess;
    private TextView mMoreAccess;
    private ListView mFolderDetailsListview;
    /**
     * Refilled in place rather than replaced; the adapter is built from this list and is then only
     * notified of changes.
     */
    private final List<QMTTSong> mFolderDetailsList = new ArrayList<QMTTSong>();
    private NewSongsListAdapter mFolderDetailsAdapter;

    /**
     * Each menu is built once on first use and then reused. mMenu holds the folder actions, and
     * mSongMenu the per-song actions for whichever song was last set on it.
     */
    private QMTTMenu mMenu;
    private QMTTMenu mSongMenu;
    private QMTTShareMenu mShareMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_folder_details);
        init();
    }

    private void init() {
        // Without extras the screen finishes at once. Android then skips onResume and goes
        // straight to onDestroy, which is why onDestroy checks the adapter for null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mFolder = (QMTTFolder) getIntent().getExtras().get("folder_details");

            mHead = (HeadView) findViewById(R.id.folder_details_head);
            mHead.setTitleText(mFolder.getFolderName());
            mHead.setRightIconListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MusicUtils.toPlayingActivity(FolderDetailsActivity.this,
                            mHead);
                }
            });
            mFolderDetailsListview = (ListView) findViewById(R.id.folder_details_list);
            this.mFolderDetailsList.clear();
            this.mFolderDetailsList.addAll(DBManager.getInstance(this)
                    .getSongsFromPlayListByType(mFolder.getID()));
            mBatchProcess = (TextView) findViewById(R.id.folder_details_batch_process);
            mMoreAccess = (TextView) findViewById(R.id.folder_details_more_control);
            mMoreAccess.setOnClickListener(this);
            mBatchProcess.setOnClickListener(this);
            mFolderDetailsAdapter = new NewSongsListAdapter(this,
                    mFolderDetailsList, Constant.ADAPTER_TYPE_FOLDER_DETAILS);
            mFolderDetailsAdapter.setHeadView(mHead);
            mFolderDetailsAdapter.setOnAccessIconClickListener(this);
            mFolderDetailsListview.setAdapter(mFolderDetailsAdapter);
            mFolderDetailsListview.setOnItemClickListener(this);
            // Registered here and unregistered in onDestroy, so the two calls must stay paired.
            mFolderDetailsAdapter.registerBroadcastReceiver();
            mRandomDisplay = (TextView) findViewById(R.id.folder_details_display_all);
            mRandomDisplay.setOnClickListener(this);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_details_display_all:
                // Shuffles a copy so the displayed list keeps its order, then starts from a random
                // song in that copy. The size check matters because nextInt(0) throws; with 3
                // songs, nextInt returns 0, 1 or 2.
                List<QMTTSong> tmpList = new ArrayList<QMTTSong>();
                tmpList.addAll(mFolderDetailsList);
                Collections.shuffle(tmpList);

                if (tmpList.size() > 0) {
                    QMTTSong s = tmpList.get(new Random().nextInt(tmpList.size()));
                    MusicUtils.playSong(this, tmpList, s);
                }

                break;
            // Hands the folder to the batch screen and closes this one.
            case R.id.folder_details_batch_process:
                Intent batchIntent = new Intent(FolderDetailsActivity.this,
                        LocalBatchActivity.class);
                Bundle batchBundle = new Bundle();
                batchBundle.putSerializable("batch_process", mFolder);
                batchIntent.putExtras(batchBundle);
                startActivity(batchIntent);
                finish();
                break;
            case R.id.folder_details_more_control:
                createAndShowMoreAccessDialog();
                break;
            // A click from a row's access icon, which the adapter forwards to this listener; the
            // view's tag is expected to hold that row's song.
            case R.id.new_songs_listitem_more:
                // 单首歌曲更多功能
                QMTTSong song = (QMTTSong) v.getTag();
                createAndShowDialog(song);
                break;
            // Rename opens the playlist screen with the folder under "playlist_rename" and closes
            // this screen.
            case R.id.menu_first:
                if (mMenu != null && mMenu.isShowing()) {
                    mMenu.dismiss();
                }
                Intent renameIntent = new Intent(FolderDetailsActivity.this,
                        CreatePlayListActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("playlist_rename", mFolder);
                renameIntent.putExtra("create_playlist", Constant.CREATE_PLAYLIST_FROM_MAIN);
                renameIntent.putExtras(b);
                startActivity(renameIntent);
                finish();
                break;
            // Adding songs leaves this screen open, so onResume reloads the list when the user
            // comes back.
            case R.id.menu_second:
                if (mMenu != null && mMenu.isShowing()) {
                    mMenu.dismiss();
                }
                Intent addSongsIntent = new Intent(FolderDetailsActivity.this,
                        AddSongsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("add_songs", mFolder);
                addSongsIntent.putExtras(bundle);
                startActivity(addSongsIntent);
                break;
            case R.id.menu_cancel:
                if (mMenu != null && mMenu.isShowing())
                    mMenu.dismiss();
                break;
        }
    }

    /**
     * The window is set up again on every call. After show(), its width is set to the full display
     * width with the decor padding cleared, so the menu spans the bottom of the screen.
     */
    private void createAndShowDialog(QMTTSong song) {
        if (mSongMenu == null) {
            mSongMenu = new QMTTMenu(this);
            LayoutInflater mInflater = LayoutInflater.from(this);
            mSongMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSongMenu.setContentView(mInflater.inflate(
                    R.layout.view_new_songs_menu, null));
        }
        mSongMenu.setSong(song);
        Window window = mSongMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mSongMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next,
                R.drawable.menu_play);
        mSongMenu.setSecondMenuItemInfo(R.string.new_songs_menu_share,
                R.drawable.new_songs_menu_share);
        // Only the first two items are enabled: play next and share.
        mSongMenu.setMenuEnabled(true, true, false, false);
        mSongMenu.show();
        mSongMenu.setOnMenuClickListener(new SongMenuClickListener());
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    private void createAndShowMoreAccessDialog() {
        if (mMenu == null) {
            mMenu = new QMTTMenu(this);
            LayoutInflater mInflater = LayoutInflater.from(this);
            mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mMenu.setContentView(mInflater.inflate(
                    R.layout.view_new_songs_menu, null));
        }
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.playlist_details_menu_fisrt,
                R.drawable.selector_menu_rename_image);
        mMenu.setSecondMenuItemInfo(R.string.playlist_details_menu_second,
                R.drawable.playlist_details_menu_add);
        // Renaming is disabled when isSystemFolder returns 1; adding songs stays enabled.
        mMenu.setMenuEnabled(mFolder.isSystemFolder() != 1, true, false, false);
        mMenu.show();
        // This activity is the listener, so these items arrive in onClick as menu_first,
        // menu_second and menu_cancel.
        mMenu.setOnMenuClickListener(this);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, then matches the header animation to the
        // current playback state.
        reloadData();
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    private void reloadData() {
        this.mFolderDetailsList.clear();
        this.mFolderDetailsList.addAll(DBManager.getInstance(this)
                .getSongsFromPlayListByType(mFolder.getID()));
        // List.remove(Object) drops only the first null entry, if there is one.
        this.mFolderDetailsList.remove(null);

        // The null branch builds the adapter the same way init does; otherwise a notify is enough,
        // because the list was refilled in place.
        if (mFolderDetailsAdapter == null) {
            mFolderDetailsAdapter = new NewSongsListAdapter(this,
                    mFolderDetailsList, Constant.ADAPTER_TYPE_FOLDER_DETAILS);
            mFolderDetailsAdapter.setHeadView(mHead);
            mFolderDetailsAdapter.setOnAccessIconClickListener(this);
            mFolderDetailsListview.setAdapter(mFolderDetailsAdapter);
            mFolderDetailsListview.setOnItemClickListener(this);
        } else {
            mFolderDetailsAdapter.notifyDataSetChanged();
        }
    }

    class SongMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_first:
                    // 立即播放
                    QMTTSong s = mSongMenu.getSong();
                    MusicUtils.playSong(FolderDetailsActivity.this,
                            mFolderDetailsList, s);
                    break;
                case R.id.menu_second:
                    if (mSongMenu != null && mSongMenu.isShowing()) {
                        mSongMenu.dismiss();
                    }
                    // A new share menu is created on each use, from the song last set on
                    // mSongMenu.
                    mShareMenu = new QMTTShareMenu(FolderDetailsActivity.this,
                            1, mSongMenu.getSong());
                    mShareMenu.showDialog();
                    break;
                case R.id.menu_cancel:
                    if (mSongMenu != null && mSongMenu.isShowing())
                        mSongMenu.dismiss();
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and closes the screen; all other keys go on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Passes the whole folder list to playSong along with the tapped song.
        QMTTSong song = (QMTTSong) parent.getItemAtPosition(position);
        MusicUtils.playSong(FolderDetailsActivity.this, mFolderDetailsList,
                song);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapter is null when init finished early because the extras were missing.
        if (mFolderDetailsAdapter != null) {
            mFolderDetailsAdapter.unregisterBroadcastReceiver();
        }
    }

}
