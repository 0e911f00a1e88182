/*
 * Drives the add-friends screen: it loads suggested users into a QTAddFriendsView and follows
 * users, showing the new state before the request completes. It also builds horizontal song cards
 * and shares to Weibo, QQ or WeChat. A follow first asks the user to log in if needed and styles
 * the button as followed before sending the request. It restores the unfollowed style on a network
 * error or a non-1 state. On success it raises the stored following count and broadcasts the
 * change.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.view.QTAddFriendsView;
import com.fendevel.qmtt.share.ShareFactory;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;

/**
 * 加朋友，发现，好友推荐
 */
public class QTAddFriendsPresenter {

    /**
     * Receives every result from this presenter; each method calls it from inside its HTTP
     * callback.
     */
    private QTAddFriendsView mView;

    public QTAddFriendsPresenter(QTAddFriendsView view) {
        mView = view;
    }

    /**
     * 获取朋友推荐
     */
    public void getSuggestUsers(long userId) {
        // Network errors are ignored, so the view gets no callback in that case.
        QTHttpUtils.getSuggestUsers(userId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTUser>> resultData = GSonHelper.json2PageUsers(response);
                // Any state other than 1 is dropped silently. On success the data is passed on as
                // parsed, so the view may receive null.
                if (resultData.getState() == 1) {
                    mView.onGetUsersSuccess(resultData.getData());
                }
            }
        });
    }

    /**
     * 添加关注
     */
    public void addAttention(final Activity activity, final TextView attentionTv, QTUser targetUser) {
        // The follow request is sent only if the login check passes; otherwise the method does
        // nothing more.
        if (HelpTools.checkIsLogin(activity, activity.getResources().getString(R.string.login_for_attention))) {
            //设置已关注状态
            final QTUser loginUser = HelpTools.getUser();
            QTHttpUtils.addAttention(loginUser.getUserLongId(), targetUser.getUserLongId(), new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    // The followed style is applied in onBefore, before the request goes out, so
                    // the button responds at once.
                    attentionTv.setText(activity.getResources().getString(R.string.attention_done));
                    attentionTv.setBackgroundResource(R.drawable.border_conner_7e8497);
                    attentionTv.setTextColor(activity.getResources().getColor(R.color.black_7e8497));
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Restores the unfollowed look; the "+ " prefix matches the button's default
                    // text.
                    attentionTv.setText("+ " + activity.getResources().getString(R.string.attention));
                    attentionTv.setBackgroundResource(R.drawable.border_conner_pink);
                    attentionTv.setTextColor(activity.getResources().getColor(R.color.pink));
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultWithoutData resultData = GSonHelper.json2NoData(response);
                    // Views are not touched once the activity is finishing, but the parsed result
                    // is then discarded, so the count and broadcast are skipped too.
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (resultData.getState() != 1) {
                        attentionTv.setText("+ " + activity.getResources().getString(R.string.attention));
                        attentionTv.setBackgroundResource(R.drawable.border_conner_pink);
                        attentionTv.setTextColor(activity.getResources().getColor(R.color.pink));
                        return;
                    }
                    // The count is raised only after the server returns state 1. The updated user
                    // is then stored in the application and announced through the add-attention
                    // broadcast.
                    loginUser.setFollowingCount(loginUser.getFollowingCount() + 1);
                    ((QTApplication) activity.getApplication()).setUser(loginUser);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_user_add_attention"));
                }
            });
        }
    }

    /**
     * 构建好友推荐歌曲
     */
    public void createUserSongsView(final Context context, ViewGroup viewGroup, final ArrayList<QTSong> songs) {
        // A null list adds nothing; each song adds one card inflated without a parent.
        if (songs != null) {
            for (int i = 0; i < songs.size(); i++) {
                final QTSong song = songs.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);
                SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_sdv);
                TextView titleTv = (TextView) view.findViewById(R.id.item_conf_story_tv);
                imgSdv.setImageURI(song.getMiddleImg());
                titleTv.setText(song.getSongName());
                viewGroup.addView(view);
                // These layout params exist only after addView, and they are cast to
                // LinearLayout.LayoutParams, so viewGroup must be a LinearLayout. Example with
                // three songs: left margins are 15, 10 and 10dp, and the last card gets a 15dp
                // right margin. A single song gets 15dp on both sides.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.leftMargin = DensityUtil.dip2px(10);
                if (i == 0) {
                    params.leftMargin = DensityUtil.dip2px(15);
                }
                if (i == songs.size() - 1) {
                    params.rightMargin = DensityUtil.dip2px(15);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Plays the tapped song within the full list, not that song alone.
                        MusicUtils.playSong(context, songs, song);
                    }
                });
            }
        }
    }

    /**
     * 分享到微博
     */
    public void shareOnSina(Activity activity, String title, String content, String link) {
        // A new ShareFactory is built for each call, so no share state is kept between calls.
        ShareFactory factory = new ShareFactory(activity, title, content, link);
        factory.shareOnSina();
    }

    /**
     * 分享到QQ
     */
    public void shareOnQQ(Activity activity, String title, String content, String link) {
        ShareFactory factory = new ShareFactory(activity, title, content, link);
        factory.shareOnQQ();
    }

    /**
     * 分享到微信
     */
    public void shareOnWeiXin(Activity activity, String title, String content, String link) {
        ShareFactory factory = new ShareFactory(activity, title, content, link);
        factory.shareOnWxFriend();
    }
}
