// The server's stand-in: the ecology meeting's pages and people, and the ViewBS articles
// (kind "viewbs_article", one list for every Classid: the ecology column is Classid 14).
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class EcologyEndpoints {

    static void register(StandInServer server) {
        // ShengTaiZCFragment: the policy page of the meeting whose id it is given.
        server.route("/Web/Default/StwmHy", request -> {
            JSONObject meeting = server.find("ecology_meeting", "ID", request.param("id"));
            if (meeting == null) {
                throw new IllegalArgumentException("no meeting " + request.param("id"));
            }
            return meeting.getString("Policy");
        });
        // ShengTaiHYFragment: the meeting's own page.
        server.route("/JTHtml/index.html", request -> server.find("ecology_page", "Path", "/JTHtml/index.html").getString("Html"));

        // ShengTaiRYFragment: {"Data":[...]}, every selected person, the photo as a full address.
        server.route("/api/Stwmhy/GetCHListPage", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject person : server.rows("ecology_person")) {
                data.put(new JSONObject(person.toString()).put("RelativePath", server.base() + person.getString("RelativePath")));
            }
            return new JSONObject().put("Data", data);
        });

        // The article lists: one page of a Classid's articles, newest first; HtmlUrl as a full address.
        server.route("/api/ViewBS/GetList", request -> {
            List<JSONObject> rows = new ArrayList<>();
            // the contest's screens write "classid", and "-1" for every class (ContestEndpoints)
            String classId = request.param("Classid").isEmpty() ? request.param("classid") : request.param("Classid");
            for (JSONObject row : server.rows("viewbs_article")) {
                if (StatsEndpoints.inClass(server, row, classId.equals("-1") ? "" : classId, request.param("type"))) {
                    rows.add(0, new JSONObject(row.toString()).put("HtmlUrl", server.base() + row.optString("HtmlUrl")));
                }
            }
            return StandInServer.page(rows, request.intParam("pageIndex", 1), request.intParam("pageSize", 10));
        });
        // An article's model; "-10" as its ID when there is none.
        server.route("/api/ViewBS/GetModel", request -> {
            JSONObject row = server.find("viewbs_article", "ID", request.tail);
            if (row == null) {
                return StandInServer.nodes(new JSONObject().put("ID", "-10"));
            }
            // isDianP: whether the user has commented on it; isZhan: whether the user has liked it (StatsEndpoints).
            String commented = "0";
            for (JSONObject comment : server.rows("viewbs_comment")) {
                if (comment.optString("SystemParentID").equals(request.tail) && comment.optString("HFUserID").equals(request.param("userid"))) {
                    commented = "1";
                }
            }
            return StandInServer.nodes(new JSONObject(row.toString()).put("isZhan", StatsEndpoints.liked(server, request.tail, request.param("userid"))).put("isDianP", commented));
        });
        // Each reading counts one hit.
        server.route("/api/ViewBS/UpdateHits", request -> {
            JSONObject row = server.find("viewbs_article", "ID", request.tail);
            if (row == null) {
                return "-10";
            }
            synchronized (server) {
                row.put("Hits", row.optInt("Hits") + 1);
            }
            return row.getInt("Hits");
        });
    }
}
