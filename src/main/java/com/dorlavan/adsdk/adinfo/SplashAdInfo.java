/*
 * Splash ad data: image URL, local path and two flags, plus the click and request id data it
 * inherits.
 */
package com.dorlavan.adsdk.adinfo;

public interface SplashAdInfo extends ClickableAd, IdentifiableAdInfo {
    String getAdImgUrl();
    String getAdImgPath();
    boolean getShouldDiscount();
    boolean getEnableIgnore();
}
