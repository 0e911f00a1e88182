/*
 * Banner ad data: a layout type from the AdLayout constants, a type id and a refresh interval in
 * seconds. Image and text parts are exposed through the nested Img and Text views, and All
 * combines them.
 */
package com.dorlavan.adsdk.adinfo;

public interface BannerAdInfo extends ClickableAd, IdentifiableAdInfo {
    int AdLayoutImg=1;
    int AdLayoutImgText=2;
    int AdLayoutText=3;
    int AdLayoutHtml=4;

    int getAdType();
    String getAdTypeId();
    long getAdRefreshSeconds();

    interface Img{
        String getAdImgPath();
        String getAdImgUrl();
    }

    interface Text{
        String getAdTitle();
    }

    interface All extends BannerAdInfo,Img,Text{}

    Img getLayoutImg();

    Text getLayoutText();
}
