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
import com.fendevel.qmtt.module.personal.socialize.SuggestedUsersActivity;
import com.fendevel.qmtt.module.ugc.adapter.UGCPageAdapterTab;
import com.obberio.refreshview.refreash.PullToRefreshBase;

/**
 * 关注：登录用户还没有关注任何人时，提示去看推荐用户
 */
public class UGCSuggestedUserFragment extends UGCBaseFragment {

    public UGCSuggestedUserFragment() {
        setFragmentId(UGCPageAdapterTab.PAGE_TAB2.fragmentId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View emptyView = showSuggestView();
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private View showSuggestView() {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.topMargin = HelpTools.dip2px(getActivity(), 150);
        TextView tipView = new TextView(getActivity());
        tipView.setLayoutParams(param);
        tipView.setText("你还没有关注任何人，去看看推荐的宝宝吧");
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(getResources().getColor(R.color.black_6c6c6c));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        param = new LinearLayout.LayoutParams(HelpTools.dip2px(getActivity(), 120),
                HelpTools.dip2px(getActivity(), 35));
        param.topMargin = HelpTools.dip2px(getActivity(), 20);
        TextView suggestView = new TextView(getActivity());
        suggestView.setLayoutParams(param);
        suggestView.setBackgroundResource(R.drawable.bg_hotwords_text1);
        suggestView.setText("推荐用户");
        suggestView.setTextColor(getResources().getColor(R.color.pink));
        suggestView.setGravity(Gravity.CENTER);
        suggestView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        suggestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SuggestedUsersActivity.class));
            }
        });
        linearLayout.addView(tipView);
        linearLayout.addView(suggestView);
        return linearLayout;
    }
}
