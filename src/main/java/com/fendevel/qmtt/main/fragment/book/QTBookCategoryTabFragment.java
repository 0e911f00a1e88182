/*
 * Shows a row of circular age-category tabs over a ViewPager of book grids for the QTBookCategory
 * passed in the "book_category" argument. onViewCreated puts a synthetic "全部" category with id -1
 * in front of the category's children, then builds one TextView tab and one BookCategoryFragment
 * page for each entry, in the same order, so tab index equals page index. Selecting a page, by
 * swiping or by tapping a tab, goes through onPageSelected, which enlarges the chosen tab and
 * scrolls the row to center it. Each page loads its books by category id, one page at a time as
 * the user reaches the bottom, and tapping a book plays its song with the loaded books as the
 * queue.
 */
package com.fendevel.qmtt.main.fragment.book;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.book.QTBookCategory;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;

/**
 * 描述：作品界面的不同年龄分类Fragment
 */
public class QTBookCategoryTabFragment extends QTBaseFragment implements ViewPager.OnPageChangeListener {
    //显示最大数目
    private int mMaxCount = 5;

    //当前传入的数据
    private QTBookCategory mCategory;

    //选项卡的外层scroll
    private HorizontalScrollView mBookAgeSv;
    //选项卡
    private LinearLayout mBookAgeTab;
    //选项卡的内容切换
    private ViewPager mViewPager;
    //选项卡的间隔
    private int mTabMargin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_category_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must hold "book_category", and its getChildren() must be non-null because
        // addAllTabView passes it to addAll.
        mCategory = getArguments().getParcelable("book_category");
        findView(view);
        List<QTBookCategory> categories = addAllTabView(mCategory);
        addTabView(categories);
        setViewPager(categories);
        // Opens the middle of the first up-to-five tabs. With 8 categories, min(8, 5) / 2 = 2, the
        // third tab. With 3 it is 1, and with a single "全部" tab it is 0.
        int showItem = (categories.size() > 5 ? 5 : categories.size()) / 2;
        mViewPager.setCurrentItem(showItem);
    }

    private void findView(View view) {
        mBookAgeSv = ((HorizontalScrollView) view.findViewById(R.id.book_age_tab_sv));
        mBookAgeTab = ((LinearLayout) view.findViewById(R.id.book_age_tab_ll));
        mViewPager = ((ViewPager) view.findViewById(R.id.book_age_view_pager));
    }

    /**
     * 形成选项卡
     */
    private void addTabView(List<QTBookCategory> categories) {
        // Clears old tabs so a rebuild does not append to them. refreshView and onPageSelected
        // rely on child index matching page index.
        mBookAgeTab.removeAllViews();
        // The margin must be known before the loop because every tab's layout params use it.
        mTabMargin = calMargin(categories.size());
        for (int i = 0; i < categories.size(); i++) {
            // Each click listener captures its own index. Setting the page triggers
            // onPageSelected, which restyles the tabs and scrolls the row.
            final int position = i;
            // Every tab starts at the unselected 45dp size. refreshView later grows the selected
            // tab to 65dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(45f), DensityUtil.dip2px(45f));
            layoutParams.leftMargin = mTabMargin;
            // Only when there are more tabs than fit on screen does the last tab get a right
            // margin, so the scrolled row ends with the same gap it starts with.
            if (categories.size() > mMaxCount && i == categories.size() - 1) {
                layoutParams.rightMargin = mTabMargin;
            }
            String categoryName = categories.get(i).getCatName();
            TextView tabView = new TextView(getActivity());
            tabView.setLayoutParams(layoutParams);
            tabView.setTextColor(0xffffffff);
            tabView.setBackgroundResource(R.drawable.sharp_circle_4b9df1);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.6f);
            tabView.setGravity(Gravity.CENTER);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });

            //如果类型名称超过长度的话就换行显示、
            TextPaint paint = tabView.getPaint();
            // Width is measured at the unselected 12.6sp size. A name wider than the 45dp circle
            // is split at its middle character: 6 characters become 3 + 3, and 5 characters become
            // 2 + 3.
            float textLength = paint.measureText(categories.get(i).getCatName());
            if (textLength > DensityUtil.dip2px(45f)) {
                int splitIndex = categoryName.length() / 2;
                categoryName = categoryName.substring(0, splitIndex) + "\n" + categoryName.substring(splitIndex, categoryName.length());
            }
            tabView.setText(categoryName);
            mBookAgeTab.addView(tabView);
        }
    }

    /**
     * 设置Viewpager
     */
    private void setViewPager(List<QTBookCategory> categories) {
        // Builds one page for each category in tab order, so page i belongs to tab i.
        List<Fragment> fragments = new ArrayList<>();
        for (QTBookCategory c : categories) {
            BookCategoryFragment fragment = new BookCategoryFragment();
            Bundle bundle = new Bundle();
            //Id为-1意味着"全部"，id为空
            bundle.putString("catId", c.getCatId() == -1 ? "" : String.valueOf(c.getCatId()));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // Uses the child fragment manager, so the pages are owned by this fragment rather than by
        // the activity.
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby tabs keep their
        // loaded grids while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        // Both swipes and tab clicks reach onPageSelected through this listener.
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * 改变选中的选项卡
     */
    private void refreshView(int position) {
        // Restyles every tab on each change, so no record of the previously selected tab is
        // needed.
        int size = mBookAgeTab.getChildCount();
        for (int i = 0; i < size; i++) {
            TextView tabView = (TextView) mBookAgeTab.getChildAt(i);
            if (i == position) {
                tabView.setTextColor(getResources().getColor(R.color.blue_56a8fc));
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                tabView.setBackgroundResource(R.drawable.sharp_circle_ffffff);
                tabView.getLayoutParams().width = DensityUtil.dip2px(65f);
                tabView.getLayoutParams().height = DensityUtil.dip2px(65f);
            } else {
                tabView.setTextColor(0xffffffff);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.6f);
                tabView.setBackgroundResource(R.drawable.sharp_circle_4b9df1);
                tabView.getLayoutParams().width = DensityUtil.dip2px(45f);
                tabView.getLayoutParams().height = DensityUtil.dip2px(45f);
            }
        }
    }

    /**
     * 计算各个圆圈之间的间隔
     */
    private int calMargin(int size) {
        // Spaces the visible tabs, counting one at the enlarged 65dp size and the rest at 45dp,
        // with size + 1 gaps. At density 3 on a 1080px screen with 5 or more tabs: 135 * 4 + 195 =
        // 735, and (1080 - 735) / 6 = 57px. Integer division drops the remainder.
        size = size > mMaxCount ? mMaxCount : size;
        int s_width = DensityUtil.dip2px(45f);
        int l_width = DensityUtil.dip2px(65f);
        // Index 0 of the returned array is used as the screen width.
        int screenWidth = HelpTools.getPhoneWidthAndHeight(getActivity())[0];
        int total_tab = s_width * (size - 1) + l_width;
        return (screenWidth - total_tab) / (size + 1);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        refreshView(position);

        // Places the tab's center at the screen's center. With a 1080px screen, a left edge of 800
        // and a width of 195, the target is 800 - (540 - 97) = 357. HorizontalScrollView clamps
        // the target into its scroll range, so early tabs that give a negative target stop at 0.
        int screenWidth = HelpTools.getPhoneWidthAndHeight(getActivity())[0];
        View tabView = mBookAgeTab.getChildAt(position);
        // getWidth and getLeft return the result of the last completed layout, so the size change
        // just made in refreshView is not yet included.
        int tabWidth = tabView.getWidth();
        mBookAgeSv.smoothScrollTo(tabView.getLeft() - (screenWidth / 2 - tabWidth / 2), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 制成全部选项卡
     */
    private List<QTBookCategory> addAllTabView(QTBookCategory category) {
        // Builds a new list, so the category's own child list is never changed. "全部" is always at
        // index 0 and is therefore page 0.
        List<QTBookCategory> child_categories = new ArrayList<>();
        QTBookCategory child_all_category = new QTBookCategory();
        child_all_category.setCatId(-1);
        child_all_category.setCatName("全部");
        child_categories.add(child_all_category);
        child_categories.addAll(category.getChildren());
        return child_categories;
    }

    /**
     * 描述：每个项目对应的列表Fragment
     */

    public static class BookCategoryFragment extends QTBaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
        /**
         * An empty catId asks for books from every age category. The value is read from the
         * arguments each time the view is created.
         */
        private String mCatId;
        private GridView mGridView;
        private LoadingView mLoadingView;
        private BookAgeAdapter mAdapter;
        /**
         * The same list object is handed to BookAgeAdapter, so adding to it and calling
         * notifyDataSetChanged refreshes the grid.
         */
        private List<QTBook> mBooks = new ArrayList<>();
        /**
         * Paging state. mHasMore becomes false once the loaded count reaches the server total.
         * mPageNo is the last page that loaded successfully. mIsRunning is true from onBefore to
         * onAfter so that bottom scrolls don't start overlapping requests.
         */
        private boolean mHasMore = true;
        private boolean mIsOnBottom = false;
        private int mPageNo = 1;
        private boolean mIsRunning;


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The page is built in code rather than from a layout file, and createView also
            // assigns mGridView and mLoadingView.
            return createView();
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mCatId = getArguments().getString("catId");
            mAdapter = new BookAgeAdapter(getActivity(), mBooks);
            mGridView.setAdapter(mAdapter);
            // The pager adapter returns the same fragment instance each time, so a page whose view
            // is recreated keeps mBooks and skips the first request.
            if (mBooks.size() == 0) {
                getCartoonBooks(mPageNo);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }


        private View createView() {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mGridView = new GridView(getActivity());
            mGridView.setNumColumns(2);
            mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A transparent drawable, color 0, removes the pressed highlight on grid cells.
            mGridView.setSelector(new ColorDrawable(0));
            mGridView.setVerticalScrollBarEnabled(false);
            mGridView.setOnItemClickListener(this);
            mGridView.setOnScrollListener(this);

            mLoadingView = new LoadingView(getActivity());
            mLoadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadingView.setBackgroundColor(0);

            // The loading view is added first, so the grid is drawn above it. While the grid has
            // no items, the loading view underneath can be seen.
            frameLayout.addView(mLoadingView);
            frameLayout.addView(mGridView);
            return frameLayout;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores taps that arrive after the activity is gone, because MusicUtils needs it.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Grid position indexes mBooks directly, because the adapter shows that list in
                // order with no header. Books without a song do nothing when tapped.
                QTSong song = mBooks.get(position).getSong();
                if (song != null) {
                    // The whole loaded list becomes the play queue, and the tapped book's song is
                    // where playback starts.
                    MusicUtils.playSong(getActivity(), MusicUtils.convertToSongs(mBooks), song);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The next page is requested only when scrolling has stopped with the last item
            // visible, more pages exist, at least one page has loaded, and no request is running.
            if (mIsOnBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mHasMore && mBooks.size() > 0 && !mIsRunning) {
                    getCartoonBooks(mPageNo + 1);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The grid is at the bottom when first visible index plus visible count equals the
            // total. For example, 18 + 4 == 22. An empty grid also gives 0 == 0, but the size
            // check in onScrollStateChanged stops a request then.
            mIsOnBottom = ((visibleItemCount + firstVisibleItem) == totalItemCount);
        }


        private void getCartoonBooks(final int pageNo) {
            // When no user is signed in, 0 is sent as the user id.
            QTHttpUtils.getCategoryBooks(HelpTools.getUser() == null ? 0 : HelpTools.getUser().getUserLongId(), pageNo, mCatId, new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    mIsRunning = true;
                    // The loading view is shown only for the first page. Later pages load silently
                    // under the existing grid.
                    if (mBooks.size() == 0) {
                        mLoadingView.showLoading();
                    }
                }

                @Override
                public void onAfter(int id) {
                    mIsRunning = false;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed request does not change mPageNo, so the next bottom scroll asks for
                    // the same page again.
                    mLoadingView.setNetworkUnreachable(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<List<QTBook>> resultData = GSonHelper.json2CartoonBooks(response, "pressBookList");
                    // Any state other than 1 is treated as a failure and shown the same way as a
                    // network error.
                    if (resultData.getState() != 1) {
                        mLoadingView.setNetworkUnreachable(true);
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                        // Results are appended, so the grid grows page by page.
                        mBooks.addAll(resultData.getData());
                        mAdapter.notifyDataSetChanged();
                        // The page number advances only after a successful load. After page 2
                        // loads, the next request is for page 3.
                        mPageNo = pageNo;
                        // For example, with totalCount 25 and loads of 10, 10 and 5 books, the
                        // third load brings the size to 25 and paging stops.
                        if (mBooks.size() >= resultData.getTotalCount()) {
                            mHasMore = false;
                        }
                    }
                }
            });
        }


        /**
         * Reads the fragment's mBooks list by reference and never copies it.
         */
        private class BookAgeAdapter extends BaseAdapter {
            private List<QTBook> data;
            private LayoutInflater inflater;

            public BookAgeAdapter(Context context, List<QTBook> data) {
                this.data = data;
                inflater = LayoutInflater.from(context);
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
                // The row position is used as the id.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder;
                // Recycled cells reuse the views stored in the ViewHolder tag, so findViewById
                // runs only for newly inflated cells.
                if (view == null) {
                    view = inflater.inflate(R.layout.item_cartoon_book, null);
                    viewHolder = new ViewHolder();
                    viewHolder.nameTv = ((TextView) view.findViewById(R.id.cartoon_book_name));
                    viewHolder.coverIv = ((SimpleDraweeView) view.findViewById(R.id.cartoon_book_cover));
                    view.setTag(viewHolder);
                } else {
                    viewHolder = ((ViewHolder) view.getTag());
                }

                QTBook book = ((QTBook) getItem(i));
                viewHolder.nameTv.setText(book.getBookName());
                // The cover is loaded from the string the book holds for its cover image.
                viewHolder.coverIv.setImageURI(book.getPressBookImg());

                return view;
            }

            private class ViewHolder {
                private TextView nameTv;
                private SimpleDraweeView coverIv;
            }
        }
    }

    /**
     * 描述：Viewpager的适配器
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * setFragments must be called before setAdapter, because getCount and getItem read this
         * list.
         */
        private List<Fragment> mFragments;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating a new one, which is why a page
            // keeps its loaded books.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed when notifyDataSetChanged
            // is called, so all pages are rebuilt.
            return POSITION_NONE;
        }
    }
}
