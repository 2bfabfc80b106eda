// The server's stand-in: face-to-face interviews (ThrQuestionnaire): the interviewer's questionnaires, a
// questionnaire's Nodes model, the submitted interviews and their attachments (UploadFile.ashx with QestionID).
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class MfEndpoints {

    // Seed kind "mf_paper" (questions in "children", options in each question's "children");
    // "mf_ask" holds the submitted interviews, "mf_file" the uploaded attachments.
    static void register(StandInServer server) {
        // MFQuestionListAty: a page of the questionnaires for a logged-in interviewer.
        server.route("/api/ThrQuestionnaire/List", request -> {
            if (request.param("UserID").isEmpty()) {
                return new JSONObject().put("ID", "-10");
            }
            return StandInServer.page(server.rows("mf_paper"), request.intParam("pageIndex", 1), request.intParam("pageSize", 15));
        });
        // MFQuestionInforAty: the questionnaire as {"Nodes":{...}}, options as a JSON string in each question.
        server.route("/api/ThrQuestionnaire/GetModel", request -> {
            JSONObject paper = server.find("mf_paper", "ID", request.tail);
            if (paper == null) {
                return StandInServer.nodes(new JSONObject().put("ID", "-10").put("IsDq", "1").put("DqMsg", ""));
            }
            JSONObject head = new JSONObject(paper.toString());
            head.remove("children");
            JSONObject model = StandInServer.nodes(head.put("IsDq", "1").put("DqMsg", "").put("IsLimit", "0"));
            JSONArray questions = new JSONArray();
            JSONArray children = paper.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject question = new JSONObject(children.getJSONObject(i).toString());
                JSONArray options = new JSONArray();
                JSONArray list = (JSONArray) question.remove("children");
                for (int j = 0; j < list.length(); j++) {
                    options.put(StandInServer.nodes(list.getJSONObject(j)));
                }
                JSONObject node = StandInServer.nodes(question);
                node.getJSONObject("Nodes").put("children", options.toString());
                questions.put(node);
            }
            model.getJSONObject("Nodes").put("children", questions);
            return model;
        });
        // MFQuestionInforAty.commit: Count "<questions>-<id>", TitleN "qid-type-answer"; "1" kept.
        server.route("/api/ThrQuestionnaire/AddAsk", request -> {
            String count = request.param("Count");
            JSONObject paper = server.find("mf_paper", "ID", count.substring(count.indexOf('-') + 1));
            if (paper == null || request.param("UserID").isEmpty()) {
                return "-1";
            }
            JSONArray answers = new JSONArray();
            for (int i = 1; request.params.containsKey("Title" + i); i++) {
                String[] parts = request.param("Title" + i).split("-", 3);
                answers.put(new JSONObject().put("Qid", parts[0]).put("TypeID", parts[1]).put("Answer", parts.length > 2 ? parts[2] : ""));
            }
            JSONObject ask = new JSONObject().put("QuestionnaireID", String.valueOf(paper.get("ID"))).put("Answers", answers);
            for (String name : new String[] {"UserID", "Phone", "Jwd", "AddrCode", "AddrModel", "Addr1", "Code", "CitysCode", "Imgs", "Videos", "autho"}) {
                ask.put(name, request.param(name));
            }
            server.add("mf_ask", ask);
            return "1";
        });
    }

    // UploadFile.ashx for an interview: Type 1 a photo, 2 a video and 4 the recording in chunks (Status "2" and
    // Name: send the next chunk; isEnd=1: done, Status "1" and Url), 3 deletes the file Name.
    static synchronized Object upload(StandInServer server, StandInServer.Request request) throws Exception {
        String type = request.param("Type");
        String name = request.param("Name");
        if (type.equals("3")) {
            boolean found = server.rows("mf_file").remove(server.find("mf_file", "Name", name));
            server.files.remove(("/Upload/MF/" + name).toLowerCase());
            return new JSONObject().put("Status", found ? "1" : "0").put("Msg", found ? "删除成功！" : "没有该文件");
        }
        byte[] chunk = request.files.get("MyHeadPicture");
        if (chunk == null) {
            return new JSONObject().put("Status", "0").put("Msg", "没有文件");
        }
        JSONObject file = server.find("mf_file", "Name", name);
        if (file == null) {
            String original = URLDecoder.decode(request.fileNames.get("MyHeadPicture"), StandardCharsets.UTF_8);
            file = server.add("mf_file", new JSONObject().put("UserID", request.param("UserID"))
                    .put("QestionID", request.param("QestionID")).put("Type", type).put("Data", new byte[0]));
            file.put("Name", file.get("ID") + "_" + original);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write((byte[]) file.get("Data"));
        data.write(chunk);
        file.put("Data", data.toByteArray());
        if (!type.equals("1") && request.param("isEnd").equals("0")) {
            return new JSONObject().put("Status", "2").put("Msg", "").put("Name", file.getString("Name"));
        }
        return new JSONObject().put("Status", "1").put("Msg", "上传成功！").put("Name", file.getString("Name"))
                .put("Url", request.base + server.keep("/Upload/MF/" + file.getString("Name"), data.toByteArray()));
    }
}
