package com.android.suileyoo.opensdk.version;

import android.text.TextUtils;

import com.android.suileyoo.opensdk.common.STCallBack;
import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.model.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the async HTTP callbacks into exactly one STCallBack.onFinished(code, message) call. A
 * network failure gives 2106, an empty body 2107, and a JSON error 2105. State 1 gives 2101 with
 * the resource fields re-serialized as JSON; any other state gives state plus 2100 with the
 * server's description.
 */
final class VersionResponseHandler extends AsyncHttpResponseHandler {

    private final STCallBack callBack;

    VersionResponseHandler(final STCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public final void onFailure(final Throwable e, final String error) {
		// The client callback runs before the base class handling.
		callBack.onFinished(SDKVersion.VERSION_ERROR_NETWORK, "网络错误");
        super.onFailure(e, error);
    }

    @Override
    public final void onSuccess(final String content) {
        ServerResponse response = null;
        try {
			if (TextUtils.isEmpty(content)) {
				callBack.onFinished(SDKVersion.VERSION_ERROR_SERVER, "服务器错误");
			} else {
				response = ServerResponse.parse(content);
				// Only state 1 is treated as an available update.
				if (response.getState() == 1) {// 有更新
					// Android's JSONObject.put removes a key whose value is null, so resource
					// fields absent from the reply are absent from this JSON.
					final JSONObject jsonObject = new JSONObject();
					jsonObject.put("resId", response.getResId());
					jsonObject.put("resPath", response.getResPath());
					jsonObject.put("upinfo", response.getUpinfo());
					jsonObject.put("resName", response.getResName());
					jsonObject.put("resSize", response.getResSize());
					jsonObject.put("resVersion", response.getResVersion());
					jsonObject.put("isEnforcement", response.getIsEnforcement());
					callBack.onFinished(SDKVersion.VERSION_UPDATE,
							jsonObject.toString());
				} else {
					// The server state is shifted into the SDK code range, e.g. state 3 gives 2103
					// (VERSION_NO_UPDATE), and a missing state (0) gives 2100.
					callBack.onFinished(response.getState() + 2100,
							response.getDescription());
				}
			}

        } catch (final JSONException e) {
			// Reached when parsing the body or building the JSON throws.
			callBack.onFinished(SDKVersion.VERSION_ERROR_PARSE, "数据解析错误");
            e.printStackTrace();
        }
    }

}
