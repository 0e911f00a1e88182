/*
 * Moves the songs given in the intent from a source folder into another folder the user picks. The
 * source ("intent_folder") and songs ("data") come from the intent. The list shows the database
 * folders except the first one named like the source. Tapping a folder calls MusicUtils.moveSong
 * and plays a success animation in the header. When the animation ends, onAnimationEnd sets
 * RESULT_OK and finishes, so the result is sent only after the feedback has shown. The right
 * header button opens folder creation, and returning from it reloads the list.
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
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_refresh_view)
public class QTFolderSelectToActivity extends QTBaseActivity implements PtrHandler, QTHeadView.OnAnimationCallback {
    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;

    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    private QTFolder mFromFolder;
    /**
     * mSongs is copied once from the intent. mFolders is the same list the adapter displays, so it
     * is changed in place and then notified.
     */
    private final List<QTSong> mSongs;
    private final List<QTFolder> mFolders;
    private MyAdapter mAdapter;

    public QTFolderSelectToActivity() {
        this.mSongs = new ArrayList<>();
        this.mFolders = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mFromFolder = getIntent().getParcelableExtra("intent_folder");
        ArrayList<QTSong> songs = getIntent().getParcelableArrayListExtra("data");
        // The caller must supply "data", because addAll throws NullPointerException for a null
        // list. mFromFolder must also be non-null, since its name is read just below.
        mSongs.addAll(songs);

        mHead.setLeftText(getResources().getString(R.string.cancel));
        mHead.setRightText(getResources().getString(R.string.create));
        mHead.setTitleText(getResources().getString(R.string.move_songs_head_title_text));
        // Registers this activity so onAnimationEnd fires when the header's state animation
        // finishes.
        mHead.setOnAnimationCallback(this);

        mFolders.addAll(QTDbManager.getInstance().getFolders());
        // 删除多余的folder
        for(int i = 0; i < mFolders.size(); i++) {
            // Only the first folder named like the source is removed; the break stops the loop
            // right after the removal.
            if (mFolders.get(i).getFolderName().equals(mFromFolder.getFolderName())) {
                mFolders.remove(i);
                break;
            }
        }

        mRefreshPfl.setPtrHandler(this);
        // Load-more is off because the folder list comes from one database query.
        mRefreshPfl.setLoadMoreEnable(false);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mFolders);
        mDataRv.setAdapter(mAdapter);

        // Sets the header animation from the current player state, so it matches playback before
        // any player hook runs.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    @Event(value = R.id.left_tv)
    private void onBackClick(View v) {
        finish();
    }

    @Event(value = R.id.right_tv)
    private void onCreateClick(View v) {
        Intent intent = new Intent(this, QTFolderCreateActivity.class);
        // Request code 0. onActivityResult reloads the folders whatever the result, so a newly
        // created folder appears in the list.
        startActivityForResult(intent, 0);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<QTFolder> folders;

        public MyAdapter(Context context, List<QTFolder> folders) {
            this.context = context;
            this.folders = folders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_types_my_create, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder vh = (MyViewHolder) holder;

            final QTFolder folder = folders.get(position);
            // The icon id is used as an index into FOLDER_ICON, so it must lie within that array's
            // bounds.
            vh.typeIcon.setImageResource(QTConstant.FOLDER_ICON[folder.getFolderIconId()]);
            vh.typeName.setText(folder.getFolderName());
            vh.typeCount.setText(folder.getFilesCount() + "首");

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The move happens as soon as a row is tapped. The header animation only shows
                    // success, and finishing waits for onAnimationEnd.
                    MusicUtils.moveSong(mFromFolder, folder, mSongs);
                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink,
                            String.format(getResources().getString(R.string.choose_songs_success_text_), folder.getFolderName()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView typeIcon;
            TextView typeName;
            TextView typeCount;

            public MyViewHolder(View itemView) {
                super(itemView);

                typeIcon = (ImageView) itemView.findViewById(R.id.add_songs_types_listitem_icon);
                typeName = (TextView) itemView.findViewById(R.id.add_songs_types_listitem_info_name);
                typeCount = (TextView) itemView.findViewById(R.id.add_songs_types_listitem_info_count);
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so the pull gesture never triggers a refresh.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Do nothing, only use to check whether can refresh
    }

    @Override
    protected void onMusicError() {
        // These hooks only switch the header animation. The folder rows show nothing about
        // playback, so no rebind is needed.
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone() {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 刷新数据
        mFolders.clear();
        // Clearing before the reload prevents duplicates. The same first-match-by-name filter as
        // in onCreate then removes the source folder.
        mFolders.addAll(QTDbManager.getInstance().getFolders());
        for (int i = 0; i < mFolders.size(); i++) {
            if (mFolders.get(i).getFolderName().equals(mFromFolder.getFolderName())) {
                mFolders.remove(i);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationEnd() {
        // RESULT_OK is set only here, after the success animation, so the caller learns of the
        // move just as this screen closes.
        setResult(RESULT_OK);
        finish();
    }
}
