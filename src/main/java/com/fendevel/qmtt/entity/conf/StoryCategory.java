package com.fendevel.qmtt.entity.conf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A story category of the home modules: id, name and picture.
 */
public class StoryCategory implements Parcelable {

    private int categoryId;
    private String categoryName;
    private String categoryImg;
    private int songTotalCount;

    public StoryCategory() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImg() {
        return categoryImg;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public int getSongTotalCount() {
        return songTotalCount;
    }

    public void setSongTotalCount(int songTotalCount) {
        this.songTotalCount = songTotalCount;
    }

    protected StoryCategory(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
        categoryImg = in.readString();
        songTotalCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeString(categoryImg);
        dest.writeInt(songTotalCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoryCategory> CREATOR = new Creator<StoryCategory>() {
        @Override
        public StoryCategory createFromParcel(Parcel in) {
            return new StoryCategory(in);
        }

        @Override
        public StoryCategory[] newArray(int size) {
            return new StoryCategory[size];
        }
    };
}
