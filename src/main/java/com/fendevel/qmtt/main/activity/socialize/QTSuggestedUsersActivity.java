/*
 * Shows suggested users to a signed-in user who follows nobody yet, lets them pick which ones to
 * follow, and posts the picks to the server. onCreate builds the layout in code, then
 * getSuggestedUser fetches the list, and on success every user is marked selected. Row taps and
 * the select-all label set each QTUser's selected flag and update mSelectUsers to match.
 * showNextButton greys the next label while fewer than three users are picked. The next label
 * calls addAttentionUsers, which sends a comma-joined id string and closes the screen once the
 * server answers.
 */
package com.fendevel.qmtt.main.activity.socialize;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 推荐关注
 */

public class QTSuggestedUsersActivity extends QTBaseActivity implements AdapterView.OnItemClickListener {

    private QTHeadView mHead;

    /**
     * Covers the list area until loading succeeds; tapping it retries the fetch only after the
     * previous request has ended.
     */
    private LoadingView mLoadingView;
    private ListView    mListView;
    private MyAdapter   mAdapter;

    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced.
     */
    private final List<QTUser> mUsers       = new ArrayList<>();
    /**
     * Holds the same QTUser objects as mUsers, kept in step with each user's selected flag.
     */
    private final List<QTUser> mSelectUsers = new ArrayList<>();

    /**
     * Set false by onBefore and true by onAfter, so retry taps are ignored while a request is in
     * flight; it starts false, so taps before any request has finished do nothing.
     */
    private boolean isNetFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());

        // Nothing is selected yet, so this greys the next label.
        showNextButton();
        getSuggestedUser();
    }

    /**
     * Left empty so the back key does nothing; the screen closes only through finish in the fetch
     * or follow paths.
     */
    @Override
    public void onBackPressed() {
    }

    private View createContentView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        mHead = new QTHeadView(this);
        mHead.setTitleText("推荐关注");
        mHead.setLeftIconVisibility(View.GONE);
        mHead.setRightIconVisibility(View.GONE);
        mHead.getRightTextView().setText("下一步");
        mHead.getRightTextView().setTextColor(getResources().getColor(R.color.black_2d3037));
        mHead.getRightTextView().setVisibility(View.VISIBLE);
        mHead.getLeftTextView().setText("全选");
        mHead.getLeftTextView().setVisibility(View.VISIBLE);
        mHead.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAttentionUsers();
            }
        });
        // Select-all marks every loaded user, recolours the next label and repaints the rows.
        mHead.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllSelected();
                showNextButton();
                mAdapter.notifyDataSetChanged();
            }
        });

        mLoadingView = new LoadingView(this);
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetFinish) {
                    getSuggestedUser();
                }
            }
        });

        // Hidden until a non-empty list arrives, when it takes the loading view's place.
        mListView = new ListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(getResources().getDrawable(R.color.black_eeeff3));
        mListView.setSelector(R.drawable.selector_white_bg);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setVisibility(View.GONE);
        mAdapter = new MyAdapter(QTSuggestedUsersActivity.this, mUsers);
        mListView.setAdapter(mAdapter);

        linearLayout.addView(mHead);
        linearLayout.addView(mLoadingView);
        linearLayout.addView(mListView);
        return linearLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped user, adding the object to mSelectUsers or removing it, which
        // List.remove matches by equals.
        QTUser user = (QTUser) parent.getItemAtPosition(position);
        if (user.isSelected()) {
            mSelectUsers.remove(user);
            user.setSelected(false);
        } else {
            mSelectUsers.add(user);
            user.setSelected(true);
        }

        ((MyAdapter) parent.getAdapter()).notifyDataSetChanged();
        showNextButton();
    }

    /**
     * Makes mSelectUsers a copy of mUsers, so it holds every loaded user once, and sets the next
     * label to the dark colour directly.
     */
    private void setAllSelected() {
        for (QTUser user : mUsers) {
            user.setSelected(true);
        }
        mSelectUsers.clear();
        mSelectUsers.addAll(mUsers);
        mHead.getRightTextView().setTextColor(getResources().getColor(R.color.black_2d3037));
    }

    /**
     * 显示“下一步”按钮
     */
    private void showNextButton() {
        // Three is the minimum that addAttentionUsers accepts; for example, 2 picks give the grey
        // colour and 3 give the dark one.
        if (mSelectUsers.size() >= 3) {
            mHead.getRightTextView().setTextColor(getResources().getColor(R.color.black_2d3037));
        } else {
            mHead.getRightTextView().setTextColor(getResources().getColor(R.color.black_6c6c6c));
        }
    }

    private void getSuggestedUser() {
        QTUser user = HelpTools.getUser();
        // The list is fetched only when a stored user follows nobody; a missing user or a non-zero
        // count closes the screen at once.
        if (user != null && user.getFollowingCount() == 0) {
            QTHttpUtils.getSuggestUsers(HelpTools.getUser().getUserLongId(), new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    isNetFinish = false;
                }

                @Override
                public void onAfter(int id) {
                    isNetFinish = true;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Switches the loading view to its unreachable state, where a tap retries the
                    // fetch.
                    mLoadingView.setNetworkUnreachable(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<List<QTUser>> qtResultData = GSonHelper.json2PageUsers(response);
                    // Success needs the activity still alive, state 1 and at least one user;
                    // anything else, including an empty list, shows the failure banner with the
                    // server's description.
                    if (!isFinishing() && qtResultData.getState() == 1 && qtResultData.getData().size() != 0) {
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mUsers.clear();
                        mUsers.addAll(qtResultData.getData());
                        mAdapter.notifyDataSetChanged();

                        //关注数量
                        QTUser user = HelpTools.getUser();
                        // Stores the number of suggested users as the user's following count and
                        // hands the user to the application, before any follow request is sent.
                        user.setFollowingCount(mUsers.size());
                        QTApplication application = (QTApplication) getApplication();
                        application.setUser(user);
                        //设置全部选中为默认选项
                        setAllSelected();

                        if (mUsers.size() == 0) {
                            finish();
                        }
                    } else {
                        mLoadingView.setNetworkUnreachable(true);
                        mHead.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, qtResultData.getDescription());
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 保存关注用户列表
     */
    private void addAttentionUsers() {
        // With fewer than three picks only a toast is shown and nothing is sent.
        if (mSelectUsers.size() < 3) {
            Toast.makeText(QTSuggestedUsersActivity.this, "请至少选择3个主播噢！", Toast.LENGTH_SHORT).show();
        } else {
            // Builds a comma-separated id list and then drops the trailing comma; for example, ids
            // 11, 12 and 13 give "11,12,13,", which is trimmed to "11,12,13".
            String userIds = "";
            for (QTUser user : mSelectUsers) {
                userIds = userIds + user.getUserLongId() + ",";
            }
            if (userIds.length() > 0) {
                userIds = userIds.substring(0, userIds.length() - 1);
            }
            QTHttpUtils.addAttentionUsers(HelpTools.getUser().getUserLongId(), userIds, new StringCallback() {
                // A failed request shows nothing and leaves the screen open, so the user can tap
                // next again.
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    // The screen closes after any server response; the success toast appears only
                    // when the state is 1.
                    QTResultWithoutData qtResult = GSonHelper.json2NoData(response);
                    if (qtResult.getState() == 1) {
                        Toast.makeText(QTSuggestedUsersActivity.this, "关注用户成功", Toast.LENGTH_SHORT).show();
                    }

                    finish();
                }
            });
        }
    }

    /**
     * Reads the activity's mUsers list directly, so changes to that list show after
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<QTUser>   users;

        public MyAdapter(Context context, List<QTUser> users) {
            this.inflater = LayoutInflater.from(context);
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row once and caches its child views in a ViewHolder stored as the tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_suggested_user, null);

                viewHolder = new ViewHolder();
                viewHolder.selectIv = (ImageView) convertView.findViewById(R.id.suggestedUserItemSelect);
                viewHolder.nicknameTv = (TextView) convertView.findViewById(R.id.suggestedUserItemNickName);
                viewHolder.fromTv = (TextView) convertView.findViewById(R.id.suggestedUserItemFrom);
                viewHolder.avatarIv = (QTAvatarView) convertView.findViewById(R.id.suggestedUserItemAvatar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final QTUser user = (QTUser) getItem(position);
            // The check icon follows the user's selected flag, which is why each toggle calls
            // notifyDataSetChanged.
            viewHolder.selectIv.setImageResource(user.isSelected() ? R.drawable.ic_record_type_do
                    : R.drawable.ic_record_type_undo);
            viewHolder.nicknameTv.setText(user.getNickname());
            // The anchor level value is passed as a drawable resource id for the icon at the right
            // of the nickname; 0 shows no icon.
            viewHolder.nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getAnchorLevel(), 0);
            viewHolder.fromTv.setText("系统推荐好友");
            viewHolder.avatarIv.setUser(user);
            return convertView;
        }

        private class ViewHolder {
            public ImageView    selectIv;
            public TextView     nicknameTv;
            public TextView     fromTv;
            public QTAvatarView avatarIv;
        }
    }
}
