/*
 * A Serializable home-page ad that, when tapped, reports the click and then dispatches on
 * bannerType to open a screen, play a song or open a link. bannerContent is a loosely typed map
 * whose keys depend on the type, and the private create methods build minimal entities from it,
 * using -1 or "" for keys that are missing. Module banners go through a second switch on the
 * module type, and the book module posts an EventBus event instead of starting an activity.
 */
package com.fendevel.qmtt.entity.conf;

import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.constant.Constant;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.activity.conf.CommonActivitiesActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleAlbumActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleCategoryActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleEditorActivity;
import com.fendevel.qmtt.core.activity.conf.ModuleTabUserActivity;
import com.fendevel.qmtt.core.activity.album.AlbumsListActivity;
import com.fendevel.qmtt.core.activity.library.MusicRankActivity;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * APP首页广告
 */
public class Banner implements Serializable {
    /**
     * A fixed value keeps serialized banners readable as long as the class fields stay compatible.
     */
    private static final long serialVersionUID = 6998355030587737641L;
    private int bannerId;
    private int bannerType;//跳转类型
    private String bannerImg;
    private String bannerName;
    /**
     * Its values are untyped Objects, so numbers are converted through HelpUtils and strings
     * through toString.
     */
    private HashMap<String, Object> bannerContent;


    public void onBannerClick(final Context context) {
        // Returning here also skips the click reporting, so a banner without content is neither
        // counted nor acted on.
        if (bannerContent == null) {
            return;
        }
        // 更新广告点击量
        WebService.updateBannerViewCount(bannerId, null, null);
        // The click is reported before the switch runs, so it is counted even when bannerType
        // matches no case and nothing else happens.
        PointConstant.bPoint("banner", String.valueOf(bannerId));
        switch (bannerType) {
            case Constant.BANNER_TYPE_ALBUM:
                // The Album gets only its albumId from the content map; every other field keeps
                // its default value.
                Album album = createAlbum();
                album.toActivity(context);
                break;
            case Constant.BANNER_TYPE_MUSIC_LIST:
                MusicRank musicRank = createMusicRank();
                Intent musicIntent = new Intent(context, MusicRankActivity.class);
                musicIntent.putExtra("intent_music_rank", musicRank);
                context.startActivity(musicIntent);
                break;
            case Constant.BANNER_TYPE_SONG:
                // Wraps the single song in a list and starts playback at index 0.
                ArrayList<Song> songList = new ArrayList<>();
                Song song = createSong();
                songList.add(song);
                MusicUtils.playSongs(context, songList, 0);
                break;
            case Constant.BANNER_TYPE_LINK:
                // Nothing opens when the "url" key is absent or its value is null.
                if (bannerContent.containsKey("url") && bannerContent.get("url") != null) {
                    ActivityUtils.toWebViewActivity(context, bannerContent.get("url").toString(), bannerName);
                }
                break;
            case Constant.BANNER_TYPE_ACTIVITY:
                Intent activitiesIntent = new Intent(context, CommonActivitiesActivity.class);
                context.startActivity(activitiesIntent);
                break;
            case Constant.BANNER_TYPE_MODULE:
                // The module is built from moduleId, moduleType and moduleName, then routed by its
                // type.
                StoryModule module = createModule();
                onModuleClick(context, module);
                break;
            case Constant.BANNER_TYPE_ALBUMS:
                Intent intent = new Intent(context, AlbumsListActivity.class);
                // Passes a StoryCategory built from the categoryId, categoryName and categoryImg
                // keys.
                intent.putExtra("intent_category", createCategory());
                context.startActivity(intent);
                break;
        }
    }

    private void onModuleClick(Context context, StoryModule module) {
        // A type that matches none of these cases, including the -1 that createModule uses for a
        // missing key unless a constant equals it, does nothing.
        switch (module.getModuleType()) {
            case StoryModule.MODULE_TYPE_EDITOR:
                Intent rankIntent = new Intent(context, ModuleEditorActivity.class);
                rankIntent.putExtra("data", module);
                context.startActivity(rankIntent);
                break;
            case StoryModule.MODULE_TYPE_CATEGORY:
                Intent categoryIntent = new Intent(context, ModuleCategoryActivity.class);
                categoryIntent.putExtra("data", module);
                context.startActivity(categoryIntent);
                break;
            case StoryModule.MODULE_TYPE_ALBUM:
                Intent albumIntent = new Intent(context, ModuleAlbumActivity.class);
                albumIntent.putExtra("data", module);
                context.startActivity(albumIntent);
                break;
            case StoryModule.MODULE_TYPE_ANCHOR:
                Intent userIntent = new Intent(context, ModuleTabUserActivity.class);
                userIntent.putExtra("data", module);
                context.startActivity(userIntent);
                break;
            case StoryModule.MODULE_TYPE_BOOK:
                // Posts a MainTabEvent rather than opening a screen, so this module has no Intent
                // and carries no module data.
                EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_HOME_BOOK));
                break;
        }
    }

    private Album createAlbum() {
        Album album = new Album();
        // Only the album id is read from the map; the banner supplies no other album fields.
        long albumId = HelpUtils.object2Long(bannerContent.get("albumId"));
        album.setAlbumId(albumId);
        return album;
    }

    private MusicRank createMusicRank() {
        MusicRank musicRank = new MusicRank();
        // A missing key gives -1, while the name, image and description below fall back to "" when
        // their value is absent or null.
        int playlistId = bannerContent.containsKey("playlistId") ? HelpUtils.object2Int(bannerContent.get("playlistId")) : -1;
        musicRank.setPlaylistId(playlistId);
        String playlistName = bannerContent.get("playlistName") != null ? bannerContent.get("playlistName").toString() : "";
        musicRank.setPlaylistName(playlistName);
        String playlistImg = bannerContent.get("playlistImg") != null ? bannerContent.get("playlistImg").toString() : "";
        musicRank.setPlaylistImg(playlistImg);
        String introduction = bannerContent.get("description") != null ? bannerContent.get("description").toString() : "";
        musicRank.setDescription(introduction);
        return musicRank;
    }

    private Song createSong() {
        Song song = new Song();
        // Only songId is set; the song list handed to playSongs contains this bare object.
        long songId = HelpUtils.object2Long(bannerContent.get("songId"));
        song.setSongId(songId);
        return song;
    }

    private StoryModule createModule() {
        StoryModule storyModule = new StoryModule();
        // Absent keys fall back to -1 for the id and type and to "" for the name.
        storyModule.setModuleId(bannerContent.containsKey("moduleId") ? HelpUtils.object2Int(bannerContent.get("moduleId")) : -1);
        storyModule.setModuleType(bannerContent.containsKey("moduleType") ? HelpUtils.object2Int(bannerContent.get("moduleType")) : -1);
        storyModule.setModuleName(bannerContent.containsKey("moduleName") ? bannerContent.get("moduleName").toString() : "");
        return storyModule;
    }

    private StoryCategory createCategory() {
        StoryCategory category = new StoryCategory();
        // Absent keys give -1 for the id and "" for the name and image.
        category.setCategoryId(bannerContent.containsKey("categoryId") ? HelpUtils.object2Int(bannerContent.get("categoryId")) : -1);
        category.setCategoryName(bannerContent.containsKey("categoryName") ? bannerContent.get("categoryName").toString() : "");
        category.setCategoryImg(bannerContent.containsKey("categoryImg") ? bannerContent.get("categoryImg").toString() : "");
        return category;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Returns the live map held by the banner, so changes made by a caller affect later clicks.
     */
    public HashMap<String, Object> getBannerContent() {
        return bannerContent;
    }

    public void setBannerContent(HashMap<String, Object> bannerContent) {
        this.bannerContent = bannerContent;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }
}
