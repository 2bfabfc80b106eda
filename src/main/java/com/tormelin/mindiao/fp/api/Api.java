package com.tormelin.mindiao.fp.api;

/**
 * The poverty-alleviation server's addresses (through the setting, see
 * com.tormelin.mindiao.api.Api.host).
 */
public class Api {

    private static String FP = com.tormelin.mindiao.api.Api.host("http://203.0.113.12:808");

    /** The showcase feed: ParentID, isok. */
    public static String GETFPSHOWLIST = FP + "/api/FuPin/GetShowList";
    /** A like of a showcase article: token, ID, userid, isok. */
    public static String UPDATEZAMBIA = FP + "/api/FuPin/UpdateZambia";
    /** The report tables of a user: UserID, isok. */
    public static String GETFPTABLE = FP + "/api/FuPin/GetTableList";
    /** A table's indicators: TableID, isok. */
    public static String GETFPZHIBIAO = FP + "/api/FuPin/GetItemList";
    /** The village records of a user: UserID, isok. */
    public static String GETCUNLIST = FP + "/api/FuPin/GetCunList";
    /** A village record's progress questions: uid, type, isok. */
    public static String GETCUNQUESTION = FP + "/api/FuPin/GetCunQuestion";
    /** An answer to a progress question: uid, ID, Answer, UserID, isok. */
    public static String SAVEANSWER = FP + "/api/FuPin/SaveAnswer";

    private static Api api;
    /** The upload server; empty means the default one (api.Api.API3). */
    private String link = "";

    public static Api NewIntent() {
        if (api == null) {
            api = new Api();
        }
        return api;
    }

    public String getLink() {
        return link;
    }
}
