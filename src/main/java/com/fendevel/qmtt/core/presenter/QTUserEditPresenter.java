/*
 * Drives the profile-editing screen: it loads the cached user into the view, shows a bottom menu
 * for picking or taking a photo, and saves the edited profile. Saving validates the user first. If
 * a local image file exists, it then fetches an upload token, uploads the file and reads the
 * returned image key. Otherwise it sends the profile with an empty key. The server's user is
 * stored in the application, announced by local broadcast, reported as task 2 and handed to the
 * view. Most async callbacks check that the activity is not finishing before touching the view.
 */
package com.fendevel.qmtt.core.presenter;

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

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.IUserEditView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.HelpUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户完善信息(修改信息)
 */
public class QTUserEditPresenter implements View.OnClickListener {

    /**
     * 弹出菜单
     */
    private BottomMenu mMenu;
    private Activity mActivity;

    private IUserEditView mView;

    public QTUserEditPresenter(IUserEditView view, Activity activity) {
        this.mView = view;
        mActivity = activity;
    }

    /**
     * 从缓存中获取用户信息
     */
    public void getUserFromCache() {
        User user = HelpUtils.getUser();
        mView.onUserInfoUpdate(user);
    }

    /**
     * 显示选择相片底部菜单
     */
    public void showPickPhotoMenu() {
        // A fresh menu is built on every call and kept in mMenu so that onClick can dismiss it.
        mMenu = new BottomMenu(mActivity);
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
        // The presenter is its own click listener, so menu taps arrive in onClick below.
        mMenu.setOnMenuClickListener(this);
        // Clearing the decor padding and setting the width to the display width makes the bottom
        // menu span the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before dispatching, so any tap closes it; ids other than
        // menu_first and menu_second only dismiss.
        if (mMenu != null) {
            mMenu.dismiss();
        }
        switch (v.getId()) {
            case R.id.menu_first:
                mView.onPickPhotoClick();
                break;
            case R.id.menu_second:
                mView.onTakePhotoClick();
                break;
        }
    }

    /**
     * 更新个人信息
     * 先更新图片，然后再修改信息
     *
     * @param user        用户对象
     * @param iconLocalPath 上传的本地文件路径
     */
    public void updateUserInformation(final User user, String iconLocalPath) {

        // Fails only when there is neither an existing avatar on the user nor a local file, so a
        // user who already has an avatar can save without choosing a new photo.
        if (TextUtils.isEmpty(user.getAvatar()) && !FileUtils.isFileExists(iconLocalPath)) {
            mView.onUpdateFail(mActivity.getResources().getString(R.string.improve_baby_avatar_empty));
        } else {
            int identity = user.getIdentity();
            // Identities equal to the first or second entry of R.array.user_identity_id must have
            // a baby name and birthday. Every other identity must have a nickname instead. The
            // array must hold at least two entries.
            int[] identities = mActivity.getResources().getIntArray(R.array.user_identity_id);
            if (identity == identities[0] || identity == identities[1]) {
                if (TextUtils.isEmpty(user.getBabyName())) {
                    mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_baby_name_empty));
                    return;
                }

                if (TextUtils.isEmpty(user.getBabyBirthday())) {
                    mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_baby_birthday_empty));
                    return;
                }
            }else{
                if(TextUtils.isEmpty(user.getNickname())){
                    mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_nickname_empty));
                    return;
                }
            }
            // A local file takes precedence even when the user already has an avatar. Without one,
            // the profile is sent with an empty image key.
            if (FileUtils.isFileExists(iconLocalPath)) {
                getQiNiuToken(user, iconLocalPath);
            } else {
                improveUserInfo(user, "");
            }
        }
    }

    /**
     * 获取七牛Token，然后上传图片
     */
    private void getQiNiuToken(final User user, final String iconLocalPath) {

        HttpUtils.getQiNiuToken(new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The view's progress starts here, and improveUserInfo starts it again for the
                // second request.
                mView.onUpdateStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mView.onUpdateFail(e.getMessage());
                    mView.onUpdateFinish();
                }
            }

            @Override
            public void onSuccess(String response) {
                // The response is parsed for its "token" field; only state 1 continues to the
                // upload, and any other state shows the server description.
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (resultData.getState() == 1) {
                        uploadImg(user, resultData.getData(), iconLocalPath);
                    } else {
                        mView.onUpdateFail(resultData.getDescription());
                        mView.onUpdateFinish();
                    }
                }
            }
        });
    }

    /**
     * 上传七牛云（上传文件的地址）
     * @param token
     * @param imgFilePath
     */
    public void uploadImg(final User user, String token, String imgFilePath) {
        UploadManager uploadManager = new UploadManager();
        // The key argument is null, and the image key is instead read from the upload response's
        // "data.songImgKey". A missing field lands in the JSONException branch and is shown as a
        // network error.
        uploadManager.put(imgFilePath, null, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        String songImgKey = res.getJSONObject("data").getString("songImgKey");
                        improveUserInfo(user, songImgKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mView != null && mActivity != null && !mActivity.isFinishing()) {
                            mView.onUpdateFail(mActivity.getResources().getString(R.string.net_error));
                            mView.onUpdateFinish();
                        }
                    }
                } else {
                    // A failed upload shows the library's error text and ends the progress, so the
                    // profile update is never sent.
                    if (mView != null && mActivity != null && !mActivity.isFinishing()) {
                        mView.onUpdateFail(info.error);
                        mView.onUpdateFinish();
                    }
                }
            }
        }, null);
    }

    /**
     * 完善用户信息
     *
     * @param user          用户对象
     * @param songImageKey  更新图片地址
     */
    private void improveUserInfo(final User user, String songImageKey) {
        // All editable user fields are sent together with the image key. onAfter ends the view's
        // progress, so the error and success branches below do not call onUpdateFinish themselves.
        HttpUtils
                .updateUserInfo(user.getUserId(), user.getNickname(), user.getIdentity(),
                        user.getBabyName(), user.getBabyBirthday(), user.getBabyGender(),
                        user.getIntro(), songImageKey, new TokenCallback() {
                            @Override
                            public void onBefore(Request request, int id) {
                                if (mView != null) {
                                    mView.onUpdateStart();
                                }
                            }

                            @Override
                            public void onAfter(int id) {
                                if (mView != null) {
                                    mView.onUpdateFinish();
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (mView != null) {
                                    mView.onUpdateFail(e.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                ResultData<User> improveRes = new QTJsonModel().json2Object(response, User.class);
                                if (mActivity != null && (!mActivity.isFinishing() || mView != null)) {
                                    if (improveRes.getState() != 1) {
                                        mView.onUpdateFail(improveRes.getDescription());

                                    } else {
                                        // The server's user replaces the edited one. The password
                                        // is copied from the cached user and the improve flag is
                                        // set before it is stored.
                                        User user = improveRes.getData();
                                        user.setImprove(true);
                                        user.setPassword(HelpUtils.getUser().getPassword());
                                        // 保存当前用户信息
                                        ((QmttApplication) mActivity.getApplication()).setUser(user);
                                        // Local receivers registered for "broadcast_user_modify"
                                        // can refresh after the stored user changes.
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("broadcast_user_modify"));

                                        // Task 2 is reported without any callback, so its outcome
                                        // never reaches this view.
                                        new QTUserTaskPresenter().addNewTask(2);

                                        mView.onUpdateSuccess(user);
                                    }
                                }
                            }
                        });
    }

}
