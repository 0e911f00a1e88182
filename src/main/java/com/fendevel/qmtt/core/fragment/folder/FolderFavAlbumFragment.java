/*
 * Lists the albums stored in the local database and lets the user open one, open a batch-manage
 * screen, or toggle random-album playback. refreshData refills mAlbums from DbManager in place,
 * switches between the empty view and the manage bar, reports the count to an optional callback
 * and notifies the adapter. It runs when the view is created and after any activity result. The
 * play toggle picks a random album, fetches its songs over HTTP, and plays them only if the toggle
 * is still on and that album is still the latest pick. Player events only rebind rows, so the row
 * of the playing song's album turns pink.
 */
package com.fendevel.qmtt.core.fragment.folder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.manage.FolderAlbumBatchActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.lzy.okgo.model.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_folder_fav)
public class FolderFavAlbumFragment extends BaseFragment implements PtrHandler {

    @ViewInject(R.id.folder_fav_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    @ViewInject(R.id.folder_fav_rv)
    private RecyclerView mRefreshRv;

    @ViewInject(R.id.folder_fav_manage_rl)
    private View mManageRl;

    @ViewInject(R.id.folder_fav_empty_ll)
    private View mEmptyView;

    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than replaced.
     */
    private final List<Album> mAlbums = new ArrayList<>();

    private MyAdapter mAdapter;

    public interface OnResultCallback {
        void onDataSize(Fragment f, int size);
    }

    /**
     * Optional; it is null-checked before each call and can also be set through
     * setOnResultCallback.
     */
    public OnResultCallback onResultCallback;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        mRefreshPfl.setPtrHandler(this);
        // Pulling never refreshes this list: load-more is turned off here, and checkCanDoRefresh
        // always returns false.
        mRefreshPfl.setLoadMoreEnable(false);

        mAdapter = new MyAdapter(getActivity(), mAlbums);
        mRefreshRv.setAdapter(mAdapter);

        // The adapter has to exist before refreshData, which notifies it.
        refreshData();
    }

    private void refreshData() {
        mAlbums.clear();
        mAlbums.addAll(DbManager.INSTANCE.getAlbums());

        // With no albums the empty view shows and the manage bar hides; otherwise it is the other
        // way round.
        if (mAlbums.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mManageRl.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mManageRl.setVisibility(View.VISIBLE);
        }

        if (onResultCallback != null) {
            onResultCallback.onDataSize(this, mAlbums.size());
        }

        mAdapter.notifyDataSetChanged();
    }

    @Event(R.id.folder_fav_manage_tv)
    private void onManagerClick(View v) {
        Intent intent = new Intent(getActivity(), FolderAlbumBatchActivity.class);
        // Request code 0 is never checked; onActivityResult reloads after any result.
        startActivityForResult(intent, 0);
    }

    /**
     * mPlay holds the play toggle state. mAlbum is the latest random pick, used to ignore replies
     * for earlier picks.
     */
    private boolean mPlay;
    private Album mAlbum;

    @Event(R.id.folder_fav_play_tv)
    private void onPlayClick(View v) {
        // With no albums a tap does nothing at all, and mPlay does not flip.
        if (mAlbums.size() != 0) {

            TextView textView = (TextView) v;

            mPlay = !mPlay;

            // Turning off pauses the shared player at once. Turning on only starts a fetch, and
            // playback begins in the success callback of getAlbumSongs.
            if (!mPlay) {
                QmttApplication.PLAYER_MANAGER.pause();
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
            } else {
                Random r = new Random();
                // nextInt(size) returns a value from 0 to size minus 1, so 3 albums give index 0,
                // 1 or 2. size is nonzero because of the check above.
                int index = r.nextInt(mAlbums.size());

                mAlbum = mAlbums.get(index);
                getAlbumSongs(mAlbum);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            }
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        onResultCallback = callback;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so a pull never starts a refresh and onRefreshBegin is never reached
        // through pulling.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;

        /**
         * This is the fragment's own mAlbums list, so refreshData changes show up after a notify.
         */
        private final List<Album> albums;

        public MyAdapter(Context context, List<Album> albums) {
            this.context = context;
            this.albums = albums;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_song, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;

            final Album album = albums.get(position);
            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setText(album.getAlbumName());
            // Shows the album's song file count followed by a count suffix.
            viewHolder.descTv.setText(String.valueOf(album.getAlbumSongFilesNum()) + "首");

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), AlbumSongsActivity.class);
                    // Putting the album as an extra requires Album to be Serializable or
                    // Parcelable.
                    intent.putExtra("intent_album", album);
                    v.getContext().startActivity(intent);
                }
            });

            // The highlight check runs only while the shared player holds a song; with no song,
            // every row gets the normal colours.
            if (QmttApplication.PLAYER_MANAGER.getSong() != null && Long.valueOf(album.getAlbumId()).equals(QmttApplication.PLAYER_MANAGER.getSong().getAlbumId())) {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_7e8497));
            }
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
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

    private void getAlbumSongs(final Album album) {
        HttpUtils.getAlbumSongs(album.getAlbumId(), 0, new TokenCallback() {
            @Override
            public void onError(Response<String> response) {
                // Shows the toast only for the latest pick and only while the fragment is
                // attached, because getResources needs an attached fragment.
                if (album.getAlbumId() == mAlbum.getAlbumId() && getActivity() != null) {
                    ToastUtils.showToast(getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                QTJsonModel jsonModel = new QTJsonModel();
                // The reply is parsed and grouped before the pick check, so songs from every
                // reply, including replies for earlier picks, reach MusicUtils.addGroup.
                ResultData<List<Song>> resultData = jsonModel.json2Objects(response, Song.class);

                // 加入分组中
                MusicUtils.addGroup(resultData.getData(), album.getAlbumId(), "专辑", album.getAlbumName());

                // The steps below run only for the latest pick. For example: tap on for album A,
                // tap off, tap on and get album B. A's late reply is grouped but not played.
                if (album.getAlbumId() == mAlbum.getAlbumId()) {
                    // If the fragment is detached or being removed, nothing is shown or played.
                    if (getActivity() == null || isRemoving()) {
                        return;
                    }

                    // Only a state of 1 counts as success; any other value shows the network error
                    // toast.
                    if (resultData.getState() != 1) {
                        ToastUtils.showToast(getResources().getString(R.string.net_error));
                    } else {
                        // Checked again because the user may have toggled playback off while the
                        // request was running.
                        if (mPlay) {
                            List<Song> songs = resultData.getData();
                            // Playing starts at the first song; playSongs ignores an empty list.
                            MusicUtils.playSongs(getActivity(), new ArrayList<>(songs), 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onMusicError() {
        // Every player callback only rebinds all rows, so the pink highlight follows the current
        // song.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the database after any returning activity, whatever the request or result
        // code.
        refreshData();
    }
}
