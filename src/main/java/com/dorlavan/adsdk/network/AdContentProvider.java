/*
 * Describes one ad-server request. getApiAddress joins a debug or configured base with "/api/" and
 * an action name, and getRequestBody serializes the SessionHelper fields plus the ad type through
 * PostBody. ConnectionFactory hands instances to ADHttpConnection, and some subclass
 * getRequestParam to add extra fields.
 */
package com.dorlavan.adsdk.network;

import android.annotation.SuppressLint;

import com.dorlavan.adsdk.DebugHelper;
import com.dorlavan.adsdk.provider.ContentProvider;
import com.dorlavan.adsdk.util.LogUtil;

import java.util.HashMap;

public class AdContentProvider extends ContentProvider {

	private String mAdType;
	private String mApi = "getAd";
	private EncrptFactory.Encrptor mEncrptor = null;

	public AdContentProvider(String adType, EncrptFactory.Encrptor encrptor) {
		this(adType, "getAd", encrptor);
	}
	
	/**
	 * The int constructor keeps the default "getAd" action, the same as the two-argument String
	 * constructor.
	 */
	public AdContentProvider(int adType, EncrptFactory.Encrptor encrptor) {
		mAdType = String.valueOf(adType);
		mEncrptor = encrptor;
	}

	public AdContentProvider(String adType,
			String actionApi, EncrptFactory.Encrptor encrptor) {
		mAdType = adType;
		mEncrptor = encrptor;
		mApi = actionApi;
	}

	@Override
	public String getApiAddress() {
		StringBuilder address = new StringBuilder();
		if (DebugHelper.getInstance().isDebug()) {
			address.append("http://testadapi.adservice.example/api/");
		} else {
			// Outside debug mode the base comes from the system property adsdk.server, falling
			// back to the built-in host, so getAd resolves to base + "/api/getAd".
			address.append(System.getProperty("adsdk.server", "https://adapi.adservice.example") + "/api/");
		}
		address.append(mApi);
		return address.toString();
	}

	@Override
	public byte[] getRequestBody() {
		try {
			HashMap<String, String> param = getRequestParam();
			PostBody postBody = new PostBody(param);
			return postBody.getRaw();
		} catch (Exception e) {
			LogUtil.e(e);
			return null;
		}
	}

	@Override
	public HashMap<String, String> getRequestParam() {
		// SessionHelper returns a new map on each call, so adding adType here, or extra keys in
		// subclasses, changes no shared state.
		HashMap<String, String> param = SessionHelper.getRequestParam();
		param.put("adType", String.valueOf(mAdType));
		return param;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		return String.format("<ProtocolContentProvider: action_id = %s, \n  param = %s>", mAdType,
				 "");
	}
}
