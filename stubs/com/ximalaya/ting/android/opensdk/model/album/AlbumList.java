// Stand-in for the Ximalaya open SDK's album page (com.ximalaya.ting.android.opensdk.model.album.AlbumList).
package com.ximalaya.ting.android.opensdk.model.album;

public class AlbumList {
}
