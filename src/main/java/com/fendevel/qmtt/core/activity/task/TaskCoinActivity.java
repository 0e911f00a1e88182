/*
 * Shows the logged-in user's coin total and coin history, and shows a timed image dialog from the
 * coin shop button. onCreate binds the adapter to the shared mCoins list, observes the
 * TaskViewModel coin data with the activity itself as observer, then requests the load. onChanged
 * moves the screen through the START, SUCCESS, ERROR and FINISH states, refilling mCoins in place
 * so the adapter sees the new rows. The shop dialog is closed by a delayed message on MyHandler,
 * which onDismiss and onDestroy cancel.
 */
package com.fendevel.qmtt.core.activity.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ImageDialog;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.task.TaskCoinRecord;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.EmptyContentView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 任务金币记录页面
 * <p>
 */

@ContentView(R.layout.activity_task_coins_history)
public class TaskCoinActivity extends BaseActivity implements DialogInterface.OnDismissListener, LoadingView.OnReload, Observer<ResultData<TaskCoinRecord>> {

    @ViewInject(R.id.task_coins_history_head)
    private HeadView mHead;

    @ViewInject(R.id.task_user_coins_tv)
    private TextView mCurCoinsTv;

    @ViewInject(R.id.task_coins_history_srf)
    private SmartRefreshLayout mRefreshSrl;

    @ViewInject(R.id.task_coins_history_rv)
    private RecyclerView mRefreshRv;

    @ViewInject(R.id.task_coins_history_empty_ll)
    private EmptyContentView mEmptyLl;

    @ViewInject(R.id.task_coins_history_loading_ll)
    private LoadingView mLoadingLl;

    private TaskViewModel mViewModel;

    private MyAdapter mAdapter;

    private MyHandler mHandler;

    /**
     * 显示即将上线图片框
     */
    private ImageDialog mDialog;

    /**
     * The adapter holds this same list instance, so results must be copied into it (clear then
     * addAll) rather than assigned to a new list, or the adapter would keep drawing the old rows.
     */
    private ArrayList<TaskCoinRecord.TaskCoin> mCoins = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills every @ViewInject field; until this runs mHead, mRefreshRv and the other views are
        // null.
        x.view().inject(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setTitleText("我的金币");
        mHead.setRightText("金币规则");

        mAdapter = new MyAdapter(mCoins);

        mRefreshRv.setLayoutManager(manager);
        mRefreshRv.setAdapter(mAdapter);

        // Pull-to-refresh and load-more are both off, so the only way to load again is reload()
        // from the loading view.
        mRefreshSrl.setEnableRefresh(false);
        mRefreshSrl.setEnableLoadMore(false);

        mViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        // Observed with this activity as lifecycle owner, so onChanged only receives updates while
        // the activity is started and stops after it is destroyed.
        mViewModel.getTaskCoins().observe(this, this);
        mViewModel.loadTaskCoins(UserViewModel.getLoginUserId());

        mHandler = new MyHandler(this);

        mLoadingLl.setOnReload(this);

    }

    /**
     * 金币兑换商城
     *
     * @param view
     */
    @Event(R.id.task_coinshop_tv)
    private void onCoinsShopClick(View view) {

        // Each click builds a fresh dialog and stores it in mDialog so dismiss() can find the one
        // currently open.
        mDialog = new ImageDialog(this);
        mDialog.setOnDismissListener(this);
        mDialog.setmImgRes(R.drawable.ic_coin_wait);
        mDialog.show();
        // Closes the dialog after 3000 ms; MyHandler ignores the message code, so the message with
        // code 0 simply triggers dismiss().
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Called from MyHandler; does nothing while the activity is finishing or when no dialog is
     * open.
     */
    public void dismiss() {
        if (!isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 金币规则
     *
     * @param view
     */
    @Event(R.id.head_right_button)
    private void onRuleClick(View view) {
        Intent intent = new Intent(this, TaskCoinRuleActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels the pending auto-close when the dialog is closed early, so a timer left from one
        // dialog cannot close another dialog opened within the next 3 seconds.
        mHandler.removeMessages(0);
    }

    @Override
    public void reload() {
        mViewModel.loadTaskCoins(UserViewModel.getLoginUserId());
    }

    @Override
    public void onChanged(@Nullable ResultData<TaskCoinRecord> listResultData) {
        // The view model reports START before a request and FINISH after it, with SUCCESS or ERROR
        // in between.
        switch (listResultData.getNetStatus()) {
            case START:
                mEmptyLl.setVisibility(View.GONE);
                // The loading view only covers the screen when no rows are shown yet, so a reload
                // keeps any existing list visible.
                if (mCoins.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                mCoins.clear();
                mCoins.addAll(listResultData.getData().getCoinList());
                mCurCoinsTv.setText(String.valueOf(listResultData.getData().getTotalCoin()));
                // The empty view appears only when the total is positive and no records came back.
                // For example, a total of 5 with no rows shows it, while a total of 0 with no rows
                // leaves it hidden, as START set it.
                if (listResultData.getData().getTotalCoin() > 0 && mCoins.size() == 0) {
                    mEmptyLl.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case ERROR:
                // Leaves mCoins as it was and switches the loading view to its network-error
                // state, from which reload() can be triggered.
                mLoadingLl.setNetworkUnreachable(true);
                break;
            case FINISH:
                mRefreshSrl.finishRefresh();
                mRefreshSrl.finishLoadMore();
                break;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTv, coinTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            dateTv = (TextView) itemView.findViewById(R.id.item_task_coin_date_tv);
            coinTv = (TextView) itemView.findViewById(R.id.item_task_coin_count_tv);
        }
    }

    /**
     * Reads straight from the list passed in, which is mCoins, so getItemCount follows every
     * change made in onChanged.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private List<TaskCoinRecord.TaskCoin> coins;

        public MyAdapter(List<TaskCoinRecord.TaskCoin> coins) {
            this.coins = coins;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_coin_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            MyViewHolder viewHolder = (MyViewHolder) holder;

            TaskCoinRecord.TaskCoin coin = coins.get(holder.getAdapterPosition());

            // Negative amounts already carry their minus sign, e.g. -20 becomes "-20" with the
            // coin suffix; zero and positive amounts get a leading plus, e.g. 0 becomes "+0".
            if (coin.getCoin() < 0) {
                viewHolder.coinTv.setText(coin.getCoin() + "金币");
            } else {
                viewHolder.coinTv.setText("+" + coin.getCoin() + "金币");
            }

            // Dates from today or yesterday are replaced by fixed labels; any other date is shown
            // as the raw string from the record.
            if (DateUtils.isDateToday(coin.getDate())) {
                viewHolder.dateTv.setText("今天");
            } else if (DateUtils.isYesterday(coin.getDate())) {
                viewHolder.dateTv.setText("昨天");
            } else {
                viewHolder.dateTv.setText(coin.getDate());
            }

        }

        @Override
        public int getItemCount() {
            return coins.size();
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a delayed message still
     * queued does not keep a destroyed activity in memory.
     */
    private static class MyHandler extends Handler {

        private WeakReference<TaskCoinActivity> reference;

        MyHandler(TaskCoinActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskCoinActivity activity = reference.get();
            // The activity may already be collected or finishing when the 3-second message
            // arrives; in either case nothing is done.
            if (null != activity) {
                if (!activity.isFinishing()) {
                    activity.dismiss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Passing null removes every pending message and callback, including an auto-close
            // that has not yet run.
            mHandler.removeCallbacksAndMessages(null);
        }

    }
}
