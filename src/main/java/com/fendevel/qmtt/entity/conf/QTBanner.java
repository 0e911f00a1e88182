/*
 * Represents an advertising banner: bannerType decides what a tap opens, and the bannerContent map
 * carries the loosely typed values that destination needs. onBannerClick reports the view and a
 * tracking point. It then starts a screen with an entity built from the map, plays a song, or
 * opens a web page. For module banners it instead hands a built QTStoryModule to onModuleClick,
 * which picks a screen by module type. createMusicRank, createModule and createCategory put -1 or
 * an empty string in place of absent keys. Because the class is Serializable, the map's values
 * must also be serializable whenever a banner is serialized.
 */
package com.fendevel.qmtt.entity.conf;

import android.content.Context;
import android.content.Intent;

import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.constant.QTPointConstant;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTMusicRank;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.home.QTModuleAlbumActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleCategoryActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleEditorActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleSongActivity;
import com.fendevel.qmtt.main.activity.home.QTModuleUserActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumSongsActivity;
import com.fendevel.qmtt.main.activity.library.QTAlbumsListActivity;
import com.fendevel.qmtt.main.activity.library.QTMusicRankActivity;
import com.fendevel.qmtt.main.activity.ugc.QTEventListActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告位实体
 */
public class QTBanner implements Serializable{
    /**
     * A fixed value keeps serialized banners readable after the class changes, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 6998355030587737641L;

    private int bannerId;
    private String bannerName;
    private String bannerImg;
    /**
     * Selects the branch taken in onBannerClick; it is compared against the QTConstant
     * BANNER_TYPE_ constants.
     */
    private int bannerType;
    /**
     * The keys read depend on bannerType: albumId; playlistId with its name, image and
     * description; songId; url; moduleId, moduleType and moduleName; or categoryId, categoryName
     * and categoryImg.
     */
    private HashMap<String, Object> bannerContent;

    /**
     * Returns at once when bannerContent is null, before even the view count is sent. Otherwise
     * the view count and a tracking point labelled bannerId_bannerName (such as 12_name) are sent
     * before the switch. They are recorded even when bannerType matches no case and nothing opens.
     */
    public void onBannerClick(Context context) {
        if (bannerContent == null) {
            return;
        }

        QTHttpUtils.updateBannerViewCount(bannerId, null);

        QTPointConstant.bPoint("banner", bannerId+"_"+bannerName);
        switch (bannerType) {
            case QTConstant.BANNER_TYPE_ALBUM: {
                Intent intent = new Intent(context, QTAlbumSongsActivity.class);
                intent.putExtra("intent_album", createAlbum());
                context.startActivity(intent);
                break;
            }
            case QTConstant.BANNER_TYPE_MUSIC_LIST: {
                Intent intent = new Intent(context, QTMusicRankActivity.class);
                intent.putExtra("intent_music_rank", createMusicRank());
                context.startActivity(intent);
                break;
            }
            // Plays a song built from songId alone, together with a new empty list.
            case QTConstant.BANNER_TYPE_SONG: {
                // type:3, songId:歌曲Id
                MusicUtils.playSong(context, new ArrayList<QTSong>(), createSong());
                break;
            }
            // Opens the web page only when the url key is present with a non-null value; otherwise
            // the tap does nothing further.
            case QTConstant.BANNER_TYPE_LINK: {
                // type:4, url:网页地址
                if (bannerContent.containsKey("url") && bannerContent.get("url") != null) {
                    HelpTools.toWebViewActivity(context, bannerContent.get("url").toString());
                }
                break;
            }
            case QTConstant.BANNER_TYPE_ACTIVITY: {
                // type:7, 跳转到活动页面
                Intent intent = new Intent(context, QTEventListActivity.class);
                context.startActivity(intent);
                break;
            }
            // Builds a module from the map and lets onModuleClick choose the screen; a missing
            // moduleType becomes -1.
            case QTConstant.BANNER_TYPE_MODULE: {
                // type:8, story
                QTStoryModule module = createModule();
                onModuleClick(context, module);
                break;
            }
            // Opens the album list for a category built from categoryId, categoryName and
            // categoryImg.
            case QTConstant.BANNER_TYPE_ALBUMS: {
                // type:9, categoryId: 分类id
                Intent intent = new Intent(context, QTAlbumsListActivity.class);
                intent.putExtra("intent_category", createCategory());
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Each recognised module type starts its own screen, with the whole module under the extra key
     * data. Any other type falls to the default case and opens nothing.
     */
    private void onModuleClick(Context context, QTStoryModule module) {
        switch (module.getModuleType()) {
            case QTStoryModule.MODULE_TYPE_EDITOR: {
                Intent intent = new Intent(context, QTModuleEditorActivity.class);
                intent.putExtra("data", module);
                context.startActivity(intent);
                break;
            }
            case QTStoryModule.MODULE_TYPE_CATEGORY: {
                Intent intent = new Intent(context, QTModuleCategoryActivity.class);
                intent.putExtra("data", module);
                context.startActivity(intent);
                break;
            }
            case QTStoryModule.MODULE_TYPE_ALBUM: {
                Intent intent = new Intent(context, QTModuleAlbumActivity.class);
                intent.putExtra("data", module);
                context.startActivity(intent);
                break;
            }
            case QTStoryModule.MODULE_TYPE_ANCHOR: {
                Intent intent = new Intent(context, QTModuleUserActivity.class);
                intent.putExtra("data", module);
                context.startActivity(intent);
                break;
            }
            case QTStoryModule.MODULE_TYPE_BOOK: {
                Intent intent = new Intent(context, QTModuleSongActivity.class);
                intent.putExtra("data", module);
                context.startActivity(intent);
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Sets only albumId, so the opened screen receives an otherwise empty album under
     * intent_album.
     */
    private QTAlbum createAlbum() {
        QTAlbum album = new QTAlbum();
        album.setAlbumId(HelpTools.objectLong(bannerContent.get("albumId")));
        return album;
    }

    private QTMusicRank createMusicRank() {
        QTMusicRank rank = new QTMusicRank();
        // A missing "playlistId" becomes -1 and missing or null text fields become "".
        rank.setPlaylistId(bannerContent.containsKey("playlistId") ? HelpTools.object2Int(bannerContent.get("playlistId")) : -1);
        rank.setPlaylistName(bannerContent.get("playlistName") != null ? bannerContent.get("playlistName").toString() : "");
        rank.setPlaylistImg(bannerContent.get("playlistImg") != null ? bannerContent.get("playlistImg").toString() : "");
        rank.setDescription(bannerContent.get("description") != null ? bannerContent.get("description").toString() : "");
        return rank;
    }

    /**
     * Sets only songId on the song passed to playSong.
     */
    private QTSong createSong() {
        QTSong song = new QTSong();
        song.setSongId(HelpTools.objectLong(bannerContent.get("songId")));
        return song;
    }

    /**
     * Missing moduleId or moduleType keys become -1, and a missing moduleName becomes an empty
     * string.
     */
    private QTStoryModule createModule() {
        QTStoryModule module = new QTStoryModule();
        module.setModuleId(bannerContent.containsKey("moduleId") ? HelpTools.object2Int(bannerContent.get("moduleId")) : -1);
        module.setModuleType(bannerContent.containsKey("moduleType") ? HelpTools.object2Int(bannerContent.get("moduleType")) : -1);
        module.setModuleName(bannerContent.containsKey("moduleName") ? bannerContent.get("moduleName").toString() : "");

        return module;
    }

    /**
     * Absent keys become -1 for the id and empty strings for the name and image.
     */
    private QTStoryCategory createCategory() {
        QTStoryCategory category = new QTStoryCategory();
        category.setCategoryId(bannerContent.containsKey("categoryId") ? HelpTools.object2Int(bannerContent.get("categoryId")) : -1);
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
     * Returns the stored map itself, so changes made by the caller affect later clicks.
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
