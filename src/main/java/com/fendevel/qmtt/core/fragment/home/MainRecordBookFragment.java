/*
 * Shows one paged list of books chosen by the "key" argument, with load-more but no
 * pull-to-refresh, and starts the recording activity for a tapped book. onViewCreated reads the
 * key, wires up the list and requests page 1 from BookViewModel. The view model's LiveData reports
 * START, SUCCESS, ERROR and FINISH to onChanged, which fills mBooks. mPageNo counts the pages
 * received, and load-more asks for mPageNo + 1. The arguments bundle must be set with a "key"
 * entry before the view is created, as MainRecordFragment does.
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
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.BookViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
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

@ContentView(R.layout.fragment_refresh_view)
public class MainRecordBookFragment extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener, LoadingView.OnReload, Observer<ResultData<List<Book>>> {

    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    /**
     * Passed unchanged to every load request and to the adapter.
     */
    private String mKey;
    /**
     * Shared by reference with MyAdapter; onChanged mutates it and then notifies the adapter.
     */
    private final List<Book> mBooks = new ArrayList<>();
    private MyAdapter mAdapter;
    private BookViewModel mViewModel;
    /**
     * Pages received so far; onChanged increments it before the clear check, so the first page
     * received counts as 1.
     */
    private int mPageNo = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mKey = getArguments().getString("key");

        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(getActivity(), mBooks, mKey);
        mDataRv.setAdapter(mAdapter);
        // Pull-to-refresh is disabled; only the load-more footer drives further requests.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setOnLoadMoreListener(this);

        mLoadingLl.setTopMargin(DensityUtil.dip2px(-180));

        // Scoped to this fragment, so each tab page created with its own key has its own
        // BookViewModel and LiveData.
        mViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        mViewModel.getBooks().observe(this, this);

        // The only request made at creation; later pages come from onLoadMore.
        mViewModel.loadRecordBooks(mKey, 1);
        mLoadingLl.setOnReload(this);
    }

    @Override
    public void reload() {
        // Triggered from the loading view's reload action; asks for page 1 again with the same
        // key.
        mViewModel.loadRecordBooks(mKey, 1);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Book>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                if (mBooks.size() == 0) {
                    mLoadingLl.setVisibility(View.VISIBLE);
                    mLoadingLl.showLoading();
                }
                break;
            case SUCCESS:
                // Trace: the first success raises mPageNo from 0 to 1, clears the list and adds
                // the page; the next load-more asks for page 2, and its success makes mPageNo 2
                // and appends.
                mPageNo ++;
                if (mPageNo == 1) mBooks.clear();

                mLoadingLl.setVisibility(View.GONE);
                mBooks.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                // Stops load-more once the held count reaches the total the server reports.
                mRefreshSrl.setNoMoreData(mBooks.size() >= listResultData.getTotalCount());
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case FINISH:
                mRefreshSrl.finishLoadMore();
                mRefreshSrl.finishRefresh();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mViewModel.loadRecordBooks(mKey, mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    private class MyAdapter extends RecyclerView.Adapter {

        private final List<Book> books;
        private final Context context;
        private final String key;

        public MyAdapter(Context context, List<Book> books, String key) {
            this.books = books;
            this.context = context;
            this.key = key;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate
                    (R.layout.item_book_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Book book = books.get(position);
            final MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.bookImgIv.setImageURI(book.getPressBookImg());
            viewHolder.bookNameTv.setText(book.getBookName());
            viewHolder.bookCountTv.setText(book.getRecordCountStr() + "人正在录制");

            viewHolder.bookRecordFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The book is put in a bundle under "intent_book", and that bundle is put
                    // under the "data" extra, so the activity finds the book nested one level
                    // down.
                    bundle.putParcelable("intent_book", book);

                    Intent intent = new Intent(context, RecordFreeActivity.class);
                    intent.putExtra("data", bundle);
                    // Calls the enclosing fragment's startActivity, since the adapter is an inner
                    // class.
                    startActivity(intent);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row runs the record button's listener, so both start
                    // the same activity with the same book.
                    viewHolder.bookRecordFl.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {

            NetImageView bookImgIv;
            TextView bookNameTv;
            TextView bookCountTv;
            FrameLayout bookRecordFl;

            public MyViewHolder(View itemView) {
                super(itemView);
                bookImgIv = (NetImageView) itemView.findViewById(R.id.book_img);
                bookNameTv = (TextView) itemView.findViewById(R.id.book_name);
                bookCountTv = (TextView) itemView.findViewById(R.id.book_record_count);
                bookRecordFl = (FrameLayout) itemView.findViewById(R.id.book_record);
            }
        }
    }
}
