/*
 * Builds and drives the baby-space tab, a list whose header holds the account/advert banner and
 * the downloading, downloaded and recently-played counters, and whose footer row creates a new
 * category. onCreateView builds the view tree, onViewCreated wires listeners and first data, and
 * every onResume refreshes the play animation, the folder list, the counters and the login state,
 * then registers a download-success receiver that onPause unregisters. The folder list is one
 * shared list that refreshFolder rebuilds from DBManager and then pushes to the adapter. Guide
 * overlays start ShadowActivity with this fragment as the listener, which later asks the list to
 * scroll.
 */
package com.fendevel.qmtt.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseFragment;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.activity.CreatePlayListActivity;
import com.fendevel.qmtt.activity.DownloadedActivity;
import com.fendevel.qmtt.activity.DownloadingActivity;
import com.fendevel.qmtt.activity.SettingsActivity;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.adapter.BabySpaceFoldersAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.downloads.DownloadManager;
import com.fendevel.qmtt.downloads.DownloadService;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.RecentlyDisplay;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.interfaces.IOnShadowShownListener;
import com.fendevel.qmtt.interfaces.IBabySpaceFolderHost;
import com.fendevel.qmtt.module.login.LoginActivity;
import com.fendevel.qmtt.module.personal.MyHomePageActivity;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.slidemenu.MenuListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝空间页内容
 */

public class BabySpaceContentFragment extends BaseFragment implements OnClickListener, IOnShadowShownListener, IBabySpaceFolderHost {

    // -------------------------各种View
    private HeadView mHead;
    /**
     * List whose header and footer are added in initView, before initData calls setAdapter; older
     * ListView versions reject addHeaderView after an adapter is set.
     */
    private MenuListView mFolderListView;

    private LinearLayout mDownloading;
    private TextView mDownloadingCount;
    private LinearLayout mDownloaded;
    private TextView mDownloadedCount;
    private LinearLayout mRecentlyDisplay;
    private TextView mRecentlyDisplayCount;
    private LinearLayout mUserLoginLayout;
    private TextView mUsername;
    private QMTTImageView mIconImage;
    private RelativeLayout mUserInfoLayout;
    private RelativeLayout mAdLayout;
    private TextView mLoginButton;
    private ImageView mCloseAdIcon;


    /**
     * Final so that the adapter, built on this exact instance, keeps seeing every later clear and
     * re-add in refreshFolder.
     */
    private final List<QMTTFolder> mFolders = new ArrayList<>();

    private DBManager mDatabaseManager;
    private QMTTApplication mApp;
    /**
     * Gets this fragment as its IBabySpaceFolderHost, so the list rows can call back into the
     * fragment.
     */
    private BabySpaceFoldersAdapter mFolderAdapter;
    private DownloadManager mDownloadManager;

    /**
     * Created once in initData, then registered in onResume and unregistered in onPause, so it is
     * only listening while the fragment is resumed.
     */
    private DownloadSuccessReceiver mReceiver;
    //--------------------------生命周期






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole tree is built in code. Listeners and data wait until onViewCreated, after all
        // view fields have been assigned.
        return initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the first onResume, so mDatabaseManager, mApp, mDownloadManager and
        // mReceiver are set before onResume uses them.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs first, but the guide opens only if the fragment is visible. A fragment hidden
        // through hide/show still gets onResume, so isVisible keeps it from launching a guide.
        showShadow();
        refreshDisplayState();//显示当前正在播放动画
        refreshFolder();//分类列表内容的刷新
        refreshCount();//动态显示分类下边的item资源个数
        checkUserLogin();//判断用户是否登录
        // Pairs with the unregister in onPause. Registering on each resume without that would
        // stack duplicate registrations of the same receiver.
        registerDownloadSuccessReceiver();//注册接收器
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means no broadcast refresh touches the views while the fragment is
        // paused.
        unRegisterDownloadSuccessReceiver();//注销接收器
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When fragments are switched with hide/show, onResume does not run again, so showing the
        // tab re-checks the guide here instead.
        if(!hidden){
            showShadow();
        }
    }


    //--------------------------初始化数据

    private View initView(){
        // Root column: the HeadView bar on top, and the folder list filling the rest.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getActivity().getResources().getColor(R.color.head_bg_color));

        mHead = new HeadView(getActivity());
        mHead.setLeftDrawable(R.drawable.icon_setting);
        mHead.setRight(R.drawable.anim_music_display_black);
        mHead.setTitleText(getActivity().getResources().getString(R.string.main_bottom_baby));

        mFolderListView = new MenuListView(getActivity());
        mFolderListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFolderListView.setDivider(null);
        mFolderListView.setVerticalScrollBarEnabled(false);
        mFolderListView.setDividerHeight(0);
        // The header and footer scroll with the folder rows rather than staying fixed.
        mFolderListView.addHeaderView(initHeadView());
        mFolderListView.addFooterView(initFootView());

        layout.addView(mHead);
        layout.addView(mFolderListView);

        return layout;
    }

    /**
     * 添加HeadView
     */
    private View initHeadView() {
        // Inflated with a null parent, so root layout params from the XML are not applied. All
        // header widgets are looked up here, and initData and checkUserLogin use them later.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_baby_space_content, null);

        mDownloading = (LinearLayout) headView.findViewById(R.id.baby_space_middle_downloading);
        mDownloadingCount = (TextView) headView.findViewById(R.id.baby_space_middle_downloading_count);
        mDownloaded = (LinearLayout) headView.findViewById(R.id.baby_space_middle_downloaded);
        mDownloadedCount = (TextView) headView.findViewById(R.id.baby_space_middle_downloaded_count);
        mRecentlyDisplay = (LinearLayout) headView.findViewById(R.id.baby_space_middle_recently_display);
        mRecentlyDisplayCount = (TextView) headView.findViewById(R.id.baby_space_middle_recently_display_count);
        mUserLoginLayout = (LinearLayout) headView.findViewById(R.id.baby_space_login_layout);
        mUsername = (TextView) headView.findViewById(R.id.baby_space_user_info_name);
        mIconImage = (QMTTImageView) headView.findViewById(R.id.baby_space_user_info_icon);
        mUserInfoLayout = (RelativeLayout) headView.findViewById(R.id.baby_space_user_info_layout);
        mAdLayout = (RelativeLayout) headView.findViewById(R.id.baby_space_ad_layout);
        mCloseAdIcon = (ImageView) headView.findViewById(R.id.baby_space_ad_close);
        mLoginButton = (TextView) headView.findViewById(R.id.baby_space_login_button);

        return headView;
    }

    /**
     * 添加FootView
     */
    private View initFootView() {
        FrameLayout footView = new FrameLayout(getActivity());
        footView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        // AbsListView.LayoutParams is used because this view becomes a direct child of the list as
        // its footer.
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footView.setPadding(0, HelpTools.dip2px(getActivity(), 10), 0, HelpTools.dip2px(getActivity(), 10));
        // A white bar 39dp high that holds the icon and the "新建分类" text. The whole bar is the
        // click target.
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, HelpTools.dip2px(getActivity(), 39));
        LinearLayout mBottomLayout = new LinearLayout(getActivity());
        mBottomLayout.setLayoutParams(linearLayoutParam);
        mBottomLayout.setHorizontalGravity(LinearLayout.HORIZONTAL);
        mBottomLayout.setGravity(Gravity.CENTER);
        mBottomLayout.setBackgroundColor(0xffffffff);

        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(HelpTools.dip2px(getActivity(), 14.5f),
                HelpTools.dip2px(getActivity(), 14.5f)));
        imageView.setImageResource(R.drawable.baby_space_create_playlist_icon);

        TextView globalPlayText = new TextView(getActivity());
        globalPlayText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, HelpTools.dip2px(getActivity(), 39)));
        globalPlayText.setPadding(HelpTools.dip2px(getActivity(), 5), 0, 0, 0);
        globalPlayText.setGravity(Gravity.CENTER);
        globalPlayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        globalPlayText.setText("新建分类");
        globalPlayText.setTextColor(getResources().getColor(R.color.baby_space_middle_text_color));

        footView.addView(mBottomLayout);
        mBottomLayout.addView(imageView);
        mBottomLayout.addView(globalPlayText);

        mBottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create-playlist screen only when checkIsLogin passes. The extra tells
                // that screen it was opened from the main tab.
                if (HelpTools.checkIsLogin (getActivity (), getString (R.string.login_for_folder))){
                    Intent intent = new Intent(getActivity(), CreatePlayListActivity.class);
                    intent.putExtra("create_playlist", Constant.CREATE_PLAYLIST_FROM_MAIN);
                    getActivity().startActivity(intent);
                }
            }
        });

        return footView;
    }

    /**
     * 初始化数据内容
     */
    private void initData() {
        mDatabaseManager = DBManager.getInstance(getActivity());
        mApp = (QMTTApplication) getActivity().getApplication();
        mDownloadManager = DownloadService.getDownloadManager(getActivity());
        // Both header icons go to onClick, which tells them apart by view id (head_back and
        // head_displaying).
        mHead.setRightIconListener(this);
        mHead.setLeftIconListener(this);
        mDownloading.setOnClickListener(this);
        mDownloaded.setOnClickListener(this);
        mRecentlyDisplay.setOnClickListener(this);
        // First fill of the counters. refreshCount in onResume overwrites the downloaded,
        // downloading and recently-played texts straight after.
        mDownloadedCount.setText(mDatabaseManager.getAllDownloadSongs().size() + "首");
        mRecentlyDisplayCount.setText(mDatabaseManager.getAllDownloadSongs().size() + "首");
        mUserInfoLayout.setOnClickListener(this);
        mAdLayout.setFocusable(true);
        mAdLayout.setFocusableInTouchMode(true);
        // Putting focus on the banner at the top keeps the list from starting scrolled to a
        // focused row further down.
        mAdLayout.requestFocus();

        ViewGroup.LayoutParams params = mAdLayout.getLayoutParams();
        // Height scales the banner to the screen width. The product is taken before the division
        // because in int math W * (H / S) would be 0 whenever H < S, while W * H / S keeps the
        // ratio.
        params.height = HelpTools.getPhoneWidthAndHeight(getActivity())[0] * Constant.DEFAULT_LOGIN_BG_HEIGHT / Constant.DEFAULT_SCREEN_WIDTH;
        mAdLayout.setLayoutParams(params);

        // Built here, before the first onResume, so registerDownloadSuccessReceiver never
        // registers a null receiver.
        mReceiver = new DownloadSuccessReceiver();

        mLoginButton.setOnClickListener(this);

        // The banner is hidden only when the stored flag is set and a user is signed in.
        // checkUserLogin() in onResume runs after this and applies the same rule again.
        if(HelpTools.getBabySpaceViewAdvertise(getActivity())){
            if(mApp.getUser_2() != null){
                mAdLayout.setVisibility(View.GONE);
            }
        }

        mCloseAdIcon.setOnClickListener(this);

        // This first fill from getTypes is replaced by refreshFolder in the following onResume,
        // which clears the list and rebuilds it in fixed order.
        mFolders.addAll(mDatabaseManager.getTypes());
        // The adapter is attached only after the header and footer were added in initView.
        mFolderAdapter = new BabySpaceFoldersAdapter(this, mFolders);
        mFolderListView.setAdapter(mFolderAdapter);
    }

    /**
     * 刷新分类列表数据
     */
    public void refreshFolder() {
        //移除旧的数据
        mFolders.clear();
        // The three counters only apply to the favourites folder. The other system folders are
        // listed with whatever counts they carry.
        int favSongsCount = 0;//收藏的歌曲数
        int favRecordsCount = 0;//收藏的录音数
        int albumCount = 0;//收藏的专辑数

        /**
         * 收藏
         */
        QMTTFolder type = mDatabaseManager.getType("收藏");
        // Each default folder is looked up by its name. When missing, it is built by
        // createBaseFolder, given to addType and then listed.
        if (type == null) {
            // 没插入数据库
            type = createBaseFolder("收藏", 0);
            mDatabaseManager.addType(type);
        }
        // The songs are looked up by the favourites type id from DBManager, not through the
        // QMTTFolder object fetched by name above.
        int favouriteTypeId = mDatabaseManager.getFavouriteTypeId();
        List<QMTTSong> songs = mDatabaseManager.getSongsFromPlayListByType(favouriteTypeId);
        for(QMTTSong song : songs){
            // 来源为2的是录音
            if(song.getSource() == QMTTSong.SOURCE_USER){
                favRecordsCount++;
            }else{
                favSongsCount++;
            }
        }
        type.setRecordCount(favRecordsCount);
        type.setFilesCount(favSongsCount);

        // Album count is the size of the album cache list for the current user ID.
        albumCount = mDatabaseManager.getAlbumCacheList(HelpTools.getUserID(getActivity())).size();
        type.setAlbumCount(albumCount);

        // Resulting order: favourites first, then 儿歌, 国学, 故事, 英文 and 亲子秀, each with its icon id
        // from createBaseFolder, then user folders.
        mFolders.add (type);

        /**
         * 儿歌
         */
        type = mDatabaseManager.getType("儿歌");
        if (type == null) {
            // 没插入数据库
            type = createBaseFolder("儿歌", 1);
            mDatabaseManager.addType(type);
        }
        mFolders.add (type);

        /**
         * 国学
         */
        type = mDatabaseManager.getType("国学");
        if (type == null) {
            // 没插入数据库
            type = createBaseFolder("国学", 2);
            mDatabaseManager.addType(type);
        }
        mFolders.add(type);


        /**
         * 故事
         */
        type = mDatabaseManager.getType("故事");
        if (type == null) {
            type = createBaseFolder("故事", 3);
            mDatabaseManager.addType(type);
        }
        mFolders.add(type);


        /**
         * 英文
         */
        type = mDatabaseManager.getType("英文");
        if (type == null) {
            type = createBaseFolder("英文", 4);
            mDatabaseManager.addType(type);
        }
        mFolders.add(type);

        /**
         * 亲子秀
         */
        type = mDatabaseManager.getType("亲子秀");
        if (type == null) {
            type = createBaseFolder("亲子秀", 7);
            mDatabaseManager.addType(type);
        }
        mFolders.add(type);

        // getTypes can also return the system folders already added above. The isSystemFolder != 1
        // filter keeps them from being listed twice.
        List<QMTTFolder> userFolders = mDatabaseManager.getTypes();
        for(QMTTFolder folder : userFolders){
            // Every user-created folder gets icon id 6, set on the fetched object whatever it held
            // before.
            if(folder.isSystemFolder() != 1){
                folder.setFolderIconId(6);
                mFolders.add(folder);
            }
        }
        // Needed because mFolders was changed in place. Without it the adapter would keep showing
        // stale rows.
        mFolderAdapter.notifyDataSetChanged();

    }

    /**
     * Defaults for a system folder: file count zero, flagged as system (1), owned by the current
     * user ID, with the given icon id.
     */
    private QMTTFolder createBaseFolder(String name,int folderIconId) {
        QMTTFolder folder = new QMTTFolder();
        folder.setFolderIconId(folderIconId);
        folder.setFolderName(name);
        folder.setFilesCount(0);
        folder.setSystemFolder(1);
        folder.setUserID(HelpTools.getUserID(getActivity()));
        return folder;
    }

    /**
     * 刷新资源个数
     */
    public void refreshCount() {
        // A null download list shows "0首" rather than throwing on size().
        if (mDownloadManager.getDownloadInfoList() != null) {
            mDownloadingCount.setText(mDownloadManager.getDownloadInfoList().size() + "首");
        } else {
            mDownloadingCount.setText(0 + "首");
        }
        mDownloadedCount.setText(mDatabaseManager.getAllDownloadSongs().size() + "首");
        //最近播放
        List<RecentlyDisplay> list = mDatabaseManager.getAllRecentlyDisplay();
        // A null recently-played list is treated the same as an empty one.
        if(list == null){
            mRecentlyDisplayCount.setText("0首");
        }else{
            mRecentlyDisplayCount.setText(list.size() + "首");
        }
    }

    /**
     * 刷新播放展示状态
     */
    public void refreshDisplayState(){
        // Header animation follows the play state only when this runs: in onResume. It does not
        // follow later changes on its own.
        if (MusicUtils.isPlaying()) {
            mHead.startDisplayAnimation();
        } else {
            mHead.stopDisplayAnimation();
        }
    }

    public void checkUserLogin(){
        // The signed-in branch sets a smaller 116:720 height and the advert background, and shows
        // the banner unless the user has closed it.
        if(mApp.getUser_2() != null){
            // The user is read once here, but getAvatar below reads mApp.getUser_2() again.
            QMTTUser user = mApp.getUser_2();

            ViewGroup.LayoutParams params = mAdLayout.getLayoutParams();
            params.height = HelpTools.getPhoneWidthAndHeight(getActivity())[0] * Constant.DEFAULT_AD_BG_HEIGHT / Constant.DEFAULT_SCREEN_WIDTH;
            mAdLayout.setLayoutParams(params);
            mAdLayout.setBackgroundResource(R.drawable.baby_space_advertise_image);
            // The stored close flag, set by the close icon in onClick, keeps the banner gone
            // across resumes for a signed-in user.
            mAdLayout.setVisibility(HelpTools.getBabySpaceViewAdvertise(getActivity()) ? View.GONE : View.VISIBLE);
            mCloseAdIcon.setVisibility(View.VISIBLE);

            mUserLoginLayout.setVisibility(View.GONE);
            mUserInfoLayout.setVisibility(View.VISIBLE);
            String nickName = user.getShowName();
            // An empty avatar string falls back to the local default icon. Otherwise the URL is
            // loaded as a round image.
            if(HelpTools.isStrEmpty(mApp.getUser_2().getAvatar())){
                mIconImage.setImageResource(R.drawable.improve_userinfo_icon);
            }else{
                mIconImage.setRoundImageUrl(mApp.getUser_2().getAvatar(), false);
            }
            mUsername.setText(nickName);

        }else{
            // Signed-out state: the banner always shows the login background at the login height,
            // with no close icon, whatever the stored close flag says.
            ViewGroup.LayoutParams params = mAdLayout.getLayoutParams();
            params.height = HelpTools.getPhoneWidthAndHeight(getActivity())[0] * Constant.DEFAULT_LOGIN_BG_HEIGHT / Constant.DEFAULT_SCREEN_WIDTH;
            mAdLayout.setLayoutParams(params);
            mAdLayout.setVisibility(View.VISIBLE);
            mAdLayout.setBackgroundResource(R.drawable.baby_space_login_bg);
            mCloseAdIcon.setVisibility(View.GONE);

            mUserLoginLayout.setVisibility(View.VISIBLE);
            mUserInfoLayout.setVisibility(View.GONE);
            // On sign-out, any avatar image cached at this external-storage path is deleted if it
            // exists.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "/QMTT/mymusic/userIcon.jpg");
            if(file.exists()){
                file.delete();
            }
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // A single click handler for both header icons and all header widgets. The Intent declared
        // in the first case stays in scope for the later cases in the switch.
        switch (v.getId()){
            case R.id.head_back:
                // The case for R.id.head_back opens settings.
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.baby_space_middle_downloading:
                intent = new Intent(getActivity(), DownloadingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.baby_space_middle_downloaded:
                intent = new Intent(getActivity(), DownloadedActivity.class);
                intent.putExtra("downloaded", getResources().getString(R.string.downloaded_title_text));
                getActivity().startActivity(intent);
                break;
            case R.id.baby_space_middle_recently_display:
                intent = new Intent(getActivity(), DownloadedActivity.class);
                intent.putExtra("downloaded", getResources().getString(R.string.recently_display_title_text));
                getActivity().startActivity(intent);
                break;
            case R.id.baby_space_login_button:
                intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.baby_space_user_info_layout:
                // The info row is only shown when signed in, yet the click still goes through
                // checkIsLogin before opening the home page and logging the MobclickAgent event.
                if (HelpTools.checkIsLogin (getActivity (), getResources().getString(R.string.login_for_attention))){
                    intent = new Intent(getActivity(), MyHomePageActivity.class);
                    getActivity().startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "MyHomePage");
                }
                break;
            case R.id.baby_space_ad_close:
                // Hides the banner now and saves the flag that initData and checkUserLogin read,
                // so it stays hidden on later resumes.
                mAdLayout.setVisibility(View.GONE);
                HelpTools.saveBabySpaceViewAdvertise(getActivity(), true);
                break;
            case R.id.head_displaying:
                // The analytics event is sent only when toPlayingActivity returns true.
                if(MusicUtils.toPlayingActivity(getActivity(), mHead))
                    MobclickAgent.onEvent(getActivity(), "isPlaying");
                break;
            default:
                break;
        }

    }

    //--------------------------ShadowView在宝贝空间显示的相关操作



    /**
     * 决定引导页的显示
     */
    private void showShadow() {
        // At most one guide opens per call, in priority order: the type list, then the now-playing
        // icon, then favourites. Each needs its NEED flag set and its shown flag unset.
        if(isVisible()){
            // 在此处检测显示引导图
            if (HelpTools.getShadowShown(getActivity(), Constant.SHADOW_BABY_SPACE_TYPE_LIST_NEED_TAG)
                    && !HelpTools.getShadowShown(getActivity(), Constant.SHADOW_BABY_SPACE_TYPE_LIST_TAG)) {

                // The list is reset to the top so the highlighted header area is where the overlay
                // expects it.
                mFolderListView.scrollTo(0, 0);

                Intent intent = new Intent(getActivity(), ShadowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_BABY_SPACE_TYPE_LIST);
                bundle.putBoolean("displaying_view_baby_space", true);
                // Set before starting the activity so that onShadowShown callbacks reach this
                // fragment.
                ShadowActivity.setShadowListener(this);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else if (HelpTools.getShadowShown(getActivity(), Constant.SHADOW_DISPLAYING_NEED_TAG)
                    && !HelpTools.getShadowShown(getActivity(), Constant.SHADOW_DISPLAYING_TAG)) {

                Intent intent = new Intent(getActivity(), ShadowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
                bundle.putBoolean("displaying_view_baby_space", true);
                intent.putExtras(bundle);
                ShadowActivity.setShadowListener(this);
                getActivity().startActivity(intent);
            } else if (HelpTools.getShadowShown(getActivity(), Constant.SHADOW_FAVOURITE_NEED_TAG)
                    && !HelpTools.getShadowShown(getActivity(), Constant.SHADOW_FAVOURITE_TAG)) {

                mFolderListView.scrollTo(0, 0);

                Intent intent = new Intent(getActivity(), ShadowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_FAVOURITE);
                bundle.putBoolean("displaying_view_baby_space", true);
                intent.putExtras(bundle);
                ShadowActivity.setShadowListener(this);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onShadowShown(int msg) {
        // The two checks are independent, so a message could match both: the top scroll runs
        // first, then the bottom selection.
        if (msg == Constant.SHADOW_NEED_SCROLL_TOP) {
            mFolderListView.scrollTo(0, 0);
        }
        if (msg == Constant.SHADOW_NEED_SCROLL_BOTTOM) {
            // Jumps the list toward its end so the footer row is on screen while the guide shows.
            mFolderListView.setSelection(mFolderListView.getBottom());
        }
    }









    //--------------------------数据更新广播接收器与下载完成相关操作


    /**
     * 注册接收器
     */
    private void registerDownloadSuccessReceiver() {
        // Only one action is listened for, and onReceive checks the same string again.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fendevel.download.success");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * 取消注册接收器
     */
    private void unRegisterDownloadSuccessReceiver() {
        // Guarded and wrapped because unregistering a receiver that is not registered throws
        // IllegalArgumentException; here that is only printed.
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class, so onReceive works directly on this fragment's fields and views. It is
     * registered without a handler, so it runs on the main thread and may touch views.
     */
    private class DownloadSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.fendevel.download.success".equals(intent.getAction())) {
                // After a download finishes, the folder counts and the three header counters are
                // rebuilt from the database and download manager.
                refreshFolder();
                refreshCount();
                mDownloadingCount.invalidate();
                mDownloadedCount.invalidate();
                mRecentlyDisplayCount.invalidate();
            }
        }
    }

}
