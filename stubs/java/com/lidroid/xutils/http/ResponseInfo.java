// Stand-in for xUtils 2.x ResponseInfo (not served by any registry): carries the result of a
// request (the UTF-8 body for send, the written File for download) in the public field result.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
