/*
 * Holds one folder entry that Android can pass between components as a Parcelable. Two folders
 * count as equal when their folderId matches, and the hash is that same folderId; the separate
 * Long id plays no part in identity. writeToParcel and the Parcel constructor handle the same ten
 * fields in the same order, so a round trip rebuilds every field. Two negative constants mark
 * virtual folders that have no stored counterpart.
 */
package com.fendevel.qmtt.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

public class Folder implements Parcelable {

    /**
     * Boxed, so it may be null; it is written with writeValue, which carries null through the
     * parcel, and equals ignores it.
     */
    private Long id;
    private int folderIconId;
    private String folderName;
    private int filesCount;
    private int isSystemFolder;
    /**
     * The only field that equals and hashCode look at.
     */
    private int folderId;
    private String folderImg;
    /**
     * Boxed and nullable; getFolderType reports a null value as 0.
     */
    private Integer folderType;
    /**
     * Neither public constructor assigns this, so such instances report -1 until setAlbumCount
     * runs, while the Parcel constructor takes whatever value was written.
     */
    private int albumCount = -1;
    private int recordCount;

    // 音乐下载的虚拟目录ID
    public static final long FOLDER_DOWNLOAD_ID = -101;
    // 最近播放的虚拟目录ID
    public static final long FOLDER_RECENTLY_ID = -102;

    public Folder() {
    }

    public Folder(Long id, int folderIconId, String folderName,
                  int filesCount, int isSystemFolder, int folderId, String folderImg,
                  Integer folderType) {
        this.id = id;
        this.folderIconId = folderIconId;
        this.folderName = folderName;
        this.filesCount = filesCount;
        this.isSystemFolder = isSystemFolder;
        this.folderId = folderId;
        this.folderImg = folderImg;
        this.folderType = folderType;
    }

    public int getFolderIconId() {
        return folderIconId;
    }

    public void setFolderIconId(int folderIconId) {
        this.folderIconId = folderIconId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public int isSystemFolder() {
        return isSystemFolder;
    }

    public void setSystemFolder(int isSystemFolder) {
        this.isSystemFolder = isSystemFolder;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * A null folderType gives 0 and an Integer 3 gives 3, so callers never unbox a null.
     */
    public int getFolderType() {
        return folderType == null ? 0 : folderType;
    }

    /**
     * The int overload autoboxes, so it can never store null; only the Integer overload at the
     * bottom can.
     */
    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public int getIsSystemFolder() {
        return isSystemFolder;
    }

    public void setIsSystemFolder(int isSystemFolder) {
        this.isSystemFolder = isSystemFolder;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /**
     * Overloads setId(Long); a primitive argument binds here and is autoboxed, so this path cannot
     * clear id to null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFolderImg() {
        return folderImg;
    }

    public void setFolderImg(String folderImg) {
        this.folderImg = folderImg;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    /**
     * Two folders with the same folderId are equal even when their names, counts or images differ,
     * so a hash set or a list lookup treats them as one entry.
     */
    @Override
    public boolean equals(Object tag) {
        if (this == tag)
            return true;
        if (tag == null || this.getClass() != tag.getClass())
            return false;
        Folder folder = (Folder) tag;
        return this.folderId == folder.folderId;
    }

    @Override
    public int hashCode() {
        // Returns folderId unchanged, which keeps it consistent with equals.
        return this.folderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeInt(this.folderIconId);
        dest.writeString(this.folderName);
        dest.writeInt(this.filesCount);
        dest.writeInt(this.isSystemFolder);
        dest.writeInt(this.folderId);
        dest.writeString(this.folderImg);
        dest.writeValue(this.folderType);
        dest.writeInt(this.albumCount);
        dest.writeInt(this.recordCount);
    }

    /**
     * readValue returns whatever writeValue stored, including null, which is why its results are
     * cast to Long and Integer rather than unboxed.
     */
    protected Folder(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.folderIconId = in.readInt();
        this.folderName = in.readString();
        this.filesCount = in.readInt();
        this.isSystemFolder = in.readInt();
        this.folderId = in.readInt();
        this.folderImg = in.readString();
        this.folderType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.albumCount = in.readInt();
        this.recordCount = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a Folder or a Folder
     * array from a parcel.
     */
    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel source) {
            return new Folder(source);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
