/*
 * Describes one story-column icon that opens a screen when tapped. doByType chooses the target
 * screen from iconType, then builds the extra it needs from the content map through one of the
 * create methods. The keys expected in content therefore depend on iconType. The object is
 * Parcelable, with content carried through Java serialization.
 */
package com.fendevel.qmtt.entity.conf;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.home.QTModuleAlbumActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleCategoryActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleEditorActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleSongActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleUserActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumsListActivity;
import com.fendevel.qmtt.main.activity.library.QTMusicRankActivity;
import com.fendevel.qmtt.main.activity.radio.QTRadiosActivity;
import com.fendevel.qmtt.main.activity.ugc.QTEventListActivity;

import java.util.HashMap;

/**
 * 故事栏目数据
 */
public class QTStoryColumn implements Parcelable {

    /**
     * These are instance fields, but as final ints with constant initializers they are
     * compile-time constants, which is why they can serve as case labels in doByType.
     */
    private final int TYPE_MUSIC_LIST = 1; //榜单
    private final int TYPE_MODULE = 2; //公共
    private final int TYPE_CATEGORY = 3; //分类
    private final int TYPE_RADIO = 4; //电台
    private final int TYPE_ACTIVITY = 5; //活动
    private final int TYPE_LINK = 6; //Html5

    private int iconId; //ID
    private int iconType; //图标类型
    private String iconName; //名称
    private String iconImg; //图片
    /**
     * Type-specific payload. Numbers are read through Number, so Integer, Long or Double values
     * all work.
     */
    private HashMap<String, Object> content;

    public QTStoryColumn() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other misaligns every later field.
     */
    protected QTStoryColumn(Parcel in) {
        iconId = in.readInt();
        iconType = in.readInt();
        iconName = in.readString();
        iconImg = in.readString();
        content = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * Both tracking points are logged before the switch, so every tap is recorded, even for an
     * iconType that matches no case and opens nothing.
     */
    public void doByType(Context context) {
        QTPointConstant.uPoint("Playlist", iconName);
        QTPointConstant.bPoint("Playlist", iconName);
        switch (iconType) {
            case TYPE_MUSIC_LIST:
                Intent musicIntent = new Intent(context, QTMusicRankActivity.class);
                musicIntent.putExtra("intent_music_rank", createMusicList());
                context.startActivity(musicIntent);
                break;
            case TYPE_MODULE:
                // The module is built from content first; its moduleType picks the activity, and a
                // missing moduleType becomes -1, which matches no case.
                QTStoryModule module = createModule();
                switch (module.getModuleType()) {
                    case QTStoryModule.MODULE_TYPE_CATEGORY: //分类
                        Intent moduleIntent = new Intent(context, QTModuleCategoryActivity.class);
                        moduleIntent.putExtra("data", module);
                        context.startActivity(moduleIntent);
                        break;
                    case QTStoryModule.MODULE_TYPE_ALBUM: //专辑
                        Intent albumIntent = new Intent(context, QTModuleAlbumActivity.class);
                        albumIntent.putExtra("data", module);
                        context.startActivity(albumIntent);
                        break;
                    case QTStoryModule.MODULE_TYPE_EDITOR: //故事主编
                        Intent editorIntent = new Intent(context, QTModuleEditorActivity.class);
                        editorIntent.putExtra("data", module);
                        context.startActivity(editorIntent);
                        break;
                    case QTStoryModule.MODULE_TYPE_ANCHOR: //明星作者
                        Intent userIntent = new Intent(context, QTModuleUserActivity.class);
                        userIntent.putExtra("data", module);
                        context.startActivity(userIntent);
                        break;
                    case QTStoryModule.MODULE_TYPE_BOOK: //歌曲
                        Intent songIntent = new Intent(context, QTModuleSongActivity.class);
                        songIntent.putExtra("data", module);
                        context.startActivity(songIntent);
                        break;
                    default:
                        break;
                }
                break;
            case TYPE_CATEGORY:
                Intent categoryIntent = new Intent(context, QTAlbumsListActivity.class);
                categoryIntent.putExtra("intent_category", createCategory());
                context.startActivity(categoryIntent);
                break;
            case TYPE_RADIO:
                // Radio and activity lists are opened without any extra, so content is not read
                // for these two types.
                Intent radioIntent = new Intent(context, QTRadiosActivity.class);
                context.startActivity(radioIntent);
                break;
            case TYPE_ACTIVITY:
                Intent activityIntent = new Intent(context, QTEventListActivity.class);
                context.startActivity(activityIntent);
                break;
            case TYPE_LINK:
                HelpTools.toWebViewActivity(context, createLink());
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the other create methods, this one checks no key: all four must be present and
     * non-null, or the call throws NullPointerException.
     */
    private QTMusicRank createMusicList() {
        QTMusicRank musicList = new QTMusicRank();
        // A value decoded as a Double, e.g. 12.0, still gives 12 through intValue.
        musicList.setPlaylistId(((Number) content.get("playlistId")).intValue());
        musicList.setPlaylistName(content.get("playlistName").toString());
        musicList.setPlaylistImg(content.get("playlistImg").toString());
        musicList.setDescription(content.get("description").toString());
        return musicList;
    }

    /**
     * Missing keys fall back to -1 for the id and an empty string for text; a key that is present
     * but maps to null still throws.
     */
    private QTAlbum createAlbum() {
        QTAlbum album = new QTAlbum();
        album.setAlbumId(content.containsKey("albumId") ? ((Number) content.get("albumId")).longValue() : -1);
        album.setAlbumName(content.containsKey("albumName") ? content.get("albumName").toString() : "");
        album.setAlbumImg(content.containsKey("albumImg") ? content.get("albumImg").toString() : "");
        album.setDescription(content.containsKey("description") ? content.get("description").toString() : "");
        return album;
    }

    private QTStoryCategory createCategory() {
        QTStoryCategory category = new QTStoryCategory();
        // Same defaults as createAlbum: -1 for a missing categoryId, empty strings for missing
        // text.
        category.setCategoryId(content.containsKey("categoryId") ? ((Number) content.get("categoryId")).intValue() : -1);
        category.setCategoryName(content.containsKey("categoryName") ? content.get("categoryName").toString() : "");
        category.setCategoryImg(content.containsKey("categoryImg") ? content.get("categoryImg").toString() : "");
        return category;
    }

    private QTStoryModule createModule() {
        QTStoryModule module = new QTStoryModule();
        // A missing moduleType becomes -1, which doByType treats as no destination.
        module.setModuleId(content.containsKey("moduleId") ? ((Number) content.get("moduleId")).intValue() : -1);
        module.setModuleName(content.containsKey("moduleName") ? content.get("moduleName").toString() : "");
        module.setModuleImg(content.containsKey("moduleImg") ? content.get("moduleImg").toString() : "");
        module.setModuleType(content.containsKey("moduleType") ? ((Number) content.get("moduleType")).intValue() : -1);
        module.setModuleMore(content.containsKey("moduleMore") ? content.get("moduleMore").toString() : "");
        return module;
    }

    private String createLink() {
        // The url key must be present and non-null, or this throws NullPointerException.
        return content.get("url").toString();
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor. content goes through Java serialization,
        // so every value in the map must be Serializable or writing fails.
        dest.writeInt(iconId);
        dest.writeInt(iconType);
        dest.writeString(iconName);
        dest.writeString(iconImg);
        dest.writeSerializable(content);
    }

    /**
     * Android uses this creator to rebuild the object from a Parcel, for example when it is read
     * back from an Intent extra.
     */
    public static final Parcelable.Creator<QTStoryColumn> CREATOR
            = new Parcelable.Creator<QTStoryColumn>() {

        @Override
        public QTStoryColumn createFromParcel(Parcel source) {
            return new QTStoryColumn(source);
        }

        @Override
        public QTStoryColumn[] newArray(int size) {
            return new QTStoryColumn[size];
        }
    };
}
