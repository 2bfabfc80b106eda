// The server's stand-in: Tab 3's lecture hall (code check, columns, contestants, votes, scores,
// talks, results), the courseware (courses and their files) and the Qiannan service pages.
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class LectureEndpoints {

    static void register(StandInServer server) {
        // Tab3NewAty: the code decides the role (1 votes, 2 scores, 3 sees the results).
        server.route("/api/Vote/Login", request -> {
            JSONObject code = server.find("lecture_code", "Pwd", request.param("Pwd"));
            if (code == null) {
                return new JSONObject().put("Status", "0").put("Msg", "验证码错误！");
            }
            return new JSONObject().put("Status", "1").put("Msg", "验证成功！").put("RoleID", code.getString("RoleID"));
        });
        // Parent "0": the columns; otherwise a column's contestants with this user's vote and score.
        server.route("/api/Vote/VoteList", request -> {
            String parent = request.param("parentID");
            JSONArray rows = new JSONArray();
            if (parent.equals("0")) {
                for (JSONObject column : server.rows("lecture_column")) {
                    rows.put(column);
                }
                return new JSONObject().put("rows", rows);
            }
            JSONObject vote = mine(server, "lecture_vote", parent, request.param("UserID"));
            JSONObject score = mine(server, "lecture_score", parent, request.param("UserID"));
            for (JSONObject player : players(server, parent)) {
                String id = player.getString("ID");
                rows.put(new JSONObject(player.toString())
                        .put("RelativePath", request.base + player.getString("RelativePath"))
                        .put("VoteIs", vote != null && ("-" + vote.getString("VoteID") + "-").contains("-" + id + "-") ? "1" : "0")
                        .put("Score", score == null ? "" : scoreOf(score.getString("Score"), id)));
            }
            return new JSONObject().put("IsVote", vote == null ? "0" : "1").put("rows", rows);
        });
        server.route("/api/Vote/AddVote", request -> {
            if (mine(server, "lecture_vote", request.param("ParentID"), request.param("UserID")) != null) {
                return new JSONObject().put("Status", "0").put("Msg", "您已经投过票了！");
            }
            server.add("lecture_vote", new JSONObject().put("ParentID", request.param("ParentID"))
                    .put("UserID", request.param("UserID")).put("VoteID", request.param("VoteID")));
            return new JSONObject().put("Status", "1").put("Msg", "投票成功！");
        });
        server.route("/api/Vote/AddVoteScore", request -> {
            if (mine(server, "lecture_score", request.param("ParentID"), request.param("UserID")) != null) {
                return new JSONObject().put("Status", "0").put("Msg", "您已经打过分了！");
            }
            server.add("lecture_score", new JSONObject().put("ParentID", request.param("ParentID"))
                    .put("UserID", request.param("UserID")).put("Score", request.param("Score")));
            return new JSONObject().put("Status", "1").put("Msg", "打分成功！");
        });
        // DaJiangTangGLAty: the votes each contestant got, then the average of its total scores.
        server.route("/api/Vote/VoteResult", request -> {
            String parent = request.param("parentID");
            List<Object[]> votes = new ArrayList<>();
            List<Object[]> scores = new ArrayList<>();
            for (JSONObject player : players(server, parent)) {
                String id = player.getString("ID");
                int count = 0;
                int sum = 0;
                int scorers = 0;
                for (JSONObject vote : server.rows("lecture_vote")) {
                    if (vote.getString("ParentID").equals(parent)
                            && ("-" + vote.getString("VoteID") + "-").contains("-" + id + "-")) {
                        count++;
                    }
                }
                for (JSONObject score : server.rows("lecture_score")) {
                    String given = score.getString("ParentID").equals(parent) ? scoreOf(score.getString("Score"), id) : "";
                    if (!given.isEmpty()) {
                        scorers++;
                        for (String part : given.split("-")) {
                            sum += Integer.parseInt(part);
                        }
                    }
                }
                votes.add(new Object[] {player, (double) count, String.valueOf(count)});
                double average = scorers == 0 ? 0 : (double) sum / scorers;
                scores.add(new Object[] {player, average, String.format("%.1f", average)});
            }
            JSONArray rows = new JSONArray();
            section(rows, "投票结果", votes);
            section(rows, "打分结果", scores);
            return new JSONObject().put("Status", "1").put("rows", rows);
        });
        // DaJiangTangATClistAty: a column's talks ("Type" is the column's id).
        server.route("/api/Vote/VoteSayList", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject say : server.rows("lecture_say")) {
                if (say.getString("ParentID").equals(request.param("Type"))) {
                    data.put(say);
                }
            }
            return new JSONObject().put("status", "1").put("Data", data);
        });
        server.route("/api/Vote/GetSayModel", request -> {
            JSONObject say = server.find("lecture_say", "ID", request.param("ID"));
            return StandInServer.nodes(say == null ? new JSONObject() : say);
        });
        server.route("/api/ZYDKT/GetZYKTList", request -> {
            JSONArray rows = StandInServer.page(server.rows("lecture_course"),
                    request.intParam("PageIndex", 1), request.intParam("PageSize", 10)).getJSONArray("rows");
            return new JSONObject().put("Status", "1").put("Data", rows);
        });
        // XueXiKeJianDetailAty: one course with its files, each at an address that downloads it.
        server.route("/api/ZYDKT/GetZYKTModel", request -> {
            JSONObject course = server.find("lecture_course", "ID", request.param("ID"));
            if (course == null) {
                return new JSONObject().put("Status", "0");
            }
            JSONArray files = new JSONArray();
            for (JSONObject file : server.rows("lecture_file")) {
                if (file.getString("ParentID").equals(course.getString("ID"))) {
                    files.put(new JSONObject().put("Name", file.getString("Name")).put("Path", request.base + file.getString("Path")));
                }
            }
            return new JSONObject().put("Status", "1").put("Data", new JSONArray().put(new JSONObject(course.toString()).put("file", files)));
        });
        server.route("/upload/kejian", request -> {
            JSONObject file = server.find("lecture_file", "Path", request.path);
            if (file == null) {
                throw new java.io.FileNotFoundException(request.path);
            }
            return file.getString("Text").getBytes(StandardCharsets.UTF_8);
        });
        // QianNanZWAty's pages: a form adds a report or request, its list page shows those added.
        qiannan(server, "/wxWorkorderAdd.html", "/wxWorkorderList.html", "qiannan_alarm", "报警");
        qiannan(server, "/wxAppealAdd.html", "/wxAppealList.html", "qiannan_appeal", "政务服务");
        server.route("/wap/page/index/index.html", request ->
                "<html><body><h3>政务宣传</h3><p>黔南州政务公开与服务指南。</p></body></html>");
    }

    private static void qiannan(StandInServer server, String add, String list, String kind, String name) {
        server.route(add, request -> "<html><body><h3>新增" + name + "</h3><form method=\"post\" action=\"" + list
                + "\"><textarea name=\"Content\"></textarea><input type=\"submit\" value=\"提交\"></form></body></html>");
        server.route(list, request -> {
            if (!request.param("Content").isEmpty()) {
                server.add(kind, new JSONObject().put("Content", request.param("Content")));
            }
            StringBuilder html = new StringBuilder("<html><body><h3>" + name + "记录</h3><ul>");
            for (JSONObject row : server.rows(kind)) {
                html.append("<li>").append(row.getString("Content").replace("<", "&lt;")).append("</li>");
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    private static List<JSONObject> players(StandInServer server, String parent) {
        List<JSONObject> players = new ArrayList<>();
        for (JSONObject player : server.rows("lecture_player")) {
            if (player.optString("ParentID").equals(parent)) {
                players.add(player);
            }
        }
        return players;
    }

    /** What this user already handed in for a column (a vote or a score sheet), or null. */
    private static JSONObject mine(StandInServer server, String kind, String parent, String user) {
        for (JSONObject row : server.rows(kind)) {
            if (row.optString("ParentID").equals(parent) && row.optString("UserID").equals(user)) {
                return row;
            }
        }
        return null;
    }

    /** One contestant's "s1-s2-s3-s4-s5" out of a sheet "ID@s1-...|ID@...", or "". */
    private static String scoreOf(String sheet, String id) {
        for (String entry : sheet.split("\\|")) {
            if (entry.startsWith(id + "@")) {
                return entry.substring(id.length() + 1);
            }
        }
        return "";
    }

    /** A title row, then the contestants best first, each with its place. */
    private static void section(JSONArray rows, String title, List<Object[]> entries) throws Exception {
        rows.put(new JSONObject().put("Type", "0").put("Name", title));
        entries.sort(Comparator.comparingDouble((Object[] e) -> -(Double) e[1]));
        for (int i = 0; i < entries.size(); i++) {
            JSONObject player = (JSONObject) entries.get(i)[0];
            rows.put(new JSONObject().put("Type", "1").put("MC", String.valueOf(i + 1))
                    .put("Name", player.getString("SystemName")).put("Work", player.getString("Work"))
                    .put("VoteCount", entries.get(i)[2]));
        }
    }
}
