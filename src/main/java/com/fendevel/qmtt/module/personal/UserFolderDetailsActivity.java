/*
 * Shows the songs in one user's folder. onCreate reads the folder and its owner from the intent
 * extras, builds the list and hides the unused controls in init, then requests the folder's songs
 * over HTTP. The response handler adds songs to mFolderDetailsList, a list the adapter shares, and
 * switches between the list and an inflated empty view. A row tap, the row's more icon and the
 * bottom song menu each pass mFolderDetailsList and a chosen song to MusicUtils.playSong, or open
 * a share dialog.
 */
package com.fendevel.qmtt.module.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.NewSongsListAdapter;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTMenu;
import com.fendevel.qmtt.view.QMTTShareMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 用户分类详情
 */

public class UserFolderDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mBatchProcess, mMoreAccess;
    private HeadView mHead;
    private ListView mFolderDetailsListview;
    private View mDividerView;
    private TextView mRandomDisplay;
    private View mEmptyView;
    private QMTTMenu mMenu;
    private QMTTShareMenu despMenu;

    /**
     * Folder from the "folder_details" extra. Its name becomes the header title and its ID is one
     * key of the song request.
     */
    private QMTTFolder mFolder;

    /**
     * Folder owner from the "intent_user" extra. Its user ID is the other request key.
     */
    private QMTTUser mUser;
    /**
     * The adapter and the play calls use this same list instance. It is filled only by the HTTP
     * success handler and is never replaced, so the adapter's reference stays current.
     */
    private final List<QMTTSong> mFolderDetailsList = new ArrayList<>();
    private NewSongsListAdapter mFolderDetailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_details);
        // Both extras must be present, because init and getFolderSongs call methods on mFolder and
        // mUser directly.
        mFolder = (QMTTFolder) getIntent().getExtras().get("folder_details");
        mUser = getIntent().getParcelableExtra("intent_user");
        // init must run first, because the response handler uses the adapter and the empty view
        // that init creates.
        init();
        getFolderSongs();
    }

    private void init() {
        mHead = (HeadView) findViewById(R.id.folder_details_head);
        mHead.setTitleText(mFolder.getFolderName());
        mHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toPlayingActivity(UserFolderDetailsActivity.this, mHead);
            }
        });
        mFolderDetailsListview = (ListView) findViewById(R.id.folder_details_list);
        mBatchProcess = (TextView) findViewById(R.id.folder_details_batch_process);
        // The batch and more controls are looked up only so they can be hidden in this screen.
        mBatchProcess.setVisibility(View.GONE);
        mMoreAccess = (TextView) findViewById(R.id.folder_details_more_control);
        mMoreAccess.setVisibility(View.GONE);
        // The adapter is given mFolderDetailsList itself, so adding songs and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        mFolderDetailsAdapter = new NewSongsListAdapter(this, mFolderDetailsList, Constant.ADAPTER_TYPE_FOLDER_DETAILS);
        mFolderDetailsAdapter.setHeadView(mHead);
        // Clicks on a row's more icon come to this activity's onClick, which reads the clicked
        // view's tag as the row's QMTTSong.
        mFolderDetailsAdapter.setOnAccessIconClickListener(this);
        mFolderDetailsListview.setAdapter(mFolderDetailsAdapter);
        mFolderDetailsListview.setOnItemClickListener(this);
        // Paired with unregisterBroadcastReceiver in onDestroy.
        mFolderDetailsAdapter.registerBroadcastReceiver();

        mRandomDisplay = (TextView) findViewById(R.id.folder_details_display_all);
        mRandomDisplay.setOnClickListener(this);
        ((View) mRandomDisplay.getParent()).setVisibility(View.GONE);
        ViewGroup viewGroup = (ViewGroup) mFolderDetailsListview.getParent();
        mDividerView = findViewById(R.id.folder_details_divider_line2);
        mDividerView.setVisibility(View.GONE);

        // The view is inflated with no parent, so layout params are set explicitly before it is
        // added next to the list. It stays GONE until the first response decides visibility.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView.setVisibility(View.GONE);
        viewGroup.addView(mEmptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_details_display_all:
                // Only the copy is shuffled, so the displayed order is not changed. For example,
                // with 3 songs, nextInt(3) gives an index from 0 to 2 in the shuffled copy, and
                // that copy is passed as the queue.
                List<QMTTSong> tmpList = new ArrayList<QMTTSong>();
                tmpList.addAll(mFolderDetailsList);
                Collections.shuffle(tmpList);
                QMTTSong s = tmpList.get(new Random().nextInt(tmpList.size()));
                MusicUtils.playSong(this, tmpList, s);
                break;
            case R.id.new_songs_listitem_more:
                QMTTSong song = (QMTTSong) v.getTag();
                createAndShowDialog(song);
                break;
            case R.id.menu_cancel:
                if (null != mMenu && mMenu.isShowing()) {
                    mMenu.dismiss();
                }
                break;
        }
    }

    private QMTTMenu mSongMenu;

    private void createAndShowDialog(final QMTTSong song) {
        // The menu is built once and reused. Each call only updates its song, items, listener and
        // window layout.
        if (null == mSongMenu) {
            mSongMenu = new QMTTMenu(UserFolderDetailsActivity.this);
            LayoutInflater mInflater = LayoutInflater.from(UserFolderDetailsActivity.this);
            mSongMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSongMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        }
        mSongMenu.setSong(song);
        Window window = mSongMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mSongMenu.setFirstMenuItemInfo(R.string.new_songs_menu_next, R.drawable.menu_play);
        mSongMenu.setSecondMenuItemInfo(R.string.new_songs_menu_share, R.drawable.new_songs_menu_share);
        // Only the first two items are enabled: play and share.
        mSongMenu.setMenuEnabled(true, true, false, false);
        mSongMenu.show();
        mSongMenu.setOnMenuClickListener(new SongMenuClickListener());
        // The padding and width are adjusted after show(). The width is set to index 0 of the
        // phone size array, so the sheet spans the screen across the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = HelpTools.getPhoneWidthAndHeight(this)[0];
        window.setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checked on every resume, so the header animation matches the playback state after
        // returning from other screens.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    /**
     * 通过创建者和分类id获取分类歌曲
     */
    private void getFolderSongs() {
        HttpUtils.getFolderSongs(mUser.getUserId(), mFolder.getFolderID(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);

                ResultData<QMTTPageSong> result = GSonHelper.json2SongEntity(arg0, -1, "分类");

                // A state of 1 with a non-null song list counts as success. Songs are appended,
                // not replaced, and any other response leaves the list as it was.
                if (result.getState() == 1 && result.getData() != null && result.getData().getSongList() != null) {
                    mFolderDetailsList.addAll(result.getData().getSongList());
                    mFolderDetailsAdapter.notifyDataSetChanged();
                }

                // This runs after every response, including failed ones, so an empty or failed
                // result shows the empty view instead of the list.
                if (mFolderDetailsList.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mFolderDetailsListview.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mFolderDetailsListview.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        // Back is consumed and closes the activity; all other keys are passed to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The song comes from the adapter at the tapped position, and the whole folder list is
        // passed along as the queue.
        QMTTSong song = (QMTTSong) parent.getItemAtPosition(position);
        MusicUtils.playSong(this, mFolderDetailsList, song);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where init did not get as far as creating the adapter.
        if(null != mFolderDetailsAdapter) {
            mFolderDetailsAdapter.unregisterBroadcastReceiver();
        }
    }

    /**
     * Handles the bottom song menu items. The song is the one stored by setSong in
     * createAndShowDialog.
     */
    class SongMenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_first:
                    // This path plays the song without dismissing the menu.
                    QMTTSong s = mSongMenu.getSong();
                    MusicUtils.playSong(UserFolderDetailsActivity.this, mFolderDetailsList, s);
                    break;
                case R.id.menu_second:
                    if (null != mSongMenu && mSongMenu.isShowing())
                        mSongMenu.dismiss();

                    // The song menu is dismissed first but keeps its song, so getSong still
                    // returns the chosen song for the share dialog.
                    despMenu = new QMTTShareMenu(UserFolderDetailsActivity.this, 1, mSongMenu.getSong());
                    despMenu.showDialog();
                    break;
                case R.id.menu_cancel:
                    if (null != mSongMenu && mSongMenu.isShowing())
                        mSongMenu.dismiss();
                    break;
            }
        }
    }
}
