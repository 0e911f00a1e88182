/*
 * Lists, deletes and creates a user's e-books through WebService. Each method builds an anonymous
 * network manager that makes the call with the repository's tag and parses the JSON reply, and
 * hands it the caller's MutableLiveData. Creating a book comes in two forms. One goes through
 * NetImageManager, which receives the local image path and passes a key into createCall for the
 * create request. The other sends the create request directly, with an empty string in that key
 * position.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.UserEBook;
import com.fendevel.qmtt.http.NetImageManager;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

/**
 * * 电子书Repository
 *
 *
 */
public class EBookRepository {
    /**
     * Given to every request made by this repository, including through the getTag override below.
     */
    private Object tag;

    public EBookRepository(Object tag) {
        this.tag = tag;
    }

    public void requestBooks(MutableLiveData<ResultData<List<UserEBook>>> data, long userId) {
        new SimpleNetworkManager<List<UserEBook>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getEBooks(userId, tag, callback);
            }

            @Override
            protected ResultData<List<UserEBook>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(resultStr, UserEBook.class);
            }
        };
    }

    public void requestDelBook(MutableLiveData<ResultData<Object>> data, long bookId) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.deleteEBook(bookId, tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                // The payload is not mapped to any entity type; it is parsed as a plain Object.
                return jsonModel.json2Object(resultStr, Object.class);
            }
        };
    }

    public void requestCreateBookWithImg(MutableLiveData<ResultData<Object>> data, long userId, String bookName, String babyName, String babyBirthday,
                                         int babyGender, String songIds, long albumId, String imgPath) {
        new NetImageManager<Object>(data, imgPath) {
            @Override
            protected void createCall(StringCallback callback, String key) {
                // The key supplied by NetImageManager fills the argument that requestCreateBook
                // leaves as an empty string; every other argument is a captured method parameter.
                WebService.createEBook(userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, key, tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(resultStr, Object.class);
            }

            @Override
            public Object getTag() {
                // Qualified with EBookRepository.this so the repository's field is what is
                // returned from inside the anonymous subclass, which exposes the tag through this
                // override rather than taking it in its constructor.
                return EBookRepository.this.tag;
            }
        };
    }

    public void requestCreateBook(MutableLiveData<ResultData<Object>> data, long userId, String bookName, String babyName, String babyBirthday,
                                  int babyGender, String songIds, long albumId) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Same create call as requestCreateBookWithImg but without NetImageManager, so no
                // key exists and an empty string is sent in its place.
                WebService.createEBook(userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, "", tag, callback);
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Object(resultStr, Object.class);
            }
        };
    }
}
