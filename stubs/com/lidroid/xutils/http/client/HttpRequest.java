// Stands in for com.lidroid.xutils.http.client.HttpRequest (xUtils 2.x, not served by any registry).
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
