/*
 * Builds the Android views for one recommended item in a configurable home feed and handles taps
 * on them. createItemView picks a layout from the module type it is given, while taps go through
 * onClick to doByType, which branches on the item's own type field to open an activity, play audio
 * or open a web page. All item data lives in the loosely typed content map, which is turned into
 * albums, categories, playlists, songs or users on demand. The anchor layout loads its user on a
 * background thread and caches it in _user, which doByType reuses. The item can also be passed
 * between components as a Parcelable.
 */
package com.fendevel.qmtt.entity.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.QTResultWithoutData;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumsListActivity;
import com.fendevel.qmtt.main.activity.library.QTMusicRankActivity;
import com.fendevel.qmtt.main.activity.personal.QTMyRecordActivity;
import com.fendevel.qmtt.main.activity.personal.QTUserWebVoiceActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.common.util.DensityUtil;

/**
 * 推荐Item
 */
public class QTStoryItem implements View.OnClickListener, Parcelable
{
    /**
     * Values of the type field that doByType switches on; they are separate from the module type
     * numbers used by createItemView.
     */
    private final int TYPE_ALBUM = 1;
    private final int TYPE_MUSIC_LIST = 2;
    private final int TYPE_SONG = 3;
    private final int TYPE_LINK = 4;
    private final int TYPE_CATEGORY = 5;
    private final int TYPE_BOOK = 6;
    private final int TYPE_ANCHOR = 7;

    private int itemId;
    private int type;
    private String pic;
    private String title;
    /**
     * Raw item payload whose keys depend on type; every create* helper reads from it, so it must
     * be set before any view is built or clicked.
     */
    private HashMap<String, Object> content;
    /**
     * Tag strings shown by the editor layout; createEditorView iterates it without a null check,
     * so it must be non-null for module type 1.
     */
    private String[] markList;
    private String description;
    /**
     * Anchor user cached by the anchor view's background task, or rebuilt from content by doByType
     * when still null.
     */
    private QTUser _user;

    /**
     * Owning module, used only to log the module-level "operate" point; it is not written to the
     * parcel, so an unparceled item has it null and logs nothing.
     */
    private QTStoryModule mModule;

    public QTStoryItem()
    {
    }

    /**
     * Any module type other than 1 and 3 to 7 (for example 2) falls through the switch and returns
     * the blank placeholder View created first.
     */
    public View createItemView(Context context, int moduleType)
    {
        View view = new View(context);

        switch (moduleType)
        {
            case 1:
                view = createEditorView(context);
                break;
            case 3:
                view = createCategoryView(context);
                break;
            case 4:
                view = createAlbumView(context);
                break;
            case 5:
                view = createImageView(context);
                break;
            case 6:
                view = createAnchorView(context);
                break;
            case 7:
                view = createBookView(context);
                break;
        }

        return view;
    }

    /**
     * Must be called before the user taps for updateOperatePoint to record this module's
     * statistics.
     */
    public void setModule(QTStoryModule module)
    {
        this.mModule = module;
    }

    /**
     * 创建编辑推选样式
     */
    private View createEditorView(Context context)
    {
        // Inflating with a null parent leaves the root without layout params, so the caller's
        // container decides its size when it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_editor, null);
        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_editor_sdv);
        LinearLayout titleLl = (LinearLayout) view.findViewById(R.id.item_conf_story_editor_title_ll);
        TextView titleTv = (TextView) view.findViewById(R.id.item_conf_story_editor_title_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.item_conf_story_editor_content_tv);

        imgSdv.setImageURI(pic);
        contentTv.setText(description);
        titleTv.setText(title);

        // Appends one tag image per entry of markList after the title; tags that createTagView
        // does not recognise still add an empty, padded ImageView.
        for (String t : markList)
            titleLl.addView(createTagView(context, t));

        // Taps route to onClick and then doByType, so the action depends on type, not on this
        // layout.
        view.setOnClickListener(this);

        return view;
    }

    /**
     * 创建书籍样式
     */
    private View createBookView(Context context)
    {
        // Shows pic and title directly and sets no click listener.
        View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);
        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_sdv);
        TextView titleTv = (TextView) view.findViewById(R.id.item_conf_story_tv);
        imgSdv.setImageURI(pic);
        titleTv.setText(title);
        return view;
    }

    /**
     * 创建专辑类别样式
     */
    private View createCategoryView(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);
        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_sdv);
        TextView titleTv = (TextView) view.findViewById(R.id.item_conf_story_tv);

        // Category name and image come from content, not from the item's own title and pic fields.
        QTStoryCategory category = createCategory();
        imgSdv.setImageURI(category.getCategoryImg());
        titleTv.setText(category.getCategoryName());
        view.setOnClickListener(this);
        return view;
    }

    /**
     * 创建专辑样式
     */
    private View createAlbumView(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);
        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_sdv);
        TextView titleTv = (TextView) view.findViewById(R.id.item_conf_story_tv);

        QTAlbum album = createAlbum();
        imgSdv.setImageURI(album.getAlbumImg());
        titleTv.setText(album.getAlbumName());
        view.setOnClickListener(this);
        return view;
    }

    /**
     * 创建图片样式
     */
    private View createImageView(Context context)
    {
        // Builds only an empty full-width image view with a white background; no image URI is set
        // in this method.
        SimpleDraweeView imgView = new SimpleDraweeView(context);
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imgView.setBackgroundColor(0xFFFFFFFF);
        imgView.setOnClickListener(this);

        return imgView;
    }

    /**
     * 创建主播样式
     */
    private View createAnchorView(final Context context)
    {
        // The root is returned at once and filled in later by onPostExecute, so the caller briefly
        // sees the empty anchor layout.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_anchor, null);

        // Running on THREAD_POOL_EXECUTOR lets several anchor items load in parallel instead of
        // queuing on the serial executor.
        new AsyncTask<Void, Void, QTUser>()
        {
            @Override
            protected QTUser doInBackground(Void... loadingPicture)
            {
                // Stores the parsed user in the shared _user field so a later tap on the card in
                // doByType does not parse content again.
                _user = createUser();
                return _user;
            }

            @Override
            protected void onPostExecute(final QTUser user)
            {
                super.onPostExecute(user);

                QTAvatarView userAvatarSdv = (QTAvatarView) view.findViewById(R.id.item_conf_anchor_sdv);
                final TextView attentionTv = (TextView) view.findViewById(R.id.item_conf_anchor_attention_tv);
                TextView userNameTv = (TextView) view.findViewById(R.id.item_conf_anchor_name_tv);
                TextView userIdTv = (TextView) view.findViewById(R.id.item_conf_anchor_id_tv);
                final LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.item_conf_anchor_ll);

                userAvatarSdv.setUser(user);
                userNameTv.setText(user.getShowName());
                userIdTv.setText("启蒙ID：" + user.getUserLongId());
                if (user.isFollowing())
                {
                    attentionTv.setText(context.getResources().getString(R.string.attention_done));
                    attentionTv.setBackgroundResource(R.drawable.border_conner_7e8497);
                    attentionTv.setTextColor(context.getResources().getColor(R.color.black_7e8497));
                } else
                {
                    attentionTv.setText("+ " + context.getResources().getString(R.string.attention));
                    attentionTv.setBackgroundResource(R.drawable.border_conner_pink);
                    attentionTv.setTextColor(context.getResources().getColor(R.color.pink));
                }

                // Copies the user's song list so the same list instance is handed to every song's
                // click handler as the play queue.
                final ArrayList<QTSong> songs = new ArrayList<>(user.getSongList());

                for (int i = 0; i < songs.size(); i++)
                {
                    final QTSong song = songs.get(i);

                    View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);
                    SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_sdv);
                    TextView titleTv = (TextView) view.findViewById(R.id.item_conf_story_tv);

                    imgSdv.setImageURI(song.getMiddleImg());
                    titleTv.setText(song.getSongName());
                    contentLl.addView(view);

                    // The layout params are read only after addView, because the inflated view has
                    // none until LinearLayout assigns it a LinearLayout.LayoutParams.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.leftMargin = DensityUtil.dip2px(10);

                    // The first song gets a wider left margin; with three songs the margins are
                    // 15, 10 and 10 dp.
                    if (i == 0)
                        params.leftMargin = DensityUtil.dip2px(15);

                    // Tapping a song plays it with the whole copied list as the queue, then
                    // records the module point and two song points keyed as "songId_songName".
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            MusicUtils.playSong(context, songs, song);

                            updateOperatePoint();
                            QTPointConstant.bPoint("operate_anchor_song", song.getSongId() + "_" + song.getSongName());
                            QTPointConstant.bPoint("home_book", song.getSongId() + "_" + song.getSongName());
                        }
                    });
                }

                // The trailing "more" tile opens either the current user's own record screen or
                // the anchor's public page.
                addMoreView(context, contentLl).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Reads the logged-in user at tap time, so a login that happens after the
                        // card was built is taken into account.
                        QTUser _user = HelpTools.getUser();

                        updateOperatePoint();

                        // A null logged-in user always takes the else branch and opens the anchor
                        // page with the user passed as the "intent_user" extra.
                        if (_user != null && _user.getUserLongId() == user.getUserLongId())
                        {
                            context.startActivity(new Intent(context, QTMyRecordActivity.class));
                        } else
                        {
                            Intent intent = new Intent(context, QTUserWebVoiceActivity.class);
                            intent.putExtra("intent_user", user);
                            context.startActivity(intent);
                        }
                    }
                });

                // The follow button's handler decides add or remove from user.isFollowing(), which
                // addAttention and deleteAttention update on success.
                attentionTv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        updateOperatePoint();

                        // The context is cast to Activity here, so the view must have been built
                        // with an Activity context.
                        if (user.isFollowing())
                            deleteAttention((Activity) context, attentionTv, user);
                        else
                            addAttention((Activity) context, attentionTv, user);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // A tap on the card body outside the songs, tile and button goes through doByType.
        view.setOnClickListener(this);

        return view;
    }

    /**
     * 根据类别进行操作
     */
    public void doByType(View view)
    {
        // Uses the clicked view's context to start activities, so no context is stored in the
        // item.
        Context context = view.getContext();

        // The module point is logged before the type-specific action for every type, including
        // types with no matching case.
        updateOperatePoint();

        switch (type)
        {
            case TYPE_ALBUM:
                QTAlbum album = createAlbum();

                QTPointConstant.bPoint("operate_album", album.getAlbumId() + "_" + album.getAlbumName());

                Intent intentAlbum = new Intent(context, QTAlbumSongsActivity.class);
                intentAlbum.putExtra("intent_album", album);
                context.startActivity(intentAlbum);
                break;
            case TYPE_MUSIC_LIST:
                QTMusicRank list = createMusicList();
                Intent intentList = new Intent(context, QTMusicRankActivity.class);
                intentList.putExtra("intent_music_rank", list);
                context.startActivity(intentList);
                break;
            case TYPE_SONG:
                QTSong song = createSong();
                // A single song is played with an empty queue list.
                MusicUtils.playSong(context, new ArrayList<QTSong>(), song);
                break;
            case TYPE_CATEGORY:
                QTStoryCategory category = createCategory();

                QTPointConstant.bPoint("operate_category", category.getCategoryId() + "_" + category.getCategoryName());

                Intent intent = new Intent(context, QTAlbumsListActivity.class);
                intent.putExtra("intent_category", category);
                context.startActivity(intent);
                break;
            case TYPE_LINK:
                String link = createLink();
                HelpTools.toWebViewActivity(context, link);
                break;
            case TYPE_BOOK:
                // Book items are turned into a QTSong from content and played the same way as a
                // single song.
                QTSong bookSong = createSong();
                MusicUtils.playSong(context, new ArrayList<QTSong>(), bookSong);
                break;
            case TYPE_ANCHOR:
                // Reuses the user loaded by createAnchorView when available; otherwise parses
                // content on the main thread.
                if (_user == null)
                    _user = createUser();

                MusicUtils.toHomePageActivity(context, _user);

                // The null check covers a content map that Gson turns into no object, which the
                // navigation call above receives as is.
                if (_user != null)
                    QTPointConstant.bPoint("operate_anchor", _user.getUserLongId() + "_" + _user.getShowName());
                break;
        }
    }

    /**
     * 根据标签字符串来创建应该显示的标签图片
     */
    public ImageView createTagView(Context context, String tag)
    {
        // Height matches the parent row while width wraps the drawable, so tags line up next to
        // the title.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Left padding of 5 dp separates consecutive tags from each other and from the title.
        imageView.setPadding(DensityUtil.dip2px(5), 0, 0, 0);

        // Matches eight fixed tag strings with equals, so the comparison is exact and
        // case-sensitive; a null tag matches none.
        if ("独家".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_exclusive);
        else if ("热门".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_hot);
        else if ("最新".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_new);
        else if ("推荐".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_recommend);
        else if ("活动".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_activity);
        else if ("专辑".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_album);
        else if ("精品".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_boutique);
        else if ("专题".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_project);

        return imageView;
    }

    /**
     * 创建专辑
     */
    private QTAlbum createAlbum()
    {
        // Missing keys fall back to -1 for the id and empty strings for text, so an incomplete
        // content map still yields an album.
        QTAlbum album = new QTAlbum();

        // Casting to Number accepts whatever numeric box the map holds; a stored 12.0 gives album
        // id 12 through longValue.
        album.setAlbumId(content.containsKey("albumId") ? ((Number) content.get("albumId")).longValue() : -1);
        album.setAlbumName(content.containsKey("albumName") ? content.get("albumName").toString() : "");
        album.setAlbumImg(content.containsKey("albumImg") ? content.get("albumImg").toString() : "");
        album.setDescription(content.containsKey("description") ? content.get("description").toString() : "");

        return album;
    }

    /**
     * 创建专辑分类（类别）
     */
    private QTStoryCategory createCategory()
    {
        QTStoryCategory item = new QTStoryCategory();

        // Same defaults as createAlbum: -1 when "categoryId" is absent and empty strings for the
        // name and image.
        item.setCategoryId(content.containsKey("categoryId") ? ((Number) content.get("categoryId")).intValue() : -1);
        item.setCategoryName(content.containsKey("categoryName") ? content.get("categoryName").toString() : "");
        item.setCategoryImg(content.containsKey("categoryImg") ? content.get("categoryImg").toString() : "");

        return item;
    }

    /**
     * 创建音单（排行榜、单曲列表）
     */
    private QTMusicRank createMusicList()
    {
        QTMusicRank rank = new QTMusicRank();

        // Unlike the album and category helpers there are no defaults; all four keys must be
        // present and non-null.
        rank.setPlaylistId(((Number) content.get("playlistId")).intValue());
        rank.setPlaylistName(content.get("playlistName").toString());
        rank.setPlaylistImg(content.get("playlistImg").toString());
        rank.setDescription(content.get("description").toString());

        return rank;
    }

    /**
     * 创建声音
     */
    public QTSong createSong()
    {
        // Serialises the whole content map to JSON and parses it back as a QTSong, so content keys
        // must match the JSON field names QTSong expects.
        Gson gson = new Gson();
        String songJsonStr = gson.toJson(content);
        return gson.fromJson(songJsonStr, QTSong.class);
    }

    /**
     * 创建书籍
     */
    public QTBook createBook()
    {
        // Same JSON round trip as createSong, but into a QTBook.
        Gson gson = new Gson();
        String bookJsonStr = gson.toJson(content);
        return gson.fromJson(bookJsonStr, QTBook.class);
    }

    /**
     * 创建用户（主播）
     */
    private QTUser createUser()
    {
        // Same JSON round trip, into a QTUser; it runs on a worker thread when called from the
        // anchor view's task.
        Gson gson = new Gson();
        String userJsonStr = gson.toJson(content);
        return gson.fromJson(userJsonStr, QTUser.class);
    }

    /**
     * 添加更多View
     */
    private View addMoreView(Context context, ViewGroup viewGroup)
    {
        // The tile is built from the normal item layout with a fixed image URI and no title text
        // set.
        View view = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);
        SimpleDraweeView imgSdv = (SimpleDraweeView) view.findViewById(R.id.item_conf_story_sdv);
        imgSdv.setImageURI(Uri.parse("res:///2130838068"));
        // Added before its layout params are read, for the same reason as the song tiles: the
        // params exist only after addView.
        viewGroup.addView(view);

        // Left margin of 10 dp matches the song tiles, and the 15 dp right margin mirrors the
        // first tile's left margin at the row's end.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = DensityUtil.dip2px(10);
        params.rightMargin = DensityUtil.dip2px(15);

        return view;
    }

    /**
     * 关注用户（加关注）
     */
    private void addAttention(final Activity activity, final TextView attentionTv, final QTUser targetUser)
    {
        // Proceeds only when HelpTools.checkIsLogin returns true; otherwise no request is sent and
        // the button keeps its current look.
        if (HelpTools.checkIsLogin(activity, activity.getResources().getString(R.string.login_for_attention)))
        {
            // The logged-in user is captured once and updated in place when the request succeeds.
            final QTUser loginUser = HelpTools.getUser();
            QTHttpUtils.addAttention(loginUser.getUserLongId(), targetUser.getUserLongId(), new StringCallback()
            {
                @Override
                public void onBefore(Request request, int id)
                {
                    super.onBefore(request, id);
                    // The button switches to the followed style before the request completes, so
                    // the UI responds immediately.
                    attentionTv.setText(activity.getResources().getString(R.string.attention_done));
                    attentionTv.setBackgroundResource(R.drawable.border_conner_7e8497);
                    attentionTv.setTextColor(activity.getResources().getColor(R.color.black_7e8497));
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    // On a network error the button goes back to the follow style;
                    // targetUser.isFollowing() was not changed, so the next tap retries adding.
                    attentionTv.setText("+ " + activity.getResources().getString(R.string.attention));
                    attentionTv.setBackgroundResource(R.drawable.border_conner_pink);
                    attentionTv.setTextColor(activity.getResources().getColor(R.color.pink));
                }

                @Override
                public void onResponse(String response, int id)
                {
                    QTResultWithoutData result = GSonHelper.json2NoData(response);

                    // State is updated only while the activity is still alive; a server state
                    // other than 1 restores the follow style and changes nothing.
                    if (!activity.isFinishing())
                    {
                        if (result.getState() != 1)
                        {
                            attentionTv.setText("+ " + activity.getResources().getString(R.string.attention));
                            attentionTv.setBackgroundResource(R.drawable.border_conner_pink);
                            attentionTv.setTextColor(activity.getResources().getColor(R.color.pink));
                            return;
                        }

                        // On success the target is marked as followed, the login user's following
                        // count rises by one, the user is saved to the application, and a local
                        // broadcast tells other screens.
                        targetUser.setFollowing(true);
                        loginUser.setFollowingCount(loginUser.getFollowingCount() + 1);
                        ((QTApplication) activity.getApplication()).setUser(loginUser);
                        // Listeners registered for "broadcast_user_add_attention" with
                        // LocalBroadcastManager receive this only inside the app process.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_user_add_attention"));
                    }
                }
            });
        }
    }

    /**
     * 取消关注（删除关注）
     */
    private void deleteAttention(final Activity activity, final TextView attentionTv, final QTUser targetUser)
    {
        // Mirrors addAttention: requires login, optimistically shows the unfollowed style and
        // reverts on error or a state other than 1.
        if (HelpTools.checkIsLogin(activity, activity.getResources().getString(R.string.login_for_attention)))
        {
            final QTUser loginUser = HelpTools.getUser();
            QTHttpUtils.deleteAttention(loginUser.getUserLongId(), targetUser.getUserLongId(), new StringCallback()
            {
                @Override
                public void onBefore(Request request, int id)
                {
                    super.onBefore(request, id);

                    // The unfollowed style is shown as soon as the request starts.
                    attentionTv.setText("+ " + activity.getResources().getString(R.string.attention));
                    attentionTv.setBackgroundResource(R.drawable.border_conner_pink);
                    attentionTv.setTextColor(activity.getResources().getColor(R.color.pink));
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    // On a network error the followed style is restored to match the unchanged
                    // following flag.
                    attentionTv.setText(activity.getResources().getString(R.string.attention_done));
                    attentionTv.setBackgroundResource(R.drawable.border_conner_7e8497);
                    attentionTv.setTextColor(activity.getResources().getColor(R.color.black_7e8497));
                }

                @Override
                public void onResponse(String response, int id)
                {
                    QTResultWithoutData result = GSonHelper.json2NoData(response);

                    if (!activity.isFinishing())
                    {
                        if (result.getState() != 1)
                        {
                            attentionTv.setText(activity.getResources().getString(R.string.attention_done));
                            attentionTv.setBackgroundResource(R.drawable.border_conner_7e8497);
                            attentionTv.setTextColor(activity.getResources().getColor(R.color.black_7e8497));
                            return;
                        }

                        // On success the following flag is cleared and the count drops by one;
                        // from 5 followed users the stored count becomes 4.
                        targetUser.setFollowing(false);
                        loginUser.setFollowingCount(loginUser.getFollowingCount() - 1);
                        ((QTApplication) activity.getApplication()).setUser(loginUser);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_user_delete_attention"));
                    }
                }
            });
        }
    }

    /**
     * 创建并得到可以显示至WebView的链接
     */
    private String createLink()
    {
        // Requires a "url" key in content; its value is converted with toString and passed to the
        // web view screen.
        return content.get("url").toString();
    }

    /**
     * 更新本模块运营统计点
     */
    private void updateOperatePoint()
    {
        // Logs "operate" with "moduleId_moduleName" only when a module was attached through
        // setModule.
        if (mModule != null)
            QTPointConstant.bPoint("operate", mModule.getModuleId() + "_" + mModule.getModuleName());
    }

    @Override
    public void onClick(View v)
    {
        // Every listener registered with this object, whatever the layout, ends up in doByType.
        doByType(v);
    }

    public HashMap<String, Object> getContent()
    {
        return content;
    }

    public void setContent(HashMap<String, Object> content)
    {
        this.content = content;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getItemId()
    {
        return itemId;
    }

    public void setItemId(int itemId)
    {
        this.itemId = itemId;
    }

    public String[] getMarkList()
    {
        return markList;
    }

    public void setMarkList(String[] markList)
    {
        this.markList = markList;
    }

    public String getPic()
    {
        return pic;
    }

    public void setPic(String pic)
    {
        this.pic = pic;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getType()
    {
        return type;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The fields are written in a fixed order that the Parcel constructor reads back in the
        // same order; any change here must be made there too.
        dest.writeInt(this.itemId);
        dest.writeInt(this.type);
        dest.writeSerializable(this.content);
        dest.writeString(this.pic);
        dest.writeString(this.title);
        dest.writeStringArray(this.markList);
        dest.writeString(this.description);
        dest.writeParcelable(this._user, flags);
    }

    protected QTStoryItem(Parcel in)
    {
        // Reads in exactly the order writeToParcel wrote; mModule is not restored, so setModule
        // must be called again after unparceling.
        this.itemId = in.readInt();
        this.type = in.readInt();
        this.content = (HashMap<String, Object>) in.readSerializable();
        this.pic = in.readString();
        this.title = in.readString();
        this.markList = in.createStringArray();
        this.description = in.readString();
        // QTUser's class loader is given so the nested Parcelable can be recreated; a null _user
        // written earlier reads back as null.
        this._user = in.readParcelable(QTUser.class.getClassLoader());
    }

    /**
     * Required by Parcelable so Android can rebuild items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<QTStoryItem> CREATOR = new Parcelable.Creator<QTStoryItem>()
    {
        @Override
        public QTStoryItem createFromParcel(Parcel source)
        {
            return new QTStoryItem(source);
        }

        @Override
        public QTStoryItem[] newArray(int size)
        {
            return new QTStoryItem[size];
        }
    };
}
