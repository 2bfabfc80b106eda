/*
 * Holds app-wide settings as static strings: a version, database names and server base URLs. Each
 * URL passes through host, so a system property can point requests at another server. Because the
 * fields are set when the class first loads, that property must be set before Api is first used.
 */
package com.tormelin.mindiao.api;

public class Api {

    public static String YSBB = "1.0";

    public static String RHDBNAME = "fp_new_rh";

    public static String API = host("http://203.0.113.10");
    public static String APIFZ = host("http://203.0.113.11:808");

    public static String API5 = host("http://203.0.113.10:808");
    public static String API1 = host("http://203.0.113.10:3801");

    public static String API3 = host("http://203.0.113.12:808");

    public static String APIcs = host("http://203.0.113.13");

    public static String APIMF = host("http://203.0.113.14");
    public static String APIFZcs1 = host("http://203.0.113.15");
    public static String APIFZcs2 = host("http://203.0.113.16");

    public static String DBNAME = "tjj_lianghui";
    public static String DBNAMEMF = "tjj_mianfang";

    public static String VERSION = "1";

    /**
     * The setting "mindiao.server" (ws:// addresses: "mindiao.chat"), when set,
     * takes the place of a fixed address's scheme, host and port.
     */
    public static String host(String url) {
        // A URL starting with "ws" reads "mindiao.chat"; every URL shown here starts with "http",
        // so they all read "mindiao.server".
        String server = System.getProperty(url.startsWith("ws") ? "mindiao.chat" : "mindiao.server");
        // The pattern matches the scheme plus everything up to the first slash, so any path after
        // the host survives and only the scheme, host and port are swapped.
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }
}
