package com.fendevel.qmtt.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scene of the old store page; the columns of the scene table.
 */
public class Scene implements Parcelable {

    private int sceneId;
    private String sceneName;
    private String sceneImg;

    public Scene() {
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneImg() {
        return sceneImg;
    }

    public void setSceneImg(String sceneImg) {
        this.sceneImg = sceneImg;
    }

    protected Scene(Parcel in) {
        sceneId = in.readInt();
        sceneName = in.readString();
        sceneImg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sceneId);
        dest.writeString(sceneName);
        dest.writeString(sceneImg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
}
