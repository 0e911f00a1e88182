/*
 * Represents one entry of a home-page story module: it builds the entry's card view for the
 * module's display mode and, when tapped, opens a screen or starts playback according to the
 * entry's own type code. The loosely typed content map carries the payload; the create* helpers
 * turn it into Album, Song, User and other objects, either by a fastjson round trip or by reading
 * keys by hand. Every click listener set with this as its target runs onClick, which calls
 * doByType. setModule must be called before the anchor card's song thumbnails are tapped, because
 * their listeners read the module without a null check. The Parcelable methods write and read the
 * fields in one fixed order, and mSongs and mModule are not carried through a Parcel.
 */
package com.fendevel.qmtt.entity.conf;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.conf.ModuleTabUserActivity;
import com.fendevel.qmtt.core.activity.album.AlbumsListActivity;
import com.fendevel.qmtt.core.activity.library.MusicRankActivity;
import com.fendevel.qmtt.core.activity.library.RadiosActivity;
import com.fendevel.qmtt.core.activity.album.UserAlbumSongsActivity;
import com.fendevel.qmtt.core.activity.library.XmlyAlbumsActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 首页故事模式子项 实体类
 */

public class StoryItem implements View.OnClickListener, Parcelable {

    /**
     * Item type codes matched against type in doByType and createMomView. A type with no matching
     * case in doByType, such as TYPE_MALL or any unlisted number, does nothing when tapped.
     */
    private final int TYPE_ALBUM = 1;
    private final int TYPE_MUSIC_LIST = 2;
    private final int TYPE_SONG = 3;
    private final int TYPE_LINK = 4;
    private final int TYPE_CATEGORY = 5;
    private final int TYPE_BOOK = 6;
    private final int TYPE_ANCHOR = 7;
    private final int TYPE_USER_ALBUM = 9;
    private final int TYPE_MALL = 10;
    private final int TYPE_HOT_USER = 12;
    private final int TYPE_RADIO = 13;
    private final int TYPE_ALBUM_XMLY = 16;

    private int itemId;
    private int type;
    /**
     * Raw payload whose keys depend on type: album, song, user, category or playlist fields, or
     * url, ids and type for the link and XMLY cases. It is written as a Serializable, so its
     * values must be serializable.
     */
    private HashMap<String, Object> content;
    private String pic;
    private String title;
    private String[] markList;
    private String description;
    /**
     * Play queue for the TYPE_SONG case; starts empty and is replaced by the three-argument
     * createItemView. It is not parcelled.
     */
    private List<Song> mSongs = new ArrayList<>();

    /**
     * Owning module, used only for analytics labels. It stays null after unparcelling until
     * setModule is called.
     */
    private StoryModule mModule;
    /**
     * Built from content by createAnchorView or by the anchor branch of doByType, and carried
     * through the Parcel.
     */
    private User _user;

    public static final Creator<StoryItem> CREATOR = new Creator<StoryItem>() {
        @Override
        public StoryItem createFromParcel(Parcel in) {
            return new StoryItem(in);
        }

        @Override
        public StoryItem[] newArray(int size) {
            return new StoryItem[size];
        }
    };

    public StoryItem() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    protected StoryItem(Parcel in) {
        itemId = in.readInt();
        type = in.readInt();
        content = (HashMap<String, Object>) in.readSerializable();
        pic = in.readString();
        title = in.readString();
        markList = in.createStringArray();
        description = in.readString();
        _user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * 根据模式类型 特置创建子项视图
     *
     * @param context  上下文对象
     * @param modeType 模式类型
     * @param songs    播放歌曲列表
     * @return View对象
     */
    View createItemView(Context context, int modeType, List<Song> songs) {
        // Keeps the caller's list object rather than a copy, so when it is empty the TYPE_SONG
        // branch of doByType adds the tapped song to the caller's list too.
        this.mSongs = songs;
        return createItemView(context, modeType);
    }

    /**
     * 根据模式类型 创建子项视图
     *
     * @param context  上下文对象
     * @param modeType 模式类型
     * @return View对象
     */
    View createItemView(Context context, int modeType) {
        // Fallback for an unknown modeType: an empty View. Album and user-album modes share one
        // layout.
        View view = new View(context);

        switch (modeType) {
            case StoryModule.MODULE_TYPE_EDITOR:
                view = createEditorView(context);
                break;
            case StoryModule.MODULE_TYPE_ALBUM:
                view = createAlbumView(context);
                break;
            case StoryModule.MODULE_TYPE_MALL:
                view = createMallView(context);
                break;
            case StoryModule.MODULE_TYPE_ANCHOR:
                view = createAnchorView(context);
                break;
            case StoryModule.MODULE_TYPE_MOM:
                view = createMomView(context);
                break;
            case StoryModule.MODULE_TYPE_BOOK:
                view = createBookView(context);
                break;
            case StoryModule.MODULE_TYPE_USER_ALBUM:
                view = createAlbumView(context);
                break;
            case StoryModule.MODULE_TYPE_CATEGORY:
                view = createCategoryView(context);
                break;

            default:
                break;
        }

        return view;
    }

    public void setModule(StoryModule module) {
        this.mModule = module;
    }

    /**
     * 创建编辑模式
     *
     * @param context 上下文对象
     * @return View对象
     */
    private View createEditorView(Context context) {
        // Inflated with no parent, so the caller attaches the view and supplies its layout params.
        View editorView = LayoutInflater.from(context).inflate(R.layout.item_conf_story_editor, null);

        NetImageView imgSdv = (NetImageView) editorView.findViewById(R.id.item_conf_story_editor_sdv);
        LinearLayout titleLl = (LinearLayout) editorView.findViewById(R.id.item_conf_story_editor_title_ll);
        TextView titleTv = (TextView) editorView.findViewById(R.id.item_conf_story_editor_title_tv);
        TextView contentTv = (TextView) editorView.findViewById(R.id.item_conf_story_editor_content_tv);

        imgSdv.setImageURI(pic);
        contentTv.setText(description);
        titleTv.setText(title);

        // One tag per mark, appended in order. markList must be non-null here.
        for (String t : markList) {
            View tag = createTagView(context, t);
            titleLl.addView(tag);
        }

        editorView.setOnClickListener(this);

        return editorView;
    }

    /**
     * 创建绘本模式
     *
     * @param context 上下文对象
     * @return View对象
     */
    private View createBookView(Context context) {
        // Shows only image and title and sets no click listener, so taps on this card do not reach
        // doByType.
        View bookView = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);

        NetImageView imgSdv = (NetImageView) bookView.findViewById(R.id.item_conf_story_sdv);
        TextView titleTv = (TextView) bookView.findViewById(R.id.item_conf_story_tv);

        imgSdv.setImageURI(pic);
        titleTv.setText(title);

        return bookView;
    }

    /**
     * 创建分类模式
     *
     * @param context 上下文对象
     * @return View对象
     */
    private View createCategoryView(Context context) {
        View categoryView = LayoutInflater.from(context).inflate(R.layout.item_conf_story_normal, null);

        NetImageView imgSdv = (NetImageView) categoryView.findViewById(R.id.item_conf_story_sdv);
        TextView titleTv = (TextView) categoryView.findViewById(R.id.item_conf_story_tv);

        // Category values come from content with defaults, so a missing key shows an empty image
        // and name instead of failing.
        StoryCategory category = createCategory();

        imgSdv.setImageURI(category.getCategoryImg());
        titleTv.setText(category.getCategoryName());

        categoryView.setOnClickListener(this);

        return categoryView;
    }

    /**
     * 创建专辑模式
     *
     * @param context 上下文对象
     * @return View对象
     */
    private View createAlbumView(Context context) {
        View albumView = LayoutInflater.from(context).inflate(R.layout.item_conf_album_normal, null);

        NetImageView imgSdv = (NetImageView) albumView.findViewById(R.id.item_conf_album_sdv);
        TextView titleTv = (TextView) albumView.findViewById(R.id.item_conf_album_name_tv);
        TextView authorTv = (TextView) albumView.findViewById(R.id.item_conf_album_author_tv);
        TextView countTv = (TextView) albumView.findViewById(R.id.item_conf_album_count_tv);

        // Album fields come from content via the JSON round trip in createAlbum.
        Album album = createAlbum();

        imgSdv.setImageURI(album.getAlbumImg());
        titleTv.setText(album.getAlbumName());
        // Episode count with the 集 suffix, e.g. 12 becomes "12集".
        countTv.setText(album.getAlbumSongFilesNum() + "集");
        // The author line is hidden when the singer is null or empty, so the card does not show a
        // blank row.
        if (TextUtils.isEmpty(album.getAlbumSinger())) {
            authorTv.setVisibility(View.GONE);
        } else {
            authorTv.setVisibility(View.VISIBLE);
            authorTv.setText(album.getAlbumSinger());
        }

        albumView.setOnClickListener(this);

        return albumView;
    }

    /**
     * 创建商城模式
     *
     * @param context 上下文对象
     * @return View对象
     */
    private View createMallView(Context context) {
        View mallView = LayoutInflater.from(context).inflate(R.layout.item_conf_story_mall, null);

        ((TextView) mallView.findViewById(R.id.item_conf_mall_tv)).setText(title);
        ((NetImageView) mallView.findViewById(R.id.item_conf_mall_niv)).setImageURI(pic);

        mallView.setOnClickListener(this);

        return mallView;
    }

    /**
     * 创建蒙妈模式
     *
     * @param context 上下文对象
     * @return View对象
     */
    private View createMomView(Context context) {
        View momView = LayoutInflater.from(context).inflate(R.layout.item_conf_story_mom, null);

        NetImageView imgNv = (NetImageView) momView.findViewById(R.id.item_conf_mom_niv);
        TextView titleTv = (TextView) momView.findViewById(R.id.item_conf_mom_tv);
        LinearLayout topLl = (LinearLayout) momView.findViewById(R.id.item_conf_mom_top_tag_ll);
        LinearLayout bottomLl = (LinearLayout) momView.findViewById(R.id.item_conf_mom_bottom_tag_ll);

        LinearLayout tagLl;

        // An empty or null title hides the text view entirely.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }

        imgNv.setImageURI(pic);
        // For album and song types, markList is replaced by a fixed mom label, so createTagView
        // builds a text tag, placed in the bottom container. For example, type 3 gives "蒙妈推荐绘本",
        // which becomes a "绘本" tag with the VIP icon when the song is VIP. Other types keep the
        // server's marks in the top container.
        switch (this.type) {
            case TYPE_ALBUM:
                markList = new String[]{"蒙妈推荐专辑"};
                tagLl = bottomLl;
                break;
            case TYPE_SONG:
                markList = new String[]{"蒙妈推荐绘本"};
                tagLl = bottomLl;
                break;
            default:
                tagLl = topLl;
                break;
        }

        // Only the first mark is shown, and the container is made visible only when a tag was
        // added.
        if (markList != null && markList.length > 0) {
            View tag = createTagView(context, markList[0]);
            tagLl.addView(tag);
            tagLl.setVisibility(View.VISIBLE);
        }

        momView.setOnClickListener(this);

        return momView;
    }

    /**
     * 创建主播模式
     *
     * @param context 上下文对象
     * @return View对象
     */
    private View createAnchorView(final Context context) {
        View anchorView = LayoutInflater.from(context).inflate(R.layout.item_conf_story_anchor, null);

        // Rebuilt from content on every call, replacing any user that came from the Parcel.
        _user = createUser();

        AvatarView userAvatarSdv = (AvatarView) anchorView.findViewById(R.id.item_conf_anchor_sdv);
        final FrameLayout attentionFl = (FrameLayout) anchorView.findViewById(R.id.item_conf_anchor_attention_fl);
        final TextView attentionTv = (TextView) anchorView.findViewById(R.id.item_conf_anchor_attention_tv);
        TextView userNameTv = (TextView) anchorView.findViewById(R.id.item_conf_anchor_name_tv);
        final LinearLayout contentLl = (LinearLayout) anchorView.findViewById(R.id.item_conf_anchor_ll);

        userAvatarSdv.setUser(_user);
        userNameTv.setText(_user.getShowName());

        // Initial follow-button state comes from the user's flag; addAttention and deleteAttention
        // then change it optimistically.
        if (_user.isFollowing()) {
            attentionTv.setText(context.getResources().getString(R.string.attention_done));
            attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_added, 0, 0, 0);
            attentionTv.setTextColor(context.getResources().getColor(R.color.black_999999));
        } else {
            attentionTv.setText(context.getResources().getString(R.string.attention));
            attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add, 0, 0, 0);
            attentionTv.setTextColor(context.getResources().getColor(R.color.pink));
        }

        // A separate list, so the queue captured by the thumbnail listeners does not change if the
        // user's own song list changes later.
        final ArrayList<Song> songs = new ArrayList<>(_user.getSongList());
        // Square thumbnail side: screen width minus four 15dp gaps (one before each of the three
        // thumbnails plus one at the end), divided by 3. At 1080px width and 3x density this is
        // (1080 - 4 * 45) / 3 = 300px.
        int pixel = (DensityUtil.getScreenWidth() - 4 * DensityUtil.dip2px(15)) / 3;
        for (int i = 0; i < songs.size(); i++) {
            View ll;
            NetImageView imgSdv;
            TextView titleTv;
            Song song = songs.get(i);
            ll = LayoutInflater.from(context).inflate(R.layout.item_song_normal_vertical, null);

            imgSdv = (NetImageView) ll.findViewById(R.id.item_song_img_niv);
            titleTv = (TextView) ll.findViewById(R.id.item_song_name_tv);

            imgSdv.getLayoutParams().width = pixel;
            imgSdv.getLayoutParams().height = pixel;
            imgSdv.setImageURI(song.getLargeImg());
            titleTv.setText(song.getSongName());
            titleTv.setMaxWidth(pixel);

            contentLl.addView(ll);
            // Read after addView, because the item was inflated without a parent and only gets
            // LinearLayout params once it is added to the LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
            params.leftMargin = DensityUtil.dip2px(15);
            // A copy of the index the listener can capture; tapping plays the whole song list
            // starting from this thumbnail.
            final int finalI = i;
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointConstant.bPoint("home_recommend_user", _user.getUserId() + "-" + _user.getShowName());
                    // mModule is dereferenced directly, so setModule must have run before a
                    // thumbnail is tapped.
                    PointConstant.bPoint("home_recommend_module", mModule.getModuleId()
                            + "-" + mModule.getModuleName()
                            + "-" + itemId + "-" + title);
                    MusicUtils.playSongs(context, songs, finalI);
                }
            });
        }

        attentionFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointConstant.bPoint("home_recommend_user_attention", _user.getUserId() + "-" + _user.getShowName());
                // The branch follows the user's following flag, which the observers change only on
                // SUCCESS; until then a second tap takes the same branch again.
                if (_user.isFollowing()) {
                    // The cast requires the card to have been inflated with a FragmentActivity
                    // context.
                    deleteAttention(((FragmentActivity) context), attentionTv, _user);
                } else {
                    addAttention(((FragmentActivity) context), attentionTv, _user);
                }
            }
        });

        anchorView.setOnClickListener(this);

        return anchorView;
    }

    /**
     * Logs the analytics point only when it is non-empty and a module is set, then dispatches on
     * the item type. An unmatched type leaves the method without doing anything.
     */
    public void doByType(View view, String point) {
        Context context = view.getContext();

        if (!TextUtils.isEmpty(point) && mModule != null) {
            PointConstant.bPoint(point, mModule.getModuleName() + "-" + title + "-" + itemId);
        }

        switch (this.type) {
            case TYPE_ALBUM: {
                Album album = createAlbum();
                album.toActivity(context);
                break;
            }
            case TYPE_MUSIC_LIST: {
                MusicRank musicList = createMusicList();
                Intent intent = new Intent(context, MusicRankActivity.class);
                intent.putExtra("intent_music_rank", musicList);
                context.startActivity(intent);
                break;
            }
            case TYPE_SONG: {
                // Looks for the tapped song's index in the existing queue by song id; if none
                // matches, playback starts at 0. With an empty queue the song becomes its only
                // entry. For example, queue ids [5, 8, 9] and song 8 give position 1.
                int position = 0;
                Song song = createSong();
                ArrayList<Song> songList = new ArrayList<>();
                songList.add(song);
                if (!mSongs.isEmpty()) {
                    for (int i = 0; i < mSongs.size(); i++) {
                        if (song.getSongId().equals(mSongs.get(i).getSongId())) {
                            position = i;
                            break;
                        }
                    }
                } else {
                    mSongs.addAll(songList);
                }

                // The playback origin is saved before playback or the media screen starts.
                SharedPreferencesCtrl.saveComeFrom(context, "from_main_module");

                // VIP songs open the media screen with the queue instead of playing directly.
                if (!song.isVip()) {
                    MusicUtils.playSongs(context, mSongs, position);
                } else {
                    MusicUtils.toMediaActivityWithSongs(context, mSongs, song);
                }
                break;
            }
            case TYPE_LINK: {
                String url = createLink();
                ActivityUtils.toWebViewActivity(context, url, title);
                break;
            }
            case TYPE_CATEGORY: {
                StoryCategory category = createCategory();

                Intent intent = new Intent(context, AlbumsListActivity.class);
                intent.putExtra("intent_category", category);
                context.startActivity(intent);
                break;
            }
            // A book plays as a one-song queue, independent of mSongs.
            case TYPE_BOOK: {
                Song song = createSong();
                ArrayList<Song> songList = new ArrayList<>();
                songList.add(song);
                MusicUtils.playSongs(context, songList, 0);
                break;
            }
            case TYPE_ANCHOR: {
                // Reuses the user built by createAnchorView or read from the Parcel, and parses
                // content only when neither exists.
                if (_user == null) {
                    _user = createUser();
                }
                MusicUtils.toHomePageActivity(context, _user);
                break;
            }
            case TYPE_USER_ALBUM: {
                UserAlbum userAlbum = createUserAlbum();
                Intent intent = new Intent(context, UserAlbumSongsActivity.class);
                intent.putExtra("intent_user_album", userAlbum);
                context.startActivity(intent);
                break;
            }
            case TYPE_HOT_USER: {
                StoryModule module = createModule();
                Intent intent = new Intent(context, ModuleTabUserActivity.class);
                intent.putExtra("data", module);
                context.startActivity(intent);
                break;
            }
            case TYPE_RADIO: {
                Intent intent = new Intent(context, RadiosActivity.class);
                context.startActivity(intent);
                break;
            }
            case TYPE_ALBUM_XMLY: {
                Intent intent = new Intent(context, XmlyAlbumsActivity.class);
                // is_free is true only when content's "type" value equals the string "0"; a
                // numeric 0 would not match.
                intent.putExtra("is_free", content.get("type").equals("0"));
                // ids is passed on as its string form, whatever JSON type it was parsed as.
                intent.putExtra("album_ids", content.get("ids").toString());
                intent.putExtra("title", title);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * 根据标签文字特置创建标签视图
     *
     * @param context 上下文对象
     * @param tagStr  标签文字
     * @return View对象
     */
    View createTagView(Context context, String tagStr) {
        // Any text with no case below returns this empty placeholder view.
        View tagView = new View(context);

        switch (tagStr) {
            case "活动":
                tagView = createImageTag(context, R.drawable.ic_tag_event);
                break;
            case "专辑":
                tagView = createImageTag(context, R.drawable.ic_tag_album);
                break;
            case "推荐":
                tagView = createImageTag(context, R.drawable.ic_tag_recommend);
                break;
            case "最新":
                tagView = createImageTag(context, R.drawable.ic_tag_new);
                break;
            case "热门":
                tagView = createImageTag(context, R.drawable.ic_tag_hot);
                break;
            case "独家":
                tagView = createImageTag(context, R.drawable.ic_tag_exclusive);
                break;
            case "精品":
                tagView = createImageTag(context, R.drawable.ic_tag_boutique);
                break;
            case "专题":
                tagView = createImageTag(context, R.drawable.ic_tag_project);
                break;
            // The album tag shows the VIP icon only for VIP albums (0 means no icon) and a count
            // string formatted from the album's episode number.
            case "蒙妈推荐专辑": {
                Album album = createAlbum();
                tagView = createTextTag(context, album.isVip() ? R.drawable.ic_tag_album_vip : 0,
                        context.getResources().getString(R.string.module_tag_album, String.valueOf(album.getAlbumSongFilesNum())));
                break;
            }
            // Builds the Song from content only to read its VIP flag.
            case "蒙妈推荐绘本": {
                Song song = createSong();
                tagView = createTextTag(context, song.isVip() ? R.drawable.ic_tag_album_vip : 0, "绘本");
                break;
            }
            case "蒙妈推荐活动":
                tagView = createTextTag(context, R.drawable.ic_tag_activity, "活动");
                break;
            case "蒙妈推荐专题":
                tagView = createTextTag(context, R.drawable.ic_tag_special, "专题");
                break;
            case "蒙妈推荐商品":
                tagView = createTextTag(context, R.drawable.ic_tag_product, "商品");
                break;
            case "蒙妈推荐外链":
                tagView = createTextTag(context, R.drawable.ic_tag_link, "链接");
                break;
        }

        return tagView;
    }

    /**
     * 创建纯图片标签
     *
     * @param context 上下文对象
     * @param imgRes  图片资源ID
     * @return View对象
     */
    private ImageView createImageTag(Context context, int imgRes) {
        ImageView imgIv = new ImageView(context);
        // The tag fills the row height and is centered, with 5dp left padding separating it from
        // the previous tag.
        imgIv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imgIv.setScaleType(ImageView.ScaleType.CENTER);
        imgIv.setPadding(DensityUtil.dip2px(5), 0, 0, 0);
        imgIv.setImageResource(imgRes);
        return imgIv;
    }

    /**
     * 创建纯文字标签
     *
     * @param context 上下文对象
     * @param imgRes  图标资源ID
     * @param content 文字说明
     * @return View对象
     */
    private TextView createTextTag(Context context, int imgRes, String content) {
        TextView textTv = new TextView(context);
        textTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textTv.setTextColor(context.getResources().getColor(R.color.white));
        textTv.setTypeface(Typeface.DEFAULT_BOLD);
        // getDimension already returns pixels, so the size is set in px units and font scaling is
        // not applied a second time.
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_22));
        // A resource id of 0 leaves the tag with text only.
        textTv.setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, 0, 0);
        textTv.setCompoundDrawablePadding(DensityUtil.dip2px(4));
        textTv.setText(content);

        return textTv;
    }

    /**
     * Serializes the map back to JSON and parses it as the target class, so fastjson maps
     * content's keys onto Album properties; createModule, createSong, createBook, createUser and
     * createUserAlbum use the same approach.
     */
    private Album createAlbum() {
        String jsonAlbum = JSON.toJSONString(content);
        return JSON.parseObject(jsonAlbum, Album.class);
    }

    private StoryCategory createCategory() {
        StoryCategory category = new StoryCategory();
        // JSON numbers may be parsed as different Number subclasses, so the id goes through
        // Number.intValue. A missing id gives -1 and missing strings give "".
        category.setCategoryId(content.containsKey("categoryId") ? ((Number) content.get("categoryId")).intValue() : -1);
        category.setCategoryName(content.containsKey("categoryName") ? content.get("categoryName").toString() : "");
        category.setCategoryImg(content.containsKey("categoryImg") ? content.get("categoryImg").toString() : "");
        return category;
    }

    private MusicRank createMusicList() {
        MusicRank musicList = new MusicRank();
        // Unlike createCategory, there are no defaults: all four keys must be present, or the cast
        // or toString fails.
        musicList.setPlaylistId(((Number) content.get("playlistId")).intValue());
        musicList.setPlaylistName(content.get("playlistName").toString());
        musicList.setPlaylistImg(content.get("playlistImg").toString());
        musicList.setDescription(content.get("description").toString());

        return musicList;
    }

    private StoryModule createModule() {
        String jsonModule = JSON.toJSONString(content);
        return JSON.parseObject(jsonModule, StoryModule.class);
    }

    private Song createSong() {
        String jsonSong = JSON.toJSONString(content);
        Song song = JSON.parseObject(jsonSong, Song.class);
        // When "isTry" appears nowhere in the JSON text, the song's isTry is set to 0 explicitly.
        if (!jsonSong.contains("isTry")) {
            song.setIsTry(0);
        }
        return song;
    }

    Book createBook() {
        String jsonBook = JSON.toJSONString(content);
        return JSON.parseObject(jsonBook, Book.class);
    }

    private User createUser() {
        String jsonUser = JSON.toJSONString(content);
        return JSON.parseObject(jsonUser, User.class);
    }

    private UserAlbum createUserAlbum() {
        String jsonUser = JSON.toJSONString(content);
        return JSON.parseObject(jsonUser, UserAlbum.class);
    }

    /**
     * Runs only when checkIsLogin passes. The observer is registered before the request is sent,
     * so it receives that request's START state.
     */
    private void addAttention(final FragmentActivity activity, final TextView attentionTv, final User user) {
        if (HelpUtils.checkIsLogin(activity, activity.getResources().getString(R.string.login_for_attention))) {
            final User fromUser = UserViewModel.getLoginUser();
            final UserViewModel viewModel = ViewModelProviders.of(activity).get(UserViewModel.class);
            // A new observer is registered on every tap; it ignores results until its own request
            // starts and detaches once that request finishes.
            viewModel.getAddAttention().observe(activity, new Observer<ResultData<Object>>() {
                // LiveData hands a new observer the latest stored value, which may be an earlier
                // request's result. started makes the observer ignore ERROR and SUCCESS until its
                // own START arrives.
                private boolean started;

                @Override
                public void onChanged(@Nullable ResultData<Object> data) {
                    switch (data.getNetStatus()) {
                        case START:
                            started = true;
                            // Optimistic update: the button shows "followed" as soon as the
                            // request starts.
                            attentionTv.setText(activity.getResources().getString(R.string.attention_done));
                            attentionTv.setTextColor(activity.getResources().getColor(R.color.black_999999));
                            attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_added, 0, 0, 0);
                            break;
                        case ERROR:
                            if (!started) {
                                break;
                            }
                            // Restores the unfollowed look when the request fails, then detaches.
                            attentionTv.setText(activity.getResources().getString(R.string.attention));
                            attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add, 0, 0, 0);
                            attentionTv.setTextColor(activity.getResources().getColor(R.color.pink));
                            viewModel.getAddAttention().removeObserver(this);
                            break;
                        case SUCCESS:
                            if (!started) {
                                break;
                            }
                            // On success the target is marked as followed and the logged-in user's
                            // following count goes up by one before the user is stored again.
                            user.setFollowing(true);
                            fromUser.setFollowingCount(fromUser.getFollowingCount() + 1);
                            UserViewModel.setUser(fromUser);
                            viewModel.getAddAttention().removeObserver(this);
                            break;
                        default:
                            break;
                    }
                }
            });

            // Sent after observe, so the START it triggers is not missed.
            viewModel.addAttention(fromUser.getUserId(), user.getUserId());
        }
    }

    /**
     * Mirrors addAttention: optimistic "follow" look on START, restored "followed" look on ERROR,
     * and on SUCCESS the flag is cleared and the count decremented.
     */
    private void deleteAttention(final FragmentActivity activity, final TextView attentionTv, final User user) {
        if (HelpUtils.checkIsLogin(activity, activity.getResources().getString(R.string.login_for_attention))) {
            final User fromUser = UserViewModel.getLoginUser();
            final UserViewModel viewModel = ViewModelProviders.of(activity).get(UserViewModel.class);
            viewModel.getDeleteAttention().observe(activity, new Observer<ResultData<Object>>() {
                private boolean started;

                @Override
                public void onChanged(@Nullable ResultData<Object> data) {
                    switch (data.getNetStatus()) {
                        case START:
                            started = true;
                            attentionTv.setText(activity.getResources().getString(R.string.attention));
                            attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add, 0, 0, 0);
                            attentionTv.setTextColor(activity.getResources().getColor(R.color.pink));
                            break;
                        case ERROR:
                            if (!started) {
                                break;
                            }
                            attentionTv.setText(activity.getResources().getString(R.string.attention_done));
                            attentionTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_added, 0, 0, 0);
                            attentionTv.setTextColor(activity.getResources().getColor(R.color.black_999999));
                            viewModel.getDeleteAttention().removeObserver(this);
                            break;
                        case SUCCESS:
                            if (!started) {
                                break;
                            }
                            user.setFollowing(false);
                            // The count is lowered only after a confirmed unfollow, so a failed
                            // request leaves it unchanged.
                            fromUser.setFollowingCount(fromUser.getFollowingCount() - 1);
                            UserViewModel.setUser(fromUser);
                            viewModel.getDeleteAttention().removeObserver(this);
                            break;
                    }
                }
            });
            viewModel.deleteAttention(fromUser.getUserId(), user.getUserId());
        }
    }

    /**
     * content must hold a "url" key; toString is called on its value directly.
     */
    private String createLink() {
        return content.get("url").toString();
    }

    /**
     * Shared handler for every card that set this as its listener; it always logs under
     * "home_recommend_module".
     */
    @Override
    public void onClick(View view) {
        doByType(view, "home_recommend_module");
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String[] getMarkList() {
        return markList;
    }

    public void setMarkList(String[] markList) {
        this.markList = markList;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor. mSongs and mModule are not written, so they
     * come back as an empty list and null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(itemId);
        parcel.writeInt(type);
        parcel.writeSerializable(content);
        parcel.writeString(pic);
        parcel.writeString(title);
        parcel.writeStringArray(markList);
        parcel.writeString(description);
        parcel.writeParcelable(_user, i);
    }
}
