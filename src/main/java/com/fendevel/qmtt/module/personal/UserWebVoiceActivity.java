/*
 * Shows one user's uploaded recordings as a paged, pull-to-refresh timeline list, and a tap starts
 * playback and opens the record screen. onCreate reads the user from the intent, builds the whole
 * view tree in code, then requests the first page with id 0; later pages send the song id of the
 * last loaded record. Every response is merged into the shared mWebRecords list, which the adapter
 * reads directly and which is also handed to the application's record service as its play list.
 * The success callback then picks between the list, the empty view and the "no more" footer from
 * the list size and the server's total count.
 */
package com.fendevel.qmtt.module.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTTextView;
import com.fendevel.qmtt.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户亲子秀
 */
public class UserWebVoiceActivity extends BaseActivity {

    /**
     * Set from the "intent_user" extra in onCreate, and getUserDataFromWeb reads its user id on
     * every request, so the activity depends on that extra being present.
     */
    private QMTTUser mUser;

    private XListView mWebListView;
    private WebVoiceAdapter mWebVoiceAdapter;
    private RelativeLayout mWebNoMore;
    private LinearLayout mWebEmptyLayout;

    private HeadView mHead;

    /**
     * The adapter holds this same instance, so changing it and then calling notifyDataSetChanged
     * is how rows update; it is also the list passed to the record service.
     */
    private final List<QMTTSong> mWebRecords = new ArrayList<>();
    /**
     * Row circle colours chosen by position modulo 6, so the seventh row reuses the first colour.
     */
    private final String[] mCircleColors = new String[]{"#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = getIntent().getParcelableExtra("intent_user");
        setContentView(initWebVoiceView());

        // Shows the refresh header before the first request, and load-more stays off until a
        // response reports more records than are loaded.
        mWebListView.showRefreshing();
        mWebListView.setPullLoadEnable(false);
        getUserDataFromWeb(0);
    }

    private ViewGroup initWebVoiceView() {
        LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        mHead = new HeadView(this);
        mHead.setLeftDrawable(R.drawable.icon_back);
        mHead.setTitleText("亲子秀");

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mWebListView = new XListView(this);
        mWebListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebListView.setVerticalScrollBarEnabled(false);
        mWebListView.setDivider(null);
        mWebListView.setPullLoadEnable(false);

        mWebListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap starts playback, so the head animation is started here rather than waiting
                // for onResume.
                mHead.startDisplayAnimation();

                // Goes through the list view's own adapter, which accounts for the header and
                // footer rows, so the click position maps to the right record.
                QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);

                // The play list is refreshed with the current records first so that the tapped
                // song id is in it when playById runs.
                QMTTApplication.mRecordServiceManager.refreshMusicList(mWebRecords);
                QMTTApplication.mRecordServiceManager.playById(record.getSongId());

                Intent intent = new Intent(UserWebVoiceActivity.this, RecordDisplayActivity.class);
                intent.putExtra("intent_record", record);
                startActivity(intent);
            }
        });

        mWebListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Passing 0 makes the success handler clear the list before adding, so a refresh
                // replaces the content instead of appending.
                getUserDataFromWeb(0);
            }

            @Override
            public void onLoadMore() {
                // With an empty list there is no last id to page from, so no request is made.
                if (mWebRecords.size() != 0) {
                    // Paging is keyed by id, not by page number: the last loaded record's song id
                    // becomes maxRecordId for the next request.
                    int id = mWebRecords.get(mWebRecords.size() - 1).getSongId();
                    getUserDataFromWeb(id);
                }

            }
        });

        // The footer is added before setAdapter, which older Android versions require, and is
        // marked not selectable so tapping it never reaches onItemClick.
        mWebNoMore = createFootView();
        mWebNoMore.setVisibility(View.GONE);
        mWebListView.addFooterView(mWebNoMore, null, false);

        mWebVoiceAdapter = new WebVoiceAdapter(UserWebVoiceActivity.this, mWebRecords);
        mWebListView.setAdapter(mWebVoiceAdapter);

        // Sits over the list inside the FrameLayout; it is added after the list, so it draws on
        // top when both are visible.
        mWebEmptyLayout = createEmptyLayout();

        frameLayout.addView(mWebListView);
        frameLayout.addView(mWebEmptyLayout);
        parentLayout.addView(mHead);
        parentLayout.addView(frameLayout);

        return parentLayout;
    }

    private LinearLayout createEmptyLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.WHITE);

        ImageView imageView = new ImageView(this);
        // Fixed 115 by 165 dp, converted to pixels for the current screen density.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(HelpTools.dip2px(this, 115f), HelpTools.dip2px(this, 165f)));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.choose_songs_empty);

        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.baby_space_middle_text_color));
        textView.setText("啊哦，还没有亲子秀咩？");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

        linearLayout.addView(imageView);
        linearLayout.addView(textView);

        // Hidden until a response leaves the record list empty.
        linearLayout.setVisibility(View.GONE);

        return linearLayout;
    }

    private RelativeLayout createFootView() {
        RelativeLayout footLayout = new RelativeLayout(this);
        // Uses AbsListView.LayoutParams because this view becomes a list footer row; the height is
        // fixed at 60 dp.
        footLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, HelpTools.dip2px(this, 60f)));

        // 分界线
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(HelpTools.dip2px(this, 1f), ViewGroup.LayoutParams.MATCH_PARENT);
        // A 1 dp wide vertical line spanning the full footer height, 24 dp from the left edge.
        lineParams.leftMargin = HelpTools.dip2px(this, 24f);

        View lineView = new View(this);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundColor(getResources().getColor(R.color.baby_space_folder_list_divider_line_color));

        // 文字
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView textView = new TextView(this);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.8f);
        textView.setTextColor(getResources().getColor(R.color.black_6f6f6f));
        textView.setText("没有更多了噢");
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_no_more, 0);
        textView.setCompoundDrawablePadding(HelpTools.dip2px(this, 5f));

        footLayout.addView(textView);
        // The line is added after the text, so it draws above the text where the two overlap.
        footLayout.addView(lineView);

        return footLayout;
    }


    /**
     * maxRecordId is 0 for the first load or a refresh, otherwise the song id of the last loaded
     * record.
     */
    private void getUserDataFromWeb(int maxRecordId) {
        HttpUtils.getUserSong(mUser.getUserId(), maxRecordId, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the refresh header is stopped
                // even when the request fails.
                mWebListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                // 数据请求结果封装
                ResultData<PageData<QMTTSong>> resultData = GSonHelper.json2PageSongList(response, -1, "录音");

                // Records are merged only when the state is 1 and page data is present; on any
                // other response the list is left as it was, but the checks below still run.
                if (resultData.getState() == 1 && resultData.getData() != null) {
                    if (resultData.getData().getPageData() != null) { // 数据返回成功
                        // Only a refresh clears; a load-more appends the new page to the end of
                        // the existing records.
                        if (maxRecordId == 0) { // 刷新
                            mWebRecords.clear();
                        }
                        mWebRecords.addAll(resultData.getData().getPageData());
                        mWebVoiceAdapter.notifyDataSetChanged();
                    }
                }

                if (resultData.getData() != null) {
                    // Example: total 25 and 20 loaded gives 20 < 25, so load-more is on and the
                    // footer hidden; after the next page 25 >= 25 turns load-more off and shows
                    // the footer.
                    if (mWebRecords.size() >= resultData.getData().getTotalCount()) {
                        mWebListView.setPullLoadEnable(false);
                        mWebNoMore.setVisibility(View.VISIBLE);
                    } else {
                        mWebListView.setPullLoadEnable(true);
                        mWebNoMore.setVisibility(View.GONE);
                    }
                }

                // Runs for every successful response, including one whose state is not 1, so an
                // empty list after a failed first load still shows the empty view.
                if (mWebRecords.size() == 0) {
                    mWebEmptyLayout.setVisibility(View.VISIBLE);
                    mWebListView.setVisibility(View.GONE);
                } else {
                    mWebEmptyLayout.setVisibility(View.GONE);
                    mWebListView.setVisibility(View.VISIBLE);

                    // Keeps the service's play list in step with the loaded records after each
                    // non-empty response.
                    QMTTApplication.mRecordServiceManager.refreshMusicList(mWebRecords);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have started or stopped on another screen, so the head animation is synced
        // with the player state each time this screen returns.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    private class WebVoiceAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<QMTTSong> data;

        public WebVoiceAdapter(Context context, List<QMTTSong> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        /**
         * The date is shown on the first row and on any row whose day number differs from the
         * previous record's, grouping rows by day; indexOf finds the row by equality and scans the
         * list for each bind.
         */
        private boolean isShowMonthAndDay(QMTTSong record) {
            int index = data.indexOf(record);
            if (index == 0) {
                return true;
            }
            QMTTSong preRecord = data.get(index - 1);
            return record.getDay() != preRecord.getDay();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent, so the root layout's own layout parameters from the
                // XML are not applied.
                convertView = inflater.inflate(R.layout.view_my_voice_web_item, null);
                viewHolder = new ViewHolder();
                viewHolder.myVoiceWebItemCircle = (ImageView) convertView.findViewById(R.id.myVoiceWebItemCircle);
                viewHolder.myVoiceWebItemDay = (TextView) convertView.findViewById(R.id.myVoiceWebItemDay);
                viewHolder.myVoiceWebItemMonth = (TextView) convertView.findViewById(R.id.myVoiceWebItemMonth);
                viewHolder.myVoiceWebItemTypeText = (TextView) convertView.findViewById(R.id.myVoiceWebItemTypeText);
                viewHolder.myVoiceWebItemSongName = (QMTTTextView) convertView.findViewById(R.id.myVoiceWebItemSongName);
                viewHolder.myVoiceWebItemTime = (TextView) convertView.findViewById(R.id.myVoiceWebItemTime);
                viewHolder.myVoiceWebItemImage = (QMTTImageView) convertView.findViewById(R.id.myVoiceWebItemImage);
                viewHolder.myVoiceWebItemDelete = (ImageView) convertView.findViewById(R.id.myVoiceWebItemDelete);
                viewHolder.myVoiceWebItemDivider = convertView.findViewById(R.id.myVoiceWebItemDivider);

                // Hidden once when the row is created; nothing in bind shows it again, so recycled
                // rows keep it hidden.
                viewHolder.myVoiceWebItemDelete.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final QMTTSong record = (QMTTSong) getItem(position);

            // The circle's drawable is mutated so rows don't share one colour; every bind sets
            // the colour again.
            GradientDrawable drawable = (GradientDrawable) viewHolder.myVoiceWebItemCircle.getDrawable().mutate();
            // Example: position 8 gives 8 % 6 = 2, the third colour in mCircleColors.
            drawable.setColor(Color.parseColor(mCircleColors[position % 6]));
            viewHolder.myVoiceWebItemCircle.setImageDrawable(drawable);

            // Both branches set visibility because a recycled row keeps whatever state its
            // previous record left.
            if (isShowMonthAndDay(record)) {
                viewHolder.myVoiceWebItemDay.setVisibility(View.VISIBLE);
                viewHolder.myVoiceWebItemDay.setText(record.getDay() + "");
                viewHolder.myVoiceWebItemMonth.setVisibility(View.VISIBLE);
                viewHolder.myVoiceWebItemMonth.setText(record.getMonthCN());
            } else {
                viewHolder.myVoiceWebItemDay.setVisibility(View.GONE);
                viewHolder.myVoiceWebItemMonth.setVisibility(View.GONE);
            }

            viewHolder.myVoiceWebItemTypeText.setText(record.getShowTypeStr());
            viewHolder.myVoiceWebItemSongName.setImageText(record.getSongName());
            viewHolder.myVoiceWebItemTime.setText(record.getBetweenTime());
            viewHolder.myVoiceWebItemImage.setImageUrl(record.getMiddleImg(), R.drawable.icon_ugc_default);

            // The divider is hidden only on the last row: with 5 records, position 4 gives 5 >= 5.
            if (position + 1 >= data.size()) {
                viewHolder.myVoiceWebItemDivider.setVisibility(View.GONE);
            } else {
                viewHolder.myVoiceWebItemDivider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Cached in the row's tag so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            public ImageView myVoiceWebItemCircle;
            public TextView myVoiceWebItemDay;
            public TextView myVoiceWebItemMonth;
            public TextView myVoiceWebItemTypeText;
            public QMTTTextView myVoiceWebItemSongName;
            public TextView myVoiceWebItemTime;
            public QMTTImageView myVoiceWebItemImage;
            public ImageView myVoiceWebItemDelete;
            public View myVoiceWebItemDivider;
        }
    }
}
