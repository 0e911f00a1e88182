/*
 * Shows every comment on one song and opens scrolled to the comment carried by the incoming
 * message. onCreate builds the views in code, reads the message from the intent, and starts the
 * first load through getRecordComments. Each reply fills the shared mComments list, then the
 * adapter, the title count, the load-more switch and the "no more" footer are updated. Load-more
 * asks for comments past the last held id and appends them; refresh asks past the first id and
 * puts the reply first. Tapping one of your own comments opens a delete dialog, and a successful
 * delete removes that comment.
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
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.QMTTComment;
import com.fendevel.qmtt.entity.QMTTMessage;
import com.fendevel.qmtt.entity.QMTTPageComment;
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
import java.util.List;

public class RecordIntervalReplyActivity extends BaseActivity {

    private HeadView mHead;
    private InputBoxView mInputView;

    private XListView mListView;
    private RecordCommentAdapter mAdapter;

    private LinearLayout footView;

    /**
     * Read from the intent in onCreate and used without a null check, so the activity needs the
     * "intent_qmtt_message" extra to start.
     */
    private QMTTMessage mMessage;

    /**
     * The same list instance is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final ArrayList<QMTTComment> mComments = new ArrayList<QMTTComment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());

        mMessage = getIntent().getParcelableExtra("intent_qmtt_message");

        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        mListView.addFooterView(createFootView());
        mAdapter = new RecordCommentAdapter(this, mComments);
        mAdapter.setRecord(mMessage.getSong());
        mAdapter.setHead(mHead);
        mAdapter.setVoiceDisplayInput(mInputView);
        mListView.setAdapter(mAdapter);
        // Load-more stays off until the first reply shows whether the total count has more
        // comments than are held.
        mListView.setPullLoadEnable(false);
        mListView.showRefreshing();
        // First load: since_id is the message's own comment id and flag 1, so scrollToSelect runs
        // after the reply is shown.
        getRecordComments(0, mMessage.getComment().getCommentId(), 1, false);
    }

    private View createContentView() {
        RelativeLayout parentLayout = new RelativeLayout(this);
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        mHead = new HeadView(this);
        // The header gets an id here so the list can be placed under it with the RelativeLayout
        // BELOW rule.
        mHead.setId(mHead.hashCode());
        mHead.setTitleText("全部评论");
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listViewParams.addRule(RelativeLayout.BELOW, mHead.getId());
        mListView = new XListView(this);
        mListView.setLayoutParams(listViewParams);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setSelector(R.drawable.selector_white_bg);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (mComments.size() > 0) {
                    // Sends the first held comment's id as since_id, and isRefresh true makes the
                    // reply go in front of the held comments.
                    getRecordComments(0, mComments.get(0).getCommentId(), 0, true);
                }
            }

            @Override
            public void onLoadMore() {
                if (mComments.size() > 0) {
                    // Sends the last held comment's id as max_id, and the reply is added after the
                    // held comments.
                    getRecordComments(mComments.get(mComments.size() - 1).getCommentId(), 0, 0, false);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final QMTTComment comment = (QMTTComment) parent.getItemAtPosition(position);
                // getItemAtPosition is null on rows with no comment, and comments by other users
                // are ignored, so only the signed-in user's comments can be deleted.
                if (comment != null && comment.getUserId() == HelpTools.getUserID(RecordIntervalReplyActivity.this)) {
                    deleteComment(comment);
                }
            }
        });

        mInputView = new InputBoxView(this);
        mInputView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added to the layout last and sized to fill it, so when shown it is drawn over the header
        // and the list; the adapter gets it through setVoiceDisplayInput.
        mInputView.setVisibility(View.GONE);

        parentLayout.addView(mHead);
        parentLayout.addView(mListView);
        parentLayout.addView(mInputView);

        return parentLayout;
    }

    private View createFootView() {
        footView = new LinearLayout(this);
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        footView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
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
        // Shown only after a reply in which the total count is no more than the held comments.
        footView.setVisibility(View.GONE);

        return footView;
    }

    /**
     * Linear search by comment id; if the comment is not in the list, position stays -1 and the
     * list does not move.
     */
    private void scrollToSelect() {
        int position = -1;
        int commentId = mMessage.getComment().getCommentId();
        for (int i = 0; i < mComments.size(); i++) {
            if (mComments.get(i).getCommentId() == commentId) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            // +1 skips the list header
            mListView.setSelection(position + 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps the header animation in step with playback, which may have started or stopped
        // while another screen was in front.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    private void deleteComment(final QMTTComment comment) {
        final QMTTDialog dialog = new QMTTDialog(this);
        dialog.setTitle("删除");
        dialog.setMessage("是否删除该条评论");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The delete request is sent only after the dialog is confirmed, with the comment
                // id and the current user id.
                HttpUtils.deleteSongComment(comment.getCommentId(), HelpTools.getUserID(RecordIntervalReplyActivity.this), new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "删除评论失败");
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);
                        Gson gson = new Gson();
                        ResultWithoutData resultDate = gson.fromJson(arg0, ResultWithoutData.class);

                        // State 1 means the delete succeeded; any other state shows the server's
                        // description in the failure message.
                        if (resultDate.getState() == 1) {
                            mHead.showHeadStateAnim(R.drawable.icon_head_success, R.color.pink, "删除成功");
                            // The deleted comment is removed from the held list and the adapter
                            // refreshed, so the other loaded comments stay in place.
                            mComments.remove(comment);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mHead.showHeadStateAnim(R.drawable.icon_head_failure, R.color.head_failure_bg, "删除评论失败：" + resultDate.getDescription());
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
     * Requests a page of comments for the song. max_id and since_id are passed as given, with 0
     * for the unused one; flag 1 only marks the first load, and isRefresh decides whether the
     * reply goes before or after the held list.
     */
    private void getRecordComments(int max_id, int since_id, final int flag, final boolean isRefresh) {
        HttpUtils.getSongComments(mMessage.getSong().getSongId(), max_id, since_id, flag, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the refresh indicator always stops, including
                // when the state is not 1 and the list is left as it was.
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                ResultData<QMTTPageComment> resultData = GSonHelper.json2QmttCommentResult(arg0);
                if (resultData.getState() == 1) {
                    if (isRefresh) {
                        // Keeps a copy of the held comments so the new ones go first: held [5, 4]
                        // and a reply of [7, 6] give [7, 6, 5, 4].
                        List<QMTTComment> temp = new ArrayList<>(mComments);
                        mComments.clear();
                        mComments.addAll(resultData.getData().getSongList());
                        mComments.addAll(temp);
                    } else {
                        mComments.addAll(resultData.getData().getSongList());
                    }

                    mAdapter.notifyDataSetChanged();

                    mHead.setTitleText("全部评论(" + resultData.getData().getTotalCount() + ")");
                    // Example: a total of 20 with 20 held turns load-more off and shows the
                    // footer; with 10 held, load-more stays on and the footer stays hidden.
                    if (resultData.getData().getTotalCount() <= mComments.size()) {
                        mListView.setPullLoadEnable(false);
                        footView.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setPullLoadEnable(true);
                        footView.setVisibility(View.GONE);
                    }

                    if (flag == 1 && mComments.size() > 0) {
                        // Posted to the list so the selection is made after the list has laid out
                        // the new rows.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToSelect();
                            }
                        });
                    }
                }
            }
        });
    }

}
