/*
 * Adapts the generic ConnectionListener callback to JSON. onFinish casts the received data to
 * JSONObject and forwards it, with the error, to the subclass's onGetJson.
 */
package com.dorlavan.adsdk.network;

import com.dorlavan.adsdk.error.ADError;
import com.dorlavan.adsdk.provider.ADHttpConnection;
import com.dorlavan.adsdk.provider.ConnectionListener;
import com.dorlavan.adsdk.util.LogUtil;

import org.json.JSONObject;

public abstract class ProtocolJsonCallback implements ConnectionListener {
	public abstract void onGetJson(ADHttpConnection connection,
			ADError error, JSONObject json);
	
	@Override
    public void onFinish(ADHttpConnection connection, ADError error,
                         Object webData) {
        // Error code 2 ends the session via SessionHelper.destroy before the result is delivered.
        // error is dereferenced here, so it must not be null.
        if (error.mErrorCode == 2) {
            SessionHelper.destroy();
        }
        JSONObject json = null;
        if (webData != null) {
            try {
                // A payload of another type fails the cast and is logged, so onGetJson gets a null
                // json but still the original error.
                json = (JSONObject) webData;
                LogUtil.d("ProtocolJsonCallback", "connection callback: "
                        + "error = " + error.toString());
            } catch (Exception e) {
                LogUtil.e(e);
            }
        } else {
        	LogUtil.d("ProtocolJsonCallback", "ADHttpConnection callback: "
                    + "error = " + error.toString());
        }
        onGetJson(connection, error, json);
    }
}
