/*
 * Shows a network-management on/off switch drawn from a background image and two thumbs, with a
 * tip line below it. init loads the saved flag from QTSpCtrl into the switch view's tag and draws
 * the state from it. onClick parses the tag, draws and retags the opposite state, and saves that
 * opposite value. The tag carries the live state, while mFlag keeps the value read just before the
 * last click.
 */
package com.fendevel.qmtt.main.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.main.activity.QTBaseActivity;

public class QTNetworkManagementActivity extends QTBaseActivity implements View.OnClickListener{

    /**
     * 网络管理开启或关闭的RelativeLayout布局
     */
    private RelativeLayout mNetworkSwitch;

    /**
     * 网络管理开启或关闭的背景
     */
    private ImageView mNetworkSwitchBg;

    /**
     * 网络管理开启时的游标图
     */
    private ImageView mNetworkOpenThumb;

    /**
     * 网络管理关闭时的游标图
     */
    private ImageView mNetworkCloseThumb;

    /**
     * 网络管理提示文字
     */
    private TextView mNetworkManageTips;

    /**
     * 网络管理开启或关闭的标示
     */
    private boolean mFlag=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_management);
        init();
    }

    /**
     * 初始化布局控件
     */
    private void init(){
        mNetworkSwitch=(RelativeLayout)findViewById(R.id.network_manage_switch);
        mNetworkSwitchBg=(ImageView)findViewById(R.id.network_manage_switch_background);
        mNetworkCloseThumb=(ImageView)findViewById(R.id.network_manage_switch_thumb_close);
        mNetworkOpenThumb=(ImageView)findViewById(R.id.network_manage_switch_thumb_open);
        mNetworkManageTips=(TextView)findViewById(R.id.network_manage_remind_introduce);

        mNetworkSwitch.setOnClickListener(this);

        //初始化时获取数据中标记，决定switch的样式
        mFlag=QTSpCtrl.getNetworkManageTag(this);
        // onClick reads this tag back through toString() and Boolean.parseBoolean, so it must hold
        // a Boolean or a "true"/"false" string. Anything else reads as false.
        mNetworkSwitch.setTag(mFlag);

        setSwitchState(mFlag);
        setTipsText(mFlag);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.network_manage_switch:
                //获取tag的状态
                mFlag= Boolean.parseBoolean(v.getTag().toString());
                //设置switch样式
                setSwitchState(!mFlag);
                //设置tag的状态
                v.setTag(!mFlag);
                //设置TextView的文本
                setTipsText(!mFlag);
                //保存开关状态
                QTSpCtrl.saveNetworkManageTag(this,mFlag?false:true);
                break;
        }
    }

    /**
     * 设置switch的样式
     * @param open 网络管理的开关状态
     */
    private void setSwitchState(boolean open){
        // The two thumbs swap visibility, so only the one that matches the state is shown.
        if(open){//如果是打开的
            //1.设置switch背景是打开的背景
            mNetworkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_open);
            mNetworkOpenThumb.setVisibility(View.VISIBLE);
            mNetworkCloseThumb.setVisibility(View.GONE);
        }else{//如果是关闭的
            mNetworkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_close);
            mNetworkOpenThumb.setVisibility(View.GONE);
            mNetworkCloseThumb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置switch下的文字显示
     * @param open 网络管理的开关状态
     */
    private void setTipsText(boolean open){
        if(open){
            // An open switch shows the "close" tip string, and a closed switch shows the "open"
            // tip string.
            mNetworkManageTips.setText(getResources().getString(R.string.network_manage_remind_tips_close));
        }else{
            mNetworkManageTips.setText(getResources().getString(R.string.network_manage_remind_tips_open));
        }
    }
}
