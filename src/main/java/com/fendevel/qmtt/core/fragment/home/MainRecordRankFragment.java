/*
 * Shows a paged ranking of books for recording, fed by a BookViewModel whose LiveData reports each
 * request as START, SUCCESS, ERROR or FINISH to onChanged. reload() clears the list and asks for
 * page 1, and onLoadMore asks for the page after the last one appended. Each SUCCESS appends its
 * page to mBooks, the list the adapter renders, and advances mPageNo. Tapping a row or its record
 * button opens RecordFreeActivity for that book, but only after a login check passes.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.model.BookViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 书籍录制排行
 */
@ContentView(R.layout.fragment_refresh_view)
public class MainRecordRankFragment extends BaseLazyFragment implements OnLoadMoreListener, Observer<ResultData<List<Book>>>, LoadingView.OnReload {
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    /**
     * The adapter is built with this same list object, so changing it and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private final List<Book> mBooks = new ArrayList<>();

    private MyAdapter mAdapter;
    private BookViewModel mBookViewModel;
    /**
     * Number of pages appended since the last reload; the next request is always mPageNo + 1.
     */
    private int mPageNo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils builds the view from the @ContentView layout here and fills the @ViewInject
        // fields, which the other methods rely on.
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new MyAdapter(getActivity(), mBooks);
        mDataRv.setAdapter(mAdapter);
        // Pull-to-refresh is off, so paging only happens through load-more at the bottom of the
        // list.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setOnLoadMoreListener(this);

        mLoadingLl.setTopMargin(DensityUtil.dip2px(-180));

        mBookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        // The fragment is both lifecycle owner and observer, so every request phase arrives in
        // onChanged while the fragment is active.
        mBookViewModel.getBooks().observe(this, this);

        mLoadingLl.setOnReload(this);
    }

    @Override
    protected void onFirstUserVisible() {
        reload();
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Book>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The full-screen spinner appears only while the list is empty, so a load-more
                // request leaves the rows already shown visible.
                if (mBooks.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // Appends rather than replaces; reload() resets mPageNo and clears mBooks, so
                // page 1 starts a fresh list.
                mBooks.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();

                // Example: with a total count of 25 and pages of 10, the sizes after each page are
                // 10, 20 and 25, and only the third page switches off further load-more.
                mRefreshSrl.setNoMoreData(mBooks.size() >= listResultData.getTotalCount());
                // Advanced only on success, so a failed page is asked for again with the same
                // number.
                mPageNo++;
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case FINISH:
                // Ends the footer animation and any refresh animation when a request finishes.
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void reload() {
        // Resets the paging state before asking for page 1; after that page succeeds mPageNo is 1
        // and load-more asks for page 2.
        mPageNo = 0;
        mBooks.clear();
        // Tells the adapter the list is now empty before the new request, so the old rows go away
        // at once.
        mAdapter.notifyDataSetChanged();
        mBookViewModel.loadRecordBookRank(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after two successful pages mPageNo is 2, so this asks for page 3.
        mBookViewModel.loadRecordBookRank(mPageNo + 1);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final List<Book> books;

        public MyAdapter(Context context, List<Book> books) {
            this.books = books;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_record_rank, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Reads mBooks, which is the same list object held in books.
            final Book book = mBooks.get(position);
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // The rank is the 1-based position in the list, so it follows the order in which the
            // pages were appended.
            viewHolder.bookRankTv.setText(String.valueOf(position + 1));
            viewHolder.bookImgIv.setImageURI(book.getPressBookImg());
            viewHolder.bookNameTv.setText(book.getBookName());
            viewHolder.bookCountTv.setText(book.getRecordCountStr() + "人正在录制");
            viewHolder.bookRecordFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the recording screen only when the login check returns true; the
                    // string resource is the message passed to that check.
                    if (HelpUtils.checkIsLogin(context, getResources().getString(R.string.login_for_record))) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("intent_book", book);
                        Intent intent = new Intent(context, RecordFreeActivity.class);
                        // The book is put in a Bundle under "intent_book", and that Bundle goes
                        // under the "data" extra, so the receiving screen must unwrap both levels.
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row forwards to the record button, so both paths go
                    // through the same login check.
                    viewHolder.bookRecordFl.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            TextView bookRankTv;
            NetImageView bookImgIv;
            TextView bookNameTv;
            TextView bookCountTv;
            FrameLayout bookRecordFl;

            /**
             * Each view is looked up once per holder and then reused every time the holder is
             * bound.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                bookRankTv = (TextView) itemView.findViewById(R.id.book_rank_tv);
                bookImgIv = (NetImageView) itemView.findViewById(R.id.book_img);
                bookNameTv = (TextView) itemView.findViewById(R.id.book_name);
                bookCountTv = (TextView) itemView.findViewById(R.id.book_record_count);
                bookRecordFl = (FrameLayout) itemView.findViewById(R.id.book_record);
            }
        }
    }
}
