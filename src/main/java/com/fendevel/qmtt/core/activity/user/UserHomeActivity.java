/*
 * Shows a user's profile page with header stats, a follow button, a hot-song list and an album
 * list, under a header bar that fades in as the page scrolls. The user passed in the intent is
 * drawn at once. UserViewModel then reloads the profile, songs and albums, and the LiveData
 * observers registered in addObserve redraw each section when a SUCCESS result arrives. Follow and
 * unfollow go through the view model; their observers adjust the logged-in user's following count,
 * post an AttentionEvent and push a new isAttention value, so one observer keeps the button in
 * step. EventBus events from other screens trigger reloads, and mUser is handed back as the result
 * when the page closes.
 */
package com.fendevel.qmtt.core.activity.user;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.album.UserAlbumSongsActivity;
import com.fendevel.qmtt.core.activity.library.UserAudiosActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.event.AttentionEvent;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.event.UserAlbumEvent;
import com.fendevel.qmtt.core.event.UserEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadShareView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户个人首页
 */
@ContentView(R.layout.activity_user_home)
public class UserHomeActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener {

    /**
     * Scroll container whose vertical offset drives the header fade in onScrollChange.
     */
    @ViewInject(R.id.user_home_avatar_nsv)
    private NestedScrollView mNsv;
    /**
     * Header bar with back, share and mic icons; it also shows the success and failure messages
     * for follow actions.
     */
    @ViewInject(R.id.user_home_head)
    private HeadShareView mHead;

    @ViewInject(R.id.user_home_avatar_av)
    private AvatarView mAvatarAv;
    @ViewInject(R.id.user_home_name_tv)
    private TextView mUserNameTv;
    @ViewInject(R.id.user_home_id_tv)
    private TextView mUseIdTv;
    @ViewInject(R.id.user_home_edit_iv)
    private ImageView mUserEditIv;
    @ViewInject(R.id.user_home_introduce_tv)
    private TextView mUserIntroduceTv;
    @ViewInject(R.id.user_home_follower_count_tv)
    private TextView mFansCountTv;
    @ViewInject(R.id.user_home_following_count_tv)
    private TextView mAttentionCountTv;
    @ViewInject(R.id.user_home_record_count_tv)
    private TextView mSongCountTv;
    @ViewInject(R.id.user_home_hot_title_tv)
    private TextView mHotTitleTv;
    @ViewInject(R.id.user_home_album_title_tv)
    private TextView mAlbumTitleTv;
    @ViewInject(R.id.user_home_v_iv)
    private ImageView mVIv;
    @ViewInject(R.id.user_home_crown_iv)
    private ImageView mCrownIv;
    /**
     * Shown in place of the hot-song rows when that list comes back empty; its text depends on
     * whether the page is the logged-in user's own.
     */
    @ViewInject(R.id.user_home_empty_tv)
    private TextView mEmptyTv;

    @ViewInject(R.id.user_home_hot_ll)
    private LinearLayout mHotSongLl;
    @ViewInject(R.id.user_home_album_ll)
    private LinearLayout mAlbumLl;

    @ViewInject(R.id.user_home_attention_tv)
    private TextView mAttentionTv;

    /**
     * Holds the follow button and is hidden on the logged-in user's own page.
     */
    @ViewInject(R.id.user_home_attention_fl)
    private FrameLayout mAttentionFl;

    /**
     * Source of all network results on this page; each load or follow call answers through a
     * LiveData observed in addObserve.
     */
    private UserViewModel mUserViewModel;
    /**
     * Profile being shown. It starts as the intent extra, is replaced wholesale by each successful
     * user load, and is the object passed to the screens opened from here and returned on back.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout and every @ViewInject field and @Event handler through xUtils; it must
        // run before any view field is touched.
        x.view().inject(this);
        // Registration comes before the null check, but the early finish still reaches onDestroy,
        // which unregisters.
        EventBus.getDefault().register(this);

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        mUser = getIntent().getParcelableExtra("intent_user");
        boolean addFriend = getIntent().getBooleanExtra("addFriend", false);
        // Without a user nothing can be drawn or loaded, so the screen closes at once.
        if (mUser == null) {
            finish();
            return;
        }

        // Reports a "user_homepage" point through PointConstant.bPoint, keyed by id and display
        // name joined with a dash, e.g. id 42 and name "abc" give "42-abc".
        PointConstant.bPoint("user_homepage", mUser.getUserId() + "-" + mUser.getShowName());

        // Observers are attached before the loads start so no result is missed, and the intent
        // copy is drawn right away so the page is filled while the fresh profile loads.
        addObserve();
        refreshByUser();

        mUserViewModel.loadUser(mUser.getUserId());
        // Both lists ask for page 1 only and are shown in full as returned.
        mUserViewModel.loadHotSongs(mUser.getUserId(), 1);
        mUserViewModel.loadUserAlbums(mUser.getUserId(), 1);

        // Follow state is only queried when someone is logged in and is viewing another user's
        // page; otherwise the button is left as refreshByUser set it.
        if (UserViewModel.getLoginUser() != null && !UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId())) {
            mUserViewModel.isAttention(UserViewModel.getLoginUserId(), mUser.getUserId());
            // An addFriend extra follows the user on arrival, once HelpUtils.checkIsLogin passes.
            if (addFriend) {
                if (HelpUtils.checkIsLogin(this, getResources().getString(R.string.login_for_attention))) {
                    mUserViewModel.addAttention(UserViewModel.getLoginUserId(), mUser.getUserId());
                }
            }
        }

        mNsv.setOnScrollChangeListener(this);
    }

    private void addObserve() {
        // START paints the button from the cached mUser.isFollowing() before the server answers.
        // SUCCESS paints it from the answer and stores that answer back into mUser, so later
        // screens receive it. The add and delete observers below also feed this LiveData.
        mUserViewModel.getIsAttention().observe(this, new Observer<ResultData<Boolean>>() {
            @Override
            public void onChanged(@Nullable ResultData<Boolean> booleanResultData) {
                switch (booleanResultData.getNetStatus()) {
                    case START:
                        if (mUser.isFollowing()) {
                            mAttentionTv.setText(getResources().getString(R.string.attention_done));
                            mAttentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_added_white, 0, 0, 0);
                        } else {
                            mAttentionTv.setText(getResources().getString(R.string.attention));
                            mAttentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add_white, 0, 0, 0);
                        }
                        break;
                    case SUCCESS:
                        if (booleanResultData.getData()) {
                            mAttentionTv.setText(getResources().getString(R.string.attention_done));
                            mUser.setFollowing(true);
                            mAttentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_added_white, 0, 0, 0);
                        } else {
                            mAttentionTv.setText(getResources().getString(R.string.attention));
                            mUser.setFollowing(false);
                            mAttentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add_white, 0, 0, 0);
                        }
                        break;
                }
            }
        });

        // A fresh profile replaces mUser and redraws the whole header, including whatever follow
        // flag the new object carries.
        mUserViewModel.getUser().observe(this, new Observer<ResultData<User>>() {
            @Override
            public void onChanged(@Nullable ResultData<User> userResultData) {
                switch (userResultData.getNetStatus()) {
                    case SUCCESS:
                        mUser = userResultData.getData();
                        refreshByUser();
                        break;
                }
            }
        });

        mUserViewModel.getAddAttention().observe(this, new Observer<ResultData<Object>>() {
            @Override
            public void onChanged(@Nullable ResultData<Object> objectResultData) {
                switch (objectResultData.getNetStatus()) {
                    case SUCCESS:
                        // Keeps the cached logged-in user's following count in step without a
                        // reload, e.g. 10 becomes 11. The posted AttentionEvent lets other
                        // subscribers refresh.
                        User user = UserViewModel.getLoginUser();
                        user.setFollowingCount(user.getFollowingCount() + 1);
                        UserViewModel.setUser(user);

                        EventBus.getDefault().post(new AttentionEvent(AttentionEvent.EVENT_ADD, null));

                        mHead.showSuccess("添加关注成功");
                        // Setting isAttention to true runs its observer's SUCCESS branch, which
                        // flips the button and mUser's following flag. onAttentionClick reads this
                        // same value to pick its next action.
                        mUserViewModel.getIsAttention().setValue(ResultData.success(true));
                        break;
                    case ERROR:
                        // A failure shows the view model's description in the header and leaves
                        // the button state as it was.
                        mHead.showFail(objectResultData.getDescription());
                        break;
                }
            }
        });

        mUserViewModel.getDeleteAttention().observe(this, new Observer<ResultData<Object>>() {
            @Override
            public void onChanged(@Nullable ResultData<Object> objectResultData) {
                switch (objectResultData.getNetStatus()) {
                    case SUCCESS:
                        // Mirror of the add case: a count of 11 drops back to 10, and isAttention
                        // is set to false.
                        User user = UserViewModel.getLoginUser();
                        user.setFollowingCount(user.getFollowingCount() - 1);
                        UserViewModel.setUser(user);

                        EventBus.getDefault().post(new AttentionEvent(AttentionEvent.EVENT_DELETE, null));

                        mHead.showSuccess("取消关注成功");
                        mUserViewModel.getIsAttention().setValue(ResultData.success(false));
                        break;
                    case ERROR:
                        mHead.showFail(objectResultData.getDescription());
                        break;
                }
            }
        });

        // Only SUCCESS is handled for the lists; START and ERROR leave the previous rows in place.
        mUserViewModel.getHotSongs().observe(this, new Observer<ResultData<List<Song>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Song>> listResultData) {
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        refreshHotSong(listResultData.getData());
                        break;
                }
            }
        });

        mUserViewModel.getUserAlbums().observe(this, new Observer<ResultData<List<UserAlbum>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<UserAlbum>> listResultData) {
                switch (listResultData.getNetStatus()) {
                    case SUCCESS:
                        refreshUserAlbum(listResultData.getData());
                        break;
                }
            }
        });
    }

    private void refreshByUser() {
        mAvatarAv.setUser(mUser);
        // The avatar is drawn without its VIP mark; the crown icon below reflects the
        // purchased-membership flag instead.
        mAvatarAv.showVip(false);
        mCrownIv.setVisibility(mUser.isBuyMember() ? View.VISIBLE : View.GONE);

        // The title string picks a badge: "6" shows ic_auth_user_v, "7" shows
        // ic_auth_organization_v, and any other value hides it.
        switch (mUser.getTitle()) {
            case "6":
                mVIv.setVisibility(View.VISIBLE);
                mVIv.setImageResource(R.drawable.ic_auth_user_v);
                break;
            case "7":
                mVIv.setVisibility(View.VISIBLE);
                mVIv.setImageResource(R.drawable.ic_auth_organization_v);
                break;
            default:
                mVIv.setVisibility(View.GONE);
                break;
        }
        // On the logged-in user's own page, the edit icon shows, the follow button hides and the
        // captions are worded for the owner. Any other page, or no login at all, gets the
        // other-user captions and the follow button.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId())) {
            mUserEditIv.setVisibility(View.VISIBLE);

            mAttentionFl.setVisibility(View.GONE);

            mHotTitleTv.setText("我的人气作品");
            mAlbumTitleTv.setText("我的精选专辑");
            mEmptyTv.setText("您暂时还没有人气作品哦！");
        } else {
            mUserEditIv.setVisibility(View.GONE);

            mAttentionFl.setVisibility(View.VISIBLE);

            mHotTitleTv.setText("TA的人气作品");
            mAlbumTitleTv.setText("TA的精选专辑");
            mEmptyTv.setText("TA暂时还没有人气作品哦！");
        }

        mUserNameTv.setText(mUser.getShowName());
        // The numeric id is formatted through the user_id string resource.
        mUseIdTv.setText(getResources().getString(R.string.user_id, String.valueOf(mUser.getUserId())));
        // A null or empty intro falls back to the introduction_empty string.
        mUserIntroduceTv.setText(TextUtils.isEmpty(mUser.getIntro()) ? getResources().getString(R.string.introduction_empty) : mUser.getIntro());

        mFansCountTv.setText(String.valueOf(mUser.getFollowerCount()));
        mAttentionCountTv.setText(String.valueOf(mUser.getFollowingCount()));
        mSongCountTv.setText(String.valueOf(mUser.getSongCount()));
    }

    /**
     * Does not call super. It finishes with RESULT_OK and the current mUser, so the caller sees
     * follow-state or profile changes made here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("intent_user", mUser);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Event(R.id.user_home_back_iv)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @Event(R.id.user_home_introduce_ll)
    private void onIntroduceClick(View view) {
        // Opens the full introduction only when there is one; otherwise the tap does nothing.
        if (!TextUtils.isEmpty(mUser.getIntro())) {
            Intent intent = new Intent(this, UserIntroductionActivity.class);
            intent.putExtra("intent_user", mUser);
            startActivity(intent);
        }
    }

    private void refreshHotSong(final List<Song> songs) {
        // Rows are rebuilt from scratch on each call, so a reload never duplicates them.
        mHotSongLl.removeAllViews();
        // A null or empty list hides the album block as well as showing the empty hint.
        if (songs == null || songs.size() == 0) {
            // 隐藏模块
            mAlbumLl.setVisibility(View.GONE);
            findViewById(R.id.user_home_album_rl).setVisibility(View.GONE);

            mEmptyTv.setVisibility(View.VISIBLE);

            return;
        }

        mHotSongLl.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < songs.size(); i++) {
            final Song song = songs.get(i);

            View view = inflater.inflate(R.layout.item_user_hot_song, null);

            NetImageView niv = view.findViewById(R.id.item_hot_song_img_niv);
            FaceTextView tv = view.findViewById(R.id.item_hot_song_name_tv);
            TextView exclusiveTv = view.findViewById(R.id.item_hot_song_exclusive_tv);
            ImageView lockIv = view.findViewById(R.id.item_hot_song_lock_iv);
            ImageView tagIV = view.findViewById(R.id.tagIV);

            niv.setImageURI(song.getLargeImg());
            tv.setImageText(song.getSongName());

            // A VIP song shows the tag plus either the exclusive label when bought or the lock
            // when not. A non-VIP song shows neither.
            tagIV.setVisibility(song.isVip() ? View.VISIBLE : View.GONE);
            if (song.isVip()) {
                if (song.isBuy()) {
                    exclusiveTv.setVisibility(View.VISIBLE);
                } else {
                    lockIv.setVisibility(View.VISIBLE);
                }
            }

            // Hides the divider under the last row only; with 3 songs, only index 2 loses it.
            if (i == songs.size() - 1) {
                view.findViewById(R.id.item_hot_song_line).setVisibility(View.GONE);
            }

            // The loop index is copied into a final local so the click listener can capture it.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row plays the whole list, copied into a new ArrayList, starting at
                    // that row; tapping the second row starts at index 1.
                    ArrayList<Song> playSongs = new ArrayList<>();
                    playSongs.addAll(songs);

                    MusicUtils.playSongs(UserHomeActivity.this, playSongs, finalI);
                }
            });

            mHotSongLl.addView(view);
        }
    }

    private void refreshUserAlbum(final List<UserAlbum> userAlbums) {
        // Same rebuild pattern as the hot songs, but an empty album list only hides the album
        // block and leaves the empty hint alone.
        mAlbumLl.removeAllViews();
        if (userAlbums == null || userAlbums.size() == 0) {
            mAlbumLl.setVisibility(View.GONE);
            findViewById(R.id.user_home_album_rl).setVisibility(View.GONE);

            return;
        }

        mAlbumLl.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < userAlbums.size(); i++) {
            final UserAlbum album = userAlbums.get(i);

            View view = inflater.inflate(R.layout.item_album_record, null);

            NetImageView albumImgNiv = view.findViewById(R.id.album_record_img_niv);
            TextView albumCountTv = view.findViewById(R.id.album_record_count_tv);
            TextView albumNameTv = view.findViewById(R.id.album_record_name_tv);
            TextView albumDescTv = view.findViewById(R.id.album_record_desc_tv);
            TextView albumExclusiveTv = view.findViewById(R.id.album_record_exclusive_tv);
            ImageView albumLockIv = view.findViewById(R.id.album_record_lock_iv);
            ImageView tagIV = view.findViewById(R.id.tagIV);

            albumImgNiv.setImageURI(album.getAlbumImg());
            // The total count gets the 集 suffix, e.g. 12 gives "12集".
            albumCountTv.setText(album.getTotalCount() + "集");
            albumNameTv.setText(album.getAlbumName());

            // A missing description uses INVISIBLE rather than GONE, so the text keeps its space
            // in the row.
            if (!TextUtils.isEmpty(album.getAlbumDesc())) {
                albumDescTv.setText("简介：" + album.getAlbumDesc());
                albumDescTv.setVisibility(View.VISIBLE);
            } else {
                albumDescTv.setVisibility(View.INVISIBLE);
            }

            // Same VIP tag, exclusive and lock rules as the song rows.
            tagIV.setVisibility(album.isVip() ? View.VISIBLE : View.GONE);
            if (album.isVip()) {
                if (album.isBuy()) {
                    albumExclusiveTv.setVisibility(View.VISIBLE);
                } else {
                    albumLockIv.setVisibility(View.VISIBLE);
                }
            }

            if (i == userAlbums.size() - 1) {
                view.findViewById(R.id.album_record_line).setVisibility(View.GONE);
            }

            // Each row opens that album's song list, passing the album object itself.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserHomeActivity.this, UserAlbumSongsActivity.class);
                    intent.putExtra("intent_user_album", album);
                    startActivity(intent);
                }
            });

            mAlbumLl.addView(view);
        }
    }

    @Event(R.id.user_home_share_iv)
    private void onShareClick(View view) {
        // The share menu is built from the profile currently in mUser.
        ShareMenu menu = new ShareMenu(this);
        menu.setData(new ShareData(mUser));
        menu.showDialog();
    }

    @Event(R.id.user_home_display_iv)
    private void onMicClick(View view) {
        // Posts MainTabEvent.EVENT_RECORD, then starts MainActivity; the event goes to whichever
        // subscriber handles it.
        EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_RECORD));

        startActivity(new Intent(this, MainActivity.class));
    }

    @Event(R.id.user_home_song_num_ll)
    private void onSongClick(View view) {
        Intent intent = new Intent(this, UserAudiosActivity.class);
        intent.putExtra("intent_user", mUser);
        startActivity(intent);
    }

    @Event(R.id.user_home_fans_num_ll)
    private void onFansClick(View view) {
        Intent intent = new Intent(this, UserFansActivity.class);
        intent.putExtra("intent_user", mUser);
        startActivity(intent);
    }

    @Event(R.id.user_home_attention_num_ll)
    private void onAttentionCountClick(View view) {
        Intent intent = new Intent(this, UserAttentionActivity.class);
        intent.putExtra("intent_user", mUser);
        startActivity(intent);
    }

    @Event(R.id.user_home_avatar_ll)
    private void onAvatarClick(View view) {
        // Only the page's owner opens the editor; every other tap returns without doing anything.
        if (UserViewModel.getLoginUser() == null || !UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId())) {
            return;
        }

        Intent intent = new Intent(this, UserEditActivity.class);

        startActivity(intent);
    }

    @Event(R.id.user_home_hot_song_ll)
    private void onHotSongClick(View view) {
        Intent intent = new Intent(this, UserSongsActivity.class);
        intent.putExtra("intent_user", mUser);
        startActivity(intent);
    }

    @Event(R.id.user_home_user_album_ll)
    private void onUserAlbumClick(View view) {
        Intent intent = new Intent(this, UserAlbumsActivity.class);
        intent.putExtra("intent_user", mUser);
        startActivity(intent);
    }

    @Event(R.id.user_home_attention_tv)
    private void onAttentionClick(View view) {
        // Login is checked first. The user is unfollowed when the last known state is following,
        // and followed otherwise, including when no state has arrived yet.
        if (HelpUtils.checkIsLogin(this, this.getResources().getString(R.string.login_for_attention))) {
            boolean attention = false;
            if (mUserViewModel.getIsAttention().getValue() != null && mUserViewModel.getIsAttention().getValue().getData() != null) {
                attention = mUserViewModel.getIsAttention().getValue().getData();
            }
            if (attention) {
                mUserViewModel.deleteAttention(UserViewModel.getLoginUserId(), mUser.getUserId());
            } else {
                mUserViewModel.addAttention(UserViewModel.getLoginUserId(), mUser.getUserId());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent event) {
        // Reloads only on the own page, where the following count shown is the logged-in user's
        // and changes with every follow or unfollow made anywhere.
        if (UserViewModel.getLoginUser() == null || !UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId())) {
            return;
        }

        mUserViewModel.loadUser(mUser.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAlbumEvent(UserAlbumEvent event) {
        // Only EVENT_MODIFY reloads album page 1; other types are ignored.
        switch (event.getEventType()) {
            case UserAlbumEvent.EVENT_MODIFY:
                mUserViewModel.loadUserAlbums(mUser.getUserId(), 1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.getEventType()) {
            case UserEvent.EVENT_EDIT:
                // Profile edits concern only the logged-in user, so other users' pages ignore
                // them.
                if (UserViewModel.getLoginUser() == null || !UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId())) {
                    return;
                }

                mUserViewModel.loadUser(mUser.getUserId());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate, so a destroyed page receives no more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The header becomes fully opaque after this scroll distance
        int startY = 400;

        // Alpha rises linearly over the first 400 pixels. A scrollY of 100 gives 255 × 0.25 =
        // 63.75, cast to 63; 600 gives 382, clamped to 255; a negative overscroll offset clamps to
        // 0.
        int alpha = (int) (255 * ((float) scrollY / startY));
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }

        // At the very top, white icons at full opacity sit on a transparent header. Once scrolled
        // at all, the dark icons are used and their opacity follows the white background; alpha 63
        // gives a mostly see-through header with faint icons.
        if (alpha == 0) {
            mHead.setBackRes(R.drawable.ic_back_white);
            mHead.setShareRes(R.drawable.ic_user_share);
            mHead.setDisplayRes(R.drawable.ic_user_mic);
            mHead.setBackgroundColor(Color.TRANSPARENT);
            mHead.setBackAlpha(255);
            mHead.setShareAlpha(255);
            mHead.setDisplayAlpha(255);
        } else {
            int bgColor = Color.argb(alpha, 255, 255, 255);
            mHead.setBackgroundColor(bgColor);

            mHead.setShareRes(R.drawable.ic_head_share_black);
            mHead.setBackRes(R.drawable.ic_back);
            mHead.setDisplayRes(R.drawable.ic_user_mic_black);
            mHead.setBackAlpha(alpha);
            mHead.setShareAlpha(alpha);
            mHead.setDisplayAlpha(alpha);
        }
    }
}
