/*
 * Ad that can be clicked, giving its validity, a click action code from these constants and the
 * target URL.
 */
package com.dorlavan.adsdk.adinfo;

public interface ClickableAd {
    int ClickToDownloadApp=0;
    int ClickToOpenWebview=1;
    int ClickToUnknown=4;

    boolean isValidClicableAd();
    int getClickType();
    String getAdLinkedUrl();
}
