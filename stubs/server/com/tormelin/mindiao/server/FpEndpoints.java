// The server's stand-in: the poverty-alleviation (fp) endpoints. Replies carry lower-case
// status/msg/data, except the upload (Status/Msg, and the Url it is served back at), as the fp screens read them.
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class FpEndpoints {

    static void register(StandInServer server) {
        // FuPinListFragment: the showcase groups under ParentID, each with its articles.
        server.route("/api/FuPin/GetShowList", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject group : server.rows("fp_show_group")) {
                if (!group.optString("ParentID").equals(request.param("ParentID"))) {
                    continue;
                }
                JSONArray children = new JSONArray();
                for (JSONObject article : server.rows("fp_show")) {
                    if (article.optString("GroupID").equals(group.optString("ID"))) {
                        JSONObject child = new JSONObject(article.toString());
                        for (String img : new String[]{"Img1", "Img2", "Img3"}) {
                            if (!child.optString(img).isEmpty()) {
                                child.put(img, request.base + child.optString(img));
                            }
                        }
                        children.put(child);
                    }
                }
                data.put(new JSONObject().put("CName", group.optString("CName")).put("children", children));
            }
            return reply("1", "").put("data", data);
        });
        // FbListNewAdp: a user's like of an article counts once, with the token the login gave the user.
        server.route("/api/FuPin/UpdateZambia", request -> {
            synchronized (server) {
                JSONObject user = server.find("login_user", "ID", request.param("userid"));
                if (user == null || !user.has("token") || !user.getString("token").equals(request.param("token"))) {
                    return reply("0", "登录已过期，请重新登录！");
                }
                JSONObject article = server.find("fp_show", "ID", request.param("ID"));
                if (article == null) {
                    return reply("0", "点赞失败！");
                }
                for (JSONObject like : server.rows("fp_zan")) {
                    if (like.optString("ArticleID").equals(request.param("ID"))
                            && like.optString("userid").equals(request.param("userid"))) {
                        return reply("0", "您已经点过赞了！");
                    }
                }
                server.add("fp_zan", new JSONObject().put("ArticleID", request.param("ID")).put("userid", request.param("userid")));
                article.put("Hits", String.valueOf(article.optInt("Hits") + 1));
                return reply("1", "点赞成功！");
            }
        });
        // FuPinAty: the report tables of the user's department, and the department.
        server.route("/api/FuPin/GetTableList", request -> {
            String department = department(server, request.param("UserID"));
            JSONArray data = new JSONArray();
            for (JSONObject table : server.rows("fp_table")) {
                if (table.optString("DepartmentID").equals(department)) {
                    data.put(table);
                }
            }
            return reply("1", "").put("DepartmentID", department).put("data", data);
        });
        // FPNewZhiBiaoAty: a table's indicators.
        server.route("/api/FuPin/GetItemList", request -> {
            JSONArray data = new JSONArray();
            for (JSONObject item : server.rows("fp_item")) {
                if (item.optString("TableID").equals(request.param("TableID"))) {
                    data.put(item);
                }
            }
            return reply("1", "").put("data", data);
        });
        // FuPinAty: the village records of the user's department.
        server.route("/api/FuPin/GetCunList", request -> {
            String department = department(server, request.param("UserID"));
            JSONArray data = new JSONArray();
            for (JSONObject cun : server.rows("fp_cun")) {
                if (cun.optString("DepartmentID").equals(department)) {
                    data.put(cun);
                }
            }
            return reply("1", "").put("data", data);
        });
        // FuPinQuestionTuiJin1Aty: a record's name and its progress questions with the answers given.
        server.route("/api/FuPin/GetCunQuestion", request -> {
            JSONObject cun = server.find("fp_cun", "uid", request.param("uid"));
            if (cun == null) {
                return reply("0", "没有这条记录！");
            }
            JSONArray data = new JSONArray();
            for (JSONObject question : server.rows("fp_question")) {
                JSONObject row = new JSONObject(question.toString());
                JSONObject answer = answer(server, request.param("uid"), question.optString("ID"));
                row.put("Answer", answer == null ? "" : answer.optString("Answer"));
                data.put(row);
            }
            return reply("1", "").put("SystemName", cun.optString("SystemName")).put("data", data);
        });
        // FuPinJIinChengQuestion1Aty: an answer is kept (a later one replaces it).
        server.route("/api/FuPin/SaveAnswer", request -> {
            if (request.param("Answer").isEmpty()) {
                return reply("0", "请选择答案！");
            }
            synchronized (server) {
                JSONObject answer = answer(server, request.param("uid"), request.param("ID"));
                if (answer == null) {
                    answer = server.add("fp_answer", new JSONObject().put("uid", request.param("uid")).put("QuestionID", request.param("ID")));
                }
                answer.put("Answer", request.param("Answer")).put("UserID", request.param("UserID"));
            }
            return reply("1", "提交成功！");
        });
        // ShangbaoAty: one photo of an indicator's report a request (multipart "MyHeadPicture").
        server.route("/UploadFile.ashx", request -> {
            if (request.params.containsKey("QestionID")) {
                return MfEndpoints.upload(server, request); // an interview's attachment (MFQuestionInforAty)
            }
            byte[] file = request.files.get("MyHeadPicture");
            if (file == null) {
                return new JSONObject().put("Status", "0").put("Msg", "没有文件");
            }
            JSONObject upload = server.add("fp_upload", new JSONObject()
                    .put("ItemID", request.param("ItemID"))
                    .put("TableID", request.param("TableID"))
                    .put("DepartmentID", request.param("DepartmentID"))
                    .put("UserID", request.param("UserID"))
                    .put("TableName", request.param("TableName"))
                    .put("FileName", URLDecoder.decode(request.fileNames.get("MyHeadPicture"), StandardCharsets.UTF_8))
                    .put("Data", file));
            return new JSONObject().put("Status", "1").put("Msg", "上传成功")
                    .put("Url", request.base + server.keep("/UpFile/fp/" + upload.get("ID") + "_" + upload.getString("FileName"), file));
        });
    }

    private static JSONObject reply(String status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static String department(StandInServer server, String userId) {
        JSONObject user = server.find("fp_user", "UserID", userId);
        return user == null ? "" : user.optString("DepartmentID");
    }

    private static JSONObject answer(StandInServer server, String uid, String questionId) {
        for (JSONObject answer : server.rows("fp_answer")) {
            if (answer.optString("uid").equals(uid) && answer.optString("QuestionID").equals(questionId)) {
                return answer;
            }
        }
        return null;
    }
}
