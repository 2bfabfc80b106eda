// Stand-in for xUtils 2.x HttpRequest (not served by any registry): only the nested
// HttpMethod enum that callers pass to HttpUtils.send.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
