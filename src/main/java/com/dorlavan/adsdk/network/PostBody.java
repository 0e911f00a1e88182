package com.dorlavan.adsdk.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Request body of the ad server: the parameters as an UTF-8 form body, "key=value&key=value".
 */
public class PostBody {

    private final HashMap<String, String> mParam;

    public PostBody(HashMap<String, String> param) {
        mParam = param == null ? new HashMap<String, String>() : param;
    }

    public byte[] getRaw() throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : mParam.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return body.toString().getBytes("UTF-8");
    }
}
