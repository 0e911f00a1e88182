/*
 * Builds ADHttpConnection objects for ad fetches and event reports, then starts them on the main
 * thread. Each connection pairs an AdContentProvider, which supplies the address and body, with a
 * new JsonDataReceiver, which collects the response. The caller's ProtocolJsonCallback is attached
 * as listener before connect is posted. Event reports subclass the provider inline to add request
 * and ad-type identifiers.
 */
package com.dorlavan.adsdk.network;

import android.os.Handler;
import android.os.Looper;

import com.dorlavan.adsdk.adimpl.AdController;
import com.dorlavan.adsdk.provider.ADHttpConnection;

import java.util.HashMap;

public class ConnectionFactory {
    /**
     * Posting to the main looper's Handler runs connect() later on the UI thread, so callers
     * return before the request starts, and the listener must already be set.
     */
    static void connect(final ADHttpConnection connection) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connection.connect();
            }
        });
    }

    /**
     * Banner requests use the String adType constructor, which targets the default getAd action.
     */
    public static void requestBannerAd(String adTypeId, ProtocolJsonCallback cb) {
        ADHttpConnection connection = new ADHttpConnection(new AdContentProvider(adTypeId,
                EncrptFactory.defaultEncrpter()), new JsonDataReceiver());
        connection.mConnectionListener = cb;
        connect(connection);
    }

    public static void requestSplashAd(int adType, ProtocolJsonCallback cb) {
        ADHttpConnection connection = new ADHttpConnection(new AdContentProvider(adType,
                EncrptFactory.defaultEncrpter()), new JsonDataReceiver());
        connection.mConnectionListener = cb;
        connect(connection);
    }

    public static void uploadBanner(String requestID, int adEventId, ProtocolJsonCallback cb) {
    }

    /**
     * Only the show and click event ids produce a request; any other adEventId falls through the
     * switch, so nothing is sent and cb is never called.
     */
    public static void createUploadEvent(final String requestId, String adType,
                                         final String adTypeid, int adEventId, ProtocolJsonCallback cb) {
        final ADHttpConnection connection;
        switch (adEventId){
            // Show events go to the "pv" action; the overridden getRequestParam adds id and
            // adTypeId on top of the session fields and adType.
            case AdController.AdLoadListener.ADVIEW_SHOW:
                //展现
                connection = new ADHttpConnection(new AdContentProvider(adType,
                        "pv", EncrptFactory.defaultEncrpter()){
                    @Override
                    public HashMap<String, String> getRequestParam() {
                        HashMap<String, String> param = super.getRequestParam();
                        param.put("id", requestId);
                        param.put("adTypeId", adTypeid);
                        return param;
                    }
                }, new JsonDataReceiver());
                connection.mConnectionListener = cb;
                connect(connection);
                break;
            // Click events go to the "click" action with the same extra parameters as show events.
            case AdController.AdLoadListener.ADVIEW_CLICK:
                //点击
                connection = new ADHttpConnection(new AdContentProvider(adType,
                        "click", EncrptFactory.defaultEncrpter()){
                    @Override
                    public HashMap<String, String> getRequestParam() {
                        HashMap<String, String> param = super.getRequestParam();
                        param.put("id", requestId);
                        param.put("adTypeId", adTypeid);
                        return param;
                    }
                }, new JsonDataReceiver());
                connection.mConnectionListener = cb;
                connect(connection);
                break;
        }

    }
}
