/*
 * Holds the app-wide logged-in user in a static field and exposes per-screen user data (profile,
 * level, follows, fans, income, songs, albums and counts) as lazily created LiveData holders
 * filled by UserRepository. The static user is shared by every instance and is read by
 * TaskViewModel and UserAlbumViewModel through getLoginUserId and getLoginUser. getLoginUser can
 * restore it from the cached id in SharedPreferences and the local database, and setUser writes it
 * back to the database. Each getter must be called before the load method that writes to the same
 * field.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.UserRepository;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserCount;
import com.fendevel.qmtt.entity.user.UserInfoFinish;
import com.fendevel.qmtt.entity.user.UserLevel;
import com.fendevel.qmtt.entity.user.UserShop;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.FileUtils;

import java.util.List;

import org.xutils.x;

public class UserViewModel extends BaseViewModel {

    private UserRepository userRepo;

    /**
     * Process-wide current user; null means nobody is logged in or the user has not yet been
     * restored from storage.
     */
    private static User loginUser;

    private MutableLiveData<ResultData<User>> user;
    private MutableLiveData<ResultData<Integer>> newDot;
    private MutableLiveData<ResultData<Boolean>> mIsAttention;
    private MutableLiveData<ResultData<UserLevel>> mUserLevel;
    private MutableLiveData<ResultData<List<User>>> mAttentionUsers;
    private MutableLiveData<ResultData<List<User>>> mFanUsers;
    private MutableLiveData<ResultData<Object>> mAddAttention;
    private MutableLiveData<ResultData<Object>> mDeleteAttention;
    private MutableLiveData<ResultData<UserShop>> mUserIncome;
    private MutableLiveData<ResultData<List<Song>>> mSongs;
    private MutableLiveData<ResultData<List<UserAlbum>>> mUserAlbums;
    private MutableLiveData<ResultData<List<Album>>> mAlbums;
    private MutableLiveData<ResultData<UserCount>> mUserCount;
    private MutableLiveData<ResultData<UserInfoFinish>> mUserInfoFinish;

    public UserViewModel() {
        userRepo = new UserRepository(this);
    }

    /**
     * Reads only the in-memory field and never restores from storage, so it returns 0 until
     * getLoginUser or setUser has filled it, even when an id is cached.
     */
    public static long getLoginUserId() {
        return loginUser == null ? 0 : loginUser.getUserId();
    }

    /**
     * Restores on first use. With no user in memory it reads the cached id, and if that id is
     * non-zero it loads the user from DbManager. A cached id of 0 leaves the result null. Once the
     * field is set, later calls return the held object without touching storage.
     */
    public static User getLoginUser() {

        if (loginUser != null) {
            return loginUser;
        }

        final long userId = SharedPreferencesCtrl.getCachedUserId(x.app());

        if (userId != 0) {
            loginUser = DbManager.INSTANCE.getUserByUserId(userId);
        }

        return loginUser;
    }

    /**
     * When nobody is logged in, a user without a login token is ignored, so the first user set
     * must carry a token. When an existing user is replaced, the new object inherits the old token
     * and root value. Passing null clears the in-memory user but leaves the database unchanged.
     * Only users with an id above 0 are saved.
     */
    public static void setUser(User user) {

        if (loginUser == null && user != null && TextUtils.isEmpty(user.getLoginToken())) {
            return;
        }

        if (user != null && loginUser != null) {
            user.setLoginToken(loginUser.getLoginToken());
            user.setRoot(loginUser.getRoot());
        }

        loginUser = user;

        if (loginUser != null && loginUser.getUserId() > 0) {
            DbManager.INSTANCE.saveUser(loginUser);
        }
    }

    public MutableLiveData<ResultData<User>> getUser() {
        if (user == null) {
            user = new MutableLiveData<>();
        }
        return user;
    }

    public MutableLiveData<ResultData<Integer>> getShopNewDot() {
        if (newDot == null) {
            newDot = new MutableLiveData<>();
        }
        return newDot;
    }

    public MutableLiveData<ResultData<UserLevel>> getUserLevel() {
        if (mUserLevel == null) {
            mUserLevel = new MutableLiveData<>();
        }
        return mUserLevel;
    }

    public MutableLiveData<ResultData<Boolean>> getIsAttention() {
        if (mIsAttention == null) {
            mIsAttention = new MutableLiveData<>();
        }
        return mIsAttention;
    }

    public MutableLiveData<ResultData<List<User>>> getAttentionUsers() {
        if (mAttentionUsers == null) {
            mAttentionUsers = new MutableLiveData<>();
        }
        return mAttentionUsers;
    }

    public MutableLiveData<ResultData<Object>> getAddAttention() {
        if (mAddAttention == null) {
            mAddAttention = new MutableLiveData<>();
        }
        return mAddAttention;
    }

    public MutableLiveData<ResultData<UserShop>> getUserIncome() {
        if (mUserIncome == null) {
            mUserIncome = new MutableLiveData<>();
        }
        return mUserIncome;
    }

    public MutableLiveData<ResultData<List<Song>>> getUserSongs() {
        if (mSongs == null) {
            mSongs = new MutableLiveData<>();
        }
        return mSongs;
    }

    public MutableLiveData<ResultData<List<Album>>> getAlbums() {
        if (mAlbums == null) {
            mAlbums = new MutableLiveData<>();
        }
        return mAlbums;
    }

    public MutableLiveData<ResultData<List<User>>> getFanUsers() {
        if (mFanUsers == null) {
            mFanUsers = new MutableLiveData<>();
        }
        return mFanUsers;
    }

    public MutableLiveData<ResultData<Object>> getDeleteAttention() {
        if (mDeleteAttention == null) {
            mDeleteAttention = new MutableLiveData<>();
        }
        return mDeleteAttention;
    }

    /**
     * Returns the same mSongs holder as getUserSongs, so hot-song and user-song loads overwrite
     * each other for any observer of either.
     */
    public MutableLiveData<ResultData<List<Song>>> getHotSongs() {
        if (mSongs == null) {
            mSongs = new MutableLiveData<>();
        }
        return mSongs;
    }

    public MutableLiveData<ResultData<List<UserAlbum>>> getUserAlbums() {
        if (mUserAlbums == null) {
            mUserAlbums = new MutableLiveData<>();
        }
        return mUserAlbums;
    }

    public MutableLiveData<ResultData<UserCount>> getUserCount() {
        if (mUserCount == null) {
            mUserCount = new MutableLiveData<>();
        }
        return mUserCount;
    }

    public void loadUser(long userId) {
        userRepo.requestUser(user, userId);
    }

    public MutableLiveData<ResultData<UserInfoFinish>> getUserInfoFinish() {
        if (mUserInfoFinish == null) {
            mUserInfoFinish = new MutableLiveData<>();
        }
        return mUserInfoFinish;
    }

    public void loadUserInfoFinish(long userId) {
        userRepo.requestUserInfoFinish(mUserInfoFinish, userId);
    }

    /**
     * 登录成功
     */
    public void login() {
        // Publishes the current static user, restored from storage if needed, to the user holder;
        // getUser must have been called first.
        user.setValue(ResultData.success(getLoginUser()));
    }

    /**
     * 退出登录
     */
    public void logOut() {
        // Only posts a null user to observers; it does not clear the static login user, which
        // stays until setUser(null).
        user.setValue(ResultData.success(null));
    }

    public void loadUserLevel(long userId) {
        userRepo.requestUserLevelIcon(mUserLevel, userId);
    }

    public void loadAttentionUsers(long userId, int pageNo) {
        userRepo.requestUserAttentions(mAttentionUsers, userId, pageNo);
    }

    /**
     * Writes suggested users into the same holder as loadAttentionUsers, so the latest response
     * from either replaces the list.
     */
    public void loadAttentionSuggestUsers(long userId) {
        userRepo.requestAttentionSuggestUsers(mAttentionUsers, userId);
    }

    public void loadFanUsers(long userId, int pageNo) {
        userRepo.requestUserFans(mFanUsers, userId, pageNo);
    }

    public void isAttention(long userId, long memberId) {
        userRepo.requestIsAttention(mIsAttention, userId, memberId);
    }

    public void addAttention(long userId, long memberId) {
        userRepo.requestAddAttention(mAddAttention, userId, memberId);
    }

    public void deleteAttention(long userId, long memberId) {
        userRepo.requestDeleteAttention(mDeleteAttention, userId, memberId);
    }

    public void loadUserCount(long userId) {
        userRepo.requestUserCount(mUserCount, userId);
    }

    public void loadUserIncome(long userId) {
        userRepo.requestUserShop(mUserIncome, userId);
    }

    public void loadHotSongs(long userId, int location) {
        userRepo.requestUserHotSongs(mSongs, userId, location);
    }

    public void loadUserAlbums(long userId, int location) {
        userRepo.requestUserAlbums(mUserAlbums, userId, location);
    }

    public void loadExclusiveAlbums(long userId) {
        userRepo.requestExclusiveAlbums(mAlbums, userId);
    }

    public void loadUserSongs(long userId, long pageNo) {
        userRepo.requestUserSongs(mSongs, userId, pageNo);
    }

    /**
     * Sets the flag locally without a request; because it uses setValue, it must run on the main
     * thread.
     */
    public void setShopNewDot(int newDotFlag) {
        newDot.setValue(ResultData.success(newDotFlag));
    }

    public void loadShopNewDot(long userId) {
        userRepo.requestShopNewDot(newDot, userId);
    }

    /**
     * Validates before sending and posts the first failure as an error on the user holder. The
     * avatar check passes with either a non-empty avatar string or a path to an existing file. If
     * identity equals the first or second entry of the user_identity_id resource array, baby name
     * and birthday are required and nickname is not; any other identity requires a nickname. The
     * avatar string itself is not forwarded; only path goes to the repository.
     */
    public void editUser(long userId, String nickname, String avatar, int identity, String babyName, String birthday,
                         int gender, String info, String path) {

        if (TextUtils.isEmpty(avatar) && (TextUtils.isEmpty(path) || !FileUtils.isFileExists(path))) {
            user.setValue(ResultData.error(x.app().getResources().getString(R.string.improve_baby_avatar_empty)));
            return;
        }

        // Reading indices 0 and 1 requires the resource array to have at least two entries.
        int[] identityIds = x.app().getResources().getIntArray(R.array.user_identity_id);

        if (identity == identityIds[0] || identity == identityIds[1]) {

            if (TextUtils.isEmpty(babyName)) {
                user.setValue(ResultData.error(x.app().getResources().getString(R.string.user_edit_baby_name_empty)));
                return;
            }

            if (TextUtils.isEmpty(birthday)) {
                user.setValue(ResultData.error(x.app().getResources().getString(R.string.user_edit_baby_birthday_empty)));
                return;
            }
        } else if (TextUtils.isEmpty(nickname)) {
            user.setValue(ResultData.error(x.app().getResources().getString(R.string.user_edit_nickname_empty)));
            return;
        }

        userRepo.requestEditUser(user, userId, nickname, identity, babyName, birthday, gender, info, path);
    }

    /**
     * Unlike the shorter overload, this one runs no checks and forwards province, city, county,
     * weiXin and the QR-code path straight to the repository.
     */
    public void editUser(long userId, String nickname, String avatar, int identity, String babyName, String babyBirthday,
                         int babyGender, String info, String pathAvatar, String province, String city, String county,
                         String weiXin, String pathQrcode) {
        userRepo.requestEditUser(user, userId, nickname, identity, babyName, babyBirthday, babyGender, info,
                pathAvatar, province, city, county, weiXin, pathQrcode);
    }

}
