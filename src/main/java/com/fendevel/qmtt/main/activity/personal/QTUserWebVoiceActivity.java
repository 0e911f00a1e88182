/*
 * Shows one user's songs from the server in a paged list with pull-to-refresh and load-more, plus
 * a header whose music icon animates while playback runs. onCreate reads the user from the intent,
 * wraps the inner MyAdapter in a header/footer adapter and requests page 1. getUserDataFromWeb
 * fetches one page; its callback replaces the shared mSongs list on page 1 or appends to it,
 * records mPageNo, and either enables load-more or shows a "no more" footer by comparing the list
 * size to the server's total count. Tapping a row plays that song with the whole list passed as
 * context.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.recycler.QTDividerItemDecoration;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 网络音频
 */
@ContentView(R.layout.activity_refresh_view)
public class QTUserWebVoiceActivity extends QTBaseActivity implements OnLoadMoreListener
{
    @ViewInject(R.id.refresh_head)
    private QTHeadView mHead;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;
    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;
    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    private RecyclerAdapterWithHF mAdapter;

    private QTUser mUser;
    /**
     * Last page that loaded successfully. It is only updated in onResponse, so after a failed
     * request the next loadMore asks for the same page again.
     */
    private int mPageNo = 1;
    /**
     * Built once and then added or removed by onResponse. The same instance must be reused so that
     * removeFooter can find the view that addFooter attached.
     */
    private View mFooterFl;
    /**
     * Shared by reference with MyAdapter, so rows change as soon as this list is changed and the
     * wrapper is notified.
     */
    private final ArrayList<QTSong> mSongs = new ArrayList<>();
    /**
     * Six colours cycled by row position. For example, position 7 gives 7 % 6 = 1, the second
     * colour.
     */
    private final String[] mCircleColors = new String[]{"#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field is used, or those fields are still null.
        x.view().inject(this);

        // Precondition: the starting intent carries a QTUser under "intent_user". It is
        // dereferenced at once and again on every request.
        mUser = getIntent().getParcelableExtra("intent_user");

        mHead.setTitleText(mUser.getShowName() + "的亲子秀");
        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightDrawable(R.drawable.anim_music_display_black);
        mHead.setRightIconVisibility(View.VISIBLE);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDataRv.addItemDecoration(new QTDividerItemDecoration(this, 1));
        MyAdapter myAdapter = new MyAdapter(this, mSongs);
        // Rows are served through this wrapper so a footer can be appended, which is why later
        // updates call notifyDataSetChangedHF on the wrapper.
        mAdapter = new RecyclerAdapterWithHF(myAdapter);
        mDataRv.setAdapter(mAdapter);

        // Matches the header animation to the playback state at start-up; later changes arrive
        // through the onMusic callbacks.
        if (MusicUtils.isPlaying())
        {
            mHead.startDisplayAnimation();
        }
        else
        {
            mHead.stopDisplayAnimation();
        }

        // Created before the first request so onResponse can attach it when the first page already
        // holds everything.
        mFooterFl = createFooterView(this);

        mRefreshPfl.setOnLoadMoreListener(this);

        mRefreshPfl.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // A refresh asks for page 1, and onResponse clears mSongs for page 1, so a refresh
                // replaces the list instead of appending to it.
                getUserDataFromWeb(1);
            }
        });

        getUserDataFromWeb(mPageNo);
    }

    /**
     * 创建底部默认View
     * @param context 引用
     * @return 底部默认View
     */
    public View createFooterView(Context context)
    {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.setBackgroundColor(context.getResources().getColor(R.color.activity_background));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        TextView textView = new TextView(context);
        textView.setLayoutParams(lp);
        textView.setTextColor(context.getResources().getColor(R.color.black_6f6f6f));
        // getDimension already returns pixels, so the size is applied in px to avoid scaling it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_28));
        textView.setText(context.getResources().getString(R.string.no_more));
        // 20dp of space above the text and 80dp below it.
        textView.setPadding(0, DensityUtil.dip2px(20), 0, DensityUtil.dip2px(80));

        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_no_more, 0);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(2));

        frameLayout.addView(textView);
        return frameLayout;
    }

    /**
     * 获取网络数据
     * @param pageNo 页号
     */
    private void getUserDataFromWeb(final int pageNo)
    {
        QTHttpUtils.getUserSong(mUser.getUserLongId(), pageNo, new StringCallback()
        {
            @Override
            public void onBefore(Request request, int id)
            {
                // The full-screen loading view appears only when nothing is listed yet, so
                // load-more and refresh over existing rows keep those rows visible.
                if (mSongs.size() == 0)
                {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoading();
                }

                mEmptyView.setVisibility(View.GONE);
            }

            @Override
            public void onAfter(int id)
            {
                // Ends whichever gesture started this request so its progress indicator stops.
                if (mRefreshPfl.isLoadingMore())
                {
                    mRefreshPfl.loadMoreComplete(true);
                }

                if (mRefreshPfl.isRefreshing())
                {
                    mRefreshPfl.refreshComplete();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                mLoadingView.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id)
            {
                // The response is parsed before the finishing check; if the activity is finishing,
                // no view is touched.
                QTResultData<List<QTSong>> resultData = GSonHelper.json2SongEntity(response, -1L, "录音");
                if (isFinishing())
                {
                    return;
                }

                // Any state other than 1 gets the same unreachable display as onError, and leaves
                // mSongs and mPageNo unchanged.
                if (resultData.getState() != 1)
                {
                    mLoadingView.setNetworkUnreachable(true);
                    return;
                }

                mLoadingView.setVisibility(View.GONE);

                // Page 1 comes from the first load or a refresh, so old rows are dropped first;
                // later pages append.
                if (pageNo == 1)
                {
                    mSongs.clear();
                }

                mPageNo = pageNo;
                mSongs.addAll(resultData.getData());
                mAdapter.notifyDataSetChangedHF();

                // The empty view depends on the whole list, not on this page, so an empty later
                // page leaves existing rows showing.
                if(mSongs.size() == 0)
                {
                    mEmptyView.setVisibility(View.VISIBLE);
                }

                // For example, with a total of 25: after the first page of 20, 20 < 25 enables
                // load-more and removes the footer. After a second page of 5, 25 < 25 is false, so
                // load-more turns off and the "no more" footer appears.
                if (mSongs.size() < resultData.getTotalCount())
                {
                    mRefreshPfl.setLoadMoreEnable(true);
                    mAdapter.removeFooter(mFooterFl);
                }
                else
                {
                    mRefreshPfl.setLoadMoreEnable(false);
                    mAdapter.addFooter(mFooterFl);
                }
            }
        });
    }

    @Override
    public void loadMore()
    {
        // Load-more does nothing while the list is empty. This leaves the first page to onCreate
        // or a refresh, since the next-page request below assumes a page was already loaded.
        if (mSongs.size() == 0)
        {
            return;
        }

        getUserDataFromWeb(mPageNo + 1);
    }

    @Override
    protected void onMusicError()
    {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicNone()
    {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song)
    {
        mHead.stopDisplayAnimation();
    }

    @Override
    protected void onMusicPlay(QTSong song)
    {
        // Only the play state starts the header animation; error, none, pause and prepare all stop
        // it.
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPrepare(QTSong song)
    {
        mHead.stopDisplayAnimation();
    }

    /**
     * Inner, not static, so it can read the activity's mCircleColors. It keeps the same list
     * object as mSongs, not a copy.
     */
    private class MyAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private ArrayList<QTSong> songs;

        public MyAdapter(Context context, ArrayList<QTSong> songs)
        {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated against the parent for its layout params but not attached, because
            // RecyclerView attaches item views itself.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_voice_web, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            final QTSong song = songs.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;

            // The cast needs the circle's drawable to be a GradientDrawable. The colour is set on
            // every bind because holders are recycled between positions.
            GradientDrawable drawable = (GradientDrawable) viewHolder.myVoiceWebItemCircle.getDrawable();
            drawable.setColor(Color.parseColor(mCircleColors[position % 6]));
            viewHolder.myVoiceWebItemCircle.setImageDrawable(drawable);

            // Visibility is set on every bind so a recycled holder always shows the day and month.
            viewHolder.myVoiceWebItemDay.setVisibility(View.VISIBLE);
            // Appending "" makes a String, so the CharSequence overload of setText is used instead
            // of the int resource-id overload.
            viewHolder.myVoiceWebItemDay.setText(song.getDay() + "");

            viewHolder.myVoiceWebItemMonth.setVisibility(View.VISIBLE);
            viewHolder.myVoiceWebItemMonth.setText(song.getMonthCN());

            viewHolder.myVoiceWebItemTypeText.setText(song.getShowTypeStr());
            viewHolder.myVoiceWebItemSongName.setImageText(song.getSongName());
            viewHolder.myVoiceWebItemTime.setText(song.getBetweenTime());
            viewHolder.myVoiceWebItemImage.setImageURI(song.getMiddleImg());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The whole list and the tapped song are passed together, so playback starts
                    // at that song within this user's list.
                    MusicUtils.playSong(context, songs, song);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return songs.size();
        }

        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder
        {
            /** 圆圈*/
            ImageView myVoiceWebItemCircle;
            /** 时间中的日*/
            TextView myVoiceWebItemDay;
            /** 时间中的月*/
            TextView myVoiceWebItemMonth;
            /** 歌曲类型说明文字*/
            TextView myVoiceWebItemTypeText;
            /** 歌曲名*/
            QTFaceView myVoiceWebItemSongName;
            /** 歌曲时间*/
            TextView myVoiceWebItemTime;
            /** 封面图*/
            SimpleDraweeView myVoiceWebItemImage;
            /** 删除按钮图标*/
            ImageView myVoiceWebItemDelete;

            public MyViewHolder(View itemView)
            {
                super(itemView);

                // Subviews are looked up once per holder instead of on each bind.
                myVoiceWebItemCircle = (ImageView) itemView.findViewById(R.id.myVoiceWebItemCircle);
                myVoiceWebItemDay = (TextView) itemView.findViewById(R.id.myVoiceWebItemDay);
                myVoiceWebItemMonth = (TextView) itemView.findViewById(R.id.myVoiceWebItemMonth);
                myVoiceWebItemTypeText = (TextView) itemView.findViewById(R.id.myVoiceWebItemTypeText);
                myVoiceWebItemSongName = (QTFaceView) itemView.findViewById(R.id.myVoiceWebItemSongName);
                myVoiceWebItemTime = (TextView) itemView.findViewById(R.id.myVoiceWebItemTime);
                myVoiceWebItemImage = (SimpleDraweeView) itemView.findViewById(R.id.myVoiceWebItemImage);
                myVoiceWebItemDelete = (ImageView) itemView.findViewById(R.id.myVoiceWebItemDelete);

                // The delete icon from the shared item layout is hidden for every row on this
                // screen.
                myVoiceWebItemDelete.setVisibility(View.GONE);
            }
        }
    }
}
