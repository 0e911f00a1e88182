/*
 * Passes e-book requests on to an EBookModel, which reports each result through the view callback
 * given with the request. The two creation methods differ in how the book's audio is chosen: one
 * passes an album id with an empty song-id string, and the other joins the selected songs' ids
 * into a comma-separated string and passes album id 0. An empty song selection is rejected through
 * the view without reaching the model.
 */
package com.fendevel.qmtt.core.presenter;

import com.fendevel.qmtt.core.model.EBookModel;
import com.fendevel.qmtt.core.view.ebook.ICreateEBookView;
import com.fendevel.qmtt.core.view.ebook.IDeleteEBookView;
import com.fendevel.qmtt.core.view.ebook.IGetEBooksView;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

public class EBookPresenter {
    private EBookModel mModel;

    public EBookPresenter() {
        mModel = new EBookModel();
    }

    public void createEBook(long userId, String name, String babyName, String babyBirthday,
                            int babyGender, long albumId, String cover, ICreateEBookView view) {
        // The album form sends an empty song-id string next to the album id.
        mModel.createEBook(userId, name, babyName, babyBirthday, babyGender, "", albumId, cover, view);
    }

    public void createEBook(long userId, String name, String babyName, String babyBirthday,
                            int babyGender, List<Song> songs, String cover, ICreateEBookView view) {
        // A null or empty list goes to the view's error callback with a fixed message, and the
        // model is not called.
        if (songs == null || songs.size() == 0) {
            view.onCreateEBookError("您还没有选择音频噢");
        } else {
            StringBuilder songsId = new StringBuilder();
            // The loop stops before the last song, so commas fall only between ids: ids 3, 7 and 9
            // give "3,7,9", and a single song gives "7".
            for (int i = 0; i < songs.size() - 1; i++) {
                songsId.append(songs.get(i).getSongId());
                songsId.append(",");
            }
            songsId.append(songs.get(songs.size() - 1).getSongId());
            // Album id 0 goes with an explicit song list.
            mModel.createEBook(userId, name, babyName, babyBirthday, babyGender,
                    songsId.toString(), 0L, cover, view);
        }
    }

    public void getEBooks(long userId, IGetEBooksView view) {
        mModel.getBooks(userId, view);
    }

    public void deleteBook(long bookId, IDeleteEBookView view) {
        mModel.deleteEBook(bookId, view);
    }
}
