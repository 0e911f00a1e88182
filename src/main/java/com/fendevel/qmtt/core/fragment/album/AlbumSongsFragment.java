/*
 * Lists the songs of one album page by page, with a play/pause button and a manage button.
 * onActivityCreated reads the album from the fragment arguments, picks the row adapter, sets up
 * the refresh layout and observes the AlbumViewModel owned by the host activity; autoRefresh then
 * runs onRefreshBegin, which asks for the first page. Each page comes back through onChanged, is
 * appended to mSongs and decides whether paging goes on; loadMore asks for the page after the last
 * song's id. Player callbacks and download events redraw the rows and bring the play button back
 * in line with the player.
 */
package com.fendevel.qmtt.core.fragment.album;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.adapter.album.AlbumSongsFreeAdapter;
import com.fendevel.qmtt.core.adapter.album.AlbumSongsVipAdapter;
import com.fendevel.qmtt.core.adapter.album.BaseAlbumSongsAdapter;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.model.album.AlbumViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.core.adapter.album.BaseAlbumSongsAdapter.IAdapterItemClickListener;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_album_songs)
public class AlbumSongsFragment extends BaseFragment implements PtrHandler, OnLoadMoreListener, Observer<ResultData<List<Song>>>, IAdapterItemClickListener {
    @ViewInject(R.id.album_song_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.album_song_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.album_song_empty_ll)
    private View mEmptyLl;
    @ViewInject(R.id.album_song_play_tv)
    private TextView mPlayTv;
    @ViewInject(R.id.album_song_manage_tv)
    private TextView mManageTv;
    @ViewInject(R.id.album_song_operate_rl)
    private RelativeLayout mOperateRl;
    /**
     * Final list handed to the inner adapter and only changed in place (cleared and appended), so
     * the adapter and this fragment work on the same list.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();
    private RecyclerAdapterWithHF mAdapter;
    private boolean mPlay;
    private Album mAlbum;
    private AlbumViewModel mViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills every @ViewInject field here; all
        // later code relies on those fields being set.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so this check keeps a
        // repeated onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The album must be present in the arguments; it is used right away with no null check.
        mAlbum = getArguments().getParcelable("intent_album");

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        BaseAlbumSongsAdapter adapter;
        // VIP albums get the VIP adapter unless a logged-in user is a member or has bought this
        // album; non-VIP albums always get the free adapter. For example, a VIP album with nobody
        // logged in uses the VIP adapter, while a logged-in non-member who bought it gets the free
        // one.
        if (mAlbum.isVip()) {
            if (UserViewModel.getLoginUser() == null) {
                adapter = new AlbumSongsVipAdapter(getActivity(), mAlbum, mSongs);
            } else if (UserViewModel.getLoginUser().isBuyMember() || mAlbum.isBuy()) {
                adapter = new AlbumSongsFreeAdapter(getActivity(), mAlbum, mSongs);
            } else {
                adapter = new AlbumSongsVipAdapter(getActivity(), mAlbum, mSongs);
            }
        } else {
            adapter = new AlbumSongsFreeAdapter(getActivity(), mAlbum, mSongs);
        }
        // The play and manage buttons sit in this bar, so they are only offered for non-VIP
        // albums.
        mOperateRl.setVisibility(mAlbum.isVip() ? View.GONE : View.VISIBLE);
        adapter.setItemClickListener(this);
        // The wrapper lets the refresh layout add its load-more footer around the song rows.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        mRefreshPfl.setFooterView(new LoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);
        // Paging starts out reporting no further pages until the first result says otherwise.
        mRefreshPfl.loadMoreComplete(false);

        // Scoped to the activity, so this view model is shared with the activity's other
        // fragments; observing with this fragment as owner stops updates once the fragment is
        // destroyed.
        mViewModel = ViewModelProviders.of(getActivity()).get(AlbumViewModel.class);
        mViewModel.getAlbumSongs().observe(this, this);

        // Starts the first load through onRefreshBegin, since a manual pull-down is refused below.
        mRefreshPfl.autoRefresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling down never starts a refresh; the only refresh is the automatic one at start-up.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Zero asks for the first page, so songs from any earlier load are dropped first. Results
        // are then appended to mSongs.
        mSongs.clear();
        mAdapter.notifyDataSetChangedHF();
        mViewModel.loadAlbumSongs(mAlbum.getAlbumId(), 0L);
    }

    @Override
    public void loadMore() {
        // Paging uses the id of the last loaded song as the cursor, and nothing is asked for while
        // the list is empty.
        if (mSongs.size() > 0) {
            mViewModel.loadAlbumSongs(mAlbum.getAlbumId(), mSongs.get(mSongs.size() - 1).getSongId());
        }
    }

    @Event(R.id.album_song_play_tv)
    private void onPlayClick(View view) {
        // With no songs there is nothing to play.
        if (mSongs.size() == 0) {
            return;
        }

        TextView tv = (TextView) view;
        // mPlay flips on taps and is also set by refreshPlayState, so it follows the shown icon.
        mPlay = !mPlay;

        if (mPlay) {
            // Plays the whole loaded list from the first song, then redraws the rows so they show
            // the playing song.
            MusicUtils.playSongs(getActivity(), mSongs, 0);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            mAdapter.notifyDataSetChanged();
        } else {
            // Pausing goes through the app-wide player.
            GlobalVar.PLAYER_MANAGER.pause();
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    @Event(R.id.album_song_manage_tv)
    private void onManagerClick(View view) {
        if (mSongs.size() == 0) {
            return;
        }

        Intent intent = new Intent(getActivity(), FolderSongsBatchActivity.class);
        // Only the songs loaded so far are passed to the batch screen, not the whole album.
        intent.putExtra("key", FolderSongsBatchActivity.FOLDER_ALBUM);
        intent.putExtra("data", mSongs);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int pos) {
        // A row tap can change playback, so the play button is brought back in line with the
        // player.
        refreshPlayState();
    }

    private void refreshPlayState() {
        // Skips the update while the fragment is being removed.
        if (!isRemoving()) {
            if (MusicUtils.isPlaying()) {
                mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
                mPlay = true;
            } else {
                mPlayTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
                mPlay = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        switch (event.getEventType()) {
            case SongEvent.EVENT_DOWNLOAD_SUCCESS:
                // A finished download only needs the rows redrawn.
                mAdapter.notifyDataSetChangedHF();
                break;
        }
    }


    @Override
    protected void onMusicError() {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPause(Song song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPlay(Song song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        mAdapter.notifyDataSetChangedHF();
        refreshPlayState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Song>> resultData) {
        // START does nothing; SUCCESS appends the page and then falls through, so every state
        // other than START ends the running spinners.
        switch (resultData.getNetStatus()) {
            case START:
                break;
            case SUCCESS:
                // Registers the page with the player under the album's id and name, before it is
                // shown.
                MusicUtils.addGroup(resultData.getData(), mAlbum.getAlbumId(), "专辑", mAlbum
                        .getAlbumName());
                mSongs.addAll(resultData.getData());
                mAdapter.notifyDataSetChangedHF();

                // For an album of 25 songs loaded in pages of 20, the first page gives 20 < 25, so
                // paging goes on; after the second, 25 < 25 is false and paging stops. An empty
                // page also stops paging, even if the count says more songs exist.
                boolean hasMore = (mSongs.size() < mAlbum.getAlbumSongFilesNum()) && resultData.getData().size() != 0;
                mRefreshPfl.loadMoreComplete(hasMore);
                mEmptyLl.setVisibility(mSongs.size() == 0 ? View.VISIBLE : View.GONE);
                // fall through: finish any pending load-more/refresh
            default:
                // In any state that is not SUCCESS, load more is left on, so a later pull-up asks
                // again.
                if (mRefreshPfl.isLoadingMore()) mRefreshPfl.loadMoreComplete(true);
                if (mRefreshPfl.isRefreshing()) mRefreshPfl.refreshComplete();
                break;
        }
    }

}
