/*
 * Describes one configurable entry icon and carries out the action behind it when tapped. doByType
 * switches on iconType and either starts a screen, posts a main-tab event, or opens a web page.
 * Before doing so it turns the loosely typed content map into the entity the target screen
 * expects, using the create helpers. The keys content must hold depend on iconType, and numbers
 * are read through Number, so any boxed numeric type works. The whole object, map included, can be
 * passed between components as a Parcelable.
 */
package com.fendevel.qmtt.entity.conf;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.conf.CommonActivitiesActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleAlbumActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleCategoryActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleEditorActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleTabUserActivity;
import com.fendevel.qmtt.core.activity.album.AlbumsListActivity;
import com.fendevel.qmtt.core.activity.library.MusicRankActivity;
import com.fendevel.qmtt.core.activity.library.RadiosActivity;
import com.fendevel.qmtt.core.activity.mall.TrialCenterProductsActivity;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.HelpUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class StoryColumn implements Parcelable {

    /**
     * These instance fields are final with constant initializers, so they count as compile-time
     * constants and can serve as case labels in doByType.
     */
    private final int TYPE_MUSIC_LIST = 1;
    private final int TYPE_MODULE = 2;
    private final int TYPE_CATEGORY = 3;
    private final int TYPE_RADIO = 4;
    private final int TYPE_ACTIVITY = 5;
    private final int TYPE_LINK = 6;
    private final int TYPE_MALL = 7;
    private int iconId;
    private int iconType;
    private String iconName;
    private String iconImg;
    /**
     * Key-value payload whose keys depend on iconType, for example playlistId for a music list or
     * url for a link.
     */
    private HashMap<String, Object> content;

    public StoryColumn() {
    }

    /**
     * Any iconType outside 1 to 7 matches no case and does nothing. Radio, activity and mall
     * entries never read content.
     */
    public void doByType(Context context) {
        switch (iconType) {
            case TYPE_MUSIC_LIST:
                Intent intent = new Intent(context, MusicRankActivity.class);
                intent.putExtra("intent_music_rank", createMusicList());
                context.startActivity(intent);
                break;

            case TYPE_MODULE:
                // A missing moduleType becomes -1, which, like any other unmatched module type,
                // matches no case, so nothing opens.
                StoryModule module = createModule();
                switch (module.getModuleType()) {
                    case StoryModule.MODULE_TYPE_EDITOR:
                        Intent editorIntent = new Intent(context, ModuleEditorActivity.class);
                        editorIntent.putExtra("data", module);
                        context.startActivity(editorIntent);
                        break;
                    case StoryModule.MODULE_TYPE_CATEGORY:
                        Intent productsIntent = new Intent(context, ModuleCategoryActivity.class);
                        productsIntent.putExtra("data", module);
                        context.startActivity(productsIntent);
                        break;
                    case StoryModule.MODULE_TYPE_ALBUM:
                        Intent albumIntent = new Intent(context, ModuleAlbumActivity.class);
                        albumIntent.putExtra("data", module);
                        context.startActivity(albumIntent);
                        break;
                    case StoryModule.MODULE_TYPE_ANCHOR:
                        Intent attentionIntent = new Intent(context, ModuleTabUserActivity.class);
                        attentionIntent.putExtra("data", module);
                        context.startActivity(attentionIntent);
                        break;
                    // The book module starts no screen. It posts a MainTabEvent on the default
                    // EventBus asking the main screen to switch to its book tab.
                    case StoryModule.MODULE_TYPE_BOOK:
                        // switch the main screen to another tab
                        EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME_BOOK));
                        break;
                }
                break;

            case TYPE_CATEGORY:
                Intent categoryIntent = new Intent(context, AlbumsListActivity.class);
                categoryIntent.putExtra("intent_category", createCategory());
                context.startActivity(categoryIntent);
                break;

            case TYPE_RADIO:
                Intent radioIntent = new Intent(context, RadiosActivity.class);
                context.startActivity(radioIntent);
                break;

            case TYPE_ACTIVITY:
                Intent activityIntent = new Intent(context, CommonActivitiesActivity.class);
                context.startActivity(activityIntent);
                break;

            case TYPE_LINK:
                // iconName becomes the web page's title, alongside the URL taken from content.
                ActivityUtils.toWebViewActivity(context, createLink(), iconName);
                break;
            case TYPE_MALL:
                // The mall screen opens only when checkIsLogin returns true. The login_for_add
                // text is handed to that check.
                if (HelpUtils.checkIsLogin(context, context.getResources().getString(R.string.login_for_add))) {
                    Intent intentMall = new Intent(context, TrialCenterProductsActivity.class);
                    context.startActivity(intentMall);
                }
                break;
        }
    }

    /**
     * Unlike the other helpers there are no defaults here: all four keys must be present with
     * non-null values. A missing key yields null, and the cast or toString then throws.
     */
    private MusicRank createMusicList() {
        MusicRank musicList = new MusicRank();
        // intValue drops any fraction, so a playlistId parsed as 12.0 becomes 12.
        musicList.setPlaylistId(((Number) content.get("playlistId")).intValue());
        musicList.setPlaylistName(content.get("playlistName").toString());
        musicList.setPlaylistImg(content.get("playlistImg").toString());
        musicList.setDescription(content.get("description").toString());
        return musicList;
    }

    /**
     * Defaults cover only absent keys: a missing id becomes -1 and missing text becomes an empty
     * string. A key that is present with a null value still fails on the cast or toString.
     */
    private Album createAlbum() {
        Album album = new Album();
        album.setAlbumId(content.containsKey("albumId") ? ((Number) content.get("albumId")).longValue() : -1);
        album.setAlbumName(content.containsKey("albumName") ? content.get("albumName").toString() : "");
        album.setAlbumImg(content.containsKey("albumImg") ? content.get("albumImg").toString() : "");
        album.setDescription(content.containsKey("description") ? content.get("description").toString() : "");
        return album;
    }

    private StoryCategory createCategory() {
        StoryCategory category = new StoryCategory();
        category.setCategoryId(content.containsKey("categoryId") ? ((Number) content.get("categoryId")).intValue() : -1);
        category.setCategoryName(content.containsKey("categoryName") ? content.get("categoryName").toString() : "");
        category.setCategoryImg(content.containsKey("categoryImg") ? content.get("categoryImg").toString() : "");
        return category;
    }

    /**
     * Follows the same defaulting rule as createAlbum. moduleType defaults to -1, so doByType then
     * opens nothing.
     */
    private StoryModule createModule() {
        StoryModule module = new StoryModule();
        module.setModuleId(content.containsKey("moduleId") ? ((Number) content.get("moduleId")).intValue() : -1);
        module.setModuleName(content.containsKey("moduleName") ? content.get("moduleName").toString() : "");
        module.setModuleImg(content.containsKey("moduleImg") ? content.get("moduleImg").toString() : "");
        module.setModuleType(content.containsKey("moduleType") ? ((Number) content.get("moduleType")).intValue() : -1);
        module.setModuleMore(content.containsKey("moduleMore") ? content.get("moduleMore").toString() : "");
        return module;
    }

    /**
     * The url key is required: without it, get returns null and toString throws.
     */
    private String createLink() {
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
        // writeSerializable stores the whole map, so every value in content must itself be
        // Serializable for writing to succeed.
        dest.writeInt(this.iconId);
        dest.writeInt(this.iconType);
        dest.writeString(this.iconName);
        dest.writeString(this.iconImg);
        dest.writeSerializable(this.content);
    }

    /**
     * Reads the fields back in write order. The map comes back as a newly deserialized object,
     * cast without a check to the generic type.
     */
    protected StoryColumn(Parcel in) {
        this.iconId = in.readInt();
        this.iconType = in.readInt();
        this.iconName = in.readString();
        this.iconImg = in.readString();
        this.content = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild StoryColumn objects and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<StoryColumn> CREATOR = new Parcelable.Creator<StoryColumn>() {
        @Override
        public StoryColumn createFromParcel(Parcel source) {
            return new StoryColumn(source);
        }

        @Override
        public StoryColumn[] newArray(int size) {
            return new StoryColumn[size];
        }
    };
}
