// The server's stand-in: the visualisation contest and the open day. The works are ViewBS articles
// (kind "viewbs_article", listed by EcologyEndpoints' GetList): Classid 12 the contest (type 2 and 3 the
// two on-site groups), Classid 16 the contest of three tabs (type 32, 33, 34). Its categories are
// "contest_type"; expert reviews and on-site expert scores "contest_score"; on-site votes "contest_vote";
// the groups' voting channels "contest_channel"; the open-day items "contest_kf" (Type, ImgOrVideo, Srcs).
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ContestEndpoints {

    static void register(StandInServer server) {
        // KeShiHuaMainListAty: the categories; no header image is held, so "Img" is empty.
        server.route("/api/ViewBS/GetListType", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : server.rows("contest_type")) {
                data.put(row);
            }
            return new JSONObject().put("Img", "").put("Data", data);
        });
        // GameGridViewAty: the top works by total, expert or popular score, highest first.
        server.route("/api/ViewBS/GetListPMByOther", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject work : works(server, "")) {
                rows.add(scored(server, work));
            }
            String order = request.param("orderText");
            rows.sort((a, b) -> Double.compare(b.optDouble(order, 0), a.optDouble(order, 0)));
            return StandInServer.page(rows, 1, request.intParam("top", 10));
        });
        // GameGridView1Aty: the works the user has not reviewed yet.
        server.route("/api/ViewBS/GetListWDP", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject work : works(server, "")) {
                if (review(server, work.optString("ID"), request.param("id")) == null) {
                    rows.add(work);
                }
            }
            return StandInServer.page(rows, 1, rows.size());
        });
        // GameZhuanJiaAty, GameZhuanJia1Aty: a review, once a user and work: the new ID, -1 reviewed
        // already, 0 refused (no such work, no user, a score that is no number of 0 to 100).
        server.route("/api/ViewBS/ExpertScore", request -> {
            synchronized (server) {
                String work = request.param("SystemParentID");
                String user = request.param("UserID");
                if (review(server, work, user) != null) {
                    return -1;
                }
                double score = score(request.param("Score"));
                if (server.find("viewbs_article", "ID", work) == null || user.isEmpty() || score < 0) {
                    return 0;
                }
                return server.add("contest_score", new JSONObject().put("zpid", work).put("UserID", user)
                        .put("Score", score).put("Content", request.param("Content"))).get("ID");
            }
        });
        // GameZhuanJiaAty: the user's earlier review (text as SystemName).
        server.route("/api/ViewBS/GetModelExpertScore", request -> {
            JSONObject review = review(server, request.param("ID"), request.param("UserID"));
            if (review == null) {
                return new JSONObject().put("Status", "0").put("Msg", "暂无点评");
            }
            return new JSONObject().put("Status", "1").put("Score", review.get("Score")).put("SystemName", review.optString("Content"));
        });
        // KshScene*Aty: the works of an on-site group (type 2 or 3).
        server.route("/api/ViewBS/GetListViewBS", request -> {
            JSONArray rows = new JSONArray();
            for (JSONObject work : works(server, request.param("type"))) {
                if (work.optString("Classid").equals("12")) {
                    rows.put(new JSONObject().put("ID", work.get("ID")).put("SystemName", work.optString("SystemName"))
                            .put("Img", server.base() + work.optString("RelativePath").replace("~", ""))
                            .put("SystemCreateDate", work.optString("SystemCreateDate"))
                            .put("HtmlUrl", server.base() + work.optString("HtmlUrl")));
                }
            }
            return status("1", "").put("rows", rows);
        });
        // KshSceneAty: one vote a phone and group, of exactly six works of the group, while its channel is open.
        server.route("/api/ViewBS/InsertTpxc", request -> {
            synchronized (server) {
                String group = request.param("status");
                String phone = request.param("phone");
                if (!"1".equals(channel(server, group).optString("Open"))) {
                    return status("0", "投票通道未开启！");
                }
                for (JSONObject vote : server.rows("contest_vote")) {
                    if (vote.optString("phone").equals(phone) && vote.optString("status").equals(group)) {
                        return status("0", "您已参与了该投票！");
                    }
                }
                Set<String> ids = new HashSet<>(Arrays.asList(request.param("zpids").split(",")));
                Set<String> group_ids = new HashSet<>();
                for (JSONObject work : works(server, group)) {
                    group_ids.add(work.optString("ID"));
                }
                if (phone.isEmpty() || ids.size() != 6 || !group_ids.containsAll(ids)) {
                    return status("0", "请选择本组的6个作品！");
                }
                for (String id : ids) {
                    server.add("contest_vote", new JSONObject().put("phone", phone).put("status", group).put("zpid", id));
                }
                return status("1", "投票成功！");
            }
        });
        // KSHMainDFAdp: an expert's on-site score of 0 to 100, once a work, while its scoring is open.
        server.route("/api/ViewBS/InsertZJDFxc", request -> {
            synchronized (server) {
                JSONObject work = server.find("viewbs_article", "ID", request.param("ID"));
                double score = score(request.param("Score"));
                if (score < 0) {
                    return status("0", "请输入0~100范围的评分！");
                }
                if (work == null || !"1".equals(work.optString("DfOpen"))) {
                    return status("0", "该作品未开启打分！");
                }
                if (review(server, request.param("ID"), request.param("phone")) != null) {
                    return status("0", "您已为该作品打过分！");
                }
                server.add("contest_score", new JSONObject().put("zpid", request.param("ID"))
                        .put("UserID", request.param("phone")).put("Score", score));
                return status("1", "打分成功！");
            }
        });
        // KshSceneTDAty (ID -10): open ("1") or close ("2") a group's voting channel;
        // KSHMainTDAdp (a work's ID): open or close the scoring of that work.
        server.route("/api/ViewBS/Ksdsqxcz", request -> {
            synchronized (server) {
                String open = request.param("type").equals("1") ? "1" : "0";
                String word = open.equals("1") ? "开启" : "关闭";
                if (request.param("ID").equals("-10")) {
                    channel(server, request.param("status")).put("Open", open);
                    return status("1", "投票通道已" + word + "！");
                }
                JSONObject work = server.find("viewbs_article", "ID", request.param("ID"));
                if (work == null) {
                    return status("0", "没有该作品！");
                }
                work.put("DfOpen", open);
                return status("1", "打分已" + word + "！");
            }
        });
        // KSHMainTDAdp: a work's place, 1 to 3 (this reply's key is "status").
        server.route("/api/ViewBS/SetPm", request -> {
            synchronized (server) {
                JSONObject work = server.find("viewbs_article", "ID", request.param("ID"));
                int pm = request.intParam("pm", 0);
                if (work == null || pm < 1 || pm > 3) {
                    return new JSONObject().put("status", "0").put("Msg", "请输入真确排名");
                }
                work.put("pm", pm);
                return new JSONObject().put("status", "1").put("Msg", "");
            }
        });
        // KF70ListAty, KFXCListAty, KFXCListBannerAty: the open-day items of a type.
        server.route("/api/ViewBS/GetListTjR", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : server.rows("contest_kf")) {
                if (row.optString("Type").equals(request.param("Type"))) {
                    data.put(new JSONObject().put("ID", row.get("ID")).put("SystemName", row.optString("SystemName"))
                            .put("ImgOrVideo", row.optString("ImgOrVideo")).put("SImg", server.base() + row.optString("SImg")));
                }
            }
            return status("1", "").put("Data", data);
        });
        // KF70Aty, KF70ShiPingWebAty: an item's pictures or video, as full addresses.
        server.route("/api/ViewBS/GetModelTjR", request -> {
            JSONObject row = server.find("contest_kf", "ID", request.param("ID"));
            if (row == null) {
                return status("0", "没有该内容！");
            }
            JSONArray data = new JSONArray();
            JSONArray srcs = row.optJSONArray("Srcs");
            for (int i = 0; srcs != null && i < srcs.length(); i++) {
                data.put(new JSONObject().put("Src", server.base() + srcs.getString(i)));
            }
            return status("1", "").put("Data", data);
        });
    }

    /** The contest's works (Classid 12 and 16), of one type when asked. */
    static List<JSONObject> works(StandInServer server, String type) {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (server) {
            for (JSONObject row : server.rows("viewbs_article")) {
                String classId = row.optString("Classid");
                if ((classId.equals("12") || classId.equals("16")) && (type.isEmpty() || type.equals(row.optString("type")))) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** A ranking row: zjscore the average expert score, zyscore the on-site votes, AllScore their sum. */
    private static JSONObject scored(StandInServer server, JSONObject work) throws Exception {
        String id = work.optString("ID");
        double sum = 0;
        int count = 0;
        int votes = 0;
        synchronized (server) {
            for (JSONObject score : server.rows("contest_score")) {
                if (score.optString("zpid").equals(id)) {
                    sum += score.getDouble("Score");
                    count++;
                }
            }
            for (JSONObject vote : server.rows("contest_vote")) {
                if (vote.optString("zpid").equals(id)) {
                    votes++;
                }
            }
        }
        double zj = count == 0 ? 0 : Math.round(sum * 10 / count) / 10.0;
        return new JSONObject().put("zpid", work.get("ID")).put("Title", work.optString("SystemName"))
                .put("RelativePath", work.optString("RelativePath")).put("Hits", work.optInt("Hits"))
                .put("Zambia", work.optInt("Zambia")).put("zjscore", zj).put("zyscore", votes).put("AllScore", zj + votes);
    }

    /** The review or score a user (or phone) gave a work, or null. */
    private static JSONObject review(StandInServer server, String work, String user) {
        synchronized (server) {
            for (JSONObject score : server.rows("contest_score")) {
                if (score.optString("zpid").equals(work) && score.optString("UserID").equals(user)) {
                    return score;
                }
            }
            return null;
        }
    }

    /** A score of 0 to 100, or -1 for anything else. */
    private static double score(String text) {
        try {
            double score = Double.parseDouble(text.trim());
            return score >= 0 && score <= 100 ? score : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The voting channel of an on-site group (made closed when it has none yet). */
    private static JSONObject channel(StandInServer server, String group) throws Exception {
        synchronized (server) {
            JSONObject channel = server.find("contest_channel", "status", group);
            return channel != null ? channel : server.add("contest_channel", new JSONObject().put("status", group).put("Open", "0"));
        }
    }

    private static JSONObject status(String status, String msg) throws Exception {
        return new JSONObject().put("Status", status).put("Msg", msg);
    }
}
