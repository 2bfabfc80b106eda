// The server's stand-in: SMS login (the gateway's code, the login by phone) and the safety password.
package com.tormelin.mindiao.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

class LoginEndpoints {

    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        // SendSMSAty, CheckSMSAty: Mobile is three random digits + the phone, isok1 = md5(isok + Mobile + "mdzx").
        // The code goes to the phone (the outbox); the app gets md5(phone + code + "mdzx") to compare with,
        // as a JSON text quoted as a string.
        server.route("/api/AppUser/SendMessage", request -> {
            String mobile = request.param("Mobile");
            JSONObject reply = new JSONObject();
            if (!md5(request.param("isok") + mobile + "mdzx").equals(request.param("isok1"))) {
                reply.put("status", "0").put("msg", "验证失败！");
            } else if (mobile.length() != 14) {
                reply.put("status", "0").put("msg", "手机号码错误！");
            } else {
                String phone = mobile.substring(3);
                String code = String.valueOf(1000 + RANDOM.nextInt(9000));
                synchronized (server) {
                    server.outbox.put(phone, code);
                }
                reply.put("status", "1").put("msg", "验证码已发送！").put("code", md5(phone + code + "mdzx"));
            }
            return JSONObject.quote(reply.toString());
        });
        // CheckSMSAty: UserName is the phone, isok1 = md5(isok + phone + "mdzx"); a new phone becomes a user.
        // Nodes: ID (-10 refused) and the profile the app stores, with the user's token.
        server.route("/api/AppUser/Login", request -> {
            String phone = request.param("UserName");
            if (phone.isEmpty() || !md5(request.param("isok") + phone + "mdzx").equals(request.param("isok1"))) {
                return StandInServer.nodes(new JSONObject().put("ID", -10));
            }
            JSONObject user;
            synchronized (server) {
                user = server.find("login_user", "UserName", phone);
                if (user == null) {
                    user = server.add("login_user", new JSONObject().put("UserName", phone).put("Sex", "")
                            .put("Code", "").put("Birth", "").put("Education", "").put("Job", "")
                            .put("CitysCode", "").put("Addr", "").put("type", "0").put("IsSafe", "0").put("IsQw", "0"));
                }
                if (!user.has("token")) {
                    user.put("token", UUID.randomUUID().toString());
                }
            }
            JSONObject profile = new JSONObject(user.toString());
            profile.remove("SafePwd");
            return StandInServer.nodes(profile);
        });
        // SideStatisticsAty, LHResetPasswordActivity: "1" done, "-1" no such user.
        server.route("/api/AppUser/ReSafePwd", request -> {
            JSONObject user = server.find("login_user", "UserName", request.param("Phone"));
            if (user == null) {
                return "-1";
            }
            synchronized (server) {
                user.put("SafePwd", request.param("Pwd")).put("IsSafe", "1");
            }
            return "1";
        });
        // SideStatisticsAty: "1" right, "-1" no such user, "-2" wrong password, "-3" none set.
        server.route("/api/AppUser/SafeLogin", request -> {
            JSONObject user = server.find("login_user", "UserName", request.param("UserName"));
            if (user == null) {
                return "-1";
            }
            if (user.optString("SafePwd").isEmpty()) {
                return "-3";
            }
            return user.getString("SafePwd").equals(request.param("Pwd")) ? "1" : "-2";
        });
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
