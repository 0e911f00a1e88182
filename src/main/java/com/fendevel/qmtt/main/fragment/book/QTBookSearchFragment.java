/*
 * Lists book search results in a RecyclerView inside a pull-to-refresh layout whose pull refresh
 * never starts and whose load-more hook does nothing. search(key) logs two analytics points and
 * requests matching books. Each response replaces the whole list and shows the empty view when no
 * book came back. clear() empties the list and hides both status views. Each row shows a cover, a
 * name and a recording count, and its record button opens QTRecordingBookActivity for that book.
 */
package com.fendevel.qmtt.main.fragment.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.book.QTRecordingBookActivity;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.widget.LoadingView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_refresh_view)
public class QTBookSearchFragment extends QTBaseFragment implements PtrHandler, OnLoadMoreListener {
    @ViewInject(R.id.refresh_loading_view)
    private LoadingView mLoadingView;

    @ViewInject(R.id.refresh_empty_ll)
    private View mEmptyView;

    @ViewInject(R.id.refresh_rv)
    private RecyclerView mRefreshRv;

    @ViewInject(R.id.refresh_pfl)
    private PtrClassicFrameLayout mRefreshPcf;

    /**
     * Wraps MyAdapter to add header and footer support. Changes must be announced through
     * notifyDataSetChangedHF on this wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;

    /**
     * The list is final and shared with MyAdapter, so search and clear change it in place and
     * never replace it.
     */
    private final List<QTBook> mBooks = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The annotated fields are null until this runs, so search and clear can only be used
        // after the view exists.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        MyAdapter myAdapter = new MyAdapter(getContext(), mBooks);
        mAdapter = new RecyclerAdapterWithHF(myAdapter);
        mRefreshRv.setAdapter(mAdapter);

        mRefreshPcf.setPtrHandler(this);
        mRefreshPcf.setLoadMoreEnable(true);
        mRefreshPcf.setOnLoadMoreListener(this);

        // The loading view stays hidden until a search starts.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means a pull-down never starts a refresh, so onRefreshBegin is never
        // needed.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Load-more is enabled on the layout, but this hook does nothing, so nothing beyond the first
     * result set is ever fetched.
     */
    @Override
    public void loadMore() {

    }

    public void clear() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mBooks.clear();
        // Notifies through the wrapper so its header and footer positions stay correct.
        mAdapter.notifyDataSetChangedHF();
    }

    public void search(String key) {
        // Both analytics calls get the same event name and the raw search key.
        QTPointConstant.uPoint("SearchBook", key);
        QTPointConstant.bPoint("SearchBook", key);

        QTHttpUtils.searchBook(key, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAfter(int id) {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadingView.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                // A response that arrives after the activity is gone is dropped, because the views
                // belong to it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                QTResultData<List<QTBook>> resultData = GSonHelper.json2RecordBooks(response);
                // Results replace the previous list instead of being appended, so each search
                // stands alone.
                mBooks.clear();
                mBooks.addAll(resultData.getData());
                // The empty view is shown only when the latest search returned no books.
                mEmptyView.setVisibility(mBooks.size() == 0 ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChangedHF();
            }
        });
    }

    private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {
        SimpleDraweeView bookImgIv;
        TextView bookNameTv;
        TextView bookCountTv;
        FrameLayout bookRecordFl;

        public MyViewHolder(View itemView) {
            super(itemView);

            bookImgIv = ((SimpleDraweeView) itemView.findViewById(R.id.book_img));
            bookNameTv = ((TextView) itemView.findViewById(R.id.book_name));
            bookCountTv = ((TextView) itemView.findViewById(R.id.book_record_count));
            bookRecordFl = ((FrameLayout) itemView.findViewById(R.id.book_record));
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final List<QTBook> data;

        public MyAdapter(Context context, List<QTBook> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The book is final so the click listener keeps this row's book. A recycled holder
            // gets a new listener each time it is bound.
            final QTBook book = data.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bookImgIv.setImageURI(book.getPressBookImg());
            viewHolder.bookNameTv.setText(book.getBookName());
            // For example, a song count of 12 shows "12人在录制".
            viewHolder.bookCountTv.setText(book.getSongCount() + "人在录制");
            viewHolder.bookRecordFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event value joins id and name with an underscore, for example "7_Name".
                    QTPointConstant.uPoint("RecordBook", book.getBookId() + "_" + book.getBookName());
                    QTPointConstant.bPoint("RecordBook", book.getBookId() + "_" + book.getBookName());

                    Intent intent = new Intent(context, QTRecordingBookActivity.class);
                    intent.putExtra("intent_book", book);
                    intent.putExtra("intent_activity_id", -1);
                    // This is the enclosing fragment's startActivity, reached from the inner
                    // class.
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
