/*
 * Loads the current user's medals and shows them in a list below a header that displays how many
 * have been earned. onCreate builds the adapter over the activity's medal list and attaches the
 * header, then requests the medals. When the response arrives, it refills that same list, updates
 * the header count and asks the screen to redraw. Tapping a medal opens a dialog for it.
 */
package com.fendevel.qmtt.main.activity.task;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.task.QTTaskMedal;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseRefreshActivity;
import com.fendevel.qmtt.main.dialog.QTMedalShowDialog;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 我的勋章列表页面
 */
public class QTTaskMedalActivity extends QTBaseRefreshActivity {

    /**
     * Filled only in the response handler. The same list object is handed to the adapter, so it is
     * refilled in place rather than replaced.
     */
    private final ArrayList<QTTaskMedal> mMedals = new ArrayList<>();
    /**
     * Assigned by addHeader during onCreate, before the request is sent, so it is already set when
     * the response handler writes the count.
     */
    private TextView mMedalCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackgroundRes(R.color.white);

        MyAdapter adapter = new MyAdapter(mMedals);
        // The header must be inflated here, because this is the step that assigns mMedalCountTv.
        adapter.setHeaderView(addHeader());
        initLinearLayoutRv(2, adapter);
        setHeadLeftDrawable(R.drawable.ic_back);
        setHeadTitle(getResources().getString(R.string.task_my_medal));
        setEmptySubTitle(getResources().getString(R.string.task_for_medal));
        setAdapter(adapter);
        setLoadMoreEnable(false);
        setRefreshDisable();

        getMedals(HelpTools.getUser().getUserId());

    }


    private void getMedals(long userId) {

        QTHttpUtils.getTaskMedals(userId, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                onRefreshStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {

                onRefreshError();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTTaskMedal>> resultData = GSonHelper.json2TaskMedals(response);
                // Any state other than 1 is handled like a network error, and the list stays as it
                // was.
                if (resultData.getState() != 1) {

                    onRefreshError();
                    return;
                }

                onRefreshComplete();

                mMedals.clear();
                // The old contents are cleared first, so repeated loads do not stack duplicates.
                mMedals.addAll(resultData.getData());

                // The count reflects the new list, so 3 medals show "（已获得3枚）" and an empty result
                // shows 0.
                mMedalCountTv.setText("（已获得" + mMedals.size() + "枚）");

                notifyDataSetChanged();

                // An empty result still updates the count and redraws before the empty view is
                // shown.
                if (mMedals.size() == 0) {
                    onNoData();
                }
            }
        });

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private SimpleDraweeView imgSdv;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTv = (TextView) itemView.findViewById(R.id.task_medal_name_tv);
            imgSdv = (SimpleDraweeView) itemView.findViewById(R.id.task_medal_img_sdv);
        }
    }

    private class MyAdapter extends QTBaseRecyclerAdapter<QTTaskMedal> {

        public MyAdapter(ArrayList<QTTaskMedal> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_medal, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final QTTaskMedal data) {
            ViewHolder holder = (ViewHolder) viewHolder;

            holder.nameTv.setText(data.getMedalName());
            holder.imgSdv.setImageURI(data.getImgUrl());

            // The listener is reset on every bind, so a recycled row always opens the dialog for
            // its current medal.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QTMedalShowDialog dialog = new QTMedalShowDialog(v.getContext());
                    dialog.setTaskMedal(data);
                    dialog.show();
                }
            });
        }
    }

    private View addHeader() {
        // Inflated with no parent because the adapter attaches it as a header, not this call.
        View view = LayoutInflater.from(this).inflate(R.layout.view_head_task_medal, null);
        mMedalCountTv = (TextView) view.findViewById(R.id.task_medal_count_tv);
        return view;
    }
}
