/*
 * Drives a user home page: each public method fires one HTTP request through QTHttpUtils, parses
 * the reply with GSonHelper and pushes the result to the QTUserHomeView given at construction.
 * Most replies are dropped when the passed Activity is null or finishing, and a reply whose state
 * is not 1 is either ignored or reported as a failure. Follow and unfollow need a logged-in user
 * from HelpTools.getUser(). On success they change that user's following count, store it back on
 * QTApplication and send a local broadcast so other screens can react. Unfollow goes through a
 * confirmation dialog first.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.dialog.QTConfirmDialog;
import com.fendevel.qmtt.main.view.QTUserHomeView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 描述：用户主页的Presenter
 */
public class QTUserHomePresenter {

    private QTUserHomeView mView;

    public QTUserHomePresenter(QTUserHomeView view) {
        mView = view;
    }

    /**
     * 根据userId获取昵称等信息
     * @param userId
     */
    public void getUserInfo(long userId){
        // Network errors and replies whose state is not 1 produce no view call at all.
        QTHttpUtils.getUserInfo(String.valueOf(userId), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTUser> result = GSonHelper.json2User(response);
                if(result.getState()==1){
                    mView.onGetUserSuccess(result.getData());
                }
            }
        });
    }

    /**
     * 获取收藏数量
     * @param activity
     * @param userId
     */
    public void getUserFavourite(final Activity activity, long userId){
        QTHttpUtils.getUserFavourite(userId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<HashMap<String,String>> result = GSonHelper.json2Map(response);
                // The three counts are read by key and passed on as strings; a key missing from
                // the map gives null for that count, since HashMap.get returns null for absent
                // keys.
                if(activity!=null&&!activity.isFinishing()&&result.getState()==1){
                    mView.onGetFavouriteNum(result.getData().get("songTotalCount"),result.getData().get("albumTotalCount"),result.getData().get("recordTotalCount"));
                }
            }
        });
    }

    /**
     * 获取与关注用户的关系
     * @param activity
     * @param targetId
     */
    public void getRelationship(final Activity activity, long targetId){
        QTUser user = HelpTools.getUser();
        // With nobody logged in, the answer is "not following" at once and no request is sent.
        if(user==null){
            mView.onIsAttention(false);
        }else{
            QTHttpUtils.showRelationship(user.getUserLongId(),targetId, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    // The reply is parsed before the Activity check, and a request error leaves
                    // the view with no answer.
                    boolean isAttention = GSonHelper.json2IsAttention(response);
                    if(activity!=null&&!activity.isFinishing()){
                        mView.onIsAttention(isAttention);
                    }
                }
            });
        }
    }

    /**
     * 关注某人
     * @param activity
     * @param targetId
     */
    public void addAttention(final Activity activity, long targetId){
        // Kept final so the success branch can change this same object; with no logged-in user the
        // method does nothing.
        final QTUser user = HelpTools.getUser();
        if(user!=null){
            QTHttpUtils.addAttention(user.getUserLongId(), targetId, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mView.onAttentionFail(e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultWithoutData result = GSonHelper.json2NoData(response);
                    if(activity!=null&&!activity.isFinishing()){
                        // Any state other than 1 is a failure shown with the server's description,
                        // while onError passes the exception message instead.
                        if(result.getState()!=1){
                            mView.onAttentionFail(result.getDescription());
                        }else{
                            // 更新本地关注信息
                            user.setFollowingCount(user.getFollowingCount() + 1);
                            ((QTApplication) activity.getApplication()).setUser(user);
                            // The updated user is handed to the application before this broadcast
                            // is sent, so the new count is stored before listeners are told; for
                            // example, a count of 5 becomes 6.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_user_add_attention"));
                            mView.onAddAttentionSuccess();
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除关注对话框
     * @param activity
     * @param targetId
     */
    public void showDeleteDialog(final Activity activity,final long targetId){
        QTUser user = HelpTools.getUser();
        if(user!=null){
            // The dialog is built only for a logged-in user, and only the OK listener is set here.
            final QTConfirmDialog confirmDialog = new QTConfirmDialog(activity,"确认取消关注？","你是否要取消关注该用户？","取消关注","不");
            confirmDialog.setOnOkClickListener(new QTConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // The dialog closes before the request starts, and deleteAttention reads the
                    // logged-in user again, so a logout in between makes the confirmation do
                    // nothing.
                    confirmDialog.dismiss();
                    deleteAttention(activity,targetId);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * 删除关注
     * @param activity
     * @param targetId
     */
    private void deleteAttention(final Activity activity, long targetId){
        final QTUser user = HelpTools.getUser();
        if(user!=null){
            QTHttpUtils.deleteAttention(user.getUserLongId(),targetId, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mView.onAttentionFail(e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultWithoutData result = GSonHelper.json2NoData(response);
                    if(activity!=null&&!activity.isFinishing()){
                        if(result.getState()!=1){
                            mView.onAttentionFail(result.getDescription());
                        }else{
                            // 更新本地关注信息
                            user.setFollowingCount(user.getFollowingCount() - 1);
                            ((QTApplication) activity.getApplication()).setUser(user);
                            // Mirrors addAttention: the count drops by one, for example from 6 to
                            // 5, and a different broadcast action is sent after the application's
                            // user is replaced.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_user_delete_attention"));
                            mView.onDeleteAttentionSuccess();
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取该用户的热门的录音
     * @param activity
     * @param userId
     */
    public void getUserHotSong(final Activity activity, long userId){
        QTHttpUtils.getUgcSuggestSong(userId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Unlike the other callbacks, this one also checks mView, and it returns before
                // parsing when the screen is gone.
                if(activity==null||activity.isFinishing()||mView==null){
                    return;
                }
                // -1L and the label go to the parser as given, and only a state of 1 reaches the
                // view.
                QTResultData<List<QTSong>> data = GSonHelper.json2SongEntity(response, -1L, "录音");
                if (data.getState() == 1) {
                    mView.onGetHotSongSuccess(data.getData());
                }
            }
        });
    }
}
