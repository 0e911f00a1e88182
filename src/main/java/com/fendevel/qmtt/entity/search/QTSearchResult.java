/*
 * Holds the results of one search split into four groups (users, albums, books and songs), each
 * list paired with an int selection value, and lets the whole result be passed between Android
 * components as a Parcelable. writeToParcel writes each list and then its int, in the order users,
 * albums, books, songs. The Parcel constructor reads them back in that same order, rebuilding each
 * list with its element type's CREATOR. The setters store the given list references as they are.
 */
package com.fendevel.qmtt.entity.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;

import java.util.ArrayList;

/**
 * 搜索结果实体
 *
 */
public class QTSearchResult implements Parcelable {
    private ArrayList<QTUser> userList;
    private int userSelection;

    private ArrayList<QTAlbum> albumList;
    private int albumSelection;

    private ArrayList<QTBook> pressBookList;
    private int bookSelection;

    private ArrayList<QTSong> songList;
    private int songSelection;

    public ArrayList<QTAlbum> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(ArrayList<QTAlbum> albumList) {
        this.albumList = albumList;
    }

    public int getAlbumSelection() {
        return albumSelection;
    }

    public void setAlbumSelection(int albumSelection) {
        this.albumSelection = albumSelection;
    }

    public int getBookSelection() {
        return bookSelection;
    }

    public void setBookSelection(int bookSelection) {
        this.bookSelection = bookSelection;
    }

    public ArrayList<QTBook> getPressBookList() {
        return pressBookList;
    }

    public void setPressBookList(ArrayList<QTBook> pressBookList) {
        this.pressBookList = pressBookList;
    }

    public ArrayList<QTSong> getSongList() {
        return songList;
    }

    public void setSongList(ArrayList<QTSong> songList) {
        this.songList = songList;
    }

    public int getSongSelection() {
        return songSelection;
    }

    public void setSongSelection(int songSelection) {
        this.songSelection = songSelection;
    }

    public ArrayList<QTUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<QTUser> userList) {
        this.userList = userList;
    }

    public int getUserSelection() {
        return userSelection;
    }

    public void setUserSelection(int userSelection) {
        this.userSelection = userSelection;
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly. A new field has
        // to go in at the same position in both methods, or every later value would be read from
        // the wrong slot. A null list is written as a -1 length and comes back as null.
        dest.writeTypedList(this.userList);
        dest.writeInt(this.userSelection);
        dest.writeTypedList(this.albumList);
        dest.writeInt(this.albumSelection);
        dest.writeTypedList(this.pressBookList);
        dest.writeInt(this.bookSelection);
        dest.writeTypedList(this.songList);
        dest.writeInt(this.songSelection);
    }

    public QTSearchResult() {
    }

    /**
     * Reads fields in writeToParcel's order. QTUser, QTAlbum, QTBook and QTSong must each supply a
     * CREATOR for their lists to be rebuilt.
     */
    protected QTSearchResult(Parcel in) {
        this.userList = in.createTypedArrayList(QTUser.CREATOR);
        this.userSelection = in.readInt();
        this.albumList = in.createTypedArrayList(QTAlbum.CREATOR);
        this.albumSelection = in.readInt();
        this.pressBookList = in.createTypedArrayList(QTBook.CREATOR);
        this.bookSelection = in.readInt();
        this.songList = in.createTypedArrayList(QTSong.CREATOR);
        this.songSelection = in.readInt();
    }

    /**
     * Android uses this to rebuild a result from a Parcel through the protected constructor, and
     * to allocate arrays of results.
     */
    public static final Parcelable.Creator<QTSearchResult> CREATOR = new Parcelable.Creator<QTSearchResult>() {
        @Override
        public QTSearchResult createFromParcel(Parcel source) {return new QTSearchResult(source);}

        @Override
        public QTSearchResult[] newArray(int size) {return new QTSearchResult[size];}
    };
}
