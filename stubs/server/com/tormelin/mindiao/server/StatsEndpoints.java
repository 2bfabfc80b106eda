// The server's stand-in: the statistics-analysis menu (Two Sessions materials, Youth League releases, progress).
// Its articles are the ViewBS articles, kind "viewbs_article" (Classid, and the year as "type"), listed by
// EcologyEndpoints' GetList/GetModel/UpdateHits through inClass() and liked() below; their classes are the
// tree "viewbs_class" (ID, ParentID); likes are "viewbs_zambia" (one a user); the Youth League members are
// "stats_qingwei" (Code, the name, and Pwd).
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class StatsEndpoints {

    static void register(StandInServer server) {
        // LiangHuiAty, GongQingAty: the classes under classID, each with its "children".
        server.route("/api/ViewBS/GetClassList", request -> {
            JSONArray tree = children(server, request.param("classID"));
            return new JSONObject().put("total", tree.length()).put("rows", tree);
        });
        // LiangHuiSearchAty, GongQingSearch: the articles of a class (and year) whose title holds the words.
        server.route("/api/ViewBS/SearchList", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : server.rows("viewbs_article")) {
                if (inClass(server, row, request.param("classid"), request.param("type"))
                        && !request.param("title").isEmpty() && row.optString("SystemName").contains(request.param("title"))) {
                    rows.add(row);
                }
            }
            return StandInServer.page(rows, request.intParam("pageIndex", 1), request.intParam("pageSize", 100));
        });
        // LHArticleAty, JinDuArticleAty: a like counts once a user; "1" counted, "-2" liked already (GameArticle16Aty), "0" not.
        server.route("/api/ViewBS/UpdateZambia", request -> {
            synchronized (server) {
                JSONObject row = server.find("viewbs_article", "ID", request.tail);
                String user = request.param("userid");
                if (row == null || user.isEmpty() || liked(server, request.tail, user).equals("1")) {
                    return row != null && liked(server, request.tail, user).equals("1") ? "-2" : "0";
                }
                server.add("viewbs_zambia", new JSONObject().put("ArticleID", request.tail).put("UserID", user));
                row.put("Zambia", row.optInt("Zambia") + 1);
                return "1";
            }
        });
        // SideStatisticsAty: a Youth League member's name (Code) and password; "1" right (the user is one
        // from now on), "-1" no such user, "-2" wrong name or password.
        server.route("/api/AppUser/qingweiLogin", request -> {
            synchronized (server) {
                JSONObject user = server.find("login_user", "ID", request.param("UserID"));
                if (user == null) {
                    return "-1";
                }
                JSONObject member = server.find("stats_qingwei", "Code", request.param("Code"));
                if (member == null || !member.optString("Pwd").equals(request.param("Pwd"))) {
                    return "-2";
                }
                user.put("IsQw", "1");
                return "1";
            }
        });
    }

    /** Whether an article is in the class (or one under it) and, when a type (year) is asked and it has one, of that type. */
    static boolean inClass(StandInServer server, JSONObject row, String classId, String type) {
        if (!type.isEmpty() && row.has("type") && !type.equals(row.optString("type"))) {
            return false;
        }
        String id = row.optString("Classid");
        while (!classId.isEmpty() && !id.isEmpty() && !id.equals(classId)) {
            JSONObject parent = server.find("viewbs_class", "ID", id);
            id = parent == null ? "" : parent.optString("ParentID");
        }
        return classId.isEmpty() || id.equals(classId);
    }

    /** "1" when the user has liked the article, else "0" (GetModel's isZhan). */
    static String liked(StandInServer server, String articleId, String userId) {
        synchronized (server) {
            for (JSONObject like : server.rows("viewbs_zambia")) {
                if (like.optString("ArticleID").equals(articleId) && like.optString("UserID").equals(userId)) {
                    return "1";
                }
            }
            return "0";
        }
    }

    private static JSONArray children(StandInServer server, String parentId) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject row : new ArrayList<>(server.rows("viewbs_class"))) {
            if (row.optString("ParentID").equals(parentId)) {
                array.put(new JSONObject().put("ID", row.get("ID")).put("SystemName", row.optString("SystemName"))
                        .put("children", children(server, row.optString("ID"))));
            }
        }
        return array;
    }
}
