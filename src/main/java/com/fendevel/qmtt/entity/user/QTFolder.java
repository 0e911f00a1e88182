/*
 * Describes a folder with an icon id, a name, file, album and record counts, and an int
 * system-folder flag, and passes it between Android components as a Parcel. writeToParcel and the
 * Parcel constructor handle all eight fields in the same order. The two public constructors set at
 * most six of them, so albumCount keeps its -1 initial value and recordCount stays 0 until a
 * setter or a Parcel supplies them.
 */
package com.fendevel.qmtt.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

public class QTFolder implements Parcelable {
    // 系统文件夹的id
    public static final long FOLDER_DOWNLOAD_ID = -101;
    public static final long FOLDER_RECENTLY_ID = -102;
    /**
     * 索引
     */
    private Long id;
    /**
     * 文件夹icon id
     */
    private int folderIconId;
    /**
     * 文件夹名字
     */
    private String folderName;
    /**
     * 文件夹包含文件数
     */
    private int filesCount;
    /**
     * 是否为系统文件夹
     */
    private int isSystemFolder;
    /**
     * 文件夹Id
     */
    private int folderId;
    /**
     * 文件夹里的 album数量
     */
    private int albumCount = -1;
    /**
     * 文件夹里的 记录 数量
     */
    private int recordCount;

    /**
     * Leaves albumCount at -1 and recordCount at 0.
     */
    public QTFolder(Long id, int folderIconId, String folderName, int filesCount, int isSystemFolder, int folderId) {
        this.id = id;
        this.folderIconId = folderIconId;
        this.folderName = folderName;
        this.filesCount = filesCount;
        this.isSystemFolder = isSystemFolder;
        this.folderId = folderId;
    }

    public QTFolder() {

    }

    /**
     * Reads in the order writeToParcel writes; id comes through readValue, so a null id written by
     * writeValue is restored as null.
     */
    protected QTFolder(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        folderIconId = in.readInt();
        folderName = in.readString();
        filesCount = in.readInt();
        isSystemFolder = in.readInt();
        folderId = in.readInt();
        albumCount = in.readInt();
        recordCount = in.readInt();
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

    /**
     * Returns the same int as getIsSystemFolder; setSystemFolder and setIsSystemFolder likewise
     * write the same field.
     */
    public int isSystemFolder() {
        return isSystemFolder;
    }

    public void setSystemFolder(int systemFolder) {
        isSystemFolder = systemFolder;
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
     * Overloads setId(Long): a primitive argument resolves here and is boxed, while a Long
     * argument, including null, resolves to the other overload.
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; writeValue tags the value's type, which
        // lets a null id round-trip.
        dest.writeValue(id);
        dest.writeInt(folderIconId);
        dest.writeString(folderName);
        dest.writeInt(filesCount);
        dest.writeInt(isSystemFolder);
        dest.writeInt(folderId);
        dest.writeInt(albumCount);
        dest.writeInt(recordCount);
    }

    public static final Creator<QTFolder> CREATOR = new Creator<QTFolder>() {
        @Override
        public QTFolder createFromParcel(Parcel source) {
            return new QTFolder(source);
        }

        @Override
        public QTFolder[] newArray(int size) {
            return new QTFolder[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
