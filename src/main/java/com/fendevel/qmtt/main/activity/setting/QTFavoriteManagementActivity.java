/*
 * Shows a favourites on/off switch drawn from a background image and two thumb images, with a tip
 * line below it. init reads the saved flag from QTSpCtrl, stores it as the switch view's tag, and
 * draws the state from it. Each click reads the tag, redraws and retags with the opposite value,
 * and saves that value back. The tag, not mFlag, holds the current state: after a click, mFlag
 * still holds the value from before the click.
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

public class QTFavoriteManagementActivity extends QTBaseActivity implements View.OnClickListener{

    /**
     * 收藏夹管理开启或关闭的RelativeLayout布局
     */
    private RelativeLayout mFavWorkSwitch;

    /**
     * 收藏夹管理开启或关闭的背景
     */
    private ImageView mFavWorkSwitchBg;

    /**
     * 收藏夹管理开启时的游标图
     */
    private ImageView mFavWorkOpenThumb;

    /**
     * 收藏夹管理关闭时的游标图
     */
    private ImageView mFavWorkCloseThumb;

    /**
     * 收藏夹管理提示文字
     */
    private TextView mFavWorkManageTips;

    /**
     * 收藏夹管理开启或关闭的标示
     */
    private boolean mFlag=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_management);
        init();
    }

    /**
     * 初始化布局控件
     */
    private void init(){
        mFavWorkSwitch=(RelativeLayout)findViewById(R.id.favorite_manage_switch);
        mFavWorkSwitchBg=(ImageView)findViewById(R.id.favorite_manage_switch_background);
        mFavWorkCloseThumb=(ImageView)findViewById(R.id.favorite_manage_switch_thumb_close);
        mFavWorkOpenThumb=(ImageView)findViewById(R.id.favorite_manage_switch_thumb_open);
        mFavWorkManageTips=(TextView)findViewById(R.id.favorite_manage_remind_introduce);

        mFavWorkSwitch.setOnClickListener(this);

        //初始化时获取数据中标记，决定switch的样式
        mFlag=QTSpCtrl.getFavoriteManageTag(this);
        // The tag must stay a Boolean or a "true"/"false" string, because onClick parses its
        // toString(). Any other text parses as false.
        mFavWorkSwitch.setTag(mFlag);

        setSwitchState(mFlag);
        setTipsText(mFlag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.favorite_manage_switch:
                //获取tag的状态
                mFlag=Boolean.parseBoolean(v.getTag().toString());
                //设置switch样式
                setSwitchState(!mFlag);
                //设置tag的状态
                v.setTag(!mFlag);
                //设置TextView的文本
                setTipsText(!mFlag);
                //保存开关状态
                QTSpCtrl.saveFavoriteManageTag(this, mFlag ? false : true);
                break;
        }
    }

    /**
     * 设置switch的样式
     * @param open 收藏夹管理的开关状态
     */
    private void setSwitchState(boolean open){
        // Exactly one thumb is visible at a time: the open thumb when open, the close thumb
        // otherwise.
        if(open){//如果是打开的
            //1.设置switch背景是打开的背景
            mFavWorkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_open);
            mFavWorkOpenThumb.setVisibility(View.VISIBLE);
            mFavWorkCloseThumb.setVisibility(View.GONE);
        }else{//如果是关闭的
            mFavWorkSwitchBg.setImageResource(R.drawable.network_manage_switch_bg_close);
            mFavWorkOpenThumb.setVisibility(View.GONE);
            mFavWorkCloseThumb.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 设置switch下的文字显示
     * @param open 收藏夹管理的开关状态
     */
    private void setTipsText(boolean open){
        // When the switch is open, the tip shows the "close" string, and when it is closed it
        // shows the "open" string.
        if(open){
            mFavWorkManageTips.setText(getResources().getString(R.string.favorite_manage_remind_tips_close));
        }else{
            mFavWorkManageTips.setText(getResources().getString(R.string.favorite_manage_remind_tips_open));
        }
    }
}
