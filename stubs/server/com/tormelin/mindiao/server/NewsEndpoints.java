// The server's stand-in: the news releases (MainActivity's channels and pages, articles, comments,
// search, monthly reports, live themes, departments). Articles, comments and collections are the
// kinds "article", "comment" and "collection", shared with the other screens that read them.
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class NewsEndpoints {

    static void register(StandInServer server) {
        // MainActivity: {"data":[channel as a JSON string, ...]}, no "ID" means success.
        server.route("/api/Article/GetNavigation", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject channel : server.rows("news_channel")) {
                data.put(channel.toString());
            }
            return new JSONObject().put("data", data);
        });
        // MainActivity: the departments, a tree of {text, id, children}.
        server.route("/api/AuthorityDepartment/List", request -> new JSONArray(server.rows("news_department")));
        // VpSimpleFragment, VpBMSimpleFragment: the banners of a department.
        server.route("/api/Article/GetBanner", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject banner : server.rows("news_banner")) {
                if (banner.optString("Departmentid").equals(request.param("Departmentid"))) {
                    rows.add(banner);
                }
            }
            return StandInServer.page(rows, 1, request.intParam("top", 100));
        });
        // The article lists: by column (classID), or a department's articles when classID is -1.
        server.route("/api/Article/GetList", request -> {
            String classId = request.param("classID");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject article : server.rows("article")) {
                if (classId.isEmpty() || classId.equals(article.optString("ClassID"))
                        || classId.equals("-1") && request.param("Departmentid").equals(article.optString("Departmentid"))) {
                    rows.add(listRow(article));
                }
            }
            return StandInServer.page(rows, request.intParam("pageIndex", 1), request.intParam("pageSize", 15));
        });
        // SearchAty: the articles whose title holds the words.
        server.route("/api/Article/SearchList", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject article : server.rows("article")) {
                if (!request.param("title").isEmpty() && article.optString("SystemName").contains(request.param("title"))) {
                    rows.add(listRow(article));
                }
            }
            return StandInServer.page(rows, request.intParam("pageIndex", 1), request.intParam("pageSize", 100));
        });
        server.route("/api/Article/GetModel", request -> {
            JSONObject article = server.find("article", "ID", request.tail);
            return StandInServer.nodes(article == null ? new JSONObject().put("ID", -10) : article);
        });
        server.route("/api/Article/UpdateHits", request -> count(server, "article", request.tail, "Hits"));
        server.route("/api/Article/UpdateZambia", request -> count(server, "article", request.tail, "Zambia"));
        // -2 already collected, 0 refused, else the new collection's ID.
        server.route("/api/Article/Collection", request -> {
            synchronized (server) {
                for (JSONObject row : server.rows("collection")) {
                    if (row.optString("ArticleID").equals(request.param("ArticleID"))
                            && row.optString("UserID").equals(request.param("UserID"))) {
                        return -2;
                    }
                }
                if (request.param("UserID").isEmpty() || server.find("article", "ID", request.param("ArticleID")) == null) {
                    return 0;
                }
                return server.add("collection", new JSONObject().put("ArticleID", request.param("ArticleID"))
                        .put("UserID", request.param("UserID"))).get("ID");
            }
        });
        comments(server, "Article", "article", "comment");
        comments(server, "ViewBS", "viewbs_article", "viewbs_comment");
        // YueBaoAty: the monthly-report categories; YyueBaoAty: the reports of one (ParentID).
        server.route("/api/BookContent/GetYBTypeList", request ->
                data(server.rows("news_yb_type"), request));
        server.route("/api/BookContent/GetList", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject report : server.rows("news_yb")) {
                if (report.optString("ParentID").equals(request.param("ParentID"))) {
                    rows.add(report);
                }
            }
            return data(rows, request);
        });
        // A report's page (the Url a report row opens) and the data-lookup page.
        server.route("/Web/YueBao", request -> {
            JSONObject report = server.find("article", "ID", request.tail);
            return report == null ? "" : "<html><body><h3>" + report.optString("SystemName") + "</h3>"
                    + report.optString("Content") + "</body></html>";
        });
        server.route("/Web/Default/ShuJuChaXun", request -> "<html><body><h3>数据查询</h3></body></html>");
        // ZhiboListNewAty (and ZhiboListAty): the live themes.
        if (!server.routed("/api/TLive/GetTLiveThemeList")) {
            server.route("/api/TLive/GetTLiveThemeList", request -> data(server.rows("news_live_theme"), request));
        }
    }

    /** The comments of one kind of article: list, post, like. */
    private static void comments(StandInServer server, String area, String articles, String kind) {
        String base = "/api/" + area + "/";
        if (server.routed(base + "Comment")) {
            return;
        }
        // CommentAty: {"total":n,"rows":[{UserName, Content, SystemCreateDate, Zambia, ID, Sex}]}, newest first.
        server.route(base + "GetCommentList", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject comment : server.rows(kind)) {
                if (comment.optString("SystemParentID").equals(request.param("ArticleID"))) {
                    JSONObject user = server.find("login_user", "ID", comment.optString("HFUserID"));
                    rows.add(0, new JSONObject().put("ID", comment.get("ID"))
                            .put("UserName", user == null ? comment.optString("HFUserID") : user.optString("UserName"))
                            .put("Sex", user == null ? "9" : user.optString("Sex"))
                            .put("Content", comment.optString("Content"))
                            .put("SystemCreateDate", comment.optString("SystemCreateDate"))
                            .put("Zambia", comment.optInt("Zambia")));
                }
            }
            return StandInServer.page(rows, request.intParam("pageIndex", 1), request.intParam("pageSize", 10));
        });
        // "-10" refused, else the new comment's ID.
        server.route(base + "Comment", request -> {
            if (server.find(articles, "ID", request.param("SystemParentID")) == null
                    || request.param("HFUserID").isEmpty() || request.param("Content").trim().isEmpty()) {
                return "-10";
            }
            return server.add(kind, new JSONObject().put("SystemParentID", request.param("SystemParentID"))
                    .put("HFUserID", request.param("HFUserID")).put("HFObject", request.param("HFObject"))
                    .put("Content", request.param("Content")).put("Zambia", 0)
                    .put("SystemCreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))).get("ID");
        });
        server.route(base + "UpdateCommentZambia", request -> count(server, kind, request.tail, "Zambia"));
    }

    /** A list row with every field the lists read. */
    private static JSONObject listRow(JSONObject article) throws Exception {
        return new JSONObject().put("ID", article.get("ID")).put("SystemName", article.optString("SystemName"))
                .put("RelativePath", article.optString("RelativePath")).put("SystemCreateDate", article.optString("SystemCreateDate"))
                .put("Remark", article.optString("Remark")).put("Hits", article.optInt("Hits"))
                .put("Zambia", article.optInt("Zambia")).put("Url", article.optString("Url"));
    }

    /** {"Data":[...]}: one page (PageIndex, PageSize) of the rows. */
    private static JSONObject data(List<JSONObject> rows, StandInServer.Request request) throws Exception {
        return new JSONObject().put("Data", StandInServer.page(rows, request.intParam("PageIndex", 1),
                request.intParam("PageSize", 10)).get("rows"));
    }

    /** Adds one to a row's count field: "1" done, "0" no such row. */
    private static String count(StandInServer server, String kind, String id, String field) throws Exception {
        synchronized (server) {
            JSONObject row = server.find(kind, "ID", id);
            if (row == null) {
                return "0";
            }
            row.put(field, row.optInt(field) + 1);
            return "1";
        }
    }
}
