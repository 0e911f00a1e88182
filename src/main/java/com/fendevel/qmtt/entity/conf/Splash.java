package com.fendevel.qmtt.entity.conf;

import android.os.AsyncTask;

import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.utils.EncryptUtil;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;

/**
 * Splash screen configuration. Fields are grouped by what a tap can open: a story, an album or a
 * playlist; the convertTo methods copy each group into its own entity.
 */
public class Splash {

    private int splashScreenId;         //id
    private String splashScreenName;    //名称
    private String splashScreenImg;     //开屏海报
    private int type;                   //活动类型
    private String url;                 //点击图片跳转的链接
    private String beginTime;           //生效时间
    private String endTime;             //结束时间
    private String buttonColor;         //按钮颜色
    private String title;               //标题

    private long songId;                //歌曲ID
    private int bookId;                 //故事ID
    private String bookName;            //故事名称
    private String pressBookImg;        //故事配图
    private String content;             //故事简介
    private String contentUrl;          //故事链接
    private String bookUrl;             //故事试听链接
    private String buyUrl;              //故事购买链接

    private long albumId;               //专辑id
    private String albumName;
    private String albumImg;
    private String albumSinger;
    private int albumSongFilesNum;
    private int albumSongFilesSize;
    private long albumSongFilesTime;
    private int likeCount;
    private String description;

    private int playlistId;     //歌单id
    private String playlistName;
    private String playlistImg;

    private Song song;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getSplashScreenId() {
        return splashScreenId;
    }

    public void setSplashScreenId(int splashScreenId) {
        this.splashScreenId = splashScreenId;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setSplashScreenName(String splashScreenName) {
        this.splashScreenName = splashScreenName;
    }

    public void setSplashScreenImg(String splashScreenImg) {
        this.splashScreenImg = splashScreenImg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setPressBookImg(String pressBookImg) {
        this.pressBookImg = pressBookImg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public void setAlbumSinger(String albumSinger) {
        this.albumSinger = albumSinger;
    }

    public void setAlbumSongFilesNum(int albumSongFilesNum) {
        this.albumSongFilesNum = albumSongFilesNum;
    }

    public void setAlbumSongFilesSize(int albumSongFilesSize) {
        this.albumSongFilesSize = albumSongFilesSize;
    }

    public void setAlbumSongFilesTime(long albumSongFilesTime) {
        this.albumSongFilesTime = albumSongFilesTime;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setPlaylistImg(String playlistImg) {
        this.playlistImg = playlistImg;
    }

    public void setSong(Song song) {
        this.song = song;
    }

    /**
     * 转为专辑对象
     */
    public Album convertToAlbum() {
        Album album = new Album();
        album.setAlbumId(albumId);
        album.setAlbumImg(albumImg);
        album.setAlbumName(albumName);
        album.setAlbumSinger(albumSinger);
        album.setAlbumSongFilesNum(albumSongFilesNum);
        album.setAlbumSongFilesSize(albumSongFilesSize);
        album.setAlbumSongFilesTime(albumSongFilesTime);
        album.setDescription(description);
        return album;
    }

    public MusicRank convertToStoreList() {
        MusicRank storeList = new MusicRank();
        storeList.setDescription(description);
        storeList.setPlaylistId(playlistId);
        storeList.setPlaylistImg(playlistImg);
        storeList.setPlaylistName(playlistName);
        return storeList;
    }

    /**
     * The splash url is copied into the book's url, and the song field is passed through as the
     * same reference.
     */
    public Book convertToBook() {
        Book book = new Book();
        book.setBookUrl(bookUrl);
        book.setSong(song);
        book.setBookName(bookName);
        book.setUrl(url);
        book.setBookId(bookId);
        book.setBuyUrl(buyUrl);
        book.setContent(content);
        book.setContentUrl(contentUrl);
        book.setPressBookImg(pressBookImg);
        book.setSongId(songId);
        return book;
    }

    /**
     * Fetches the poster variant for the given size in the background, one task per call on a new
     * cached thread pool. Nothing is reported back; any failure is printed and the call just
     * returns.
     */
    public void downImage(final int size) {
        if (!HelpTools.isStrEmpty(splashScreenImg)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    URL downUrl;
                    BufferedInputStream is = null;
                    FileOutputStream os = null;
                    try {
                        // The size is appended to the base image address, e.g. size 720 requests
                        // splashScreenImg + "_720.jpg".
                        String url = splashScreenImg + "_" + size + ".jpg";
                        downUrl = new URL(url);

                        HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(downUrl.openConnection());
                        is = new BufferedInputStream(conn.getInputStream());

                        File dir = new File(GlobalVar.PATH_SPLASH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // The file name is the MD5 of the id as text, so a later download for the
                        // same splash screen lands on the same file.
                        String imgName = EncryptUtil.getMD5(splashScreenId + "");
                        File file = new File(GlobalVar.PATH_SPLASH + File.separator + imgName);

                        // An earlier file is removed before writing, so an interrupted copy leaves
                        // only a partial file, never a mix of old and new bytes.
                        if (file.exists()) {
                            file.delete();
                        }

                        os = new FileOutputStream(file);

                        byte[] buffer = new byte[10240];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed in one try, so if closing the input throws, the
                        // output stream stays open.
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (os != null) {
                                os.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }
}
