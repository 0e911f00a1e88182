/*
 * Shows the songs of a user-made album as a paged list that grows through the footer's load-more,
 * since checkCanDoRefresh blocks the pull gesture. onActivityCreated registers for EventBus,
 * observes the view model's album LiveData, reads the album from the arguments, picks a free or
 * VIP adapter and requests the first page. onChanged appends each page to the shared mSongs list
 * and advances mPageNo. SongEvent posts add or remove single songs, and the BaseFragment music
 * callbacks redraw the rows and resync the play-all icon. EventBus registration made here is
 * released in onDestroy.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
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
import com.fendevel.qmtt.core.activity.manage.UserAlbumSongAddActivity;
import com.fendevel.qmtt.core.adapter.album.BaseUserAlbumSongsAdapter;
import com.fendevel.qmtt.core.adapter.album.UserAlbumSongsFreeAdapter;
import com.fendevel.qmtt.core.adapter.album.UserAlbumSongsVipAdapter;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.model.album.UserAlbumViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.core.adapter.album.BaseAlbumSongsAdapter.IAdapterItemClickListener;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.LoadMoreView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_album_songs)
public class UserAlbumSongsFragment extends BaseFragment implements PtrHandler, OnLoadMoreListener, Observer<ResultData<UserAlbum>>, IAdapterItemClickListener {

    @ViewInject(R.id.album_song_pfl)
    private PtrClassicFrameLayout mRefreshPfl;// 下拉刷新控件
    @ViewInject(R.id.album_song_rv)
    private RecyclerView mDataRv;// 数据列表
    @ViewInject(R.id.album_song_empty_ll)
    private View mEmptyLl;// 空数据提示
    @ViewInject(R.id.album_song_operate_rl)
    private RelativeLayout mOperateRl;// 播放全部和批量管理
    @ViewInject(R.id.album_song_play_tv)
    private TextView mPlayTv;// 播放全部
    @ViewInject(R.id.album_song_manage_tv)
    private TextView mManageTv;// 批量管理

    @ViewInject(R.id.album_song_empty_add_ll)
    private View mEmptyAddLl;// 空数据添加歌曲提示

    private RecyclerAdapterWithHF mAdapter;

    private UserAlbumViewModel mUserAlbumViewModel;
    /**
     * The one list handed to the adapter; every change to it is followed by a notify call so the
     * rows match.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();
    private UserAlbum mAlbum;

    private boolean mPlay;
    /**
     * -1 means no page is loaded yet; onChanged clears the list while it is -1 and then increments
     * it, so after the first page it is 0 and loadMore asks for page 1.
     */
    private int mPageNo = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus rejects a second register of the same subscriber, so the check keeps a re-run
        // of onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mUserAlbumViewModel = ViewModelProviders.of(this).get(UserAlbumViewModel.class);
        // Observing with the fragment as lifecycle owner delivers results to onChanged only while
        // it is active.
        mUserAlbumViewModel.getUserAlbum().observe(this, this);

        // The album argument is required; every step below reads it.
        mAlbum = getArguments().getParcelable("intent_user_album");

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        BaseUserAlbumSongsAdapter adapter;
        // A VIP album gets the VIP adapter unless a user is logged in and is a member or has
        // bought this album. For example, a logged-in non-member viewing an unbought VIP album
        // gets UserAlbumSongsVipAdapter.
        if (mAlbum.isVip()) {
            if (UserViewModel.getLoginUser() == null) {
                adapter = new UserAlbumSongsVipAdapter(getActivity(), mAlbum, mSongs);
            } else {
                if (UserViewModel.getLoginUser().isBuyMember() || mAlbum.isBuy()) {
                    adapter = new UserAlbumSongsFreeAdapter(getActivity(), mAlbum, mSongs);
                } else {
                    adapter = new UserAlbumSongsVipAdapter(getActivity(), mAlbum, mSongs);
                }
            }
        } else {
            adapter = new UserAlbumSongsFreeAdapter(getActivity(), mAlbum, mSongs);
        }
        // The play-all and batch row is hidden for every VIP album, bought or not.
        mOperateRl.setVisibility(mAlbum.isVip() ? View.GONE : View.VISIBLE);

        adapter.setItemClickListener(this);
        // The wrapper adds header and footer rows, which is why later updates use
        // notifyDataSetChangedHF.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        mRefreshPfl.setFooterView(new LoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);
        mRefreshPfl.setLoadMoreEnable(true);
        // Load-more starts switched off until the first SUCCESS reports whether more songs exist.
        mRefreshPfl.loadMoreComplete(false);

        // First load asks for page 0 with mPageNo set to -1, so onChanged clears the list and
        // then moves mPageNo to 0.
        mPageNo = -1;
        mUserAlbumViewModel.loadUserAlbumSongs(mAlbum.getAlbumId(), 0);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means the pull gesture never starts a refresh.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting to -1 makes the next SUCCESS clear the list before adding the new page.
        mPageNo = -1;
        mUserAlbumViewModel.loadUserAlbumSongs(mAlbum.getAlbumId(), mPageNo);
    }

    @Override
    public void loadMore() {
        // With an empty list there is nothing to page past, so no request is made.
        if (mSongs.size() != 0) {
            mUserAlbumViewModel.loadUserAlbumSongs(mAlbum.getAlbumId(), mPageNo + 1);
        }
    }

    /**
     * 播放全部
     */
    @Event(R.id.album_song_play_tv)
    private void onPlayClick(View view) {
        if (mSongs.size() != 0) {
            TextView tv = (TextView) view;
            // mPlay flips on taps and is also set by refreshPlayState, so it follows the shown icon.
            mPlay = !mPlay;
            if (mPlay) {
                // Play-all always starts at the first song; the notify redraws rows so the playing
                // item shows.
                MusicUtils.playSongs(getActivity(), mSongs, 0);
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
                mAdapter.notifyDataSetChanged();
            } else {
                GlobalVar.PLAYER_MANAGER.pause();
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
            }
        }
    }

    /**
     * 批量管理
     */
    @Event(R.id.album_song_manage_tv)
    private void onManagerClick(View view) {
        if (mSongs.size() != 0) {
            // Batch management opens only for a logged-in user; checkIsLogin is given the login
            // prompt text.
            if (HelpUtils.checkIsLogin(getActivity(), getResources().getString(R.string.login_for_add))) {
                Intent intent = new Intent(getActivity(), FolderSongsBatchActivity.class);
                intent.putExtra("key", FolderSongsBatchActivity.FOLDER_USER_ALBUM);
                intent.putExtra("data", mSongs);
                intent.putExtra("intent_user_album", mAlbum);
                startActivity(intent);
            }
        }
    }

    /**
     * 改变歌曲数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // ADD appends the song at the end. DELETE uses ArrayList.remove(Object), which drops the
        // first equal element and does nothing if none matches. The empty prompt is re-evaluated
        // for every event type.
        switch (event.getEventType()) {
            case SongEvent.EVENT_ADD:// 添加歌曲
                mSongs.add(event.getEventSong());
                mAdapter.notifyDataSetChangedHF();
                break;
            case SongEvent.EVENT_DELETE:// 移除歌曲
                mSongs.remove(event.getEventSong());
                mAdapter.notifyDataSetChangedHF();
                break;
            case SongEvent.EVENT_DOWNLOAD_SUCCESS:// 刷新列表
                mAdapter.notifyDataSetChangedHF();
                break;
            default:
                break;
        }
        refreshEmptyView();
    }

    /**
     * 刷新数据为空提示
     */
    private void refreshEmptyView() {
        // For an empty album the owner sees the add-songs prompt and anyone else the plain empty
        // notice; a non-empty list hides both.
        if (mSongs.size() == 0) {
            if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().equals(mAlbum.getUserId())) {
                mEmptyAddLl.setVisibility(View.VISIBLE);
                mEmptyLl.setVisibility(View.GONE);
            } else {
                mEmptyAddLl.setVisibility(View.GONE);
                mEmptyLl.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyAddLl.setVisibility(View.GONE);
            mEmptyLl.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新播放状态
     */
    private void refreshPlayState() {
        // No icon change is made while the fragment is being removed.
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

    /**
     * 添加歌曲
     */
    @Event(R.id.album_song_empty_add_ll)
    private void onAddSongClick(View v) {
        User user = new User();
        user.setUserId(mAlbum.getUserId());

        Intent intent = new Intent(getActivity(), UserAlbumSongAddActivity.class);
        intent.putExtra("intent_user_album", mAlbum);
        startActivity(intent);
    }

    @Override
    public void onItemClick(int pos) {
        // A row tap only resyncs the play-all icon.
        refreshPlayState();
    }

    @Override
    protected void onMusicError() {
        // Each player callback redraws the rows and resyncs the play-all icon with the player's
        // state.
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
        // Matches the registration made in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<UserAlbum> userAlbumResultData) {
        // Only SUCCESS and FINISH are acted on; other statuses are ignored.
        switch (userAlbumResultData.getNetStatus()) {
            case SUCCESS:
                UserAlbum album = userAlbumResultData.getData();

                if (mPageNo == -1) {
                    mSongs.clear();
                }

                // The received page is passed to MusicUtils.addGroup with the album id, a fixed
                // label and the album name.
                MusicUtils.addGroup(userAlbumResultData.getData().getSongList(), mAlbum.getAlbumId(), "用户专辑", mAlbum.getAlbumName());

                mSongs.addAll(album.getSongList());
                mAdapter.notifyDataSetChangedHF();

                // More pages exist while fewer songs are held than the album total and the last
                // page was not empty. With a total of 25 and pages of 20 and 5: 20 < 25 gives
                // true, then 25 < 25 gives false. An empty page also stops paging even if the
                // count falls short.
                boolean hasMore = mSongs.size() < mAlbum.getTotalCount() && album.getSongList().size() != 0;
                mRefreshPfl.loadMoreComplete(hasMore);

                refreshEmptyView();
                // Advanced only on SUCCESS, so a failed load leaves the next request at the same
                // page.
                mPageNo++;
                break;
            case FINISH:
                // FINISH ends a load-more still in progress with load-more left on, and ends a
                // running refresh.
                if (mRefreshPfl.isLoadingMore()) {
                    mRefreshPfl.loadMoreComplete(true);
                }
                if (mRefreshPfl.isRefreshing()) {
                    mRefreshPfl.refreshComplete();
                }
                break;
            default:
                break;
        }
    }
}
