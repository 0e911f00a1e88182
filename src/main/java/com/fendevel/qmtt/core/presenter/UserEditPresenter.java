/*
 * Edits the logged-in user's profile. It shows a bottom photo menu, checks required fields and
 * sends the update. When a local avatar file exists, the steps are chained: get an upload token,
 * upload the image to Qiniu, then send the profile with the returned image key; otherwise the
 * profile goes out with an empty key. On success the cached user is replaced, a UserEvent is
 * posted and a task is recorded. onUpdateStart can fire twice in the avatar chain, once for the
 * token request and once for the update.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.dialog.BottomMenu;
import com.fendevel.qmtt.core.event.UserEvent;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.IUserEditView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * UserEditPresenter
 * 用户信息编辑Presenter
 */

public class UserEditPresenter implements View.OnClickListener {

    private IUserEditView mView;
    /**
     * Holds the last menu shown so onClick can dismiss it.
     */
    private BottomMenu mMenu;
    private Activity mActivity;

    public UserEditPresenter(IUserEditView mView, Activity activity) {
        this.mView = mView;
        this.mActivity = activity;
    }

    /* 从缓存获取用户信息 */
    public void getUserFromCache() {
        User user = UserViewModel.getLoginUser();
        mView.onUserInfoUpdate(user);
    }

    /**
     * 打开编辑图片的Menu
     */
    public void showPickPhotoMenu() {
        mMenu = new BottomMenu(mActivity);
        LayoutInflater mInflater = LayoutInflater.from(mActivity);

        mMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMenu.setContentView(mInflater.inflate(R.layout.view_new_songs_menu, null));

        Window window = mMenu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menuAnimation);

        mMenu.setFirstMenuItemInfo(R.string.improve_menu_gallery, R.drawable.improve_menu_gallery);
        mMenu.setSecondMenuItemInfo(R.string.improve_menu_take_photo, R.drawable.improve_menu_take_photo);
        // Builds a bottom-anchored menu with gallery and camera items. This presenter is the click
        // listener, and it dispatches by item id.
        mMenu.setMenuEnabled(true, true, true, false);

        mMenu.show();
        mMenu.setOnMenuClickListener(this);

        // Cleared decor padding and a width equal to the display width let the menu span the full
        // screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (mMenu != null) {
            // The menu is dismissed before dispatch, so the picker or camera opens with no menu on
            // top.
            mMenu.dismiss();
        }

        switch (v.getId()) {
            case R.id.menu_first:
                mView.onPickPhotoClick();
                break;
            case R.id.menu_second:
                mView.onTakePhotoClick();
                break;
            default:
                break;
        }
    }

    /**
     * 更新用户信息
     *
     * @param iconPath 头像本地路径
     */
    public void updateUserInformation(final User user, final String iconPath) {
        // Fails unless the user already has an avatar or a local avatar file exists at iconPath.
        if (TextUtils.isEmpty(user.getAvatar()) && !FileUtils.isFileExists(iconPath)) {
            mView.onUpdateFail(mActivity.getResources().getString(R.string.improve_baby_avatar_empty));
            return;
        }

        int identity = user.getIdentity();
        int[] identities = mActivity.getResources().getIntArray(R.array.user_identity_id);
        // The first two ids in the identity array need a baby name and birthday, and any other
        // identity needs a nickname. For example, identity equal to identities[1] with a name but
        // an empty birthday fails with the birthday message.
        if (identity == identities[0] || identity == identities[1]) {
            if (TextUtils.isEmpty(user.getBabyName())) {
                mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_baby_name_empty));
                return;
            } else if (TextUtils.isEmpty(user.getBabyBirthday())) {
                mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_baby_birthday_empty));
                return;
            }
        } else {
            if (TextUtils.isEmpty(user.getNickname())) {
                mView.onUpdateFail(mActivity.getResources().getString(R.string.user_edit_nickname_empty));
                return;
            }
        }

        // A local file triggers the token, upload and update chain; otherwise the update runs with
        // an empty image key.
        if (FileUtils.isFileExists(iconPath)) {
            getQiNiuToken(user, iconPath);
        } else {
            improveUserInfo(user, "");
        }
    }

    private void getQiNiuToken(final User user, final String iconPath) {
        HttpUtils.getQiNiuToken(null, new TokenCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onUpdateStart();
            }

            @Override
            public void onError(Response<String> response) {
                if (null == mActivity || mActivity.isFinishing()) {
                    return;
                }
                mView.onUpdateFail(x.app().getResources().getString(R.string.net_error));
                // Token failures end the progress state here, because the chain stops and
                // improveUserInfo's onFinish will not run.
                mView.onUpdateFinish();
            }

            @Override
            public void onSuccess(String response) {
                ResultData<String> resultData = new JsonModel().json2Object(response, "token");
                if (null == mActivity || mActivity.isFinishing()) {
                    return;
                }
                if (resultData.getState() == 1) {
                    // Upload starts only on state 1, and the returned token authorizes the Qiniu
                    // put.
                    uploadImg(user, resultData.getData(), iconPath);
                } else {
                    mView.onUpdateFail(resultData.getDescription());
                    mView.onUpdateFinish();
                }
            }

        });
    }

    public void uploadImg(final User user, String token, String imgFilePath) {
        UploadManager uploadManager = new UploadManager();
        // Uploads with a null key and null options; the completion handler reads the image key
        // from the response body.
        uploadManager.put(imgFilePath, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // If the response has no "data.songImgKey", the exception is logged
                        // and the view is told the update failed.
                        if (info.isOK()) {
                            try {
                                JSONObject jsonObject = res.getJSONObject("data");
                                String songImgKey = jsonObject.getString("songImgKey");
                                improveUserInfo(user, songImgKey);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mView == null || mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                mView.onUpdateFail(x.app().getResources().getString(R.string.net_error));
                                mView.onUpdateFinish();
                            }
                        } else {
                            if (mView == null || mActivity == null || mActivity.isFinishing()) {
                                return;
                            }
                            mView.onUpdateFail(info.error);
                            mView.onUpdateFinish();
                        }
                    }
                }, null);
    }

    /**
     * 完善用户信息请求
     *
     * @param user       用户信息
     * @param songImgKey 头像的七牛key
     */
    private void improveUserInfo(final User user, String songImgKey) {
        // Sends every editable field together with the image key, which is empty when no new
        // avatar was uploaded.
        HttpUtils.updateUserInfo(user.getUserId(), user.getNickname(), user.getIdentity(),
                user.getBabyName(), user.getBabyBirthday(), user.getBabyGender(), user.getIntro(),
                songImgKey, null, new TokenCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        if (mView != null) {
                            mView.onUpdateStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (mView != null) {
                            mView.onUpdateFinish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView != null) {
                            mView.onUpdateFail(x.app().getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        ResultData<User> improveRes = new JsonModel().json2Object(response, User.class);
                        if (null != mActivity && (!mActivity.isFinishing() || mView != null)) {
                            if (improveRes.getState() != 1) {
                                mView.onUpdateFail(improveRes.getDescription());
                            } else {
                                User user = improveRes.getData();
                                user.setImprove(true);
                                // Copies the password from the cached login user into the returned
                                // user before it replaces the cache.
                                user.setPassword(UserViewModel.getLoginUser().getPassword());
                                UserViewModel.setUser(user);

                                // Tells subscribers the profile was edited so they can reload user
                                // data.
                                EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_EDIT));

                                UserTaskPresenter taskPresenter = new UserTaskPresenter();
                                taskPresenter.addNewTask(2);

                                mView.onUpdateSuccess(user);
                            }
                        }
                    }

                });
    }


}
