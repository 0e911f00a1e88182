/*
 * Shows all comments on one song in a paged list and lets the signed-in user delete their own
 * comments. onCreate builds the views in code, reads the song from the "intent_record" extra, and
 * hands the shared mComments list to RecordCommentAdapter before loading the first page. Later
 * pages are appended by onLoadMore. A successful delete, or the adapter reporting a posted reply,
 * clears mComments and reloads from page zero, so the list is always rebuilt from the server
 * rather than patched locally. Each successful load also updates the title count and decides
 * whether load-more or the "no more" footer is shown.
 */
package com.fendevel.qmtt.module.record;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.QMTTComment;
import com.fendevel.qmtt.entity.QMTTPageComment;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.InputBoxView;
import com.fendevel.qmtt.view.XListView;

import java.util.ArrayList;

/**
 * 全部评论界面
 */

public class RecordAllReplyActivity extends BaseActivity {

    private HeadView mHead;
    private XListView mListView;

    private InputBoxView mInputView;

    /**
     * Shared with the adapter by reference, not copied. Only this activity adds to it or clears
     * it, and every change is followed by notifyDataSetChanged in getRecordComments.
     */
    private final ArrayList<QMTTComment> mComments = new ArrayList<>();

    private RecordCommentAdapter mAdapter;

    /**
     * Song whose comments are listed. It is read once in onCreate, and the adapter gets the same
     * object so replies post against the same song id.
     */
    private QMTTSong mRecord;

    /**
     * Footer telling the user nothing more can be loaded. It is built once and kept here so
     * getRecordComments can toggle it after each page.
     */
    private LinearLayout footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it creates mListView, mHead and mInputView, which the rest of
        // onCreate uses.
        setContentView(createContentView());

        // getRecordComments reads the song id from this object, so this activity expects the
        // caller to always set the extra.
        mRecord = getIntent().getParcelableExtra("intent_record");

        // Added before setAdapter because older ListView versions only accept footers before an
        // adapter is set.
        mListView.addFooterView(createFootView());
        mAdapter = new RecordCommentAdapter(this, mComments);
        mAdapter.setRecord(mRecord);
        mAdapter.setHead(mHead);
        mAdapter.setVoiceDisplayInput(mInputView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QMTTComment comment = (QMTTComment) parent.getItemAtPosition(position);
                // Only comments whose author id matches the signed-in user open the delete dialog.
                // Taps on other rows do nothing here.
                if (comment != null && comment.getUserId() == HelpTools.getUserID(RecordAllReplyActivity.this)) {
                    deleteComment(comment);
                }
            }
        });
        mAdapter.setOnNewCommentListener(new RecordCommentAdapter.OnNewCommentListener() {
            @Override
            public void onCommentAdd() {
                // Clearing first keeps earlier pages from being appended a second time, and the
                // new reply then appears in server order.
                mComments.clear();
                getRecordComments(0);
            }
        });

        // The refresh indicator started here is stopped in getRecordComments' onFinish, whether
        // the request succeeds or fails.
        mListView.showRefreshing();
        getRecordComments(0);
    }

    private View createContentView() {
        RelativeLayout parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        mHead = new HeadView(this);
        // Gives the header an id so the list can be placed BELOW it in the RelativeLayout.
        mHead.setId(mHead.hashCode());
        mHead.setTitleText("全部评论");
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHead.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right icon only goes back when the playing service manager is the same
                // object as the record service manager. Otherwise the tap is ignored.
                if (QMTTApplication.mPlayingServiceManager == QMTTApplication.mRecordServiceManager) {
                    onBackPressed();
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, mHead.getId());
        mListView = new XListView(this);
        mListView.setLayoutParams(params);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setSelector(R.drawable.selector_white_bg);
        // Pull-to-refresh stays off. Only load-more is used, and getRecordComments turns it on or
        // off after each page.
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Paging passes the id of the last loaded comment as the cursor, and 0 asks for
                // the first page. While the list is empty a first-page reload is already pending,
                // so nothing is requested here.
                if (mComments.isEmpty()) {
                    return;
                }
                getRecordComments(mComments.get(mComments.size() - 1).getCommentId());
            }
        });

        // Full-screen reply box that starts hidden. The adapter's reply button brings it into use
        // through showKeyboard.
        mInputView = new InputBoxView(this);
        mInputView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mInputView.setVisibility(View.GONE);

        // The input view is added last so it draws above the list in the RelativeLayout.
        parentLayout.addView(mHead);
        parentLayout.addView(mListView);
        parentLayout.addView(mInputView);

        return parentLayout;
    }

    private View createFootView() {
        footView = new LinearLayout(this);
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        footView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = HelpTools.dip2px(this, 10);
        params.bottomMargin = HelpTools.dip2px(this, 10);

        TextView textView = new TextView(this);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.8f);
        textView.setTextColor(getResources().getColor(R.color.black_6f6f6f));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_no_more, 0);
        textView.setCompoundDrawablePadding(HelpTools.dip2px(this, 5));
        textView.setText("没有更多了哦");

        footView.addView(textView);
        // Hidden until getRecordComments finds that every comment has been loaded.
        footView.setVisibility(View.GONE);

        return footView;
    }

    /**
     * 删除评论
     */
    private void deleteComment(final QMTTComment comment) {
        // A confirmed delete sends the comment id and the current user id. On state 1 it reloads
        // from page zero, and on any other state it shows the server's description in the header.
        // Network failure only shows a failure message.
        final QMTTDialog dialog = new QMTTDialog(this);
        dialog.setTitle("删除");
        dialog.setMessage("是否删除该条评论");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so a slow response leaves no
                // dialog open.
                dialog.dismiss();
                HttpUtils.deleteSongComment(comment.getCommentId(), HelpTools.getUserID(RecordAllReplyActivity.this), new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "删除评论失败");
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);
                        ResultWithoutData resultDate = new Gson().fromJson(arg0, ResultWithoutData.class);
                        if (resultDate.getState() == 1) {
                            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "删除成功");
                            // The list is rebuilt rather than having one item removed, which also
                            // refreshes the total shown in the title.
                            mComments.clear();
                            getRecordComments(0);
                        } else {
                            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg,
                                    "删除评论失败：" + resultDate.getDescription());
                        }
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取音乐评论
     */
    private void getRecordComments(int maxCommentId) {
        // maxCommentId is a cursor: 0 fetches the first page, and any other value is the id of the
        // last loaded comment. Pages are only appended, so callers wanting a fresh list clear
        // mComments first. A state other than 1 leaves the list unchanged.
        HttpUtils.getSongComments(mRecord.getSongId(), maxCommentId, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the refresh indicator always
                // stops.
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                ResultData<QMTTPageComment> resultData = GSonHelper.json2QmttCommentResult(arg0);
                if (resultData.getState() == 1) {
                    mComments.addAll(resultData.getData().getSongList());
                    mAdapter.notifyDataSetChanged();
                    mHead.setTitleText("全部评论(" + resultData.getData().getTotalCount() + ")");
                    // Example: with a totalCount of 12 and 12 loaded, load-more turns off and the
                    // footer shows. With a total of 30 and 20 loaded, load-more stays on and the
                    // footer is hidden.
                    if (resultData.getData().getTotalCount() <= mComments.size()) {
                        mListView.setPullLoadEnable(false);
                        footView.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setPullLoadEnable(true);
                        footView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the header animation in step with playback each time the screen returns to the
        // front.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }
}
