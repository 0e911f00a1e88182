/*
 * Builds its whole screen in code (a header, one text field and a next-step button) and checks a
 * new phone number before opening AccountSmsCodeActivity. The button rejects an empty entry, a
 * number that HelpUtils.checkPhoneNumber refuses, and a number equal, ignoring case, to the
 * logged-in user's phone; each rejection shows a failure banner in the header. Only a number that
 * passes all three checks is passed on.
 */
package com.fendevel.qmtt.core.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.head.HeadView;

import org.xutils.common.util.DensityUtil;

/**
 * 更换手机号时输入新手机号的界面
 */
public class AccountPhoneInputActivity extends BaseActivity {
    /**
     * Created inside createView, so onCreate must build the content view before
     * setHeadAnimCallBack uses this field.
     */
    private HeadView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView());
        setHeadAnimCallBack(mHead);
    }

    private View createView() {
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundResource(R.color.activity_background);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        mHead = new HeadView(this);
        // The header is 44 dp high, converted to pixels through DensityUtil.
        mHead.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(44)));
        mHead.setTitleText("更换手机号");
        mHead.setBackgroundColor(Color.WHITE);
        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightIconVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(40));
        params.topMargin = DensityUtil.dip2px(20);
        params.leftMargin = DensityUtil.dip2px(15);
        params.rightMargin = DensityUtil.dip2px(15);

        final EditText inputEt = new EditText(this);
        inputEt.setLayoutParams(params);
        // The dimension resource is read already in pixels, so the size is set with
        // COMPLEX_UNIT_PX.
        inputEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_27));
        inputEt.setGravity(Gravity.CENTER_VERTICAL);
        inputEt.setInputType(InputType.TYPE_CLASS_PHONE);
        inputEt.setTextColor(getResources().getColor(R.color.black_2d3037));
        inputEt.setHintTextColor(getResources().getColor(R.color.black_e3e3e3));
        inputEt.setHint("请输入新手机号");
        inputEt.setPadding(DensityUtil.dip2px(15), 0, 0, 0);
        inputEt.setBackgroundColor(Color.WHITE);
        inputEt.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEt.setFocusable(true);
        inputEt.setFocusableInTouchMode(true);
        // Focus is requested so the field is the active input when the screen opens.
        inputEt.requestFocus();


        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
        nextParams.topMargin = DensityUtil.dip2px(20);
        nextParams.leftMargin = DensityUtil.dip2px(15);
        nextParams.rightMargin = DensityUtil.dip2px(15);

        TextView submitTv = new TextView(this);
        submitTv.setLayoutParams(nextParams);
        submitTv.setGravity(Gravity.CENTER);
        submitTv.setTextColor(Color.WHITE);
        submitTv.setText(getResources().getString(R.string.next_step));
        submitTv.setBackgroundResource(R.drawable.bg_baby_space_login_button);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = inputEt.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                            getResources().getString(R.string.register_phone_empty));
                } else if (!HelpUtils.checkPhoneNumber(phone)) {
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                            getResources().getString(R.string.register_invalid_phone));
                } else if (UserViewModel.getLoginUser().getPhone() != null
                        && UserViewModel.getLoginUser().getPhone().equalsIgnoreCase(phone)) {
                    // 新手机号不能与旧手机号相同
                    mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                            getResources().getString(R.string.blind_same_phone));
                } else {
                    // 前往验证码界面
                    Intent intent = new Intent(AccountPhoneInputActivity.this, AccountSmsCodeActivity.class);
                    // Passes the trimmed number under "phone" and last_step set to true. This
                    // screen stays on the back stack.
                    intent.putExtra("phone", inputEt.getText().toString().trim());
                    intent.putExtra("last_step", true);
                    startActivity(intent);
                }
            }
        });


        // Children are added in this order, so the vertical layout shows the header, then the
        // field, then the button.
        rootLayout.addView(mHead);
        rootLayout.addView(inputEt);
        rootLayout.addView(submitTv);

        return rootLayout;
    }
}
