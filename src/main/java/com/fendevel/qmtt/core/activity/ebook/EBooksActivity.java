/*
 * Lists the logged-in user's e-books by asking EBookViewModel to load them and rendering them in a
 * vertical RecyclerView through the inner adapter. Two observers drive the screen: the list result
 * refills mBooks, which the adapter shares, and toggles the loading and empty views, while the
 * delete result shows progress and reloads the list on success. Tapping an item opens its web
 * page, and its delete icon opens a menu for sharing or deleting with confirmation. New books are
 * created by starting EBookAudiosSelectActivity for a result, and RESULT_OK triggers a reload, as
 * does the LoadingView retry.
 */
package com.fendevel.qmtt.core.activity.ebook;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.manage.EBookAudiosSelectActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.core.model.EBookViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.user.UserEBook;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电子书列表界面
 */

@ContentView(R.layout.activity_e_books)
public class EBooksActivity extends BaseActivity implements LoadingView.OnReload, Observer<ResultData<List<UserEBook>>> {

    @ViewInject(R.id.user_e_books_head)
    private HeadView mHead;

    @ViewInject(R.id.user_e_books_loading_ll)
    private LoadingView mLoadingLl;

    @ViewInject(R.id.user_e_books_rv)
    private RecyclerView mRefreshRv;

    /**
     * Shown by refresh only when the loaded list is empty, and hidden again while a first load is
     * in progress.
     */
    @ViewInject(R.id.user_e_books_create_ll)
    private View mEmptyLl;

    // 适配器
    private MyAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced; assigning a new list would leave the adapter showing stale data.
     */
    private final List<UserEBook> mBooks = new ArrayList<>();

    private EBookViewModel mBookViewModel;

    // 进度条
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注入ioc 框架
        x.view().inject(this);

        // 获取viewModel
        mBookViewModel = ViewModelProviders.of(this).get(EBookViewModel.class);
        // 添加观察者
        addObserve();

        setHeadAnimCallBack(mHead);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter(this, mBooks);
        mRefreshRv.setAdapter(mAdapter);

        // Observers are attached before this first load so the START status from the request
        // reaches onChanged.
        mBookViewModel.loadBooks(UserViewModel.getLoginUser().getUserId());

        // The retry on the loading view calls reload, which repeats the same load for the
        // logged-in user.
        mLoadingLl.setOnReload(this);
    }

    // 刷新
    private void refresh() {
        // Runs after every successful load. It hides the loading view and toggles between the
        // empty layout and the head's "new e-book" action.
        mLoadingLl.setVisibility(View.GONE);
        // Zero books clears the head's right text so the new-book action is offered only through
        // the empty layout, and any other count hides the empty layout.
        switch (mBooks.size()) {
            case 0:
                mEmptyLl.setVisibility(View.VISIBLE);
                mHead.setRightText("");
                break;
            default:
                mEmptyLl.setVisibility(View.GONE);
                mHead.setRightText("新建电子书");

                break;
        }
    }

    // 添加观察者
    private void addObserve() {
        // 获取列表的观察者
        mBookViewModel.getBooks().observe(this, this);
        // 删除电子书
        mBookViewModel.getDelBook().observe(this, new Observer<ResultData<Object>>() {
            @Override
            public void onChanged(@Nullable ResultData<Object> objectResultData) {
                // Unlike the create screen, START here always makes a new dialog, and FINISH
                // dismisses whichever one was stored last.
                switch (objectResultData.getNetStatus()) {
                    case START:
                        mDialog = new ProgressDialog(EBooksActivity.this, "正在删除电子书，请稍候...");
                        mDialog.show();
                        break;
                    case ERROR:
                        mHead.showFail(objectResultData.getDescription());
                        break;
                    case FINISH:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        break;
                    case SUCCESS:
                        mHead.showSuccess("电子书已成功删除！");
                        // A successful delete reloads the whole list from the view model rather
                        // than removing the item locally.
                        mBookViewModel.loadBooks(UserViewModel.getLoginUser().getUserId());
                        break;
                }
            }
        });
    }

    @Event(R.id.user_e_books_empty_ll)
    private void onCreateClick(View view) {
        // Request code 0 is not checked on return; any RESULT_OK from a started activity triggers
        // a reload.
        Intent intent = new Intent(this, EBookAudiosSelectActivity.class);
        startActivityForResult(intent, 0);
    }

    @Event(R.id.user_e_books_head_right_tv)
    private void onNewClick(View view) {
        Intent intent = new Intent(this, EBookAudiosSelectActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, so backing out of the selection screen leaves the list
        // untouched.
        if (resultCode == RESULT_OK) {
            mBookViewModel.loadBooks(UserViewModel.getLoginUser().getUserId());
        }
    }

    /**
     * Despite its name it offers two actions: sharing the book through ShareMenu and deleting it.
     * The tool menu is closed as soon as either action is chosen.
     */
    private void showDelete(final UserEBook book) {
        final ToolMenu menu = new ToolMenu(this);
        menu.setFirstLabel(R.drawable.ic_menu_share, getResources().getString(R.string.share));
        menu.setSecondLabel(R.drawable.ic_menu_delete, getResources().getString(R.string.delete));
        menu.setVolumeVisibility(View.GONE);
        menu.setOnFirstItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareMenu shareMenu = new ShareMenu(EBooksActivity.this);
                shareMenu.setData(new ShareData(book));
                shareMenu.showDialog();
                menu.dismiss();
            }
        });
        menu.setOnSecondItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog, and only its OK button sends the
                // request, so cancelling sends nothing.
                final ConfirmDialog dialog = new ConfirmDialog(EBooksActivity.this, "提示",
                        "是否删除电子书", "删除", "取消");
                dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        // The book's ebookId identifies it to the view model, and the result
                        // arrives through the delete observer in addObserve.
                        mBookViewModel.delBook(book.getEbookId());
                        dialog.dismiss();
                    }
                });
                dialog.show();
                menu.dismiss();
            }
        });
        menu.show();
    }

    @Override
    public void reload() {
        mBookViewModel.loadBooks(UserViewModel.getLoginUser().getUserId());
    }

    /**
     * Binds UserEBook entries to item_e_book rows; its list is the activity's mBooks, so
     * getItemCount follows every refill.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        // 电子书列表
        private final List<UserEBook> books;

        private final Context context;

        public MyAdapter(Context context, List<UserEBook> books) {
            this.context = context;
            this.books = books;
        }

        // 颜色
        private final String[] circleColors = new String[]{
                "#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5",
        };

        /**
         * Every row uses the same layout, so viewType is ignored.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_e_book, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;

            // The book is captured by both click listeners; because they are set again on every
            // bind, a recycled row always acts on the book it currently shows.
            final UserEBook book = books.get(position);

            // 填充数据
            GradientDrawable drawable = (GradientDrawable) viewHolder.circleTv.getDrawable();
            // Rows cycle through the six colours by position, e.g. position 7 uses index 1, the
            // second colour.
            drawable.setColor(Color.parseColor(circleColors[position % 6]));
            viewHolder.circleTv.setImageDrawable(drawable);

            // The array from getMonthAndDay is read as month at index 0, day at index 1 and time
            // at index 2.
            String[] monthAndDay = book.getMonthAndDay();

            viewHolder.dayTv.setText(monthAndDay[1]);
            viewHolder.monthTv.setText(monthAndDay[0]);
            viewHolder.timeTv.setText(monthAndDay[2]);

            viewHolder.imgSdv.setImageURI(book.getEbookImg());

            viewHolder.nameTv.setText(book.getBookName());

            String age = book.getAge();
            // With no age the description is the baby's name alone; otherwise the age follows it
            // after two spaces.
            if (TextUtils.isEmpty(age)) {
                viewHolder.descTv.setText(book.getBabyName());
            } else {
                viewHolder.descTv.setText(book.getBabyName() + "  " + age);
            }

            // 删除按钮 创建监听
            viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDelete(book);
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The page address is a fixed host prefix followed by the url_e_book string
                    // resource formatted with the book id. It opens in a web view titled with the
                    // book name.
                    String url = "https://www.app-host.example" + context.getResources().getString(R.string.url_e_book,
                            String.valueOf(book.getEbookId()));
                    ActivityUtils.toWebViewActivity(context, url, book.getBookName(), book);
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }

    /**
     * Looks up each row's child views once when the holder is created, so binding does not repeat
     * the searches.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        // 圆圈图标
        ImageView circleTv;
        // 日
        TextView dayTv;
        // 月
        TextView monthTv;
        // 图片
        NetImageView imgSdv;
        // 名称
        TextView nameTv;
        // 描述
        TextView descTv;
        // 创建时间
        TextView timeTv;
        // 删除
        ImageView deleteTv;

        public MyViewHolder(View itemView) {
            super(itemView);

            circleTv = itemView.findViewById(R.id.item_e_book_circle_iv);
            dayTv = itemView.findViewById(R.id.item_e_book_day_tv);
            monthTv = itemView.findViewById(R.id.item_e_book_month_tv);
            imgSdv = itemView.findViewById(R.id.item_e_book_img_sdv);
            nameTv = itemView.findViewById(R.id.item_e_book_name_tv);
            descTv = itemView.findViewById(R.id.item_e_book_desc_tv);
            timeTv = itemView.findViewById(R.id.item_e_book_time_tv);
            deleteTv = itemView.findViewById(R.id.item_e_book_delete_iv);
        }
    }

    @Override
    public void onChanged(@Nullable ResultData<List<UserEBook>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The loading view appears only on a first or empty load; reloads with books
                // already listed keep them visible until new data arrives.
                if (mBooks.size() == 0) {
                    mEmptyLl.setVisibility(View.GONE);
                    mLoadingLl.showLoading();
                }
                break;
            case ERROR:
                // A failed load marks the loading view as network-unreachable, and its retry calls
                // reload.
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case SUCCESS:
                // Replaces the contents of the shared list, notifies the adapter of the whole
                // change, and then updates the empty and loading views through refresh.
                mBooks.clear();
                mBooks.addAll(listResultData.getData());
                mAdapter.notifyDataSetChanged();
                refresh();
                break;
        }
    }
}
