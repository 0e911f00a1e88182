/*
 * Groups book-related requests: categories, books by category, ranking, similar songs, a single
 * book, record books and a photo download. Each list or object request is an anonymous
 * SimpleNetworkManager. Its createCall issues a WebService call with the repository's tag, and its
 * onRequestSuccess parses the reply with JsonModel, naming the field that holds the data. The
 * photo download instead uses a NetDownloadManager, which gets its source, destination and tag
 * through override hooks.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.book.BookCategory;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.NetDownloadManager;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class BookRepository {
    private Object tag;

    public BookRepository(Object tag) {
        this.tag = tag;
    }

    public void getBookCategories(MutableLiveData<ResultData<List<BookCategory>>> data) {
        new SimpleNetworkManager<List<BookCategory>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getBookCategories(tag, callback);
            }

            @Override
            protected ResultData<List<BookCategory>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, BookCategory.class, "bookCategoryList");
            }
        };
    }

    /**
     * getCategoryBooks takes forthPageId before categoryId, the reverse of this method's parameter
     * order, so the two must not be swapped when either signature changes.
     */
    public void getBookByCategory(MutableLiveData<ResultData<List<Book>>> data, final long userId, final int categoryId, final int forthPageId) {
        new SimpleNetworkManager<List<Book>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getCategoryBooks(userId, forthPageId, categoryId, tag, callback);
            }

            @Override
            protected ResultData<List<Book>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Book.class, "pressBookList");
            }
        };
    }

    /**
     * Fetches the book ranking by page from bookList.
     */
    public void getRecordBookRank(MutableLiveData<ResultData<List<Book>>> data, final int pageNo) {
        new SimpleNetworkManager<List<Book>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getRankBooks(pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Book>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Book.class, "bookList");
            }
        };
    }

    /**
     * Results are Song items from getSimilarSongs, read from songList, not Book items.
     */
    public void getOtherAnchorBooks(MutableLiveData<ResultData<List<Song>>> data, final long userId, final int bookId, final int pageNo) {
        new SimpleNetworkManager<List<Song>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getSimilarSongs(userId, bookId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Song.class, "songList");
            }
        };
    }

    public void requestBook(MutableLiveData<ResultData<Book>> data, final long bookId) {
        new SimpleNetworkManager<Book>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getBookById(bookId, tag, callback);
            }

            @Override
            protected ResultData<Book> onRequestSuccess(String response) {
                // The single Book is read from the book field of the response, not from the body
                // as a whole.
                return new JsonModel().json2Object(response, Book.class, "book");
            }
        };
    }

    /**
     * Downloads url to the local path. The manager gets url, path and tag by calling the three
     * hooks below rather than through its constructor, which takes only data.
     */
    public void requestDownloadPhoto(MutableLiveData<ResultData<String>> data, final String url, final String path) {
        new NetDownloadManager(data) {

            @Override
            protected String setPath() {
                return path;
            }

            @Override
            protected String setUrlPath() {
                return url;
            }

            @Override
            protected Object setTag() {
                return tag;
            }
        };
    }

    /**
     * categoryType is sent as a string to getCartoonBookPlaylist, and the page of books is read
     * from bookList.
     */
    public void getRecordBooks(MutableLiveData<ResultData<List<Book>>> data, final String categoryType, final int pageNo) {
        new SimpleNetworkManager<List<Book>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getCartoonBookPlaylist(categoryType, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Book>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Book.class, "bookList");
            }
        };
    }

}
