package com.fendevel.qmtt.entity.mall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shop item linked to an album; prices in fen.
 */
public class Goods implements Parcelable {

    private long goodsId;
    private String goodsTitle;
    private String image;
    private String goodsUrl;
    private long price;
    private long marketPrice;

    public Goods() {
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(long marketPrice) {
        this.marketPrice = marketPrice;
    }

    protected Goods(Parcel in) {
        goodsId = in.readLong();
        goodsTitle = in.readString();
        image = in.readString();
        goodsUrl = in.readString();
        price = in.readLong();
        marketPrice = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(goodsId);
        dest.writeString(goodsTitle);
        dest.writeString(image);
        dest.writeString(goodsUrl);
        dest.writeLong(price);
        dest.writeLong(marketPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
