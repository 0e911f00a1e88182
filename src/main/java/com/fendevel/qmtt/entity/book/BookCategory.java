package com.fendevel.qmtt.entity.book;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A picture-book category with its sub-categories.
 */
public class BookCategory implements Parcelable {

    private int catId;
    private String catName;
    private List<BookCategory> children;

    public BookCategory() {
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public List<BookCategory> getChildren() {
        return children;
    }

    public void setChildren(List<BookCategory> children) {
        this.children = children;
    }

    protected BookCategory(Parcel in) {
        catId = in.readInt();
        catName = in.readString();
        children = (List<BookCategory>) in.readValue(BookCategory.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(catId);
        dest.writeString(catName);
        dest.writeValue(children);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookCategory> CREATOR = new Creator<BookCategory>() {
        @Override
        public BookCategory createFromParcel(Parcel in) {
            return new BookCategory(in);
        }

        @Override
        public BookCategory[] newArray(int size) {
            return new BookCategory[size];
        }
    };
}
