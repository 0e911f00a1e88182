package com.fendevel.qmtt.entity;

import android.content.Context;

import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;

import java.util.ArrayList;

/**
 * The old version's banner: the same fields and click handling as conf.Banner (id, type, picture,
 * name and the content map), plus the song lookup its store page calls for song banners (type 3).
 */
public class Banner extends com.fendevel.qmtt.entity.conf.Banner {
    private static final long serialVersionUID = 1L;

    public Banner() {
    }

    /**
     * For a song banner, plays the song named by "songId" in the content map when play is true; the
     * player loads the song's details from its id. Without play, or for other banner types, nothing
     * is done ahead of the click.
     */
    public void getSongById(Context context, boolean play) {
        if (getBannerType() != 3 || getBannerContent() == null || !getBannerContent().containsKey("songId")) {
            return;
        }
        if (play) {
            Song song = new Song();
            song.setSongId(HelpUtils.object2Long(getBannerContent().get("songId")));
            ArrayList<Song> songs = new ArrayList<>();
            songs.add(song);
            MusicUtils.playSongs(context, songs, 0);
        }
    }
}
