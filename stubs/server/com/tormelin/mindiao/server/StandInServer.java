// The backend's stand-in (the real server is not part of this app): one small program on the
// JDK's HTTP server. It keeps its data in memory, seeded from seed.tsv beside it, and answers each
// endpoint the app calls the way the app's parsing code reads it. Every base address of the app
// (the setting "mindiao.server") points here.
package com.tormelin.mindiao.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One endpoint: answers a request with the reply body. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** What a request carries: its path, the rest of the path after the endpoint, and its parameters. */
    public static class Request {
        public String method;
        public String path;
        public String tail;
        /** The address the request came to ("http://host:port"), for links the reply hands out. */
        public String base;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    /** The data, by kind: each kind a list of rows, seeded from seed.tsv. */
    public final Map<String, List<JSONObject>> data = new LinkedHashMap<>();
    /** The files the app uploaded, by their path in lower case, served back at that path. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** The SMS gateway's outbox: the last code sent to each phone. */
    public final Map<String, String> outbox = new HashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer http;
    /** The chat relay's address ("ws://host:port"), once started. */
    public String chat;
    private int nextId = 1000;
    private final java.util.concurrent.atomic.AtomicInteger owed = new java.util.concurrent.atomic.AtomicInteger();

    public StandInServer() throws IOException {
        seed();
        AdviceEndpoints.register(this);
        ShellEndpoints.register(this);
        LoginEndpoints.register(this);
        NewsEndpoints.register(this);
        LiveEndpoints.register(this);
        CensusEndpoints.register(this);
        EcologyEndpoints.register(this);
        LectureEndpoints.register(this);
        FpEndpoints.register(this);
        QuestionEndpoints.register(this);
        MfEndpoints.register(this);
        StatsEndpoints.register(this);
        ContestEndpoints.register(this);
        ChatEndpoints.register(this);
        // A contest work's or an ecology article's page (its HtmlUrl): the row's title and Content.
        route("/html", request -> {
            JSONObject row = find("viewbs_article", "HtmlUrl", request.path);
            if (row == null) {
                throw new IllegalArgumentException("no page " + request.path);
            }
            return "<html><head><meta charset=\"utf-8\"/><title>" + row.optString("SystemName") + "</title></head><body><h3>"
                    + row.optString("SystemName") + "</h3>" + row.optString("Content").replace("&lt;", "<").replace("&gt;", ">")
                    + "</body></html>";
        });
    }

    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(), handler);
    }

    /** Whether a path already has its endpoint (a path two areas' screens call is served once). */
    public boolean routed(String path) {
        return routes.containsKey(path.toLowerCase());
    }

    public synchronized List<JSONObject> rows(String kind) {
        List<JSONObject> rows = data.get(kind);
        if (rows == null) {
            rows = new ArrayList<>();
            data.put(kind, rows);
        }
        return rows;
    }

    /** Keeps an uploaded file at the path the upload's reply gives; returns the path. */
    public String keep(String path, byte[] file) {
        files.put(path.toLowerCase(), file);
        return path;
    }

    /** A file at a path no endpoint takes: an uploaded one, else a picture of the seed (files/ beside seed.tsv). */
    private byte[] file(String path) throws IOException {
        byte[] uploaded = files.get(path.toLowerCase());
        if (uploaded != null) {
            return uploaded;
        }
        try (InputStream in = StandInServer.class.getResourceAsStream("files" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** The first row of a kind whose field has the given value, or null. */
    public synchronized JSONObject find(String kind, String field, Object value) {
        for (JSONObject row : rows(kind)) {
            if (String.valueOf(value).equals(row.optString(field))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row with a new "ID" and returns it. */
    public synchronized JSONObject add(String kind, JSONObject row) throws Exception {
        if (!row.has("ID")) {
            row.put("ID", nextId++);
        }
        rows(kind).add(row);
        return row;
    }

    /** The server's list reply: {"total":n,"rows":[...]}, one page of the rows. */
    public static JSONObject page(List<JSONObject> rows, int pageIndex, int pageSize) throws Exception {
        JSONArray array = new JSONArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            array.put(rows.get(i));
        }
        return new JSONObject().put("total", rows.size()).put("rows", array);
    }

    /** The server's model reply: {"Nodes":{"Field":{"RealValue":...}}} for each field of the row. */
    public static JSONObject nodes(JSONObject row) throws Exception {
        JSONObject nodes = new JSONObject();
        for (java.util.Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            nodes.put(key, new JSONObject().put("RealValue", row.get(key)));
        }
        return new JSONObject().put("Nodes", nodes);
    }

    private void seed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.tsv")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String line : text.split("\n")) {
                int tab = line.indexOf('\t');
                if (line.startsWith("#") || tab < 0) {
                    continue;
                }
                rows(line.substring(0, tab)).add(new JSONObject(line.substring(tab + 1)));
            }
        } catch (Exception e) {
            throw new IOException("seed.tsv: " + e, e);
        }
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        chat = ChatEndpoints.startRelay(this);
        return http.getAddress().getPort();
    }

    /** The stand-in's own address, for replies that carry absolute addresses. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** How many requests it has taken and not yet answered. */
    public int owed() {
        return owed.get();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        owed.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            owed.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            Request request = parse(exchange);
            Handler handler = null;
            String lower = request.path.toLowerCase();
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (lower.equals(route.getKey()) || lower.startsWith(route.getKey() + "/")) {
                    handler = route.getValue();
                    request.tail = request.path.substring(Math.min(request.path.length(), route.getKey().length() + 1));
                    break;
                }
            }
            Object reply = handler == null ? file(request.path) : handler.handle(request);
            if (handler == null && reply == null) {
                status = 404;
                body = ("no endpoint " + request.path).getBytes(StandardCharsets.UTF_8);
            } else {
                body = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        form(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buffer);
        byte[] body = buffer.toByteArray();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            form(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) {
                request.files.put(name, bytes);
                request.fileNames.put(name, file);
            } else if (name != null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Runs the stand-in on its own: java ... StandInServer [port]. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in server on http://127.0.0.1:" + port + ", chat relay on " + server.chat);
    }
}
