// The server's stand-in: the live interviews (TLive). The themes are NewsEndpoints' kind
// "news_live_theme" (Status "--27" not started, "1" live, "2" finished); their guests, content
// entries and questions are the kinds "live_expert", "live_content" and "live_ask".
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LiveEndpoints {

    /** Entries a content reply carries at most. */
    private static final int PAGE = 10;

    static void register(StandInServer server) {
        // ZhiboMainAty: one theme; "-1" is the show on air now.
        server.route("/api/TLive/GetTLiveThemeModel", request -> {
            JSONObject theme = request.param("ID").equals("-1") ? server.find("news_live_theme", "Status", "1")
                    : server.find("news_live_theme", "ID", request.param("ID"));
            return theme == null ? new JSONObject().put("Status", "0") : new JSONObject().put("Status", "1").put("Data", theme);
        });
        // ZhiboJianjieAty: the guests of a theme (Type).
        server.route("/api/TLive/GetTLiveExpertList", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject expert : of(server, "live_expert", request.param("Type"))) {
                data.put(new JSONObject().put("ID", expert.get("ID")).put("SystemName", expert.optString("SystemName"))
                        .put("RelativePath", expert.optString("RelativePath")));
            }
            return new JSONObject().put("Status", "1").put("Data", data);
        });
        // ZhiboZhuanjiaAty: one guest's profile.
        server.route("/api/TLive/GetTLiveExpertModel", request -> {
            JSONObject expert = server.find("live_expert", "ID", request.param("ID"));
            return expert == null ? new JSONObject().put("Status", "0") : new JSONObject().put("Status", "1").put("Data", expert);
        });
        // ZhiboInforAty's poll: entries newer than ID (the newest PAGE when ID is 0), newest first;
        // only a show on air answers "1".
        server.route("/api/TLive/GetTLiveContent", request -> {
            JSONObject theme = server.find("news_live_theme", "ID", request.param("parentID"));
            if (theme == null || !theme.optString("Status").equals("1")) {
                return new JSONObject().put("Status", "0");
            }
            int after = request.intParam("ID", 0);
            JSONArray data = new JSONArray();
            List<JSONObject> rows = of(server, "live_content", request.param("parentID"));
            for (int i = rows.size() - 1; i >= 0 && (after > 0 || data.length() < PAGE); i--) {
                if (rows.get(i).getInt("ID") > after) {
                    data.put(rows.get(i));
                }
            }
            return new JSONObject().put("Status", "1").put("Data", data);
        });
        // ZhiboInforAty's history: up to PAGE entries older than ID (the newest when ID is 0), newest first.
        server.route("/api/TLive/GetTLiveHGContent", request -> {
            int before = request.intParam("ID", 0);
            JSONArray data = new JSONArray();
            List<JSONObject> rows = of(server, "live_content", request.param("parentID"));
            for (int i = rows.size() - 1; i >= 0 && data.length() < PAGE; i--) {
                if (before == 0 || rows.get(i).getInt("ID") < before) {
                    data.put(rows.get(i));
                }
            }
            return new JSONObject().put("Status", "1").put("Data", data);
        });
        // ZhiboMainAty's box: a speech joins the content of a show on air, under the masked phone.
        server.route("/api/TLive/AddTLiveSpeak", request -> {
            JSONObject theme = server.find("news_live_theme", "ID", request.param("ParentID"));
            String phone = request.param("Phone");
            if (theme == null || !theme.optString("Status").equals("1") || phone.isEmpty()
                    || request.param("Content").trim().isEmpty()) {
                return new JSONObject().put("Status", "0");
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JSONObject row = server.add("live_content", new JSONObject().put("ParentID", request.param("ParentID"))
                    .put("SystemCreateDate", time).put("Content", request.param("Content"))
                    .put("RelativePath", phone.length() > 10 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone));
            return new JSONObject().put("Status", "1").put("ID", row.get("ID")).put("Content", row.get("Content"))
                    .put("Time", time).put("Phone", phone);
        });
        // ZhiboTiwenAty: the questions of a show.
        server.route("/api/TLive/GetTLiveAskList", request ->
                new JSONObject().put("Status", "1").put("Data", new JSONArray(of(server, "live_ask", request.param("parentID")))));
        // ZhibowentiAdp: one more like for a question.
        server.route("/api/TLive/UpdateAskHits", request -> {
            synchronized (server) {
                JSONObject ask = server.find("live_ask", "ID", request.param("ID"));
                if (ask == null) {
                    return new JSONObject().put("Status", "0");
                }
                ask.put("Hits", String.valueOf(ask.optInt("Hits") + 1));
                return new JSONObject().put("Status", "1");
            }
        });
    }

    /** The rows of a kind that belong to one theme (ParentID). */
    private static List<JSONObject> of(StandInServer server, String kind, String parentId) {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (server) {
            for (JSONObject row : server.rows(kind)) {
                if (row.optString("ParentID").equals(parentId)) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
