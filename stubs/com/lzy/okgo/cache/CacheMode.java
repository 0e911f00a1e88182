// Stands in for com.lzy.okgo.cache.CacheMode (OkGo 3.x, not served by any registry).
package com.lzy.okgo.cache;

/** This stand-in keeps no cache: every request goes to the network. */
public enum CacheMode {
    NO_CACHE
}
