package com.tormelin.mindiao.api;

public class Api {

    public static String YSBB = "1.0";

    public static String RHDBNAME = "fp_new_rh";

    public static String API = "http://203.0.113.10";
    public static String APIFZ = "http://203.0.113.11:808";

    public static String API5 = "http://203.0.113.10:808";
    public static String API1 = "http://203.0.113.10:3801";

    public static String API3 = "http://203.0.113.12:808";

    public static String APIcs = "http://203.0.113.13";

    public static String APIMF = "http://203.0.113.14";
    public static String APIFZcs1 = "http://203.0.113.15";
    public static String APIFZcs2 = "http://203.0.113.16";

    public static String DBNAME = "tjj_lianghui";
    public static String DBNAMEMF = "tjj_mianfang";

    public static String VERSION = "1";
}
