/*
 * Shows the signed-in user's level, score progress and a list of point-earning tasks, and lets the
 * user act on each task. Level data is read from the local database first, then refreshed from the
 * server in onResume, stored back to the database and drawn by setLevelView. Task rows are drawn
 * from the shared QMTTApplication.USER_TASKS list, which getTaskFromWeb refills on each resume.
 * Pressing the sign-in button reports the task to the server through doUserTask; once a task has
 * no remaining uses, taskFinish swaps its button for a completion label, and for sign-in it also
 * shows a short points popup and adds the points.
 */
package com.fendevel.qmtt.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.ImproveBabyInfoActivity;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.QMTTUserLevel;
import com.fendevel.qmtt.entity.QMTTUserTask;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.main.MainActivity;
import com.fendevel.qmtt.module.record.RecordingActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;

import java.util.List;

public class MyLevelActivity extends BaseActivity {

    /**
     * Each of the six tasks uses four views in the same layout: a text, a button image, a
     * completion label and a remaining-count label. fillTaskView and taskFinish both pick these
     * four by the task's integralTypeId.
     */
    private TextView mSignText,//签到任务文字
            mSignRemain,//签到任务剩余次数
            mAuditionText,//试听任务文字
            mAuditionRemain,//试听任务剩余次数
            mDownText,//下载任务文字
            mDownRemain,//下载任务剩余次数
            mShareText,//分享任务文字
            mShareRemain,//分享任务剩余次数
            mImproveText,//完善资料任务文字
            mImproveRemain,//完善资料任务剩余次数
            mRecordText,//录音任务文字
            mRecordRemain,//录音任务剩余次数
            mSignComplete,//完成签到任务
            mAuditionComplete,//完成试听任务
            mDownComplete,//完成下载任务
            mShareComplete,//完成分享任务
            mImproveComplete,//完成完善资料任务
            mRecordComplete,//完成录音任务
            mIntegralView,//我的积分
            mUpgradeIntegral,//升级所需要的积分
            mNicknameView;//昵称

    /**
     * mImproveImage's grandparent is the whole profile-task row, which initView hides.
     */
    private ImageView mSignImage,//签到任务按钮
            mAuditionImage,//试听任务按钮
            mDownImage,//下载任务按钮
            mShareImage,//分享任务按钮
            mImproveImage,//完善资料任务按钮
            mRecordImage,//录音任务按钮
            mLevelIconView;//等级图标

    private ProgressBar mProgressBar;//升级进度

    /**
     * Filled from the database in onCreate or in getLevelFromWeb's onStart, then replaced by each
     * server response; addScore also changes its score in place.
     */
    private QMTTUserLevel mUserLevel;//我的等级

    /**
     * Indexed by level number minus one, so level names "v1" through "v8" map to these eight
     * icons.
     */
    private final int[] levelDrawableRes = {//等级图标
            R.drawable.icon_lv_1,
            R.drawable.icon_lv_2,
            R.drawable.icon_lv_3,
            R.drawable.icon_lv_4,
            R.drawable.icon_lv_5,
            R.drawable.icon_lv_6,
            R.drawable.icon_lv_7,
            R.drawable.icon_lv_8
    };

    /**
     * Shared by showGetScoreView, the handler below and the popup's own click listener, so any of
     * them can dismiss the window that is currently showing.
     */
    private PopupWindow mPopupWindow;

    /**
     * Every message, whatever its what value, only dismisses the popup. showGetScoreView sends one
     * 1200 ms after showing it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    };

    private LinearLayout mLevelLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_level);

        // mUser is needed before initView runs, and its id is needed for the database lookup on
        // the next line.
        mUser = ((QMTTApplication) getApplication()).getUser_2();
        // Only the cached level is loaded here; setLevelView is first called from
        // getLevelFromWeb's onStart, which onResume triggers.
        mUserLevel = DBManager.getInstance(this).getUserLevelFromDB(mUser.getUserId());

        // The order matters: initView and initClickListener use fields that findView assigns.
        findView();
        initView();
        initClickListener();

        // The task list is only drawn here if an earlier screen already filled it; otherwise
        // getTaskFromWeb in onResume fills it and redraws the rows.
        if (QMTTApplication.USER_TASKS != null) {
            fillTaskView();
        }
    }

    /**
     * 查找控件
     */
    private void findView() {
        mLevelLayout = (LinearLayout) findViewById(R.id.personal_my_level_layout);
        // Setting it clickable keeps taps inside the level area on this layout, where
        // initClickListener opens the level introduction.
        mLevelLayout.setClickable(true);//拦截点击事件

        mHead = (HeadView) findViewById(R.id.personal_my_level_head);
        mUserIconView = (QMTTImageView) findViewById(R.id.personal_my_level_icon);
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

    /**
     * 初始化界面控件
     */
    private void initView() {
        if (mUser != null) {
            // The avatar and name are set only when present, so the layout defaults stay for users
            // without them. The avatar is drawn round at 70 dp.
            if (!HelpTools.isStrEmpty(mUser.getAvatar())) {
                mUserIconView.setRoundImageUrl(mUser.getAvatar(), HelpTools.dip2px(this, 70));
            }
            if (!HelpTools.isStrEmpty(mUser.getNickname())) {
                // The check is on the nickname, but the text shown is getShowName.
                mNicknameView.setText(mUser.getShowName());
            }
        }
        // Users whose profile is already complete do not see the profile task row at all.
        if (mUser != null && mUser.isImprove()) {
            ((View) mImproveImage.getParent().getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * 填充获取到的等级数据
     */
    private void setLevelView() {
        // With no level data nothing is drawn, and the views keep their layout defaults.
        if (mUserLevel != null) {
            int myScore = mUserLevel.getScore();
            if (!HelpTools.isStrEmpty(mUserLevel.getLevelName())) {
                // The level name is read as a number after removing "v". For example "v3" gives 3
                // and picks levelDrawableRes[2]. A name outside "v1" to "v8" would fall outside
                // the array.
                int level = Integer.valueOf(mUserLevel.getLevelName().replace("v", ""));
                mLevelIconView.setImageResource(levelDrawableRes[level - 1]);
            }

            mIntegralView.setText(" 我的积分 " + myScore);
            // The span below colors from index 1 up to "还". For example, with next level "4" and
            // 50 points still needed, "距L4还差50积分" has "还" at index 3, so only "L4" is pink.
            String showStr = "距L" + mUserLevel.getNextLevelName() + "还差" + mUserLevel.getNextLevelScore() + "积分";
            SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pink));
            builder.setSpan(span, 1, showStr.indexOf("还"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUpgradeIntegral.setText(builder);

            // nextLevelScore is used here as the points still needed, so the bar's maximum is the
            // total at which the user levels up. For example, score 120 with 80 still needed gives
            // max 200 and progress 120, a 60% bar.
            mProgressBar.setMax(mUserLevel.getNextLevelScore() + myScore);
            mProgressBar.setProgress(myScore);
        }
    }

    /**
     * 点击事件监听器
     */
    private void initClickListener() {
        // The right icon in the head bar opens the music playing screen.
        mHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toPlayingActivity(MyLevelActivity.this, mHead);
            }
        });

        mLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyLevelActivity.this, LevelIntroductionActivity.class));
            }
        });

        mSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Task type 3 is sign-in. Nothing happens if the current list has no such task.
                QMTTUserTask userTask = findTaskByID(3);//签到任务
                if (userTask != null)
                    doUserTask(userTask);
            }
        });
        mAuditionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audition, download and share buttons all go the same way: they set the
                // shared Constant.MAIN_ACTIVITY_SHOW_VIEW to the store value and then start
                // MainActivity. They do not report a task here.
                Constant.MAIN_ACTIVITY_SHOW_VIEW = Constant.MAIN_ACTIVITY_STORE_VIEW;
                Intent intent = new Intent(MyLevelActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        mDownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.MAIN_ACTIVITY_SHOW_VIEW = Constant.MAIN_ACTIVITY_STORE_VIEW;
                Intent intent = new Intent(MyLevelActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        mShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.MAIN_ACTIVITY_SHOW_VIEW = Constant.MAIN_ACTIVITY_STORE_VIEW;
                Intent intent = new Intent(MyLevelActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        mImproveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile and recording buttons open their own screens and do not call
                // doUserTask from here.
                startActivity(new Intent(MyLevelActivity.this, ImproveBabyInfoActivity.class));
            }
        });
        mRecordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyLevelActivity.this, RecordingActivity.class));
            }
        });
    }

    /**
     * 显示"今日签到,得到X分哟!"
     * @param score 得到的积分
     */
    private void showGetScoreView(int score) {
        //最外层布局
        LinearLayout iconLayout = new LinearLayout(this);
        // A fresh view tree is built on each call: top image, a two-line pink text block on a
        // background image, then a bottom image.
        iconLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconLayout.setOrientation(LinearLayout.VERTICAL);
        // A tap on the popup content dismisses it before the timed dismissal does.
        iconLayout.setClickable(true);//拦截点击事件
        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        //最上边的图片
        ImageView iv1 = new ImageView(this);
        iv1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv1.setImageResource(R.drawable.icon_get_socer_1);

        //中间有文字的layout
        LinearLayout textLayout = new LinearLayout(this);
        textLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textLayout.setBackgroundResource(R.drawable.icon_get_socer_2);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        //"今日签到"
        TextView textView1 = new TextView(this);
        // Both text lines take weight 1 with zero height, so they split the middle block evenly.
        // The first sits at the bottom of its half and the second at the top, which keeps them
        // close together.
        textView1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        textView1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView1.setTextColor(getResources().getColor(R.color.pink));
        textView1.setText("今日签到");
        //"得到X分哟!"
        TextView textView2 = new TextView(this);
        textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        textView2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView2.setTextColor(getResources().getColor(R.color.pink));
        textView2.setText("得到" + score + "分哟!");
        //加到textLayout中
        textLayout.addView(textView1);
        textLayout.addView(textView2);

        //最下方的图片
        ImageView iv3 = new ImageView(this);
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv3.setImageResource(R.drawable.icon_get_socer_3);

        //加到iconLayout中
        iconLayout.addView(iv1);
        iconLayout.addView(textLayout);
        iconLayout.addView(iv3);

        // The PopupWindow is made only on the first call and kept in mPopupWindow; later calls
        // show that same window again.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(iconLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(false);
        }
        //在中间显示
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //1.2秒后消失
        handler.sendEmptyMessageDelayed(0, 1200);
    }

    /**
     * 完成任务
     * @param task 任务
     */
    private void taskFinish(QMTTUserTask task) {
        // These stay null for task ids outside 2 to 7; the null checks below then skip all view
        // changes.
        ImageView buttonView = null;
        TextView completeView = null;
        TextView remainView = null;
        // It is called from doUserTask only after remainTimes has dropped to zero or below.
        switch (task.integralTypeId) {
            case 2://完善宝宝资料
                buttonView = mImproveImage;
                completeView = mImproveComplete;
                remainView = mImproveRemain;
                break;
            case 3://签到
                buttonView = mSignImage;
                completeView = mSignComplete;
                remainView = mSignRemain;
                // Sign-in is the only task that does more here than update the row: it refreshes
                // the level, shows the points popup and adds the points locally.
                getLevelFromWeb();//获取等级
                showGetScoreView(task.points);
                addScore(task);//给积分
                break;
            case 4://试听
                buttonView = mAuditionImage;
                completeView = mAuditionComplete;
                remainView = mAuditionRemain;
                break;
            case 5://分享
                buttonView = mShareImage;
                completeView = mShareComplete;
                remainView = mShareRemain;
                break;
            case 6://下载模板
                buttonView = mDownImage;
                completeView = mDownComplete;
                remainView = mDownRemain;
                break;
            case 7://录音
                buttonView = mRecordImage;
                completeView = mRecordComplete;
                remainView = mRecordRemain;
                break;
        }
        if (remainView != null) {
            remainView.setText("剩余" + task.remainTimes + "次");
        }
        // A used-up task hides its button and count and shows the completion label in their place.
        // INVISIBLE keeps the row from shifting.
        if (task.remainTimes <= 0) {
            if (buttonView != null && completeView != null && remainView != null) {
                buttonView.setVisibility(View.INVISIBLE);
                completeView.setVisibility(View.VISIBLE);
                remainView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 签到后,获得积分
     * @param userTask 任务
     */
    private void addScore(QMTTUserTask userTask) {
        // The points are added to the score held in mUserLevel. If the new total reaches
        // getNextLevelScore, the level is fetched again from the server. Otherwise only the local
        // score and bar change. For example, score 30 plus 5 points with a next level score of 80
        // gives 35, so the score and progress become 35.
        if (mUserLevel != null && userTask != null) {
            int point = mUserLevel.getScore();//现在的积分
            point = point + userTask.points;//增加积分
            if (point >= mUserLevel.getNextLevelScore()) {//可以升级了
                getLevelFromWeb();//请求用户等级
            } else {
                mUserLevel.setScore(point);
                mProgressBar.setProgress(point);
            }
        }
    }

    /**
     * 根据type查询任务信息
     * @param id 任务类型id
     * @return 找到的任务, 没有则为null
     */
    private QMTTUserTask findTaskByID(int id) {
        // Returns the first task with a matching integralTypeId from the shared list. It returns
        // null when no task matches.
        for (QMTTUserTask task : QMTTApplication.USER_TASKS) {
            if (task.integralTypeId == id) {
                return task;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the level and task rows update after the user
        // comes back from the task screens.
        getLevelFromWeb();//获取用户等级
        getTaskFromWeb();//获取任务列表

        // The head bar animation follows whether music is playing at resume time.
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
     * 获取用户等级
     */
    private void getLevelFromWeb() {
        // The user is read again from the application instead of using mUser, and it is final
        // because the callbacks use it.
        final QMTTUser user = ((QMTTApplication) getApplication()).getUser_2();
        HttpUtils.getUserLevel(user.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Before the request answers, the cached level is shown, and it is loaded from the
                // database if the field is still null.
                if (mUserLevel == null) {
                    mUserLevel = DBManager.getInstance(MyLevelActivity.this).getUserLevelFromDB(user.getUserId());
                }
                if (mUserLevel != null)
                    setLevelView();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!HelpTools.isStrEmpty(response)) {
                    ResultData<QMTTUserLevel> result = new Gson().fromJson(response, new TypeToken<ResultData<QMTTUserLevel>>() {
                    }.getType());
                    if (result != null && result.getData() != null) {
                        // mUserLevel takes the returned data even when the state is not 1. It is
                        // stored and redrawn only on state 1, and only if the database write
                        // reports success.
                        mUserLevel = result.getData();
                        if (result.getState() == 1) {//获取成功
                            if (DBManager.getInstance(MyLevelActivity.this).addOrUpdateUserLevel(mUserLevel)) {
                                setLevelView();
                            }
                        } else {
                            // When the state is not 1, the server's description is shown as a
                            // failure message in the head bar.
                            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, result.getDescription());
                        }
                    }
                }
            }
        });
    }

    /**
     * 填充任务列表
     */
    private void fillTaskView() {
        // Each task fills its own row through showOnView. Ids outside 2 to 7 have no row and are
        // skipped.
        for (QMTTUserTask userTask : QMTTApplication.USER_TASKS) {
            switch (userTask.integralTypeId) {
                case 2://完善宝宝资料
                    userTask.showOnView(mImproveText, mImproveImage, mImproveComplete, mImproveRemain);
                    break;
                case 3://签到
                    userTask.showOnView(mSignText, mSignImage, mSignComplete, mSignRemain);
                    break;
                case 4://试听
                    userTask.showOnView(mAuditionText, mAuditionImage, mAuditionComplete, mAuditionRemain);
                    break;
                case 5://分享
                    userTask.showOnView(mShareText, mShareImage, mShareComplete, mShareRemain);
                    break;
                case 6://下载模板
                    userTask.showOnView(mDownText, mDownImage, mDownComplete, mDownRemain);
                    break;
                case 7://录音
                    userTask.showOnView(mRecordText, mRecordImage, mRecordComplete, mRecordRemain);
                    break;
            }
        }
    }

    /**
     * 获取用户任务列表
     */
    private void getTaskFromWeb() {
        // Unlike getLevelFromWeb, this has no onStart fallback: until the response arrives, the
        // rows show whatever the shared list held before.
        QMTTUser user = ((QMTTApplication) getApplication()).getUser_2();
        HttpUtils.getUserTasks(user.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!HelpTools.isStrEmpty(response)) {
                    ResultData<List<QMTTUserTask>> taskData = new Gson().fromJson(response, new TypeToken<ResultData<List<QMTTUserTask>>>() {
                    }.getType());
                    if (taskData != null && taskData.getData() != null) {
                        // If the state is not 1 or there is no data, the shared list and the rows
                        // are left unchanged.
                        if (taskData.getState() == 1) {//请求成功
                            // The fetched tasks replace the contents of the shared application list,
                            // and then all rows are redrawn from that list.
                            QMTTApplication.USER_TASKS.clear();
                            QMTTApplication.USER_TASKS.addAll(taskData.getData());
                            fillTaskView();
                        }
                    }
                }
            }
        });
    }

    /**
     * The head bar shows status messages from the network callbacks and the music animation set in
     * onResume.
     */
    private HeadView mHead;

    private QMTTImageView mUserIconView;

    private QMTTUser mUser;

    /**
     * 完成任务
     * @param userTask 要完成的任务
     */
    private void doUserTask(final QMTTUserTask userTask) {
        // The task's own userId is sent, not mUser's.
        HttpUtils.doUserTask(userTask.userId, userTask.integralTypeId, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure and an empty response both show the same gray message in the
                // head bar.
                mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.gray, "任务完成失败,请检测网络是否有异常");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (HelpTools.isStrEmpty(response)) {
                    mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.gray, "任务完成失败,请检测网络是否有异常");
                } else {
                    ResultWithoutData result = new Gson().fromJson(response, ResultWithoutData.class);
                    if (result.getState() == 1) {//完成任务成功
                        // Only the in-memory task object, shared with USER_TASKS, is decremented.
                        // While uses remain, this callback does not redraw the remaining count.
                        userTask.remainTimes = userTask.remainTimes - 1;//剩余次数-1
                        if (userTask.remainTimes <= 0) {
                            taskFinish(userTask);//处理已经完成的任务
                        }
                    } else {
                        // A state other than 1 shows the server's description after the failure
                        // prefix, and the count is left unchanged.
                        mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.gray, "任务完成失败: " + result.getDescription());
                    }
                }
            }
        });
    }

}
