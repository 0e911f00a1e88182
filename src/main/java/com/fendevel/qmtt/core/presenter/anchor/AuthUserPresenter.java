/*
 * Uploads two ID images followed by up to four photos, and separately submits the personal anchor
 * form. uploadData(idPaths, photoPaths) puts idPaths[0] and idPaths[1] ahead of the photos,
 * fetches one upload token and starts uploadImg at position 0. Each completion callback records
 * the returned key in mImgKeys, reports the finished image to the view and starts the next
 * position. A failed token request, a failed upload or an unreadable reply calls onUploadFinish,
 * then onUploadError, and ends the chain. The form overload turns the reply's state into
 * onUploadSuccess or onUploadError.
 */
package com.fendevel.qmtt.core.presenter.anchor;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.anchor.IAuthUserView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.NetImageManager;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class AuthUserPresenter {

	private IAuthUserView mView;

	/**
	 * Keys are stored in path order, since each upload starts only from the previous completion.
	 * The list is cleared per call and passed to the view as the same object.
	 */
	private final List<String> mImgKeys = new ArrayList<>();

	public AuthUserPresenter(IAuthUserView view) {
		this.mView = view;
	}

	public void uploadData(String[] idPaths, List<String> photoPaths) {

		final List<String> paths = new ArrayList<>();
		mImgKeys.clear();

		// idPaths must hold at least two entries. A shorter array throws
		// ArrayIndexOutOfBoundsException before any request or view callback.
		paths.add(idPaths[0]);
		paths.add(idPaths[1]);
		paths.addAll(photoPaths);

		WebService.getQiNiuToken(null, new TokenCallback() {

			@Override
			public void onStart(Request<String, ? extends Request> request) {
				mView.onUploadStart();
			}

			@Override
			public void onError(Response<String> response) {
				if (mView != null) {
					mView.onUploadFinish();
					mView.onUploadError(x.app().getResources().getString(R.string.net_error));
				}
			}

			@Override
			public void onSuccess(String response) {
				ResultData<String> resultData = new JsonModel().json2Object(response, "token");
				if (resultData.getState() != 1) {
					if (mView != null) {
						mView.onUploadFinish();
						mView.onUploadError(resultData.getDescription());
					}
				} else {
					// The token from the reply's "token" field is reused for every image in the
					// chain.
					uploadImg(paths, 0, resultData.getData());
				}
			}
		});
	}

	private void uploadImg(final List<String> paths, final int pos, final String token) {
		String path = paths.get(pos);
		UploadManager uploadManager = NetImageManager.uploadManager();
		uploadManager.put(path, null, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if (info.isOK()) {
					try {
						// The stored key comes from the reply body's data.songImgKey, not from the
						// key argument.
						String imgKey = res.getJSONObject("data").getString("songImgKey");
						mImgKeys.add(imgKey);
						// Case 0 moves to position 1 without a size check because the list always
						// holds both ID paths. From position 1 on, each case ends the chain when
						// its index is the last. For example, two ID images and one photo give
						// size 3: position 1 sees a size other than 2 and starts 2, and position 2
						// sees size 3 and reports all three keys. Position 5 is the last case, so
						// at most six paths are uploaded.
						switch (pos) {
							case 0:
								mView.onFirstIDPhotoUploadSuccess();
								uploadImg(paths, 1, token);
								break;
							case 1:
								mView.onSecondIDPhotoUploadSuccess();
								if (paths.size() == 2) {
									mView.onUploadPhotoSuccess(mImgKeys);
								} else {
									uploadImg(paths, 2, token);
								}
								break;
							case 2:
								mView.onFirstPhotoUploadSuccess();
								if (paths.size() == 3) {
									mView.onUploadPhotoSuccess(mImgKeys);
								} else {
									uploadImg(paths, 3, token);
								}
								break;
							case 3:
								mView.onSecondPhotoUploadSuccess();
								if (paths.size() == 4) {
									mView.onUploadPhotoSuccess(mImgKeys);
								} else {
									uploadImg(paths, 4, token);
								}
								break;
							case 4:
								mView.onThirdPhotoUploadSuccess();
								if (paths.size() == 5) {
									mView.onUploadPhotoSuccess(mImgKeys);
								} else {
									uploadImg(paths, 5, token);
								}
								break;
							case 5:
								mView.onForthPhotoUploadSuccess();
								mView.onUploadPhotoSuccess(mImgKeys);
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mView != null) {
							mView.onUploadFinish();
							mView.onUploadError(x.app().getResources().getString(R.string.net_error));
						}
					}
				} else {
					if (mView != null) {
						mView.onUploadFinish();
						mView.onUploadError(x.app().getResources().getString(R.string.net_error));
					}
				}
			}
		}, null);
	}

	public void uploadData(long userId,
	                       String userName,
	                       String phone,
	                       String weixin,
	                       String province,
	                       String city,
	                       String county,
	                       String cardId,
	                       String cardImgs,
	                       String intro,
	                       String works,
	                       String pluses) {
		// This callback overrides onFinish to report the end of the request, so the branches below
		// report only the error or the success.
		WebService.userAnchorAuth(userId, userName, phone, weixin, province, city, county,
				cardId, cardImgs, intro, works, pluses, null, new TokenCallback() {
					@Override
					public void onStart(Request<String, ? extends Request> request) {
						mView.onUploadStart();
					}

					@Override
					public void onFinish() {
						mView.onUploadFinish();
					}

					@Override
					public void onError(Response<String> response) {
						mView.onUploadError(x.app().getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(String response) {
						ResultWithoutData data = new JsonModel().json2NoData(response);
						// State 1 means the submission was accepted. Any other state passes the
						// server's description to the view.
						if (data.getState() != 1) {
							mView.onUploadError(data.getDescription());
						} else {
							mView.onUploadSuccess();
						}
					}
				});
	}

}
