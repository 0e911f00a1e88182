/*
 * Shows the logged-in user's current task as a vertical path of lessons, one list row per lesson,
 * and lets the user open a lesson, give up the task or share it. onCreate checks login, reads the
 * intent extras and observes three results from TaskViewModel. It then either loads the path
 * directly or first loads the task state, which supplies the task id and type before loading the
 * path. A successful path load rebuilds the adapter and footer, and a share event or a retry
 * reloads it. A successful give-up or an empty task state sends the user to TaskSelectActivity.
 * MyHandler closes the in-progress image dialog after a delay.
 */
package com.fendevel.qmtt.core.activity.task;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ImageDialog;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.dialog.TaskFinishDialog;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.model.TaskViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.task.TaskPath;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_task_path)
public class TaskPathActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener, LoadingView.OnReload {

    @ViewInject(R.id.task_path_head)
    private HeadView mHead;
    @ViewInject(R.id.task_path_lv)
    private ListView mDataLv;
    @ViewInject(R.id.task_path_loading_view)
    private LoadingView mPathLoadingLl;

    /**
     * Stays null until the first successful path load; onStopClick checks it, and only then is
     * there an adapter whose rows can be clicked.
     */
    private TaskPath mTaskPath;
    private TaskViewModel mViewModel;
    private int mTaskId;
    /**
     * Maps to the task type sent to the view model: true gives 0, false gives 1.
     */
    private boolean mIsListen;
    private MyHandler mHandler;
    private ImageDialog mImgDialog;
    private ImageView mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registration happens before the login check, so the unconditional unregister in
        // onDestroy is always paired with it.
        EventBus.getDefault().register(this);

        // Without a login only a tip dialog is shown, and mViewModel and mHandler stay null;
        // onLessonTaskEvent and onDestroy check for that.
        if (!isLogin())
            return;

        mIsListen = getIntent().getBooleanExtra("is_listen", true);
        mTaskId = getIntent().getIntExtra("task_id", -1);

        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setTitleText("启蒙课程");
        mDataLv.setOnItemClickListener(this);

        mViewModel = ViewModelProviders.of(this).get(TaskViewModel.class);
        mViewModel.getTaskPath().observe(this, mTaskPathObs);
        mViewModel.getHashMap().observe(this, mTaskStateObs);
        mViewModel.getCancelTask().observe(this, mTaskCancelObs);

        // When the caller marks the task as done, the intent already carries id and type, e.g.
        // is_listen false gives type 1. Otherwise the task state is queried first and
        // mTaskStateObs chains into the path load.
        if (getIntent().getBooleanExtra("is_task_done", false)) {
            mViewModel.loadTaskPath(UserViewModel.getLoginUserId(), mTaskId, mIsListen ? 0 : 1);
        } else {
            mViewModel.loadTaskState(UserViewModel.getLoginUserId());
        }

        mPathLoadingLl.setOnReload(this);

        mHandler = new MyHandler(this);
    }

    private boolean isLogin() {
        boolean isLogin = true;
        if (UserViewModel.getLoginUser() == null) {
            isLogin = false;
            TipDialog tipDialog = new TipDialog(this, getResources().getString(R.string.login_for_task), "确认");
            tipDialog.show();
        }
        return isLogin;
    }

    /**
     * The head's right icon, bound through the annotation; it is visible only while lessons
     * remain, and the menu needs a loaded path.
     */
    @Event(R.id.task_head_right_iv)
    private void onStopClick(View v) {
        if (mTaskPath != null) {
            final ToolMenu menu = new ToolMenu(this);
            menu.setFirstLabel(R.drawable.ic_menu_stop, getResources().getString(R.string.task_give_up_title));
            menu.setSecondLabel(R.drawable.ic_menu_share, getResources().getString(R.string.invite_friend));
            menu.setVolumeVisibility(View.GONE);

            menu.setOnFirstItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();

                    menu.dismiss();
                }
            });

            menu.setOnSecondItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareMenu();

                    menu.dismiss();
                }
            });

            menu.show();
        }
    }

    private void showDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.task_give_up_title), getResources().getString(R.string.task_give_up_desc), "确认", "取消");
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                // The outcome arrives in mTaskCancelObs, which leaves for task selection on
                // success or shows a network-error toast.
                mViewModel.loadCancelTask(UserViewModel.getLoginUser().getUserId(), mTaskPath.getTaskId(), mTaskPath.getTaskType());

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showShareMenu() {
        ShareMenu menu = new ShareMenu(this);
        // The title and image come from the task, and the invite text is the task name formatted
        // into a string resource. The link is built from the login user id and the task id.
        ShareData data = new ShareData(mTaskPath.getTaskName(), String.format(getResources().getString(R.string.share_task_invite_user), mTaskPath.getTaskName()), "https://www.kidsapp.example" + getResources().getString(R.string.url_task_invite, String.valueOf(UserViewModel.getLoginUser().getUserId()), String.valueOf(mTaskPath.getTaskId())), mTaskPath.getTaskImg());
        menu.setData(data);
        menu.showDialog();
    }

    private Observer<ResultData<TaskPath>> mTaskPathObs = new Observer<ResultData<TaskPath>>() {
        @Override
        public void onChanged(@Nullable ResultData<TaskPath> taskPathResultData) {
            // Each network status drives the shared LoadingView; the value passed in is
            // dereferenced without a null check.
            switch (taskPathResultData.getNetStatus()) {
                case START:
                    mPathLoadingLl.showLoading();
                    break;
                case ERROR:
                    mPathLoadingLl.setNetworkUnreachable(true);
                    break;
                case SUCCESS:
                    mPathLoadingLl.setVisibility(View.GONE);

                    mTaskPath = taskPathResultData.getData();

                    mHead.setTitleText(mTaskPath.getTaskName());

                    // The menu icon shows only while lessons remain: 5 of 21 done shows it, 21 of
                    // 21 hides it, so a finished task offers no give-up or share.
                    if (mTaskPath.getSuccCount() != mTaskPath.getTotalCount()) {
                        mHead.setRightIcon(R.drawable.ic_head_more_black);
                        mHead.setRightIconVisibility(View.VISIBLE);
                    } else {
                        mHead.setRightIconVisibility(View.GONE);
                    }

                    // One scale is computed per load and shared by the rows and the footer, so
                    // both use the same 720-wide design grid.
                    float scale = scaleParam();

                    // A new adapter is built on every success, so a reload after sharing redraws
                    // every row.
                    MAdapter adapter = new MAdapter(TaskPathActivity.this, mTaskPath);
                    adapter.setScale(scale);

                    mDataLv.setAdapter(adapter);

                    addFooterView(scale, mTaskPath.getTotalCount());
                    break;
            }
        }
    };

    private Observer<ResultData<HashMap>> mTaskStateObs = new Observer<ResultData<HashMap>>() {
        @Override
        public void onChanged(@Nullable ResultData<HashMap> hashMapResultData) {
            switch (hashMapResultData.getNetStatus()) {
                case START:
                    mPathLoadingLl.showLoading();
                    break;
                case ERROR:
                    mPathLoadingLl.setNetworkUnreachable(true);
                    break;
                case SUCCESS:
                    HashMap map = hashMapResultData.getData();
                    // A missing taskId or a taskId of "0" means there is no current task, so the
                    // user goes to selection and this screen finishes. The values are compared as
                    // strings: {taskId 12, taskType 1} gives mIsListen false and
                    // loadTaskPath(user, 12, 1).
                    if (map.containsKey("taskId") && !map.get("taskId").toString().equals("0")) {
                        mIsListen = "0".equals(map.get("taskType").toString());
                        mTaskId = Integer.valueOf(map.get("taskId").toString());

                        mViewModel.loadTaskPath(UserViewModel.getLoginUserId(), mTaskId, mIsListen ? 0 : 1);
                    } else {
                        Intent intent = new Intent(TaskPathActivity.this, TaskSelectActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    private Observer<ResultData<Object>> mTaskCancelObs = new Observer<ResultData<Object>>() {
        @Override
        public void onChanged(@Nullable ResultData<Object> objectResultData) {
            // START is ignored here, so the loading view does not change while a cancel is in
            // flight.
            switch (objectResultData.getNetStatus()) {
                case SUCCESS:
                    Intent intent = new Intent(TaskPathActivity.this, TaskSelectActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case ERROR:
                    ToastUtils.showToast(getResources().getString(R.string.net_error));
                    break;
            }
        }
    };

    /**
     * 屏幕宽度相对720设计宽度的缩放比例
     */
    private float scaleParam() {
        int screenWidth = DensityUtil.getScreenWidth();
        // Float division keeps fractions: a 1080-pixel-wide screen gives 1.5, a 720 one gives 1.0.
        return (float) screenWidth / 720;
    }

    private void addFooterView(float scale, int pos) {
        // 结尾图片资源按总课数依次排列
        int resId = 2130838253 + pos - 1;
        // The design size is 720 by 96; at scale 1.5 this is 1080 by 144 pixels.
        ListView.LayoutParams params = new ListView.LayoutParams((int) (720 * scale), (int) (96 * scale));
        // Each successful load calls this method, so the previous footer is removed first;
        // otherwise footers would pile up under the list.
        if (mFooterView != null) {
            mDataLv.removeFooterView(mFooterView);
        }
        mFooterView = new ImageView(this);
        mFooterView.setLayoutParams(params);
        mFooterView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFooterView.setImageResource(resId);
        mDataLv.addFooterView(mFooterView);
    }

    /**
     * Delivered on the main thread; reloading with the current id and type lets the rows and
     * header reflect any change after a share.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonTaskEvent(LessonTaskEvent event) {
        int type = event.getEventType();
        switch (type) {
            case LessonTaskEvent.EVENT_SHARE_DONE:
                //重载内容
                if (mViewModel != null)
                    mViewModel.loadTaskPath(UserViewModel.getLoginUserId(), mTaskId, mIsListen ? 0 : 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            // Dropping the pending dismiss message means MyHandler does not run after the screen
            // is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row opens when it is a finished lesson (position below succCount) or the current
        // lesson while flag is not 1. With succCount 3 and flag 0, positions 0 to 3 open
        // TaskTodayActivity, and position 3 is sent as task_day 4.
        if (position < mTaskPath.getSuccCount() || (position == mTaskPath.getSuccCount() && mTaskPath.getFlag() != 1)) {

            Intent intent = new Intent(this, TaskTodayActivity.class);
            intent.putExtra("task_id", mTaskPath.getTaskId());
            intent.putExtra("is_listen", mTaskPath.getTaskType() == 0);
            intent.putExtra("task_day", position + 1);
            startActivity(intent);
        } else {
            // Any other position shows TaskFinishDialog when flag is 1, and the in-progress image
            // otherwise.
            if (mTaskPath.getFlag() == 1) {
                TaskFinishDialog dialog = new TaskFinishDialog(this);
                dialog.show();
            } else {
                mImgDialog = new ImageDialog(this);
                mImgDialog.setOnDismissListener(this);
                mImgDialog.setmImgRes(R.drawable.ic_task_doing);
                mImgDialog.show();

                // Message 0 fires after three seconds and MyHandler closes the dialog; if the user
                // closes it first, onDismiss cancels the message.
                mHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    /**
     * Binds one row per lesson, up to getTotalCount; each row's state comes from comparing its
     * position with succCount and flag.
     */
    private class MAdapter extends BaseAdapter {

        private Context context;
        private TaskPath taskPath;
        private float scale;

        /**
         * The background drawables are consecutive ids, so row i uses startResId + i.
         */
        private int startResId = R.drawable.ic_task_path_01;
        /**
         * Per-lesson horizontal offset of the path node in 720-wide design pixels; the sign
         * chooses the side it is measured from.
         */
        private int[] mMargins = new int[]{-124, 176, -180, 266, -160, 164, -128, 156, -92, 140, -200, 172, -114, 120, 226, -130, 166, -132, 220, -144, 218, -136, 128, -144, 182, -96, 124, -232, 156, -260, 128, 332, 118, -98, 156, 302, 98, -220, 146, -160};

        MAdapter(Context context, TaskPath taskPath) {
            this.context = context;
            this.taskPath = taskPath;
        }

        @Override
        public int getCount() {
            return taskPath.getTotalCount();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // Inflated without a parent, so the row gets explicit ListView params: 720 by 336
                // design pixels, scaled.
                view = LayoutInflater.from(context).inflate(R.layout.item_task_path, null);

                ListView.LayoutParams params = new ListView.LayoutParams((int) (scale * 720), (int) (scale * 336));
                view.setLayoutParams(params);

                viewHolder = new ViewHolder();
                viewHolder.bgIv = (ImageView) view.findViewById(R.id.item_task_bg_iv);
                viewHolder.lockIv = (ImageView) view.findViewById(R.id.item_task_lock_iv);
                viewHolder.dayTv = (TextView) view.findViewById(R.id.item_task_day_tv);
                viewHolder.pathLl = (LinearLayout) view.findViewById(R.id.item_task_path_ll);
                viewHolder.popRl = (RelativeLayout) view.findViewById(R.id.item_task_pop_rl);

                // The holder is cached on the view so recycled rows skip the findViewById lookups.
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.dayTv.setText("第" + (position + 1) + "课");
            viewHolder.bgIv.setImageResource(startResId + position);
            setMarginByDays(viewHolder.pathLl, viewHolder.popRl, position);

            // The bubble and lock icon are reset on every bind, because a recycled view may still
            // show the previous position's state.
            viewHolder.popRl.setVisibility(View.GONE);
            viewHolder.lockIv.setImageResource(R.drawable.ic_task_path_locked);
            if (position < taskPath.getSuccCount()) {
                viewHolder.lockIv.setImageResource(R.drawable.ic_task_path_finish);
            } else if (position == taskPath.getSuccCount()) {
                if (taskPath.getFlag() != 1) {
                    viewHolder.lockIv.setImageResource(R.drawable.ic_task_path_now);
                    viewHolder.popRl.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lockIv.setImageResource(R.drawable.ic_task_path_locked);
                }
            }

            // When flag is 1, the row at succCount shows its bubble with the disabled background;
            // with succCount 0 that row is the first one.
            if (taskPath.getFlag() == 1 && ((taskPath.getSuccCount() == 0 && position == 0) || position == taskPath.getSuccCount())) {
                viewHolder.popRl.setVisibility(View.VISIBLE);
                viewHolder.popRl.setBackgroundResource(R.drawable.ic_task_path_pop_dis);
            }

            return view;
        }

        /**
         * Must be called before setAdapter; the scale defaults to 0, which would give zero-sized
         * rows and zero offsets.
         */
        void setScale(float scale) {
            this.scale = scale;
        }

        /**
         * 按课次设置路径节点和气泡的位置
         */
        private void setMarginByDays(LinearLayout contentLl, RelativeLayout popRl, int pos) {
            // Example at scale 1.5: -124 becomes -186, so the node is right-aligned with a right
            // margin of 186. 176 becomes a left margin of 264.
            int margin = (int) (this.mMargins[pos] * scale);

            RelativeLayout.LayoutParams lLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (margin < 0) {
                lLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lLParams.rightMargin = Math.abs(margin);
            } else {
                lLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lLParams.leftMargin = margin;
            }

            contentLl.setLayoutParams(lLParams);

            // The bubble has a fixed dp size rather than a scaled one. It sits above the node,
            // left-aligned with it, and is shifted left by half the pixel difference of 132.2 dp
            // and 68 dp.
            RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(123.2f), DensityUtil.dip2px(55.6f));
            rLParams.addRule(RelativeLayout.ABOVE, R.id.item_task_path_ll);
            rLParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.item_task_path_ll);
            rLParams.leftMargin = -(DensityUtil.dip2px(132.2f) - DensityUtil.dip2px(68.0f)) / 2;
            rLParams.bottomMargin = DensityUtil.dip2px(5.0f);
            popRl.setLayoutParams(rLParams);
        }

        private class ViewHolder {
            ImageView bgIv;
            ImageView lockIv;
            TextView dayTv;
            LinearLayout pathLl;
            RelativeLayout popRl;
        }
    }

    /**
     * Static, holding only a weak reference, so a pending delayed message does not keep a
     * destroyed activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TaskPathActivity> reference;

        MyHandler(TaskPathActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskPathActivity activity = reference.get();
            // Nothing is done once the activity is collected or finishing; dialogDismiss checks
            // again before touching the dialog.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.dialogDismiss();
        }
    }

    private void dialogDismiss() {
        if (!isFinishing() && mImgDialog != null && mImgDialog.isShowing())
            mImgDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the pending auto-dismiss, so a dialog closed by the user leaves no message
        // behind.
        mHandler.removeMessages(0);
    }

    @Override
    public void reload() {
        if (getIntent().getBooleanExtra("is_task_done", false)) {
            mViewModel.loadTaskPath(UserViewModel.getLoginUserId(), mTaskId, !mIsListen ? 1 : 0);
        } else {
            mViewModel.loadTaskState(UserViewModel.getLoginUserId());
        }
    }
}
