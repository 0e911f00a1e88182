/*
 * Manages the user's e-books: listing, deleting and creating them through EBookRepository. Results
 * go into three lazily created holders that must be fetched through their getters before the
 * matching action runs. Creation has two entry points, from an album or from chosen audio tracks,
 * and both funnel into createBook, which validates the fields and then picks an upload with or
 * without a cover image.
 */
package com.fendevel.qmtt.core.model.book;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.EBookRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.UserEBook;
import com.fendevel.qmtt.utils.FileUtils;

import java.util.List;

public class EBookViewModel extends BaseViewModel {
    private EBookRepository repo;

    private MutableLiveData<ResultData<List<UserEBook>>> books;
    /**
     * Deletion and creation results use separate holders, so an observer of one never sees the
     * other's outcome.
     */
    private MutableLiveData<ResultData<Object>> delBook, createBook;

    public EBookViewModel() {
        repo = new EBookRepository(this);
    }

    public MutableLiveData<ResultData<List<UserEBook>>> getBooks() {
        if (books == null) {
            books = new MutableLiveData<>();
        }
        return books;
    }

    public MutableLiveData<ResultData<Object>> getDelBook() {
        if (delBook == null) {
            delBook = new MutableLiveData<>();
        }
        return delBook;
    }

    public MutableLiveData<ResultData<Object>> getCreateBook() {
        if (createBook == null) {
            createBook = new MutableLiveData<>();
        }
        return createBook;
    }

    public void loadBooks(long userId) {
        repo.requestBooks(books, userId);
    }

    public void delBook(long bookId) {
        repo.requestDelBook(delBook, bookId);
    }

    /**
     * An album-based book sends null for the song id list.
     */
    public void createBookByAlbum(long userId,
                                  String bookName,
                                  String babyName,
                                  String babyBirthday,
                                  int babyGender,
                                  long albumId,
                                  String imgPath) {
        createBook(userId, bookName, babyName, babyBirthday, babyGender, null, albumId, imgPath);
    }

    public void createBookByAudios(long userId,
                                   String bookName,
                                   String babyName,
                                   String babyBirthday,
                                   int babyGender,
                                   List<Song> songs,
                                   String imgPath) {

        // An empty or null selection posts an error into createBook and sends no request.
        if (songs == null || songs.size() == 0) {
            createBook.setValue(ResultData.error("您还没有选择音频噢"));
            return;
        }
        // Joins the song ids with commas and no trailing separator. For ids 7, 9 and 12 the loop
        // appends "7," and "9,", then the last id gives "7,9,12". A single song skips the loop and
        // yields "7".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < songs.size() -1; i++ ) {
            ids.append(songs.get(i).getSongId()).append(",");
        }
        ids.append(songs.get(songs.size() -1).getSongId());
        // An audio-based book sends the id list and 0 as the album id.
        createBook(userId, bookName, babyName, babyBirthday, babyGender, ids.toString(), 0L, imgPath);
    }

    private void createBook(long userId,
                            String bookName,
                            String babyName,
                            String babyBirthday,
                            int babyGender,
                            String songIds,
                            long albumId,
                            String imgPath) {

        // The first missing value among book name, baby name and birthday posts its message into
        // createBook. Gender is not checked.
        if (TextUtils.isEmpty(bookName)) {
            createBook.setValue(ResultData.error("请设置电子书名称"));
        } else if (TextUtils.isEmpty(babyName)) {
            createBook.setValue(ResultData.error("请填写宝宝名称"));
        } else if (TextUtils.isEmpty(babyBirthday)) {
            createBook.setValue(ResultData.error("请选择宝宝生日"));
        } else if (FileUtils.isFileExists(imgPath)) {
            repo.requestCreateBookWithImg(createBook, userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, imgPath);
        } else {
            repo.requestCreateBook(createBook, userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId);
        }
    }
}
