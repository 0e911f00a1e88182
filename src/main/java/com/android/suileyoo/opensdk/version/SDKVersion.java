package com.android.suileyoo.opensdk.version;

import com.android.suileyoo.opensdk.common.STCallBack;
import com.android.suileyoo.opensdk.http.HttpSender;

/**
 * 版本更新
 */

public class SDKVersion {

	/**
	 * Any server state other than 1 is reported as state + 2100, so these codes can also come from
	 * plain server states.
	 */
	public final static int VERSION_UPDATE = 2101; // 有新版本更新
	public final static int VERSION_NO_UPDATE = 2103; // 无新版本更新
	public final static int VERSION_ERROR_NETWORK = 2106; // 网络错误
	public final static int VERSION_ERROR_PARAMTER = 2104; // 参数错误
	public final static int VERSION_ERROR_PARSE = 2105; // 数据解析错误
	public final static int VERSION_ERROR_SERVER = 2107; // 服务器错误

	/**
	 * 版本更新
	 *
	 * @param appid
	 *            应用标识
	 * @param url
	 *            版本更新地址
	 * @param requestCallback
	 *            回调 VERSION_UPDATE 有更新，返回JSON数据；VERSION_ERROR_PARSE
	 *            协议解析错误；VERSION_ERROR_NETWORK 请求网络错误；VERSION_ERROR_SERVER
	 *            服务器错误；其余为服务器状态码加2100
	 */
	public static void checkVersion(final long appid, final String url,
			final STCallBack requestCallback) {
		// VersionResponseHandler turns the HTTP result into exactly one callBack.onFinished call
		// per outcome.
		HttpSender.send(appid, url,
				new VersionResponseHandler(requestCallback));
	}

}
