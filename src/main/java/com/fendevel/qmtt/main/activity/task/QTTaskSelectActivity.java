/*
 * Shows the current user's task stories in a refreshable list, where each row has a listen card
 * and a read card whose look and click target depend on that task's two completion flags. onCreate
 * builds the adapter over mStories, gives it a centred text header, turns off load-more and starts
 * the fetch. onRefresh runs the same fetch again. A successful response replaces the list contents
 * in place and notifies the adapter. A network error or a non-1 state reports a refresh error
 * instead, and in every case the refresh indicator is closed when the request ends.
 */
package com.fendevel.qmtt.main.activity.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.task.QTTaskStory;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseRefreshActivity;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * Function:任务列表
 */
public class QTTaskSelectActivity extends QTBaseRefreshActivity {

    /**
     * The same instance is handed to the adapter and is never reassigned; getMyTasks clears and
     * refills it in place, so notifyDataSetChanged is enough to redraw the rows.
     */
    private final ArrayList<QTTaskStory> mStories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackgroundRes(R.drawable.bg_tasks);
        setHeadTitle(getResources().getString(R.string.task_name));
        setHeadLeftDrawable(R.drawable.ic_back);

        // The header is attached before setAdapter, so it is present from the first layout, above
        // the task rows.
        MyAdapter adapter = new MyAdapter(mStories);
        adapter.setHeaderView(addHeaderView());
        setAdapter(adapter);
        // Load-more stays off because the list is only ever filled by a whole fetch in getMyTasks.
        setLoadMoreEnable(false);

        // This relies on HelpTools.getUser() returning a user, since getUserId is called on the
        // result directly.
        getMyTasks(HelpTools.getUser().getUserId());
    }

    private View addHeaderView() {
        TextView headerView = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        headerView.setTextColor(getResources().getColor(R.color.black_7e8497));
        headerView.setText(getResources().getString(R.string.task_select_fav));
        // getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX; passing an SP
        // or DP unit here would scale the size a second time.
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_26));
        // Adds 14dp of space above the text and 5dp below it, converted to pixels for the current
        // screen density.
        headerView.setPadding(0, DensityUtil.dip2px(14), 0, DensityUtil.dip2px(5));
        headerView.setGravity(Gravity.CENTER);
        return headerView;
    }

    @Override
    protected void onRefresh() {
        getMyTasks(HelpTools.getUser().getUserId());
    }

    /**
     * Requests the task list for userId and routes the result to the refresh hooks of the base
     * activity.
     */
    private void getMyTasks(long userId) {
        QTHttpUtils.getUserTasks(userId, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onRefreshError();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTTaskStory>> resultData = GSonHelper.json2TaskStory(response);
                // Only state 1 counts as success; any other state leaves the current rows
                // untouched and reports a refresh error.
                if (resultData.getState() != 1) {
                    onRefreshError();
                } else {
                    // Clearing before addAll makes a pull-to-refresh replace the rows instead of
                    // appending a second copy of them.
                    mStories.clear();
                    mStories.addAll(resultData.getData());
                    notifyDataSetChanged();
                }
            }

            // onAfter runs once the request has finished, after either onError or onResponse, so
            // the refresh indicator is closed on success and failure alike.
            @Override
            public void onAfter(int id) {
                onRefreshComplete();
            }
        });
    }

    /**
     * Holds the views of one item_task_story row, looked up once so that binding does not search
     * the layout again.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView storySdv;
        TextView storyNameTv;
        TextView storyDescTv;
        CardView storyListenCd;
        TextView storyListenTv;
        CardView storyReadCd;
        TextView storyReadTv;

        public MyViewHolder(final View itemView) {
            super(itemView);
            storySdv = (SimpleDraweeView) itemView.findViewById(R.id.item_task_story_sdv);
            storyNameTv = (TextView) itemView.findViewById(R.id.item_task_story_name_tv);
            storyDescTv = (TextView) itemView.findViewById(R.id.item_task_story_desc_tv);
            storyListenCd = (CardView) itemView.findViewById(R.id.item_task_story_listen_cd);
            storyListenTv = (TextView) itemView.findViewById(R.id.item_task_story_listen_tv);
            storyReadCd = (CardView) itemView.findViewById(R.id.item_task_story_read_cd);
            storyReadTv = (TextView) itemView.findViewById(R.id.item_task_story_read_tv);
        }
    }

    /**
     * Binds QTTaskStory rows from the list passed in; header handling comes from
     * QTBaseRecyclerAdapter.
     */
    private class MyAdapter extends QTBaseRecyclerAdapter<QTTaskStory> {

        public MyAdapter(ArrayList<QTTaskStory> datas) {
            super(datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_story, parent, false));
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int RealPosition, final QTTaskStory data) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.storySdv.setImageURI(data.getTaskImg());
            viewHolder.storyNameTv.setText(data.getTaskName());
            viewHolder.storyDescTv.setText(data.getTaskDesc());

            viewHolder.storyListenCd.setCardBackgroundColor(getResources().getColor(R.color.blue_32afff));
            viewHolder.storyReadCd.setCardBackgroundColor(getResources().getColor(R.color.pink_ff3259));

            // A listen status of 1 means the listen step is done, so the card turns into a
            // transparent outlined button with the finish icon and yellow text. The else branch
            // resets every one of these properties, which keeps a reused holder from carrying over
            // another row's done state.
            if (data.getListenStatus() == 1) {
                // The foreground stroke set here is cleared in the else branch, so a recycled
                // holder does not keep the outline after a later bind.
                viewHolder.storyListenCd.setCardBackgroundColor(Color.TRANSPARENT);
                viewHolder.storyListenCd.setForeground(getResources().getDrawable(R.drawable.sharp_corner_stroke_ff9732));
                viewHolder.storyListenTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_finish, 0, 0, 0);
                viewHolder.storyListenTv.setTextColor(getResources().getColor(R.color.yellow_ff9732));
            } else {
                viewHolder.storyListenCd.setCardBackgroundColor(getResources().getColor(R.color.blue_32afff));
                viewHolder.storyListenCd.setForeground(null);
                viewHolder.storyListenTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_listen, 0, 0, 0);
                viewHolder.storyListenTv.setTextColor(getResources().getColor(R.color.white));
            }

            // Mirrors the listen card for the record status: 1 gives the outlined finished look,
            // and any other value restores the pink card with the read icon and white text.
            if (data.getRecordStatus() == 1) {
                viewHolder.storyReadCd.setCardBackgroundColor(Color.TRANSPARENT);
                viewHolder.storyReadCd.setForeground(getResources().getDrawable(R.drawable.sharp_corner_stroke_ff9732));
                viewHolder.storyReadTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_finish, 0, 0, 0);
                viewHolder.storyReadTv.setTextColor(getResources().getColor(R.color.yellow_ff9732));
            } else {
                viewHolder.storyReadCd.setCardBackgroundColor(getResources().getColor(R.color.pink_ff3259));
                viewHolder.storyReadCd.setForeground(null);
                viewHolder.storyReadTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_task_read, 0, 0, 0);
                viewHolder.storyReadTv.setTextColor(getResources().getColor(R.color.white));
            }

            // Binding replaces the listener each time, so a recycled holder always opens the story
            // it currently shows. The status is read when the card is clicked, from the data
            // object captured at bind time.
            viewHolder.storyListenCd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getListenStatus() == 1) {
                        // A finished listen step opens QTTaskPathActivity with only the task id,
                        // with is_listen set to true and is_task_done set to true.
                        Intent intent = new Intent(x.app(), QTTaskPathActivity.class);
                        intent.putExtra("task_id", data.getTaskId());
                        intent.putExtra("is_listen", true);
                        intent.putExtra("is_task_done", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(x.app(), QTTaskIntroduceActivity.class);
                        // An unfinished step sends the whole story object to
                        // QTTaskIntroduceActivity, which compiles only because QTTaskStory is
                        // Parcelable or Serializable.
                        intent.putExtra("intent_task", data);
                        intent.putExtra("is_listen", true);
                        startActivity(intent);
                    }
                }
            });
            // The read card follows the same two paths as the listen card, but always sends
            // is_listen=false.
            viewHolder.storyReadCd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getRecordStatus() == 1) {
                        Intent intent = new Intent(x.app(), QTTaskPathActivity.class);
                        intent.putExtra("task_id", data.getTaskId());
                        intent.putExtra("is_listen", false);
                        intent.putExtra("is_task_done", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(x.app(), QTTaskIntroduceActivity.class);
                        intent.putExtra("intent_task", data);
                        intent.putExtra("is_listen", false);
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
