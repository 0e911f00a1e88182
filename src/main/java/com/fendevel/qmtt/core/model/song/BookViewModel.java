/*
 * Exposes three lazily created LiveData holders: a book's details, songs by other anchors of that
 * book, and the path returned by a photo download. Each holder is filled through BookRepository,
 * which is built with this view model. Load methods pass the fields directly instead of calling
 * the getters, so each getter has to be called before its load.
 */
package com.fendevel.qmtt.core.model.song;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.BookRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

public class BookViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<List<Song>>> songs;
    private MutableLiveData<ResultData<Book>> book;
    // 下载图片路径
    private MutableLiveData<ResultData<String>> downloadPath;

    private BookRepository repo = new BookRepository(this);

    public MutableLiveData<ResultData<List<Song>>> getSongs() {
        if (songs == null)
            songs = new MutableLiveData<>();
        return songs;
    }

    public MutableLiveData<ResultData<Book>> getBook() {
        if (book == null)
            book = new MutableLiveData<>();
        return book;
    }

    public MutableLiveData<ResultData<String>> getDownloadPath() {
        if (downloadPath == null)
            downloadPath = new MutableLiveData<>();
        return downloadPath;
    }

    /**
     * 读取专辑其他主播的作品
     *
     * @param userId 用户id
     * @param bookId 专辑id
     * @param pageNo 页码
     */
    public void loadOtherAnchors(long userId, int bookId, int pageNo) {
        // Results go into the songs holder; bookId is an int here, while loadBookById takes a
        // long.
        repo.getOtherAnchorBooks(songs, userId, bookId, pageNo);
    }

    /**
     * 读取专辑信息
     *
     * @param bookId 专辑id
     */
    public void loadBookById(long bookId) {
        // The fetched book goes into the book holder, which getBook must already have created.
        repo.requestBook(book, bookId);
    }

    /**
     * 下载图片
     *
     * @param url  图片url
     * @param path 存储路径和文件名
     */
    public void download(String url, String path) {
        // The repository receives both the source url and the full destination path; the outcome
        // arrives in downloadPath rather than as a return value.
        repo.requestDownloadPhoto(downloadPath, url, path);
    }
}
