/*
 * Application entry point that hands startup work to QTApplicationPresenter and holds shared
 * static settings such as storage paths, the channel id and the player service manager. It caches
 * the signed-in user, loading it lazily from the cached id and the database, and setUser marks
 * profile completeness before saving. As a QTGpsView, it stores each location update in
 * QTConstant.USER_LOCATION.
 */
package com.fendevel.qmtt;

import android.location.Location;
import android.support.multidex.MultiDexApplication;

import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.controller.QTSpCtrl;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.user.QTDailyTask;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.main.presenter.QTApplicationPresenter;
import com.fendevel.qmtt.main.view.QTGpsView;
import com.fendevel.qmtt.media.QTServiceManager;

import java.util.ArrayList;
import java.util.List;

public class QTApplication extends MultiDexApplication implements QTGpsView {

    public static QTServiceManager PLAYER_MANAGER = null;

    public static String PATH_ROOT = "/mymusic";
    public static String PATH_LRC = "/lrc";
    public static String PATH_MUSIC = "/music";
    public static String PATH_SPLASH = "/imageloader/splash";
    public static String PATH_RECORD = "/myrecord";

    public static int CHANNEL_ID = -1;

    public static String VERSION_NAME = "1.0";

    private QTUser user;

    public static final String[] SYSTEM_FOLDER = new String[]{
            "收藏",
            "儿歌",
            "国学",
            "故事",
            "英文"
    };

    /**
     * 每日任务
     */
    public static final List<QTDailyTask> USER_TASKS = new ArrayList<>();

    private int radioResolution;

    @Override
    public void onCreate() {
        super.onCreate();
        new QTApplicationPresenter(this).init();
    }

    /**
     * Returns the cached user if there is one. Otherwise it reads the id stored by QTSpCtrl and,
     * when that id is not 0, loads the user from QTDbManager. An id of 0 leaves user null, so the
     * lookup runs again on the next call.
     */
    public QTUser getUser_2() {
        if (user != null) {
            return user;
        } else {
            long userId = QTSpCtrl.getCachedUserId(this);
            if (userId != 0) {
                user = QTDbManager.getInstance().getUserByUserId(userId);
            }
            return user;
        }
    }

    /**
     * Because && binds tighter than ||, the completeness test has two alternatives. One is a
     * MOTHER or FATHER with a non-empty baby name, a non-empty birthday and a nonzero baby gender.
     * The other is an OTHER with a non-empty nickname. The flag is only ever set to true here, and
     * any non-null user is saved.
     */
    public void setUser(QTUser user) {
        this.user = user;
        if (user != null) {
            if ((user.getIdentity() == QTConstant.MOTHER || user.getIdentity() == QTConstant.FATHER) &&
                    user.getBabyName() != null && !user.getBabyName().equals("") &&
                    user.getBabyBirthday() != null && !user.getBabyBirthday().equals("") &&
                    user.getBabyGender() != 0 ||
                    user.getIdentity() == QTConstant.OTHER &&
                            user.getNickname() != null && !user.getNickname().equals("")) {
                user.setImprove(true);
            }
            QTDbManager.getInstance().saveUser(user);
        }
    }

    public int getRadioResolution() {
        return radioResolution;
    }

    public void setRadioResolution(int radioResolution) {
        this.radioResolution = radioResolution;
    }

    @Override
    public void onLocationChanged(Location location) {
        QTConstant.USER_LOCATION = location;
    }
}
