/*
 * Ad data carrying the id of the request that produced it.
 */
package com.dorlavan.adsdk.adinfo;

public interface IdentifiableAdInfo {
    String getRequestId();
}
