// Stand-in for the Ximalaya open SDK's track model (com.ximalaya.ting.android.opensdk.model.track.Track).
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {
    private long dataId;
    private String trackTitle;
    private String coverUrlMiddle;
    private String playUrl64;
    private int duration;

    public long getDataId() { return dataId; }
    public String getTrackTitle() { return trackTitle; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public String getPlayUrl64() { return playUrl64; }
    public int getDuration() { return duration; }
}
