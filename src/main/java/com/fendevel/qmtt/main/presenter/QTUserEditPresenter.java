/*
 * Edits the signed-in user's profile. It passes the cached user to the view, shows a bottom menu
 * for picking an avatar from the gallery or the camera, and validates and saves the edited user.
 * Saving runs a chain of asynchronous calls. If a new local image exists, getQiNiuToken fetches an
 * upload token, uploadImg sends the file to Qiniu and reads back an image key, and improveUserInfo
 * submits the profile with that key; otherwise improveUserInfo runs directly with a null key. A
 * successful save replaces the user in QTApplication and in the database and broadcasts the
 * change.
 */
package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.dialog.QTBottomMenu;
import com.fendevel.qmtt.main.view.QTUserEditView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责调用上传图片和修改用户信息接口
 */
public class QTUserEditPresenter implements View.OnClickListener {
    /**
     * view接口
     */
    private QTUserEditView mView;
    /**
     * Activity
     */
    private Activity mActivity;
    /**
     * 底边的菜单
     */
    private QTBottomMenu mMenu;

    public QTUserEditPresenter(QTUserEditView view, Activity activity) {
        mView = view;
        mActivity = activity;
    }

    /**
     * 获取缓存中的用户信息,并回调view
     */
    public void getUserFromCache() {
        QTUser user = HelpTools.getUser();
        mView.onUserInfoUpdate(user);
    }

    /**
     * 显示修改头像菜单按钮
     */
    public void showPickPhotoMenu() {
        // A new dialog is built on each call; mMenu keeps the latest one so onClick can dismiss
        // it.
        mMenu = new QTBottomMenu(mActivity);
        // 将布局加载进去
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));
        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);
        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        mMenu.setMenuEnabled(true, true, true, false);
        mMenu.show();
        // Taps on the menu items come back to this presenter's onClick.
        mMenu.setOnMenuClickListener(this);

        // After show, the decor padding is removed and the width is set to the display width, so
        // the bottom menu spans the whole screen from edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    /**
     * 头像菜单按钮点击事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // The menu is dismissed on any tap; ids other than the two menu items do nothing further.
        if (mMenu != null) {
            mMenu.dismiss();
        }
        switch (view.getId()) {
            case R.id.menu_first:
                // 相册
                mView.onPickPhotoClick();
                break;
            case R.id.menu_second:
                // 拍照
                mView.onTakePhotoClick();
                break;
        }
    }

    /**
     * 修改用户信息，并处理用户的数据回显
     *
     * @param user    user
     * @param iconUrl iconUrl
     */
    public void updateUserInformation(final QTUser user, String iconUrl) {
        // An avatar is required: either the user already has one, or iconUrl names an existing
        // file. iconUrl must not be null, because new File throws on a null path.
        if (TextUtils.isEmpty(user.getAvatar()) && !new File(iconUrl).exists()) {
            mView.onUpdateFail(mActivity.getResources().getString(R.string.improve_baby_avatar_empty));
        } else {
            int identity = user.getIdentity();
            int[] identities = mActivity.getResources().getIntArray(R.array.user_identity_id);
            // The first two ids in R.array.user_identity_id need a baby name and a birthday; any
            // other identity needs a nickname instead. Each check returns at the first missing
            // field, so the view gets one message at a time.
            if (identity == identities[0] || identity == identities[1]) {
                if (TextUtils.isEmpty(user.getBabyName())) {
                    mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_baby_name_empty));
                    return;
                }
                if (TextUtils.isEmpty(user.getBabyBirthday())) {
                    mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_baby_birthday_empty));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(user.getNickname())) {
                    mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_nickname_empty));
                    return;
                }
            }
            // A local file takes priority over the existing avatar and goes through the upload
            // chain; otherwise the profile is saved with a null image key.
            if (new File(iconUrl).exists()) {
                getQiNiuToken(user, iconUrl);
            } else {
                improveUserInfo(user, null);
            }
        }
    }

    /**
     * 获取上传图片所需要的七牛token
     *
     * @param user    user
     * @param iconUrl iconUrl
     */
    private void getQiNiuToken(final QTUser user, final String iconUrl) {
        QTHttpUtils.getQiNiuToken(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // On the upload path, onUpdateStart fires twice: here, and again when
                // improveUserInfo starts its request.
                mView.onUpdateStart();
            }

            @Override
            public void onAfter(int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The view is touched only while the activity is alive. The failure is paired with
                // onUpdateFinish so the progress started in onBefore ends.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mView.onUpdateFail(e.getMessage());
                    mView.onUpdateFinish();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The token is read from the token field of the reply.
                QTResultData<String> result = GSonHelper.json2String(response, "token");
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (result.getState() != 1) {
                        mView.onUpdateFail(result.getDescription());
                        mView.onUpdateFinish();
                    } else {
                        // No finish callback is sent on this success path; the chain ends later,
                        // in uploadImg's failure branches or in improveUserInfo's onFinish.
                        uploadImg(user, result.getData(), iconUrl);
                    }
                }
            }
        });
    }

    /**
     * 上传图片至七牛
     *
     * @param user      user
     * @param token     token
     * @param imgFilePath imgFilePath
     */
    public void uploadImg(final QTUser user, String token, String imgFilePath) {
        UploadManager uploadManager = new UploadManager();
        // A null key and null options are passed with the token; the key that the code uses
        // afterwards comes from the upload reply, not from the key argument.
        uploadManager.put(imgFilePath, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            try {
                                // The image key is read from data.songImgKey in the upload reply.
                                // If the field is missing, the view is told the update failed.
                                String songImgKey = res.getJSONObject("data").getString("songImgKey");
                                improveUserInfo(user, songImgKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply without the expected key is shown to the user as the
                                // generic network error.
                                if (mView != null && mActivity != null && !mActivity.isFinishing()) {
                                    mView.onUpdateFail(mActivity.getResources().getString(R.string.net_error));
                                    mView.onUpdateFinish();
                                }
                            }
                        } else {
                            if (mView != null && mActivity != null && !mActivity.isFinishing()) {
                                // The error text from Qiniu's ResponseInfo is shown as the reason
                                // for the failure.
                                mView.onUpdateFail(info.error);
                                mView.onUpdateFinish();
                            }
                        }
                    }
                }, null);
    }

    /**
     * 请求修改用户信息
     *
     * @param user      user
     * @param songImgKey songImgKey
     */
    private void improveUserInfo(final QTUser user, String songImgKey) {
        // The profile is submitted with a null songImgKey when no new image was uploaded.
        HttpUtils.improveUserInfo(null, user.getUserLongId(), user.getNickname(),
                user.getIdentity(), user.getBabyName(), user.getBabyBirthday(), user.getBabyGender(),
                user.getIntro(), songImgKey, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (mView != null) {
                            mView.onUpdateStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the progress that onStart opened for this request.
                        if (mView != null) {
                            mView.onUpdateFinish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String msg) {
                        super.onFailure(throwable, msg);
                        if (mView != null) {
                            mView.onUpdateFail(msg);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        QTResultData<QTUser> improveRes = GSonHelper.json2User(response);
                        if (mActivity != null && (!mActivity.isFinishing() || mView != null)) {
                            if (improveRes.getState() != 1) {
                                mView.onUpdateFail(improveRes.getDescription());
                            } else {
                                QTUser newUser = improveRes.getData();
                                // The saved user is marked as improved, and its password is set
                                // from the cached user, replacing whatever password the reply
                                // object holds.
                                newUser.setImprove(true);
                                newUser.setPassword(HelpTools.getUser().getPassword());
                                ((QTApplication) mActivity.getApplication()).setUser(newUser);
                                // The new user is stored in the application first and then in the
                                // database. Only after that is broadcast_user_modify sent, so any
                                // receiver that reads the user from the application gets the new
                                // copy.
                                QTDbManager.getInstance().saveUser(newUser);
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("broadcast_user_modify"));
                                // A fresh QTUserTaskPresenter is called with addNewTask(2) before
                                // the view hears of the success.
                                new QTUserTaskPresenter().addNewTask(2);
                                mView.onUpdateSuccess(newUser);
                            }
                        }
                    }
                });
    }
}
