/*
 * Shows an album's recording page: a header with cover, name and short description, and two tabs
 * holding the album's book list and its full description. onActivityCreated reads the album from
 * the arguments, observes this fragment's own AlbumViewModel and requests the album details.
 * onChanged then fills the header and builds the pager from the returned album. The back button
 * clears the fragment held by the activity-scoped MainHomeViewModel, and reload repeats the detail
 * request.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.AlbumViewModel;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.tab.PagerSlidingTabStrip;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 录制模块专辑页面
 */
@ContentView(R.layout.fragment_album_record)
public class AlbumRecordFragment extends Fragment implements ViewPager.OnPageChangeListener, Observer<ResultData<Album>>, LoadingView.OnReload {

    /**
     * Scoped to this fragment, so it is separate from the activity-scoped AlbumViewModel that the
     * book list observes.
     */
    private AlbumViewModel mViewModel;
    private MainHomeViewModel mFragmentViewModel;
    @ViewInject(R.id.album_img_niv)
    private NetImageView mAlbumImgSdv;
    @ViewInject(R.id.album_name_tv)
    private TextView mAlbumNameTv;
    @ViewInject(R.id.album_desc_tv)
    private TextView mAlbumDescTv;
    @ViewInject(R.id.album_song_tab)
    private PagerSlidingTabStrip mAlbumTab;
    @ViewInject(R.id.album_song_vp)
    private ViewPager mAlbumVp;
    @ViewInject(R.id.album_song_loading)
    private LoadingView mLoadingView;

    /**
     * Stays empty until initVp fills it after the album details arrive.
     */
    private final String[] mTitles = {"", ""};
    /**
     * Index 0 holds the book list and index 1 holds the description page.
     */
    private final Fragment[] mFragments = new Fragment[2];
    private Album mAlbum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until the details load, only the album id from these arguments is used.
        mAlbum = getArguments().getParcelable("intent_album");
        mViewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        mFragmentViewModel = ViewModelProviders.of(getActivity()).get(MainHomeViewModel.class);
        mViewModel.getAlbum().observe(this, this);
        mViewModel.loadRecordAlbum(mAlbum.getAlbumId());//获取专辑信息
        mLoadingView.setOnReload(this);
    }

    @Event({R.id.back})
    private void onBackClick(View v) {
        // Passes null to the shared MainHomeViewModel; nothing in this fragment removes itself.
        mFragmentViewModel.setFragment(null);
    }

    /**
     * 初始化viewPager(专辑书籍列表 + 专辑简介)
     */
    private void initVp() {
        // The first title includes the file count; for example, an album with 12 files gives
        // "音频列表(12)".
        mTitles[0] = "音频列表(" + mAlbum.getAlbumSongFilesNum() + ")";
        mTitles[1] = "专辑简介";
        Bundle bundle = new Bundle();
        // Both child fragments share this one bundle, and each reads "intent_album" from it.
        bundle.putParcelable("intent_album", mAlbum);
        mFragments[0] = new AlbumRecordBooksFragment();
        mFragments[0].setArguments(bundle);
        mFragments[1] = new AlbumDescFragment();
        mFragments[1].setArguments(bundle);
        // The child fragment manager nests both pages inside this fragment.
        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        adapter.setFragments(mFragments);
        mAlbumVp.setAdapter(adapter);
        mAlbumVp.addOnPageChangeListener(this);
        // The tab strip is bound after the adapter is set, because it reads the page titles from
        // the adapter.
        mAlbumTab.setViewPager(mAlbumVp);
    }

    /**
     * 刷新专辑内容
     */
    private void refreshByAlbum() {
        mAlbumNameTv.setText(mAlbum.getAlbumName());//专辑名称
        mAlbumImgSdv.setImageURI(mAlbum.getAlbumImg());//专辑封面
        mAlbumDescTv.setText("简介：" + mAlbum.getDescription());//专辑简介
    }

    private class MyAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instances instead of creating new ones.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be rebuilt when the adapter reports a change.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter saves no page state.
            return null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onChanged(@Nullable ResultData<Album> resultData) {//专辑信息加载后初始化界面
        // A FINISH status matches no case and is ignored here.
        switch (resultData.getNetStatus()) {
            case START:
                mLoadingView.showLoading();
                break;
            case SUCCESS:
                // The loaded album replaces the one from the arguments, so the header and both
                // child pages get the full details.
                mAlbum = resultData.getData();
                refreshByAlbum();
                // Each SUCCESS builds new child fragments and a new adapter and adds another
                // page-change listener.
                initVp();
                mLoadingView.setVisibility(View.GONE);
                break;
            case ERROR:
                mLoadingView.setNetworkUnreachable(true);
                break;
        }
    }

    @Override
    public void reload() {
        // Uses the current mAlbum, which after a success is the loaded album rather than the one
        // from the arguments.
        mViewModel.loadRecordAlbum(mAlbum.getAlbumId());
    }
}
