/*
 * Shows the signed-in user's coin balance in a list header and their coin records as list rows. On
 * create it requests the records through QTHttpUtils; a successful response refills mCoins, sets
 * the balance text and refreshes the list, while any other state reports a refresh error. Pull
 * refresh and load more are both switched off. Tapping the balance header opens an image dialog
 * and posts message 0 to MyHandler, which closes the dialog after 3000 ms. Closing the dialog
 * earlier removes that pending message through onDismiss.
 */
package com.fendevel.qmtt.main.activity.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.task.QTTaskCoinRecord;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseRefreshActivity;
import com.fendevel.qmtt.main.dialog.QTImageDialog;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.view.annotation.Event;

@SuppressWarnings("unused")
public class QTTaskCoinActivity extends QTBaseRefreshActivity implements DialogInterface.OnDismissListener {

    /**
     * The adapter is built over this same list, so the list is refilled in place and never
     * replaced.
     */
    private ArrayList<QTTaskCoinRecord.QTTaskCoin> mCoins;
    private TextView mCurCoinsTv;
    private QTImageDialog mDialog;
    private MyHandler mHandler;

    public QTTaskCoinActivity() {
        this.mCoins = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadLeftDrawable(R.drawable.ic_back);
        setHeadTitle("我的金币");
        setHeadRightText("金币规则");

        // The header view is built first because addHeader also stores mCurCoinsTv, which the
        // response handler writes the balance into.
        MyAdapter adapter = new MyAdapter(mCoins);
        adapter.setHeaderView(addHeader());
        setAdapter(adapter);

        setLoadMoreEnable(false);
        setRefreshDisable();

        // The request is asynchronous, so mHandler is assigned below before any callback or click
        // can use it.
        getUserCoinsRecord(HelpTools.getUser().getUserId());

        mHandler = new MyHandler(this);
    }

    private View addHeader () {
        // Inflated with no parent because the adapter, not this method, attaches the header.
        View view = LayoutInflater.from(this).inflate(R.layout.view_head_task_coins, null);

        mCurCoinsTv = ((TextView) view.findViewById(R.id.task_user_coins_tv));

        view.findViewById(R.id.task_user_coins_rl)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new dialog and overwrites mDialog, so dismiss only
                        // ever acts on the latest one.
                        mDialog = new QTImageDialog(QTTaskCoinActivity.this);
                        mDialog.setOnDismissListener(QTTaskCoinActivity.this);
                        mDialog.setmImgRes(R.drawable.ic_coin_wait);
                        mDialog.show();

                        // MyHandler ignores the message code and dismisses on any message; 0 is
                        // the code that onDismiss removes.
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                });

        return view;
    }

    public void dismiss () {
        // Does nothing if the activity is closing, no dialog was opened yet, or the dialog is
        // already hidden.
        if (!isFinishing() && mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    /**
     * xUtils binds this to the header's right text ("金币规则") by view id.
     */
    @Event(R.id.tv_title_head_right)
    private void onRuleClick (View view) {
        Intent intent = new Intent(this, QTTaskCoinRuleActivity.class);
        startActivity(intent);
    }

    /**
     * 获取用户金币记录
     * @param userId
     */
    private void getUserCoinsRecord (long userId) {
        QTHttpUtils.getTaskCoins(userId, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // onBefore runs before the request goes out, so the refresh indicator shows for
                // the whole call.
                onRefreshStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onRefreshError();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTTaskCoinRecord> res = GSonHelper.json2TaskCoinRecord(response);
                // State 1 is the only success case; any other state is shown as a refresh error
                // and leaves the old list untouched.
                if (res.getState() == 1) {
                    onRefreshComplete();
                    // Refresh is disabled again after onRefreshComplete so the screen stays
                    // non-pullable after loading.
                    setRefreshDisable();

                    // Clear and then addAll replace the rows; an empty coin list leaves the list
                    // empty.
                    mCoins.clear();
                    mCoins.addAll(res.getData().getCoinList());
                    mCurCoinsTv.setText(String.valueOf(res.getData().getTotalCoin()));
                    notifyDataSetChanged();
                } else {
                    onRefreshError();
                }
            }
        });
    }

    private class MyAdapter extends QTBaseRecyclerAdapter<QTTaskCoinRecord.QTTaskCoin> {

        public MyAdapter(ArrayList<QTTaskCoinRecord.QTTaskCoin> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_task_coin_record, parent, false));
        }

        /**
         * RealPosition is the data index after the header is accounted for; data is the record at
         * that index.
         */
        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, QTTaskCoinRecord.QTTaskCoin data) {
            ViewHolder holder = ((ViewHolder) viewHolder);
            // For example, a coin value of 5 is shown as "+5金币".
            holder.coinTv.setText("+" + data.getCoin() + "金币");

            // A record dated today shows "今天", yesterday shows "昨天", and any other date is shown
            // as its raw string.
            if (DateUtils.isDateToday(data.getDate())) {
                holder.dateTv.setText("今天");
            } else if (DateUtils.isYesterday(data.getDate())) {
                holder.dateTv.setText("昨天");
            } else {
                holder.dateTv.setText(data.getDate());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removing message 0 stops a delay left from an earlier tap from closing a dialog opened
        // later.
        mHandler.removeMessages(0);
    }

    /**
     * Static with a weak reference, so a delayed message does not keep the activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<QTTaskCoinActivity> reference;

        public MyHandler (QTTaskCoinActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            QTTaskCoinActivity activity = reference.get();
            // Skips the dismiss when the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing())
                activity.dismiss();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTv;
        private TextView coinTv;

        public ViewHolder(View itemView) {
            super(itemView);

            dateTv = (TextView) itemView.findViewById(R.id.item_task_coin_date_tv);
            coinTv = (TextView) itemView.findViewById(R.id.item_task_coin_count_tv);
        }
    }
}
