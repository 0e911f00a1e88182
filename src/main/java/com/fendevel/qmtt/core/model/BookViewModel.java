/*
 * Backs book screens with five lazily created LiveData holders, each filled by a BookRepository
 * call that the matching load method starts. Getters must run before loads, because loads hand the
 * fields to the repository directly. The book list holder is shared by category, rank and keyword
 * loads, so it holds the last answer among them.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.BookRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.book.BookCategory;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

public class BookViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<List<BookCategory>>> mBookCategories;
    private MutableLiveData<ResultData<List<Book>>> mBooks;
    private MutableLiveData<ResultData<List<Song>>> songs;
    private MutableLiveData<ResultData<Book>> book;
    private MutableLiveData<ResultData<String>> downloadPath;

    private BookRepository repo;

    public BookViewModel() {
        repo = new BookRepository(this);
    }

    public MutableLiveData<ResultData<List<Song>>> getSongs() {
        if (songs == null) {
            songs = new MutableLiveData<>();
        }
        return songs;
    }

    public MutableLiveData<ResultData<Book>> getBook() {
        if (book == null) {
            book = new MutableLiveData<>();
        }
        return book;
    }

    public MutableLiveData<ResultData<String>> getDownloadPath() {
        if (downloadPath == null) {
            downloadPath = new MutableLiveData<>();
        }
        return downloadPath;
    }

    public MutableLiveData<ResultData<List<BookCategory>>> getBookCategories() {
        if (mBookCategories == null) {
            mBookCategories = new MutableLiveData<>();
        }
        return mBookCategories;
    }

    public MutableLiveData<ResultData<List<Book>>> getBooks() {
        if (mBooks == null) {
            mBooks = new MutableLiveData<>();
        }
        return mBooks;
    }

    /**
     * Results arrive as Song items in the songs holder, not as books.
     */
    public void loadOtherAnchors(long userId, int bookId, int pageNo) {
        repo.getOtherAnchorBooks(songs, userId, bookId, pageNo);
    }

    public void loadBookCategories() {
        repo.getBookCategories(mBookCategories);
    }

    public void loadBookById(long bookId) {
        repo.requestBook(book, bookId);
    }

    /**
     * Passes url and path to the repository's photo download request; the outcome arrives in
     * downloadPath as a String result.
     */
    public void download(String url, String path) {
        repo.requestDownloadPhoto(downloadPath, url, path);
    }

    public void loadBookByCategory(long userId, int catId, int pageNo) {
        repo.getBookByCategory(mBooks, userId, catId, pageNo);
    }

    public void loadRecordBookRank(int pageNo) {
        repo.getRecordBookRank(mBooks, pageNo);
    }

    /**
     * key is passed through with pageNo, and the answer replaces whatever category or rank list
     * mBooks held.
     */
    public void loadRecordBooks(String key, int pageNo) {
        repo.getRecordBooks(mBooks, key, pageNo);
    }


}
