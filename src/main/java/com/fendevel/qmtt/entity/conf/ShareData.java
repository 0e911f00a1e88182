/*
 * Turns one app item (song, album, chart, user album, book, e-book, medal, playlist folder, user,
 * or a ready link) into the title, message text, image URL, link URL, type code and id that a
 * share action needs. Most constructors read string templates from the application resources
 * through x.app() and fill them with the item's name. They build the link by putting a fixed host
 * in front of a path template filled with the item's id as text. Objects move between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must handle the six
 * fields in the same order.
 */
package com.fendevel.qmtt.entity.conf;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.MusicRank;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.task.TaskMedal;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserEBook;
import com.fendevel.qmtt.utils.DateUtils;

import org.xutils.x;

public class ShareData implements Parcelable {

    /**
     * Codes stored in type and returned by getType. TYPE_SONG is 0, which is also the value type
     * keeps when a constructor never sets it.
     */
    public static final int TYPE_SONG = 0;                //歌曲
    public static final int TYPE_ALBUM = 1;               //专辑
    public static final int TYPE_USER_ALBUM = 2;          //用户专辑
    public static final int TYPE_BOOK = 3;                //绘本
    public static final int TYPE_E_BOOK = 4;              //电子书
    public static final int TYPE_LINK = 5;                //链接分享
    public static final int TYPE_MEDAL = 6;               //勋章
    public static final int TYPE_FOLDER = 7;              //歌单
    public static final int TYPE_OTHER = 8;               //自定义链接和内容的分享

    public static final int TYPE_RANK = 9;                //榜单

    private String title;
    private String content;
    private String imgUrl;
    private String linkUrl;
    private int type;
    /**
     * Id of the shared item. It stays 0 for the four-argument, ShareLink and User constructors,
     * which never assign it.
     */
    private long paramdId;

    /**
     * The argument order puts linkUrl before imgUrl. Type and paramdId are left at 0, so getType
     * reports the value of TYPE_SONG.
     */
    public ShareData(String title, String content, String linkUrl, String imgUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.linkUrl = linkUrl;
    }

    /**
     * Takes the same argument order as the four-argument form, but also records the caller's id
     * and marks the data as TYPE_OTHER.
     */
    public ShareData(String title, String content, String linkUrl, String imgUrl, long paramdId){
        this.paramdId = paramdId;
        this.title = title;
        this.content = content;
        this.linkUrl = linkUrl;
        this.imgUrl = imgUrl;
        this.type = TYPE_OTHER;
    }

    /**
     * Picks the message by who made the song: a source 2 song with an uploader gets one of three
     * voice texts, and any other song gets the plain share_content text. For the logged-in user's
     * own recording, a positive punch day plus a creation time of today selects the activity text;
     * for example, punchDay 3 fills the template with "3" and then the song name. Otherwise
     * share_my_voice is used. A song from another uploader uses share_other_voice, with that
     * uploader's show name before the song name.
     */
    public ShareData(Song song) {
        this.title=song.getSongName();
        // The template receives the id as text, so song id 42 fills its placeholder with "42", and
        // the host is put in front of the result.
        this.linkUrl= "https://www.share-site.example"+ String.format(x.app().getResources().getString(R.string.url_song),String.valueOf(song.getSongId()));
        this.imgUrl=song.getSongImg();
        this.content=String.format(x.app().getResources().getString(R.string.share_content),song.getSongName());
        // source 2: a voice recorded by a user
        if(song.getSource() == 2 && song.getUser() != null){
            // Ownership is decided by comparing the song's user id with the logged-in user's id.
            // When nobody is logged in, the other-uploader text is used.
            if(song.getUser() != null && UserViewModel.getLoginUser() != null && song.getUserId() == UserViewModel.getLoginUser().getUserId()){
                if(song.getPunchDay() > 0 && DateUtils.isToday(song.getCreateTime())){
                    this.content=String.format(x.app().getResources().getString(R.string.share_my_activity_voice),String.valueOf(song.getPunchDay()), song.getSongName() );
                }else{
                    this.content=String.format(x.app().getResources().getString(R.string.share_my_voice), song.getSongName());
                }
            }else{
                this.content=String.format(x.app().getResources().getString(R.string.share_other_voice), song.getUser().getShowName(),song.getSongName());
            }
        }else{
            this.content=String.format(x.app().getResources().getString(R.string.share_content),song.getSongName());
        }
        this.type=TYPE_SONG;
        this.paramdId = song.getSongId();
    }

    /**
     * Album, chart, user album and book shares have one shape: the name as title, a resource text
     * filled with the name, a host-prefixed link with the id, and that id in paramdId.
     */
    public ShareData(Album album) {
        this.title=album.getAlbumName();
        this.content=String.format(x.app().getResources().getString(R.string.share_album),album.getAlbumName());
        this.linkUrl="https://www.share-site.example"+String.format(x.app().getResources().getString(R.string.url_album),String.valueOf(album.getAlbumId()));
        this.imgUrl=album.getAlbumImg();
        this.paramdId = album.getAlbumId();
        this.type=TYPE_ALBUM;
    }

    /**
     * A chart reuses the album message text but has its own link template and TYPE_RANK.
     */
    public ShareData(MusicRank rank){
        this.title=rank.getPlaylistName();
        this.content=String.format(x.app().getResources().getString(R.string.share_album),rank.getPlaylistName());
        this.linkUrl="https://www.share-site.example"+String.format(x.app().getResources().getString(R.string.url_music_rank),String.valueOf(rank.getPlaylistId()));
        this.imgUrl=rank.getPlaylistImg();
        this.paramdId = rank.getPlaylistId();
        this.type=TYPE_RANK;
    }

    public ShareData(UserAlbum album) {
        this.title=album.getAlbumName();
        this.content=String.format(x.app().getResources().getString(R.string.share_album),album.getAlbumName());
        this.linkUrl= "https://www.share-site.example"+String.format(x.app().getResources().getString(R.string.url_user_album),String.valueOf(album.getAlbumId()));
        this.imgUrl=album.getAlbumImg();
        this.paramdId = album.getAlbumId();
        this.type=TYPE_USER_ALBUM;
    }

    public ShareData(Book book) {
        this.title=book.getBookName();
        this.content=String.format(x.app().getResources().getString(R.string.share_book),book.getBookName());
        this.linkUrl="https://www.share-site.example"+String.format(x.app().getResources().getString(R.string.url_book),String.valueOf(book.getBookId()));
        // Books use the press cover image as their share image.
        this.imgUrl=book.getPressBookImg();
        this.paramdId = book.getBookId();
        this.type=TYPE_BOOK;
    }

    /**
     * The e-book message is fixed text with no book name. getString with arguments does the
     * formatting that other constructors do with String.format.
     */
    public ShareData(UserEBook book) {
        this.title=book.getBookName();
        this.content=x.app().getResources().getString(R.string.share_e_book);
        this.linkUrl="https://www.share-site.example"+x.app().getResources().getString(R.string.url_e_book_out,String.valueOf(book.getEbookId()));
        this.imgUrl=book.getEbookImg();
        this.paramdId = book.getEbookId();
        this.type=TYPE_E_BOOK;
    }

    /**
     * Values from the link are taken as they are, with no host prefix and no id, so paramdId stays
     * 0.
     */
    public ShareData(ShareLink link) {
        this.title=link.getTitle();
        this.content=link.getContent();
        this.linkUrl=link.getUrl();
        this.imgUrl=link.getImgUrl();
        this.type=TYPE_LINK;
    }

    public ShareData(TaskMedal medal) {
        this.title=medal.getMedalName();
        this.content=x.app().getResources().getString(R.string.share_task_medal,medal.getMedalName());
        // The link is built from the medal's share id, while paramdId records the medal id, so the
        // two can differ.
        this.linkUrl="https://www.share-site.example"+x.app().getResources().getString(R.string.url_medal,String.valueOf(medal.getMedalShareId()));
        this.imgUrl=medal.getImgUrl();
        this.paramdId = medal.getMedalId();
        this.type=TYPE_MEDAL;
    }

    public ShareData(Folder folder) {
        this.title=folder.getFolderName();
        this.content=x.app().getResources().getString(R.string.share_folder,folder.getFolderName());
        this.linkUrl="https://www.share-site.example"+x.app().getResources().getString(R.string.url_playlist,String.valueOf(folder.getFolderId()));
        this.imgUrl=folder.getFolderImg();
        this.paramdId = folder.getFolderId();
        this.type=TYPE_FOLDER;
    }

    /**
     * Only title, content, link and avatar image are filled. Type and paramdId keep their default
     * 0.
     */
    public ShareData(User data) {
        this.title=data.getShowName();
        this.content=x.app().getResources().getString(R.string.share_user,data.getShowName());
        this.linkUrl="https://www.share-site.example"+x.app().getResources().getString(R.string.url_user,String.valueOf(data.getUserId()));
        this.imgUrl=data.getAvatar();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getParamdId() {
        return paramdId;
    }

    public void setParamdId(long paramdId) {
        this.paramdId = paramdId;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.imgUrl);
        dest.writeString(this.linkUrl);
        dest.writeInt(this.type);
        dest.writeLong(this.paramdId);
    }

    protected ShareData(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.imgUrl = in.readString();
        this.linkUrl = in.readString();
        this.type = in.readInt();
        this.paramdId = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild ShareData objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    /**
     * Lists all six fields for logging.
     */
    @Override
    public String toString() {
        return "ShareData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", type=" + type +
                ", paramdId=" + paramdId +
                '}';
    }
}
