/*
 * Builds the change-phone entry screen in code: a header, a hint line and two tappable rows split
 * by a thin divider. Both rows lead to the next verification step. Which step depends on whether
 * the logged-in user has a phone number and whether the user says the old number can still receive
 * codes.
 */
package com.fendevel.qmtt.core.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.item.ItemTextView;

import org.xutils.common.util.DensityUtil;

/**
 * 修改手机号
 */
public class AccountCheckPhoneActivity extends BaseActivity {
    /**
     * Created inside createView, so it is null until setContentView(createView()) has run.
     */
    private HeadView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createView assigns mHead, so this order keeps setHeadAnimCallBack from receiving null.
        setContentView(createView());
        setHeadAnimCallBack(mHead);
    }

    private View createView() {
        LinearLayout root = new LinearLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundResource(R.color.activity_background);
        root.setOrientation(LinearLayout.VERTICAL);

        mHead = new HeadView(this);
        // The header height is fixed at 44dp, converted to pixels for the current screen density.
        mHead.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44)));
        mHead.setTitleText("修改手机号");
        mHead.setBackgroundColor(0xFFFFFFFF);
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightIconVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
        tipParams.leftMargin = DensityUtil.dip2px(15);
        TextView tipTv = new TextView(this);
        tipTv.setLayoutParams(tipParams);
        tipTv.setTextColor(getResources().getColor(R.color.black_6c6c6c));
        tipTv.setText("您正在修改启蒙听听绑定的手机号，请进行身份验证");
        tipTv.setGravity(Gravity.CENTER_VERTICAL);
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_24));

        ItemTextView canReceiveQtv = new ItemTextView(this);
        canReceiveQtv.setTitle("原手机号能接受验证码");
        canReceiveQtv.setTitleTextColor(getResources().getColor(R.color.black_2d3037));
        canReceiveQtv.setBackgroundResource(R.drawable.selector_white_bg);
        canReceiveQtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no phone on the logged-in user there is no number to send a code to, so the
                // flow goes to AccountQmttInputActivity, just as the other row does. Otherwise
                // AccountSmsCodeActivity receives the number as the "phone" extra.
                if (TextUtils.isEmpty(UserViewModel.getLoginUser().getPhone())) {
                    startActivity(new Intent(AccountCheckPhoneActivity.this, AccountQmttInputActivity.class));
                } else {
                    Intent intent = new Intent(AccountCheckPhoneActivity.this, AccountSmsCodeActivity.class);
                    intent.putExtra("phone", UserViewModel.getLoginUser().getPhone());
                    startActivity(intent);
                }
            }
        });

        ItemTextView cantReceiveQtv = new ItemTextView(this);
        cantReceiveQtv.setTitle("原手机号不能接受验证码");
        cantReceiveQtv.setTitleTextColor(getResources().getColor(R.color.black_2d3037));
        cantReceiveQtv.setBackgroundResource(R.drawable.selector_white_bg);
        cantReceiveQtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountCheckPhoneActivity.this,
                        AccountQmttInputActivity.class));
            }
        });

        // A 0.5dp view in the page background colour, placed between the two rows so they read as
        // separate items.
        View line = new View(this);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(0.5f)));
        line.setBackgroundColor(getResources().getColor(R.color.activity_background));

        // Children are added in this order from top to bottom in the vertical root.
        root.addView(mHead);
        root.addView(tipTv);
        root.addView(canReceiveQtv);
        root.addView(line);
        root.addView(cantReceiveQtv);

        return root;
    }
}
