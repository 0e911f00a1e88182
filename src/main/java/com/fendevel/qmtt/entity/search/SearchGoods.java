package com.fendevel.qmtt.entity.search;


/**
 * A shop item in the search results; price in fen.
 */
public class SearchGoods {

    private long id;
    private String goodsTitle;
    private String image;
    private long price;

    public SearchGoods() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * price in yuan, e.g. 1990 fen gives 19.9.
     */
    public double getFormatPrice() {
        return price / 100.0;
    }
}
