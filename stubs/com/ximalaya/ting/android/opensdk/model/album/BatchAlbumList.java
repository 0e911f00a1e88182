// Stand-in for the Ximalaya open SDK's batch album result (com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList).
package com.ximalaya.ting.android.opensdk.model.album;

public class BatchAlbumList {
}
