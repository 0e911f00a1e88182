/*
 * Lists the books recorded under one album as a paged, pull-to-refresh list, and opens the
 * recording screen for a tapped book once the user is logged in. After xUtils injects the layout
 * and views, onActivityCreated wires the adapter and refresh listeners, subscribes to the book
 * list of the activity-scoped AlbumViewModel and starts a refresh. onRefresh and onLoadMore ask
 * the view model for page 1 or the next page. onChanged receives every result, appends it to
 * mBooks and updates the paging state. The adapter holds the same mBooks list, so it is notified
 * after each change.
 */
package com.fendevel.qmtt.core.fragment.album;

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
import com.fendevel.qmtt.core.model.AlbumViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专录书籍列表(只用于专辑)
 */
@ContentView(R.layout.fragment_album_record_books)
public class AlbumRecordBooksFragment extends BaseFragment implements Observer<ResultData<List<Book>>>, LoadingView.OnReload, OnLoadMoreListener, OnRefreshListener {

    /**
     * Taken from the activity, so this is a different instance from the one AlbumRecordFragment
     * scopes to itself.
     */
    private AlbumViewModel mViewModel;
    @ViewInject(R.id.album_books_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.album_books_loading_ll)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.mRefreshLayout)
    private SmartRefreshLayout mRefreshLayout;

    private MyAdapter mAdapter;
    /**
     * The adapter keeps this exact list, so it is changed in place and never reassigned.
     */
    private final ArrayList<Book> mBooks = new ArrayList<>();
    /**
     * Number of pages loaded so far; it starts at 0, is reset on a refreshed result, and grows by
     * one on each success.
     */
    private int mPageNo;
    /**
     * Set by onRefresh so the next SUCCESS replaces the list instead of appending to it. Both
     * SUCCESS and ERROR clear it.
     */
    private boolean mRefreshing;
    private Album mAlbum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The album supplies the id used for each page request and the total file count used to
        // decide whether more pages exist.
        mAlbum = getArguments().getParcelable("intent_album");
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(getActivity(), mBooks);
        mDataRv.setAdapter(mAdapter);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mViewModel = ViewModelProviders.of(getActivity()).get(AlbumViewModel.class);
        // Observing with this fragment as owner delivers results only while it is active and drops
        // the observer when it is destroyed.
        mViewModel.getAlbumBooks().observe(this, this);
        // The refresh listener is registered above before this call, so this call reaches
        // onRefresh and loads page 1.
        mRefreshLayout.autoRefresh();
        mLoadingLl.setOnReload(this);
    }

    @Override
    public void onChanged(@Nullable ResultData<List<Book>> resultData) {
        switch (resultData.getNetStatus()) {
            case START:
                // The full loading view appears only when the list is empty, so a load-more on a
                // filled list keeps the books visible.
                if (mBooks.size() == 0)
                    mLoadingLl.showLoading();
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // Pages are appended; a refresh result replaces what is listed and restarts paging.
                if (mRefreshing) {
                    mRefreshing = false;
                    mBooks.clear();
                    mPageNo = 0;
                }
                mBooks.addAll(resultData.getData());
                mAdapter.notifyDataSetChanged();
                // Load-more is reported as successful only while fewer books are listed than the
                // album's total and the page was not empty. For example, with a total of 25,
                // listing 20 gives true and listing 25 gives false.
                mRefreshLayout.finishLoadMore(mBooks.size() < mAlbum.getAlbumSongFilesNum() && resultData.getData().size() != 0);
                // After a refresh this goes from 0 to 1, so the next load-more requests page 2.
                mPageNo++;
                break;
            case ERROR:
                // Clearing the flag here makes a later load-more result append instead of wiping
                // the list.
                mRefreshing = false;
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case FINISH:
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore(true);
                break;
        }
    }

    @Override
    public void reload() {
        // A retry from the loading view starts over at page 1 through onRefresh.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Pages are 1-based, so the next page is the count loaded plus one.
        mViewModel.loadAlbumRecordBooks(mAlbum.getAlbumId(), mPageNo + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mRefreshing = true;
        mViewModel.loadAlbumRecordBooks(mAlbum.getAlbumId(), 1);//重新加载书籍列表
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private ArrayList<Book> books;

        public MyAdapter(Context context, ArrayList<Book> books) {
            this.context = context;
            this.books = books;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // The book is captured as final so the click listener below opens the book for this
            // row.
            final Book book = books.get(position);
            viewHolder.bookImgIv.setImageURI(book.getPressBookImg());//图书封面
            viewHolder.bookNameTv.setText(book.getBookName());//书名
            viewHolder.bookCountTv.setText(book.getRecordCountStr() + "人正在录制");//录制人数
            viewHolder.bookRecordFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//去录音 需先登录
                    // The recording screen opens only when checkIsLogin returns true; the string
                    // passed is the message shown for the login prompt.
                    if (HelpUtils.checkIsLogin(context, getResources().getString(R.string.login_for_record))) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("intent_book", book);//传递图书信息
                        Intent intent = new Intent(context, RecordFreeActivity.class);//录音界面
                        // The book sits under "intent_book" inside a Bundle that is stored under
                        // the "data" extra, so the receiving screen has to read both keys.
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击整个条目
                    // A tap on the whole row goes through the record button, so it gets the same
                    // login check.
                    viewHolder.bookRecordFl.performClick();//去录音
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {

            // 声明控件
            NetImageView bookImgIv;
            TextView bookNameTv;
            TextView bookCountTv;
            FrameLayout bookRecordFl;

            MyViewHolder(View itemView) {
                super(itemView);
                bookImgIv = (NetImageView) itemView.findViewById(R.id.book_img);
                bookNameTv = (TextView) itemView.findViewById(R.id.book_name);
                bookCountTv = (TextView) itemView.findViewById(R.id.book_record_count);
                bookRecordFl = (FrameLayout) itemView.findViewById(R.id.book_record);
            }
        }
    }
}
