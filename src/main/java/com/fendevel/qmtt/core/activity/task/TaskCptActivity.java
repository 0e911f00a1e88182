/*
 * Completion screen shown after a lesson, built almost entirely from Intent extras: task name,
 * coin string, image, type, completion flag, medal and the book or song parcel. onCreate fills the
 * header and the user info, switches to the already-collected layout when the coin value is "0",
 * may show a medal dialog, starts the coin animation, and finally loads the book or song. When
 * that load succeeds, the matching observer replaces the name taken from the extras. Type "0"
 * means the recording path with a book; any other type means listening with a song. The buttons
 * start the next screen and finish every tracked activity except MainActivity.
 */
package com.fendevel.qmtt.core.activity.task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.AppManager;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.player.MediaPlayerActivity;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.MedalShareDialog;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.model.BookViewModel;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.task.TaskMedal;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 完成任务页面
 * <p>
 */

@ContentView(R.layout.activity_task_path_cpt)
public class TaskCptActivity extends BaseActivity {

    @ViewInject(R.id.task_path_cpt_head)
    private HeadView mHead;//头部

    @ViewInject(R.id.task_path_cpt_task_coin_iv)
    private ImageView mTaskDisplayIv;//任务呈现图片

    @ViewInject(R.id.task_path_cpt_task_coin_tv)
    private TextView mTaskCoinTv;//任务所获得金币

    @ViewInject(R.id.task_path_cpt_task_coin_desc_tv)
    private TextView mTaskCoinDescTv;

    @ViewInject(R.id.task_path_cpt_task_sdv)
    private NetImageView mTaskImgSdv;//任务图片

    @ViewInject(R.id.task_path_cpt_task_name_tv)
    private TextView mTaskNameTv;//任务名称

    @ViewInject(R.id.task_path_cpt_task_name_bottom_tv)
    private TextView mTaskNameBottomTv;//任务名称

    @ViewInject(R.id.task_path_cpt_user_name_tv)
    private TextView mUserNameTv;//用户姓名

    @ViewInject(R.id.task_path_cpt_avatar_sdv)
    private AvatarView mUserAvatarSdv;//用户头像

    @ViewInject(R.id.task_path_cpt_task_perform_tv)
    private TextView mTaskPerformTv;

    @ViewInject(R.id.task_path_cpt_task_more_tv)
    private TextView mTaskMoreTv;

    @ViewInject(R.id.task_path_cpt_bottom_ll)
    private LinearLayout mTaskBottomLl;

    @ViewInject(R.id.task_path_cpt_task_coin_ll)
    private LinearLayout mTaskCoinLl;

    @ViewInject(R.id.task_path_cpt_task_bg_ll)
    private LinearLayout mTaskCoinBgLl;

    @ViewInject(R.id.task_path_cpt_other_tv)
    private TextView mTaskOtherTv;

    private SongViewModel mSongViewModel;

    private BookViewModel mBookViewModel;

    /**
     * 当前课程类型，0：跟读，1：聆听
     */
    private String mCurType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any view field is touched below; the injected views are null until then.
        x.view().inject(this);

        mSongViewModel = ViewModelProviders.of(this).get(SongViewModel.class);
        // Both observers are registered before the load calls at the end of onCreate, so the
        // fetched names reach the views when they arrive.
        mSongViewModel.getSong().observe(this, mSongObs);

        mBookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        mBookViewModel.getBook().observe(this, mBookObs);

        mHead.setLeftIcon(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setTitleText("完成课程");

        // A user must be logged in; getNickname is called on the result directly.
        User mUser = UserViewModel.getLoginUser();

        mUserAvatarSdv.setUser(mUser);
        mUserNameTv.setText(mUser.getNickname());

        // The name from the extras is shown at once and is later replaced by the book or song name
        // if the load succeeds.
        mTaskNameTv.setText(getIntent().getStringExtra("task_name"));
        mTaskNameBottomTv.setText(getIntent().getStringExtra("task_name"));

        // task_coin must be supplied, since equals is called on it. For example, "10" shows "+10",
        // while "0" shows "+0" and then switches to the already-collected layout.
        String coin = getIntent().getStringExtra("task_coin");

        mTaskCoinTv.setText("+" + coin);
        mTaskCoinDescTv.setText("获得金币" + coin + "个");

        if (coin.equals("0")) {
            refreshView();
        }

        mTaskImgSdv.setImageURI(getIntent().getStringExtra("task_img"));

        mCurType = getIntent().getStringExtra("task_type");

        // Only "0" gets the recording label; "1", any other value or a missing type gets the
        // listening label.
        mTaskPerformTv.setText("0".equals(mCurType) ? "我也要录" : "我也要听");

        // A flag of "1" marks a newly completed lesson: it may show an upgrade notice in the head,
        // and it shows the medal dialog with the task_medal parcel.
        if ("1".equals(getIntent().getStringExtra("task_complete_flag"))) {

            String lastetVersion = SharedPreferencesCtrl.getLastetVersion(this);
            // The notice is shown for 4000 ms when HelpUtils reports a newer version relative to
            // the fixed string and the stored latest version.
            if (HelpUtils.isAppHasNewVersion("3.6.0", lastetVersion)) {
                mHead.showFail("启蒙学堂已全新升级为启蒙伴读计划，安装最新版本，即刻体验！", 4000);
            }

            // 完成新课程任务
            mTaskOtherTv.setVisibility(View.GONE);

            TaskMedal medal = getIntent().getParcelableExtra("task_medal");

            MedalShareDialog dialog = new MedalShareDialog(this);
            dialog.setData(medal);
            dialog.show();
        }

        if ("1".equals(getIntent().getStringExtra("task_complete_flag"))) {
            mTaskOtherTv.setVisibility(View.GONE);
        } else {
            mTaskOtherTv.setVisibility(View.GONE);
        }

        // Runs on every entry, including the already-collected layout, where the coin row is
        // hidden.
        anim();

        // The extra that must be present depends on the type: intent_book for "0", intent_song
        // otherwise. getBookId or getSongId is called on it without a null check.
        if ("0".equals(mCurType)) {
            Book book = getIntent().getParcelableExtra("intent_book");
            mBookViewModel.loadBookById(book.getBookId());
        } else {
            Song song = getIntent().getParcelableExtra("intent_song");
            mSongViewModel.loadSong(UserViewModel.getLoginUserId(), song.getSongId());
        }

    }

    /**
     * Only SUCCESS is handled; START, ERROR and FINISH leave the names from the extras in place.
     */
    private Observer<ResultData<Song>> mSongObs = new Observer<ResultData<Song>>() {
        @Override
        public void onChanged(@Nullable ResultData<Song> songResultData) {
            switch (songResultData.getNetStatus()) {
                case SUCCESS:
                    mTaskNameTv.setText(songResultData.getData().getSongName());
                    mTaskNameBottomTv.setText(songResultData.getData().getSongName());
                    break;
            }
        }
    };

    private Observer<ResultData<Book>> mBookObs = new Observer<ResultData<Book>>() {
        @Override
        public void onChanged(@Nullable ResultData<Book> resultData) {
            switch (resultData.getNetStatus()) {
                case SUCCESS:
                    mTaskNameTv.setText(resultData.getData().getBookName());
                    mTaskNameBottomTv.setText(resultData.getData().getBookName());
                    break;
            }
        }
    };

    /**
     * 金币动画效果
     */
    private void anim() {

        AnimatorSet set = new AnimatorSet();
        // All four animations run together over 2000 ms: the coin text rises 200 px into place and
        // grows from half to full size. Over the same time its alpha moves through 1, 0.25, 1, 0.5
        // and back to 1.
        set.playTogether(ObjectAnimator.ofFloat(mTaskCoinTv, "translationY", 200, 0),
                ObjectAnimator.ofFloat(mTaskCoinTv, "scaleX", 0.5f, 1),
                ObjectAnimator.ofFloat(mTaskCoinTv, "scaleY", 0.5f, 1),
                ObjectAnimator.ofFloat(mTaskCoinTv, "alpha", 1, 0.25f, 1, 0.5f, 1));

        set.setDuration(2000).start();
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // Already-collected layout: hides the coin row, swaps the picture and background, and sets
        // the text size in pixels from the dimension resource.
        mTaskCoinLl.setVisibility(View.GONE);
        mTaskDisplayIv.setImageResource(R.drawable.ic_task_cpt_gift_done);
        mTaskCoinDescTv.setText("你今日已经获取过金币了哦");
        mTaskCoinDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_25));
        mTaskCoinBgLl.setBackgroundResource(R.drawable.bg_task_cpt_done);
        ((RelativeLayout.LayoutParams) ((View) mTaskCoinBgLl.getParent()).getLayoutParams()).topMargin = -DensityUtil.dip2px(60);
    }

    /**
     * 我也要录/我也要听
     *
     * @param view
     */
    @Event(R.id.task_path_cpt_task_perform_tv)
    private void onPerformClick(View view) {
        // A missing or empty type does nothing, and in that case no activity is finished.
        if (!TextUtils.isEmpty(mCurType)) {
            if ("0".equals(mCurType)) {
                Bundle bundle = new Bundle();
                // The book parcel is wrapped in a Bundle under "data" for the recording screen,
                // while the song parcel goes straight in as "intent_song".
                bundle.putParcelable("intent_book", getIntent().getParcelableExtra("intent_book"));
                Intent intent = new Intent(this, RecordFreeActivity.class);
                intent.putExtra("data", bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MediaPlayerActivity.class);
                intent.putExtra("intent_song", (Parcelable) getIntent().getParcelableExtra("intent_song"));
                startActivity(intent);
            }
            // Called after the next screen is started, so the tracked activities, this one
            // included, are closed while the new one opens.
            finishActivities();
        }
    }

    /**
     * 看看其他活动
     *
     * @param view
     */
    @Event(R.id.task_path_cpt_task_perform_tv_other)
    private void onSelectClick(View view) {
        Intent intent = new Intent(this, TaskSelectActivity.class);
        startActivity(intent);
        finishActivities();
    }

    /**
     * 更多课程
     *
     * @param view
     */
    @Event(R.id.task_path_cpt_task_more_tv)
    private void onMoreClick(View view) {

        // Finishes the tracked activities first, then posts the tab event and starts MainActivity,
        // which MainActivity itself survives.
        finishActivities();

        /**
         * 通知主页跳转
         */
        showMainBookTab();

        // 更多课程
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 主页面不关闭，活动全部关闭
     */
    private void finishActivities() {

        // The size is read once before the loop. Each tracked activity that is not a MainActivity,
        // not null and not already finishing is finished, including this one.
        int size = AppManager.INSTANCE.getActivitySize();

        for (int i = 0; i < size; i++) {
            Activity activity = AppManager.INSTANCE.getActivity(i);
            if (null != activity) {
                if (!(activity instanceof MainActivity)) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }

    }


    /**
     * 显示课程tab
     */
    private void showMainBookTab() {
        // Posted on the default EventBus; whichever subscriber handles MainTabEvent picks the book
        // tab.
        EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME_BOOK));
    }
}
