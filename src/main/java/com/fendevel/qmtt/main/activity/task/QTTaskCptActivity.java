/*
 * Shows the completion screen for a finished course, filled from intent extras: name, coin count,
 * image, type, a completion flag, and a book or a song parcel. Type "0" means a book, which the
 * code comment calls a story; any other value means a song. The type picks the perform label,
 * which detail request is sent, and which screen perform opens. A completion flag of "1" shows the
 * other-task text, hides the bottom bar and pops a medal share dialog. After setup the coin text
 * animates and a fetch by id replaces the displayed name. Each navigation button starts its target
 * and then finishes every tracked activity except QTMainActivity.
 */
package com.fendevel.qmtt.main.activity.task;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.QTAppManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.task.QTTaskMedal;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.book.QTBookCategoriesActivity;
import com.fendevel.qmtt.main.activity.book.QTRecordingBookActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.player.QTMediaPlayerActivity;
import com.fendevel.qmtt.main.dialog.QTMedalShareDialog;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_task_path_cpt)
public class QTTaskCptActivity extends QTBaseActivity {

    @ViewInject(R.id.task_path_cpt_head)
    private QTHeadView mHead;

    @ViewInject(R.id.task_path_cpt_user_name_tv)
    private TextView mUserNameTv;

    @ViewInject(R.id.task_path_cpt_avatar_sdv)
    private QTAvatarView mUserAvatarSdv;

    @ViewInject(R.id.task_path_cpt_task_name_tv)
    private TextView mTaskNameTv;

    @ViewInject(R.id.task_path_cpt_task_name_bottom_tv)
    private TextView mTaskNameBottomTv;

    @ViewInject(R.id.task_path_cpt_task_coin_tv)
    private TextView mTaskCoinTv;

    @ViewInject(R.id.task_path_cpt_task_sdv)
    private SimpleDraweeView mTaskImgSdv;

    @ViewInject(R.id.task_path_cpt_task_coin_desc_tv)
    private TextView mTaskCoinDescTv;

    @ViewInject(R.id.task_path_cpt_task_more_tv)
    private TextView mTaskMoreTv;

    @ViewInject(R.id.task_path_cpt_task_perform_tv)
    private TextView mTaskPerformTv;

    @ViewInject(R.id.task_path_cpt_other_tv)
    private TextView mTaskOtherTv;

    @ViewInject(R.id.task_path_cpt_bottom_ll)
    private LinearLayout mTaskBottomLl;

    /**
     * Task type string from the intent: "0" for a book, anything else for a song, and null if the
     * extra is missing.
     */
    private String mCurType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any injected view is touched below.
        x.view().inject(this);

        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setTitleText("完成课程");

        QTUser mUser = HelpTools.getUser();
        mUserAvatarSdv.setUser(mUser);
        mUserNameTv.setText(mUser.getNickname());

        mTaskNameTv.setText(getIntent().getStringExtra("task_name"));
        mTaskNameBottomTv.setText(getIntent().getStringExtra("task_name"));
        // For example, a task_coin of "10" gives "+10" here and "获得金币10个" below; a missing extra
        // prints as "null" through string concatenation.
        mTaskCoinTv.setText("+" + getIntent().getStringExtra("task_coin"));
        mTaskCoinDescTv.setText("获得金币" + getIntent().getStringExtra("task_coin") + "个");
        mTaskImgSdv.setImageURI(getIntent().getStringExtra("task_img"));

        mCurType = getIntent().getStringExtra("task_type");
        // Null or any value other than "0" falls to the song label "我也要听".
        mTaskPerformTv.setText("0".equals(mCurType) ? "我也要录" : "我也要听");

        //完成标记为1时显示更多任务信息并弹出勋章
        if ("1".equals(getIntent().getStringExtra("task_complete_flag"))) {
            mTaskOtherTv.setVisibility(View.VISIBLE);

            //从intent中取到完成的数据
            QTTaskMedal medal = getIntent().getParcelableExtra("task_medal");

            //弹出获得的勋章提示
            QTMedalShareDialog dialog = new QTMedalShareDialog(this);
            dialog.setData(medal);
            dialog.show();
        }

        // The same flag also sets the other-task text and bottom bar visibility for both outcomes,
        // so either state is shown explicitly.
        if ("1".equals(getIntent().getStringExtra("task_complete_flag"))) {
            mTaskOtherTv.setVisibility(View.VISIBLE);

            mTaskBottomLl.setVisibility(View.GONE);
        } else {
            mTaskOtherTv.setVisibility(View.GONE);

            mTaskBottomLl.setVisibility(View.VISIBLE);
        }

        // The animation starts before the fetch, so the name from the intent is shown until the
        // response replaces it.
        anim();
        if ("0".equals(mCurType)) {
            // Type "0" requires an intent_book extra and other types require intent_song, because
            // both are dereferenced directly.
            QTBook book = getIntent().getParcelableExtra("intent_book");
            getBookByBookId(book.getBookId());
        } else {
            QTSong song = getIntent().getParcelableExtra("intent_song");
            getSongBySongId(song.getSongId());
        }
    }

    private void anim () {
        AnimatorSet set = new AnimatorSet();
        // All four run together for 2000 ms: the coin text slides up 200 px to 0, grows from half
        // size to full, and its alpha flickers through 1, 0.25, 1, 0.5, 1.
        set.playTogether(
                ObjectAnimator.ofFloat(mTaskCoinTv, "translationY", 200, 0),
                ObjectAnimator.ofFloat(mTaskCoinTv, "scaleX", .5f, 1),
                ObjectAnimator.ofFloat(mTaskCoinTv, "scaleY", .5f, 1),
                ObjectAnimator.ofFloat(mTaskCoinTv, "alpha", 1, .25f, 1, .5f, 1)
        );

        set.setDuration(2000).start();
    }

    @Event(R.id.task_path_cpt_task_perform_tv)
    private void onPerformClick (View view) {
        // Without a type there is no target to open, so the click is ignored.
        if (TextUtils.isEmpty(mCurType))
            return;

        // 0为当前课程是故事
        if ("0".equals(mCurType)) {
            Intent intent = new Intent(this, QTRecordingBookActivity.class);
            // The cast picks the Parcelable overload of putExtra; the generic return of
            // getParcelableExtra would otherwise make the call ambiguous.
            intent.putExtra("intent_book", (Parcelable) getIntent().getParcelableExtra("intent_book"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, QTMediaPlayerActivity.class);
            intent.putExtra("intent_song", (Parcelable) getIntent().getParcelableExtra("intent_song"));
            startActivity(intent);
        }

        // The new screen is started before the tracked activities are finished, so the user lands
        // on it rather than on the main screen.
        finishActivities();
    }

    @Event(R.id.task_path_cpt_task_select_tv)
    private void onSelectClick (View view) {
        Intent intent = new Intent(this, QTTaskSelectActivity.class);
        startActivity(intent);

        finishActivities();
    }

    @Event(R.id.task_path_cpt_task_more_tv)
    private void onMoreClick (View view) {
        Intent intent = new Intent(this, QTBookCategoriesActivity.class);
        startActivity(intent);

        finishActivities();
    }

    private void finishActivities () {
        // The size is read once, so the loop covers the activities tracked when the call starts.
        int size = QTAppManager.getInstance().getActivitySize();

        for (int i = 0; i < size; i++) {
            Activity activity = QTAppManager.getInstance().getActivity(i);

            // QTMainActivity is kept open. Activities that are already finishing are skipped so
            // finish is not called on them twice.
            if (activity != null && !(activity instanceof QTMainActivity) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 通过id获取课程
     * @param songId
     */
    private void getSongBySongId (long songId) {
        QTHttpUtils.getSongById(songId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTSong> songRes = GSonHelper.json2Song(response, -1, "");
                // Only state 1 updates the names, and only while the activity is still open.
                if (songRes.getState() == 1 && !isFinishing()) {
                    mTaskNameTv.setText(songRes.getData().getSongName());
                    mTaskNameBottomTv.setText(songRes.getData().getSongName());
                }
            }
        });
    }

    /**
     * 通过id获取Book
     * @param bookId
     */
    private void getBookByBookId (long bookId) {
        QTHttpUtils.getBookById(bookId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<QTBook> res = GSonHelper.json2CartoonBook(response);
                // Same rule as the song request: state 1 and a live activity are both needed
                // before the names are replaced.
                if (res.getState() == 1 && !isFinishing()) {
                    mTaskNameTv.setText(res.getData().getBookName());
                    mTaskNameBottomTv.setText(res.getData().getBookName());
                }
            }
        });
    }
}
