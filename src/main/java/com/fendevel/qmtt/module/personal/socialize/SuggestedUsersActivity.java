package com.fendevel.qmtt.module.personal.socialize;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.http.asynchttpclient.RequestParams;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户：还没有关注任何人的登录用户，勾选至少3个推荐的用户一起关注
 */
public class SuggestedUsersActivity extends BaseActivity {

    private HeadView mHead;
    private ListView mListView;
    private final List<QMTTUser> mUsers = new ArrayList<QMTTUser>();
    private final List<String> mNames = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMTTUser user = HelpTools.getUser(this);
        if (user == null) {
            finish();
            return;
        }
        // 记录已给该用户展示过推荐用户，之后不再自动打开
        getSharedPreferences("suggest_users_file", Context.MODE_PRIVATE).edit()
                .putBoolean("suggest_shown_" + user.getUserId(), true).apply();

        setContentView(createView());
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mNames);
        mListView.setAdapter(mAdapter);
        getSuggestedUser(user);
    }

    private View createView() {
        LinearLayout parentView = new LinearLayout(this);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.setOrientation(LinearLayout.VERTICAL);
        parentView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        mHead = new HeadView(this);
        mHead.setTitleText("推荐用户");
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        TextView save = mHead.getRightTextView();
        save.setText("关注");
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttentionUsers();
            }
        });

        mListView = new ListView(this);
        mListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        parentView.addView(mHead);
        parentView.addView(mListView);
        return parentView;
    }

    private void getSuggestedUser(QMTTUser user) {
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(user.getUserId()));
        HttpUtils.post(HttpUtils.BASE_URL + "/user/home_recommendUser", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultData<PageData<QMTTUser>> resultData = new Gson().fromJson(content,
                        new TypeToken<ResultData<PageData<QMTTUser>>>() {
                        }.getType());
                if (isFinishing() || resultData == null || resultData.getState() != 1
                        || resultData.getData() == null || resultData.getData().getPageData().isEmpty()) {
                    finish();
                    return;
                }
                mUsers.clear();
                mNames.clear();
                mUsers.addAll(resultData.getData().getPageData());
                for (QMTTUser u : mUsers) {
                    mNames.add(u.getNickname());
                }
                mAdapter.notifyDataSetChanged();
                // 默认全部选中
                for (int i = 0; i < mUsers.size(); i++) {
                    mListView.setItemChecked(i, true);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                finish();
            }
        });
    }

    /**
     * 关注选中的用户，至少3个
     */
    private void addAttentionUsers() {
        final List<QMTTUser> selected = new ArrayList<QMTTUser>();
        for (int i = 0; i < mUsers.size(); i++) {
            if (mListView.isItemChecked(i)) {
                selected.add(mUsers.get(i));
            }
        }
        if (selected.size() < 3) {
            Toast.makeText(this, "请至少选择3个宝宝噢！", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (QMTTUser u : selected) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(u.getUserId());
        }
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(HelpTools.getUserID(this)));
        params.put("fuserIds", ids.toString());
        HttpUtils.post(HttpUtils.BASE_URL + "/friendships/create_batch", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultData<Object> result = new Gson().fromJson(content, new TypeToken<ResultData<Object>>() {
                }.getType());
                if (result != null && result.getState() == 1) {
                    QMTTUser user = HelpTools.getUser(SuggestedUsersActivity.this);
                    if (user != null) {
                        user.setFollowingCount(user.getFollowingCount() + selected.size());
                        ((QMTTApplication) getApplication()).setUser(user);
                    }
                    Toast.makeText(SuggestedUsersActivity.this, "关注用户成功", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }
}
