/*
 * Shows the albums saved in the local database as a vertical list and lets the user start or pause
 * playback of a randomly chosen one. refreshData copies the database albums into mAlbums, the same
 * list MyAdapter reads, shows either the empty view or the manage row, and reports the count to an
 * optional OnResultCallback. Playback events inherited from QTBaseFragment rebind every row, so
 * the highlight follows the player's current album. The play button fetches the picked album's
 * songs over HTTP. The response starts playback only if that album is still the latest pick and
 * the toggle is still on.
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
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.folder.QTFolderAlbumBatchActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_folder_fav)
public class QTFolderFavAlbumFragment extends QTBaseFragment implements PtrHandler {

    @ViewInject(R.id.folder_fav_manage_rl)
    private View mManageRl;
    @ViewInject(R.id.folder_fav_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.folder_fav_rv)
    private RecyclerView mRefreshRv;
    @ViewInject(R.id.folder_fav_empty_ll)
    private View mEmptyView;

    /**
     * MyAdapter holds this same list by reference, so it is changed in place with clear and addAll
     * rather than replaced.
     */
    private final List<QTAlbum> mAlbums = new ArrayList<>();
    /**
     * Holds the album most recently picked by the play button; network callbacks compare against
     * it to drop responses for earlier picks.
     */
    private QTAlbum mAlbum;
    /**
     * Holds the toggle state of the play button and is changed only in onPlayClick, so it reflects
     * clicks here rather than the player's own state.
     */
    private boolean mPlay;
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
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setLoadMoreEnable(false);
        // The adapter must exist before refreshData runs, because refreshData calls
        // mAdapter.notifyDataSetChanged without a null check.
        mAdapter = new MyAdapter(getActivity(), mAlbums);
        mRefreshRv.setAdapter(mAdapter);
        refreshData();
    }

    private void refreshData() {
        mAlbums.clear();
        mAlbums.addAll(QTDbManager.getInstance().getAlbums());
        // With no albums the empty view replaces the manage row; with one or more it is the
        // reverse.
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

    /**
     * Each playback state change rebinds all rows so onBindViewHolder re-checks which album
     * matches the player's current album.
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
     * Whatever the batch screen does, onActivityResult reloads the list when it returns.
     */
    @Event(R.id.folder_fav_manage_rl)
    private void onManagerClick(View view) {
        Intent intent = new Intent(getActivity(), QTFolderAlbumBatchActivity.class);
        startActivityForResult(intent, 0);
    }

    @Event(R.id.folder_fav_play_tv)
    private void onPlayClick(View view) {
        // Returning early on an empty list also keeps nextInt below from getting a zero bound,
        // which would throw IllegalArgumentException.
        if (mAlbums.size() == 0) return;
        TextView tv = (TextView) view;
        // mPlay flips first, so the branch reads the new state: true means start, false means
        // pause.
        mPlay = !mPlay;
        if (!mPlay) {
            QTApplication.PLAYER_MANAGER.pause();
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play,
                    0, 0, 0);
        } else {
            Random random = new Random();
            // nextInt(n) returns 0 to n-1, so with 3 albums r is 0, 1 or 2 and always a valid
            // index. Each start makes a fresh pick.
            int r = random.nextInt(mAlbums.size());
            mAlbum = mAlbums.get(r);
            // Playback begins later in the response callback, while the icon below switches to
            // pause right away.
            getAlbumSongs(mAlbum);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause,
                    0, 0, 0);
        }
    }

    /**
     * Returning false means the pull gesture never starts, so the list changes only through
     * refreshData.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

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

    /**
     * Binds each album to a row, opens its song list on tap and colours the row that matches the
     * player's current album.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<QTAlbum> albums;

        public MyAdapter(Context context, List<QTAlbum> albums) {
            this.context = context;
            this.albums = albums;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_folder_song, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final QTAlbum album = albums.get(position);
            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setText(album.getAlbumName());
            viewHolder.descTv.setText(album.getAlbumSongFilesNum() + "首");
            // The listener is reset on every bind because a recycled row would otherwise open the
            // album it showed before.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), QTAlbumSongsActivity.class);
                    intent.putExtra("intent_album", album);
                    view.getContext().startActivity(intent);
                }
            });
            // Both branches set colours because a recycled row may still carry another album's
            // highlight. Matching is by album id, so another QTAlbum instance with the same id
            // also matches.
            if (QTApplication.PLAYER_MANAGER.getAlbum() != null &&
                    QTApplication.PLAYER_MANAGER.getAlbum().getAlbumId().equals(album.getAlbumId())) {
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

    /**
     * Requests the album's songs and, on success, plays them from the first track and records the
     * album on the player manager.
     */
    private void getAlbumSongs(final QTAlbum album) {
        QTHttpUtils.getAlbumSongs(album.getAlbumId(), 0L, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // If another album was picked after this request, mAlbum differs and the error
                // toast is suppressed.
                if (album.getAlbumId().equals(mAlbum.getAlbumId())) {
                    // A detached or removing fragment has no usable activity for the toast, so it
                    // returns early.
                    if (getActivity() == null || isRemoving()) return;
                    Toast.makeText(getActivity(), getResources()
                            .getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTSong>> resultData = GSonHelper.json2SongsList(response, album.getAlbumId(), "分类");
                if (album.getAlbumId().equals(mAlbum.getAlbumId())) {
                    if (getActivity() == null || isRemoving()) return;
                    // Any state other than 1 counts as a failure and shows the same network error
                    // toast.
                    if (resultData.getState() != 1) {
                        Toast.makeText(getActivity(), getResources()
                                .getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    } else {
                        // mPlay is checked again because the user may have paused before the
                        // response arrived; an empty song list plays nothing.
                        if (mPlay && !resultData.getData().isEmpty()) {
                            List<QTSong> songs = resultData.getData();
                            MusicUtils.playSong(getActivity(), new ArrayList<>(songs), songs.get(0));
                            // Storing the album here is what lets onBindViewHolder highlight this
                            // row when the next playback event triggers a rebind.
                            QTApplication.PLAYER_MANAGER.setAlbum(album);
                        }
                    }
                }
            }
        });
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.onResultCallback = onResultCallback;
    }

    /**
     * Reloads whatever the request and result codes are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
    }

    public interface OnResultCallback {
        void onDataSize(Fragment fragment, int size);
    }
}
