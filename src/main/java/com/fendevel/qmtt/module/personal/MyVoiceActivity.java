/*
 * Shows the signed-in user's recordings as two pages of a ViewPager. Page 0 holds recordings
 * fetched from the server in pages. Page 1 holds recordings read from the local database. The
 * lists mWebRecords and mLocalRecords are shared by the adapters, the click handlers and the
 * record service manager, which is handed the list for the chosen tab so playback follows it. A
 * web load with id 0 replaces the list, and a load with the last song id appends the next page.
 * Deleting or uploading a local row removes it, and after each change the code swaps between the
 * list and the empty-state layout.
 */
package com.fendevel.qmtt.module.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.dialog.QMTTDialog;
import com.fendevel.qmtt.entity.PageData;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.record.RecordDisplayActivity;
import com.fendevel.qmtt.module.record.RecordingActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTTextView;
import com.fendevel.qmtt.widget.RoundProgressBar;
import com.fendevel.qmtt.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pager's page-change listener, so the tab highlight and the playback list
 * follow swipes as well as tab taps.
 */
public class MyVoiceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Six fill colours for the round marker drawn on each row in both adapters, chosen by position
     * % 6; for example, row 7 uses index 1 and row 12 uses index 0.
     */
    private final String[] mCircleColors = new String[]{"#acd598", "#d59898", "#98cad5",
            "#d598cd", "#d4d598", "#9898d5"};

    private HeadView mVoiceHead;
    private TextView mVoiceOnline;
    private TextView mVoiceNative;
    private LinearLayout mVoiceTab;
    private ViewPager mVoicePager;

    private ListView mLocalListView;
    private LinearLayout mLocalEmptyLayout;
    private LocalVoiceAdapter mLocalVoiceAdapter;

    private XListView mWebListView;
    private RelativeLayout mWebNoMore;
    private LinearLayout mWebEmptyLayout;
    private WebVoiceAdapter mWebVoiceAdapter;

    /**
     * Page views indexed by pager position. Index 0 is the web container and index 1 the local
     * container. This order must match the tab children 0 and 1 in mVoiceTab and the index checks
     * in onPageSelected.
     */
    private ViewGroup[] mContentViews;
    private MyVoiceAdapter mAdapter;

    /**
     * Both lists are final and handed by reference to their adapters, so every update happens in
     * place (clear, addAll, remove) and is followed by notifyDataSetChanged on the matching
     * adapter.
     */
    private final List<QMTTSong> mLocalRecords = new ArrayList<>();
    private final List<QMTTSong> mWebRecords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_my_voice);
        // initView must run first, because both loaders below use the list views, adapters and
        // empty layouts it creates. The web load is asynchronous, while the database read runs on
        // this thread before onCreate returns.
        initView();
        getUserDataFromWeb(0);
        getUserDataFromDB();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an existing instance gets a new intent, the views built in onCreate are kept and
        // only the data is reloaded: a fresh web page (id 0) and a full reread of the database.
        super.onNewIntent(intent);
        getUserDataFromWeb(0);
        getUserDataFromDB();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Sets up the header action, builds both pages, puts them in the pager and wires the two
        // tabs, which set the playback list and switch the page.
        this.mVoiceHead = (HeadView) findViewById(R.id.personalMyVoiceHead);
        // The header's right-hand text becomes the publish action; tapping it opens
        // RecordingActivity.
        this.mVoiceHead.getRightTextView().setText(getResources().getString(R.string.publish_voice));
        this.mVoiceHead.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyVoiceActivity.this, RecordingActivity.class));
            }
        });

        this.mVoiceTab = (LinearLayout) findViewById(R.id.personalMyVoiceTab);
        this.mVoiceOnline = (TextView) findViewById(R.id.personalMyVoiceOnline);
        this.mVoiceNative = (TextView) findViewById(R.id.personalMyVoiceNative);
        this.mVoicePager = (ViewPager) findViewById(R.id.personalMyVoicePager);

        // Creating the pages here also assigns mWebListView, mLocalListView, both adapters and
        // both empty layouts, which the loaders and refreshView rely on.
        this.mContentViews = new ViewGroup[]{initWebVoiceView(), initLocalVoiceView()};
        this.mAdapter = new MyVoiceAdapter(mContentViews);

        // The pager starts on item 0, and selecting the initial page does not call onPageSelected,
        // so the first tab is marked selected by hand to match.
        this.mVoiceTab.getChildAt(0).setSelected(true);
        this.mVoicePager.setAdapter(mAdapter);
        this.mVoicePager.setOnPageChangeListener(this);

        this.mVoiceOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the web list to the record service manager before switching. If the page
                // actually changes, onPageSelected then hands over the same list again.
                QMTTApplication.mRecordServiceManager.refreshMusicList(mWebRecords);
                mVoicePager.setCurrentItem(0);
            }
        });

        this.mVoiceNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the local list to the record service manager, then moves to page 1.
                QMTTApplication.mRecordServiceManager.refreshMusicList(mLocalRecords);
                mVoicePager.setCurrentItem(1);
            }
        });
    }

    /**
     * 初始化网络数据界面
     *
     * @return 返回网络数据布局
     */
    private ViewGroup initWebVoiceView() {
        // The FrameLayout stacks the list and its empty-state layout. The loaders and refreshView
        // keep exactly one of the two visible, based on whether mWebRecords is empty.
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        this.mWebListView = new XListView(this);
        this.mWebListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mWebListView.setVerticalScrollBarEnabled(false);
        this.mWebListView.setDivider(null);

        // Load-more stays off until a response reports a total larger than the loaded count.
        // showRefreshing shows the pull spinner for the first request, and onRefreshComplete in
        // the loader's onFinish clears it.
        this.mWebListView.setPullLoadEnable(false);
        this.mWebListView.showRefreshing();
        this.mWebListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyVoiceActivity.this.mVoiceHead.startDisplayAnimation();
                // getItemAtPosition goes through the list's own adapter, so any header or footer
                // rows that the list view adds don't shift the position onto the wrong record.
                QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
                QMTTApplication.mRecordServiceManager.refreshMusicList(mWebRecords);
                // The web list becomes the playback list before playing the tapped record by its
                // song id; the record is also passed to RecordDisplayActivity as the
                // "intent_record" extra.
                QMTTApplication.mRecordServiceManager.playById(record.getSongId());
                Intent intent = new Intent(MyVoiceActivity.this, RecordDisplayActivity.class);
                intent.putExtra("intent_record", record);
                startActivity(intent);
            }
        });

        this.mWebListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads from id 0, which replaces the whole web list.
                getUserDataFromWeb(0);
            }

            @Override
            public void onLoadMore() {
                // With an empty list there is no cursor, so the request is skipped. Otherwise the
                // last record's song id is the cursor; for example, if the last row has song id
                // 512, getUserDataFromWeb(512) appends the next page.
                if (mWebRecords.size() != 0) {
                    int maxRecordId = mWebRecords.get(mWebRecords.size() - 1).getSongId();
                    getUserDataFromWeb(maxRecordId);
                }
            }
        });

        this.mWebNoMore = createFootView();
        this.mWebNoMore.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView. It is passed as not selectable, so taps on it never reach the item click
        // listener.
        this.mWebListView.addFooterView(mWebNoMore, null, false);

        this.mWebVoiceAdapter = new WebVoiceAdapter(this, mWebRecords);
        this.mWebListView.setAdapter(mWebVoiceAdapter);

        this.mWebEmptyLayout = createEmptyLayout();
        framelayout.addView(mWebListView);
        framelayout.addView(mWebEmptyLayout);
        return framelayout;
    }

    /**
     * 初始化本地数据界面
     *
     * @return 返回本地数据布局
     */
    private ViewGroup initLocalVoiceView() {
        // Builds the same list-over-empty-state stack as the web page, but with a plain ListView
        // and no paging, because local data is read from the database all at once.
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        this.mLocalListView = new ListView(this);
        this.mLocalListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mLocalListView.setVerticalScrollBarEnabled(false);
        this.mLocalListView.setDivider(null);

        this.mLocalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QMTTSong record = (QMTTSong) parent.getItemAtPosition(position);
                // Paths starting with http or https are remote and skip the file check. Only a
                // local path is tested on disk.
                if (!URLUtil.isHttpsUrl(record.getSongFileUrl()) && !URLUtil.isHttpUrl(record.getSongFileUrl())) {
                    File songFile = new File(record.getSongFileUrl());
                    if (!songFile.exists()) {
                        // The local file is gone: the code shows a failure state, deletes the
                        // database row by getId() (the database id, not getSongId()), rereads the
                        // list and stops before any playback.
                        MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_failure,
                                R.color.head_failure_bg, "本地文件不存在");
                        DBManager.getInstance(MyVoiceActivity.this).deleteSongById(record.getId());
                        getUserDataFromDB();
                        return;
                    }
                }

                MyVoiceActivity.this.mVoiceHead.startDisplayAnimation();
                // The other playback manager is paused first, then the local list becomes the
                // record playback list and the tapped record is played by song id.
                QMTTApplication.mPlayingServiceManager.pause();
                QMTTApplication.mRecordServiceManager.refreshMusicList(mLocalRecords);
                QMTTApplication.mRecordServiceManager.playById(record.getSongId());
                Intent intent = new Intent(MyVoiceActivity.this, RecordDisplayActivity.class);
                intent.putExtra("intent_record", record);
                startActivity(intent);
            }
        });

        this.mLocalVoiceAdapter = new LocalVoiceAdapter(this, mLocalRecords);
        this.mLocalListView.setAdapter(mLocalVoiceAdapter);
        this.mLocalEmptyLayout = createEmptyLayout();
        framelayout.addView(mLocalListView);
        framelayout.addView(mLocalEmptyLayout);
        return framelayout;
    }

    /**
     * 创建没有数据的布局
     *
     * @return 返回空数据布局
     */
    private LinearLayout createEmptyLayout() {
        // Each call builds a new instance, so each page owns its own empty layout. It starts GONE
        // so no empty state shows before the first load finishes.
        LinearLayout emptyLayout = new LinearLayout(this);
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        ImageView emptyImage = new ImageView(this);
        // The image box is 115 by 165 dp, converted to pixels with dip2px.
        emptyImage.setLayoutParams(new ViewGroup.LayoutParams(HelpTools.dip2px(this, 115),
                HelpTools.dip2px(this, 165)));
        emptyImage.setScaleType(ImageView.ScaleType.CENTER);
        emptyImage.setImageResource(R.drawable.choose_songs_empty);
        TextView emptyText = new TextView(this);
        emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText.setTextColor(getResources().getColor(R.color.baby_space_middle_text_color));
        emptyText.setText("啊哦，还没有亲子秀咩？");
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

        emptyLayout.addView(emptyImage);
        emptyLayout.addView(emptyText);
        emptyLayout.setVisibility(View.GONE);
        return emptyLayout;
    }

    /**
     * 创建底部没有更多布局
     *
     * @return 底部没有更多布局
     */
    private RelativeLayout createFootView() {
        // The row is added to the list as a footer, so it takes AbsListView.LayoutParams, the type
        // ListView expects for its child rows. Its height is 60 dp.
        RelativeLayout footLayout = new RelativeLayout(this);
        footLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HelpTools.dip2px(this, 60)));

        // A 1 dp wide vertical line, 24 dp from the left edge and full row height, drawn behind
        // the centred "no more" text.
        RelativeLayout.LayoutParams deviderlineParams = new RelativeLayout.LayoutParams(HelpTools.dip2px(this, 1),
                ViewGroup.LayoutParams.MATCH_PARENT);
        deviderlineParams.leftMargin = HelpTools.dip2px(this, 24);
        View deviderLine = new View(this);
        deviderLine.setLayoutParams(deviderlineParams);
        deviderLine.setBackgroundColor(getResources().getColor(R.color.baby_space_folder_list_divider_line_color));

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView textView = new TextView(this);
        textView.setLayoutParams(textViewParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.8f);
        textView.setTextColor(getResources().getColor(R.color.black_6f6f6f));
        textView.setText("没有更多了噢");
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_no_more, 0);
        textView.setCompoundDrawablePadding(HelpTools.dip2px(this, 5));
        footLayout.addView(textView);
        footLayout.addView(deviderLine);
        return footLayout;
    }

    /**
     * 删除本地录音对话框
     *
     * @param song 待删除录音
     */
    private void showDeleteNativeDialog(final QMTTSong song) {
        // The positive button removes the song from the database and disk, then from
        // mLocalRecords, updates the adapter and closes the dialog. The negative button only
        // dismisses.
        final QMTTDialog mConfirmDialog = new QMTTDialog(this);
        mConfirmDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNative(song);
                mLocalRecords.remove(song);
                mLocalVoiceAdapter.notifyDataSetChanged();
                mConfirmDialog.dismiss();

                // An empty new list is passed instead of mLocalRecords, so the record service
                // manager no longer holds the local list that included the deleted song.
                QMTTApplication.mRecordServiceManager.refreshMusicList(new ArrayList<QMTTSong>());
                MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_success,
                        R.color.pink, "删除成功");
                // refreshView shows the empty layout if that was the last local recording.
                refreshView();
            }
        });

        mConfirmDialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
    }

    /**
     * 删除网络录音对话框
     *
     * @param song 待删除录音
     */
    private void showDeleteWebDialog(final QMTTSong song) {
        // The positive button asks the server to delete the song by user id and song id. The local
        // list only changes when the reply's state is 1.
        final QMTTDialog mConfirmDialog = new QMTTDialog(this);
        mConfirmDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.deleteUserSong(HelpTools.getUserID(MyVoiceActivity.this), song.getSongId(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog is dismissed in onFinish, which runs after both success and
                        // failure.
                        mConfirmDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultWithoutData resultData = new Gson().fromJson(content, ResultWithoutData.class);
                        // A parsed state other than 1 leaves the list and the header as they were.
                        if (resultData.getState() == 1) {
                            mWebRecords.remove(song);
                            mWebVoiceAdapter.notifyDataSetChanged();
                            MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_success,
                                    R.color.pink, "删除成功");
                            refreshView();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_failure,
                                R.color.head_failure_bg, "删除数据失败");
                    }
                });
            }
        });

        mConfirmDialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
    }

    /**
     * 删除本地录音
     *
     * @param song 待删除录音
     */
    private void deleteNative(QMTTSong song) {
        // A null song is ignored. Otherwise the database row is removed by getId(), then the
        // recording file and the picture file are deleted if they exist on disk.
        if (song != null) {
            DBManager.getInstance(MyVoiceActivity.this).deleteSongById(song.getId());
            File recordFile = new File(song.getSongFileUrl());
            File picFile = new File(song.getSongImg());
            if (recordFile.exists()) {
                recordFile.delete();
            }
            if (picFile.exists()) {
                picFile.delete();
            }
        }
    }

    /**
     * 刷新界面显示
     */
    private void refreshView() {
        // Recomputes both pages from their list sizes. For example, removing the only web record
        // sets the web list to GONE and its empty layout to VISIBLE, and the local page is
        // evaluated the same way.
        this.mWebListView.setVisibility(mWebRecords.size() == 0 ? View.GONE : View.VISIBLE);
        this.mWebEmptyLayout.setVisibility(mWebRecords.size() == 0 ? View.VISIBLE : View.GONE);
        this.mLocalListView.setVisibility(mLocalRecords.size() == 0 ? View.GONE : View.VISIBLE);
        this.mLocalEmptyLayout.setVisibility(mLocalRecords.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 将本地录音上传云端
     *
     * @param song 待上传录音
     */
    private void uploadRecord(final QMTTSong song) {
        // Checks run in a fixed order: recording file, picture file, then title. The first check
        // that fails shows its message and returns before any request is built.
        File recordFile = new File(song.getSongFileUrl());
        File picFile = new File(song.getSongImg());
        String title = song.getSongName();
        String desc = song.getDescription();

        // A remote http or https song URL passes this check even though no local file exists. In
        // that case the request below sends the existing song id instead of a file.
        if (!URLUtil.isHttpsUrl(song.getSongFileUrl()) && !URLUtil.isHttpUrl(song.getSongFileUrl()) && !recordFile.exists()) {
            MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_failure,
                    R.color.head_failure_bg, "录音文件不存在");
            return;
        }

        if (!picFile.exists()) {
            MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_failure,
                    R.color.head_failure_bg, "照片文件不存在");
            return;
        }

        if (HelpTools.isStrEmpty(title)) {
            MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_failure,
                    R.color.head_failure_bg, "请填写标题");
            return;
        }

        // A multipart POST: metadata goes in the query string, the picture is always sent as a
        // body file, and the recording is sent as a body file or as a song id.
        String url = HttpUtils.BASE_URL_UPLOAD + "/song/insert";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userId", "" + HelpTools.getUserID(this));
        params.addQueryStringParameter("songName", title);
        params.addQueryStringParameter("showType", "" + song.getShowType());
        params.addQueryStringParameter("description", desc);
        song.setCreateTime(HelpTools.formatData("yyyy-MM-dd HH:mm:ss"));
        params.addQueryStringParameter("songTime", "" + song.getSongTime());
        params.addQueryStringParameter("os", "android");
        params.addQueryStringParameter("v", QMTTApplication.VERSION_NAME);
        params.addBodyParameter("picFile", picFile);
        // 本地文件存在则上传文件，否则只提交已有的录音id
        if (recordFile.exists()) {
            params.addBodyParameter("songFile", recordFile);
        } else {
            params.addQueryStringParameter("songId", String.valueOf(song.getSongId()));
        }
        // The xUtils HttpUtils is written with its full name because the imported HttpUtils is the
        // project's own class.
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    // Created in onStart and used by onLoading, onSuccess and onFailure, so those
                    // callbacks depend on onStart having run first.
                    private PopupWindow popupWindow;
                    private RoundProgressBar progressBar;

                    @Override
                    public void onStart() {
                        popupWindow = new PopupWindow(MyVoiceActivity.this);
                        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setBackgroundDrawable(MyVoiceActivity.this.getResources().getDrawable(R.color.transparent));
                        popupWindow.setAnimationStyle(R.style.popwin_anim_alpha_style);
                        View view = LayoutInflater.from(MyVoiceActivity.this).inflate(R.layout.view_round_progress, null);
                        progressBar = (RoundProgressBar) view.findViewById(R.id.recordUploadProgress);
                        progressBar.setRoundWidth(HelpTools.dip2px(MyVoiceActivity.this, 3));
                        progressBar.setCricleProgressColor(MyVoiceActivity.this.getResources().getColor(R.color.pink));
                        progressBar.setCricleColor(Color.WHITE);
                        progressBar.setTextColor(Color.WHITE);
                        progressBar.setTextSize(40);
                        popupWindow.setContentView(view);
                        // The progress popup is shown centred over the activity's decor view, with
                        // a transparent background and a white ring filled in pink as the upload
                        // progresses.
                        popupWindow.showAtLocation(MyVoiceActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // While uploading, the bar shows bytes sent out of total bytes; in any
                        // other phase it is set to 1 of 1, which shows it as full.
                        if (isUploading) {
                            progressBar.setProgress(current);
                            progressBar.setMax(total);
                        } else {
                            progressBar.setProgress(1L);
                            progressBar.setMax(1L);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The outcome starts as failure with a network-failure reason. Only HTTP
                        // 200 with a parsed state of 1 counts as success; any other state replaces
                        // the reason with the server's description.
                        boolean isSuccess = false;
                        String failReason = "网络连接失败";
                        if (responseInfo.statusCode == 200) {
                            ResultWithoutData resultData = new Gson().fromJson(responseInfo.result, ResultWithoutData.class);
                            if (resultData.getState() == 1) {
                                isSuccess = true;
                            } else {
                                failReason = resultData.getDescription();
                            }
                        }

                        // The popup is dismissed before the outcome is handled, on both branches.
                        popupWindow.dismiss();
                        if (isSuccess) {
                            // On success the code adds task score, then deletes the local database
                            // row and files, drops the row from the local list, recomputes
                            // visibility, and reloads the web list from id 0 so the uploaded
                            // recording appears there.
                            HelpTools.addTaskScore(MyVoiceActivity.this, 7);
                            MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_success,
                                    R.color.pink, "文件上传成功");
                            deleteNative(song);
                            mLocalRecords.remove(song);
                            mLocalVoiceAdapter.notifyDataSetChanged();
                            refreshView();

                            mWebListView.showRefreshing();
                            getUserDataFromWeb(0);
                        } else {
                            MyVoiceActivity.this.mVoiceHead.showHeadStateAnim(R.drawable.icon_head_failure,
                                    R.color.head_failure_bg, "文件上传失败：" + failReason);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure only closes the progress popup; the local recording
                        // and both lists stay as they were.
                        popupWindow.dismiss();
                    }
                }
        );
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The null check skips any call made before initView has created the adapter.
        if (mAdapter != null) {
            int currentIndex = this.mVoicePager.getCurrentItem();
            // 1 - currentIndex assumes exactly two tabs. For example, when currentIndex is 1,
            // child 1 is selected and child 0 is cleared.
            this.mVoiceTab.getChildAt(currentIndex).setSelected(true);
            this.mVoiceTab.getChildAt(1 - currentIndex).setSelected(false);
            // The playback list follows the selected page: the web list for page 0 and the local
            // list for page 1.
            if (currentIndex == 0) {
                QMTTApplication.mRecordServiceManager.refreshMusicList(mWebRecords);
            } else {
                QMTTApplication.mRecordServiceManager.refreshMusicList(mLocalRecords);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 从本地获取数据
     */
    private void getUserDataFromDB() {
        // Nothing is loaded without a signed-in user. Otherwise the list is replaced with the
        // songs stored under source 101, newest createTime first, and the list or empty layout is
        // shown to match.
        QMTTUser user = HelpTools.getUser(this);
        if (user != null) {
            this.mLocalRecords.clear();
            this.mLocalRecords.addAll(DBManager.getInstance(this).getSongBySource(101, "order by createTime desc"));
            this.mLocalVoiceAdapter.notifyDataSetChanged();
            if (this.mLocalRecords.size() == 0) {
                this.mLocalEmptyLayout.setVisibility(View.VISIBLE);
                this.mLocalListView.setVisibility(View.GONE);
            } else {
                this.mLocalEmptyLayout.setVisibility(View.GONE);
                this.mLocalListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 从网络获取数据
     *
     * @param maxRecordId 最大亲子秀id
     */
    private void getUserDataFromWeb(final int maxRecordId) {
        // maxRecordId 0 means a fresh load that replaces mWebRecords; any other value appends the
        // returned page. Without a signed-in user no request is made.
        QMTTUser user = HelpTools.getUser(this);
        if (user != null) {
            HttpUtils.getUserSong(user.getUserId(), maxRecordId, new AsyncHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the pull-to-refresh spinner after both success and failure.
                    mWebListView.onRefreshComplete();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ResultData<PageData<QMTTSong>> resultData = GSonHelper.json2PageSongList(content, -1, "录音");
                    // The list is only changed when the state is 1 and page data is present. For a
                    // load with id 0 it is cleared first, so a refresh never duplicates rows.
                    if (resultData.getState() == 1 && resultData.getData() != null && resultData.getData().getPageData() != null) {
                        if (maxRecordId == 0) {
                            mWebRecords.clear();
                        }
                        mWebRecords.addAll(resultData.getData().getPageData());
                        mWebVoiceAdapter.notifyDataSetChanged();
                    }

                    if (resultData.getData() != null) {
                        // Paging is decided by loaded count against the server's total. For
                        // example, 20 loaded of 35 turns load-more on and hides the footer; 35 of
                        // 35 turns it off and shows the "no more" footer.
                        if (mWebRecords.size() >= resultData.getData().getTotalCount()) {
                            mWebListView.setPullLoadEnable(false);
                            mWebNoMore.setVisibility(View.VISIBLE);
                        } else {
                            mWebListView.setPullLoadEnable(true);
                            mWebNoMore.setVisibility(View.GONE);
                        }
                    }

                    // This check runs even when the response carried no data, so a failed first
                    // load still shows the empty layout. When the list is not empty it is handed
                    // to the record service manager.
                    if (mWebRecords.size() == 0) {
                        mWebEmptyLayout.setVisibility(View.VISIBLE);
                        mWebListView.setVisibility(View.GONE);
                    } else {
                        mWebEmptyLayout.setVisibility(View.GONE);
                        mWebListView.setVisibility(View.VISIBLE);
                        QMTTApplication.mRecordServiceManager.refreshMusicList(mWebRecords);
                    }
                }
            });
        }
    }

    /**
     * ViewPager适配器
     */
    private class MyVoiceAdapter extends PagerAdapter {

        private final View[] mViewPages;

        public MyVoiceAdapter(View[] viewPages) {
            this.mViewPages = viewPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewPages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewPages[position], 0);
            return mViewPages[position];
        }

        @Override
        public int getCount() {
            return mViewPages.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager, on every notifyDataSetChanged, that every page is
            // gone, so it removes the pages and re-adds them through instantiateItem.
            return POSITION_NONE;
        }
    }

    /**
     * 远程录音适配器
     */
    private class WebVoiceAdapter extends BaseAdapter {

        private final List<QMTTSong> data;
        private final LayoutInflater inflater;

        public WebVoiceAdapter(Context context, List<QMTTSong> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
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
            // The row position is used as the id; the adapter does not report stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.view_my_voice_web_item, null);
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
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final QMTTSong record = (QMTTSong) getItem(position);
            // The drawable is mutated so rows don't share one colour, and the colour is set on
            // every bind.
            GradientDrawable drawable = (GradientDrawable) viewHolder.myVoiceWebItemCircle.getDrawable().mutate();
            // For example, position 8 gives 8 % 6 = 2, so the row uses the third colour.
            drawable.setColor(Color.parseColor(mCircleColors[position % 6]));
            viewHolder.myVoiceWebItemCircle.setImageDrawable(drawable);

            // The day and month labels show only on the first row of a run of records with the
            // same day, grouping rows under one date.
            if (isShowMonthAndDay(record)) {
                viewHolder.myVoiceWebItemDay.setVisibility(View.VISIBLE);
                viewHolder.myVoiceWebItemDay.setText("" + record.getDay());
                viewHolder.myVoiceWebItemMonth.setVisibility(View.VISIBLE);
                viewHolder.myVoiceWebItemMonth.setText(record.getMonthCN());
            } else {
                viewHolder.myVoiceWebItemDay.setVisibility(View.GONE);
                viewHolder.myVoiceWebItemMonth.setVisibility(View.GONE);
            }

            viewHolder.myVoiceWebItemTypeText.setText(record.getShowTypeStr());
            viewHolder.myVoiceWebItemSongName.setImageText(record.getSongName());
            viewHolder.myVoiceWebItemTime.setText(record.getBetweenTime());
            // The middle-size image is loaded from its URL, with a default drawable supplied to
            // the loader.
            viewHolder.myVoiceWebItemImage.setImageUrl(record.getMiddleImg(), R.drawable.icon_ugc_default);

            // The listener is set again on every bind, so a recycled row deletes the record it
            // currently shows, not the one it was first built for.
            viewHolder.myVoiceWebItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteWebDialog(record);
                }
            });

            // The divider is hidden on the last row. For example, with 6 rows, position 5 gives 6
            // >= 6, so it is hidden.
            if (position + 1 >= data.size()) {
                viewHolder.myVoiceWebItemDivider.setVisibility(View.GONE);
            } else {
                viewHolder.myVoiceWebItemDivider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * 是否显示月份和日期
         */
        private boolean isShowMonthAndDay(QMTTSong record) {
            // Finds the record's index with indexOf and compares its day with the previous
            // record's. The first element returns true. For days 12, 12 and 9 the results are
            // true, false, true.
            int index = data.indexOf(record);
            if (index == 0) {
                return true;
            } else {
                int preIndex = index - 1;
                QMTTSong preRecord = data.get(preIndex);
                return record.getDay() != preRecord.getDay();
            }
        }

        /**
         * Holds the row's child views so getView can rebind them without calling findViewById
         * again.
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

    /**
     * 本地录音适配器
     */
    private class LocalVoiceAdapter extends BaseAdapter {

        private final List<QMTTSong> data;
        private final LayoutInflater inflater;

        public LocalVoiceAdapter(Context context, List<QMTTSong> data) {
            this.data = data;
            this.inflater = LayoutInflater.from(context);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.view_my_voice_local_item, null);
                viewHolder = new ViewHolder();
                viewHolder.myVoiceLocalItemCircle = (ImageView) convertView.findViewById(R.id.myVoiceLocalItemCircle);
                viewHolder.myVoiceLocalItemDay = (TextView) convertView.findViewById(R.id.myVoiceLocalItemDay);
                viewHolder.myVoiceLocalItemMonth = (TextView) convertView.findViewById(R.id.myVoiceLocalItemMonth);
                viewHolder.myVoiceLocalItemTypeText = (TextView) convertView.findViewById(R.id.myVoiceLocalItemTypeText);
                viewHolder.myVoiceLocalItemPublish = convertView.findViewById(R.id.myVoiceLocalItemPublish);
                viewHolder.myVoiceLocalItemDelete = convertView.findViewById(R.id.myVoiceLocalItemDelete);
                viewHolder.myVoiceLocalItemSongName = (QMTTTextView) convertView.findViewById(R.id.myVoiceLocalItemSongName);
                viewHolder.myVoiceLocalItemImage = (QMTTImageView) convertView.findViewById(R.id.myVoiceLocalItemImage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final QMTTSong record = (QMTTSong) getItem(position);
            GradientDrawable drawable = (GradientDrawable) viewHolder.myVoiceLocalItemCircle.getDrawable().mutate();
            drawable.setColor(Color.parseColor(mCircleColors[position % 6]));
            viewHolder.myVoiceLocalItemCircle.setImageDrawable(drawable);

            if (isShowMonthAndDay(record)) {
                viewHolder.myVoiceLocalItemDay.setVisibility(View.VISIBLE);
                viewHolder.myVoiceLocalItemDay.setText("" + record.getDay());
                viewHolder.myVoiceLocalItemMonth.setVisibility(View.VISIBLE);
                viewHolder.myVoiceLocalItemMonth.setText(record.getMonthCN());
            } else {
                viewHolder.myVoiceLocalItemDay.setVisibility(View.GONE);
                viewHolder.myVoiceLocalItemMonth.setVisibility(View.GONE);
            }

            viewHolder.myVoiceLocalItemTypeText.setText(record.getShowTypeStr());
            viewHolder.myVoiceLocalItemSongName.setImageText(record.getSongName());
            viewHolder.myVoiceLocalItemImage.setRoundImageUrlWithoutDefault("file://" + record.getSongImg(), 0);

            // Publish starts the upload straight away with no confirmation; uploadRecord does its
            // own checks on files and title.
            viewHolder.myVoiceLocalItemPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadRecord(record);
                }
            });

            // Delete goes through showDeleteNativeDialog, whose positive button removes the
            // database row and both files.
            viewHolder.myVoiceLocalItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteNativeDialog(record);
                }
            });

            return convertView;
        }

        /**
         * 是否显示月份和日期
         */
        private boolean isShowMonthAndDay(QMTTSong record) {
            // Uses the same rule as the web adapter: the first element returns true, and any other
            // record shows the date only when its day differs from the previous record's.
            int index = data.indexOf(record);
            if (index == 0) {
                return true;
            } else {
                int preIndex = index - 1;
                QMTTSong preRecord = data.get(preIndex);
                return record.getDay() != preRecord.getDay();
            }
        }

        /**
         * Cached child views for a local row, stored in the row's tag by getView.
         */
        private class ViewHolder {
            public ImageView myVoiceLocalItemCircle;
            public TextView myVoiceLocalItemDay;
            public TextView myVoiceLocalItemMonth;
            public TextView myVoiceLocalItemTypeText;
            public View myVoiceLocalItemPublish;
            public View myVoiceLocalItemDelete;
            public QMTTTextView myVoiceLocalItemSongName;
            public QMTTImageView myVoiceLocalItemImage;
        }
    }
}
