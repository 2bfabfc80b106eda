// The server's stand-in: what the app's shell (TabhostAty) and its drawer ask for.
package com.tormelin.mindiao.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ShellEndpoints {

    // Seed kinds: "shell_version" (the app's releases; Np "1" for the census build), "shell_file"
    // (downloadable files by Name, Base64 in Data). Kept here: "shell_log" (the location log).
    // Read: "question_paper"/"question_ask" (QuestionEndpoints), "collection"/"article" (the articles).
    static void register(StandInServer server) {
        // TabhostAty.newsapk: the newest release above the installed VersionValue, or ID -1.
        server.route("/api/AppVersion/GetVersion", request -> version(server, request, "0"));
        server.route("/api/AppVersion/GetNpVersion", request -> version(server, request, "1"));
        server.route("/Upload/apk", request -> {
            JSONObject file = server.find("shell_file", "Name", request.tail);
            return file == null ? null : java.util.Base64.getDecoder().decode(file.getString("Data"));
        });
        // TabhostAty.getLink: the address the articles' links are built on, as a JSON string.
        server.route("/api/Questionnaire/GetIP", request -> "\"http://203.0.113.10\"");
        // TabhostAty.setData: the number of general questionnaires the user has not answered.
        server.route("/api/Questionnaire/GetQCounts", request -> {
            if (server.find("login_user", "ID", request.param("UserID")) == null) {
                return new JSONObject().put("Status", "0").put("Count", 0);
            }
            int count = 0;
            for (JSONObject paper : server.rows("question_paper")) {
                if (paper.optString("Class").equals("0") && !answered(server, paper, request.param("UserID"))) {
                    count++;
                }
            }
            return new JSONObject().put("Status", "1").put("Count", count);
        });
        // TabhostAty.setAdd: one row per log; an empty phone is refused.
        server.route("/api/AppUser/AddLog", request -> {
            if (request.param("Phone").isEmpty()) {
                return new JSONObject().put("Status", "0");
            }
            server.add("shell_log", new JSONObject().put("Phone", request.param("Phone"))
                    .put("Addr", request.param("Addr")).put("IP", request.param("IP")));
            return new JSONObject().put("Status", "1");
        });
        // MyCollectAty: the user's collected articles, a page of them; "ID" 5555 means success.
        server.route("/api/Article/GetCollectionList", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject collection : server.rows("collection")) {
                JSONObject article = server.find("article", "ID", collection.optString("ArticleID"));
                if (article != null && collection.optString("UserID").equals(request.param("UserID"))) {
                    rows.add(new JSONObject().put("ID", String.valueOf(article.get("ID")))
                            .put("SystemName", article.optString("SystemName"))
                            .put("RelativePath", article.optString("RelativePath"))
                            .put("Remark", article.optString("Remark"))
                            .put("Url", article.optString("Url")));
                }
            }
            return StandInServer.page(rows, request.intParam("pageIndex", 1), request.intParam("pageSize", 10))
                    .put("ID", "5555");
        });
    }

    private static Object version(StandInServer server, StandInServer.Request request, String np) throws Exception {
        JSONObject newest = null;
        for (JSONObject release : server.rows("shell_version")) {
            if (release.optString("Np").equals(np) && release.getInt("VersionValue") > request.intParam("VersionValue", 0)
                    && (newest == null || release.getInt("VersionValue") > newest.getInt("VersionValue"))) {
                newest = release;
            }
        }
        if (newest == null) {
            return StandInServer.nodes(new JSONObject().put("ID", "-1"));
        }
        return StandInServer.nodes(new JSONObject().put("ID", newest.get("ID"))
                .put("VersionValue", newest.get("VersionValue"))
                .put("VersionDescription", newest.getString("VersionDescription"))
                .put("VersionUrl", request.base + newest.getString("VersionUrl"))
                .put("VersionName", newest.getString("VersionName")));
    }

    private static boolean answered(StandInServer server, JSONObject paper, String userId) {
        for (JSONObject sheet : server.rows("question_ask")) {
            if (sheet.optString("QuestionnaireID").equals(String.valueOf(paper.opt("ID")))
                    && sheet.optString("UserID").equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
