// Stands in for com.lidroid.xutils.http.RequestParams (xUtils 2.x, not served by any registry).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Query-string parameters (always in the URL) and body parameters (text or files). */
public class RequestParams {

    final List<Map.Entry<String, String>> queryParams = new ArrayList<>();
    final List<Map.Entry<String, String>> bodyParams = new ArrayList<>();
    final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new java.util.AbstractMap.SimpleEntry<>(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new java.util.AbstractMap.SimpleEntry<>(name, value));
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }
}
