/*
 * Popup offering to share today's task: it shares a task page link through ShareFactory and then
 * reports the completion to the server. The caller must call setTodayTask before the share area is
 * tapped, since the click builds the share text and link from those fields. On a successful share
 * the server reply drives a LessonTaskEvent and a launch of TaskCptActivity carrying task, book,
 * song and optional medal details.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lzy.okgo.model.Response;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.task.TaskCptActivity;
import com.fendevel.qmtt.core.event.LessonTaskEvent;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.task.TaskMedal;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.manager.share.ShareFactory;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;

/**
 * 打开任务分享的弹窗
 *
 */

public class TaskShareDialog extends Dialog implements View.OnClickListener, UMShareListener {

    /**
     * Must be an Activity: it is cast both for ShareFactory and for starting TaskCptActivity.
     */
    private Context mContext;
    private String mTaskName;
    private String mImgUrl;
    /**
     * Together with mShareFlag, picks the share text template in onClick.
     */
    private String mShareStatus;
    private String mShareUrl;
    private String mContent;
    private int mTaskShareId;
    private int mDay;
    private int mShareFlag;

    public TaskShareDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Places the popup near the top using TOP gravity and a vertical margin of 0.1, a fraction of
     * the screen height, at a fixed 300dp width; outside touches do not close it.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_task_share, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        View shareFl = view.findViewById(R.id.dialog_task_share_fl);
        shareFl.setOnClickListener(this);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.dip2px(300f);
        lp.verticalMargin = 0.1f;
        dialogWindow.setAttributes(lp);
    }

    public void setTodayTask(String title, String imgUrl, int id, int day, String status, int shareFlag) {
        this.mTaskName = title;
        this.mImgUrl = imgUrl;
        this.mTaskShareId = id;
        this.mDay = day;
        this.mShareStatus = status;
        this.mShareFlag = shareFlag;
    }

    /**
     * The "before" template, given only the task name, is used when the status is not "0" and the
     * flag is not 1; otherwise the "now" template also gets the day. For example, status "0" or
     * flag 1 gives "now", while status "2" with flag 0, or a null status with flag 0, gives
     * "before".
     */
    @Override
    public void onClick(View v) {
        String shareContent;
        if (!"0".equals(mShareStatus) && 1 != mShareFlag) {
            shareContent = String.format(mContext.getResources().getString(R.string.share_task_before),
                    mTaskName);
        } else {
            shareContent = String.format(mContext.getResources().getString(R.string.share_task_now),
                    mTaskName, String.valueOf(mDay));
        }
        // The task page link is a fixed host joined to the url_task path, formatted with the task
        // share id.
        String shareUrl = "https://www.7mtt.cn" + mContext.getResources().getString(R.string.url_task,
                String.valueOf(mTaskShareId));
        ShareFactory factory = new ShareFactory((Activity) mContext, mTaskName, shareContent, shareUrl, mImgUrl);
        factory.setShareListener(this);
        // Shares only through shareOnWxCircle; the dialog closes right away, while this object
        // stays the share listener and still receives the results.
        factory.shareOnWxCircle();

        dismiss();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        ToastUtils.showToast("正在启动，请稍候");
    }

    /**
     * Reports completion for the logged-in user; on a request failure the callback shows a network
     * error toast.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        WebService.taskShareComplete(UserViewModel.getLoginUser().getUserId(), null, new TokenCallback() {
            @Override
            public void onError(Response<String> response) {
                if (mContext != null) {
                    ToastUtils.showToast(mContext.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String responseStr) {
                ResultData<HashMap> rd = new JsonModel().json2Object(responseStr, HashMap.class);

                // A state other than 1 shows the server's description instead.
                if (rd.getState() != 1) {
                    ToastUtils.showToast(rd.getDescription());
                } else {
                    if (mContext != null) {
                        // Every key read from this map below must be present, since each value is
                        // turned into a string with toString and the numbers are parsed from that
                        // string.
                        HashMap map = rd.getData();

                        Activity activity = (Activity) mContext;
                        // Nothing is posted or launched once the host activity is finishing.
                        if (!activity.isFinishing()) {
                            EventBus.getDefault().post(new LessonTaskEvent(LessonTaskEvent.EVENT_SHARE_DONE, null));

                            Book book = new Book();
                            book.setBookId(Integer.valueOf(map.get("bookId").toString()));
                            Song song = new Song();
                            song.setSongId(Long.valueOf(map.get("recommendSong").toString()));

                            Intent in = new Intent(activity, TaskCptActivity.class);
                            in.putExtra("task_name", map.get("taskName").toString());
                            in.putExtra("task_img", map.get("taskImg").toString());
                            in.putExtra("task_type", map.get("taskType").toString());
                            in.putExtra("task_coin", map.get("coin").toString());
                            // 1：全部完成
                            String completeFlag = map.get("completeFlag").toString();
                            in.putExtra("task_complete_flag", completeFlag);

                            // Medal extras are added only when the completion flag is "1";
                            // otherwise task_medal is absent from the intent.
                            if ("1".equals(completeFlag)) {
                                TaskMedal medals = new TaskMedal();
                                medals.setImgUrl(map.get("medalUrl").toString());
                                medals.setMedalShareId(Integer.valueOf(map.get("medalShareId").toString()));
                                medals.setMedalName(map.get("medalName").toString());
                                medals.setMedalCount(Integer.valueOf(map.get("medalCount").toString()));
                                in.putExtra("task_medal", medals);
                            }

                            in.putExtra("intent_book", book);
                            in.putExtra("intent_song", song);
                            activity.startActivity(in);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showToast("取消分享");
    }

}
