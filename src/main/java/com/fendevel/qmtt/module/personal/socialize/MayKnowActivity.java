package com.fendevel.qmtt.module.personal.socialize;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.UserAttentionAdapter;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我可能认识的人：按手机通讯录向服务器请求推荐用户，可直接关注
 */
public class MayKnowActivity extends BaseActivity {

    private HeadView mHead;
    private ListView mListView;
    private TextView mEmptyText;
    private final List<QMTTUser> mUsers = new ArrayList<QMTTUser>();
    private UserAttentionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView());
        mAdapter = new UserAttentionAdapter(this, mUsers, HelpTools.getUser(this));
        mListView.setAdapter(mAdapter);
        getRecommendUser();
    }

    private View createView() {
        LinearLayout parentView = new LinearLayout(this);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.setOrientation(LinearLayout.VERTICAL);
        parentView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        mHead = new HeadView(this);
        mHead.setTitleText(getResources().getString(R.string.possible_know_user));
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setLeftIconVisibility(View.VISIBLE);

        mEmptyText = new TextView(this);
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyText.setPadding(0, HelpTools.dip2px(this, 40), 0, 0);
        mEmptyText.setTextColor(getResources().getColor(R.color.black_2d3037));
        mEmptyText.setText("通讯录中暂时没有认识的人");
        mEmptyText.setVisibility(View.GONE);

        mListView = new ListView(this);
        mListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicUtils.toHomePageActivity(MayKnowActivity.this, (QMTTUser) parent.getItemAtPosition(position));
            }
        });

        parentView.addView(mHead);
        parentView.addView(mEmptyText);
        parentView.addView(mListView);
        return parentView;
    }

    /**
     * 有联系人时才请求推荐用户，否则显示空提示
     */
    private void getRecommendUser() {
        String contacts = HelpTools.getContactPeople(this);
        if (HelpTools.getUser(this) == null || HelpTools.isStrEmpty(contacts)) {
            mEmptyText.setVisibility(View.VISIBLE);
            return;
        }
        HttpUtils.getRecommendUser(HelpTools.getUserID(this), contacts, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultData<PageData<QMTTUser>> resultData = new Gson().fromJson(content,
                        new TypeToken<ResultData<PageData<QMTTUser>>>() {
                        }.getType());
                mUsers.clear();
                if (resultData != null && resultData.getState() == 1 && resultData.getData() != null) {
                    mUsers.addAll(resultData.getData().getPageData());
                }
                mAdapter.notifyDataSetChanged();
                mEmptyText.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                mEmptyText.setVisibility(View.VISIBLE);
            }
        });
    }
}
