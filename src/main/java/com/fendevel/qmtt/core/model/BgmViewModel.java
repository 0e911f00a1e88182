/*
 * Supplies background-music choices: song pages arrive through BgmRepository in a lazily created
 * LiveData, and a local placeholder entry stands for using no music.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.BgmRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.FileUtils;

import java.io.File;
import java.util.List;

public class BgmViewModel extends BaseViewModel{

    private MutableLiveData<ResultData<List<Song>>> bgmSongs;

    private BgmRepository repo;

    public BgmViewModel() {
        this.repo = new BgmRepository(this);
    }

    public MutableLiveData<ResultData<List<Song>>> getBgmSongs() {
        if (bgmSongs == null) {
            bgmSongs = new MutableLiveData<>();
        }
        return bgmSongs;
    }

    public void loadBgmSongs(int pageNo) {
        repo.requestBgmSongs(bgmSongs, pageNo);
    }

    /**
     * Built locally with song id 0 and a fixed name; it never comes from the repository.
     */
    public Song createNoneSong() {
        Song noneSong = new Song();
        noneSong.setSongId(0L);
        noneSong.setSongName("无音乐");
        return noneSong;
    }

    /**
     * Creates a file whose path is the BGM download directory joined to the song name with
     * File.separator.
     */
    public void downloadSong(Song song) {
        FileUtils.createFile(GlobalVar.PATH_DOWNLOAD_BGM + File.separator + song.getSongName());

    }
}
