/*
 * Shows a paged list of books fetched for the key passed in the fragment arguments, where tapping
 * a row opens the recording screen for that book. onViewCreated sets up the RecyclerView with a
 * header/footer-wrapping adapter and the pull-to-refresh frame, then requests page 1. loadMore
 * asks for the page after the last one that loaded. Each successful response either replaces or
 * extends the shared mBooks list, which the inner adapter reads directly. Pull-down refresh never
 * starts because checkCanDoRefresh returns false, so scrolling to the footer is the only way to
 * fetch more.
 */
package com.fendevel.qmtt.main.fragment.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.widget.HeaderScrollHelper;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.book.QTRecordingBookActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTLoadMoreView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_refresh_view)
public class QTRecordBookFragment extends QTBaseFragment implements HeaderScrollHelper
        .ScrollableContainer, PtrHandler, OnLoadMoreListener {
    /**
     * Read from the "key" argument. It is sent with every request and is also compared with "热门"
     * to pick the analytics event name.
     */
    private String mKey;

    /**
     * Last page that loaded with state 1. It changes only on success, so a failed load-more
     * retries the same page: with page 2 loaded, loadMore asks for 3, and after a failure mPageNo
     * is still 2, so the next loadMore asks for 3 again.
     */
    private int mPageNo = 1;

    /**
     * The same list instance is handed to MyAdapter. It is cleared and refilled in place rather
     * than reassigned, so the adapter keeps seeing current data.
     */
    private final List<QTBook> mBooks = new ArrayList<>();

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mDataRv;

    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingLl;

    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;

    /**
     * Wraps MyAdapter so the refresh frame can attach its load-more footer. Changes are announced
     * through notifyDataSetChangedHF on this wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields, so those views
        // are available from onViewCreated on.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires an arguments bundle holding "key". Without a bundle this call throws, and a
        // null key would make the click handler's equals call throw.
        mKey = getArguments().getString("key");

        // 设置布局管理器
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        MyAdapter adapter = new MyAdapter(getActivity(), mBooks, mKey);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mDataRv.setAdapter(mAdapter);

        // 设置刷新
        mRefreshPfl.setLoadMoreEnable(true);
        mRefreshPfl.setFooterView(new QTLoadMoreView());
        mRefreshPfl.setPtrHandler(this);
        mRefreshPfl.setOnLoadMoreListener(this);

        // The first load always asks for page 1, which also sets the list to a clean state.
        getBooks(1);
    }

    /**
     * Requests one page for mKey. onBefore shows the loading view, onResponse merges the data,
     * onError marks the network failure, and onAfter closes any running refresh or load-more.
     */
    private void getBooks(final int pageNo) {
        QTHttpUtils.getCartoonBookPlaylist(mKey, pageNo, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The full loading view appears only while the list is empty, so a load-more never
                // hides rows that are already shown.
                if (mBooks.size() == 0) {
                    mLoadingLl.setVisibility(View.VISIBLE);
                    mLoadingLl.showLoading();
                }
            }

            @Override
            public void onAfter(int id) {
                if (mRefreshPfl.isRefreshing()) {
                    mRefreshPfl.refreshComplete();
                }

                if (mRefreshPfl.isLoadingMore()) {
                    // Passing true leaves load-more enabled. onResponse sets the real has-more
                    // flag from the total count.
                    mRefreshPfl.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the list and mPageNo stay unchanged.
                mLoadingLl.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTBook>> resultData = GSonHelper.json2RecordBooks(response);

                // Results are dropped when the host activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Only state 1 is applied. Any other state leaves the list and page number as
                    // they were.
                    if (resultData.getState() == 1) {
                        mPageNo = pageNo;
                        // Page 1 replaces the list, and later pages append to it.
                        if (pageNo == 1) {
                            mBooks.clear();
                        }
                        mLoadingLl.setVisibility(View.GONE);
                        mBooks.addAll(resultData.getData());
                        mAdapter.notifyDataSetChangedHF();
                        // More pages exist while fewer books are held than the server total. With
                        // 20 of 45 loaded this passes true; with 45 of 45 it passes false, which
                        // stops further loading.
                        mRefreshPfl.loadMoreComplete(mBooks.size() < resultData.getTotalCount());
                    }
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        return mDataRv;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always false, so a pull-down never begins a refresh and onRefreshBegin has nothing to
        // do.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void loadMore() {
        getBooks(mPageNo + 1);
    }

    /**
     * Binds one row per book. The books field is the same list object as mBooks.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private final List<QTBook> books;
        private final Context context;
        private final String key;

        public MyAdapter(Context context, List<QTBook> books, String key) {
            this.books = books;
            this.context = context;
            this.key = key;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_record, parent,
                    false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final QTBook book = mBooks.get(position);
            final MyViewHolder viewHolder = (MyViewHolder) holder;

            viewHolder.bookImgIv.setImageURI(book.getPressBookImg());
            viewHolder.bookNameTv.setText(book.getBookName());
            // Appends "人在录制" after the server-formatted count string.
            viewHolder.bookCountTv.setText(book.getRecordCountStr() + "人在录制");

            viewHolder.bookRecordFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key "热门" logs the hot event and any other key logs the new event. Each
                    // payload is the book id and name joined by "_".
                    if (mKey.equals("热门")) {
                        QTPointConstant.bPoint("operate_recording_hot", book.getBookId() + "_" +
                                book.getBookName());
                    } else {
                        QTPointConstant.bPoint("operate_recording_new", book.getBookId() + "_" +
                                book.getBookName());
                    }

                    QTPointConstant.uPoint("RecordBook", book.getBookId() + "_" + book.getBookName());
                    QTPointConstant.bPoint("RecordBook", book.getBookId() + "_" + book.getBookName());

                    Intent intent = new Intent(context, QTRecordingBookActivity.class);
                    // Hands the book to the recording screen. The activity id is -1 for this entry
                    // point.
                    intent.putExtra("intent_book", book);
                    intent.putExtra("intent_activity_id", -1);
                    startActivity(intent);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row reuses the record button's handler, so both log
                    // the same events and open the same screen.
                    viewHolder.bookRecordFl.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
            SimpleDraweeView bookImgIv; // 图书封面图片
            TextView bookNameTv;
            TextView bookCountTv; // 录制图书人数
            FrameLayout bookRecordFl; // 录制按钮
            public MyViewHolder(View itemView) {
                super(itemView);
                bookImgIv = (SimpleDraweeView) itemView.findViewById(R.id.book_img);
                bookNameTv = (TextView) itemView.findViewById(R.id.book_name);
                bookCountTv = (TextView) itemView.findViewById(R.id.book_record_count);
                bookRecordFl = (FrameLayout) itemView.findViewById(R.id.book_record);
            }
        }
    }
}
