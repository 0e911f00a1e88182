/*
 * Shows the logged-in user's events as a paged list that can be pulled to refresh. Each row shows
 * the event's name, time range, picture, participant count, a state badge and a joined marker.
 * onCreate makes this screen the observer of the ConfViewModel activities data and starts a first
 * refresh. onRefresh and onLoadMore then ask the view model for page 1 or for the page after
 * mPage, passing the login user id. Each delivered list becomes an EventListAdapter through
 * setAdapter. Tapping a row opens the event's URL in a web view screen when that URL is a network
 * address.
 */
package com.fendevel.qmtt.core.activity.conf;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.model.ConfViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.conf.Activity;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 活动专区列表
 */

public class CommonActivitiesActivity extends BaseListActivity<Activity> {
    /**
     * ViewModelProviders scopes this to the activity, so the same instance and its data survive
     * configuration changes such as rotation.
     */
    private ConfViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("活动专区");
        mViewModel = ViewModelProviders.of(this).get(ConfViewModel.class);
        // The activity itself is the observer, and it is tied to this lifecycle so delivery stops
        // when the screen is destroyed. It is registered before autoRefresh so it is already
        // listening when the first load is requested here.
        mViewModel.getActivities().observe(this, this);

        autoRefresh();
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<Activity> t) {
        return new EventListAdapter(t);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests the page after the current one. For example, with mPage at 1 this asks for page
        // 2 for the same user.
        mViewModel.loadActivities(UserViewModel.getLoginUserId(), mPage + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts paging: mPage goes back to 0 and page 1 is requested, so a later onLoadMore
        // counts from the start again.
        mPage = 0;
        mViewModel.loadActivities(UserViewModel.getLoginUserId(), 1);
    }

    private class EventListAdapter extends RecyclerView.Adapter {
        private List<Activity> activities;

        EventListAdapter(List<Activity> activities) {
            this.activities = activities;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(CommonActivitiesActivity.this).inflate(R.layout.item_qmtt_activity, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The row is read by getAdapterPosition rather than by the i argument. The two agree
            // while binding unless the adapter has changes that have not yet been laid out.
            final Activity activity = activities.get(viewHolder.getAdapterPosition());
            holder.name.setText(activity.getActivityName());
            holder.time.setText("活动时间：" + activity.getBetweenTime());
            holder.pic.setImageURI(activity.getActivityImg());
            holder.joiners.setText("参加人数：" + activity.getUserCount() + "人");

            // Badge rule: 2 gives the done icon and 0 gives the not-started icon. Every other
            // value, such as 1 or 3, gives the in-progress icon.
            int state = activity.getActivityState();
            if (state == 2) {
                holder.state.setImageResource(R.drawable.ic_activity_done);
            } else if (state == 0) {
                holder.state.setImageResource(R.drawable.ic_activity_undo);
            } else {
                holder.state.setImageResource(R.drawable.ic_activity_doing);
            }

            // For a joined event, the joined icon sits at the right end of the name, with a 5dp
            // gap converted to pixels. The else branch clears all four drawables because holders
            // are recycled. Without it, a row last bound to a joined event would keep the icon.
            if (activity.getJoined()) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_activity_joined, 0);
                holder.name.setCompoundDrawablePadding(DensityUtil.dip2px(5));
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only addresses that URLUtil.isNetworkUrl accepts (http or https) open the
                    // web view, with the event name as the page title. Anything else, including a
                    // null or empty URL, shows a failure tip instead.
                    if (URLUtil.isNetworkUrl(activity.getActivityUrl())) {
                        ActivityUtils.toWebViewActivity(CommonActivitiesActivity.this, activity.getActivityUrl(), activity.getActivityName());
                    } else {
                        showFailTip("非法的网络地址");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return activities.size();
        }

        /**
         * Looks up the row's child views once per inflated layout, so binding does not search the
         * view tree again for each item.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            TextView name, time, joiners;
            NetImageView pic;
            ImageView state;

            MyViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.eventListItemName);
                time = (TextView) itemView.findViewById(R.id.eventListItemTime);
                pic = (NetImageView) itemView.findViewById(R.id.eventListItemPic);
                joiners = (TextView) itemView.findViewById(R.id.eventListItemJoiners);
                state = (ImageView) itemView.findViewById(R.id.eventListItemState);
            }
        }
    }
}
