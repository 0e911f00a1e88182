/*
 * Runs the app's startup screen: it sets up analytics, starts the lock-screen service, stores a
 * screen-width bucket, restores a cached user and checks for the baby's birthday, then asks for
 * splash-screen data. The cached JSON handed to the callback's onStart drives showSplash, which
 * picks a holiday splash whose time window is open and whose image is already on disk, and
 * downloads any missing images. doNext then drives the handler: message 2 shows the birthday or
 * holiday view, and message 3 chooses the guide page or the home page. Navigation is delayed so
 * the screen stays up about SPLASH_SHOW_DURATION after mStartTime, and clicks on the special views
 * cancel the pending message 3 and leave at once.
 */
package com.fendevel.qmtt.main.activity.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTSplash;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.http.QTStringCallback;
import com.fendevel.qmtt.lockscreen.QTLockScreenService;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.utils.EncryptUtil;
import com.fendevel.qmtt.utils.ThirdLibUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 启动页面
 *
 */
public class QTSplashActivity extends QTBaseActivity {

    /**
     * Minimum time on screen in milliseconds; the handler subtracts the time elapsed since
     * mStartTime from it and clamps the result at 0.
     */
    private final int SPLASH_SHOW_DURATION = 3000; // 启动页面最小展示时间

    private LinearLayout mDefaultLl; // 默认展示内容

    private RelativeLayout mBirthdayRl; // 宝宝生日页面
    private TextView mBirthdayBtn; // 查看精选按钮
    private TextView mBirthdayTipTv; // 宝宝昵称
    private ImageView mBirthdayIv; // 背景图片

    private ImageView mMarketIv; // 渠道图标

    private RelativeLayout mConfRl; // 节假日
    private SimpleDraweeView mConfIv; // 节假日图片
    private TextView mConfPassTv; // 跳过节假日内容

    /**
     * Set in onCreate right before the splash request starts, so it is the baseline for every
     * remaining-time calculation in the handler.
     */
    private long mStartTime; // 启动时间
    /**
     * Computed once in onCreate; it makes showSplash skip the cached data and makes message 2 show
     * the birthday view instead of the holiday view.
     */
    private boolean mIsBirthday; // 是否是宝宝生日

    /**
     * The first cached splash whose window contains the current time and whose image file exists;
     * when it stays null, doNext skips message 2 and posts message 3 at once.
     */
    private QTSplash mHolidaySplash;//节日展示图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdLibUtils.Umeng.initOnSplashActivity(this);
        ThirdLibUtils.BaiDu.initOnSplashActivity(this);
        setContentView(R.layout.activity_splash);
        findView();

        // A failure to start the service is only printed, and startup carries on.
        try {
            startService(new Intent(this, QTLockScreenService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        QTApplication app = (QTApplication) getApplication();
        // The chosen bucket (480/720/1080/1536) is later passed to QTSplash.downImage when splash
        // images are fetched.
        app.setRadioResolution(checkScreenResolution());

        initUser();//初始化用户

        mIsBirthday = isBabyBirthday(); // 检查是否是宝宝生日
        mStartTime = System.currentTimeMillis();

        addMarketIcon();
        getSplashScreens();//获取启动页数据
    }

    /**
     * 找到控件
     */
    private void findView() {
        mDefaultLl = (LinearLayout) findViewById(R.id.splash_default_Ll);
        mBirthdayRl = (RelativeLayout) findViewById(R.id.splash_birthday_rl);
        mBirthdayBtn = (TextView) findViewById(R.id.splash_birthday_btn);
        mBirthdayTipTv = (TextView) findViewById(R.id.splash_birthday_tip);
        mBirthdayIv = (ImageView) findViewById(R.id.splash_birthday_iv);
        mMarketIv = (ImageView) findViewById(R.id.splash_market);
        mConfRl = (RelativeLayout) findViewById(R.id.splash_conf_rl);
        mConfIv = (SimpleDraweeView) findViewById(R.id.splash_conf_iv);
        mConfPassTv = (TextView) findViewById(R.id.splash_conf_pass_tv);
    }

    /**
     * 初始化用户， 读取缓存
     */
    private void initUser() {
        // The user is restored only when the cached login flag is true and the database holds a
        // row for the cached id; otherwise the application user is left unset.
        boolean loginState = QTSpCtrl.getCachedUserLoginState(this);
        if (loginState) {
            long userId = QTSpCtrl.getCachedUserId(this);
            QTUser user = QTDbManager.getInstance().getUserByUserId(userId);
            if (user != null) {
                QTApplication app = (QTApplication) getApplication();
                app.setUser(user);
            }
        }
    }

    /**
     * 处理逻辑
     */
    private void doNext() {
        // The default layout is always shown first; with a birthday or holiday splash, message 2
        // swaps in the special view after 1 s, and otherwise message 3 is sent straight away.
        showDefault();
        if (mIsBirthday) {
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            if (mHolidaySplash != null) {
                handler.sendEmptyMessageDelayed(2,1000);
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 通过handler来监控等待时间
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long currentTime = System.currentTimeMillis();
            // Example: 1200 ms after start the remaining time is 3000 - 1200 = 1800; 3500 ms after
            // start it is -500, which is clamped to 0.
            long remainTime = SPLASH_SHOW_DURATION - (currentTime - mStartTime);
            if (remainTime <= 0)
                remainTime = 0;
            switch (msg.what) {
                case 0:// 去首页
                    Intent intent = new Intent(QTSplashActivity.this, QTMainActivity.class);
                    // Extras from the intent that launched the splash are copied on to the home
                    // page.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    QTSplashActivity.this.finish();
                    break;
                case 1: // 导航页
                    Intent intent2 = new Intent(QTSplashActivity.this, QTStartupActivity.class);
                    startActivity(intent2);
                    QTSplashActivity.this.finish();
                    break;
                case 2: // 动态显示
                    // The two show methods below then set the final visibility; showHolidayView
                    // hides this layout again.
                    mBirthdayRl.setVisibility(View.VISIBLE);
                    if (mIsBirthday) {
                        showBirthday();
                    } else {
                        showHolidayView();
                    }
                    // Example: message 2 arrives about 1000 ms after start, so message 3 waits
                    // about 2000 ms; by then the remaining time is about 0 and the final
                    // navigation follows almost at once.
                    handler.sendEmptyMessageDelayed(3, remainTime);
                    break;
                case 3: // 判断去哪里
                    // The first-login tag picks the guide page (message 1) over the home page
                    // (message 0), again delayed by the remaining time; without a special view,
                    // this is where the whole minimum wait is spent.
                    boolean isFirstLogin = HelpTools.getStartupFirstLoginTag(QTSplashActivity.this); // 首次登录
                    if (isFirstLogin) {
                        handler.sendEmptyMessageDelayed(1, remainTime);
                    } else {
                        handler.sendEmptyMessageDelayed(0, remainTime);
                    }
                    break;
            }// end of switch
        }
    };

    /**
     * 显示节假日页面
     */
    private void showHolidayView() {
        mDefaultLl.setVisibility(View.GONE);
        mBirthdayRl.setVisibility(View.GONE);
        mConfRl.setVisibility(View.VISIBLE);
        mConfRl.setFocusable(true);
        mConfRl.setFocusableInTouchMode(true);
        mConfRl.requestFocus();
        //直接展示fresco加载到本地的资源
        String filePath = "file:///" + QTApplication.PATH_SPLASH + File.separator + EncryptUtil.getMD5(""+mHolidaySplash.getSplashScreenId());
        mConfIv.setImageURI(Uri.parse(filePath));
        mConfIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTPointConstant.bPoint("splash", mHolidaySplash.getTitle());
                // Removing the pending message 3 stops the timed navigation from starting a second
                // activity after this click.
                handler.removeMessages(3);
                Intent intent = new Intent(QTSplashActivity.this,QTMainActivity.class);
                //接下来进行跳转
                Bundle bundle = new Bundle();
                // Type codes select the extra: 1 album, 2 rank list, 3 URL, 4 recording-upload
                // flag, 6 book; any other type sends an empty bundle under "bundle_splash".
                if (mHolidaySplash.getType() == 1) {//专辑
                    bundle.putParcelable("intent_album",mHolidaySplash.convertToAlbum());
                } else if (mHolidaySplash.getType() == 2) {//排行榜
                    QTMusicRank storeList = mHolidaySplash.convertToStoreList();
                    bundle.putParcelable("intent_music_rank",storeList);
                } else if (mHolidaySplash.getType() == 3) {//活动
                    bundle.putString("intent_url",mHolidaySplash.getUrl());
                } else if (mHolidaySplash.getType() == 4) {//上传录音
                    bundle.putBoolean("intent_ugc",true);
                } else if (mHolidaySplash.getType() == 6) {//书籍
                    bundle.putParcelable("intent_book",mHolidaySplash.convertToBook());
                }
                intent.putExtra("bundle_splash",bundle);
                startActivity(intent);
                QTSplashActivity.this.finish();
            }
        });
        mConfPassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping opens the home page with no splash extras.
                handler.removeMessages(3);
                Intent intent = new Intent(QTSplashActivity.this,QTMainActivity.class);
                startActivity(intent);
                QTSplashActivity.this.finish();
            }
        });
    }

    /**
     * 显示宝宝生日页面
     */
    private void showBirthday() {
        mDefaultLl.setVisibility(View.GONE);
        mBirthdayRl.setVisibility(View.VISIBLE);
        mConfRl.setVisibility(View.GONE);
        QTUser user = ((QTApplication) getApplication()).getUser_2();
        mBirthdayIv.setImageResource(R.drawable.bg_splash_birthday);
        mBirthdayBtn.setText("查看生日精选");
        // This is reached only when mIsBirthday is true, which isBabyBirthday returns only for a
        // non-null user from getUser_2.
        mBirthdayTipTv.setText("亲爱的" + user.getBabyName() + "宝宝");
        mBirthdayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(3);
                Intent intent = new Intent(QTSplashActivity.this, QTMainActivity.class);
                Bundle bundle = new Bundle();
                //生日排行榜的缓存，用来获取本地缓存的歌曲数据
                bundle.putInt("splash_play_list_id", 17);
                intent.putExtra("bundle_splash", bundle);
                startActivity(intent);
                QTSplashActivity.this.finish();
            }
        });
    }

    /**
     * 显示默认内容
     */
    private void showDefault() {
        // Resets the screen to the plain layout, hiding both special views.
        mDefaultLl.setVisibility(View.VISIBLE);
        mBirthdayRl.setVisibility(View.GONE);
        mConfRl.setVisibility(View.GONE);
    }

    /**
     * 获取分辨率大小
     */
    private int checkScreenResolution() {
        // Picks the bucket nearest to wh[0]; ties go to the smaller bucket because the equality
        // checks run in ascending order. Example: width 900 gives distances 420, 180, 180 and 636,
        // so 720 wins the tie; width 1440 gives 960, 720, 360 and 96, so the result is 1536.
        int[] wh = HelpTools.getPhoneWidthAndHeight(this);
        int radio;// 480 720 1080 1536
        int radio_720 = 720;
        int radio_480 = 480;
        int radio_1080 = 1080;
        int radio_1536 = 1536;
        int ud_480 = Math.abs(wh[0] - radio_480);
        int ud_720 = Math.abs(wh[0] - radio_720);
        int ud_1080 = Math.abs(wh[0] - radio_1080);
        int ud_1536 = Math.abs(wh[0] - radio_1536);
        int min = ud_480;
        if (min > ud_720)
            min = ud_720;
        if (min > ud_1080)
            min = ud_1080;
        if (min > ud_1536)
            min = ud_1536;
        if (min == ud_480) {
            radio = radio_480;
        } else if (min == ud_720) {
            radio = radio_720;
        } else if (min == ud_1080) {
            radio = radio_1080;
        } else {
            radio = radio_1536;
        }
        return radio;
    }

    /**
     * 判断宝宝是否是生日啦
     */
    private boolean isBabyBirthday() {
        QTUser user = ((QTApplication) getApplication()).getUser_2();
        if (user != null) {
            String birthday = user.getBabyBirthday();
            if (!HelpTools.isStrEmpty(birthday)) {
                // Today as "MM月dd日" is compared with the part of the birthday after "年", e.g.
                // "2015年03月08日" gives "03月08日"; without "年", indexOf returns -1 and the whole
                // string is compared, and the stored day and month must be zero-padded to match.
                String today = HelpTools.formatData("MM月dd日");
                String bir = birthday.substring(birthday.indexOf("年") + 1, birthday.length());
                if (today.equals(bir))
                    return true;
            }
        }
        return false;
    }

    /**
     * 展示启动页面
     */
    private void showSplash(String cache) {
        // The birthday takes precedence, so cached splash data is not parsed and no images are
        // downloaded on that launch.
        if (mIsBirthday) {
            doNext();
        } else {
            if (HelpTools.isStrEmpty(cache)) {
                doNext();
            } else {
                Gson gson = new Gson();
                QTResultData<List<QTSplash>> data = gson.fromJson(cache,
                        new TypeToken<QTResultData<List<QTSplash>>>() {
                        }.getType());
                // State 1 marks a successful response; any other state falls through to the plain
                // doNext.
                if (data.getState() == 1) {
                    //如果相应成功
                    List<QTSplash> result = data.getData();
                    try {
                        // Every entry is visited: the first one that is in its window and has an
                        // image file wins, and any entry without a file starts a download at the
                        // stored resolution, even outside its window. An exception (bad date, null
                        // list) stops the loop for the rest of the entries.
                        for (QTSplash spb : result) {
                            String imageName = "" + spb.getSplashScreenId();
                            String img = EncryptUtil.getMD5(imageName);
                            File file = new File(QTApplication.PATH_SPLASH + File.separator + img);
                            // Both times use the "yyyy-MM-dd HH:mm:ss" pattern, and the window
                            // excludes both ends because after and before are strict.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            Date getSDate = sdf.parse(spb.getBeginTime());
                            Date getEDate = sdf.parse(spb.getEndTime());
                            Date now = new Date();
                            if (now.after(getSDate) && now.before(getEDate)) {
                                if (file.exists()) {
                                    //时间在活动时间内，并且有展示图，然后就进行展示图展示
                                    if (mHolidaySplash == null ) {
                                        mHolidaySplash = spb;
                                    }
                                }
                            }
                            if (!file.exists()) {
                                spb.downImage(((QTApplication)getApplication()).getRadioResolution());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block makes doNext run exactly once whether or not parsing
                        // failed, so the screen always moves on.
                        doNext();
                    }
                } else {
                    doNext();
                }
            }
        }
    }

    /**
     * 添加渠道图标
     */
    private void addMarketIcon() {
        // The icon ends up hidden in every branch; the switch only sets which market image it
        // holds.
        mMarketIv.setVisibility(View.GONE);
        switch (QTApplication.CHANNEL_ID) {
            case 1: // 腾讯应用汇
                mMarketIv.setImageResource(R.drawable.splash_tx_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 3: // 百度
                mMarketIv.setImageResource(R.drawable.splash_baidu_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 5: // 360手机助手
                mMarketIv.setImageResource(R.drawable.splash_360_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 6: // 小米应用商店
                mMarketIv.setImageResource(R.drawable.splash_mi_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 9: // 华为应用商店
                mMarketIv.setImageResource(R.drawable.splash_huawei_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 13: // 联想乐商店
                mMarketIv.setImageResource(R.drawable.splash_lenovo_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 14: // PP助手
                mMarketIv.setImageResource(R.drawable.splash_pp_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 21: // 金立应用商店
                mMarketIv.setImageResource(R.drawable.splash_jinli_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 37: // 搜狗手机助手
                mMarketIv.setImageResource(R.drawable.splash_sougou_market);
                mMarketIv.setVisibility(View.GONE);
                break;
            case 40: // 三星应用商店
                mMarketIv.setImageResource(R.drawable.splash_samsung_market);
                mMarketIv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取启动大图数据
     */
    private void getSplashScreens() {
        // Cached JSON under "cache_json_splash" is handed to onStart and drives this launch;
        // onResponse only caches a fresh successful response, so new splash data takes effect on a
        // later launch.
        QTHttpUtils.getSplashScreens(new QTStringCallback("cache_json_splash", -1L) {
            @Override
            public void onStart(String cache) {
                showSplash(cache);
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTSplash>> data = GSonHelper.json2Splash(response);
                if (data != null && data.getState() == 1) {
                    saveCache(response);
                }
            }
        });
    }

}
