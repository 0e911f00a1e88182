/*
 * Shows one book category as a two-column grid of books that grows page by page as the user
 * scrolls. Each page comes from BookViewModel; this fragment observes the model's books LiveData
 * and turns each network status into loading, error or list updates. mPageNo counts the pages that
 * loaded, and load-more and reload both request page mPageNo + 1. Tapping a book turns every
 * loaded book into a song and plays the list from the tapped position.
 */
package com.fendevel.qmtt.core.fragment.book;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.BookViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.book.BookCategory;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_refresh_view)
public class BookTypeFragment extends BaseFragment implements Observer<ResultData<List<Book>>>,
        OnLoadMoreListener, LoadingView.OnReload {
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;
    @ViewInject(R.id.refresh_srl)
    private SmartRefreshLayout mRefreshSrl;
    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    /**
     * Read from the "book_category" argument in onActivityCreated; every request sends its id, or
     * 0 when its name equals "全部".
     */
    private BookCategory mBookCategory;
    private final List<Book> mBooks = new ArrayList<>();
    private MyAdapter mAdapter;
    private BookViewModel mBookViewModel;
    /**
     * Number of pages loaded so far: 0 at start, 1 after the first page arrives, so the next
     * request asks for page 2.
     */
    private int mPageNo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must carry a Parcelable under "book_category", or the later getCatName() calls
        // fail.
        mBookCategory = getArguments().getParcelable("book_category");
        mBookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        // The observer is registered before the first request so that request's START status
        // reaches onChanged.
        mBookViewModel.getBooks().observe(this, this);
        mDataRv.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        mDataRv.setBackgroundColor(0xffffffff);
        mAdapter = new MyAdapter(mBooks);
        mDataRv.setAdapter(mAdapter);
        mRefreshSrl.setOnLoadMoreListener(this);
        // Pull-to-refresh is off, so new pages come only from load-more or reload and the list is
        // never cleared.
        mRefreshSrl.setEnableRefresh(false);
        // A logged-out user is sent as user id 0; the first request always asks for page 1.
        mBookViewModel.loadBookByCategory(UserViewModel.getLoginUser() == null ? 0 : UserViewModel
            .getLoginUser().getUserId(), mBookCategory.getCatName().equals("全部") ? 0 : mBookCategory.getCatId(), 1);
        mLoadingLl.setOnReload(this);
    }

    @Override public void onChanged(@Nullable ResultData<List<Book>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The full-screen loading view appears only for the first page, so later pages do
                // not hide books already shown.
                if (mBooks.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case FINISH:
                mRefreshSrl.finishRefresh();
                mRefreshSrl.finishLoadMore();
                break;
            // Pages are always appended and never cleared, so a reload asks for the next page
            // rather than page 1.
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                // The page is read from the model's current LiveData value rather than from the
                // listResultData argument.
                mBooks.addAll(mBookViewModel.getBooks().getValue().getData());
                mAdapter.notifyDataSetChanged();
                mPageNo++;
                break;
        }
    }

    /**
     * Asks again for the next page, mPageNo + 1, which is page 1 while the list is still empty.
     */
    @Override public void reload() {
        mBookViewModel.loadBookByCategory(UserViewModel.getLoginUser() == null ? 0 : UserViewModel
            .getLoginUser().getUserId(), mBookCategory.getCatName().equals("全部") ? 0 : mBookCategory.getCatId(), mPageNo + 1);
    }

    /**
     * Fired by scrolling to the end of the grid; asks for the page after the last one that loaded.
     */
    @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mBookViewModel.loadBookByCategory(UserViewModel.getLoginUser() == null ? 0 : UserViewModel
            .getLoginUser().getUserId(), mBookCategory.getCatName().equals("全部") ? 0 : mBookCategory.getCatId(), mPageNo + 1);
    }

    /**
     * Holds the fragment's own mBooks list, so books appended there show after
     * notifyDataSetChanged.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private List<Book> books;

        public MyAdapter(List<Book> books) {
            this.books = books;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book, parent,
                    false));
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            Book book = books.get(position);
            viewHolder.mBookNiv.setImageURI(book.getPressBookImg());
            viewHolder.mBookTv.setText(book.getBookName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // -1 means the holder is not bound to an adapter position, and then the click
                    // is ignored.
                    if (viewHolder.getAdapterPosition() != -1) {
                        // The whole loaded list becomes the queue, so a tap on the third book
                        // starts playback at index 2 of every loaded book.
                        ArrayList<Song> songs = MusicUtils.convertToSongs(books);
                        MusicUtils.playSongs(v.getContext(), songs, holder.getAdapterPosition());
                    }
                }
            });
            // The tag shows only when the book's song has isVip equal to 1.
            viewHolder.tagTV.setVisibility(book.getSong().getIsVip() == 1 ? View.VISIBLE : View.GONE);
        }

        @Override public int getItemCount() {
            return books.size();
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        NetImageView mBookNiv;
        TextView mBookTv;
        TextView tagTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            mBookNiv = (NetImageView) itemView.findViewById(R.id.item_book_niv);
            mBookTv = (TextView) itemView.findViewById(R.id.item_book_tv);
            tagTV = (TextView) itemView.findViewById(R.id.tagTV);
        }
    }
}
