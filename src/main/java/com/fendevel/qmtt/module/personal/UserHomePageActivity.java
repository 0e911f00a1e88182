/*
 * Shows one user's profile, taken from the parcelable "intent_user" extra, above a list of that
 * user's folders. onCreate inflates the profile layout as the header of a code-built ListView and
 * lays a HeadView title bar over the list in a RelativeLayout. It then fills the header from the
 * passed user. onResume starts four asynchronous requests: favourite counts, folders, level and
 * follow relationship. Each request updates its own views, and the relationship request also sets
 * the shared isFollowing flag. That flag picks whether the title bar's button follows or unfollows
 * the user, and which icon the scroll listener shows while it fades the bar in as the header
 * scrolls up.
 */
package com.fendevel.qmtt.module.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.GuideActivity;
import com.fendevel.qmtt.adapter.FolderAdapter;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.QMTTUserLevel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.WebFavouriteCount;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.personal.socialize.UserAttentionActivity;
import com.fendevel.qmtt.module.personal.socialize.UserFansActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.custom.QMTTItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 用户主页面,显示指定用户的基本信息
 */
public class UserHomePageActivity extends BaseActivity {

    /**
     * The window Y position of this header layout is the only input to the title bar fade computed
     * in onScroll.
     */
    private LinearLayout mUserHomeInteractionLayout;

    private ListView mUserHomePageMyCreateListView;

    /**
     * Zero means the reference position is not captured yet; onScroll fills it with two thirds of
     * the layout's first nonzero window Y and compares later positions against it.
     */
    private int mStartY;

    private HeadView mHead;

    private QMTTImageView mUserHomePageIcon;
    private TextView mUserHomePageID;
    private ImageView mUserHomePageAnchor;
    private TextView mUserHomePageName;
    private TextView mUserHomePageIntro;

    private TextView mFollowingCount;
    private TextView mFollowerCount;
    private TextView mRecordCount;

    private QMTTItemView mUserHomePageLevelLayout;
    private QMTTItemView mUserHomePageFavouriteLayout;

    private LinearLayout mUserHomePageEmptyView;

    private FolderAdapter folderAdapter;
    /**
     * The adapter is built over this same list instance, and getUserFolderFromWeb changes it in
     * place with clear and addAll, so the list must never be reassigned.
     */
    private final List<QMTTFolder> mFolders = new ArrayList<>();

    /**
     * 当前查看的用户
     **/
    private QMTTUser mUser;

    /**
     * 是否已关注此用户
     **/
    private boolean isFollowing;

    /**
     * The launching intent must carry a QMTTUser under "intent_user"; the user is read without a
     * null check and dereferenced once the header is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mUser = this.getIntent().getParcelableExtra("intent_user");

        View listHeadView = LayoutInflater.from(this).inflate(R.layout.activity_user_home_page, null);
        // Passing null still marks the header clickable, so taps on it are consumed there and do
        // not reach the list's item listener, where the header position would yield no folder.
        listHeadView.setOnClickListener(null);

        this.mUserHomeInteractionLayout = (LinearLayout) listHeadView.findViewById(R.id.user_home_interaction_layout);

        mUserHomePageMyCreateListView = new ListView(this);
        mUserHomePageMyCreateListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mUserHomePageMyCreateListView.setDivider(getResources().getDrawable(R.color.divider_color));
        mUserHomePageMyCreateListView.setDividerHeight(HelpTools.dip2px(this, 0.5f));
        mUserHomePageMyCreateListView.setSelector(R.drawable.selector_listview_item_bg);
        mUserHomePageMyCreateListView.setVerticalScrollBarEnabled(false);
        mUserHomePageMyCreateListView.setBackgroundResource(R.color.head_bg_color);
        // The header is added before setAdapter; older platform versions throw if a header view is
        // added after an adapter is set.
        mUserHomePageMyCreateListView.addHeaderView(listHeadView);

        this.folderAdapter = new FolderAdapter(this.mFolders, this);
        mUserHomePageMyCreateListView.setAdapter(this.folderAdapter);

        // The title bar is added after the list, so it draws on top of the list's upper part; this
        // is why it starts transparent and is faded in while scrolling.
        RelativeLayout frameLayout = new RelativeLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        frameLayout.addView(mUserHomePageMyCreateListView);
        // initTitleView assigns mHead, which showGuide and the scroll listener both use, so it
        // must run before either of them.
        frameLayout.addView(initTitleView());
        setContentView(frameLayout);

        // The header's child views are looked up here and must exist before any of the setText
        // calls below.
        initView(listHeadView);

        mUserHomePageName.setText(this.mUser.getNickname());
        // Zero means no anchor badge, and the image view keeps whatever the layout gives it.
        if (this.mUser.getAnchorLevel() != 0) {
            // anchorLevel 是R的id
            mUserHomePageAnchor.setImageResource(this.mUser.getAnchorLevel());
        }
        mUserHomePageID.setText("ID:" + this.mUser.getUserId());

        // An empty avatar shows the placeholder; otherwise the URL is loaded as a round image at
        // 90dp converted to pixels, with the placeholder resource also passed in.
        if (HelpTools.isStrEmpty(this.mUser.getAvatar())) {
            mUserHomePageIcon.setImageResource(R.drawable.improve_userinfo_icon);
        } else {
            mUserHomePageIcon.setRoundImageUrl(R.drawable.improve_userinfo_icon, this.mUser.getAvatar(), HelpTools.dip2px(this, 90));
        }

        if (!HelpTools.isStrEmpty(this.mUser.getIntro())) {
            mUserHomePageIntro.setText(this.mUser.getIntro());
        } else {
            mUserHomePageIntro.setText("哇哦，他/她还木有简介喂");
        }

        // Appending "" turns each int into a String; passing a bare int to setText would be read
        // as a string resource id.
        mFollowingCount.setText(this.mUser.getFollowingCount() + "");
        mFollowerCount.setText(this.mUser.getFollowerCount() + "");
        mRecordCount.setText(this.mUser.getSongCount() + "");

        initListener();
        this.showGuide();
    }

    /**
     * 显示引导页
     **/
    private void showGuide() {
        // The guide is shown only while the shared-preference style flag for
        // "guide_user_attention" reports not shown.
        if (!HelpTools.getShadowShown(this, "guide_user_attention")) {
            // Posting to the button's queue delays the position reads until after layout, when the
            // target views have real screen coordinates.
            mHead.getRightTextView().post(new Runnable() {
                @Override
                public void run() {
                    // Keys and locations are paired by index: the first points at the follow
                    // button, the second at the container of the record count.
                    String[] keys = new String[]{"guide_user_attention", "guide_user_voice"};
                    String[] locations = new String[]{HelpTools.getGuideViewPositionLeft(mHead.getRightTextView()), HelpTools.getGuideViewPositionLeft((View) mRecordCount.getParent())};

                    // 启动引导页activity
                    Intent intent = new Intent(UserHomePageActivity.this, GuideActivity.class);
                    intent.putExtra("intent_guide_keys", keys);
                    intent.putExtra("intent_guide_locations", locations);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 初始化头部
     */
    private View initTitleView() {
        // Background 0 is fully transparent with white text and a white back icon; the scroll
        // listener replaces these once the list scrolls.
        mHead = new HeadView(this);
        mHead.setLeftDrawable(R.drawable.icon_back_white);
        mHead.setTitleText("用户主页");
        mHead.setBackgroundColor(0);
        mHead.setDividerVisibility(View.GONE);
        mHead.setRightIconVisibility(View.GONE);
        mHead.setTextColor(Color.WHITE);

        TextView textView = mHead.getRightTextView();
        // The button starts in the "add attention" state until the relationship response from
        // getRelationship sets the real one.
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_attention, 0, 0, 0);
        textView.setCompoundDrawablePadding(HelpTools.dip2px(this, 5));
        textView.setText(getResources().getString(R.string.add_attention));

        // 关注操作
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查是否已登录
                if (HelpTools.checkIsLogin(UserHomePageActivity.this, getResources().getString(R.string.login_for_attention))) {
                    QMTTUser loginUser = HelpTools.getUser(UserHomePageActivity.this);

                    // 已登录
                    if (null != loginUser) {
                        // isFollowing, set by getRelationship or by a successful add or delete,
                        // decides which request a tap sends.
                        if (isFollowing) {
                            // 已关注,则 取消关注
                            deleteAttention(loginUser);
                        } else {
                            // 未关注,则 加为关注
                            addAttention(loginUser);
                        }
                    }
                }
            }
        });
        return mHead;
    }

    /**
     * 添加关注
     */
    private void addAttention(final QMTTUser loginUser) {
        // Sends the logged-in user's id and the viewed user's id; only state 1 changes anything,
        // and any other state leaves the button and counts as they were.
        HttpUtils.addAttention(loginUser.getUserId(), this.mUser.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                Gson gson = new Gson();
                ResultWithoutData resultData = gson.fromJson(arg0, ResultWithoutData.class);
                if (resultData.getState() == 1) {
                    isFollowing = true;
                    mHead.getRightTextView().setText("已关注");
                    mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "关注成功");
                    mHead.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_already_attention_white, 0, 0, 0);

                    // 界面上粉丝数量+1
                    mUser.setFollowerCount(mUser.getFollowerCount() + 1);
                    mFollowerCount.setText(mUser.getFollowerCount() + "");

                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void deleteAttention(final QMTTUser loginUser) {
        // Unfollowing goes through a confirmation dialog; the negative button only dismisses it,
        // and the request is sent only from the positive button.
        final QMTTDialog mConfirmDialog = new QMTTDialog(this);
        mConfirmDialog.setTitle("确认取消关注？");
        mConfirmDialog.setMessage("你是否要取消关注该用户？");
        mConfirmDialog.setNegativeButton("不", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });

        mConfirmDialog.setPositiveButton("取消关注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.deleteAttention(loginUser.getUserId(), mUser.getUserId(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String arg0) {
                        Gson gson = new Gson();
                        ResultWithoutData resultData = gson.fromJson(arg0, ResultWithoutData.class);
                        // Only a state of 1 resets the flag, label and icon; other states leave
                        // the dialog open.
                        if (resultData.getState() == 1) {
                            isFollowing = false;
                            mHead.getRightTextView().setText(getResources().getString(R.string.add_attention));
                            mHead.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_attention, 0, 0, 0);
                            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "取消关注");

                            // 界面上粉丝数量-1
                            mUser.setFollowerCount(mUser.getFollowerCount() - 1);
                            mFollowerCount.setText(mUser.getFollowerCount() + "");
                            mConfirmDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView(View listHeadView) {

        // All views are found in the inflated header, not in the activity content, because the
        // header was inflated before setContentView and is owned by the list.
        mUserHomePageIcon = (QMTTImageView) listHeadView.findViewById(R.id.user_home_page_icon);
        mUserHomePageID = (TextView) listHeadView.findViewById(R.id.user_home_page_id);
        mUserHomePageAnchor = (ImageView) listHeadView.findViewById(R.id.user_home_page_anchor);
        mUserHomePageName = (TextView) listHeadView.findViewById(R.id.user_home_page_name);
        mUserHomePageIntro = (TextView) listHeadView.findViewById(R.id.user_home_page_intro);

        mFollowingCount = (TextView) listHeadView.findViewById(R.id.user_home_following_count);
        mFollowerCount = (TextView) listHeadView.findViewById(R.id.user_home_follower_count);
        mRecordCount = (TextView) listHeadView.findViewById(R.id.user_home_record_count);

        mUserHomePageLevelLayout = (QMTTItemView) listHeadView.findViewById(R.id.user_home_page_level_layout);
        // The level row's description is filled later by getUserLevelFromWeb; the favourite row
        // gets its fixed "收藏" label here and its counts from getUserCountFromWeb.
        mUserHomePageLevelLayout.getIconImageView().setImageResource(R.drawable.pesonal_page_level);
        mUserHomePageLevelLayout.setDeleteEnable(false);

        mUserHomePageFavouriteLayout = (QMTTItemView) listHeadView.findViewById(R.id.user_home_page_favourite_layout);
        mUserHomePageFavouriteLayout.getDescTextView().setText("收藏");
        mUserHomePageFavouriteLayout.getIconImageView().setImageResource(R.drawable.pesonal_page_favourite);
        mUserHomePageFavouriteLayout.setDeleteEnable(false);

        // The empty view sits inside the header, so it shows under the profile when the folder
        // list is empty; getUserFolderFromWeb toggles it.
        mUserHomePageEmptyView = (LinearLayout) listHeadView.findViewById(R.id.user_home_page_emptyview);
    }

    private void initListener() {
        // 滚动列表头部渐变色
        mUserHomePageMyCreateListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Worked example: a first reading of y=600 sets mStartY to 400. At y=200 alpha is
                // (400-200)/400*255 = 127, at y=0 it is 255, and at y of 400 or more it is 0.
                int[] location = new int[2];
                // 获取在当前窗口内的绝对坐标
                mUserHomeInteractionLayout.getLocationInWindow(location);
                // If the first reading is 0, mStartY stays 0 and capture is retried on the next
                // scroll callback.
                if (mStartY == 0) {
                    mStartY = location[1] * 2 / 3;
                }
                float startY = location[1];
                // The mStartY != 0 test guards the division; negative y values give more than 255
                // and are clamped below.
                int alpha = startY < mStartY && mStartY != 0 ? (int) ((mStartY - startY) / mStartY * 255) : 0;
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }

                // Above 200 the background is nearly opaque light grey, so the dark back icon and
                // dark follow icon are used; between 1 and 200 only the colours change through
                // setHeadColor.
                if (alpha > 200) {
                    mHead.setLeftDrawable(R.drawable.icon_back);
                    mHead.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(isFollowing ? R.drawable.icon_already_attention_black : R.drawable.icon_add_attention, 0, 0,
                            0);
                }

                // Alpha 0 restores the transparent white look from initTitleView, with the follow
                // icon chosen from isFollowing.
                if (alpha == 0) {// 完全透明
                    mHead.setBackgroundColor(0);
                    mHead.setTextColor(Color.WHITE);
                    mHead.setLeftDrawable(R.drawable.icon_back_white);
                    mHead.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(isFollowing ? R.drawable.icon_already_attention_white : R.drawable.icon_add_attention, 0, 0, 0);
                } else {
                    // 开始出现渐变色
                    setHeadColor(alpha);
                }
            }
        });

        mUserHomePageMyCreateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going through the parent rather than mFolders lets the list's header-aware
                // adapter shift positions, so position 1 maps to the first folder.
                QMTTFolder folder = (QMTTFolder) parent.getItemAtPosition(position);

                Bundle bundle = new Bundle();
                // The folder goes in as Serializable and the user as Parcelable, under the keys
                // the detail screen is started with.
                bundle.putSerializable("folder_details", folder);
                bundle.putParcelable("intent_user", UserHomePageActivity.this.mUser);

                Intent intent = new Intent(UserHomePageActivity.this, UserFolderDetailsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 进入收藏
        mUserHomePageFavouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserHomePageActivity.this, UserCollectionActivity.class);
                intent.putExtra("intent_user", UserHomePageActivity.this.mUser);
                startActivity(intent);
            }
        });

        // 点击跳往关注列表
        ((View) mFollowingCount.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserHomePageActivity.this, UserAttentionActivity.class);
                intent.putExtra("intent_user", UserHomePageActivity.this.mUser);
                startActivity(intent);
            }
        });

        // 点击跳往粉丝列表
        ((View) mFollowerCount.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserHomePageActivity.this, UserFansActivity.class);
                intent.putExtra("intent_user", UserHomePageActivity.this.mUser);
                startActivity(intent);
            }
        });

        // 点击跳往主播声音
        ((View) mRecordCount.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserHomePageActivity.this, UserWebVoiceActivity.class);
                intent.putExtra("intent_user", UserHomePageActivity.this.mUser);
                startActivity(intent);
            }
        });

        // 查看个人介绍
        mUserHomePageIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the intro is empty the placeholder text is showing, and tapping it opens
                // nothing.
                if (!HelpTools.isStrEmpty(UserHomePageActivity.this.mUser.getIntro())) {
                    Intent intent = new Intent(UserHomePageActivity.this, MyIntroductionActivity.class);
                    intent.putExtra("intent_user", UserHomePageActivity.this.mUser);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 按透明度设置头部颜色
     */
    private void setHeadColor(int color) {
        // The parameter is an alpha from 0 to 255, applied to a fixed light grey background and
        // dark text, e.g. 127 gives both at about half opacity.
        int bgColor = Color.argb(color, 246, 246, 246);
        mHead.setBackgroundColor(bgColor);
        int txtColor = Color.argb(color, 45, 48, 55);
        mHead.setTextColor(txtColor);
    }

    public void onLevelClick(View view) {

    }

    public void onFavoriteClick(View view) {
    }

    /**
     * 从网络获取用户级别
     **/
    private void getUserLevelFromWeb() {
        // The level text is set only when the parsed result, its data and a state of 1 are all
        // present; otherwise the row keeps its previous text.
        HttpUtils.getUserLevel(mUser.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);

                Gson gson = new Gson();
                ResultData<QMTTUserLevel> albumRes = gson.fromJson(arg0, new TypeToken<ResultData<QMTTUserLevel>>() {
                }.getType());

                // Gson returns null for an empty body, so albumRes is checked before use.
                if (albumRes != null && albumRes.getData() != null && albumRes.getState() == 1) {
                    mUserHomePageLevelLayout.getDescTextView().setText("等级" + " L" + albumRes.getData().getLevelName());
                }
            }
        });
    }

    /**
     * 从网络获取该用户收藏数统计
     **/
    private void getUserCountFromWeb() {
        // An empty body is skipped; otherwise the three totals are joined into one line such as
        // "歌曲3|专辑1|亲子秀0".
        HttpUtils.getFavSongAndAblumCount(mUser.getUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);

                if (!HelpTools.isStrEmpty(arg0)) {
                    Gson gson = new Gson();
                    ResultData<WebFavouriteCount> result = gson.fromJson(arg0, new TypeToken<ResultData<WebFavouriteCount>>() {
                    }.getType());

                    if (result != null && result.getData() != null && result.getState() == 1) {
                        mUserHomePageFavouriteLayout.getBehindSmallTextView().setText("歌曲" + result.getData().songTotalCount + "|专辑" + result.getData().albumTotalCount + "|亲子秀" + result.getData
                                ().recordTotalCount);
                    }
                }
            }
        });
    }

    /**
     * 加载当前登录用户与当前查看用户的关系
     **/
    private void getRelationship() {
        // Without a logged-in user no request is made, so isFollowing stays false and the button
        // keeps its initial "add attention" state.
        QMTTUser loginUser = HelpTools.getUser(this);
        if (loginUser != null) {
            HttpUtils.showRelationship(loginUser.getUserId(), this.mUser.getUserId(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String arg0) {
                    super.onSuccess(arg0);
                    TextView textView = mHead.getRightTextView();
                    // GSonHelper turns the response into one boolean; both branches set the flag,
                    // icon, padding and label together, so all three stay consistent.
                    boolean mIsAttention = GSonHelper.json2IsAttention(arg0);

                    if (mIsAttention) {
                        isFollowing = true;
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_already_attention_white, 0, 0, 0);
                        textView.setCompoundDrawablePadding(HelpTools.dip2px(UserHomePageActivity.this, 5));
                        textView.setText("已关注");
                    } else {
                        isFollowing = false;
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_attention, 0, 0, 0);
                        textView.setCompoundDrawablePadding(HelpTools.dip2px(UserHomePageActivity.this, 5));
                        textView.setText(getResources().getString(R.string.add_attention));
                    }
                }
            });
        }
    }

    /**
     * 从网络获取该用户的文件夹列表
     */
    private void getUserFolderFromWeb() {

        // Only a state of 1 replaces the list; any other state or an empty body keeps the folders
        // already shown.
        HttpUtils.getFolders(mUser.getUserId(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);

                if (!HelpTools.isStrEmpty(arg0)) {
                    ResultData<List<QMTTFolder>> resultData = GSonHelper.json2FolderResult(arg0, mUser.getUserId());

                    if (resultData.getState() == 1) {
                        // The list is cleared before adding so that repeated onResume calls
                        // replace the folders instead of appending duplicates.
                        mFolders.clear();
                        mFolders.addAll(resultData.getData());
                        folderAdapter.notifyDataSetChanged();

                        if (mFolders.size() == 0) {
                            mUserHomePageEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mUserHomePageEmptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // All four requests run on every resume, so data changed on screens opened from here is
        // reloaded on return; their responses can arrive in any order, and each one updates only
        // its own views.
        super.onResume();

        // 加载统计数据
        this.getUserCountFromWeb();
        // 加载文件夹
        this.getUserFolderFromWeb();
        // 加载等级
        this.getUserLevelFromWeb();
        // 加载当前登录用户与当前访问用户的关系
        this.getRelationship();
    }
}
