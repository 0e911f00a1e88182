/*
 * Loads pages of background-music songs into LiveData via BgmRepository, builds a placeholder
 * entry for choosing no music, and creates a file for a song under the BGM download directory.
 */
package com.fendevel.qmtt.core.model.song;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.BgmRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.FileUtils;

import java.io.File;
import java.util.List;

public class BgmViewModel extends BaseViewModel {

    private BgmRepository repo = new BgmRepository(this);

    private MutableLiveData<ResultData<List<Song>>> bgmSongs;

    public MutableLiveData<ResultData<List<Song>>> getBgmSongs() {
        if (bgmSongs == null)
            bgmSongs = new MutableLiveData<>();
        return bgmSongs;
    }

    public void loadBgmSongs(int pageNo) {
        repo.requestBgmSongs(bgmSongs, pageNo);
    }

    /**
     * The placeholder has song id 0 and only a name set, so all other fields keep their Song
     * defaults.
     */
    public Song createNoneSong() {
        Song song = new Song();
        song.setSongId(0L);
        song.setSongName("无音乐");
        return song;
    }

    public void downloadSong(Song song) {
        // The path is the download directory, a separator and the raw song name with no extension
        // added, for example PATH_DOWNLOAD_BGM/name.
        String dir = GlobalVar.PATH_DOWNLOAD_BGM + File.separator;
        String name = song.getSongName();
        String path = dir + name;
        FileUtils.createFile(path);
    }
}
