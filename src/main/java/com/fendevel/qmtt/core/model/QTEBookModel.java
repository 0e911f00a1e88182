/*
 * Drives the electronic-book screens by sending HTTP requests through HttpUtils and reporting each
 * stage back to a view interface. Fetching and deleting each use one request, and the JSON reply
 * is decoded with QTJsonModel. A state of 1 means success, and any other state is reported with
 * the server's description. Creating a book is a chain: local checks first; then, only when the
 * cover image file exists, an upload-token request, a Qiniu upload of the file, and finally the
 * create request carrying the returned image key. The class holds no state, so every value travels
 * through method parameters from one step to the next.
 */
package com.fendevel.qmtt.core.model;

import android.text.TextUtils;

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
import com.fendevel.qmtt.utils.HelpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class QTEBookModel {

    public QTEBookModel() {
    }

    /**
     * Loads the books for the given user id. The view may be null: the request still runs, but
     * every callback then does nothing.
     */
    public void getBooks(long uid, final IGetEBooksView view) {
        HttpUtils.getEBooks(uid, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                if (view != null) {
                    view.onGetEBooksStart();
                }
            }

            @Override
            public void onAfter(int id) {
                if (view != null) {
                    view.onGetEBooksFinish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (view != null) {
                    view.onGetEBooksError(x.app().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                if (view != null) {
                    // The data member is parsed as a top-level JSON array of UserEBook. A
                    // malformed reply gives state -1 and an empty list, so it lands in the error
                    // branch with an empty or partial description.
                    ResultData<List<UserEBook>> data = new QTJsonModel().json2Objects(response, UserEBook.class);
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
     * Checks run in this order and stop at the first failure: signed-in user, book name, baby
     * name, birthday. A failed check goes straight to onCreateEBookError with no start or finish
     * callback. Unlike getBooks, this path calls the view without a null check, so callers must
     * pass one.
     */
    public void createEBook(long uid, String albumName, String babyName, String birthday, int babyGender, String audioIds,
                            long finalAid, String imgPath, final ICreateEBookView view) {
        if (HelpUtils.getUser() == null) {
            view.onCreateEBookError(x.app().getResources().getString(R.string.login_for_create_album));
        } else if (TextUtils.isEmpty(albumName)) {
            view.onCreateEBookError("请设置电子书名称");
        } else if (TextUtils.isEmpty(babyName)) {
            view.onCreateEBookError("请填写宝宝名称");
        } else if (TextUtils.isEmpty(birthday)) {
            view.onCreateEBookError("请选择宝宝生日");
        } else if (!FileUtils.isFileExists(imgPath)) {
            uploadUserAlbum("", uid, albumName, babyName, birthday, babyGender, audioIds, finalAid, view);
        } else {
            getQiNiuToken(uid, albumName, babyName, birthday, babyGender, audioIds, finalAid, imgPath, view);
        }
    }

    /**
     * Each callback calls the view without a null check, so a view must be passed. The reply
     * carries no data, and state 1 means the book was deleted.
     */
    public void deleteEBook(long bookId, final IDeleteEBookView view) {
        HttpUtils.deleteEBook(bookId, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onDeleteEBookStart();
            }

            @Override
            public void onAfter(int id) {
                view.onDeleteEBookFinish();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                view.onDeleteEBookError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                ResultWithoutData data = new QTJsonModel().json2NoData(response);
                if (data.getState() != 1) {
                    view.onDeleteEBookError(data.getDescription());
                } else {
                    view.onDeleteEBookSuccess();
                }
            }
        });
    }

    /**
     * First step of the image path: fetches an upload token, read as the string at data.token.
     * This callback has no onAfter, so each failure branch calls onCreateEBookFinish itself before
     * the error. On success the finish is left to the create request, whose onBefore calls
     * onCreateEBookStart a second time.
     */
    private void getQiNiuToken(final long uid, final String albumName, final String babyName, final String birthday, final int babyGender,
                               final String audioIds, final long finalAid, final String imgPath, final ICreateEBookView view) {
        HttpUtils.getQiNiuToken(new TokenCallback() {

            @Override
            public void onBefore(Request request, int id) {
                view.onCreateEBookStart();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) {
                    view.onCreateEBookFinish();
                    view.onCreateEBookError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                ResultData<String> resultData = new QTJsonModel().json2Object(response, "token");
                if (resultData.getState() != 1) {
                    if (view != null) {
                        view.onCreateEBookFinish();
                        view.onCreateEBookError(resultData.getDescription());
                    }
                } else {
                    uploadImg(resultData.getData(), uid, albumName, babyName, birthday, babyGender, audioIds, finalAid, imgPath, view);
                }
            }
        });
    }

    /**
     * Uploads the local file with Qiniu's UploadManager using the token just fetched. The
     * completion handler expects the reply body to hold data.songImgKey, and that key is what the
     * create request stores for the book.
     */
    private void uploadImg(String qToken, final long uid, final String albumName, final String babyName, final String birthday, final int babyGender,
                           final String audioIds, final long finalAid, String imgPath, final ICreateEBookView view) {
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(imgPath, null, qToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // A failed upload and a reply missing data.songImgKey both end the chain here with
                // finish followed by the network-error message, so the view sees the same text for
                // either cause.
                if (info.isOK()) {
                    try {
                        String imgKey = res.getJSONObject("data").getString("songImgKey");
                        uploadUserAlbum(imgKey, uid, albumName, babyName, birthday, babyGender, audioIds, finalAid, view);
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
     * Last step of creation. It is reached with an empty imgKey when no image was given, or with
     * the uploaded key otherwise. Its onAfter sends onCreateEBookFinish, so unlike the earlier
     * steps its error branches do not call it themselves.
     */
    private void uploadUserAlbum(String imgKey, final long uid, final String albumName, final String babyName, final String birthday, final int babyGender,
                                 final String audioIds, final long finalAid, final ICreateEBookView view) {
        HttpUtils.createEBook(uid, albumName, babyName, birthday, babyGender, audioIds, finalAid, imgKey, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                if (view != null) {
                    view.onCreateEBookStart();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                if (view != null) {
                    view.onCreateEBookError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onAfter(int id) {
                if (view != null) {
                    view.onCreateEBookFinish();
                }
            }

            @Override
            public void onSuccess(String response) {
                // The reply's data is bound to UserAlbum, but only the state decides the outcome;
                // the parsed object is not passed on.
                ResultData<UserAlbum> resData = new QTJsonModel().json2Object(response, UserAlbum.class);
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
