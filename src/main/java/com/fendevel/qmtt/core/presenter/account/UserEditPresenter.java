/*
 * Uploads up to two local images one after another with one fetched upload token, and collects the
 * key the server returns for each. uploadData requests the token, and its success callback starts
 * uploadImg at position 0. Each upload's completion callback starts the next one, so uploads never
 * overlap and mImgKeys fills in path order. Any failure calls onUploadFinish, then onUploadError,
 * and ends the chain.
 */
package com.fendevel.qmtt.core.presenter.account;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.account.IUserEditView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class UserEditPresenter {

	private final IUserEditView mView;

	/**
	 * Shared by the callbacks. It is cleared at the start of each uploadData call and passed to
	 * the view as the same list object when the chain ends.
	 */
	private final List<String> mImgKeys = new ArrayList<>();


	public UserEditPresenter(IUserEditView view) {

		this.mView = view;

	}

	public void uploadData(final List<String> paths) {

		// An empty list returns before any view callback or network request.
		if (paths.isEmpty()) {
			return;
		}

		mImgKeys.clear();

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

					// The token read from the reply's "token" field is reused for every image in
					// the chain.
					uploadImg(paths, 0, resultData.getData());

				}

			}

		});

	}

	private void uploadImg(final List<String> paths, final int pos, final String token) {

		String path = paths.get(pos);

		UploadManager uploadManager = new UploadManager();

		uploadManager.put(path, null, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {

				if (info.isOK()) {

					try {

						// The stored key is read from the reply body's data.songImgKey, not from
						// the key argument.
						String imgKey = res.getJSONObject("data").getString("songImgKey");

						mImgKeys.add(imgKey);

						// Only positions 0 and 1 are handled, so at most two paths are uploaded.
						// With two paths, case 0 starts position 1, and that callback reports both
						// keys.
						switch (pos) {

							case 0:

								mView.onFirstPhotoUploadSuccess();

								if (paths.size() > 1) {

									uploadImg(paths, 1, token);

								} else {

									mView.onUploadPhotoSuccess(mImgKeys);

								}
								break;

							case 1:

								mView.onSecondPhotoUploadSuccess();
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

}
