/*
 * Shows book search results in a list that a parent drives by calling search and clear. search
 * sends the keyword through HttpUtils and shows the loading view while the request runs. On
 * success it replaces the contents of mBooks, which the inner adapter reads directly, then tells
 * the header/footer wrapper to redraw. The empty view appears only when a search returns no books,
 * and each row opens RecordBookActivity for its book. Views are bound by xUtils injection in
 * onCreateView, so onViewCreated and every later call rely on that having run first.
 */
package com.fendevel.qmtt.core.fragment.book;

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
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.record.RecordBookActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_refresh_view)
public class BookSearchFragment extends BaseFragment implements PtrHandler, OnLoadMoreListener {

	@ViewInject(R.id.refresh_pfl)
	private PtrClassicFrameLayout mRefreshPcf;

	@ViewInject(R.id.refresh_rv)
	private RecyclerView mRefreshRv;

	@ViewInject(R.id.refresh_empty_ll)
	private View mEmptyView;

	@ViewInject(R.id.refresh_loading_view)
	private LoadingView mLoadingView;

	/**
	 * Backing list shared by reference with MyAdapter; it is only changed in place (clear,
	 * addAll), so the adapter keeps seeing the same object.
	 */
	private final List<Book> mBooks = new ArrayList<>();
	/**
	 * Wrapper around MyAdapter; change notifications go through notifyDataSetChangedHF on this
	 * object rather than on the inner adapter.
	 */
	private RecyclerAdapterWithHF mAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mRefreshRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		MyAdapter adapter = new MyAdapter(getContext(), mBooks);
		mAdapter = new RecyclerAdapterWithHF(adapter);
		mRefreshRv.setAdapter(mAdapter);

		mRefreshPcf.setPtrHandler(this);
		mRefreshPcf.setLoadMoreEnable(true);
		mRefreshPcf.setOnLoadMoreListener(this);
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Returning false keeps a pull gesture from starting a refresh, so results change only
		// through search and clear.
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
	}

	@Override
	public void loadMore() {
	}

	/**
	 * Resets the screen to its blank state: hides both the empty and loading views and drops all
	 * results.
	 */
	public void clear() {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mBooks.clear();
		mAdapter.notifyDataSetChangedHF();
	}

	public void search(String key) {
		HttpUtils.searchBook(key, null, new TokenCallback() {

			@Override
			public void onStart(Request<String, ? extends Request> request) {
				mLoadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				mLoadingView.setVisibility(View.GONE);
			}

			@Override
			public void onError(Response<String> response) {
				mLoadingView.setNetworkUnreachable(true);
			}

			@Override
			public void onSuccess(String response) {
				// The callback can arrive after the host activity is gone or finishing; in that
				// case the response is dropped and no views are touched.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				// Books are parsed from the bookList field of the response, and the whole list
				// replaces the previous results rather than being appended.
				ResultData<List<Book>> resultData = new JsonModel().json2Objects(response, Book.class, "bookList");
				mBooks.clear();
				mBooks.addAll(resultData.getData());
				mEmptyView.setVisibility(mBooks.size() == 0 ? View.VISIBLE : View.GONE);
				mAdapter.notifyDataSetChangedHF();
			}
		});
	}

	private class MyAdapter extends RecyclerView.Adapter {

		private final Context context;
		private final List<Book> data;

		public MyAdapter(Context context, List<Book> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Rows use the item_song_similar layout; MyViewHolder expects the book_img, book_name,
			// book_record_count and book_record ids in it.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_similar, parent, false);
			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final Book book = data.get(position);
			final MyViewHolder viewHolder = (MyViewHolder) holder;
			viewHolder.bookImgIv.setImageURI(book.getPressBookImg());
			viewHolder.bookNameTv.setText(book.getBookName());
			// The record count is followed by a fixed Chinese suffix, so a count of 12 is shown as
			// "12人在录制".
			viewHolder.bookCountTv.setText(book.getSongCount() + "人在录制");

			viewHolder.bookRecordFl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The chosen Book goes to RecordBookActivity as the intent_book extra, with
					// intent_activity_id set to -1; startActivity here is the fragment's own
					// method.
					Intent intent = new Intent(context, RecordBookActivity.class);
					intent.putExtra("intent_book", book);
					intent.putExtra("intent_activity_id", -1);
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			return data.size();
		}
	}

	/**
	 * Subclasses RecyclerAdapterWithHF.HeaderFooterViewHolder and looks up the four row views
	 * once, when the holder is created, so binding only sets values.
	 */
	private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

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
