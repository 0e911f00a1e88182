/*
 * Builds a strip of round category tabs above a ViewPager. The list holds a synthetic "全部" entry
 * plus the passed category's children, and each entry gets one paged grid fragment. Tabs and pager
 * are linked both ways: tapping a tab sets the pager item, and selecting a page restyles every tab
 * and scrolls the strip so the chosen tab is centred. Each page fragment fetches books for its
 * category id one page at a time over HTTP and appends them to a list backing a two-column grid.
 * It requests the next page when the grid comes to rest with its last item visible, and a tap on a
 * book that has a song starts playback from that grid position.
 */
package com.fendevel.qmtt.core.fragment.book;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.book.BookCategory;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 绘本馆分类Tab界面
 */
public class BookCategoryTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Scroll container around mBookAgeTab; onPageSelected scrolls it to centre the selected tab.
     */
    private HorizontalScrollView mBookAgeSv;

    /**
     * Holds one TextView per category in the same order as the pager pages, so child index equals
     * page position; refreshView casts every child to TextView.
     */
    private LinearLayout mBookAgeTab;

    /**
     * Pixel gap from calMargin, used as each tab's left margin.
     */
    private int mTabMargin;

    private ViewPager mViewPager;

    private BookCategory mCategory;

    /**
     * Number of tabs laid out to fit the screen width; with more categories calMargin still sizes
     * for 5 and the strip scrolls.
     */
    private int mMaxCount = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_book_category_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs a "book_category" Parcelable argument; without arguments this line fails.
        mCategory = getArguments().getParcelable("book_category");

        findView(view);

        // The same list feeds both the tabs and the pages, which keeps their indices aligned.
        List<BookCategory> categories = addAllTabView(mCategory);

        addTabView(categories);

        setViewPager(categories);

        // Starts on the middle of the first five tabs at most: 3 categories give 3/2 = 1, 8
        // categories give 5/2 = 2.
        int showItem = categories.size() > 5 ? 5 : categories.size();

        showItem = showItem / 2;

        mViewPager.setCurrentItem(showItem);
    }


    private void findView(View view) {

        mBookAgeSv = (HorizontalScrollView) view.findViewById(R.id.book_age_tab_sv);

        mBookAgeTab = (LinearLayout) view.findViewById(R.id.book_age_tab_ll);

        mViewPager = (ViewPager) view.findViewById(R.id.book_age_view_pager);
    }

    /**
     * Rebuilds the strip from scratch; each tab is a 45dp circle whose click selects its page.
     */
    private void addTabView(List<BookCategory> categories) {
        mBookAgeTab.removeAllViews();

        mTabMargin = calMargin(categories.size());

        for (int i = 0; i < categories.size(); i++) {
            // Final copy of the loop index for the click listener.
            final int position = i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(45), DensityUtil.dip2px(45));

            params.leftMargin = mTabMargin;

            // Only an overflowing strip (more than mMaxCount tabs) gives its last tab a right
            // margin, so a gap remains when scrolled to the end.
            if (categories.size() > mMaxCount && i == (categories.size() - 1)) {
                params.rightMargin = mTabMargin;
            }

            String categoryName  = categories.get(i).getCatName();

            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.sharp_circle_4b9df1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.6f);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });

            // Measured at the 12.6sp size set above; a name wider than the 45dp circle is split at
            // its middle character onto two lines, e.g. a 6-character name becomes 3 + 3.
            TextPaint paint = textView.getPaint();
            float textLength = paint.measureText(categories.get(i).getCatName());

            if (textLength > DensityUtil.dip2px(45)) {
                int splitIndex = categoryName.length() / 2;
                categoryName = categoryName.substring(0, splitIndex) + "\n" + categoryName.substring(splitIndex, categoryName.length());
            }

            textView.setText(categoryName);
            mBookAgeTab.addView(textView);
        }
    }

    /**
     * One BookCategoryFragment per category, keyed by "catId"; the "全部" entry passes 0.
     */
    private void setViewPager(List<BookCategory> categories) {
        List<Fragment> fragments = new ArrayList<>();

        for (BookCategory c : categories) {
            Fragment fragment = new BookCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("catId", c.getCatId());
            fragment.setArguments(bundle);

            fragments.add(fragment);
        }

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        // Keeps up to three pages on each side alive, so their loaded books survive swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(this);
    }


    /**
     * Selected tab becomes a white 65dp circle with blue 15sp text; all others revert to blue 45dp
     * circles with white 12.6sp text, sizes written into their existing layout params.
     */
    private void refreshView(int position) {
        int size = mBookAgeTab.getChildCount();

        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) mBookAgeTab.getChildAt(i);

            if (i == position) {
                textView.setTextColor(getResources().getColor(R.color.blue_56a8fc));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setBackgroundResource(R.drawable.sharp_circle_ffffff);
                textView.getLayoutParams().width = DensityUtil.dip2px(65);
                textView.getLayoutParams().height = DensityUtil.dip2px(65);
            } else {
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.6f);
                textView.setBackgroundResource(R.drawable.sharp_circle_4b9df1);
                textView.getLayoutParams().width = DensityUtil.dip2px(45);
                textView.getLayoutParams().height = DensityUtil.dip2px(45);
            }
        }
    }

    /**
     * 计算TextView之间的距离
     *
     * @param size 数据源长度
     * @return 返回margin
     */
    private int calMargin(int size) {
        // Clamping to mMaxCount lays out as if only the first five tabs were visible.
        if (size > mMaxCount)
            size = mMaxCount;

        int s_width = DensityUtil.dip2px(45); // 小方块宽度

        int l_width = DensityUtil.dip2px(65); // 大方块宽度

        int screenWidth = DensityUtil.getScreenWidth();

        int total_tab = (size - 1) * s_width + l_width; // 总宽度

        // Width is shared by size + 1 gaps, one left margin per tab plus a free gap at the end,
        // with one tab counted enlarged: at 3px per dp on a 1080px screen with 5 tabs, total is
        // 4*135 + 195 = 735 and the margin is (1080 - 735) / 6 = 57.
        return (screenWidth - total_tab) / (size + 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Restyle first, then centre the chosen tab in the scroll view.
        refreshView(position);

        View itemView = mBookAgeTab.getChildAt(position);
        int itemWidth = itemView.getWidth();
        int screenWidth = DensityUtil.getScreenWidth();
        // Scrolls so the tab's centre meets the screen centre: left 600, width 195, screen 1080
        // gives 600 - (540 - 97) = 157.
        mBookAgeSv.smoothScrollTo(itemView.getLeft() - (screenWidth / 2 - itemWidth / 2), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Prepends a "全部" entry with id 0 before the category's children; getChildren() must not be
     * null.
     */
    private List<BookCategory> addAllTabView(BookCategory category) {
        List<BookCategory> child_categories = new ArrayList<>();

        BookCategory child_all_category = new BookCategory();
        child_all_category.setCatId(0);
        child_all_category.setCatName("全部");

        child_categories.add(child_all_category);
        child_categories.addAll(category.getChildren());

        return child_categories;
    }

    /**
     * Pager adapter over a prebuilt fragment list; setFragments must be called before the adapter
     * is attached, since getCount reads the list.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are recreated rather than reused.
            return POSITION_NONE;
        }
    }

    public static class BookCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
            LoadingView.OnReload {

        private GridView mGridView;

        /**
         * Same list instance the grid adapter reads; fetched pages are appended, and it survives a
         * view recreation while the fragment instance lives.
         */
        private List<Book> mBooks = new ArrayList<>();

        private BookAgeAdapter mAdapter;

        /**
         * Cleared once the loaded count reaches the server's total.
         */
        private boolean mHasMore = true;

        /**
         * True from a request's start to its finish; stops scrolling from launching overlapping
         * loads.
         */
        private boolean mIsRunning;

        private boolean mIsOnBottom = false;

        private int mCatId;

        /**
         * Last page loaded successfully; only onSuccess advances it.
         */
        private int mPageNo = 1;

        private LoadingView mLoadingView;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {

            return createView();
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mCatId = getArguments().getInt("catId");

            mAdapter = new BookAgeAdapter(getActivity(), mBooks);
            mGridView.setAdapter(mAdapter);

            // With books already held (view recreated), no request is made and the loading overlay
            // is hidden.
            if (mBooks.size() == 0) {
                getCartoonBooks(mPageNo);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }

            mLoadingView.setOnReload(this);
        }

        private View createView() {

            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mGridView = new GridView(getActivity());
            mGridView.setNumColumns(2);
            mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mGridView.setVerticalScrollBarEnabled(false);
            mGridView.setOnItemClickListener(this);
            mGridView.setOnScrollListener(this);

            mLoadingView = new LoadingView(getActivity());
            mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadingView.setBackgroundColor(Color.TRANSPARENT);


            // Grid is added after the loading view, so it draws on top.
            frameLayout.addView(mLoadingView);
            frameLayout.addView(mGridView);

            return frameLayout;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Skips clicks while the activity is gone or finishing; only books with a song start
            // playback, at this index in the full list.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Song song = mBooks.get(position).getSong();

                if (song != null) {
                    MusicUtils.playSongs(getActivity(), MusicUtils.convertToSongs(mBooks), position);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mIsOnBottom && scrollState == SCROLL_STATE_IDLE) {// 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
                // A non-empty list is required, so a failed first load is left to reload() rather
                // than paging.
                if (mHasMore && mBooks.size() > 0) {
                    if (!mIsRunning) {
                        getCartoonBooks(mPageNo + 1);
                    }
                }
            }
        }

        /**
         * mIsOnBottom turns true when the last item is visible, e.g. first 10 + visible 6 == total
         * 16.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滑到底部后自动加载，判断listview已经最后一个item可见
            mIsOnBottom = (visibleItemCount + firstVisibleItem == totalItemCount);
        }

        @Override
        public void reload() {
            // Retries mPageNo, which is 1 until a first page succeeds.
            getCartoonBooks(mPageNo);
        }

        private void getCartoonBooks(final int pageNo) {

            // A missing login user sends user id 0.
            HttpUtils.getCategoryBooks(UserViewModel.getLoginUser() == null ? 0 : UserViewModel.getLoginUser().getUserId(), pageNo, mCatId, null, new TokenCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    mIsRunning = true;

                    // The full-screen loading state appears only while the grid is empty; later
                    // pages load silently.
                    if (mBooks.size() == 0) {
                        mLoadingView.showLoading();
                    }

                }

                @Override
                public void onFinish() {
                    mIsRunning = false;
                }

                @Override
                public void onError(Response<String> response) {
                    // Any failure shows the overlay's network-unreachable state, from which
                    // reload() can be triggered.
                    mLoadingView.setNetworkUnreachable(true);
                }

                @Override
                public void onSuccess(String response) {
                    // Book list is read from the "pressBookList" field; any state other than 1 is
                    // treated as failure.
                    ResultData<List<Book>> resultData = new JsonModel().json2Objects(response, Book.class, "pressBookList");

                    if (resultData.getState() != 1) {
                        mLoadingView.setNetworkUnreachable(true);
                        return;
                    }

                    mLoadingView.setVisibility(View.GONE);

                    // Appending accumulates pages; since mPageNo changes only after success, a
                    // failed next page is asked for again on the next bottom scroll.
                    mBooks.addAll(resultData.getData());

                    mAdapter.notifyDataSetChanged();

                    mPageNo = pageNo;

                    // E.g. holding 23 books against a total of 23 stops further paging.
                    if (mBooks.size() >= resultData.getTotalCount())
                        mHasMore = false;
                }
            });
        }

        /**
         * Reads the same list as mBooks, so notifyDataSetChanged shows appended books.
         */
        private class BookAgeAdapter extends BaseAdapter {
            private List<Book> data;
            private LayoutInflater inflater;

            BookAgeAdapter(Context context, List<Book> data) {
                this.data = data;
                this.inflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int i) {
                return data.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder;
                // Inflates a row only when no recycled view is offered, then caches its children
                // in a ViewHolder tag for reuse.
                if (view == null) {
                    view = inflater.inflate(R.layout.item_cartoon_book, null);
                    viewHolder = new ViewHolder();
                    viewHolder.nameTv = (TextView) view.findViewById(R.id.cartoon_book_name);
                    viewHolder.coverIv = (NetImageView) view.findViewById(R.id.cartoon_book_cover);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                Book book = (Book) getItem(i);

                viewHolder.nameTv.setText(book.getBookName());

                viewHolder.coverIv.setImageURI(book.getPressBookImg());

                return view;
            }

            /**
             * Holds a row's name and cover views so recycled rows skip findViewById.
             */
            private class ViewHolder {
                private TextView nameTv;
                private NetImageView coverIv;
            }
        }
    }
}
