package com.fendevel.qmtt.entity.book;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A picture-book category with its sub-categories.
 */
public class QTBookCategory implements Parcelable {

    private int catId;
    private String catName;
    private List<QTBookCategory> children;

    public QTBookCategory() {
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

    public List<QTBookCategory> getChildren() {
        return children;
    }

    public void setChildren(List<QTBookCategory> children) {
        this.children = children;
    }

    protected QTBookCategory(Parcel in) {
        catId = in.readInt();
        catName = in.readString();
        children = (List<QTBookCategory>) in.readValue(QTBookCategory.class.getClassLoader());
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

    public static final Creator<QTBookCategory> CREATOR = new Creator<QTBookCategory>() {
        @Override
        public QTBookCategory createFromParcel(Parcel in) {
            return new QTBookCategory(in);
        }

        @Override
        public QTBookCategory[] newArray(int size) {
            return new QTBookCategory[size];
        }
    };
}
