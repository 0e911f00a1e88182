/*
 * Handles a user's e-books for view interfaces: listing, deleting and creating them. Each request
 * goes through HttpUtils with a TokenCallback, and a reply counts as success only when its parsed
 * state equals 1; otherwise the server's description becomes the view's error text. Creation is a
 * chain. createEBook validates the input, then either sends the create request at once with an
 * empty image key, or fetches a Qiniu upload token, uploads the image, and sends the create
 * request with the key the upload returned. Every stage reports to the same ICreateEBookView.
 */
package com.fendevel.qmtt.core.model;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.view.ebook.ICreateEBookView;
import com.fendevel.qmtt.core.view.ebook.IDeleteEBookView;
import com.fendevel.qmtt.core.view.ebook.IGetEBooksView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.user.UserEBook;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.FileUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class EBookModel {

    /**
     * Loads the e-books of userId. Every callback checks for a null view, and the response is
     * parsed only when there is a view to receive it, so with a null view the result is ignored.
     */
    public void getBooks(long userId, final IGetEBooksView view) {
        HttpUtils.getEBooks(userId, null, new TokenCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (view != null) {
                    view.onGetEBooksStart();
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.onGetEBooksFinish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (view != null) {
                    view.onGetEBooksError(x.app().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                if (view != null) {
                    ResultData<List<UserEBook>> data = new JsonModel().json2Objects(response, UserEBook.class);
                    if (data.getState() != 1) {
                        view.onGetEBooksError(data.getDescription());
                    } else {
                        view.onGetEBooksSuccess(data.getData());
                    }
                }
            }
        });
    }

    /**
     * Checks run in a fixed order (logged-in user, book name, baby name, birthday), and only the
     * first failure is reported through onCreateEBookError, with no Start or Finish call and no
     * request sent. For example, with a user logged in, bookName "Tales" and an empty babyName,
     * the view gets the baby-name message and the method returns.
     */
    public void createEBook(long userId, String bookName, String babyName, String babyBirthday, int babyGender, String songIds,
                             long albumId, String imgPath, final ICreateEBookView view) {

        if (UserViewModel.getLoginUser() == null) {
            view.onCreateEBookError(x.app().getResources().getString(R.string.login_for_create_album));
            return;
        }

        if (TextUtils.isEmpty(bookName)) {
            view.onCreateEBookError("请设置电子书名称");
            return;
        }

        if (TextUtils.isEmpty(babyName)) {
            view.onCreateEBookError("请填写宝宝名称");
            return;
        }

        if (TextUtils.isEmpty(babyBirthday)) {
            view.onCreateEBookError("请选择宝宝生日");
            return;
        }

        // If imgPath does not point to an existing file, the upload steps are skipped and the
        // e-book is created with an empty image key; otherwise the token and upload steps run
        // first.
        if (!FileUtils.isFileExists(imgPath)) {
            uploadUserAlbum("", userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, view);
        } else {
            getQiNiuToken(userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, imgPath, view);
        }
    }

    /**
     * Deletes one e-book by id. Unlike most callbacks here, these call the view without a null
     * check, so a view is required.
     */
    public void deleteEBook(long bookId, final IDeleteEBookView view) {
        HttpUtils.deleteEBook(bookId, null, new TokenCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                view.onDeleteEBookStart();
            }

            @Override
            public void onFinish() {
                view.onDeleteEBookFinish();
            }

            @Override
            public void onError(Response<String> response) {
                view.onDeleteEBookError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                // The delete reply carries no payload, so only its state and description are read.
                ResultWithoutData data = new JsonModel().json2NoData(response);
                if (data.getState() != 1) {
                    view.onDeleteEBookError(data.getDescription());
                } else {
                    view.onDeleteEBookSuccess();
                }
            }
        });
    }

    /**
     * First step of the image path. This callback does not override onFinish, so each failure
     * branch calls onCreateEBookFinish itself before the error; on success the chain continues
     * into uploadImg, and Finish comes later from the create request.
     */
    private void getQiNiuToken(final long userId, final String bookName, final String babyName, final String babyBirthday,
                               final int babyGender, final String songIds, final long albumId, final String imgPath,
                               final ICreateEBookView view) {
        HttpUtils.getQiNiuToken(null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // On the image path the view gets onCreateEBookStart here and again when the
                // create request starts in uploadUserAlbum.
                view.onCreateEBookStart();
            }

            @Override
            public void onError(Response<String> response) {
                if (view != null) {
                    view.onCreateEBookFinish();
                    view.onCreateEBookError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The upload token is the string read from the token field of the reply.
                ResultData<String> resultData = new JsonModel().json2Object(response, "token");

                if (resultData.getState() != 1) {
                    if (view != null) {
                        view.onCreateEBookFinish();
                        view.onCreateEBookError(resultData.getDescription());
                    }
                } else {
                    uploadImg(resultData.getData(), userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, imgPath, view);
                }
            }
        });
    }

    /**
     * Uploads the file at imgPath to Qiniu with the given token, passing null for both the key and
     * the options. The handler moves on to uploadUserAlbum only when info.isOK() and the key can
     * be read; a failed upload ends the same way as a bad reply, with Finish and then the
     * net_error text.
     */
    private void uploadImg(final String token, final long userId, final String bookName, final String babyName,
                              final String babyBirthday, final int babyGender, final String songIds, final long albumId,
                              final String imgPath, final ICreateEBookView view) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(imgPath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        // The key is read from data.songImgKey in the upload response. If that
                        // JSON is missing, the view gets Finish and an error.
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        uploadUserAlbum(imgKey, userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, view);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.onCreateEBookFinish();
                            view.onCreateEBookError(x.app().getResources().getString(R.string.net_error));
                        }
                    }
                } else {
                    if (view != null) {
                        view.onCreateEBookFinish();
                        view.onCreateEBookError(x.app().getResources().getString(R.string.net_error));
                    }
                }
            }
        }, null);
    }

    /**
     * Last step of creation on both paths; imgKey is empty when no image file was given. Here
     * onFinish is overridden, so the view's Finish call comes from the request lifecycle rather
     * than from each branch.
     */
    private void uploadUserAlbum(String imgKey, long userId, String bookName, String babyName, String babyBirthday,
                                      int babyGender, String songIds, long albumId, final ICreateEBookView view) {
        HttpUtils.createEBook(userId, bookName, babyName, babyBirthday, babyGender, songIds, albumId, imgKey, null, new TokenCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (view != null) {
                    view.onCreateEBookStart();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (view != null) {
                    view.onCreateEBookError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.onCreateEBookFinish();
                }
            }

            @Override
            public void onSuccess(String response) {
                // The reply is parsed as a UserAlbum, but only its state and description are used;
                // the parsed object is not passed to the view.
                ResultData<UserAlbum> resData = new JsonModel().json2Object(response, UserAlbum.class);
                if (resData.getState() != 1) {
                    if (view != null) {
                        view.onCreateEBookError(resData.getDescription());
                    }
                } else {
                    if (view != null) {
                        view.onCreateEBookSuccess();
                    }
                }
            }
        });
    }
}
