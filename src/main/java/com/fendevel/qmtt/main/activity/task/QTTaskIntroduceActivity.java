/*
 * Shows a task's introduction, built from the intent_task parcel and the is_listen flag (true if
 * absent). The task image is set at once, and the text is requested through QTTaskPresenter with
 * this activity as its callback view. On success the map's "desc" entry fills the text and the
 * loading view is hidden; on error the loading view shows a network-unreachable state. The start
 * button passes the task to the presenter, and the other button just closes the screen.
 */
package com.fendevel.qmtt.main.activity.task;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.task.QTTaskStory;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.presenter.QTTaskPresenter;
import com.fendevel.qmtt.main.view.QTCallbackView;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 职责:
 *      显示任务介绍内容
 */
@ContentView(R.layout.activity_task_introduce)
public class QTTaskIntroduceActivity extends QTBaseActivity implements QTCallbackView<HashMap<String, String>> {

    @ViewInject(R.id.task_story_head)
    private QTHeadView mHead;

    @ViewInject(R.id.task_story_loading_ll)
    private LoadingView mLoadingLl;

    @ViewInject(R.id.task_story_img)
    private SimpleDraweeView mTaskImgSdv;

    @ViewInject(R.id.task_story_desc_tv)
    private TextView mTaskIntroduceTv;

    @ViewInject(R.id.task_story_start_tv)
    private TextView mTaskStartTv;

    @ViewInject(R.id.task_story_select_tv)
    private TextView mTaskSelectTv;

    private QTTaskPresenter mPresenter;

    private boolean mIsListen;  //该任务是听还是读

    private QTTaskStory mTaskStory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);

        mHead.setTitleText(getResources().getString(R.string.task_introduce));
        mHead.setLeftDrawable(R.drawable.ic_back);
        mHead.setLeftIconVisibility(View.VISIBLE);

        mIsListen = getIntent().getBooleanExtra("is_listen", true);
        // intent_task is required; it is dereferenced on the next line.
        mTaskStory = getIntent().getParcelableExtra("intent_task");
        mTaskImgSdv.setImageURI(mTaskStory.getTaskImg());

        // The presenter must exist before the introduction request below and before any start
        // click.
        mPresenter = new QTTaskPresenter(this);

        mPresenter.getTaskIntroduce(mTaskStory, mIsListen);
    }

    /**
     * 开始任务按钮点击事件
     * @param view
     */
    @Event(R.id.task_story_start_tv)
    private void onStartClick (View view) {
        startTask();
    }

    /**
     * 放弃任务按钮点击事件
     * @param view
     */
    @Event(R.id.task_story_select_tv)
    private void onResetClick (View view) {
        finish();
    }

    /**
     * 开始该任务
     */
    private void startTask() {
        mPresenter.startTask(this, mTaskStory, mIsListen);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRequestError(String desc) {
        // The loading view stays visible and switches to its network-unreachable state instead of
        // showing the text.
        mLoadingLl.setNetworkUnreachable(true);
    }

    @Override
    public void onRequestSuccess(HashMap<String, String> data) {
        // The loading view is hidden first, so the description under it becomes visible.
        mLoadingLl.setVisibility(View.GONE);

        mTaskIntroduceTv.setText(data.get("desc"));
    }
}
