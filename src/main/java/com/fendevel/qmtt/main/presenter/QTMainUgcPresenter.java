/*
 * Fetches banners and playlist tab settings for the UGC home screen, builds the tab views, and
 * passes results to a QTMainUgcView. Each network call uses a StringCallback whose response is
 * parsed by GSonHelper and forwarded only when its state is 1; errors are ignored. getTopBanner
 * forwards the whole list for type 2, while the four function navigation requests (types 9 to 12)
 * forward only the first item of each list. initRecommendParams stores tab and icon layout params
 * derived from the screen width.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.ugc.QTEventListActivity;
import com.fendevel.qmtt.main.activity.ugc.QTRankSongActivity;
import com.fendevel.qmtt.main.activity.ugc.QTRankUserActivity;
import com.fendevel.qmtt.main.view.QTMainUgcView;
import com.fendevel.qmtt.widget.custom.QTBottomTabView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;

/**
 * 首页-UGC  P
 */

public class QTMainUgcPresenter {

    /**
     * View that receives all results; it is assigned only in the constructor, yet the callbacks
     * still check it for null before use.
     */
    private QTMainUgcView mView;
    /**
     * Icon params built by initRecommendParams; they stay null until that method runs.
     */
    private RelativeLayout.LayoutParams mTabImageParams;
    private LinearLayout.LayoutParams mTabParams;

    public QTMainUgcPresenter(QTMainUgcView view) {
        mView = view;
    }

    /**
     * 首页ugc初始化按钮布局
     */
    public void initRecommendParams(Activity activity) {
        int widthAndHeight[] = HelpTools.getPhoneWidthAndHeight(activity);
        int width = widthAndHeight[0];
        // Each tab takes a quarter of the screen width (integer division) and the full parent
        // height.
        mTabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        mTabParams.width = width / 4;

        // The icon side is 145/240 of the tab width; e.g. a 1080 px screen gives a 270 px tab, and
        // 270 * 145 / 240 = 163.125 is truncated to 163.
        int iconWidth = (int) (((double) (width / 4) * 145) / 240);
        // The pixels left over from the quarter split (width % 4) are spread over eight margins.
        // Because the leftover is 0 to 3, integer division gives 0 for any non-negative width;
        // e.g. 1083 leaves 3, and 3 / 8 = 0.
        int leftMarge = (width - (width / 4) * 4) / 8;
        int rightMarge = (width - (width / 4) * 4) / 8;

        mTabImageParams = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
        mTabImageParams.leftMargin = leftMarge;
        mTabImageParams.rightMargin = rightMarge;
    }

    public View createRecommendView(final Activity activity, final QTMusicRank storeList) {
        // Zero width with weight 1 makes each tab share the row equally with its siblings.
        LinearLayout.LayoutParams tabParmas = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        QTBottomTabView tabView = new QTBottomTabView(activity);
        tabView.setLayoutParams(tabParmas);
        // This method uses a fixed 35dp icon size of its own rather than the params computed in
        // initRecommendParams.
        RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(DensityUtil.dip2px(35),
                DensityUtil.dip2px(35));
        tabView.setImageParams(layoutParmas);
        tabView.setBottomTextSize(activity.getResources()
                .getDimension(R.dimen.text_size_28));
        tabView.setBottomTextColor(activity.getResources().getColor(R.color.black_2d3037));
        tabView.setBottomText(storeList.getPlaylistName());
        // Requests the small variant of the image by appending the _small.png suffix to the stored
        // URL.
        tabView.setBottomImageUrl(storeList.getPlaylistImg() + "_small.png");
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //歌曲排行
                if (storeList.getPlaylistType() == 1) {
                    Intent intent = new Intent(activity, QTRankSongActivity.class);
                    intent.putExtra("intent_storelist", storeList);
                    activity.startActivity(intent);

                } else if (storeList.getPlaylistType() == 3) {      //用户榜
                    Intent intent = new Intent(activity, QTRankUserActivity.class);
                    intent.putExtra("intent_storelist", storeList);
                    activity.startActivity(intent);
                } else if (storeList.getPlaylistType() == 4) {      //赛事
                    Intent intent = new Intent(activity, QTEventListActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        return tabView;
    }

    /**
     * ugc  获取顶部的轮播图
     */
    public void getTopBanner() {
        // Location is sent as "latitude,longitude", or left empty when no position is known.
        String location = "";
        if (QTConstant.USER_LOCATION != null) {
            location = QTConstant.USER_LOCATION.getLatitude() + "," + QTConstant.USER_LOCATION.getLongitude();
        }
        QTHttpUtils.getBanners(2, location, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // Lets the view enter its loading state before the request goes out.
                mView.onGetBannerStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTBanner>> qtResultData = GSonHelper.json2BannerList(response);
                // Unlike the story banner request, there is no activity check here: a non-null
                // view and state 1 are enough, and the parsed list is passed as is.
                if (mView != null && qtResultData.getState() == 1) {
                    mView.onGetBannerSuccess(qtResultData.getData());
                }
            }
        });
    }

    /**
     * ugc  获取栏目的配置
     */
    public void getConfPlayList(final Context context) {
        QTHttpUtils.getUGCPlayList(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onGetTabConfFail();
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTMusicRank>> qtResultData = GSonHelper.json2MusicRanks(response);
                // The response is parsed first, then dropped when the context or the view is null.
                if (context == null || mView == null) {
                    return;
                }
                if (qtResultData.getState() == 1) {
                    List<QTMusicRank> list = qtResultData.getData();
                    mView.onGetTabConfSuccess(list);
                }
            }
        });
    }

    /**
     * 获取功能导航的左侧轮播
     */
    public void getLeftBanner() {
        // Requests banner type 9 with no location; the type 10, 11 and 12 requests below follow
        // the same pattern.
        QTHttpUtils.getBanners(9, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTBanner>> qtResultData = GSonHelper.json2BannerList(response);
                // Short-circuit order matters: the size check runs only after state 1 is
                // confirmed. An empty list is ignored, and only the first banner is passed on.
                if (mView != null && qtResultData.getState() == 1 && qtResultData.getData().size() != 0) {
                    mView.onGetBannerLSuccess(qtResultData.getData().get(0));
                }
            }
        });
    }

    /**
     * 获取功能导航的右侧上方轮播
     */
    public void getRightTopBanner() {
        QTHttpUtils.getBanners(10, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTBanner>> qtResultData = GSonHelper.json2BannerList(response);
                // Same first-item rule as getLeftBanner, for banner type 10.
                if (mView != null && qtResultData.getState() == 1 && qtResultData.getData().size() != 0) {
                    mView.onGetBannerRtSuccess(qtResultData.getData().get(0));
                }
            }
        });
    }

    /**
     * 获取功能导航的右侧下方左侧轮播
     */
    public void getRightBottomLeftBanner() {
        QTHttpUtils.getBanners(11, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTBanner>> qtResultData = GSonHelper.json2BannerList(response);
                // Same first-item rule as getLeftBanner, for banner type 11.
                if (mView != null && qtResultData.getState() == 1 && qtResultData.getData().size() != 0) {
                    mView.onGetBannerRblSuccess(qtResultData.getData().get(0));
                }
            }
        });
    }

    /**
     * 获取功能导航的右侧下方右侧轮播
     */
    public void getRightBottomRightBanner() {
        QTHttpUtils.getBanners(12, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTBanner>> qtResultData = GSonHelper.json2BannerList(response);
                // Same first-item rule as getLeftBanner, for banner type 12.
                if (mView != null && qtResultData.getState() == 1 && qtResultData.getData().size() != 0) {
                    mView.onGetBannerRbrSuccess(qtResultData.getData().get(0));
                }
            }
        });
    }
}
