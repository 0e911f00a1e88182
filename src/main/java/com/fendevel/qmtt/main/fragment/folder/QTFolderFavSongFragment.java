/*
 * Lists the songs of one database folder, found by a fixed name, and lets the user play them, add
 * more, manage them in batch or remove one. refreshData resolves the folder id, copies its songs
 * into mSongs, which MyAdapter reads by reference, shows either the add prompt or the manage row,
 * and reports the count. Rows mark downloaded songs and the one now playing, and playback events
 * from QTBaseFragment rebind them. A row's menu passes the adapter as a listener whose
 * onDataSetChange reloads the list and closes the menu. Returning from the batch or select screens
 * also reloads.
 */
package com.fendevel.qmtt.main.fragment.folder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.main.activity.folder.QTFolderSelectFromActivity;
import com.fendevel.qmtt.main.activity.folder.QTFolderSongsBatchActivity;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_folder_fav)
public class QTFolderFavSongFragment extends QTBaseFragment implements PtrHandler {

    @ViewInject(R.id.folder_fav_add_ll)
    private View mAddLl;
    @ViewInject(R.id.folder_fav_manage_rl)
    private View mManageRl;
    @ViewInject(R.id.folder_fav_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.folder_fav_rv)
    private RecyclerView mRefreshRv;

    /**
     * Filled in place, so the adapter and the playSong calls always see the current contents.
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();
    private MyAdapter mAdapter;
    public OnResultCallback onResultCallback;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // This runs before the adapter exists, which is why refreshData checks mAdapter for null;
        // the new adapter then reads the filled list.
        refreshData();
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setLoadMoreEnable(false);
        mAdapter = new MyAdapter(getActivity(), mSongs);
        mRefreshRv.setAdapter(mAdapter);
    }

    private void refreshData() {
        mSongs.clear();
        // onAddClick looks up the same fixed name, so both resolve the same folder, whose id
        // selects the songs here.
        long id = QTDbManager.getInstance().getFolderByName("\u6536\u85cf").getId();
        List<QTSong> favSongs = QTDbManager.getInstance().getSongsByFolderId(id);
        mSongs.addAll(favSongs);
        // An empty folder shows the add prompt instead of the manage row.
        if (mSongs.size() == 0) {
            mAddLl.setVisibility(View.VISIBLE);
            mManageRl.setVisibility(View.GONE);
        } else {
            mAddLl.setVisibility(View.GONE);
            mManageRl.setVisibility(View.VISIBLE);
        }
        if (onResultCallback != null) {
            onResultCallback.onDataSize(this, mSongs.size());
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.onResultCallback = onResultCallback;
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Playback changes rebind all rows so MusicUtils.isPlay is checked again for each song.
     */
    @Override
    protected void onMusicError() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(QTSong song) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens batch management with an integer extra under "key"; when it returns, onActivityResult
     * reloads the list.
     */
    @Event(R.id.folder_fav_manage_rl)
    private void onManageClick(View view) {
        Intent intent = new Intent(getActivity(), QTFolderSongsBatchActivity.class);
        intent.putExtra("key", 3);
        startActivityForResult(intent, 0);
    }

    /**
     * Passes the resolved folder under "intent_folder"; when the picker returns, onActivityResult
     * reloads.
     */
    @Event(R.id.folder_fav_add_tv)
    private void onAddClick(View view) {
        QTFolder folder = QTDbManager.getInstance().getFolderByName("\u6536\u85cf");
        Intent intent = new Intent(getActivity(), QTFolderSelectFromActivity.class);
        intent.putExtra("intent_folder", folder);
        startActivityForResult(intent, 0);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imgSdv;
        TextView nameTv;
        TextView descTv;
        ImageView moreIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.folder_song_img_sdv);
            nameTv = (TextView) itemView.findViewById(R.id.folder_song_name_tv);
            descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            moreIv = (ImageView) itemView.findViewById(R.id.folder_song_more_iv);
        }
    }

    /**
     * Implements OnDbDataChangeListener so it can be passed to MusicUtils.deleteFavSong as the
     * change listener.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements QTDbManager.OnDbDataChangeListener {

        private final Context context;
        private final List<QTSong> songs;
        /**
         * Holds the last menu opened from any row, so onDataSetChange can dismiss it.
         */
        private QTToolMenu menu;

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
            if (song.getUser() != null) {
                viewHolder.descTv.setText(song.getFormatTime() + "  " + song.getUser().getShowName());
            }
            // The downloaded icon is set or cleared on every bind, because a recycled row keeps
            // the drawable of its previous song.
            if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded,
                        0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Colours follow MusicUtils.isPlay for this song id and are checked again on each
            // rebind.
            if (MusicUtils.isPlay(song.getSongId())) {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_7e8497));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole live list, starting from the tapped song.
                    MusicUtils.playSong(context, mSongs, song);
                }
            });
            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu = MusicUtils.createNormalSongMoreMenu(context, mSongs, song, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the adapter as the listener, so a notification through
                            // onDataSetChange reloads the list.
                            MusicUtils.deleteFavSong(song, MyAdapter.this);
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

        /**
         * Reloads the list, then dismisses the menu stored when it was opened.
         */
        @Override
        public void onDataSetChange() {
            refreshData();
            menu.dismiss();
        }
    }

    public interface OnResultCallback {
        void onDataSize(Fragment fragment, int size);
    }

    /**
     * Reloads on any return from the batch or select screen, whatever the request and result codes
     * are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
    }
}
