/*
 * Shows a pull-to-refresh, paged list of the users in the story module passed in the launch
 * intent; tapping a row opens that user's home page. Without a module the activity closes straight
 * away. Otherwise onCreate builds the presenter with this activity as its view and asks for page
 * 1; results arrive through the IModuleUserView callbacks, which merge each page into mUsers, the
 * same list object MyAdapter reads. Paging, loading states and the header's music animation work
 * as they do in ModuleSongActivity.
 */
package com.fendevel.qmtt.core.activity.conf;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.PointConstant;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.presenter.conf.QTModuleUserPresenter;
import com.fendevel.qmtt.core.view.conf.IModuleUserView;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.FaceView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_view)
public class ModuleUserActivity extends BaseActivity implements IModuleUserView, OnLoadMoreListener {

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_head)
    private HeadView mHead;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    private QTModuleUserPresenter mPresenter;

    private StoryModule mModule;

    /**
     * Last page loaded successfully; loadMore asks for the page after it.
     */
    private int mPageNo;

    private RecyclerAdapterWithHF mAdapter;
    /**
     * Shared by reference with MyAdapter, so it is only cleared and appended, never reassigned.
     */
    private final List<User> mUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        // Fills the injected views; they are null before this.
        x.view().inject(this);

        mModule = getIntent().getParcelableExtra("data");

        mPresenter = new QTModuleUserPresenter(this);

        // With no module the rest of onCreate is skipped, including the adapter setup and the
        // first request.
        if (mModule == null) {
            finish();
        } else {
            mHead.setTitleText(mModule.getModuleName());
            mHead.setLeftIcon(R.drawable.ic_back);
            mHead.setLeftIconVisibility(View.VISIBLE);
            mHead.setRightIcon(R.drawable.anim_music_display_black);

            mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            MyAdapter adapter = new MyAdapter(this, mUsers, mModule);
            mAdapter = new RecyclerAdapterWithHF(adapter);
            mDataRv.setAdapter(mAdapter);

            mRefreshPfl.setOnLoadMoreListener(this);
            mRefreshPfl.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // A refresh always reloads page 1, which replaces the list in
                    // onGetDataSuccess.
                    mPresenter.getMore(mModule.getModuleId(), 1);
                }
            });

            mPresenter.getMore(mModule.getModuleId(), 1);

            // Sets the header animation from the current player state when the screen opens.
            if (MusicUtils.isPlaying()) {
                mHead.startAnim();
            } else {
                mHead.stopAnim();
            }
        }
    }

    @Override
    public void onGetDataStart() {
        // The full-screen loading view appears only when the list is empty.
        if (mUsers.size() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
        }
    }

    @Override
    public void onGetDataFinish() {
        // This callback ends either a refresh or a load-more, so both are checked.
        if (mRefreshPfl.isRefreshing()) {
            mRefreshPfl.refreshComplete();
        }
        if (mRefreshPfl.isLoadingMore()) {
            mRefreshPfl.loadMoreComplete(true);
        }
    }

    @Override
    public void onGetDataFail() {
        // mUsers is left unchanged, so rows already loaded stay.
        mLoadingView.setNetworkUnreachable(true);
    }

    @Override
    public void onGetDataSuccess(List<User> users, int resultCount, int pageNo) {
        // Page 1 replaces the list and later pages append to it.
        if (pageNo == 1) {
            mUsers.clear();
        }
        mUsers.addAll(users);

        mLoadingView.setVisibility(mUsers.size() == 0 ? View.VISIBLE : View.GONE);
        // Load-more stays on while fewer users are held than the total reported, e.g. 20 of 30
        // keeps it on and 30 of 30 turns it off.
        mRefreshPfl.setLoadMoreEnable(mUsers.size() < resultCount);
        mAdapter.notifyDataSetChangedHF();

        // Set only on success, so a failed load-more retries the same page.
        mPageNo = pageNo;
    }

    @Override
    public void loadMore() {
        mPresenter.getMore(mModule.getModuleId(), mPageNo + 1);
    }

    /**
     * The animation runs only after onMusicPlay; every other player state stops it.
     */
    @Override
    protected void onMusicPrepare(Song song) {
        mHead.stopAnim();
    }

    @Override
    protected void onMusicPlay(Song song) {
        mHead.startAnim();
    }

    @Override
    protected void onMusicPause(Song song) {
        mHead.stopAnim();
    }

    @Override
    protected void onMusicNone() {
        mHead.stopAnim();
    }

    @Override
    protected void onMusicError() {
        mHead.stopAnim();
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<User> users;
        private Context context;
        /**
         * Held so the click handler can check which module the list belongs to.
         */
        private StoryModule module;

        public MyAdapter(Context context, List<User> users, StoryModule module) {
            this.users = users;
            this.context = context;
            this.module = module;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_user_normal, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            MyViewHolder holder = (MyViewHolder) viewHolder;

            final User user = users.get(i);

            holder.imgSdv.setUser(user);
            holder.nameTv.setImageText(user.getShowName());
            // The subtitle shows the user's song count and follower count, each after its own
            // fixed prefix.
            holder.descTv.setText("\u4eb2\u5b50\u79c0 " + user.getSongCount() + "    \u7c89\u4e1d " + user.getFollowerCount());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicUtils.toHomePageActivity(context, user);

                    // module 21 is the hot anchor column
                    if (module.getModuleId() == 21) {
                        // The value joins the user id and show name with an underscore, e.g. id 7
                        // and name Ann give 7_Ann.
                        PointConstant.bPoint("column_hot_anchor", user.getUserId() + "_" + user.getShowName());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * Extends the wrapper's HeaderFooterViewHolder to match the RecyclerAdapterWithHF around
         * this adapter.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            AvatarView imgSdv;
            FaceView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (AvatarView) itemView.findViewById(R.id.user_normal_av);
                nameTv = (FaceView) itemView.findViewById(R.id.user_normal_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.user_normal_desc_tv);
            }
        }
    }
}
