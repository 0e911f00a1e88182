/*
 * Shows the signed-in user's level screen: avatar, name, level icon, score, the points still
 * needed for the next level with a progress bar, and one row per daily task. onCreate takes the
 * user from the application and the cached level from the local database, binds the views and
 * draws any tasks already held in the shared static QTApplication.USER_TASKS list. Each onResume
 * then fetches the level and the task list from the server, and each callback redraws its own
 * part. Tapping the sign-in button posts that task to the server; when a success brings
 * remainTimes to zero, taskFinish marks the row done and, for sign-in, refreshes the level, shows
 * a points popup and adds the points locally. mUserLevel is shared by the database load, the
 * server responses and addScore, and the popup closes after 1200 ms through the handler or when
 * tapped.
 */
package com.fendevel.qmtt.main.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.user.QTDailyTask;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.entity.user.QTUserLevel;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.record.QTRecordingActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Description: 我的等级
 */

public class QTMyLevelActivity extends QTBaseActivity {

    /**
     * Header view: its right icon opens the media screen, it runs a display animation while music
     * plays, and it shows the failure and status messages from the server callbacks.
     */
    private QTHeadView mHead;
    /**
     * The whole level block is made clickable so that a tap anywhere in it opens the level
     * introduction screen.
     */
    private LinearLayout mLevelLayout;
    private QTAvatarView mUserIconView;
    private TextView mNicknameView;
    private ImageView mLevelIconView;

    private ProgressBar mProgressBar;

    private TextView mIntegralView;
    private TextView mUpgradeIntegral;

    /**
     * Each task row uses four views: a label, an action button image, a completed marker and a
     * remaining-count text. fillTaskView fills them through QTDailyTask.showOnView, and taskFinish
     * switches the button and count to the completed marker.
     */
    private TextView mSignText;
    private ImageView mSignImage;
    private TextView mSignComplete;
    private TextView mSignRemain;

    private TextView mAuditionText;
    private ImageView mAuditionImage;
    private TextView mAuditionComplete;
    private TextView mAuditionRemain;

    private TextView mDownText;
    private ImageView mDownImage;
    private TextView mDownComplete;
    private TextView mDownRemain;

    private TextView mShareText;
    private ImageView mShareImage;
    private TextView mShareComplete;
    private TextView mShareRemain;

    private TextView mImproveText;
    private ImageView mImproveImage;
    private TextView mImproveComplete;
    private TextView mImproveRemain;

    private TextView mRecordText;
    private ImageView mRecordImage;
    private TextView mRecordComplete;
    private TextView mRecordRemain;

    /**
     * Created on the first call to showGetScoreView and reused afterwards; it is closed by the
     * delayed handler message or by a tap on its content.
     */
    private PopupWindow mPopupWindow;

    /**
     * mUser comes from the application; mUserLevel starts as the database copy and is replaced by
     * server responses or raised locally by addScore.
     */
    private QTUser mUser;
    private QTUserLevel mUserLevel;

    /**
     * Indexed by level number minus one, so only level names "v1" to "v8" have an icon; for
     * example "v3" gives index 2, ic_lv_3.
     */
    private final int[] levelDrawableRes = {
            R.drawable.ic_lv_1,
            R.drawable.ic_lv_2,
            R.drawable.ic_lv_3,
            R.drawable.ic_lv_4,
            R.drawable.ic_lv_5,
            R.drawable.ic_lv_6,
            R.drawable.ic_lv_7,
            R.drawable.ic_lv_8
    };

    /**
     * Created on the thread that builds the activity, which is the main thread. Any message closes
     * the score popup; showGetScoreView sends message 0 with a 1200 ms delay.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The popup is dismissed only while the activity is still running and the popup is
            // actually showing.
            if (!QTMyLevelActivity.this.isFinishing() && mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_level);

        // The level lookup on the next line dereferences mUser, so this screen expects a signed-in
        // user to be present.
        mUser = ((QTApplication) getApplication()).getUser_2();
        // This cached level is drawn later, in the onBefore step of getLevelFromWeb, before the
        // server reply arrives.
        mUserLevel = QTDbManager.getInstance().getLevelByUserId(mUser.getUserLongId());

        // findView has to run first, because initView, the listeners and fillTaskView all use the
        // fields it assigns.
        findView();
        initView();
        initClickListener();

        // Draws tasks left over from an earlier fetch right away; getTaskFromWeb in onResume
        // refreshes them.
        if (QTApplication.USER_TASKS != null) {
            fillTaskView();
        }
    }

    private void findView() {
        mLevelLayout = (LinearLayout) findViewById(R.id.personal_my_level_layout);
        mLevelLayout.setClickable(true);

        mHead = (QTHeadView) findViewById(R.id.personal_my_level_head);
        mUserIconView = (QTAvatarView) findViewById(R.id.personal_my_level_icon);
        mNicknameView = (TextView) findViewById(R.id.personal_my_level_name);
        mLevelIconView = (ImageView) findViewById(R.id.personal_my_level_level_icon);
        mProgressBar = (ProgressBar) findViewById(R.id.personal_my_level_progress);

        mIntegralView = (TextView) findViewById(R.id.personal_my_level_my_integral);
        mUpgradeIntegral = (TextView) findViewById(R.id.personal_my_level_upgrade_integral);

        mSignText = (TextView) findViewById(R.id.personal_my_level_sign_text);
        mSignImage = (ImageView) findViewById(R.id.personal_my_level_sign_image);
        mSignComplete = (TextView) findViewById(R.id.personal_my_level_sign_complete);
        mSignRemain = (TextView) findViewById(R.id.personal_my_level_sign_text_remain);

        mAuditionText = (TextView) findViewById(R.id.personal_my_level_audition_text);
        mAuditionImage = (ImageView) findViewById(R.id.personal_my_level_audition_image);
        mAuditionComplete = (TextView) findViewById(R.id.personal_my_level_audition_complete);
        mAuditionRemain = (TextView) findViewById(R.id.personal_my_level_audition_text_remain);

        mDownText = (TextView) findViewById(R.id.personal_my_level_down_text);
        mDownImage = (ImageView) findViewById(R.id.personal_my_level_down_image);
        mDownComplete = (TextView) findViewById(R.id.personal_my_level_down_complete);
        mDownRemain = (TextView) findViewById(R.id.personal_my_level_down_text_remain);

        mShareText = (TextView) findViewById(R.id.personal_my_level_share_text);
        mShareImage = (ImageView) findViewById(R.id.personal_my_level_share_image);
        mShareComplete = (TextView) findViewById(R.id.personal_my_level_share_complete);
        mShareRemain = (TextView) findViewById(R.id.personal_my_level_share_text_remain);

        mImproveText = (TextView) findViewById(R.id.personal_my_level_improve_text);
        mImproveImage = (ImageView) findViewById(R.id.personal_my_level_improve_image);
        mImproveComplete = (TextView) findViewById(R.id.personal_my_level_improve_complete);
        mImproveRemain = (TextView) findViewById(R.id.personal_my_level_improve_text_remain);

        mRecordText = (TextView) findViewById(R.id.personal_my_level_record_text);
        mRecordImage = (ImageView) findViewById(R.id.personal_my_level_record_image);
        mRecordComplete = (TextView) findViewById(R.id.personal_my_level_record_complete);
        mRecordRemain = (TextView) findViewById(R.id.personal_my_level_record_text_remain);
    }

    private void initView() {
        if (mUser != null) {
            mUserIconView.setUser(mUser);
            mNicknameView.setText(mUser.getShowName());
        }

        // Hides the grandparent of the improve button, which is the whole profile task row in this
        // layout, once the user's profile counts as improved.
        if (mUser != null && mUser.isImprove()) {
            ((View) mImproveImage.getParent().getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Draws the level icon, the score, the "points to next level" line and the progress bar from
     * mUserLevel; nothing is drawn while it is null.
     */
    private void setLevelView() {
        if (mUserLevel != null) {
            int myScore = mUserLevel.getScore();
            if (!HelpTools.isStrEmpty(mUserLevel.getLevelName())) {
                // [logic] 等级图标展示
                int level = Integer.valueOf(mUserLevel.getLevelName().replace("v", ""));
                mLevelIconView.setImageResource(levelDrawableRes[level - 1]);
            }

            // [logic] 显示我的积分
            mIntegralView.setText(" 我的积分 " + myScore);

            // With next level name "4" and 120 points missing, the text is "距L4还差120积分". The span
            // runs from index 1 up to the index of "还" (3), so "L4" is shown in pink.
            String showStr = "距L" + mUserLevel.getNextLevelName() + "还差" + mUserLevel.getNextLevelScore() + "积分";
            SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pink));
            builder.setSpan(span, 1, showStr.indexOf("还"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUpgradeIntegral.setText(builder);

            // [logic] 设置进度
            mProgressBar.setMax(mUserLevel.getNextLevelScore() + myScore);
            // The maximum is the current score plus the points still missing; for example a score
            // of 80 with 120 missing gives a maximum of 200 and 40 percent filled.
            mProgressBar.setProgress(myScore);
        }
    }

    private void initClickListener() {
        // [logic] 头部点击
        mHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toMediaActivity(QTMyLevelActivity.this, mHead);
            }
        });

        // [logic] 等级详情
        mLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QTMyLevelActivity.this, QTLevelIntroductionActivity.class));
            }
        });

        // [logic] 任务列表点击事件
        mSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type id 3 is sign-in. If no task with that id is loaded, the tap does nothing.
                QTDailyTask userTask = findTaskByID(3);
                if (userTask != null) {
                    doUserTask(userTask);
                }
            }
        });

        mAuditionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audition, download and share buttons all store 0 in the shared static
                // MAIN_ACTIVITY_SHOW_VIEW before they open the main screen.
                QTConstant.MAIN_ACTIVITY_SHOW_VIEW = 0;
                Intent intent = new Intent(QTMyLevelActivity.this, QTMainActivity.class);
                startActivity(intent);
            }
        });

        mDownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTConstant.MAIN_ACTIVITY_SHOW_VIEW = 0;
                Intent intent = new Intent(QTMyLevelActivity.this, QTMainActivity.class);
                startActivity(intent);
            }
        });

        mShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTConstant.MAIN_ACTIVITY_SHOW_VIEW = 0;
                Intent intent = new Intent(QTMyLevelActivity.this, QTMainActivity.class);
                startActivity(intent);
            }
        });

        mImproveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens profile editing; the refetch in onResume picks up the new task state on
                // return.
                startActivity(new Intent(QTMyLevelActivity.this, QTUserEditActivity.class));
            }
        });

        mRecordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens recording; the refetch in onResume picks up the new task state on return.
                startActivity(new Intent(QTMyLevelActivity.this, QTRecordingActivity.class));
            }
        });
    }

    /**
     * Builds a vertical stack of top image, text panel and bottom image, then shows it centred
     * over the window; score is the point value printed in the second line.
     */
    private void showGetScoreView(int score) {
        LinearLayout iconLayout = new LinearLayout(this);
        iconLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconLayout.setOrientation(LinearLayout.VERTICAL);
        iconLayout.setClickable(true);
        // A tap on the popup content closes it at once instead of waiting for the timed dismissal.
        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        ImageView iv1 = new ImageView(this);
        iv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv1.setImageResource(R.drawable.ic_get_socer_1);

        LinearLayout textLayout = new LinearLayout(this);
        textLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textLayout.setBackgroundResource(R.drawable.ic_get_socer_2);
        textLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView1 = new TextView(this);
        // Zero height with weight 1 splits the text panel evenly between the two lines; bottom and
        // top gravity push the two lines toward the middle of the panel.
        textView1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        textView1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView1.setTextColor(getResources().getColor(R.color.pink));
        textView1.setText("今日签到");
        textLayout.addView(textView1);

        TextView textView2 = new TextView(this);
        textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        textView2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView2.setTextColor(getResources().getColor(R.color.pink));
        textView2.setText("得到" + score + "分哟!");
        textLayout.addView(textView2);

        ImageView iv3 = new ImageView(this);
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv3.setImageResource(R.drawable.ic_get_socer_3);

        iconLayout.addView(iv1);
        iconLayout.addView(textLayout);
        iconLayout.addView(iv3);

        // The PopupWindow object is built only once; later calls reuse it.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(iconLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(false);
        }

        // The popup is shown only while the activity is not finishing, and only then is the timed
        // dismissal scheduled.
        if (!isFinishing()) {
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            handler.sendEmptyMessageDelayed(0, 1200);
        }
    }

    /**
     * Picks a task row by integralTypeId (2 to 7) and shows it as completed once no attempts
     * remain. An unknown id leaves all three views null, so nothing is changed. doUserTask calls
     * this only after the count has reached zero.
     */
    private void taskFinish(QTDailyTask task) {
        ImageView buttonView = null;
        TextView completeView = null;
        TextView remainView = null;

        switch (task.integralTypeId) {
            case 2: //修改用户信息
                buttonView = mImproveImage;
                completeView = mImproveComplete;
                remainView = mImproveRemain;
                break;
            case 3: // 签到
                buttonView = mSignImage;
                completeView = mSignComplete;
                remainView = mSignRemain;

                // 更新等级
                getLevelFromWeb();

                // 显示获得的积分
                showGetScoreView(task.points);

                // 增加积分
                addScore(task);
                break;
            case 4: //点播
                buttonView = mAuditionImage;
                completeView = mAuditionComplete;
                remainView = mAuditionRemain;
                break;
            case 5: //分享
                buttonView = mShareImage;
                completeView = mShareComplete;
                remainView = mShareRemain;
                break;
            case 6: //下载
                buttonView = mDownImage;
                completeView = mDownComplete;
                remainView = mDownRemain;
                break;
            case 7: //录音
                buttonView = mRecordImage;
                completeView = mRecordComplete;
                remainView = mRecordRemain;
                break;
        }

        if (remainView != null) {
            // This rewrites the remaining-count text, so a row only shows the final count when it
            // is finished here.
            remainView.setText("剩余" + task.remainTimes + "次");
        }
        // All three views must be set, so an unknown task type never reaches this step.
        if (task.remainTimes <= 0 && buttonView != null && completeView != null && remainView != null) {
            buttonView.setVisibility(View.INVISIBLE);
            completeView.setVisibility(View.VISIBLE);
            remainView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds a task's points to the cached score. For example, with score 80, 10 points and
     * getNextLevelScore 120, the new total 90 stays below 120, so it is stored and shown on the
     * bar. A total of 120 or more triggers a server refetch instead of a local change.
     */
    private void addScore(QTDailyTask userTask) {
        if (mUserLevel == null || userTask == null) {
            return;
        }

        int point = mUserLevel.getScore();
        int afterPoint = point + userTask.points;
        if (afterPoint >= mUserLevel.getNextLevelScore()) {
            getLevelFromWeb();
        } else {
            mUserLevel.setScore(afterPoint);
            mProgressBar.setProgress(afterPoint);
        }
    }

    /**
     * Scans the shared static task list in order and returns the first task with the given type
     * id, or null when there is none.
     */
    private QTDailyTask findTaskByID(int id) {
        for (QTDailyTask task : QTApplication.USER_TASKS) {
            if (task.integralTypeId == id) {
                return task;
            }
        }

        return null;
    }

    @Override
    protected void onResume() {
        // Both fetches run on every resume, so counts and score are current after returning from
        // the screens these buttons open.
        super.onResume();

        // 从服务获取最新等级信息
        getLevelFromWeb();

        getTaskFromWeb();

        // [action] 判断播放状态，开启或停止头部动画
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从服务获取等级信息
     */
    private void getLevelFromWeb() {
        // onBefore runs before the request goes out: it loads the cached level from the database
        // if needed and draws it, so the screen is filled while it waits. Network errors are
        // ignored and the cached values stay on screen.
        final QTUser user = ((QTApplication) getApplication()).getUser_2();
        QTHttpUtils.getUserLevel(user.getUserLongId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onBefore(Request request, int id) {
                if (mUserLevel == null) {
                    mUserLevel = QTDbManager.getInstance().getLevelByUserId(user.getUserLongId());
                }
                if (mUserLevel != null) {
                    setLevelView();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTUserLevel> result = GSonHelper.json2Level(response);
                if (result != null && result.getData() != null) {
                    // Replaced whenever data is present, even if the state is not 1; in that case
                    // it is not saved or redrawn, and only the failure message is shown.
                    mUserLevel = result.getData();
                    if (result.getState() == 1) {
                        // The view is redrawn only if the database write reports success.
                        if (QTDbManager.getInstance().addOrUpdateUserLevel(mUserLevel)) {
                            setLevelView();
                        }
                    } else {
                        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, result.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Sends each task to the row that matches its type id through showOnView; tasks with other ids
     * are skipped.
     */
    private void fillTaskView() {
        for (QTDailyTask task : QTApplication.USER_TASKS) {
            switch (task.integralTypeId) {
                case 2: //修改信息
                    task.showOnView(mImproveText, mImproveImage, mImproveComplete, mImproveRemain);
                    break;
                case 3: //签到
                    task.showOnView(mSignText, mSignImage, mSignComplete, mSignRemain);
                    break;
                case 4: //点播
                    task.showOnView(mAuditionText, mAuditionImage, mAuditionComplete, mAuditionRemain);
                    break;
                case 5: //分享
                    task.showOnView(mShareText, mShareImage, mShareComplete, mShareRemain);
                    break;
                case 6: //下载
                    task.showOnView(mDownText, mDownImage, mDownComplete, mDownRemain);
                    break;
                case 7: //录音
                    task.showOnView(mRecordText, mRecordImage, mRecordComplete, mRecordRemain);
                    break;
            }
        }
    }

    /**
     * 从服务器获取今天任务完成情况
     */
    private void getTaskFromWeb() {
        QTUser user = ((QTApplication) getApplication()).getUser_2();
        long userId = user.getUserId();
        QTHttpUtils.getUserTasks(userId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty response or a state other than 1 keeps the current list and rows as
                // they are.
                if (!TextUtils.isEmpty(response)) {
                    QTResultData<List<QTDailyTask>> result = GSonHelper.json2UserTasks(response);
                    if (result != null && result.getData() != null && result.getState() == 1) {
                        // The shared static list is cleared and refilled with the new tasks, so
                        // each resume replaces the earlier copies; findTaskByID returns the first
                        // one with a matching id.
                        QTApplication.USER_TASKS.clear();
                        QTApplication.USER_TASKS.addAll(result.getData());

                        fillTaskView();
                    }
                }
            }
        });
    }


    private void doUserTask(final QTDailyTask userTask) {
        // Posts the task's user id and type id. A network error, an empty body or a state other
        // than 1 shows a failure message in the header.
        QTHttpUtils.doUserTask(userTask.userId, userTask.integralTypeId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.gray, "任务完成失败,请检测网络是否有异常");
            }

            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response)) {
                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.gray, "任务完成失败,请检测网络是否有异常");
                } else {
                    QTResultWithoutData result = GSonHelper.json2NoData(response);
                    if (result.getState() == 1) {
                        // 完成成功
                        userTask.remainTimes--;
                        if (userTask.remainTimes <= 0) {
                            taskFinish(userTask);
                        }
                    } else {
                        mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.gray, "任务完成失败: " + result.getDescription());
                    }
                }
            }
        });
    }
}
