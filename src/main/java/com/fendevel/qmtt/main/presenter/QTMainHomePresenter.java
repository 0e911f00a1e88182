package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.http.QTStringCallback;
import com.fendevel.qmtt.main.view.QTMainHomeView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 首页（宝宝空间）的Presenter
 */
public class QTMainHomePresenter {

    /**
     * 首页广告的位置
     */
    private static final int AD_LOCATION = 16;

    private QTMainHomeView mView;

    public QTMainHomePresenter(QTMainHomeView view) {
        mView = view;
    }

    /**
     * 按是否有登录用户切换首页的两种状态
     */
    public void isUserLogin() {
        QTUser user = HelpTools.getUser();
        if (user == null) {
            mView.onUserLoginOut();
        } else {
            mView.onUserLoginIn(user);
        }
    }

    /**
     * 获取首页广告：只展示第一条
     */
    public void getAd() {
        String location = "";
        if (QTConstant.USER_LOCATION != null) {
            location = QTConstant.USER_LOCATION.getLatitude() + "," + QTConstant.USER_LOCATION.getLongitude();
        }
        QTHttpUtils.getBanners(AD_LOCATION, location, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onGetAdStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mView.onGetAdError();
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTBanner>> result = GSonHelper.json2BannerList(response);
                if (result.getState() == 1 && result.getData() != null && result.getData().size() > 0) {
                    mView.onGetAdSuccess(result.getData().get(0));
                } else {
                    mView.onGetAdError();
                }
            }
        });
    }

    /**
     * 从服务端重新获取当前用户的信息
     */
    public void updateUser() {
        QTUser user = HelpTools.getUser();
        if (user == null) {
            return;
        }
        QTHttpUtils.getUserInfo(String.valueOf(user.getUserLongId()), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTUser> result = GSonHelper.json2User(response);
                if (result.getState() == 1 && result.getData() != null) {
                    mView.onUpdateUserSuccess(result.getData());
                }
            }
        });
    }

    /**
     * 获取用户的热门录音：先给出缓存，再给出网络数据
     */
    public void getUserHotSong(final Activity activity, long userId) {
        QTHttpUtils.getUgcSuggestSong(userId, new QTStringCallback("cache_json_home_hot_song_" + userId, -1L) {
            @Override
            public void onStart(String cacheJson) {
                if (!TextUtils.isEmpty(cacheJson)) {
                    mView.onGetHotSongStart(GSonHelper.json2SongEntity(cacheJson, -1L, "录音").getData());
                }
            }

            @Override
            public void onAfter(int id) {
                mView.onGetHotSongFinish();
            }

            @Override
            public void onResponse(String response, int id) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                QTResultData<List<QTSong>> data = GSonHelper.json2SongEntity(response, -1L, "录音");
                if (data.getState() == 1) {
                    saveCache(response);
                    mView.onGetHotSongSuccess(data.getData());
                }
            }
        });
    }

    /**
     * 获取未读消息数
     */
    public void getMsgNum(final Context context) {
        QTUser user = HelpTools.getUser();
        if (user == null) {
            return;
        }
        QTHttpUtils.getUserMsgCount(user.getUserLongId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                QTResultData<int[]> result = GSonHelper.json2UserCount(response);
                if (result.getState() == 1) {
                    mView.onUserMsgNumGet(result.getData()[2]);
                }
            }
        });
    }

    /**
     * 粉丝数
     */
    public void getFollowerNum() {
        QTUser user = HelpTools.getUser();
        if (user != null) {
            mView.onFollowerNumGet(user.getFollowerCount());
        }
    }

    /**
     * 关注数
     */
    public void getFollowNum() {
        QTUser user = HelpTools.getUser();
        if (user != null) {
            mView.onFollowNumGet(user.getFollowingCount());
        }
    }

    /**
     * 录音作品数
     */
    public void getRecordCount() {
        QTUser user = HelpTools.getUser();
        if (user != null) {
            mView.onRecordNumGet(user.getSongCount());
        }
    }
}
