package com.fendevel.qmtt.entity.mall;

import android.os.Parcel;
import android.os.Parcelable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A trial product of the shop; prices in fen.
 */
public class Product implements Parcelable {

    private long productId;
    private String name;
    private String img;
    private String bannerImg;
    private String description;
    private long mprice;
    private int coin;
    private int limitNum;
    private int isVip;
    private int isEditPosition;
    private int prodStatus;
    private int status;
    private long applyTime;

    public Product() {
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getMprice() {
        return mprice;
    }

    public void setMprice(long mprice) {
        this.mprice = mprice;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsEditPosition() {
        return isEditPosition;
    }

    public void setIsEditPosition(int isEditPosition) {
        this.isEditPosition = isEditPosition;
    }

    public int getProdStatus() {
        return prodStatus;
    }

    public void setProdStatus(int prodStatus) {
        this.prodStatus = prodStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * The market price in yuan, e.g. 12900 fen gives "129".
     */
    public String getRMBByYuan() {
        return mprice % 100 == 0 ? String.valueOf(mprice / 100) : String.valueOf(mprice / 100.0);
    }

    /**
     * applyTime (milliseconds) as yyyy-MM-dd.
     */
    public String getFormatTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(applyTime));
    }

    protected Product(Parcel in) {
        productId = in.readLong();
        name = in.readString();
        img = in.readString();
        bannerImg = in.readString();
        description = in.readString();
        mprice = in.readLong();
        coin = in.readInt();
        limitNum = in.readInt();
        isVip = in.readInt();
        isEditPosition = in.readInt();
        prodStatus = in.readInt();
        status = in.readInt();
        applyTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(bannerImg);
        dest.writeString(description);
        dest.writeLong(mprice);
        dest.writeInt(coin);
        dest.writeInt(limitNum);
        dest.writeInt(isVip);
        dest.writeInt(isEditPosition);
        dest.writeInt(prodStatus);
        dest.writeInt(status);
        dest.writeLong(applyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
