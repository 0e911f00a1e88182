/*
 * Shows the user's lesson path for one task as a scrolling list of lesson rows, and lets the user
 * open a lesson, give up the task or share an invite. On creation it reads the task id and listen
 * flag from the intent. It then either fetches the path directly, or first asks the server for the
 * user's current task, which either sends the user to task selection or fills in the id and type
 * before fetching. The fetched QTTaskPath is shared by the header, the click handler, the menu
 * actions and the adapter, which draws each row by comparing its position with the success count
 * and the flag. A local broadcast for a finished share triggers a refetch, and a weak-referenced
 * handler closes the in-progress image dialog three seconds after it opens unless it was closed
 * first.
 */
package com.fendevel.qmtt.main.activity.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.task.QTTaskPath;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.dialog.QTImageDialog;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.main.dialog.QTTaskFinishDialog;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 启蒙课程的路径界面
 */
@ContentView(R.layout.activity_task_path)
public class QTTaskPathActivity extends QTBaseActivity implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
    /**
     * Filled by the xUtils injection in onCreate, so this and the other injected views are null
     * before that call.
     */
    @ViewInject(R.id.task_path_head)
    private QTHeadView mHead;
    @ViewInject(R.id.task_path_lv)
    private ListView mDataLv;
    @ViewInject(R.id.task_path_loading_view)
    private LoadingView mPathLoadingLl;

    //列表中的课号
    private int mTaskId;
    /**
     * True for a listening task, which is sent to the server as task type 0 and otherwise as 1. It
     * defaults to true when the intent has no extra, and getUserTaskState overwrites it from the
     * server's taskType.
     */
    private boolean mIsListen;
    /**
     * Null until the first successful getSteps response. onStopClick checks it, while onItemClick,
     * showShareMenu and stopTask read it directly, because rows and the menu can only be reached
     * after it is set.
     */
    private QTTaskPath mTaskPath;
    //列表底部的图片
    private ImageView mFooterView;
    //判断是否分享完成的广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Reloads the path with the current mTaskId and mIsListen, so the rows, header and footer
        // are rebuilt after a share.
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新数据
            getSteps(HelpTools.getUser().getUserId());
        }
    };

    /**
     * Used only to post and cancel the delayed message that closes mImgDialog.
     */
    private MyHandler mHandler;
    /**
     * Holds the latest in-progress image dialog; each such click replaces it, and dialogDismiss
     * closes it.
     */
    private QTImageDialog mImgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is used below, otherwise mHead and mDataLv are still
        // null.
        x.view().inject(this);

        mIsListen = getIntent().getBooleanExtra("is_listen", true);
        // -1 marks a missing id; when the task is not flagged as done, getUserTaskState may
        // replace it with the server's active task id.
        mTaskId = getIntent().getIntExtra("task_id", -1);

        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setTitleText("启蒙课程");

        mDataLv.setOnItemClickListener(this);

        //注册分享完成的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_task_share_done");
        // Registered here and unregistered in onDestroy, so share-done refetches only happen while
        // the activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        if (getIntent().getBooleanExtra("is_task_done", false)) {
            //已知任务, 直接请求课程数据
            getSteps(HelpTools.getUser().getUserId());
        } else {
            //先查询用户当前的任务状态
            getUserTaskState(HelpTools.getUser().getUserId());
        }

        // The fetches above complete asynchronously, and the handler is only used from item
        // clicks, which need loaded rows.
        mHandler = new MyHandler(this);
    }

    /**
     * Handles the header's right button, which getSteps shows only while some lessons are
     * unfinished. Nothing happens until mTaskPath is loaded; the first menu item asks for
     * confirmation before giving up, and the second opens sharing.
     */
    @Event(R.id.view_normal_head_right_fl)
    private void onStopClick(View view) {
        if (mTaskPath != null) {
            final QTToolMenu menu = new QTToolMenu(this);
            menu.setFirstLabel(R.drawable.ic_menu_stop, getResources().getString(R.string.task_give_up_title));
            menu.setSecondLabel(R.drawable.ic_menu_share, getResources().getString(R.string.invite_friend));
            menu.setVolumeVisisbile(View.GONE);

            //放弃任务
            menu.setOnFirstItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                    menu.dismiss();
                }
            });

            //邀请好友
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

    /**
     * Confirmation for giving up: only the OK button calls stopTask, and the dialog is dismissed
     * right after the request starts.
     */
    private void showDialog() {
        final QTConfirmDialog dialog = new QTConfirmDialog(this,
                getResources().getString(R.string.task_give_up_title),
                getResources().getString(R.string.task_give_up_desc),
                "确认", "取消");

        dialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                stopTask();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The share text is built from the task name, and the invite address from the user id and task
     * id, both formatted into string resources. The task image is passed along with them.
     */
    private void showShareMenu() {
        QTShareMenu menu = new QTShareMenu(this);
        menu.setData(mTaskPath.getTaskName(),
                String.format(getResources().getString(R.string.share_task_invite_user), mTaskPath.getTaskName()),
                getResources().getString(R.string.share_task_invite_address, String.valueOf(HelpTools.getUser().getUserId()), String.valueOf(mTaskPath.getTaskId())),
                mTaskPath.getTaskImg());
        menu.showDialog();
    }

    /**
     * Ratio of the screen width to a 720-pixel design width, used to size rows, the footer and
     * marker offsets. For example, a 1080-pixel-wide screen gives 1.5, so a row becomes 1080 by
     * 504 pixels.
     */
    private float scaleParam() {
        int width = HelpTools.getPhoneWidthAndHeight(this)[0];
        float scale = (float) width / 720;

        return scale;
    }

    /**
     * 获取步骤描述,进行数据填充
     */
    private void getSteps(long userId) {
        // Task type is 0 for listening and 1 otherwise. The loading view is shown before the
        // request, and it switches to the unreachable state on a transport error or a state other
        // than 1.
        QTHttpUtils.getTaskDayInfo(userId, mTaskId, (mIsListen ? 0 : 1), new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mPathLoadingLl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mPathLoadingLl.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                // Parsing happens before the finishing check, so a response that arrives after
                // finish is parsed but then ignored.
                QTResultData<QTTaskPath> resultData = GSonHelper.json2TaskPath(response);

                if (!isFinishing()) {
                    if (resultData.getState() == 1) {
                        mPathLoadingLl.setVisibility(View.GONE);

                        mTaskPath = resultData.getData();

                        mHead.setTitleText(mTaskPath.getTaskName());
                        //任务未全部完成时显示右侧菜单按钮
                        if (mTaskPath.getSuccCount() != mTaskPath.getTotalCount()) {
                            mHead.setRightDrawable(R.drawable.ic_head_more_black);
                            mHead.setRightIconVisibility(View.VISIBLE);
                        } else {
                            mHead.setRightIconVisibility(View.GONE);
                        }

                        float scale = scaleParam();

                        // Each fetch builds a new adapter, so a refetch redraws every row from the
                        // new success count and flag.
                        MAdapter adapter = new MAdapter(QTTaskPathActivity.this, mTaskPath);
                        adapter.setScale(scale);
                        mDataLv.setAdapter(adapter);

                        // The footer image depends on the total lesson count.
                        addFooterView(scale, mTaskPath.getTotalCount());
                    } else {
                        mPathLoadingLl.setNetworkUnreachable(true);
                    }
                }
            }
        });
    }

    /**
     * Chooses the footer drawable as a fixed resource id plus pos - 1, so a total of 21 lessons
     * uses the id 20 above the base. Any previous footer is removed first, so repeated refetches
     * leave only one.
     */
    private void addFooterView(float scale, int pos) {
        int start = 0x7f02027f;

        int resId = start + pos - 1;
        // 720 by 96 design pixels scaled to the screen; at scale 1.5 this is 1080 by 144.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) (scale * 720), (int) (scale * 96));
        if (mFooterView != null) {
            mDataLv.removeFooterView(mFooterView);
        }
        mFooterView = new ImageView(QTTaskPathActivity.this);
        mFooterView.setLayoutParams(params);
        mFooterView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFooterView.setImageResource(resId);

        mDataLv.addFooterView(mFooterView);
    }

    /**
     * 获取用户的任务状态,调往不同的界面
     */
    private void getUserTaskState(final long userId) {
        // On a state other than 1, only a toast is shown and the loading view stays as it was.
        QTHttpUtils.getUserTaskStatus(userId, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mPathLoadingLl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mPathLoadingLl.setNetworkUnreachable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<HashMap<String, String>> resultData = GSonHelper.json2Map(response);

                if (resultData.getState() != 1) {
                    ToastUtils.showToast(resultData.getDescription());
                } else {
                    Map<String, String> map = resultData.getData();

                    if (!map.containsKey("taskId") || map.get("taskId").equals("0")) {
                        //没有进行中的任务, 进入选择界面
                        Intent intent = new Intent(QTTaskPathActivity.this, QTTaskSelectActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        //已有任务, 加载该任务的课程
                        mIsListen = "0".equals(map.get("taskType"));
                        mTaskId = Integer.valueOf(map.get("taskId"));

                        //再次刷新数据
                        getSteps(userId);
                    }
                }
            }
        });
    }

    /**
     * 停止任务
     */
    private void stopTask() {
        // Cancels using the loaded task's own id and type, not mTaskId and mIsListen. On success
        // the user goes to task selection and this screen finishes; on failure a toast appears and
        // the path stays.
        QTHttpUtils.cancelTask(HelpTools.getUser().getUserId(), mTaskPath.getTaskId(), mTaskPath.getTaskType(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getResources().getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultWithoutData resultData = GSonHelper.json2NoData(response);

                if (resultData.getState() != 1) {
                    ToastUtils.showToast(resultData.getDescription());
                } else {
                    if (!isFinishing()) {
                        Intent intent = new Intent(QTTaskPathActivity.this, QTTaskSelectActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Reached from MyHandler three seconds after the in-progress dialog opens. It checks that the
     * dialog exists and is still showing, because the user may already have closed it.
     */
    private void dialogDismiss() {
        if (!isFinishing()) {
            if (mImgDialog != null && mImgDialog.isShowing()) {
                mImgDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A delayed handler message that arrives after this is ignored, because MyHandler checks
        // its weak reference and isFinishing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Lessons before the success count always open, and the current one opens unless the flag is
     * 1. For example, with succCount 3 and flag 0, positions 0 to 3 open days 1 to 4; with flag 1,
     * position 3 and later show the finish dialog. With flag 0, positions after the current one
     * show the in-progress image.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mTaskPath.getSuccCount() || (position == mTaskPath.getSuccCount() && mTaskPath.getFlag() != 1)) {
            Intent intent = new Intent(this, QTTaskTodayActivity.class);
            intent.putExtra("task_id", mTaskPath.getTaskId());
            intent.putExtra("is_listen", (mTaskPath.getTaskType() == 0));
            // Lesson days are 1-based, while list positions are 0-based.
            intent.putExtra("task_day", position + 1);
            startActivity(intent);
        } else if (mTaskPath.getFlag() == 1) {
            //显示任务完成的状态
            QTTaskFinishDialog dialog = new QTTaskFinishDialog(this);
            dialog.show();
        } else {
            mImgDialog = new QTImageDialog(this);
            mImgDialog.setOnDismissListener(this);
            mImgDialog.setmImgRes(R.drawable.ic_task_doing);
            mImgDialog.show();

            // Message 0 later triggers dialogDismiss; onDismiss removes it if the user closes the
            // dialog first.
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Only mImgDialog registers this listener, so closing that dialog by hand cancels its pending
     * auto-close.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mHandler.removeMessages(0);
    }

    /**
     * Draws one row per lesson. The background and marker position depend on the row position; the
     * lock icon and pop-up depend on how the position compares with the success count and the
     * flag.
     */
    private class MAdapter extends BaseAdapter {
        private Context context;
        private QTTaskPath taskPath;
        private float scale;

        MAdapter(Context context, QTTaskPath mPath) {
            this.context = context;
            this.taskPath = mPath;
        }

        @Override
        public int getCount() {
            // One row per lesson; the ListView adds the footer on top of this count.
            return taskPath.getTotalCount();
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data, because getView reads everything from taskPath and the
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row backgrounds are resolved as this id plus the position, so row 2 uses the id two
         * above it.
         */
        private int startResId = R.drawable.ic_task_path_01;

        /**
         * One horizontal marker offset per row, in 720-wide design pixels, giving 40 entries.
         * setMarginByDays scales each value, and its sign picks the side the marker aligns to.
         */
        private int[] mMargins = new int[]{
                -124, 176, -180, 266, -160, 164, -128, 156,
                -92, 140, -200, 172, -114, 120, 226, -130,
                166, -132, 220, -144, 218, -136, 128, -144,
                182, -96, 124, -232, 156, -260, 128, 332,
                118, -98, 156, 302, 98, -220, 146, -160
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated once and then reused, so every varying property is set again
            // below to avoid keeping a recycled row's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_task_path, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) (scale * 720), (int) (scale * 336));
                convertView.setLayoutParams(params);

                viewHolder = new ViewHolder();
                viewHolder.bgIv = (ImageView) convertView.findViewById(R.id.item_task_bg_iv);
                viewHolder.lockIv = (ImageView) convertView.findViewById(R.id.item_task_lock_iv);
                viewHolder.dayTv = (TextView) convertView.findViewById(R.id.item_task_day_tv);
                viewHolder.pathLl = (LinearLayout) convertView.findViewById(R.id.item_task_path_ll);
                viewHolder.popRl = (RelativeLayout) convertView.findViewById(R.id.item_task_pop_rl);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.dayTv.setText("第" + (position + 1) + "课");
            viewHolder.bgIv.setImageResource(startResId + position);

            setMarginByDays(viewHolder.pathLl, viewHolder.popRl, position);

            // Reset before the status checks, because a recycled row may have had the pop-up
            // showing.
            viewHolder.popRl.setVisibility(View.GONE);

            //根据进度设置锁定、完成或当前状态的图标
            viewHolder.lockIv.setImageResource(R.drawable.ic_task_path_locked);
            // Worked case: with succCount 2 and flag 0, rows 0 and 1 get the finish icon, row 2
            // gets the now icon and pop-up, and rows from 3 on stay locked.
            if (position < taskPath.getSuccCount()) {
                viewHolder.lockIv.setImageResource(R.drawable.ic_task_path_finish);
            } else if (position == taskPath.getSuccCount()) {
                //判断是不是需要显示正在进行的状态
                if (taskPath.getFlag() == 1) {
                    //显示锁定图标
                    viewHolder.lockIv.setImageResource(R.drawable.ic_task_path_locked);
                } else {
                    //显示当前进度
                    viewHolder.lockIv.setImageResource(R.drawable.ic_task_path_now);
                    viewHolder.popRl.setVisibility(View.VISIBLE);
                }
            }

            //flag为1时, 在当前进度的条目上显示不可进行的弹框效果
            if (taskPath.getFlag() == 1) {
                // With flag 1, the row at the success count shows the pop-up with the disabled
                // background; for example, succCount 0 marks row 0.
                if ((taskPath.getSuccCount() == 0 && position == 0) || (position == taskPath.getSuccCount())) {
                    viewHolder.popRl.setVisibility(View.VISIBLE);
                    viewHolder.popRl.setBackgroundResource(R.drawable.ic_task_path_pop_dis);
                }
            }

            return convertView;
        }

        /**
         * Must be called before the adapter is attached, because getView and setMarginByDays
         * multiply by it, and 0 would give rows of zero size.
         */
        void setScale(float scale) {
            this.scale = scale;
        }

        private class ViewHolder {
            ImageView bgIv;
            ImageView lockIv;
            TextView dayTv;
            LinearLayout pathLl;
            RelativeLayout popRl;
        }

        /**
         * Pins the marker to the row bottom, then to the right edge for a negative offset or the
         * left edge otherwise. For example, -124 at scale 1.5 becomes -186, which places the
         * marker 186 pixels from the right, and 176 becomes 264 pixels from the left.
         */
        private void setMarginByDays(LinearLayout contentLl, RelativeLayout popRl, int pos) {
            //计算标杆的显示位置, 负数靠右, 正数靠左
            int margin = (int) (mMargins[pos] * scale);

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

            // The pop-up has a fixed dp size, independent of scale, and sits above the marker,
            // aligned to its left edge.
            RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(123.2f), DensityUtil.dip2px(55.6f));
            rLParams.addRule(RelativeLayout.ABOVE, R.id.item_task_path_ll);
            rLParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.item_task_path_ll);
            // Shifts the pop-up left by half the pixel difference between 132.2 dp and 68 dp,
            // measured from the marker's left edge.
            rLParams.leftMargin = -(DensityUtil.dip2px(132.2f) - DensityUtil.dip2px(68.0f)) / 2;
            rLParams.bottomMargin = DensityUtil.dip2px(5);
            popRl.setLayoutParams(rLParams);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * activity alive. A cleared reference or a finishing activity turns the message into a no-op.
     */
    private static class MyHandler extends Handler {
        private WeakReference<QTTaskPathActivity> reference;

        public MyHandler(QTTaskPathActivity activity) {
            reference = new WeakReference<QTTaskPathActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QTTaskPathActivity activity = reference.get();

            if (activity != null && !activity.isFinishing()) {
                activity.dialogDismiss();
            }
        }
    }
}
