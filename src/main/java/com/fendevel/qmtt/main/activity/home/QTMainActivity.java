/*
 * Hosts the four main tab screens as fragments that stay attached in their own containers,
 * switching between them by hiding three and showing one while marking the matching bottom tab
 * selected. Tab clicks are bound through xUtils @Event and go to QTMainPresenter, which is given
 * this activity as its QTMainView, and the show methods here implement that view. On resume the
 * activity handles a browser VIEW intent and a one-shot static tab request from QTConstant, and
 * the tab request reuses the click path through performClick. The baby tab needs a logged-in user
 * and otherwise routes through the login screen, returning to that tab when login reports success.
 */
package com.fendevel.qmtt.main.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.controller.QTMainCtrl;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.entity.conf.QTVersion;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.book.QTBookRecordZoneActivity;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.dialog.QTAppNewDialog;
import com.fendevel.qmtt.main.fragment.home.QTMainHomeFragment;
import com.fendevel.qmtt.main.fragment.home.QTMainRadiosFragment;
import com.fendevel.qmtt.main.fragment.home.QTMainStoryFragment;
import com.fendevel.qmtt.main.fragment.home.QTMainUgcFragment;
import com.fendevel.qmtt.main.presenter.QTMainPresenter;
import com.fendevel.qmtt.main.view.QTMainView;
import com.fendevel.qmtt.utils.ThirdLibUtils;
import com.fendevel.qmtt.widget.custom.QTBottomTabView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class QTMainActivity extends QTBaseActivity implements QTMainView {

    @ViewInject(R.id.main_bottom_baby)
    private QTBottomTabView mBabyTab;

    @ViewInject(R.id.main_bottom_mall)
    private QTBottomTabView mMallTab;

    @ViewInject(R.id.main_bottom_store)
    private QTBottomTabView mStoryTab;

    @ViewInject(R.id.main_bottom_ugc)
    private QTBottomTabView mUgcTab;

    private QTMainPresenter mPresenter;
    private QTMainStoryFragment mMainStoryFragment;
    private QTMainHomeFragment mMainHomeFragment;
    private QTMainRadiosFragment mMainRadiosFragment;
    private QTMainUgcFragment mMainUgcFragment;
    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 makes the first
     * press always show it.
     */
    private long firstTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the presenter and init, which use the tab views.
        x.view().inject(this);
        mPresenter = new QTMainPresenter(this);
        init();
        ThirdLibUtils.Umeng.initMainActivity(this);
        sendBroadcast(new Intent("broadcast_app_launch"));  //发送应用启动广播
        doSplashIntent(); //处理开屏跳转
        // The result arrives in onGetAppVersionSuccess or onGetAppVersionFail.
        mPresenter.checkUpdate(this);
    }


    private void init() {
        // The fragments must exist before showStory, since every show method hides and shows all
        // four.
        replaceFragment();
        mPresenter.showStory();
    }


    private void replaceFragment() {
        mMainStoryFragment = new QTMainStoryFragment();
        mMainHomeFragment = new QTMainHomeFragment();
        mMainRadiosFragment = new QTMainRadiosFragment();
        mMainUgcFragment = new QTMainUgcFragment();
        // Each fragment gets its own container, so all four stay attached and later tab switches
        // only hide and show them, keeping each fragment's state. replace also drops any fragment
        // restored into these containers after recreation.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_story_fl, mMainStoryFragment);
        ft.replace(R.id.main_home_fl, mMainHomeFragment);
        ft.replace(R.id.main_mall_fl, mMainRadiosFragment);
        ft.replace(R.id.main_ugc_fl, mMainUgcFragment);
        // Allows the commit even after state has been saved, instead of throwing
        // IllegalStateException; the cost is that this change may not be restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 开屏跳转处理
     */
    private void doSplashIntent() {
        QTMainCtrl controller = new QTMainCtrl();
        controller.doSplashAction(this, getIntent());
    }

    /**
     * 从浏览器跳转数据
     */
    private void getDataFromBrowser() {
        // getIntent returns the intent stored by onNewIntent, so this check runs against the
        // latest intent on each resume.
        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            QTMainCtrl controller = new QTMainCtrl();
            controller.doBrowserAction(this, getIntent());
        }
    }

    public QTMainUgcFragment getUgcFragment() {
        return mMainUgcFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataFromBrowser();
        // Codes 0, 1 and 2 map to the story, baby and mall tabs, and MAIN_ACTIVITY_UGC_VIEW maps
        // to the UGC tab. performClick runs the same @Event handler as a tap, including the login
        // check on the baby tab.
        if (QTConstant.MAIN_ACTIVITY_SHOW_VIEW != -1) {//判断程序跳转后应该展示哪个界面
            switch (QTConstant.MAIN_ACTIVITY_SHOW_VIEW) {
                case 0:
                    mStoryTab.performClick();
                    break;
                case 1:
                    mBabyTab.performClick();
                    break;
                case 2:
                    mMallTab.performClick();
                    break;
                case QTConstant.MAIN_ACTIVITY_UGC_VIEW:
                    mUgcTab.performClick();
                    break;
            }
            // Reset to -1 so the requested jump happens on only one resume.
            QTConstant.MAIN_ACTIVITY_SHOW_VIEW = -1;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the launching intent, and the browser check
        // in onResume would miss the new one.
        this.setIntent(intent);
    }

    @Event(R.id.main_bottom_ugc)
    private void onUgcClick(View v) {
        QTPointConstant.bPoint("show", "");
        mPresenter.showUgc();
    }

    @Event(R.id.main_bottom_baby)
    private void onBabyClick(View v) {
        QTUser user = HelpTools.getUser();
        // With no user, it opens login for a result; onActivityResult clicks this tab again on
        // RESULT_OK, and that time it reaches showHome.
        if(user == null){
        	Intent intent = new Intent(this, QTLoginActivity.class) ;
        	this.startActivityForResult(intent, 0) ;
        }else{
        	QTPointConstant.bPoint("my_space", "");
        	mPresenter.showHome();
        }
    }

    @Event(R.id.main_bottom_store)
    private void onStoreClick(View v) {
        QTPointConstant.bPoint("story_library", "");
        mPresenter.showStory();
    }

    @Event(R.id.main_bottom_mall)
    private void onRadioClick(View v) {
        QTPointConstant.bPoint("radio", "");
        mPresenter.showMall();
    }

    @Event(R.id.main_bottom_record)
    private void onRecordClick(View v) {
        QTPointConstant.bPoint("microphone", "");
        // Opens the recording zone only when checkIsLogin returns true; the string is the message
        // passed to that check.
        if(HelpTools.checkIsLogin(this, getResources().getString(R.string.login_for_record))){
            this.startActivity(new Intent(this, QTBookRecordZoneActivity.class));
        }
    }

    /**
     * Note the argument order: the mall tab takes the last flag, isRadio, and the UGC tab takes
     * the third.
     */
    private void setSelect(boolean isBaby, boolean isStore, boolean isUgc, boolean isRadio) {
        mBabyTab.setSelected(isBaby);
        mStoryTab.setSelected(isStore);
        mMallTab.setSelected(isRadio);
        mUgcTab.setSelected(isUgc);
    }

    /**
     * 设置宝宝标签的新消息标记
     *
     * @param hasNewMsg 是否有新消息
     */
    public void setNewMsgTag(boolean hasNewMsg) {
        mBabyTab.hasNewMsg(hasNewMsg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets a flag stored through QTSpCtrl to false whenever this activity is destroyed.
        QTSpCtrl.saveNetworkCanManageTag(this, false);
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. A press at 10000 shows the toast and stores 10000. A
        // press at 11500 is 1500 apart, so it exits, while one at 12500 is 2500 apart, so it shows
        // the toast again.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(QTMainActivity.this, R.string.str_press_back_twice, Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showHome() {
        // Each show method hides the other three fragments in one transaction, then marks only the
        // matching tab selected.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mMainStoryFragment);
        transaction.hide(mMainRadiosFragment);
        transaction.hide(mMainUgcFragment);
        transaction.show(mMainHomeFragment);
        transaction.commitAllowingStateLoss();
        setSelect(true, false, false, false);
    }

    @Override
    public void showStory() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mMainHomeFragment);
        transaction.hide(mMainRadiosFragment);
        transaction.hide(mMainUgcFragment);
        transaction.show(mMainStoryFragment);
        transaction.commitAllowingStateLoss();
        setSelect(false, true, false, false);
    }

    @Override
    public void showUgc() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mMainStoryFragment);
        transaction.hide(mMainHomeFragment);
        transaction.hide(mMainRadiosFragment);
        transaction.show(mMainUgcFragment);
        transaction.commitAllowingStateLoss();
        setSelect(false, false, true, false);
    }

    @Override
    public void showMall() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mMainStoryFragment);
        transaction.hide(mMainHomeFragment);
        transaction.hide(mMainUgcFragment);
        transaction.show(mMainRadiosFragment);
        transaction.commitAllowingStateLoss();
        setSelect(false, false, false, true);
    }

    @Override
    public void onGetAppVersionFail(String msg) {
        //ignore
    }

    @Override
    public void onGetAppVersionSuccess(QTVersion version, boolean showToast) {
        // The dialog appears only when the presenter passes showToast as true; otherwise the
        // fetched version is ignored.
        if (showToast) {
            QTAppNewDialog dialog = new QTAppNewDialog(this, version);
            dialog.show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any request that returns RESULT_OK clicks the baby tab. The only request started here is
    	// the login from onBabyClick.
    	if(resultCode == Activity.RESULT_OK) {
    		mBabyTab.performClick();
    	} 
    }
}
