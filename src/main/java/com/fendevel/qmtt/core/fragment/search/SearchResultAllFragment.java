/*
 * Shows the combined search results for one keyword, with a short preview from each of four
 * categories. On activity creation it takes the SearchViewModel from the activity's scope,
 * observes its all-results data and requests a load for the "keyword" argument. Each status update
 * switches the LoadingView, and a success hands the result to refreshView. refreshView either
 * shows the empty tip or fills the user, album, audio and goods containers with up to two, two,
 * three and two items. The reload callback and the "all" header clicks both use mSearchViewModel,
 * which exists only after onActivityCreated has run.
 */
package com.fendevel.qmtt.core.fragment.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.SearchViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.search.SearchAlbum;
import com.fendevel.qmtt.entity.search.SearchGoods;
import com.fendevel.qmtt.entity.search.SearchResult;
import com.fendevel.qmtt.entity.search.SearchSong;
import com.fendevel.qmtt.entity.search.SearchUser;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索全部结果Fragment
 *
 */

@ContentView(R.layout.fragment_search_all)
public class SearchResultAllFragment extends BaseFragment implements Observer<ResultData<SearchResult>>
        , LoadingView.OnReload {

    /**
     * Container for user rows; it is shown only when the result has at least one user.
     */
    @ViewInject(R.id.search_anchor_ll)
    private LinearLayout mAnchorLl; // 主播

    @ViewInject(R.id.search_album_ll)
    private LinearLayout mAlbumLl; // 专辑

    @ViewInject(R.id.search_audio_ll)
    private LinearLayout mAudioLl; // 音频

    @ViewInject(R.id.search_product_ll)
    private LinearLayout mProductLl; // 商品

    /**
     * Covers the content while loading and shows the network error state; it is hidden on success.
     */
    @ViewInject(R.id.search_loading_ll)
    private LoadingView mLoadingLl;

    /**
     * The tip and title are shown only when the whole result is empty, and hidden otherwise.
     */
    @ViewInject(R.id.search_empty_tip_tv)
    private TextView mTipTv;

    @ViewInject(R.id.search_empty_title_ll)
    private LinearLayout mTitleLl;


    /**
     * Taken from the activity's ViewModel scope, so this is the same instance any other caller
     * using that activity receives.
     */
    private SearchViewModel mSearchViewModel;
    /**
     * Last successful result, replaced on each SUCCESS update.
     */
    private SearchResult mSearchResult;
    /**
     * Read once from the arguments and reused by reload, so a retry repeats the same search.
     */
    private String mKeyWord;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The xUtils inject call inflates the @ContentView layout, fills the @ViewInject fields
        // and binds the @Event methods, so those fields are null until it returns.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchViewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
        // This fragment is the lifecycle owner, so updates arrive only while it is active and the
        // observer is removed when it is destroyed.
        mSearchViewModel.getSearchAllResult().observe(this, this);

        // Requires an arguments Bundle; a missing "keyword" entry yields null, which is passed to
        // the load unchanged.
        mKeyWord = getArguments().getString("keyword");
        // 全部搜索结果
        mSearchViewModel.loadAllSearchResult(mKeyWord);

        mLoadingLl.setOnReload(this);
    }

    /**
     * Called by the LoadingView's retry action; the new result comes back through onChanged like
     * the first load.
     */
    @Override
    public void reload() {
        // 全部搜索结果重加载
        mSearchViewModel.loadAllSearchResult(mKeyWord);
    }

    @Override
    public void onChanged(@Nullable ResultData<SearchResult> searchResultResultData) {
        // Each network status maps to one LoadingView state; FINISH leaves the screen unchanged
        // here.
        switch (searchResultResultData.getNetStatus()) {
            case START:
                mLoadingLl.showLoading();
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                // On success the loading view is removed entirely before the sections are filled.
                mLoadingLl.setVisibility(View.GONE);
                mSearchResult = searchResultResultData.getData();
                refreshView(mSearchResult);
                break;
            case FINISH:
                break;
        }
    }

    /**
     * 刷新所有数据
     *
     * @param result 搜索结果
     */
    private void refreshView(SearchResult result) {
        // Item views are inflated from the activity, so a result that arrives after the fragment
        // has lost its activity is not drawn.
        if (getActivity() == null) {
            return;
        }

        // An empty result shows the tip and returns early, leaving the four sections as they were.
        if (result.isEmpty()) {
            mTipTv.setVisibility(View.VISIBLE);
            mTitleLl.setVisibility(View.VISIBLE);
            return;
        } else {
            mTipTv.setVisibility(View.GONE);
            mTitleLl.setVisibility(View.GONE);
        }

        if (result.getUserList() != null && result.getUserList().size() > 0) {
            mAnchorLl.setVisibility(View.VISIBLE);

            List<SearchUser> users = result.getUserList();
            // At most two users are shown. For example, 5 users give 2 rows and 1 user gives 1
            // row. The flag is true for every row except the last, so a divider appears only
            // between rows.
            int count = users.size() < 2 ? users.size() : 2;
            for (int position = 0; position < count; position++) {
                mAnchorLl.addView(createUserItemView(users.get(position), position != count - 1));
            }
        } else {
            mAnchorLl.setVisibility(View.GONE);
        }

        // 专辑
        if (result.getAlbumList() != null && result.getAlbumList().size() > 0) {
            mAlbumLl.setVisibility(View.VISIBLE);

            List<SearchAlbum> albums = result.getAlbumList();
            int count = albums.size() < 2 ? albums.size() : 2;
            for (int position = 0; position < count; position++) {
                mAlbumLl.addView(createAlbumItemView(albums.get(position), position != count - 1));
            }
        } else {
            mAlbumLl.setVisibility(View.GONE);
        }


        // 音频
        if (result.getSongList() != null && result.getSongList().size() > 0) {
            mAudioLl.setVisibility(View.VISIBLE);

            List<SearchSong> searchSongs = result.getSongList();
            // The whole song list is converted, not only the tiles shown, so tapping tile i starts
            // a play queue of all results at index i.
            List<Song> songs = new ArrayList<>();
            for (int i = 0; i < searchSongs.size(); i++) {
                SearchSong searchSong = searchSongs.get(i);
                songs.add(searchSong.toSong());
            }
            // At most three audio tiles fit in the single horizontal row.
            int count = searchSongs.size() < 3 ? searchSongs.size() : 3;

            // 单排最多显示3个
            View itemView;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final int screenWidth = DensityUtil.getScreenWidth();
            // Screen width minus four 15dp gaps, split three ways. On a 1080px screen at density
            // 3, 15dp is 45px, so (1080 - 180) / 3 = 300px per tile.
            final int realize = (screenWidth - DensityUtil.dip2px(15) * 4) / 3;

            // 动态添加视图
            for (int i = 0; i < count; i++) {
                // Inflated with no parent, so the tile has layout params only after addView; that
                // is why its size is set after it is added.
                itemView = inflater.inflate(R.layout.item_search_audio_horizontal, null);
                NetImageView niv = (NetImageView) itemView.findViewById(R.id.item_search_audio_niv);
                TextView tv = (TextView) itemView.findViewById(R.id.item_search_audio_name_tv);
                TextView typeTv = (TextView) itemView.findViewById(R.id.item_search_audio_type_tv);
                ImageView vipIv = (ImageView) itemView.findViewById(R.id.item_search_audio_vip_iv);

                final SearchSong searchSong = searchSongs.get(i);
                niv.setImageURI(searchSong.getSongImg());
                tv.setText(searchSong.getSongName());
                vipIv.setVisibility(searchSong.getIsVip() == 1 ? View.VISIBLE : View.GONE);
                // The picture-book label takes priority over the anchor label; with neither flag
                // the label is hidden.
                if (searchSong.getIsBook() == 1) {
                    typeTv.setText("绘本");
                } else if (searchSong.getIsAnchor() == 1) {
                    typeTv.setText("主播领读");
                } else {
                    typeTv.setVisibility(View.GONE);
                }

                // 在布局中添加View
                mAudioLl.addView(itemView);
                // 设置新增View的宽
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // The tile is 54dp taller than it is wide, leaving room for the text. For the
                // 300px example that is 300 + 162 = 462px.
                params.width = realize;
                params.height = realize + DensityUtil.dip2px(54);
                params.leftMargin = DensityUtil.dip2px(15);
                RelativeLayout.LayoutParams nivParams = (RelativeLayout.LayoutParams) niv.getLayoutParams();
                // The cover is a square at 88% of the tile width, which is 264px for a 300px tile.
                nivParams.width = (int) (realize * 0.88f);
                nivParams.height = (int) (realize * 0.88f);

                // The loop index is copied into a final local so the click listener can capture
                // it.
                final int finalI = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicUtils.playSongs(v.getContext(), songs, finalI);
                    }
                });
            }
        } else {
            mAudioLl.setVisibility(View.GONE);
        }

        // 商品
        if (result.getGoodsList() != null && result.getGoodsList().size() > 0) {
            mProductLl.setVisibility(View.VISIBLE);

            List<SearchGoods> goods = result.getGoodsList();
            // At most two goods rows, with dividers placed the same way as the user rows.
            int count = goods.size() < 2 ? goods.size() : 2;
            for (int position = 0; position < count; position++) {
                mProductLl.addView(createGoodsItemView(goods.get(position), position != count - 1));
            }
        } else {
            mProductLl.setVisibility(View.GONE);
        }
    }


    /**
     * 创建用户视图
     *
     * @param searchUser 用户Item
     * @param isHide     底部分割线是否显示
     * @return 用户视图
     */
    private View createUserItemView(final SearchUser searchUser, boolean isHide) {
        // Builds one user row. When the flag is true the bottom divider is visible, and when it is
        // false the divider is hidden.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_user, null);
        AvatarView avatarSdv = (AvatarView) view.findViewById(R.id.user_normal_av);
        FaceTextView nameTv = (FaceTextView) view.findViewById(R.id.user_normal_name_tv);
        TextView descTv = (TextView) view.findViewById(R.id.user_normal_desc_tv);
        View bottomView = view.findViewById(R.id.user_normal_line);

        // Converted once; the same User feeds the avatar and the click that opens that user's home
        // page.
        final User user = searchUser.toUser();
        avatarSdv.setUser(user);

        nameTv.setImageText(searchUser.getNickname());
        // The description joins the user's song count and follower count into one line.
        String desc = "亲子秀：" + searchUser.getSongCount() + "    粉丝：" + searchUser.getFollowerCount();
        descTv.setText(desc);

        bottomView.setVisibility(isHide ? View.VISIBLE : View.GONE);

        // 跳转到对应主页
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicUtils.toHomePageActivity(getActivity(), user);
            }
        });
        return view;
    }

    /**
     * 创建专辑视图
     *
     * @param searchAlbum 专辑Item
     * @param isHide      底部分割线是否显示
     * @return 专辑视图
     */
    private View createAlbumItemView(SearchAlbum searchAlbum, boolean isHide) {
        // Builds one album row. The VIP flag is read from the search item, while the image, count,
        // name and description come from the converted Album.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_album, null);

        final Album album = searchAlbum.toAlbum();

        NetImageView albumImgNiv = (NetImageView) view.findViewById(R.id.item_album_niv); // 专辑图片
        ImageView vipIv = (ImageView) view.findViewById(R.id.item_album_vip_iv);  // vip标识
        TextView albumCountTv = (TextView) view.findViewById(R.id.item_album_vip_count_tv); // 专辑个数
        TextView albumNameTv = (TextView) view.findViewById(R.id.item_album_name_tv); // 专辑名称
        TextView albumDescTv = (TextView) view.findViewById(R.id.item_album_desc_tv);  // 专辑简介
        View bottomView = view.findViewById(R.id.item_album_divider); // 底部线

        albumCountTv.setVisibility(View.VISIBLE);

        vipIv.setVisibility(searchAlbum.getIsVip() == 1 ? View.VISIBLE : View.GONE);
        albumImgNiv.setImageURI(album.getAlbumImg());
        // Shows the album's song count followed by the episode suffix.
        albumCountTv.setText(album.getAlbumSongNum() + "集");
        albumNameTv.setText(album.getAlbumName());
        albumDescTv.setText("简介：" + album.getAlbumDesc());

        bottomView.setVisibility(isHide ? View.VISIBLE : View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the album is handled by the Album itself, with the current activity
                // passed in.
                album.toActivity(getActivity());
            }
        });

        return view;
    }

    /**
     * 创建音频视图
     *
     * @param searchSong 歌曲Item
     * @param isHide     底部分割线是否显示
     * @return 音频视图
     */
    private View createSongItemView(SearchSong searchSong, boolean isHide) {
        // Builds one song row, whose click plays a queue holding only this song, starting at index
        // 0.
        final Song song = searchSong.toSong();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_song_similar, null);
        NetImageView avatarSdv = (NetImageView) view.findViewById(R.id.folder_song_img_sdv);
        FaceTextView nameTv = (FaceTextView) view.findViewById(R.id.folder_song_name_tv);
        TextView descTv = (TextView) view.findViewById(R.id.folder_song_desc_tv);
        View bottomView = view.findViewById(R.id.folder_song_line);

        avatarSdv.setImageURI(song.getLargeImg());
        nameTv.setImageText(song.getSongName());
        descTv.setText(song.getFormatTime() + "   " + song.getAuthor());
        // The downloaded icon is chosen once, when the row is built, from DbManager's record; it
        // does not update if the download state changes later.
        descTv.setCompoundDrawablesWithIntrinsicBounds(DbManager.INSTANCE.isSongDownloaded(song) ?
                R.drawable.ic_downloaded : R.drawable.ic_play_time, 0, 0, 0);

        bottomView.setVisibility(isHide ? View.VISIBLE : View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Song> songs = new ArrayList<>();
                songs.add(song);
                MusicUtils.playSongs(getActivity(), songs, 0);
            }
        });
        return view;
    }

    /**
     * 创建商品视图
     *
     * @param searchGoods 商品Item
     * @param isHide      底部分割线是否显示
     * @return 商品视图
     */
    private View createGoodsItemView(final SearchGoods searchGoods, boolean isHide) {
        // Builds one goods row, using the same layout and click behaviour as the goods search
        // list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_product, null);
        NetImageView imgNiv = (NetImageView) view.findViewById(R.id.item_search_product_niv);
        TextView nameTv = (TextView) view.findViewById(R.id.item_search_product_name_tv);
        TextView priceTv = (TextView) view.findViewById(R.id.item_search_product_price_tv);
        View bottomView = view.findViewById(R.id.item_search_product_line);

        imgNiv.setImageURI(searchGoods.getImage());
        nameTv.setText(searchGoods.getGoodsTitle());
        priceTv.setText(String.valueOf(searchGoods.getFormatPrice()));

        bottomView.setVisibility(isHide ? View.VISIBLE : View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转商品详情页
                ActivityUtils.toWebViewActivity(getContext()
                        , getResources().getString(R.string.url_mall_goods, "https://mall.shop.example/", String.valueOf(searchGoods.getId()), "0", "1"), "");
            }
        });
        return view;
    }

    /**
     * xUtils binds this method to clicks on the audio header during injection. The headers ask the
     * shared view model for tabs 1 to 4: audio, album, anchor and goods.
     */
    @Event(R.id.search_all_audio_ll)
    private void onAudioAllClick(View view) {
        // 音频结果
        mSearchViewModel.loadTab(1);
    }

    @Event(R.id.search_all_album_ll)
    private void onAlbumAllClick(View view) {
        // 专辑结果
        mSearchViewModel.loadTab(2);
    }

    @Event(R.id.search_all_anchor_ll)
    private void onAnchorAllClick(View view) {
        // 主播结果
        mSearchViewModel.loadTab(3);
    }

    @Event(R.id.search_all_product_ll)
    private void onGoodsAllClick(View view) {
        // 商品结果
        mSearchViewModel.loadTab(4);
    }
}
