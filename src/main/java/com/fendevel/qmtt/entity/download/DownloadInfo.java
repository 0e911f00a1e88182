package com.fendevel.qmtt.entity.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;

/**
 * Download record passed between components as a Parcelable. Identity is the id alone, so two
 * records with the same id are equal whatever their state or progress.
 */
public class DownloadInfo implements Parcelable {

    private Long id;

    /**
     * Holds a DownloadState code; new records start as STOPPED, not WAITING. Codes outside 0..4
     * read back as STOPPED through getEnumState.
     */
    private int state = DownloadState.STOPPED.value();          // 0 - 等待 1 - 开始下载 2 - 成功 3 - 停止 4 - 出错

    private String url;             // 文件地址

    private String label;           // 显示名称

    private String fileSavePath;    // 文件路径

    private long progress;          // 文件已完成下载大小

    private long fileLength;        // 文件总大小

    private boolean autoResume;     // 是否支持断点续传

    private boolean autoRename;     // 是否自动重命名

    private long songId;

    private int categoryId;

    private long userId;

    private User user;

    private boolean isSelected;     // 是否被选择

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;

        DownloadInfo that = (DownloadInfo) o;

        // Two unsaved records with null ids compare equal. hashCode is not overridden, so
        // hash-based collections won't honour this equality.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    /**
     * Builds a song from the download's own fields only; the local file path, progress and user
     * are not carried over.
     */
    public Song convertToSong() {
        Song song = new Song();
        song.setSongId(songId);
        song.setSongName(label);
        song.setSongFileUrl(url);
        song.setSongFileSize(fileLength);
        song.setSongCategoryId(categoryId);
        return song;
    }

    public DownloadInfo() {
    }

    /**
     * Constructor without user or isSelected; those stay null and false.
     */
    public DownloadInfo(Long id, int state, String url, String label, String fileSavePath, long progress,
                          long fileLength, boolean autoResume, boolean autoRename, long songId,
                          int categoryId, long userId) {
        this.id = id;
        this.state = state;
        this.url = url;
        this.label = label;
        this.fileSavePath = fileSavePath;
        this.progress = progress;
        this.fileLength = fileLength;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.songId = songId;
        this.categoryId = categoryId;
        this.userId = userId;
    }

    /**
     * Percent of fileLength that currentDownload covers, truncated. 0 when the length is unknown
     * (0). Example: 512 of 2048 bytes gives 25. Values past fileLength give more than 100.
     */
    public int getDownloadRate(long currentDownload) {
        return fileLength == 0 ? 0 : (int) (currentDownload * 100 / fileLength);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public DownloadState getEnumState() {
        return DownloadState.valueOf(state);
    }

    /**
     * Throws NullPointerException on a null state.
     */
    public void setEnumState(DownloadState state) {
        this.state = state.value();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getAutoResume() {
        return this.autoResume;
    }

    public boolean getAutoRename() {
        return this.autoRename;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. writeValue is used so a null
        // id survives the round trip.
        dest.writeValue(this.id);
        dest.writeInt(this.state);
        dest.writeString(this.url);
        dest.writeString(this.label);
        dest.writeString(this.fileSavePath);
        dest.writeLong(this.progress);
        dest.writeLong(this.fileLength);
        dest.writeByte(this.autoResume ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoRename ? (byte) 1 : (byte) 0);
        dest.writeLong(this.songId);
        dest.writeInt(this.categoryId);
        dest.writeLong(this.userId);
        // Written with the caller's flags; a null user is allowed and reads back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected DownloadInfo(Parcel in) {
        // Overwritten by the read two lines below; the parcel always carries the state.
        this.state = DownloadState.STOPPED.value();
        // readValue returns null when id was written as null, so the cast keeps it nullable.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.state = in.readInt();
        this.url = in.readString();
        this.label = in.readString();
        this.fileSavePath = in.readString();
        this.progress = in.readLong();
        this.fileLength = in.readLong();
        this.autoResume = in.readByte() != 0;
        this.autoRename = in.readByte() != 0;
        this.songId = in.readLong();
        this.categoryId = in.readInt();
        this.userId = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
