/*
 * Lets the user pick a song from RecordSuggestSongFragment and returns it to the calling activity.
 * onCreate builds a header and a FrameLayout in code, then puts the fragment into that container.
 * The header's right text is the only click source wired to onClick. onClick asks the fragment for
 * its chosen song. It returns the song under "intent_record" with RESULT_OK, or shows a tip dialog
 * when nothing is chosen.
 */
package com.fendevel.qmtt.module.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.dialog.QMTTTipDialog;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.module.record.fragment.RecordSuggestSongFragment;
import com.fendevel.qmtt.view.HeadView;

/**
 * 选择歌曲界面
 * <p>建议的歌曲（建议翻唱）</p>
 */

public class RecordChooseSongActivity extends BaseActivity implements View.OnClickListener {

    private HeadView mHead;

    private FrameLayout mFrameLayout;

    /**
     * Kept so onClick can ask this same fragment instance for the selected song.
     */
    private RecordSuggestSongFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        mFragment = new RecordSuggestSongFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The container's id is set in initView, which must run first so the fragment has a
        // target id; it stays the same when the activity is recreated.
        transaction.replace(mFrameLayout.getId(), mFragment);
        // Unlike commit, this does not throw if the activity state has already been saved, but the
        // transaction can then be lost.
        transaction.commitAllowingStateLoss();
    }

    private LinearLayout initView() {
        LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        mHead = new HeadView(this);
        mHead.setTitleText("选择音乐");
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setRightIconVisibility(View.GONE);
        mHead.getRightTextView().setText("完成");
        mHead.getRightTextView().setVisibility(View.VISIBLE);
        // The activity is the listener, and this view is the only one registered, which is why
        // onClick never checks which view was tapped.
        mHead.getRightTextView().setOnClickListener(this);

        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setId(RecordChooseSongActivity.class.getName().hashCode());
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        parentLayout.addView(mHead);
        parentLayout.addView(mFrameLayout);

        return parentLayout;
    }

    @Override
    public void onClick(View view) {
        // A null result means nothing has been selected in the fragment yet.
        QMTTSong record = mFragment.getPlaySong();
        if (record == null) {
            final QMTTTipDialog tipDialog = new QMTTTipDialog(this);
            tipDialog.setMessage("请选择背景音乐");
            tipDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                }
            });
        } else {
            // The song goes back under the same "intent_record" key that RecordAllReplyActivity
            // reads from its own intent.
            Intent intent = new Intent();
            intent.putExtra("intent_record", record);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
