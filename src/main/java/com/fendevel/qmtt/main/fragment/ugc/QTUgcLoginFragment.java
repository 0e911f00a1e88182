/*
 * Prompts the user to log in with a view built in code rather than from a layout: a scroll view
 * holding a centered vertical column with a tip text and a login button. The button opens the
 * login activity. Having nothing to load, onRefresh only reports completion, and the root view
 * serves as the scrollable view for the header scroll helper.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;

import org.xutils.common.util.DensityUtil;

/**
 * 登录提示 Fragment
 */
public class QTUgcLoginFragment extends QTUgcBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout injection is used; the whole view comes from showLoginView.
        return showLoginView();
    }

    private View showLoginView() {
        ScrollView scrollView = new ScrollView(getActivity());
        // The scroll view fills its parent while the column inside wraps its content height.
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout parentLayout = new LinearLayout(getActivity());
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        //提示
        LinearLayout.LayoutParams tipParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dip2px turns density-independent units into pixels, so the tip sits 150dp below the top
        // on every screen.
        tipParam.topMargin = DensityUtil.dip2px(150);
        TextView tipView = new TextView(getActivity());
        tipView.setLayoutParams(tipParam);
        tipView.setText(getResources().getString(R.string.login_for_friends));
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(getResources().getColor(R.color.black_6c6c6c));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        //登录按钮
        LinearLayout.LayoutParams loginParam = new LinearLayout.LayoutParams(DensityUtil.dip2px(120), DensityUtil.dip2px(35));
        loginParam.topMargin = DensityUtil.dip2px(20);
        TextView loginView = new TextView(getActivity());
        loginView.setLayoutParams(loginParam);
        loginView.setBackgroundResource(R.drawable.bg_hotwords_text1);
        loginView.setText("登录");
        loginView.setTextColor(getResources().getColor(R.color.pink));
        loginView.setGravity(Gravity.CENTER);
        loginView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(getActivity(), QTLoginActivity.class);
                // Only starts the login activity; this fragment does not wait for its result.
                getActivity().startActivity(loginIntent);
            }
        });

        parentLayout.addView(tipView);
        parentLayout.addView(loginView);

        // A ScrollView holds one direct child, so tip and button are first placed in parentLayout.
        scrollView.addView(parentLayout);
        return scrollView;
    }


    @Override
    public View getScrollableView() {
        // Returns the root ScrollView built in onCreateView; before that it is null.
        return getView();
    }

    @Override
    public void onRefresh() {
        // There is nothing to load, so completion is reported at once and the host can stop its
        // refresh indicator.
        if (onRefreshCompleteListener != null) {
            onRefreshCompleteListener.onRefreshComplete();
        }
    }

}
