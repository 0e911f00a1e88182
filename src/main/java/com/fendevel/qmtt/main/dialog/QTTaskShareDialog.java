/*
 * Shows a tap-to-share dialog near the top of the screen for one task, shares the task through
 * ShareFactory, and reports a successful share to the server. The caller must call setTodayTask
 * before the user taps, because onClick builds the message from those fields, starts the share and
 * dismisses the dialog. The dialog is also the Umeng share listener, so onResult calls
 * taskShareComplete. On success it broadcasts "broadcast_task_share_done" and opens
 * QTTaskCptActivity with the task, book, song and optional medal from the server reply. The
 * context must be an Activity, since it is cast for both sharing and navigation.
 */
package com.fendevel.qmtt.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.task.QTTaskMedal;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.task.QTTaskCptActivity;
import com.fendevel.qmtt.share.ShareFactory;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.xutils.common.util.DensityUtil;

/**
 * 任务分享dialog
 */
public class QTTaskShareDialog extends Dialog implements View.OnClickListener, UMShareListener {

    /**
     * Used for resources and cast to Activity in onClick and onResult, so a non-Activity context
     * fails with a ClassCastException.
     */
    private Context mContext;

    private String mTaskName;

    private String mImgUrl;

    private int mTaskShareId;

    private int mDay;

    /**
     * Together with mShareFlag, this selects the message template in onClick.
     */
    private String mShareStatus;

    private String mShareUrl;

    private String mContent;

    private int mShareFlag;

    /**
     * 初始化构造器
     *
     * @param context 上下文
     */
    public QTTaskShareDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_task_share, null);
        setContentView(view);

        // Outside touches do not cancel the dialog, so a tap on the share frame is the intended
        // way to close it.
        setCanceledOnTouchOutside(false);

        // The whole share frame is the click target, so any tap on it starts sharing.
        View front = view.findViewById(R.id.dialog_task_share_fl);
        front.setOnClickListener(this);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is fixed at 300dp converted to pixels, and verticalMargin 0.1 moves the
        // top-aligned window down by a tenth of the available height.
        lp.width = DensityUtil.dip2px(300);
        lp.verticalMargin = 0.1f;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置任务信息
     *
     * @param taskName    任务名称
     * @param imgUrl      任务图片
     * @param taskShareId 任务id
     * @param day         天数
     */
    public void setTodayTask(String taskName, String imgUrl, int taskShareId, int day, String shareStatus, int shareFlag) {
        // These fields are read only in onClick. A null task name is formatted as the text "null".
        this.mTaskName = taskName;
        this.mImgUrl = imgUrl;
        this.mTaskShareId = taskShareId;
        this.mDay = day;
        this.mShareStatus = shareStatus;
        this.mShareFlag = shareFlag;
    }

    @Override
    public void onClick(View v) {
        // Example: status "1" with flag 1 still uses share_task_now, filled with the name and the
        // day count. Status "1" with flag 0 uses share_task_before, filled with the name only.
        if ("0".equals(mShareStatus) || 1 == mShareFlag) {
            mContent = String.format(mContext.getResources().getString(R.string.share_task_now), mTaskName, String.valueOf(mDay));
        } else {
            mContent = String.format(mContext.getResources().getString(R.string.share_task_before), mTaskName);
        }

        // The link is the share_task_address string filled with the task share id. The dialog
        // dismisses right after starting the share but stays the listener for the later callbacks.
        ShareFactory shareFactory = new ShareFactory((Activity) mContext, mTaskName, mContent,
                mContext.getResources().getString(R.string.share_task_address, String.valueOf(mTaskShareId)), mImgUrl);
        shareFactory.setShareListener(this);
        shareFactory.shareOnWxCircle();
        dismiss();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        ToastUtils.showToast("正在启动，请稍候");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        long userId = HelpTools.getUser().getUserLongId();
        // The completion request carries only the current user id.
        QTHttpUtils.taskShareComplete(userId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mContext != null) {
                    ToastUtils.showToast(mContext.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<HashMap<String, String>> resultData = GSonHelper.json2Map(response);
                // Any state other than 1 shows the server's description and stops.
                if (resultData.getState() != 1) {
                    ToastUtils.showToast(resultData.getDescription());
                } else {
                    if (mContext != null) {
                        HashMap<String, String> map = resultData.getData();

                        Activity activity = (Activity) mContext;
                        // A finishing activity gets neither the broadcast nor the new screen.
                        if (activity.isFinishing()) {
                            return;
                        }
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_task_share_done"));

                        QTBook book = new QTBook();
                        // The reply must hold bookId and recommendSong as numeric strings.
                        // Integer.valueOf and Long.valueOf throw on a missing or non-numeric
                        // value.
                        book.setBookId(Integer.valueOf(map.get("bookId")));

                        QTSong song = new QTSong();
                        song.setSongId(Long.valueOf(map.get("recommendSong")));

                        Intent intent = new Intent(activity, QTTaskCptActivity.class);
                        intent.putExtra("task_name", map.get("taskName"));
                        intent.putExtra("task_img", map.get("taskImg"));
                        intent.putExtra("task_type", map.get("taskType"));
                        intent.putExtra("task_coin", map.get("coin"));


                        String completeFlag = map.get("completeFlag");
                        intent.putExtra("task_complete_flag", completeFlag);
                        // A completeFlag of "1" means the reply also carries medal fields, which
                        // are packed into a QTTaskMedal extra. Any other value sends no medal.
                        if ("1".equals(completeFlag)) {
                            QTTaskMedal medal = new QTTaskMedal();
                            medal.setImgUrl(map.get("medalUrl"));
                            medal.setMedalShareId(Integer.valueOf(map.get("medalShareId")));
                            medal.setMedalName(map.get("medalName"));
                            medal.setMedalCount(Integer.valueOf(map.get("medalCount")));

                            intent.putExtra("task_medal", medal);
                        }

                        intent.putExtra("intent_book", book);
                        intent.putExtra("intent_song", song);
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Failure and cancellation only show a toast, and the server is not notified.
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showToast("取消分享");
    }
}
