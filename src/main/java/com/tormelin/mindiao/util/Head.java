package com.tormelin.mindiao.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The request head sent as "isok" with every request: the time the request is made.
 */
public class Head {

    public static String isOk() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
