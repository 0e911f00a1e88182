/*
 * Shows a pull-to-refresh, pageable list of songs for one of three categories, held in the shared
 * mData list that the inner adapter draws. Refresh and load-more gestures call loadData, which
 * asks FindViewModel for a page. The fragment observes the songs LiveData itself and, in
 * onChanged, replaces or extends mData and advances mPageNo. For category 1, a first-page success
 * also requests recommended users; their list arrives through a second observer and is spliced
 * into mData as one extra row. Follow and like taps in a row change local state at once and fire
 * WebService calls without waiting for a reply.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.FindViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.recycler.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_find_audio)
public class MainFindAudioFragment extends BaseFragment implements Observer<ResultData<List<Song>>>, LoadingView.OnReload {

    @ViewInject(R.id.main_find_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.main_find_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    /**
     * The adapter gets this same list object, not a copy. It holds Song items plus, in category 1,
     * at most one List<User> row, and each change to it must be followed by an adapter notify
     * call.
     */
    private final List<Object> mData = new ArrayList<>();
    /**
     * Counts the pages that came back non-empty since the last reset, and 0 means the next SUCCESS
     * replaces mData instead of appending. Example: a refresh sets 0 and loads page 1, a 10-song
     * reply makes it 1, and load-more then asks for page 2.
     */
    private int mPageNo = 0;
    /**
     * Holds 1, 2 or 3 and selects which ViewModel load loadData issues; any other value loads
     * nothing.
     */
    private int mCategory;
    private FindViewModel mViewModel;
    private MyAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view fields stay null until this injection returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The value comes from the arguments the parent sets, so the fragment must be created with
        // a Bundle, because getInt on a null getArguments() would throw.
        mCategory = getArguments().getInt("category", 0);

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mDataRv.addItemDecoration(new DividerItemDecoration(DensityUtil.dip2px(10)));
        // mData is passed by reference, so later edits to it show up after a notify call.
        mAdapter = new MyAdapter(getActivity(), mData);
        mDataRv.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes the coming SUCCESS clear the old rows, and
                // setNoMoreData(false) turns load-more back on after an earlier empty page ended
                // it.
                mPageNo = 0;
                refreshLayout.setNoMoreData(false);
                loadData(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last non-empty one. mPageNo only advances in
                // onChanged on a non-empty SUCCESS, so a failed load repeats the same page.
                loadData(mPageNo + 1);
            }
        });

        mViewModel = ViewModelProviders.of(this).get(FindViewModel.class);
        // The fragment is its own song observer, and passing this as the owner ties delivery to
        // the fragment's lifecycle.
        mViewModel.getSongs().observe(this, this);
        mViewModel.getUsers().observe(this, new Observer<ResultData<List<User>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<User>> listResultData) {
                // Category 1 only: inserts the user row at index 2 when more than three songs are
                // present, so it appears inside the first page. Otherwise it goes at the end. A later
                // SUCCESS replaces the row an earlier one left; the songs are drawn by then, so the
                // adapter is told at once.
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        if (mCategory != 1)
                            break;
                        for (int i = mData.size() - 1; i >= 0; i--)
                            if (!(mData.get(i) instanceof Song))
                                mData.remove(i);
                        if (mData.size() > 3) //数据显示在第一页下部
                            mData.add(2, listResultData.getData());
                        else    //数据显示在数据下部
                            mData.add(listResultData.getData());
                        mAdapter.notifyDataSetChanged();
                        break;
                    case START:
                    case FINISH:
                        break;
                    case ERROR:
                        break;
                }
            }
        });
        // Starts the first load, but only if the fragment is already visible (see setCategory).
        setCategory(mCategory);
        // The loading view's retry calls reload, which runs setCategory again.
        mLoadingLl.setOnReload(this);
    }

    /**
     * Switches the category and reloads from page 1, but does nothing while the fragment is not
     * visible. If the full-screen loading view is still showing, the load starts directly.
     * Otherwise autoRefresh plays the pull animation and fires onRefresh, which resets mPageNo and
     * loads page 1. The parent calls this when it reuses the fragment for another tab.
     */
    public void setCategory(int category) {
        this.mCategory = category;
        if (isVisible()) {
            mDataRv.scrollToPosition(0);
            if (mLoadingLl.getVisibility() == View.VISIBLE) {
                mPageNo = 0;
                loadData(1);
            } else {
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Maps mCategory to a ViewModel request, and results come back through onChanged, not a return
     * value. A guest user is sent as id 0.
     */
    private void loadData(int pageNo) {
        long userId = UserViewModel.getLoginUser() == null ? 0 : UserViewModel.getLoginUser().getUserId();
        switch (mCategory) {
            case 1:
                mViewModel.loadFindAudios(userId, pageNo);
                break;
            case 2:
                // Category 2 pages by cursor. The first page sends 0, and later pages send the id
                // of the last element of mData, which the cast requires to be a Song.
                if (pageNo == 1 || mData.size() == 0)
                    mViewModel.loadAttentionAudios(userId, 0);
                else
                    mViewModel.loadAttentionAudios(userId, ((Song) mData.get(mData.size() - 1)).getSongId());
                break;
            case 3:
                mViewModel.loadRecommendAudios(userId, pageNo);
                break;
        }
    }

    /**
     * Handles the return from UserHomeActivity, which an avatar tap starts with request code 0.
     * Any result code other than 0 with an intent_user extra copies that user's follow flag onto
     * the first song whose author has the same id, then redraws the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 0) {
            if (data.hasExtra("intent_user")) {
                User u = (User) data.getParcelableExtra("intent_user");
                for (Object o : mData) {
                    if (o instanceof Song && ((Song) o).getUser().getUserId().equals(u.getUserId())) {
                        ((Song) o).getUser().setFollowing(u.isFollowing());
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Song LiveData callback that drives both the list and the refresh layout. START shows the
     * full-screen loader only when nothing is listed yet, and SUCCESS merges the page. FINISH ends
     * the pull-to-refresh animation. ERROR shows the network-unreachable state and ends load-more
     * as failed.
     */
    @Override
    public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                if (mData.size() == 0)
                    mLoadingLl.showLoading();
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // On the first page after a reset, the old rows are dropped, including any user
                // row. For category 1 the recommended users are then requested, so their row is
                // added again once these songs are in place.
                if (mPageNo == 0) {
                    mData.clear();
                    if (mCategory == 1) //加载用户头像数据
                        mViewModel.loadRecommendUsers(UserViewModel.getLoginUser() == null ? 0 : UserViewModel.getLoginUser().getUserId());
                }
                mData.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();

                // An empty page stops further load-more and leaves mPageNo unchanged. A non-empty
                // page advances it, say from 1 to 2, so the next load-more asks for page 3.
                if (listResultData.getData() == null || listResultData.getData().isEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mPageNo++;
                    refreshLayout.finishLoadMore();
                }
                break;
            case FINISH:
                refreshLayout.finishRefresh();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                refreshLayout.finishLoadMore(false);
                break;
        }
    }

    @Override
    public void reload() {
        setCategory(mCategory);
    }

    /**
     * Draws mData as two kinds of row, Song items and the List<User> row, and reads the fragment's
     * own list instead of keeping a copy.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private List<Object> data;
        private Context context;

        public MyAdapter(Context context, List<Object> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Returns 0 for a Song and 1 for anything else, which here can only be the List<User> row
         * added by the users observer.
         */
        @Override
        public int getItemViewType(int position) {
            Object o = data.get(position);
            int i;
            if (!(o instanceof Song)) {
                i = 1;
            } else
                i = 0;
            return i;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case 1:
                    viewHolder = new UserViewHolder(inflater.inflate(R.layout.item_find_user_root, parent, false));
                    break;
                default:
                    viewHolder = new AudioViewHolder(inflater.inflate(R.layout.item_find_audio, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AudioViewHolder) {
                final AudioViewHolder viewHolder = (AudioViewHolder) holder;
                final Song song = (Song) data.get(position);

                viewHolder.avatarAv.setUser(song.getUser());
                viewHolder.userNameTv.setText(song.getUser().getShowName());
                viewHolder.songNameTv.setImageText(song.getSongName());
                viewHolder.imgNiv.setImageURI(song.getLargeImg());
                viewHolder.praiseTv.setText("(" + song.getLikeCount() + ")");
                // Colour and icon for like and follow state are set on every bind, because a
                // recycled holder keeps whatever the previous song set.
                if (song.isLike()) {
                    viewHolder.praiseTv.setTextColor(getResources().getColor(R.color.pink));
                    viewHolder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_do, 0, 0, 0);
                } else {
                    viewHolder.praiseTv.setTextColor(getResources().getColor(R.color.black_999999));
                    viewHolder.praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_undo, 0, 0, 0);
                }
                if (song.getUser().isFollowing()) {
                    viewHolder.attentionTv.setText(getResources().getString(R.string.attention_done));
                    viewHolder.attentionTv.setTextColor(getResources().getColor(R.color.black_999999));
                    viewHolder.attentionTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    viewHolder.attentionTv.setText(getResources().getString(R.string.attention));
                    viewHolder.attentionTv.setTextColor(getResources().getColor(R.color.pink));
                    viewHolder.attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add, 0, 0, 0);
                }

                // Listeners are replaced on each bind and capture this position's song.
                // onActivityResult relies on request code 0.
                viewHolder.avatarAv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserHomeActivity.class);
                        intent.putExtra("intent_user", song.getUser());
                        startActivityForResult(intent, 0);
                    }
                });
                viewHolder.attentionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the holder is no longer bound to an item, so the tap
                        // is ignored.
                        if (viewHolder.getAdapterPosition() == -1) return;
                        // After the login check passes, follow is toggled: the request goes out
                        // with null callbacks and the local flag flips without waiting for the
                        // server reply.
                        if (HelpUtils.checkIsLogin(context, context.getString(R.string.login_for_attention))) {
                            User loginUser = UserViewModel.getLoginUser();
                            if (song.getUser().isFollowing()) {
                                WebService.deleteAttention(loginUser.getUserId(), song.getUser().getUserId(), null, null);
                                song.getUser().setFollowing(false);
                            } else {
                                WebService.addAttention(loginUser.getUserId(), song.getUser().getUserId(), null, null);
                                song.getUser().setFollowing(true);
                            }
                            notifyItemChanged(viewHolder.getAdapterPosition());
                        }
                    }
                });
                viewHolder.praiseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Likes follow the same pattern: the count moves by one and isLike is set
                        // to 1 or 0 before any reply. For example, 5 likes become 6 on the first
                        // tap and go back to 5 on the next.
                        if (HelpUtils.checkIsLogin(context, context.getString(R.string.login_for_praise))) {
                            User user = UserViewModel.getLoginUser();
                            if (song.isLike()) {
                                WebService.unlikeSong(user.getUserId(), song.getSongId(), null);
                                song.setLikeCount(song.getLikeCount() - 1);
                                song.setIsLike(0);
                            } else {
                                WebService.likeSong(user.getUserId(), song.getSongId(), null);
                                song.setLikeCount(song.getLikeCount() + 1);
                                song.setIsLike(1);
                            }
                            notifyItemChanged(viewHolder.getAdapterPosition());
                        }
                    }
                });
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.getAdapterPosition() == -1) return;

                        // The play queue holds only songs: the tapped song's index among them.
                        ArrayList<Song> songs = new ArrayList<>();
                        for (Object o : data) {
                            if (o instanceof Song)
                                songs.add((Song) o);
                        }
                        MusicUtils.playSongs(context, songs, songs.indexOf(song));
                    }
                });
            } else {
                UserViewHolder viewHolder = (UserViewHolder) holder;
                // The cast is unchecked, but the only non-Song entry mData can hold is the
                // List<User> from the users observer.
                final List<User> users = (List<User>) data.get(position);
                LayoutInflater inflater = LayoutInflater.from(context);

                // Children are rebuilt on each bind, and clearing first keeps a recycled holder
                // from stacking two sets of user cells.
                viewHolder.contentLl.removeAllViews();
                for (int i = 0; i < users.size(); i++) {
                    final User user = users.get(i);
                    View v = inflater.inflate(R.layout.item_find_user, null);
                    final AvatarView av = v.findViewById(R.id.item_user_avatar_av);
                    TextView nameTv = v.findViewById(R.id.item_user_name_tv);
                    final LinearLayout attentionLl = v.findViewById(R.id.item_user_attention_ll);
                    final TextView attentionTv = v.findViewById(R.id.item_user_attention_tv);

                    av.setUser(user);
                    nameTv.setText(user.getShowName());
                    refreshUserView(user, attentionLl, attentionTv);

                    // Tapping a user cell toggles follow the same way song rows do, but only that
                    // cell's button is redrawn, through refreshUserView, and the adapter is not
                    // notified.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (HelpUtils.checkIsLogin(context, context.getString(R.string.login_for_attention))) {
                                User loginUser = UserViewModel.getLoginUser();
                                if (user.isFollowing()) {
                                    WebService.deleteAttention(loginUser.getUserId(), user.getUserId(), null, null);
                                    user.setFollowing(false);
                                } else {
                                    WebService.addAttention(loginUser.getUserId(), user.getUserId(), null, null);
                                    user.setFollowing(true);
                                }
                                refreshUserView(user, attentionLl, attentionTv);
                            }
                        }
                    });
                    viewHolder.contentLl.addView(v);
                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Sets the follow button's background, text and icon from user.isFollowing. The first bind
         * and each later toggle both use it.
         */
        private void refreshUserView(User user, LinearLayout attentionLl, TextView attentionTv) {
            if (user.isFollowing()) {
                attentionLl.setBackgroundResource(R.drawable.sharp_corner_solid_cdcdcd_3);
                attentionTv.setText(getResources().getString(R.string.attention_done));
                attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_added_white, 0, 0, 0);
            } else {
                attentionLl.setBackgroundResource(R.drawable.sharp_corner_solid_ff3259_3);
                attentionTv.setText(getResources().getString(R.string.attention));
                attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add_white, 0, 0, 0);
            }
        }
    }

    /**
     * Caches the song card's child views so each bind avoids looking them up again.
     */
    private class AudioViewHolder extends RecyclerView.ViewHolder {

        private AvatarView avatarAv;
        private TextView userNameTv;
        private TextView attentionTv;
        private FaceTextView songNameTv;
        private NetImageView imgNiv;
        private TextView praiseTv;

        AudioViewHolder(View itemView) {
            super(itemView);

            avatarAv = itemView.findViewById(R.id.item_audio_user_av);
            attentionTv = itemView.findViewById(R.id.item_audio_attention_tv);
            userNameTv = itemView.findViewById(R.id.item_audio_user_name_tv);
            praiseTv = itemView.findViewById(R.id.item_audio_praise_tv);
            songNameTv = itemView.findViewById(R.id.item_audio_song_name_tv);
            imgNiv = itemView.findViewById(R.id.item_audio_song_img_niv);
        }
    }

    /**
     * Holds the container that onBindViewHolder fills with one inflated cell per user.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLl;

        UserViewHolder(View itemView) {
            super(itemView);
            contentLl = itemView.findViewById(R.id.item_find_user_ll);
        }
    }
}
