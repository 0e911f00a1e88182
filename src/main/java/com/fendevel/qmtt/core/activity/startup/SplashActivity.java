/*
 * Decides what the launch screen shows and where the app goes next. When the splash list from
 * ConfViewModel arrives, showSelectSplash picks a birthday greeting, a dated holiday image already
 * on disk, or nothing, then posts a message to MyHandler. MyHandler measures time from its own
 * creation and computes how much of the 3000 ms display time is left, so each step waits only for
 * the remainder. Navigation ends at StartupActivity or MainActivity, chosen by the first-login
 * tag. The exception is a tap on a splash button, which cancels the pending timer message and
 * opens MainActivity with extras built from the splash.
 */
package com.fendevel.qmtt.core.activity.startup;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.ConfViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.conf.Splash;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.manager.lockscreen.LockScreenService;
import com.fendevel.qmtt.utils.DateUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ThirdLibUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 闪屏页，主要操作是查询是否展示活动图标，如果是登陆用户且生日是今天，则展示生日，如果活动有更换的，则展示节假日的闪屏图，如果都不满足则进入首页
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @ViewInject(R.id.splash_birthday_rl)
    private RelativeLayout mBirthdayRl;
    @ViewInject(R.id.splash_birthday_iv)
    private ImageView mBirthdayIv;
    @ViewInject(R.id.splash_birthday_tip)
    private TextView mBirthdayTipTv;
    @ViewInject(R.id.splash_birthday_btn)
    private TextView mBirthdayBtn;

    @ViewInject(R.id.splash_conf_rl)
    private RelativeLayout mConfRl;
    @ViewInject(R.id.splash_conf_iv)
    private ImageView mConfIv;
    @ViewInject(R.id.splash_conf_pass_tv)
    private TextView mConfPassTv;

    // 预留的渠道标记控件
    @ViewInject(R.id.splash_market)
    private ImageView mMarketIv;

    /**
     * Created in onCreate only when the activity does not finish early; otherwise it stays null,
     * which onDestroy checks.
     */
    private MyHandler mHandler;
    private ConfViewModel mViewModel;
    /**
     * The splash chosen for display, or null when none applies; once it is set,
     * showSelectSplash(List) does nothing on later calls.
     */
    private Splash mSplash;

    /**
     * SUCCESS passes its list on; ERROR passes an empty list. A null or empty list is
     * turned into an empty list, so the birthday check still runs and navigation still happens.
     */
    private Observer<ResultData<List<Splash>>> mSplashesObs = new Observer<ResultData<List<Splash>>>() {
        @Override
        public void onChanged(@Nullable ResultData<List<Splash>> listResultData) {
            // Statuses other than SUCCESS and ERROR are ignored, so no navigation is triggered
            // until one of them arrives.
            switch (listResultData.getNetStatus()) {
                case SUCCESS:
                    if (listResultData.getData() != null && listResultData.getData().size() > 0) {
                        showSelectSplash(listResultData.getData());
                    } else {
                        showSelectSplash(new ArrayList<Splash>());
                    }
                    break;
                case ERROR:
                    showSelectSplash(new ArrayList<Splash>());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 已有任务被带到前台时直接结束本页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Only finish() runs on this path: no view injection, handler or splash loading
            // happens, which is why mHandler can stay null.
            finish();
        } else {
            ThirdLibUtils.Umeng.initOnSplashActivity();
            ThirdLibUtils.BaiDu.initOnSplashActivity(this);

            x.view().inject(this);

            // 启动锁屏服务
            try {
                // A failure to start the service is caught and printed, so it cannot stop the
                // splash flow.
                startService(new Intent(this, LockScreenService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mViewModel = ViewModelProviders.of(this).get(ConfViewModel.class);
            mViewModel.getSplashes().observe(this, mSplashesObs);
            // Loading starts before mHandler is created. The observer uses the handler, but
            // LiveData delivers only once the activity is started, which happens after onCreate
            // returns.
            mViewModel.loadSplashes();

            mHandler = new MyHandler(this);

            addMarketIcon();
        }
    }

    public void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // 将启动本页的intent所带的数据传递给MainActivity
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing here makes MyHandler's isFinishing check drop any navigation message still
        // queued.
        finish();
    }

    public void toStartUpActivity() {
        Intent intent = new Intent(this, StartupActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on SHOW_SPLASH with the remaining display time. An id of -99 marks the birthday splash
     * that showSelectSplash(List) builds; any other id loads the holiday image. The follow-up
     * TO_WHICH_AFTER_SPLASH is posted after the remaining time, for example 1800 ms if 1200 ms
     * have passed.
     */
    public void showSelectSplash(long delayTime) {
        mBirthdayRl.setVisibility(View.VISIBLE);
        switch (mSplash.getSplashScreenId()) {
            case -99:
                showBirthday();
                break;
            default:
                showHolidayView();
                break;
        }


        mHandler.sendEmptyMessageDelayed(MyHandler.TO_WHICH_AFTER_SPLASH, delayTime);
    }

    /**
     * 跳转到正确的页面
     *
     * @param leftTime 本页面停留的时间
     */
    public void toWhichAfterSplash(long leftTime) {
        // leftTime is a fifth of what remained of the display time. It is 0 once a splash has been
        // shown for its full delay, and 560 ms when no splash was chosen after 200 ms: (3000 -
        // 200) / 5.
        if (HelpUtils.getStartupFirstLoginTag(this)) {
            mHandler.sendEmptyMessageDelayed(MyHandler.TO_STARTUP, leftTime);
        } else {
            mHandler.sendEmptyMessageDelayed(MyHandler.TO_MAIN, leftTime);
        }
    }

    @Event(R.id.splash_conf_iv)
    private void onSeeClick(View v) {
        // Removing the pending timer message keeps the automatic navigation from also firing.
        mHandler.removeMessages(MyHandler.TO_WHICH_AFTER_SPLASH);
        Intent intent = new Intent(this, MainActivity.class);

        Bundle bundle = new Bundle();
        // Each splash type puts a different extra into a nested bundle sent under bundle_splash;
        // types without a case send an empty bundle.
        switch (mSplash.getType()) {
            case 1:
                bundle.putParcelable("intent_album", mSplash.convertToAlbum());
                break;
            case 2:
                MusicRank storeList = mSplash.convertToStoreList();
                bundle.putParcelable("intent_music_rank", storeList);
                break;
            case 3:
                bundle.putString("intent_url", mSplash.getUrl());
                break;
            case 4:
                bundle.putBoolean("intent_ugc", true);
                break;
            case 6:
                bundle.putParcelable("intent_book", mSplash.convertToBook());
                break;
            default:
                break;
        }
        intent.putExtra("bundle_splash", bundle);

        startActivity(intent);
        finish();
    }

    @Event(R.id.splash_conf_pass_tv)
    private void onPassClick(View v) {
        mHandler.removeMessages(MyHandler.TO_WHICH_AFTER_SPLASH);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showHolidayView() {
        mBirthdayRl.setVisibility(View.GONE);
        mConfRl.setVisibility(View.VISIBLE);
        mConfRl.setFocusable(true);
        mConfRl.setFocusableInTouchMode(true);
        mConfRl.requestFocus();
        // The same path showSelectSplash checked for existence, prefixed to form a file URI.
        String filePath = "file:///" + GlobalVar.PATH_SPLASH + File.separator + MD5.md5(String.valueOf(mSplash.getSplashScreenId()));
        mConfIv.setImageURI(Uri.parse(filePath));
    }

    private void showBirthday() {
        mBirthdayRl.setVisibility(View.VISIBLE);
        mConfRl.setVisibility(View.GONE);

        // Reached only for the -99 splash, which is built only after isBabyBirthday found a
        // logged-in user with a birthday; the user is fetched again here.
        User user = UserViewModel.getLoginUser();

        mBirthdayIv.setImageResource(R.drawable.bg_splash_birthday);
        mBirthdayBtn.setText("查看生日精选");
        mBirthdayTipTv.setText("亲爱的" + user.getBabyName() + "宝宝");
        mBirthdayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(MyHandler.TO_WHICH_AFTER_SPLASH);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("splash_play_list_id", 17);
                intent.putExtra("bundle_splash", bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    private boolean isBabyBirthday() {
        boolean isBirthday = false;

        User user = UserViewModel.getLoginUser();
        if (user != null && !TextUtils.isEmpty(user.getBabyBirthday())) {
            String birthday = user.getBabyBirthday();

            // Compares month and day only. The birthday text after the first 年 must equal the
            // string DateUtils.formatData returns for MM月dd日; for example 2015年03月08日 gives
            // 03月08日. Text without 年 is compared whole, because indexOf returns -1 and the
            // substring starts at 0.
            String today = DateUtils.formatData("MM月dd日");
            String temp = birthday.substring(birthday.indexOf("年") + 1, birthday.length());
            isBirthday = today.equals(temp);
        }

        return isBirthday;
    }

    private void showSelectSplash(List<Splash> splashes) {
        // The whole try block sits under this check, so once a splash is chosen, later calls send
        // no message.
        if (mSplash == null)
            try {
                if (isBabyBirthday()) {
                    mSplash = new Splash();
                    mSplash.setSplashScreenId(-99);
                } else
                    for (final Splash splash : splashes) {
                        String filePath = GlobalVar.PATH_SPLASH + File.separator + MD5.md5(String.valueOf(splash.getSplashScreenId()));
                        File imgFile = new File(filePath);
                        // Begin and end times must match yyyy-MM-dd HH:mm:ss; a parse failure
                        // jumps to the catch and leaves the rest of the list unchecked.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        Date beginDate = formatter.parse(splash.getBeginTime());
                        Date endDate = formatter.parse(splash.getEndTime());
                        Date currentDate = new Date();
                        if (currentDate.after(beginDate) && currentDate.before(endDate)
                                && imgFile.exists() && mSplash == null) {
                            mSplash = splash;
                        }
                        // 图片未下载时在后台下载
                        if (!imgFile.exists()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each missing image gets its own thread, so several can
                                    // download at once; a splash whose file was missing at the
                                    // check is not selected in this run.
                                    splash.downImage(((QmttApplication) getApplication()).getRadioResolution());
                                }
                            }).start();
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block also runs after a parse failure, so the screen still moves on:
                // straight to navigation when nothing was chosen, or to display first when
                // something was.
                if (mSplash == null) {
                    mHandler.sendEmptyMessage(MyHandler.TO_WHICH_AFTER_SPLASH);
                } else {
                    mHandler.sendEmptyMessage(MyHandler.SHOW_SPLASH);
                }
            }
    }

    private void addMarketIcon() {
        // Channels 3, 5 and 6 get a market badge; any other channel keeps whatever the layout
        // gives the view.
        switch (GlobalVar.APP_CHANNEL_ID) {
            case 3:
                mMarketIv.setImageResource(R.drawable.splash_baidu_market);
                break;
            case 5:
                mMarketIv.setImageResource(R.drawable.splash_360_market);
                break;
            case 6:
                mMarketIv.setImageResource(R.drawable.splash_mi_market);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            // Clears every queued message and callback, so no delayed navigation runs after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 防止handler的内存泄漏
     */
    private static class MyHandler extends Handler {
        /**
         * Total time the splash stays up, in milliseconds, counted from the handler's creation
         * rather than from the first message.
         */
        private final int SPLASH_SHOW_DURATION = 3000;

        // 展示闪屏图的消息
        private static final int SHOW_SPLASH = 2;
        // 启动下一个Activity的消息
        private static final int TO_MAIN = 0;
        private static final int TO_STARTUP = 1;
        /**
         * Leads to toWhichAfterSplash, which chooses between TO_STARTUP and TO_MAIN.
         */
        private static final int TO_WHICH_AFTER_SPLASH = 3;

        private WeakReference<SplashActivity> weakReference;
        // 启动页开始停留的时间
        private long mStartTime;

        MyHandler(SplashActivity activity) {
            weakReference = new WeakReference<>(activity);
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = weakReference.get();
            // Messages are dropped once the activity is collected or finishing, which prevents a
            // second navigation after a button has already opened MainActivity.
            if (activity != null && !activity.isFinishing()) {
                // Remaining time is 3000 minus the elapsed time, clamped at zero: 1200 ms elapsed
                // gives 1800, and 3500 ms elapsed gives 0.
                long delayTime = System.currentTimeMillis() - mStartTime;
                delayTime = SPLASH_SHOW_DURATION - delayTime;
                if (delayTime <= 0) {
                    delayTime = 0;
                }

                switch (msg.what) {
                    case SHOW_SPLASH:
                        activity.showSelectSplash(delayTime);
                        break;
                    case TO_MAIN:
                        activity.toMainActivity();
                        break;
                    case TO_STARTUP:
                        activity.toStartUpActivity();
                        break;
                    case TO_WHICH_AFTER_SPLASH:
                        // Only a fifth of the remaining time is passed on as the final wait before
                        // navigating.
                        activity.toWhichAfterSplash(delayTime / 5);
                        break;
                }
            }
        }
    }
}
