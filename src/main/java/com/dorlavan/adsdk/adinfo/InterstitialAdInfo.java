/*
 * Interstitial ad data: image URL and local path, and a size type that is either small or full
 * screen.
 */
package com.dorlavan.adsdk.adinfo;

public interface InterstitialAdInfo extends ClickableAd, IdentifiableAdInfo {
    int AdTypeSmallSize=1;
    int AdTypeFullScreen = 8;

    String getAdImgUrl();
    String getAdImgPath();
    int getAdType();
}
