/*
 * Book zone screen with several parts: a search field that opens the search activity, a banner
 * carousel, "recent" and "fun" shortcuts, and a two-tab pager of record-book fragments titled hot
 * and first-release. The presenter creates the fragments and loads the banners, and hands results
 * back through setFragments, setBannerSuccess and setBannerError. The fragment array is shared by
 * reference with the pager adapter, so setFragments fills its slots in place and tells the adapter
 * to rebuild its pages. Music state callbacks from the base class start or stop the head's play
 * indicator, and tapping the indicator asks the presenter to show the current song.
 */
package com.fendevel.qmtt.main.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.widget.PagerSlidingTabStrip;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.fragment.book.QTRecordBookFragment;
import com.fendevel.qmtt.main.presenter.QTCartoonBookZonePresenter;
import com.fendevel.qmtt.main.view.QTCartoonBookZoneView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍
 */
public class QTBookRecordZoneActivity extends QTBaseActivity implements QTCartoonBookZoneView, OnItemClickListener {
    private ImageView mSearchBack;
    private EditText mSearchEt;
    private QTAnimView mSearchAv;
    private ConvenientBanner mBanner;
    private LinearLayout mRecentlyLl;
    private LinearLayout mFunLl;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mBookTab;
    private MyAdapter mPagerAdapter;

    /**
     * Copy of the last banner list shown, read by onItemClick to map a clicked page back to its
     * banner.
     */
    private final List<QTBanner> mBannerList = new ArrayList<>();
    /**
     * Exactly two slots shared with mPagerAdapter; they stay null until setFragments fills them.
     * Index order matches mTitles.
     */
    private final QTRecordBookFragment[] mFragments = new QTRecordBookFragment[2];
    private final String[] mTitles = new String[]{"热门", "首发"};

    private QTCartoonBookZonePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_zone);
        // findView creates mPagerAdapter, which setFragments uses, so it has to run before the
        // presenter is asked for fragments.
        findView();
        mPresenter = new QTCartoonBookZonePresenter(this);
        mPresenter.createFragments();
        mPresenter.getBanner();
        initListener();
        if(MusicUtils.isPlaying()){
            mSearchAv.startDisplayAnimation();
        }else{
            mSearchAv.stopDisplayAnimation();
        }
    }

    private void findView(){
        mSearchBack = (ImageView) findViewById(R.id.book_search_back);
        mSearchEt = (EditText) findViewById(R.id.book_search_et);
        mSearchAv = (QTAnimView) findViewById(R.id.book_search_av);
        mBanner = (ConvenientBanner) findViewById(R.id.book_banner);
        mRecentlyLl = (LinearLayout) findViewById(R.id.book_recently_ll);
        mFunLl = (LinearLayout) findViewById(R.id.book_fun_ll);
        mViewPager = (ViewPager) findViewById(R.id.book_viewpager);
        mBookTab = (PagerSlidingTabStrip) findViewById(R.id.book_tabs);
        mPagerAdapter = new MyAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mBookTab.setViewPager(mViewPager);
        if(MusicUtils.isPlaying()){
            mSearchAv.startDisplayAnimation();
        }else{
            mSearchAv.stopDisplayAnimation();
        }
    }

    private void initListener(){
        // With focus disabled, no keyboard opens; tapping the field opens the search screen
        // instead.
        mSearchEt.setFocusable(false);
        mSearchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QTBookRecordZoneActivity.this, QTBookSearchActivity.class);
                startActivity(intent);
            }
        });
        mSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSearchAv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.showPlaySong(QTBookRecordZoneActivity.this);
            }
        });
        mRecentlyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRecentlyClick(QTBookRecordZoneActivity.this);
            }
        });
        mFunLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onFunClick(QTBookRecordZoneActivity.this);
            }
        });
    }

    @Override
    public void setBannerSuccess(List<QTBanner> banners) {
        // A null or empty result returns early, so any banners already shown stay in place.
        if(banners == null || banners.size() == 0){
            return;
        }
        mBannerList.clear();
        mBannerList.addAll(banners);
        // Pages are built by BannerHolder from the same list held in mBannerList. The two
        // drawables are the unselected and selected indicator dots, and clicks come back to
        // onItemClick.
        mBanner.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, banners).setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selected})
                .setOnItemClickListener(this);
    }

    @Override
    public void setBannerError(String desc) {
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * Index 0 is the hot tab and index 1 the first-release tab, matching mTitles.
     */
    @Override public void showHotFragment() {mViewPager.setCurrentItem(0, true);}

    @Override public void showNewFragment() {mViewPager.setCurrentItem(1, true);}

    /**
     * Copies only the first two entries, so the argument must hold at least two; any extras are
     * ignored. Because the adapter returns POSITION_NONE, the notify makes the pager rebuild its
     * pages with the new fragments.
     */
    @Override
    public void setFragments(QTRecordBookFragment[] fragments) {
        mFragments[0] = fragments[0];
        mFragments[1] = fragments[1];
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // position indexes mBannerList, which holds the banners in the order their pages were
        // created.
        QTBanner banner = mBannerList.get(position);
        banner.onBannerClick(this);
    }

    /**
     * Only onMusicPlay starts the indicator; the error, none, pause and prepare states all stop
     * it.
     */
    @Override protected void onMusicError() {mSearchAv.stopDisplayAnimation();}

    @Override protected void onMusicNone() {mSearchAv.stopDisplayAnimation();}

    @Override protected void onMusicPause(QTSong song) {mSearchAv.stopDisplayAnimation();}

    @Override protected void onMusicPlay(QTSong song) {mSearchAv.startDisplayAnimation();}

    @Override protected void onMusicPrepare(QTSong song) {mSearchAv.stopDisplayAnimation();}

    /**
     * Reads the activity's shared fragment array, so getCount is always 2. Returning POSITION_NONE
     * makes every notifyDataSetChanged destroy and recreate the pages, which lets fragments
     * replaced in the array show up.
     */
    private class MyAdapter extends FragmentStatePagerAdapter{
        private QTRecordBookFragment[] fragments;

        public MyAdapter(FragmentManager fm, QTRecordBookFragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public QTRecordBookFragment getItem(int position) {
            return fragments[position];
        }

        @Override public int getCount() {return fragments.length;}

        @Override public int getItemPosition(Object object) {return POSITION_NONE;}

        @Override public CharSequence getPageTitle(int position) {return mTitles[position];}
    }

    /**
     * Each holder creates one SimpleDraweeView in createView and keeps it for UpdateUI, which
     * loads the banner's image into it. FIT_XY stretches the image to fill the page.
     */
    private class BannerHolder implements Holder<QTBanner>{
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, QTBanner data) {
            imageView.setImageURI(data.getBannerImg());
        }
    }
}
