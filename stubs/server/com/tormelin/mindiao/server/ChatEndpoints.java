// The server's stand-in: the consultation chat. The service staff ("chat_staff": UserID, TypeID, Sex,
// SystemName); chat images (UploadImg, a "chat_img" row each, the file served back under /Upload/chat/); and the
// websocket relay (Draft_17, as the app speaks it). On the relay a user logs in with
// {"userid":id,"type":"3"}; each other message {"userid","touserid","type","msg"} is kept ("chat_msg") and
// goes to touserid as {"userid","phone","sex","time","type","msg"} (the sender's phone and sex from
// "login_user"), at once or when that user logs in. On the path /chat each text goes to all connected there.
package com.tormelin.mindiao.server;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ChatEndpoints {

    static void register(StandInServer server) {
        // ZiXunListAty: the staff of a service type, as rows {UserID, Sex, SystemName}.
        server.route("/api/AppUser/GetServerUser", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : server.rows("chat_staff")) {
                if (row.optString("TypeID").equals(request.param("TypeID"))) {
                    rows.add(row);
                }
            }
            return StandInServer.page(rows, 1, rows.size());
        });
        // ChartAdp: "file" is the image in base64; the reply is its path, "~/..." under the server's address.
        server.route("/api/Picture/UploadImg", request -> {
            byte[] image = Base64.getMimeDecoder().decode(request.param("file"));
            if (image.length == 0) {
                throw new IllegalArgumentException("no image");
            }
            JSONObject row = server.add("chat_img", new JSONObject());
            return "~" + server.keep("/Upload/chat/" + row.get("ID") + ".jpg", image);
        });
    }

    /** Starts the relay on a free port beside the HTTP stand-in; returns its address. */
    static String startRelay(StandInServer server) throws InterruptedException {
        Relay relay = new Relay(server);
        relay.start();
        while (relay.getPort() <= 0) {
            Thread.sleep(5);
        }
        return "ws://127.0.0.1:" + relay.getPort();
    }

    static class Relay extends WebSocketServer {
        private final StandInServer server;
        private final Map<String, WebSocket> users = new HashMap<>();
        private final Map<String, List<String>> waiting = new HashMap<>();
        private final Set<WebSocket> room = new HashSet<>();

        Relay(StandInServer server) {
            super(new InetSocketAddress("127.0.0.1", 0), Collections.<Draft>singletonList(new Draft_17()));
            this.server = server;
        }

        @Override
        public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (handshake.getResourceDescriptor().startsWith("/chat")) {
                room.add(conn);
            }
        }

        @Override
        public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
            room.remove(conn);
            users.values().remove(conn);
        }

        @Override
        public synchronized void onMessage(WebSocket conn, String text) {
            if (room.contains(conn)) {
                for (WebSocket other : room) {
                    other.send(text);
                }
                return;
            }
            try {
                JSONObject in = new JSONObject(text);
                String from = in.optString("userid");
                if (in.optString("type").equals("3")) {
                    users.put(from, conn);
                    List<String> kept = waiting.remove(from);
                    for (String message : kept == null ? Collections.<String>emptyList() : kept) {
                        conn.send(message);
                    }
                    return;
                }
                server.add("chat_msg", new JSONObject(text));
                JSONObject user = server.find("login_user", "ID", from);
                String out = new JSONObject().put("userid", from)
                        .put("phone", user == null ? "" : user.optString("UserName"))
                        .put("sex", user == null ? "" : user.optString("Sex"))
                        .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                        .put("type", in.optString("type")).put("msg", in.optString("msg")).toString();
                WebSocket to = users.get(in.optString("touserid"));
                if (to != null && to.isOpen()) {
                    to.send(out);
                } else {
                    waiting.computeIfAbsent(in.optString("touserid"), k -> new ArrayList<>()).add(out);
                }
            } catch (Exception e) {
                conn.close(1003, String.valueOf(e));
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.out.println("relay: " + ex);
        }
    }
}
