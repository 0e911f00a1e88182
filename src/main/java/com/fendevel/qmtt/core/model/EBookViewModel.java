/*
 * Manages a user's e-books. List and delete requests go straight to EBookRepository, while
 * creation runs local validation first and then picks between a request that uploads a cover image
 * and one without. Each result lands in its own lazily created LiveData. Validation errors and
 * creation results share the createBook holder, so getCreateBook must be called before any create
 * method.
 */
package com.fendevel.qmtt.core.model;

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

    private MutableLiveData<ResultData<List<UserEBook>>> books;
    private MutableLiveData<ResultData<Object>> delBook;
    private MutableLiveData<ResultData<Object>> createBook;

    private EBookRepository repo;

    public EBookViewModel() {
        this.repo = new EBookRepository(this);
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
     * Album-based books send no audio list and the given albumId.
     */
    public void createBookByAlbum(long userId, String name, String babyName, String birthday, int sex, long albumId, String imgPath) {
        createBook(userId, name, babyName, birthday, sex, null, albumId, imgPath);
    }

    /**
     * Audio-based books send albumId 0 and the song ids joined by commas. A null or empty list
     * fails here, before the name and other fields are checked.
     */
    public void createBookByAudios(long userId, String name, String babyName, String birthday, int sex, List<Song> audios, String imgPath) {
        if (audios == null || audios.size() == 0) {
            createBook.setValue(ResultData.error("您还没有选择音频噢"));
        } else {
            StringBuilder songIds = new StringBuilder();
            // Appends every id but the last with a trailing comma, then appends the last alone, so
            // ids 4, 7 and 9 give "4,7,9" and a single id 4 gives "4".
            for (int i = 0; i < audios.size() - 1; i++) {
                songIds.append(audios.get(i).getSongId()).append(",");
            }
            songIds.append(audios.get(audios.size() - 1).getSongId());
            createBook(userId, name, babyName, birthday, sex, songIds.toString(), 0, imgPath);
        }
    }

    /**
     * Checks name, baby name and birthday in that order and posts only the first one missing; sex
     * is not checked.
     */
    private void createBook(long userId, String name, String babyName, String birthday, int sex, String audios, long albumId, String imgPath) {
        if (TextUtils.isEmpty(name)) {
            createBook.setValue(ResultData.error("请设置电子书名称"));
        } else if (TextUtils.isEmpty(babyName)) {
            createBook.setValue(ResultData.error("请填写宝宝名称"));
        } else if (TextUtils.isEmpty(birthday)) {
            createBook.setValue(ResultData.error("请选择宝宝生日"));
        } else if (FileUtils.isFileExists(imgPath)) {
            repo.requestCreateBookWithImg(createBook, userId, name, babyName, birthday, sex, audios, albumId, imgPath);
        } else {
            repo.requestCreateBook(createBook, userId, name, babyName, birthday, sex, audios, albumId);
        }
    }

}
