/*
 * Shows a login prompt in place of any list content. Nothing in this class ever adds to mData, so
 * the list stays empty and its empty view, built by showLoginView, is what appears.
 * Pull-to-refresh is switched off. Tapping the button starts LoginActivity.
 */
package com.fendevel.qmtt.module.ugc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.module.login.LoginActivity;
import com.fendevel.qmtt.module.ugc.adapter.UGCPageAdapterTab;
import com.obberio.refreshview.refreash.PullToRefreshBase;

/**
 * 关注
 *
 */
public class UGCLoginFragment extends UGCBaseFragment {

    public UGCLoginFragment() {
        // Fixed to PAGE_TAB4's id, so every holder callback from this page carries that id.
        setFragmentId(UGCPageAdapterTab.PAGE_TAB4.fragmentId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The prompt becomes the list's empty view, so it is shown whenever the adapter has no
        // rows, which here is always.
        View emptyView = showLoginView();
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        // DISABLED turns off both pull directions, so this page never triggers a refresh.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private View showLoginView() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the parent's centre gravity, the 150dp top margin shifts the tip text down
        // from the middle.
        param.topMargin = HelpTools.dip2px(getActivity(), 150);
        TextView tipView = new TextView(getActivity());
        tipView.setLayoutParams(param);
        tipView.setText(getResources().getString(R.string.login_for_friends));
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(getResources().getColor(R.color.black_6c6c6c));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The login button is 120dp by 35dp and sits 20dp below the tip text.
        param = new LinearLayout.LayoutParams(HelpTools.dip2px(getActivity(), 120),
                HelpTools.dip2px(getActivity(), 35));
        param.topMargin = HelpTools.dip2px(getActivity(), 20);
        TextView loginView = new TextView(getActivity());
        loginView.setLayoutParams(param);
        loginView.setBackgroundResource(R.drawable.bg_hotwords_text1);
        loginView.setText("\u767b\u5f55");
        loginView.setTextColor(getResources().getColor(R.color.pink));
        loginView.setGravity(Gravity.CENTER);
        loginView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up at tap time, when the fragment is attached and showing
                // the button.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        });
        linearLayout.addView(tipView);
        linearLayout.addView(loginView);
        return linearLayout;
    }
}
