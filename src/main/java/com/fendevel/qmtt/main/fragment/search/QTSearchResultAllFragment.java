/*
 * Shows the combined search result for a keyword as four stacked sections, each with at most two
 * rows and a "more" button. onCreateView builds the view tree in code and keeps mRootLayout and
 * mLoadingView, which getData uses: it requests searchAll, shows loading while waiting, and on
 * state 1 hides it, stores the data and calls refreshView. refreshView builds each section,
 * forwards "more" clicks to the registered listener and, when a section's selection flag is 1,
 * broadcasts that section's full list locally. Rows play a song, open a user page or open an
 * album.
 */
package com.fendevel.qmtt.main.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.search.QTSearchResult;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;

public class QTSearchResultAllFragment extends QTBaseFragment {
    /**
     * Search keyword from the "keyword" argument; read in onViewCreated before getData sends it.
     */
    private String mKeyWord;

    /**
     * Stays null until a response with state 1 arrives; getSearchResult returns whatever is stored
     * here.
     */
    private QTSearchResult mSearchResult;

    /**
     * Both are created by createContentGroup during onCreateView, so they exist before getData's
     * callbacks use them.
     */
    private LoadingView mLoadingView;
    private LinearLayout mRootLayout;

    //点击事件
    private OnMoreClickListener onMoreClickListener;

    //类型的名称
    private String[] mTitlesArr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The tree is built in code rather than inflated; createContentGroup also sets the fields
        // the request callbacks need.
        return createContentGroup();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mKeyWord = getArguments().getString("keyword");

        //获取类型的名称
        mTitlesArr = getResources().getStringArray(R.array.search_result_tab);

        // Called last because the request callbacks read the keyword and, through refreshView, the
        // titles.
        getData();
    }

    /**
     * 刷新界面，填充数据
     *
     * @param searchResult 模糊查询的结果的实体类
     */
    private void refreshView(QTSearchResult searchResult) {
        // The response can arrive after the fragment is detached, when getActivity() is null;
        // inflation and the broadcasts below need an activity, so the view is left unchanged.
        if (getActivity() == null) {
            return;
        }

        // Section titles come from array entries 1 to 4; entry 0 is not used here, so the array
        // needs at least five entries.
        View folderView = createTabView(mTitlesArr[1]);
        final LinearLayout folderLayout = (LinearLayout) folderView.findViewById(R.id.search_result_ll);
        // The more button forwards only when a listener is set; with none the click does nothing.
        folderView.findViewById(R.id.search_result_all_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMoreBookClick(v);
                }
            }
        });
        // The section header and more button are still added when the list is null or empty; only
        // the rows are skipped.
        if (searchResult.getPressBookList() != null && searchResult.getPressBookList().size() > 0) {
            ArrayList<QTBook> folderList = searchResult.getPressBookList();
            // Shows at most two rows: a list of 5 gives count 2, a list of 1 gives count 1.
            int count = folderList.size() < 2 ? folderList.size() : 2;
            for (int i = 0; i < count; i++) {
                folderLayout.addView(createBookItemView(folderList.get(i)));
            }

            // With selection flag 1 the whole list, not only the two shown rows, is sent under
            // "data" with this action through LocalBroadcastManager, so only receivers in this
            // process get it. The other three sections follow the same pattern with their own
            // actions.
            if (searchResult.getBookSelection() == 1) {
                Intent intent = new Intent("broadcast_search_no_book");
                intent.putParcelableArrayListExtra("data", folderList);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }

        View tagView = createTabView(mTitlesArr[2]);
        final LinearLayout tagLayout = (LinearLayout) tagView.findViewById(R.id.search_result_ll);
        tagView.findViewById(R.id.search_result_all_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMoreUserClick(v);
                }
            }
        });
        //用户
        if (searchResult.getUserList() != null && searchResult.getUserList().size() > 0) {
            ArrayList<QTUser> tagList = searchResult.getUserList();
            int count = tagList.size() < 2 ? tagList.size() : 2;
            for (int i = 0; i < count; i++) {
                tagLayout.addView(createUserItemView(tagList.get(i)));
            }

            if (searchResult.getUserSelection() == 1) {
                Intent intent = new Intent("broadcast_search_no_user");
                intent.putParcelableArrayListExtra("data", tagList);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }

        View libraryView = createTabView(mTitlesArr[3]);
        final LinearLayout libraryLayout = (LinearLayout) libraryView.findViewById(R.id.search_result_ll);
        libraryView.findViewById(R.id.search_result_all_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMoreAlbumClick(v);
                }
            }
        });
        if (searchResult.getAlbumList() != null && searchResult.getAlbumList().size() > 0) {
            ArrayList<QTAlbum> libraryList = searchResult.getAlbumList();
            int count = libraryList.size() < 2 ? libraryList.size() : 2;
            for (int i = 0; i < count; i++) {
                libraryLayout.addView(createAlbumItemView(libraryList.get(i)));
            }

            if (searchResult.getAlbumSelection() == 1) {
                Intent intent = new Intent("broadcast_search_no_album");
                intent.putParcelableArrayListExtra("data", libraryList);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }

        View songsImportView = createTabView(mTitlesArr[4]);
        final LinearLayout songsImportLayout = (LinearLayout) songsImportView.findViewById(R.id.search_result_ll);
        songsImportView.findViewById(R.id.search_result_all_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMoreSongClick(v);
                }
            }
        });
        if (searchResult.getSongList() != null && searchResult.getSongList().size() > 0) {
            ArrayList<QTSong> folderList = searchResult.getSongList();
            int count = folderList.size() < 2 ? folderList.size() : 2;
            for (int i = 0; i < count; i++) {
                songsImportLayout.addView(createSongItemView(folderList.get(i)));
            }

            if (searchResult.getSongSelection() == 1) {
                Intent intent = new Intent("broadcast_search_no_song");
                intent.putParcelableArrayListExtra("data", folderList);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }

        // Sections are appended in the order books, users, albums, songs, with a 10dp spacer
        // between each pair and none after the last.
        mRootLayout.addView(folderView);
        mRootLayout.addView(createDividerView());
        mRootLayout.addView(tagView);
        mRootLayout.addView(createDividerView());
        mRootLayout.addView(libraryView);
        mRootLayout.addView(createDividerView());
        mRootLayout.addView(songsImportView);
    }

    /**
     * 获取查询全部的接口的结果数据集合
     *
     * @return 返回数据集合
     */
    public QTSearchResult getSearchResult() {
        // Returns null before a successful response, so a caller reading it early gets null.
        return mSearchResult;
    }

    private ViewGroup createContentGroup() {
        FrameLayout root = new FrameLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(getResources().getColor(R.color.activity_background));

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mRootLayout = new LinearLayout(getActivity());
        // WRAP_CONTENT height lets the list grow inside the ScrollView as sections are added.
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootLayout.setOrientation(LinearLayout.VERTICAL);

        mLoadingView = new LoadingView(getActivity());
        mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The loading view is added after the scroll view, so it draws on top of the list until
        // onResponse sets it GONE.
        root.addView(scrollView);
        root.addView(mLoadingView);
        scrollView.addView(mRootLayout);

        return root;
    }

    private View createTabView(String title) {
        // Inflating with a null parent drops the layout root's layout_ attributes, so mRootLayout
        // gives the header its default LinearLayout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_result_title, null);

        TextView titleTv = (TextView) view.findViewById(R.id.search_result_title_tv);
        titleTv.setText(title);

        return view;
    }

    private View createBookItemView(final QTBook book) {
        // All four row builders reuse item_song_similar and fill its image, name and description
        // views.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_song_similar, null);

        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.folder_song_img_sdv);
        QTFaceView name = (QTFaceView) view.findViewById(R.id.folder_song_name_tv);
        TextView desc = (TextView) view.findViewById(R.id.folder_song_desc_tv);

        img.setImageURI(book.getPressBookImg());
        name.setImageText(book.getBookName());
        // Description is the book song's formatted file size, a space and the nickname; getSong()
        // must not return null here.
        desc.setText(HelpTools.formatSize(book.getSong().getSongFileSize()) + " " + book.getNickname());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the song id is copied into a new QTSong, which is played with an empty
                // list.
                QTSong song = new QTSong();
                song.setSongId(book.getSongId());
                MusicUtils.playSong(getActivity(), new ArrayList<>(), song);
            }
        });

        return view;
    }

    private View createUserItemView(final QTUser user) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_song_similar, null);

        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.folder_song_img_sdv);
        QTFaceView name = (QTFaceView) view.findViewById(R.id.folder_song_name_tv);
        TextView desc = (TextView) view.findViewById(R.id.folder_song_desc_tv);

        img.setImageURI(user.getAvatar());
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        // Round-as-circle draws the avatar as a circle.
        roundingParams.setRoundAsCircle(true);
        img.getHierarchy().setRoundingParams(roundingParams);
        name.setImageText(user.getShowName());
        // For 3 songs and 12 followers this gives "亲子秀 3    粉丝 12".
        desc.setText("亲子秀 " + user.getSongCount() + "    粉丝 " + user.getFollowerCount());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toHomePageActivity(getActivity(), user);
            }
        });

        return view;
    }

    private View createAlbumItemView(final QTAlbum album) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_song_similar, null);

        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.folder_song_img_sdv);
        QTFaceView name = (QTFaceView) view.findViewById(R.id.folder_song_name_tv);
        TextView desc = (TextView) view.findViewById(R.id.folder_song_desc_tv);

        img.setImageURI(album.getAlbumImg());
        name.setImageText(album.getAlbumName());
        desc.setText(album.getDescription());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QTAlbumSongsActivity.class);
                // The album object goes to QTAlbumSongsActivity under the key "intent_album".
                intent.putExtra("intent_album", album);
                startActivity(intent);
            }
        });

        return view;
    }

    private View createSongItemView(final QTSong song) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_song_similar, null);

        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.folder_song_img_sdv);
        QTFaceView name = (QTFaceView) view.findViewById(R.id.folder_song_name_tv);
        TextView desc = (TextView) view.findViewById(R.id.folder_song_desc_tv);

        img.setImageURI(song.getMiddleImg());
        name.setImageText(song.getSongName());
        // Formatted time, two spaces, then the uploader's show name; getUser() must not be null.
        desc.setText(song.getFormatTime() + "  " + song.getUser().getShowName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.playSong(getActivity(), new ArrayList<QTSong>(), song);
            }
        });

        return view;
    }

    private View createDividerView() {
        View view = new View(getActivity());
        // A blank 10dp spacer; dip2px converts it to pixels for the current screen density.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(10)));
        return view;
    }

    /**
     * 网络请求，获取查询全部的接口的结果数据
     */
    private void getData() {
        QTHttpUtils.searchAll(mKeyWord, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // Visible before the request is sent, covering the empty list.
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoading();
            }

            // A failed request shows the unreachable message, the same as a non-1 state.
            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadingView.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTSearchResult> result = GSonHelper.json2SearchResult(response);
                // Only state 1 counts as success; any other state shows the unreachable message
                // and keeps the previous mSearchResult.
                if (result.getState() != 1) {
                    mLoadingView.setNetworkUnreachable(true);
                } else {
                    // Hidden before refreshView so the filled sections are not covered by the
                    // overlay.
                    mLoadingView.setVisibility(View.GONE);
                    mSearchResult = result.getData();
                    refreshView(mSearchResult);
                }
            }
        });
    }

    //设置点击事件的接口
    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        // Can be set any time before a more button is tapped, since the click handlers read the
        // field only when clicked.
        this.onMoreClickListener = onMoreClickListener;
    }

    //点击事件的接口
    public interface OnMoreClickListener {
        /**
         * Each method is called by the matching section's more button with the tapped view.
         */
        void onMoreBookClick(View view);//获取更多的书

        void onMoreUserClick(View view);//获取更多的用户

        void onMoreAlbumClick(View view);//获取更多的专辑

        void onMoreSongClick(View view);//获取更多的歌曲
    }

}
