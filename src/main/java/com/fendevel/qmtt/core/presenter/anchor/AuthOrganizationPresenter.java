/*
 * Uploads a license image followed by up to four photos, and separately submits the organization
 * form. uploadData(licensePath, photoPaths) builds one list with the license first, fetches one
 * upload token and starts uploadImg at position 0. Each completion callback stores the returned
 * key in mImgKeys, tells the view which image finished and starts the next position until the list
 * ends. A failed token request, a failed upload or an unreadable reply calls onUploadFinish, then
 * onUploadError, and stops the chain. The form overload sends all fields in one request and turns
 * the reply's state into success or error.
 */
package com.fendevel.qmtt.core.presenter.anchor;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.anchor.IAuthOrganizationView;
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

public class AuthOrganizationPresenter {

	private IAuthOrganizationView mView;

	/**
	 * Each key's index matches its path's position because each upload starts only after the
	 * previous one completes.
	 */
	private final List<String> mImgKeys = new ArrayList<>();

	public AuthOrganizationPresenter(IAuthOrganizationView view) {
		this.mView = view;
	}

	public void uploadData(String licensePath, List<String> photoPaths) {
		// Putting the license at index 0 means case 0 always refers to the license image, and the
		// photos follow in the caller's order.
		final List<String> paths = new ArrayList<>();
		mImgKeys.clear();

		paths.add(licensePath);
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
		// The upload manager comes from NetImageManager instead of being created for each call.
		UploadManager uploadManager = NetImageManager.uploadManager();
		uploadManager.put(path, null, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if (info.isOK()) {
					try {
						String imgKey = res.getJSONObject("data").getString("songImgKey");
						mImgKeys.add(imgKey);
						// Each case checks whether its position is the last one. For example, a
						// license plus two photos gives size 3: position 0 starts 1, position 1
						// sees a size other than 2 and starts 2, and position 2 sees size 3 and
						// reports all three keys. Position 4 is the last case, so at most five
						// paths are uploaded.
						switch (pos) {
							case 0:
								mView.onLicensePhotoUploadSuccess();
								if (paths.size() == 1) {
									mView.onUploadPhotoSuccess(mImgKeys);
								} else {
									uploadImg(paths, 1, token);
								}
								break;
							case 1:
								mView.onFirstPhotoUploadSuccess();
								if (paths.size() == 2) {
									mView.onUploadPhotoSuccess(mImgKeys);
								} else {
									uploadImg(paths, 2, token);
								}
								break;
							case 2:
								mView.onSecondPhotoUploadSuccess();
								if (paths.size() == 3) {
									mView.onUploadPhotoSuccess(mImgKeys);
								} else {
									uploadImg(paths, 3, token);
								}
								break;
							case 3:
								mView.onThirdPhotoUploadSuccess();
								if (paths.size() == 4) {
									mView.onUploadPhotoSuccess(mImgKeys);
								} else {
									uploadImg(paths, 4, token);
								}
								break;
							case 4:
								mView.onForthPhotoUploadSuccess();
								mView.onUploadPhotoSuccess(mImgKeys);
								break;
						}
					} catch (JSONException e) {
						// A reply without data.songImgKey ends the chain with the generic network
						// error. Keys gathered so far stay in mImgKeys until the next uploadData
						// call clears them.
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
	                       String weixin,
	                       String companyName,
	                       String companyAddress,
	                       String companyId,
	                       String companyImg,
	                       String intro,
	                       String pluses) {
		// This callback overrides onFinish to report the end of the request, so the branches below
		// report only the error or the success.
		WebService.organiztionAnchorAuth(userId, userName, weixin, companyName,
				companyAddress, companyId, companyImg, intro, pluses, null, new TokenCallback() {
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
