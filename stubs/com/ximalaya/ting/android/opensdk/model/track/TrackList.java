// Stand-in for the Ximalaya open SDK's track page (com.ximalaya.ting.android.opensdk.model.track.TrackList).
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private List<Track> tracks;
    private int totalCount;

    public List<Track> getTracks() { return tracks; }
    public int getTotalCount() { return totalCount; }
}
