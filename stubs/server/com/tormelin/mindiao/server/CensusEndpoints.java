// The server's stand-in: the agricultural census servers (the enumerator register on :17021, the
// file store on :17023, the photo upload). The census articles (classID 11) are NewsEndpoints' articles.
package com.tormelin.mindiao.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CensusEndpoints {

    /** The server time may differ from the device's by this much. */
    static final long TIME_SKEW = 10 * 60 * 1000;

    static void register(StandInServer server) {
        // Uploaded backups by "<cuid>_<fileName>", as the file store keeps them.
        final Map<String, byte[]> files = new HashMap<>();

        // NongPuAty, NPFileAdp: the enumerator registered under a ClientUID.
        server.route("/api/v1/rinfo", request -> {
            JSONObject user = server.find("census_rinfo", "cuid", request.tail);
            JSONObject result = new JSONObject().put("result", user != null);
            if (user != null) {
                result.put("data", new JSONObject().put("userName", user.get("userName"))
                        .put("regionCode", user.get("regionCode")).put("userID", user.get("userID"))
                        .put("deviceImei", user.get("deviceImei")));
            }
            return new JSONObject().put("result", result);
        });
        // NPUpFileAty: status "0" when the device's clock is close to the server's.
        server.route("/filestore/v1/upload/checktime", request -> {
            long time = Long.parseLong("0" + request.param("time").trim());
            if (Math.abs(System.currentTimeMillis() - time) > TIME_SKEW) {
                return status("-1", "系统时间不正确，请校准后再上传！");
            }
            return status("0", "");
        });
        // NPUpFileAty: a backup file of a registered device, kept as "<cuid>_<fileName>".
        server.route("/filestore/v1/upload/file", request -> {
            JSONObject user = server.find("census_rinfo", "deviceImei", request.param("filecontent"));
            byte[] file = request.files.get("key");
            if (user == null) {
                return status("-102", "设备未注册，请先注册PDA！");
            }
            if (file == null || request.param("fileName").isEmpty()) {
                return status("-1", "上传文件为空！");
            }
            String name = user.getString("cuid") + "_" + request.param("fileName");
            synchronized (server) {
                if (files.put(name, file) == null) {
                    server.add("census_backup", new JSONObject()
                            .put("filecontent", request.param("filecontent")).put("name", name));
                }
            }
            return status("0", "上传成功！");
        });
        // NPUpFileAty: the device's backups, "-101" when it has none.
        server.route("/filestore/v1/upload/get", request -> {
            JSONArray names = new JSONArray();
            for (JSONObject row : rows(server, "census_backup")) {
                if (row.getString("filecontent").equals(request.param("filecontent"))) {
                    names.put(row.getString("name"));
                }
            }
            if (names.length() == 0) {
                return status("-101", "暂无云备份文件");
            }
            return status("0", "").put("data", names);
        });
        // NPFileAdp: one of the device's backups back.
        server.route("/filestore/v1/download/get", request -> {
            String name = request.param("filename");
            for (JSONObject row : rows(server, "census_backup")) {
                if (row.getString("filecontent").equals(request.param("filecontent"))
                        && row.getString("name").equals(name)) {
                    synchronized (server) {
                        return files.get(name);
                    }
                }
            }
            throw new IllegalArgumentException("no backup " + name);
        });
        // NPDownloadAty: the census software and its dictionary.
        server.route("/filestore/v1/download/file", request -> {
            JSONObject file = server.find("census_download", "name", request.tail);
            if (file == null) {
                throw new IllegalArgumentException("no file " + request.tail);
            }
            return file.getString("content").getBytes(StandardCharsets.UTF_8);
        });
        // NPZZCJAty: a company's photo; data.{path, ip, id}.
        server.route("/test/upload/file", request -> {
            byte[] file = request.files.get("key");
            if (file == null || request.param("corpor_id").isEmpty()) {
                return status("-1", "上传文件为空！");
            }
            JSONObject photo = server.add("census_photo", new JSONObject().put("imei", request.param("imei"))
                    .put("fileName", request.param("fileName")).put("areacode", request.param("areacode"))
                    .put("corpor_name", request.param("corpor_name")).put("corpor_id", request.param("corpor_id"))
                    .put("cuid", request.param("cuid")).put("size", file.length));
            String id = photo.get("ID").toString();
            photo.put("path", server.keep("/test/upload/" + id + ".jpg", file));
            return status("0", "上传成功！").put("data", new JSONObject()
                    .put("path", photo.get("path")).put("ip", "127.0.0.1").put("id", id));
        });
    }

    private static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static List<JSONObject> rows(StandInServer server, String kind) {
        synchronized (server) {
            return new ArrayList<>(server.rows(kind));
        }
    }
}
