// The server's stand-in: the consultation chat. The service staff ("chat_staff": UserID, TypeID, Sex,
// SystemName); chat images (UploadImg, a "chat_img" row each, the file served back under /Upload/chat/); and the
// websocket relay (Draft_17, as the app speaks it; the relay speaks the protocol itself, a thread a connection, so
// each frame it sends is written at once). On the relay a user logs in with
// {"userid":id,"type":"3"}; each other message {"userid","touserid","type","msg"} is kept ("chat_msg") and
// goes to touserid as {"userid","phone","sex","time","type","msg"} (the sender's phone and sex from
// "login_user"), at once or when that user logs in. On the path /chat each text goes to all connected there.
package com.tormelin.mindiao.server;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
    static String startRelay(StandInServer server) throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Relay relay = new Relay(server);
        daemon(() -> {
            while (true) {
                try {
                    Conn conn = new Conn(relay, socket.accept());
                    daemon(conn, "relay " + conn.socket.getPort());
                } catch (IOException e) {
                    System.out.println("relay: " + e);
                    return;
                }
            }
        }, "relay");
        return "ws://127.0.0.1:" + socket.getLocalPort();
    }

    private static void daemon(Runnable work, String name) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * One connection to the relay, on its own thread: the websocket handshake (RFC 6455, the version Draft_17
     * speaks), then its frames in order. A frame the relay sends is written at once, on the sending thread.
     */
    static class Conn implements Runnable {
        final Relay relay;
        final Socket socket;
        String path;

        Conn(Relay relay, Socket socket) {
            this.relay = relay;
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket ignored = socket) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                String key = null;
                // Only the request line's path and the Sec-WebSocket-Key header are read here; RFC
                // 6455 has a server refuse a handshake that lacks the Upgrade, Connection or
                // Sec-WebSocket-Version headers with an HTTP error, but this relay answers any
                // request with 101.
                for (String line = line(in); !line.isEmpty(); line = line(in)) {
                    if (path == null) {
                        path = line.split(" ")[1];
                    } else if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring(18).trim();
                    }
                }
                byte[] accept = MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
                write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(accept) + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                relay.onOpen(this);
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int head = in.readUnsignedByte();
                    int second = in.readUnsignedByte();
                    long length = second & 0x7f;
                    length = length == 126 ? in.readUnsignedShort() : length == 127 ? in.readLong() : length;
                    byte[] mask = new byte[4];
                    // RFC 6455 has a server close the connection when a client frame arrives
                    // unmasked; this relay takes such a frame's payload as it stands and goes on
                    // reading.
                    if ((second & 0x80) != 0) {
                        in.readFully(mask);
                    }
                    byte[] payload = new byte[(int) length];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    // The reserved bits of the first byte are not checked, and frames with the
                    // reserved opcodes 3 to 7 or 11 to 15 are passed over, where RFC 6455 has the
                    // endpoint fail the connection.
                    int opcode = head & 0x0f;
                    if (opcode == 8) {
                        frame(8, payload);
                        return;
                    } else if (opcode == 9) {
                        frame(10, payload);
                    } else if (opcode <= 2) {
                        message.write(payload);
                        if ((head & 0x80) != 0) {
                            // Text that is not valid UTF-8 is decoded with replacement characters
                            // instead of failing the connection as RFC 6455 requires, and binary
                            // messages (opcode 2) reach onMessage decoded the same way.
                            relay.onMessage(this, message.toString(StandardCharsets.UTF_8));
                            message.reset();
                        }
                    }
                }
            } catch (Exception e) {
                if (!(e instanceof EOFException) && !socket.isClosed()) {
                    System.out.println("relay: " + e);
                }
            } finally {
                relay.onClose(this);
            }
        }

        private static String line(DataInputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    throw new EOFException();
                }
                line.append((char) c);
            }
            return line.toString().trim();
        }

        /** Sends a text; false when the connection is gone. */
        boolean send(String text) {
            try {
                frame(1, text.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close(int code, String reason) {
            try {
                byte[] text = reason.getBytes(StandardCharsets.UTF_8);
                frame(8, ByteBuffer.allocate(2 + text.length).putShort((short) code).put(text).array());
                socket.close();
            } catch (IOException ignored) {
                // gone already
            }
        }

        private void frame(int opcode, byte[] payload) throws IOException {
            ByteBuffer frame = ByteBuffer.allocate(10 + payload.length).put((byte) (0x80 | opcode));
            if (payload.length < 126) {
                frame.put((byte) payload.length);
            } else if (payload.length < 65536) {
                frame.put((byte) 126).putShort((short) payload.length);
            } else {
                frame.put((byte) 127).putLong(payload.length);
            }
            frame.put(payload);
            write(Arrays.copyOf(frame.array(), frame.position()));
        }

        private synchronized void write(byte[] bytes) throws IOException {
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
        }
    }

    static class Relay {
        private final StandInServer server;
        private final Map<String, Conn> users = new HashMap<>();
        private final Map<String, List<String>> waiting = new HashMap<>();
        private final Set<Conn> room = new HashSet<>();

        Relay(StandInServer server) {
            this.server = server;
        }

        synchronized void onOpen(Conn conn) {
            if (conn.path.startsWith("/chat")) {
                room.add(conn);
            }
        }

        synchronized void onClose(Conn conn) {
            room.remove(conn);
            users.values().remove(conn);
        }

        synchronized void onMessage(Conn conn, String text) {
            if (room.contains(conn)) {
                for (Conn other : room) {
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
                Conn to = users.get(in.optString("touserid"));
                if (to == null || !to.send(out)) {
                    waiting.computeIfAbsent(in.optString("touserid"), k -> new ArrayList<>()).add(out);
                }
            } catch (Exception e) {
                conn.close(1003, String.valueOf(e));
            }
        }
    }
}
