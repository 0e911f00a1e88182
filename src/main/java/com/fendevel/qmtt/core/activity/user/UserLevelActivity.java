/*
 * Shows the logged-in user's level, score progress and daily task rows. Level data arrive from
 * UserViewModel's LiveData into mLevelObs, which stores mUserLevel and redraws the header and
 * progress bar. Each onResume reloads the level and fetches the task list into the shared
 * QmttApplication.USER_TASKS. fillTaskView then binds every task, by integralTypeId 2 to 7, to its
 * row of four views. Tapping sign-in posts that task; on success its remainTimes drops by one, and
 * at zero taskFinish marks the row done, shows the score popup and adds the points locally.
 */
package com.fendevel.qmtt.core.activity.user;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.lzy.okgo.model.Response;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserDaily;
import com.fendevel.qmtt.entity.user.UserLevel;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.head.HeadView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人中心 我的等级
 */
@ContentView(R.layout.activity_personal_my_level)
public class UserLevelActivity extends BaseActivity {
    @ViewInject(R.id.personal_my_level_head)
    private HeadView mHead;
    @ViewInject(R.id.personal_my_level_icon)
    private AvatarView mUserIconView;
    @ViewInject(R.id.personal_my_level_name)
    private TextView mNicknameView;
    @ViewInject(R.id.personal_my_level_level_tv)
    private TextView mLevelTv;
    @ViewInject(R.id.personal_my_level_layout)
    private LinearLayout mLevelLayout;
    @ViewInject(R.id.personal_my_level_my_integral)
    private TextView mIntegralView;
    @ViewInject(R.id.personal_my_level_progress)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.personal_my_level_upgrade_integral)
    private TextView mUpgradeIntegral;
    @ViewInject(R.id.personal_my_level_audition_image)
    private TextView mAuditionTv;
    @ViewInject(R.id.personal_my_level_audition_text)
    private TextView mAuditionText;
    @ViewInject(R.id.personal_my_level_audition_text_remain)
    private TextView mAuditionRemain;
    @ViewInject(R.id.personal_my_level_audition_complete)
    private TextView mAuditionComplete;
    @ViewInject(R.id.personal_my_level_down_image)
    private TextView mDownTv;
    @ViewInject(R.id.personal_my_level_down_text)
    private TextView mDownText;
    @ViewInject(R.id.personal_my_level_down_text_remain)
    private TextView mDownRemain;
    @ViewInject(R.id.personal_my_level_down_complete)
    private TextView mDownComplete;
    @ViewInject(R.id.personal_my_level_improve_image)
    private TextView mImproveTv;
    @ViewInject(R.id.personal_my_level_improve_text)
    private TextView mImproveText;
    @ViewInject(R.id.personal_my_level_improve_text_remain)
    private TextView mImproveRemain;
    @ViewInject(R.id.personal_my_level_improve_complete)
    private TextView mImproveComplete;
    @ViewInject(R.id.personal_my_level_record_image)
    private TextView mRecordTv;
    @ViewInject(R.id.personal_my_level_record_text)
    private TextView mRecordText;
    @ViewInject(R.id.personal_my_level_record_text_remain)
    private TextView mRecordRemain;
    @ViewInject(R.id.personal_my_level_record_complete)
    private TextView mRecordComplete;
    @ViewInject(R.id.personal_my_level_sign_image)
    private TextView mSignTv;
    @ViewInject(R.id.personal_my_level_sign_text)
    private TextView mSignText;
    @ViewInject(R.id.personal_my_level_sign_text_remain)
    private TextView mSignRemain;
    @ViewInject(R.id.personal_my_level_sign_complete)
    private TextView mSignComplete;
    @ViewInject(R.id.personal_my_level_share_image)
    private TextView mShareTv;
    @ViewInject(R.id.personal_my_level_share_text)
    private TextView mShareText;
    @ViewInject(R.id.personal_my_level_share_text_remain)
    private TextView mShareRemain;
    @ViewInject(R.id.personal_my_level_share_complete)
    private TextView mShareComplete;
    /**
     * Created on the first score popup and kept for later calls; its click listener and the
     * delayed dismiss both read this field.
     */
    private PopupWindow mPopupWindow;

    // Model
    private UserViewModel mUserViewModel;
    // 登录用户信息
    private User mUser;

    // 用户等级
    private UserLevel mUserLevel;

    // UserLevel数据观察者
    private Observer<ResultData<UserLevel>> mLevelObs = new Observer<ResultData<UserLevel>>() {
        @Override
        public void onChanged(@Nullable ResultData<UserLevel> userLevelResultData) {
            // ERROR shows the server description in the header, and SUCCESS replaces mUserLevel
            // and redraws. Any other status is ignored, so the previous level stays on screen.
            switch (userLevelResultData.getNetStatus()) {
                case ERROR:
                    mHead.showFail(userLevelResultData.getDescription());
                    break;
                case SUCCESS:
                    mUserLevel = userLevelResultData.getData();
                    refreshUserLevel();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setHeadAnimCallBack(mHead);

        // 初始化Model
        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The observer is tied to this activity's lifecycle, so LiveData only delivers while the
        // activity is started and drops the observer on destroy.
        mUserViewModel.getUserLevel().observe(this, mLevelObs);

        // 获取用户数据
        mUser = UserViewModel.getLoginUser();

        // 开启等级简介
        mLevelLayout.setClickable(true);

        // initView reads mUser, so the login user has to be loaded on the line above before this
        // call.
        initView();
        initClickListener();

        // When a task list is already cached from an earlier visit, the rows are drawn from it at
        // once, before the fresh fetch started in onResume returns.
        if (QmttApplication.USER_TASKS != null) {
            fillTaskView();
        }
    }

    // 初始化View
    private void initView() {
        // 设置用户头像以及名字
        if (mUser != null) {
            mUserIconView.setUser(mUser);
            mNicknameView.setText(mUser.getShowName());
        }

        // 如果用户已经完善了个人信息则隐藏完善个人信息那条任务
        if (mUser != null && mUser.isImprove()) {
            // The improve action view sits two levels inside its task row. Hiding the grandparent
            // removes the whole row, so this depends on that nesting in the layout.
            View taskParent = (View) mImproveTv.getParent().getParent();
            taskParent.setVisibility(View.GONE);
        }
    }

    private void refreshUserLevel() {
        // Before the first SUCCESS callback, mUserLevel is null and nothing is drawn.
        if (mUserLevel != null) {
            // 我的积分
            int myScore = mUserLevel.getScore();

            if (!TextUtils.isEmpty(mUserLevel.getLevelName())) {
                // 取出正常显示的等级
                int level = Integer.valueOf(mUserLevel.getLevelName().replace("v", ""));
                mLevelTv.setText(String.valueOf(level));
            }
            mIntegralView.setText(" 我的积分 " + myScore);
            // 距离下一等级所需积分
            String showStr = "距离L" + mUserLevel.getNextLevelName() + "还有" + mUserLevel.getNextLevelScore() + "分";
            SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.pink));
            // For next level "5" and nextLevelScore 120, the text is "距离L5还有120分". The first span
            // runs from index 2 to 4 and colours "L5" pink. The second runs from index 6 to 9 and
            // colours "120" dark.
            builder.setSpan(span, showStr.indexOf("离") + 1, showStr.indexOf("还"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan scoreSpan = new ForegroundColorSpan(getResources().getColor(R.color.black_2d3037));
            builder.setSpan(scoreSpan, showStr.indexOf("有") + 1, showStr.indexOf("分"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUpgradeIntegral.setText(builder);

            // 设置进度条
            mProgressBar.setMax(mUserLevel.getNextLevelScore() + myScore);
            // The max is the score plus nextLevelScore. With score 120 and nextLevelScore 80, the
            // max is 200 and the bar is 60 percent full.
            mProgressBar.setProgress(myScore);
        }
    }

    /**
     * Only the sign-in row calls the server from this page. The audition, download and share
     * buttons open MainActivity, improve opens UserEditActivity, and record opens
     * RecordFreeActivity.
     */
    private void initClickListener() {
        // 头部右侧音乐图标点击事件
        mHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toMediaActivity(UserLevelActivity.this);
            }
        });
        // 开启等级简介
        mLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLevelActivity.this, IntroductionLevelActivity.class);
                startActivity(intent);
            }
        });
        // 执行签到任务
        mSignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is task id 3. If the task list holds no task with that id, the tap does
                // nothing.
                UserDaily task = findTaskByID(3);
                if (task != null) {
                    doUserTask(task);
                }
            }
        });
        // 进入首页开始试听
        mAuditionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLevelActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // 进入首页开始下载
        mDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLevelActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // 进入首页开始分享
        mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLevelActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // 进入用户资料页面
        mImproveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLevelActivity.this, UserEditActivity.class);
                startActivity(intent);
            }
        });
        // 进入免费录音页面
        mRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLevelActivity.this, RecordFreeActivity.class);
                startActivity(intent);
            }
        });
    }

    // 显示完成任务所获得的积分
    private void showGetScoreView(int score) {
        // 整体布局，垂直方向排列
        LinearLayout semicircleLayout = new LinearLayout(this);
        // Builds a vertical stack of three parts: a top image, a middle block with two text lines,
        // and a bottom image. Tapping anywhere on the stack dismisses the popup early.
        semicircleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        semicircleLayout.setOrientation(LinearLayout.VERTICAL);
        semicircleLayout.setClickable(true);
        semicircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        ImageView semicircleImageView1 = new ImageView(this);
        semicircleImageView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        semicircleImageView1.setImageResource(R.drawable.ic_get_socer_1);

        LinearLayout rectangleLayout = new LinearLayout(this);
        rectangleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rectangleLayout.setBackgroundResource(R.drawable.ic_get_socer_2);
        rectangleLayout.setOrientation(LinearLayout.VERTICAL);

        TextView signTv = new TextView(this);
        // Both text views have height 0 and weight 1, so they split the middle block evenly.
        // Bottom gravity on the first line and top gravity on the second make the two lines meet
        // at the centre.
        LinearLayout.LayoutParams signParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        signTv.setLayoutParams(signParams);
        signTv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        signTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        signTv.setTextColor(getResources().getColor(R.color.pink));
        signTv.setText("今日签到");
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams getScoreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
                1);
        textView.setLayoutParams(getScoreParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getResources().getColor(R.color.pink));
        textView.setText("得到" + score + "分哟!");
        rectangleLayout.addView(signTv);
        rectangleLayout.addView(textView);

        ImageView semicircleImageView2 = new ImageView(this);
        semicircleImageView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        semicircleImageView2.setImageResource(R.drawable.ic_get_socer_3);

        semicircleLayout.addView(semicircleImageView1);
        semicircleLayout.addView(rectangleLayout);
        semicircleLayout.addView(semicircleImageView2);

        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(semicircleLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touches outside the popup do not close it. It closes on a tap on its content or by
            // the delayed runnable below.
            mPopupWindow.setOutsideTouchable(false);
        }

        // The popup is shown only while the activity is not finishing, so it is never attached to
        // a window that is going away.
        if (!isFinishing()) {
            // 把布局显示到activity
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            // 将弹框延迟一段时间消失
            mHead.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // These checks run again after 1200 ms. By then the activity may have
                    // finished, or a tap may already have dismissed the popup.
                    if (!isFinishing() && mPopupWindow != null &&
                            mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            }, 1200);
        }
    }

    // 任务完成后
    private void taskFinish(UserDaily task) {
        // For each row, task1 is the action button, task2 the completed label and task3 the
        // remaining-count text.
        TextView task1 = null, task2 = null, task3 = null;
        switch (task.integralTypeId) {
            // 完善用户信息
            case 2:
                task1 = mImproveTv;
                task2 = mImproveComplete;
                task3 = mImproveRemain;
                break;
            // 每日签到
            case 3:
                task1 = mSignTv;
                task2 = mSignComplete;
                task3 = mSignRemain;
                // Sign-in alone gets extra handling: a server reload of the level, the popup with
                // task.points, and a local score update through addScore.
                mUserViewModel.loadUserLevel(mUser.getUserId());
                showGetScoreView(task.points);
                addScore(task);
                break;
            // 任意试听
            case 4:
                task1 = mAuditionTv;
                task2 = mAuditionComplete;
                task3 = mAuditionRemain;
                break;
            // 分享
            case 5:
                task1 = mShareTv;
                task2 = mShareComplete;
                task3 = mShareRemain;
                break;
            // 下载
            case 6:
                task1 = mDownTv;
                task2 = mDownComplete;
                task3 = mDownRemain;
                break;
            // 录音
            case 7:
                task1 = mRecordTv;
                task2 = mRecordComplete;
                task3 = mRecordRemain;
                break;
            default:
                break;
        }

        if (task3 != null) {
            // doUserTask calls this only when remainTimes is at or below zero, so this text reads
            // 0 or less just before it is hidden.
            task3.setText("剩余" + task.remainTimes + "次");
        }
        // The action and count are hidden with INVISIBLE, so they keep their space and the row
        // layout does not shift when the completed label appears. Ids outside 2 to 7 leave all
        // three views null and change nothing.
        if (task.remainTimes <= 0 && task1 != null && task2 != null && task3 != null) {
            task1.setVisibility(View.INVISIBLE);
            task2.setVisibility(View.VISIBLE);
            task3.setVisibility(View.INVISIBLE);
        }
    }

    // 增加积分 并且刷新进度
    private void addScore(UserDaily task) {
        // No level loaded yet, or no task, means there is nothing to add to.
        if (mUserLevel == null || task == null) {
            return;
        }

        int point = mUserLevel.getScore();
        int afterPoint = point + task.points;
        // 达到下一等级 则刷新等级
        if (afterPoint >= mUserLevel.getNextLevelScore()) {
            // Reaching the threshold makes the server supply the new level and bar range.
            // Otherwise only the stored score and the progress change, and the bar max is left as
            // it was. With score 120, points 10 and nextLevelScore 200, afterPoint is 130 and the
            // bar moves to 130.
            mUserViewModel.loadUserLevel(mUser.getUserId());
        }
        else {
            mUserLevel.setScore(afterPoint);
            // 刷新进度条
            mProgressBar.setProgress(afterPoint);
        }
    }

    // 根据任务 ID 查找任务
    private UserDaily findTaskByID(int id) {
        // Linear scan over the shared list that returns the first task with the id. It returns the
        // same object held in USER_TASKS, so changes to it, such as remainTimes, show up in later
        // lookups until the list is replaced.
        for (UserDaily task : QmttApplication.USER_TASKS) {
            if (task.integralTypeId == id) {
                return task;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        // The level is reloaded every time the page comes to the front; the result reaches the
        // screen through mLevelObs.
        super.onResume();
        // 获取最新的等级信息
        mUserViewModel.loadUserLevel(mUser.getUserId());

        // Tasks are fetched again on each resume, so rows redraw with the server's counts after
        // the user returns from another page.
        getTaskFromWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void fillTaskView() {
        // Each task is handed its row's text, action, completed and remaining views, and
        // UserDaily.showOnView draws it. Tasks with ids outside 2 to 7 are skipped.
        for (UserDaily userDaily : QmttApplication.USER_TASKS) {
            switch (userDaily.integralTypeId) {
                // 完善用户信息
                case 2:
                    userDaily.showOnView(mImproveText, mImproveTv, mImproveComplete, mImproveRemain);
                    break;
                // 每日签到
                case 3:
                    userDaily.showOnView(mSignText, mSignTv, mSignComplete, mSignRemain);
                    break;
                // 任意试听
                case 4:
                    userDaily.showOnView(mAuditionText, mAuditionTv, mAuditionComplete, mAuditionRemain);
                    break;
                // 分享
                case 5:
                    userDaily.showOnView(mShareText, mShareTv, mShareComplete, mShareRemain);
                    break;
                // 下载
                case 6:
                    userDaily.showOnView(mDownText, mDownTv, mDownComplete, mDownRemain);
                    break;
                // 录音
                case 7:
                    userDaily.showOnView(mRecordText, mRecordTv, mRecordComplete, mRecordRemain);
                    break;
                default:
                    break;
            }
        }
    }

    // 获取用户日常任务列表
    private void getTaskFromWeb() {
        // Reads the login user again rather than using mUser.
        User user = UserViewModel.getLoginUser();
        WebService.getUserTasks(user.getUserId().longValue(), null, new TokenCallback() {
            @Override
            public void onSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                ResultData<List<UserDaily>> result = jsonModel.json2Objects(response, UserDaily.class);

                // The cache and rows are replaced only when state is 1 and data is present. Any
                // other reply leaves both as they were.
                if (result != null && result.getData() != null && result.getState() == 1) {
                    // The fetched list replaces the cached one, which an earlier visit (maybe
                    // another user's) left.
                    QmttApplication.USER_TASKS.clear();
                    QmttApplication.USER_TASKS.addAll(result.getData());
                    fillTaskView();
                }
            }
        });
    }

    // 执行用户任务
    private void doUserTask(final UserDaily userDaily) {
        // Posts with the task's own userId and integralTypeId rather than mUser's id.
        WebService.doUserTask(userDaily.userId, userDaily.integralTypeId, null, new TokenCallback() {
            @Override
            public void onError(Response<String> response) {
                // Network failures only show a gray header message; the task's counter stays
                // unchanged.
                mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.gray,
                        "任务完成失败,请检测网络是否有异常");
            }

            @Override
            public void onSuccess(String response) {
                JsonModel jsonModel = new JsonModel();
                ResultWithoutData result = jsonModel.json2NoData(response);

                // State 1 means the server accepted the task. The counter is lowered on the same
                // object held in USER_TASKS. While it stays above zero nothing on screen changes;
                // at zero the row switches to done.
                if (result.getState() == 1) {
                    userDaily.remainTimes -= 1;
                    // 任务完成 不需要重新加载任务
                    if (userDaily.remainTimes <= 0) {
                        taskFinish(userDaily);
                    }
                }
                else {
                    mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.gray,
                            "任务完成失败: " + result.getDescription());
                }
            }
        });
    }
}
