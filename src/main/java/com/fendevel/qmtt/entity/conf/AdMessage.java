package com.fendevel.qmtt.entity.conf;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An advertisement message shown on the home screen: its picture and the page it links to.
 */
public class AdMessage implements Parcelable {

    private int msgId;
    private String msgTitle;
    private String msgImg;
    private String msgUrl;

    public AdMessage() {
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgImg() {
        return msgImg;
    }

    public void setMsgImg(String msgImg) {
        this.msgImg = msgImg;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    /**
     * An answer without a picture is no advertisement to show.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(msgImg);
    }

    protected AdMessage(Parcel in) {
        msgId = in.readInt();
        msgTitle = in.readString();
        msgImg = in.readString();
        msgUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgId);
        dest.writeString(msgTitle);
        dest.writeString(msgImg);
        dest.writeString(msgUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdMessage> CREATOR = new Creator<AdMessage>() {
        @Override
        public AdMessage createFromParcel(Parcel in) {
            return new AdMessage(in);
        }

        @Override
        public AdMessage[] newArray(int size) {
            return new AdMessage[size];
        }
    };
}
