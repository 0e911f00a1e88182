/*
 * Handles the actions of the picture-book recording zone screen. It opens the player,
 * recent-record and free-recording activities, builds the hot and newest book fragments, and maps
 * the pager position to the one to show. It also loads banners into the QTCartoonBookZoneView.
 */
package com.fendevel.qmtt.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.personal.QTMyRecordActivity;
import com.fendevel.qmtt.main.activity.record.QTRecordingActivity;
import com.fendevel.qmtt.main.fragment.book.QTRecordBookFragment;
import com.fendevel.qmtt.main.view.QTCartoonBookZoneView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class QTCartoonBookZonePresenter {

    private QTCartoonBookZoneView mView;

    private Handler mHandler;

    public QTCartoonBookZonePresenter(QTCartoonBookZoneView view) {
        mView = view;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void onItemClick(Context context, QTBook book) {
    }

    public void showPlaySong(Context context) {
        MusicUtils.toMediaActivity(context , null);
    }

    public void onRecentlyClick(Context context) {
        // show_publish is set to false for the record list opened from here.
        Intent intent = new Intent(context, QTMyRecordActivity.class);
        intent.putExtra("show_publish", false);
        context.startActivity(intent);
    }

    public void onFunClick(Context context) {
        // The same event name and label go to both QTPointConstant.uPoint and bPoint before the
        // recording screen starts.
        QTPointConstant.uPoint("RecordBook", "随便录录");
        QTPointConstant.bPoint("RecordBook", "随便录录");
        context.startActivity(new Intent(context, QTRecordingActivity.class));
    }

    public void onPageScrolled(int position) {
        // Only position 0 maps to the hot list; every other position shows the newest list,
        // matching the array order built in createFragments.
        if (position == 0) {
            mView.showHotFragment();
        } else {
            mView.showNewFragment();
        }
    }

    public void createFragments() {
        QTRecordBookFragment hotBookFragment = new QTRecordBookFragment();
        Bundle hotBundle = new Bundle();
        // Both fragments are the same class and differ only in the "key" argument, "hotbook" or
        // "newestbook".
        hotBundle.putString("key", "hotbook");
        hotBookFragment.setArguments(hotBundle);

        QTRecordBookFragment newBookFragment = new QTRecordBookFragment();
        Bundle newBundle = new Bundle();
        newBundle.putString("key", "newestbook");
        newBookFragment.setArguments(newBundle);

        // Index 0 holds the hot fragment and index 1 the newest one, which is the order
        // onPageScrolled relies on.
        QTRecordBookFragment[] bookFragments = new QTRecordBookFragment[]{hotBookFragment, newBookFragment};
        mView.setFragments(bookFragments);
    }

    public void getBanner() {
        String location = "";
        if (null != QTConstant.USER_LOCATION){
            // The location is sent as "latitude,longitude", so 31.2 and 121.5 give "31.2,121.5";
            // with no known location an empty string is sent.
            location = QTConstant.USER_LOCATION.getLatitude() + "," + QTConstant.USER_LOCATION.getLongitude();
        }
        QTHttpUtils.getBanners(3, location, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The view hears of the result only when a reply arrives. onError does nothing, so
                // a failed request leaves the banner area as it was.
                if (null != mView) {
                    QTResultData<List<QTBanner>> bannerRes = GSonHelper.json2BannerList(response);
                    if (bannerRes.getState() != 1) {
                        mView.setBannerError(bannerRes.getDescription());
                    } else {
                        mView.setBannerSuccess(bannerRes.getData());
                    }
                }
            }
        });
    }
}
