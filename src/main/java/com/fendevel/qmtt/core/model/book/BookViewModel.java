/*
 * Exposes book categories and book lists as LiveData, loaded through a BookRepository created in
 * the constructor. Each holder is created lazily by its getter, and each load method passes the
 * current field to the repository, so the getter must be called before loading.
 */
package com.fendevel.qmtt.core.model.book;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.BookRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.book.BookCategory;

import java.util.List;

public class BookViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<List<BookCategory>>> mBookCategories;

    public MutableLiveData<ResultData<List<BookCategory>>> getBookCategories() {
        if (mBookCategories == null) {
            this.mBookCategories = new MutableLiveData<>();
        }
        return mBookCategories;
    }

    public void loadBookCategories() {
        mBookRepo.getBookCategories(mBookCategories);
    }

    /**
     * One holder serves the category, rank and search loads, so a single observer of getBooks
     * receives whichever list was requested.
     */
    private MutableLiveData<ResultData<List<Book>>> mBooks;

    public MutableLiveData<ResultData<List<Book>>> getBooks() {
        if (mBooks == null) {
            this.mBooks = new MutableLiveData<>();
        }
        return mBooks;
    }

    public void loadBookByCategory(long userId, int catId, int pageNo) {
        mBookRepo.getBookByCategory(mBooks, userId, catId, pageNo);
    }

    public void loadRecordBookRank(int pageNo) {
        mBookRepo.getRecordBookRank(mBooks, pageNo);
    }

    public void loadRecordBooks(String name, int pageNo) {
        mBookRepo.getRecordBooks(mBooks, name, pageNo);
    }

    private BookRepository mBookRepo;

    public BookViewModel() {
        mBookRepo = new BookRepository(this);
    }
}
