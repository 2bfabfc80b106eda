// Stand-in for xUtils 2.x HttpException (not served by any registry): the error handed to
// RequestCallBack.onFailure. code is the HTTP status, or 0 when no response was received.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
        this.code = 0;
    }

    @Override
    public String toString() {
        return code == 0 ? super.toString() : "HttpException(" + code + "): " + getMessage();
    }
}
