/*
 * Hosts the app's five bottom-tab pages in a pager, with a separate container above them for an
 * overlay fragment. Tab buttons, EventBus events and the startup intent all pick the page, and
 * each switch goes through setCurrentItem and then refreshBottom so that the highlighted button
 * matches the page. A MainHomeViewModel supplies the overlay fragment, which this activity
 * receives in onChanged, and a flag that shows or hides the bottom bar. At creation it reads
 * stored recording state and offers to resume an interrupted recording. On each resume it handles
 * any ACTION_VIEW intent, and onNewIntent swaps in the newest intent so that check sees it.
 */
package com.fendevel.qmtt.core.activity.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.event.LogEvent;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.fragment.home.MainFindFragment;
import com.fendevel.qmtt.core.fragment.home.MainMineFragment;
import com.fendevel.qmtt.core.fragment.home.MainRecordFragment;
import com.fendevel.qmtt.core.fragment.home.MainTabFragment;
import com.fendevel.qmtt.core.fragment.web.MyWebFragment;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.task.TaskToday;
import com.fendevel.qmtt.manager.controller.MainCtrl;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.ThirdLibUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.BottomTabView;
import com.fendevel.qmtt.widget.custom.UnScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * app的主界面，是所有tab页面的载体
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements Observer<Fragment> {

    /**
     * Pager whose pages are the mFragments entries; the tab handlers move it by index with
     * setCurrentItem.
     */
    @ViewInject(R.id.main_content_tab_vp)
    private UnScrollViewPager mContentVp;
    @ViewInject(R.id.main_bottom_home)
    private BottomTabView mHomeBtv;
    @ViewInject(R.id.main_bottom_mall)
    private BottomTabView mMallBtv;
    @ViewInject(R.id.main_bottom_find)
    private BottomTabView mFindBtv;
    @ViewInject(R.id.main_bottom_mine)
    private BottomTabView mMineTv;
    @ViewInject(R.id.main_bottom_record_iv)
    private ImageView mMicBtv;

    /**
     * Holds the overlay fragment that onChanged places over the tab pages; it is made visible
     * whenever a fragment is added.
     */
    @ViewInject(R.id.main_content_overflow_fl)
    private FrameLayout mOverflowFl;

    @ViewInject(R.id.main_bottom_layout)
    private LinearLayout mBottomLl;

    /**
     * Tab fragments indexed by pager position: 0 home, 1 web, 2 record, 3 find, 4 mine. The
     * adapter, onBackPressed and the click handlers all rely on these same indices.
     */
    private Fragment[] mFragments = new Fragment[5];

    /**
     * Time in ms of the back press that last showed the exit toast; starting at 0, the first press
     * always shows it because the current time minus 0 exceeds 2000.
     */
    private long firstTime = 0;

    private UserViewModel mUserViewModel;
    private MainHomeViewModel mTabViewModel;
    /**
     * Book, task and the two fields below are restored from SharedPreferences in onCreate and only
     * read when the user accepts the resume-recording dialog.
     */
    private Book mBook;
    private TaskToday mTaskToday;
    /**
     * -1 means no stored activity id, and showDialog then leaves it out of the bundle.
     */
    private int mActivityId = -1;
    private boolean mIsFromWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before any @ViewInject field such as mContentVp is touched below.
        x.view().inject(MainActivity.this);
        // Pairs with the unregister in onDestroy; the @Subscribe methods receive events only
        // between the two.
        EventBus.getDefault().register(MainActivity.this);
        ThirdLibUtils.Umeng.initMainActivity(MainActivity.this);
        //发送app启动广播
        sendBroadcast(new Intent("broadcast_app_launch"));
        // Passes the launch intent to MainCtrl once at creation; intents that arrive later through
        // onNewIntent only reach getDataFromBrowser.
        doSplashIntent();

        //初始化底部tab页面
        mFragments[0] = new MainTabFragment();
        mFragments[1] = new MyWebFragment();
        mFragments[2] = new MainRecordFragment();
        mFragments[3] = new MainFindFragment();
        mFragments[4] = new MainMineFragment();

        //初始化主页
        MyVpAdapter adapter = new MyVpAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(adapter);
        // With five pages, a limit of 5 keeps every other page within range, so no tab fragment is
        // destroyed when switching.
        mContentVp.setOffscreenPageLimit(5);

        //创建ViewModel，观察者模式
        mTabViewModel = ViewModelProviders.of(this).get(MainHomeViewModel.class);
        // The activity itself is the observer; each new value reaches onChanged, which adds or
        // removes the overlay fragment.
        mTabViewModel.getOverflowFragment().observe(this, MainActivity.this);
        mTabViewModel.getShowBottom().observe(MainActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only an explicit false hides the bar and mic button; null or true shows them.
                if (aBoolean != null && !aBoolean){
                    mBottomLl.setVisibility(View.GONE);
                    mMicBtv.setVisibility(View.GONE);
                }else {
                    mBottomLl.setVisibility(View.VISIBLE);
                    mMicBtv.setVisibility(View.VISIBLE);
                }
            }
        });

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        addObserve();

        //显示初始页，即底部的第一个tab
        onHomeClick(null);

        //检测是否要恢复录制
        Gson gson = new Gson();
        // A stored value of 1 marks an interrupted recording; any other value skips the resume
        // dialog.
        int isRecording = SharedPreferencesCtrl.getIsRecording(MainActivity.this);
        String str_book = SharedPreferencesCtrl.getRecordBook(MainActivity.this);
        String str_task_today = SharedPreferencesCtrl.getRecordTaskToday(MainActivity.this);
        mActivityId = SharedPreferencesCtrl.getActivityId(MainActivity.this);
        mIsFromWeb = SharedPreferencesCtrl.getIsFromWeb(MainActivity.this);
        // An empty stored string leaves mBook null, so the dialog's bundle omits it; the same
        // holds for the task below.
        if (!TextUtils.isEmpty(str_book))
            mBook = gson.fromJson(str_book, Book.class);
        if (!TextUtils.isEmpty(str_task_today))
            mTaskToday = gson.fromJson(str_task_today, TaskToday.class);

        // The dialog comes after the fields are restored because its OK listener reads mBook,
        // mTaskToday, mActivityId and mIsFromWeb.
        if (isRecording == 1)
            showDialog();

    }

    /**
     * 添加观察者，这里的观察者使用了lambda表达式
     */
    private void addObserve() {
        mUserViewModel.getUser().observe(MainActivity.this, userResultData -> {
            //监听登录事件
        });
    }

    @Event(R.id.main_bottom_home)
    private void onHomeClick(View v) {
        // A tap on home while page 0 is already showing posts a MainTabEvent instead of moving the
        // pager; refreshBottom runs in both branches.
        if (mContentVp.getCurrentItem() == 0) {
            //已经是首页了，点击首页要跳到第一页
            EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME_RECOMMEND));
        } else {
            // Passing false switches without smooth scrolling, so the pages in between are not
            // animated through.
            mContentVp.setCurrentItem(0, false);
        }
        refreshBottom(0);
    }

    @Event(R.id.main_bottom_mall)
    private void onMallClick(View v) {
        //底部埋点，商城
        PointConstant.bPoint("main_mall", "");
        mContentVp.setCurrentItem(1, false);
        refreshBottom(1);
    }

    @Event(R.id.main_bottom_record_iv)
    private void onRecordClick(View v) {
        //底部埋点，录制
        PointConstant.bPoint("main_record", "");
        mContentVp.setCurrentItem(2, false);
        refreshBottom(2);
    }

    @Event(R.id.main_bottom_find)
    private void onFindClick(View v) {
        mContentVp.setCurrentItem(3, false);
        refreshBottom(3);
    }

    @Event(R.id.main_bottom_mine)
    private void onMineClick(View v) {
        // With no logged-in user, the pager and the selection stay unchanged and the login screen
        // opens; a posted EVENT_MINE takes the same route.
        if(UserViewModel.getLoginUser() == null){
            //未登录，跳转到登录
            startActivity(new Intent(MainActivity.this, AccountLoginActivity.class));
        }else {
            mContentVp.setCurrentItem(4, false);
            refreshBottom(4);
        }
    }

    /**
     * For i from 0 to 4 exactly one button ends up selected; any other value clears all five.
     */
    private synchronized void refreshBottom(int i) {
        mHomeBtv.setSelected(i == 0);
        mMallBtv.setSelected(i == 1);
        mMicBtv.setSelected(i == 2);
        mFindBtv.setSelected(i == 3);
        mMineTv.setSelected(i == 4);

    }


    /**
     * 沉浸状态栏
     */
    private void showMdStyle() {
        // The status bar colour API exists only from Lollipop on, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.pink));

            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            // The first child of the content frame is the inflated layout root; turning off
            // fitsSystemWindows lets it draw under the translucent status bar.
            View mChildView = mContentView.getChildAt(0);
            if (null != mChildView) {
                mChildView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 20 is TRIM_MEMORY_UI_HIDDEN, so this branch runs once the UI is hidden or memory
        // pressure is higher.
        if (level >= 20) {
            clearAllCache();
        }

        super.onTrimMemory(level);
    }

    private void clearAllCache() {

    }

    /**
     * 登录与退出登录事件的接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LogEvent event) {
        // Login refreshes the user model; logout also returns to the home tab, because the mine
        // tab requires a logged-in user.
        switch (event.getEventType()) {
            case LogEvent.EVENT_LOGIN:
                mUserViewModel.login();
                break;
            case LogEvent.EVENT_LOGOUT:
                mUserViewModel.logOut();
                onHomeClick(null);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabEvent(MainTabEvent event) {
        // Other components switch tabs by posting an event; each case reuses the click handler
        // with a null view, so tracking points and the login check behave as for a real tap.
        switch (event.getEventType()) {
            case MainTabEvent.EVENT_HOME:
                onHomeClick(null);
                break;
            case MainTabEvent.EVENT_MALL:
                onMallClick(null);
                break;
            case MainTabEvent.EVENT_RECORD:
                onRecordClick(null);
                break;
            case MainTabEvent.EVENT_FIND:
                onFindClick(null);
                break;
            case MainTabEvent.EVENT_MINE:
                onMineClick(null);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        //有浮动的fragment时将其移除，否则连续按两次返回键退出界面
        Fragment overflowFragment = getSupportFragmentManager().findFragmentById(R.id.main_content_overflow_fl);
        MyWebFragment web_fragment = (MyWebFragment) mFragments[1];
        // Web history is consumed first, but only while the web tab is current and visible. After
        // that an open overlay is dismissed, and only then does the two-press exit apply.
        if (null != web_fragment && mContentVp.getCurrentItem() == 1 && web_fragment.isVisible() && web_fragment.canGoBack()) {
            //当前页面为web，并且可以后退，执行web界面的后退操作
            web_fragment.goBack();
        } else if (overflowFragment != null) {
            // Setting null in the view model triggers onChanged(null), which removes the overlay
            // fragment.
            mTabViewModel.setFragment(null);
        } else {
            long secondTime = System.currentTimeMillis();
            // For example, a press at 10000 ms with firstTime 0 shows the toast and stores 10000.
            // A press at 11500 is within 2000 ms and exits, while one at 12500 would show the
            // toast again.
            if (secondTime - firstTime > 2000) {
                ToastUtils.showToast(getResources().getString(R.string.str_press_back_twice));
                firstTime = secondTime;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onChanged(@Nullable Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.umeng_socialize_slide_out_from_bottom);

        Fragment overflowFragment = fragmentManager.findFragmentById(R.id.main_content_overflow_fl);
        // A null value removes whatever is in the overlay container, but the container itself
        // stays visible.
        if (fragment == null) {
            if (overflowFragment != null) {
                transaction.remove(overflowFragment);
            }
        } else {
            mOverflowFl.setVisibility(View.VISIBLE);
            transaction.replace(R.id.main_content_overflow_fl, fragment);
        }
        // Unlike commit, this does not throw when it runs after onSaveInstanceState; the change
        // may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pages come from the prebuilt mFragments array rather than being created in getItem.
     */
    private class MyVpAdapter extends FragmentStatePagerAdapter {

        MyVpAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // current ones.
            return POSITION_NONE;
        }
    }


    @Override
    protected void onResume() {
        // Runs on every resume; an ACTION_VIEW intent is handled once, as doBrowserAction clears its
        // action, until a new intent replaces it.
        super.onResume();
        //读取启动app时从其他app或浏览器传过来的intent
        getDataFromBrowser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(MainActivity.this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getDataFromBrowser in the following onResume read the
        // new intent rather than the launch one.
        setIntent(intent);
    }


    /**
     * 获取浏览器传递过来的数据
     */
    private void getDataFromBrowser() {
        //浏览器的action都是ACTION_VIEW
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // Intents with any other action are ignored here.
            MainCtrl controller = new MainCtrl();
            controller.doBrowserAction(MainActivity.this, getIntent());
        }
    }

    /**
     * 处理启动时的intent
     */
    private void doSplashIntent() {
        MainCtrl controller = new MainCtrl();
        controller.doSplashAction(MainActivity.this, getIntent());
    }

    /**
     * 检测是否要恢复录制
     */
    private void showDialog() {
        // The dialog is made non-cancelable below, so it closes only through one of its two
        // buttons.
        ConfirmDialog dialog = new ConfirmDialog(MainActivity.this, "温馨提示", "检测到上次录制时意外退出，是否继续录制？", "继续录音", "放弃");
        dialog.setOnCancelListener(new ConfirmDialog.OnCancelListener() {
            @Override
            public void onClick() {
                // Declining resets the flag to 0, so the next launch does not ask again; accepting
                // leaves the flag as it is.
                SharedPreferencesCtrl.saveIsRecording(MainActivity.this, 0);
                dialog.dismiss();
            }
        });
        dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                if (mBook != null)
                    bundle.putParcelable("intent_book", mBook);
                if (mTaskToday != null)
                    bundle.putParcelable("intent_task_today", mTaskToday);
                if (-1 != mActivityId)
                    bundle.putInt("intent_activity_id", mActivityId);
                if (mIsFromWeb)
                    bundle.putBoolean("from_web", true);
                Intent intent = new Intent(MainActivity.this, RecordFreeActivity.class);
                // RecordFreeActivity receives the restored values nested in a bundle under the
                // "data" extra.
                intent.putExtra("data", bundle);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }


}
