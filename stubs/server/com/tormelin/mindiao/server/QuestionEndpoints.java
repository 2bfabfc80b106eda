// The server's stand-in: questionnaires (the general ones on APIFZ, the class ones of ZLQuestionnaire),
// their answer sheets, the statistics counted from them, the result page and the web form.
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class QuestionEndpoints {

    // Seed kinds: "question_paper" (Class 0 = general, 1 Two Sessions, 2 Youth League, 3 class 3; questions
    // in "children", options in each question's "children"); "question_ask" holds the answer sheets.
    static void register(StandInServer server) {
        // QuestionAty; LiangHuiQuestionAty, GongQingQuestionAty, CLQuestionAty (classID): the user's page.
        server.route("/api/Questionnaire/List", request -> list(server, request, "0"));
        server.route("/api/ZLQuestionnaire/List", request -> list(server, request, request.param("classID")));
        // The detail screens: the newer app (it sends Version) reads a flat model, the older ones the Nodes model.
        server.route("/api/Questionnaire/GetModel", request -> model(server, request, request.param("id"), true));
        server.route("/api/ZLQuestionnaire/GetModel", request -> model(server, request, request.tail, false));
        server.route("/api/Questionnaire/AddAsk", request -> addAsk(server, request));
        server.route("/api/ZLQuestionnaire/AddAsk", request -> addAsk(server, request));
        // QuestionChartAty: each choice question's options with the number of sheets that chose them.
        server.route("/api/Ask/ImageTable", request -> {
            JSONObject paper = server.find("question_paper", "ID", request.param("QuestionnaireID"));
            if (paper == null) {
                return new JSONObject().put("ID", "-10");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject question : choiceQuestions(paper)) {
                JSONArray childs = new JSONArray();
                for (JSONObject option : options(question)) {
                    childs.put(new JSONObject().put("optionName", option.getString("SystemName"))
                            .put("optionCount", String.valueOf(count(server, paper, question, option))));
                }
                rows.put(new JSONObject().put("tmTitle", question.getString("SystemName")).put("Childs", childs));
            }
            return new JSONObject().put("total", String.valueOf(sheets(server, paper).size())).put("rows", rows);
        });
        // QuestionDZAty: the result page of a questionnaire, counted the same way.
        server.route("/Web/Default/QuestionCode", request -> {
            JSONObject paper = server.find("question_paper", "ID", request.param("questionid"));
            if (paper == null) {
                return page("问卷结果", "<p>没有该问卷</p>");
            }
            StringBuilder body = new StringBuilder("<h3>" + paper.getString("SystemName") + "</h3><p>共"
                    + sheets(server, paper).size() + "份答卷</p>");
            for (JSONObject question : choiceQuestions(paper)) {
                body.append("<p>").append(question.getString("SystemName")).append("</p><ul>");
                for (JSONObject option : options(question)) {
                    body.append("<li>").append(option.getString("SystemName")).append("：")
                            .append(count(server, paper, question, option)).append("</li>");
                }
                body.append("</ul>");
            }
            return page("问卷结果", body.toString());
        });
        // QuestionWebAty: the questionnaire as a web form for a login token (T); it posts to "finished".
        server.route("/W/Q/S", request -> {
            JSONObject paper = server.find("question_paper", "ID", request.tail);
            if (request.param("T").isEmpty() || paper == null) {
                return page("问卷调查", "<p>请您先登录！</p>");
            }
            StringBuilder body = new StringBuilder("<h3>" + paper.getString("SystemName")
                    + "</h3><form method=\"post\" action=\"/api/WQuestionnaire/finished/?\">"
                    + "<input type=\"hidden\" name=\"UserID\" value=\"" + request.param("uid") + "\"/>"
                    + "<input type=\"hidden\" name=\"Count\" value=\"" + questions(paper).size() + "-" + paper.get("ID") + "\"/>");
            int i = 1;
            for (JSONObject question : questions(paper)) {
                String type = question.getString("TypeID");
                String name = "Title" + i++;
                body.append("<p>").append(question.getString("SystemName")).append("</p>");
                if (type.equals("8")) {
                    body.append("<input type=\"text\" name=\"").append(name).append("\"/>");
                }
                for (JSONObject option : options(question)) {
                    body.append("<label><input type=\"").append(type.equals("7") ? "checkbox" : "radio")
                            .append("\" name=\"").append(type.equals("7") ? name + "-" + option.get("Oid") : name)
                            .append("\" value=\"").append(question.get("Qid")).append("-").append(type).append("-")
                            .append(option.get("Oid")).append("\"/>").append(option.getString("SystemName")).append("</label>");
                }
            }
            return page("问卷调查", body.append("<p><input type=\"submit\" value=\"提交\"/></p></form>").toString());
        });
        server.route("/api/WQuestionnaire/finished", request -> {
            // Checkboxes come as TitleN-Oid: joined into TitleN = "qid-7-oid,oid".
            for (String name : new ArrayList<>(request.params.keySet())) {
                if (name.matches("Title\\d+-.*")) {
                    String title = name.substring(0, name.indexOf('-'));
                    String value = request.params.remove(name);
                    String old = request.params.get(title);
                    request.params.put(title, old == null ? value : old + "," + value.substring(value.lastIndexOf('-') + 1));
                }
            }
            String reply = store(server, request);
            return page("问卷调查", reply.equals("1") ? "<p>问卷提交成功，谢谢您的参与！</p>" : "<p>您已经答过该问卷！</p>");
        });
    }

    private static Object list(StandInServer server, StandInServer.Request request, String paperClass) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject paper : server.rows("question_paper")) {
            if (paper.optString("Class").equals(paperClass)) {
                rows.add(new JSONObject().put("ID", String.valueOf(paper.get("ID")))
                        .put("SystemName", paper.getString("SystemName"))
                        .put("SystemCreateDate", paper.getString("SystemCreateDate"))
                        .put("IsAsk", asked(server, paper, request.param("UserID")) ? "1" : "0")
                        .put("IsRemark", paper.optString("IsRemark", "1"))
                        .put("ResultIsOpen", paper.optString("ResultIsOpen", "false")));
            }
        }
        return StandInServer.page(rows, request.intParam("pageIndex", 1), request.intParam("pageSize", 10));
    }

    private static Object model(StandInServer server, StandInServer.Request request, String id, boolean general) throws Exception {
        JSONObject paper = server.find("question_paper", "ID", id);
        if (paper == null || paper.optString("Class").equals("0") != general) {
            return request.params.containsKey("Version") ? new JSONObject().put("ID", "-10").put("IsDq", "1")
                    : StandInServer.nodes(new JSONObject().put("ID", "-10").put("IsDq", "1").put("DqMsg", ""));
        }
        JSONObject head = new JSONObject(paper.toString());
        head.remove("children");
        head.remove("Class");
        head.put("IsDq", "1").put("DqMsg", "").put("IsLimit", "0");
        if (request.params.containsKey("Version")) {
            return head.put("children", paper.getJSONArray("children"));
        }
        // The Nodes model: every field as {"RealValue":v}, questions and options as {"Nodes":{...}}.
        JSONObject model = StandInServer.nodes(head);
        JSONArray questions = new JSONArray();
        for (JSONObject question : questions(paper)) {
            JSONArray options = new JSONArray();
            for (JSONObject option : options(question)) {
                options.put(StandInServer.nodes(option));
            }
            JSONObject fields = new JSONObject(question.toString());
            fields.remove("children");
            JSONObject node = StandInServer.nodes(fields);
            node.getJSONObject("Nodes").put("children", options.toString());
            questions.put(node);
        }
        model.getJSONObject("Nodes").put("children", questions);
        return model;
    }

    // The newer detail screen (it sends Version) reads {"ID","Msg"}, the older ones the plain code.
    private static Object addAsk(StandInServer server, StandInServer.Request request) throws Exception {
        String reply = store(server, request);
        if (!request.params.containsKey("Version")) {
            return reply;
        }
        return new JSONObject().put("ID", reply).put("Msg", reply.equals("1") ? "问卷提交成功"
                : reply.equals("-2") ? "您已经答过该问卷！" : "答题失败！");
    }

    // Count is "<questions>-<questionnaire id>", each TitleN "qid-type-answer": "1" stored, "-2" answered before.
    private static synchronized String store(StandInServer server, StandInServer.Request request) throws Exception {
        String count = request.param("Count");
        JSONObject paper = server.find("question_paper", "ID", count.substring(count.indexOf('-') + 1));
        if (paper == null || request.param("UserID").isEmpty()) {
            return "-1";
        }
        if (asked(server, paper, request.param("UserID"))) {
            return "-2";
        }
        JSONArray answers = new JSONArray();
        for (int i = 1; request.params.containsKey("Title" + i); i++) {
            String[] parts = request.param("Title" + i).split("-", 3);
            answers.put(new JSONObject().put("Qid", parts[0]).put("TypeID", parts[1]).put("Answer", parts.length > 2 ? parts[2] : ""));
        }
        server.add("question_ask", new JSONObject().put("QuestionnaireID", String.valueOf(paper.get("ID")))
                .put("UserID", request.param("UserID")).put("Phone", request.param("Phone"))
                .put("Addr1", request.param("Addr1")).put("Code", request.param("Code"))
                .put("CitysCode", request.param("CitysCode")).put("Answers", answers));
        return "1";
    }

    private static boolean asked(StandInServer server, JSONObject paper, String userId) throws Exception {
        for (JSONObject sheet : sheets(server, paper)) {
            if (sheet.optString("UserID").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> sheets(StandInServer server, JSONObject paper) throws Exception {
        List<JSONObject> sheets = new ArrayList<>();
        for (JSONObject sheet : server.rows("question_ask")) {
            if (sheet.optString("QuestionnaireID").equals(String.valueOf(paper.get("ID")))) {
                sheets.add(sheet);
            }
        }
        return sheets;
    }

    // How many sheets chose the option (a single choice's id, or one of a multiple choice's ids).
    private static int count(StandInServer server, JSONObject paper, JSONObject question, JSONObject option) throws Exception {
        int n = 0;
        for (JSONObject sheet : sheets(server, paper)) {
            JSONArray answers = sheet.getJSONArray("Answers");
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                if (answer.getString("Qid").equals(String.valueOf(question.get("Qid")))
                        && ("," + answer.getString("Answer") + ",").contains("," + option.get("Oid") + ",")) {
                    n++;
                }
            }
        }
        return n;
    }

    private static List<JSONObject> questions(JSONObject paper) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = paper.getJSONArray("children");
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<JSONObject> choiceQuestions(JSONObject paper) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject question : questions(paper)) {
            if (!question.getString("TypeID").equals("8")) {
                list.add(question);
            }
        }
        return list;
    }

    private static List<JSONObject> options(JSONObject question) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = question.optJSONArray("children");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
