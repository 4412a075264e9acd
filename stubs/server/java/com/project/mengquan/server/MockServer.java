package com.project.mengquan.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in for tests (not part of the app): a small working replacement of the app's REST
 * server (every path of net/netApi/HttpApi.java) on 127.0.0.1, built on the JDK's HttpServer and
 * Gson, state in memory, fixed reference data from seed.json. Replies use the envelope
 * {success, msg, data, code}; pages are {data, total, current_page, last_page}.
 * Use: {@code MockServer s = MockServer.start(); s.baseUrl(); MockServer.lastCode(phone); s.stop();}
 */
public final class MockServer {
    /** Last SMS code sent per phone, for tests in the same process. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    interface Handler {
        Object handle(Req q) throws Exception;
    }

    private static final class Route {
        final String verb;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean open;
        final Handler handler;

        Route(String spec, boolean open, Handler handler) {
            String[] p = spec.split(" ");
            verb = p[0];
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(p[1]);
            while (m.find()) names.add(m.group(1));
            pattern = Pattern.compile(p[1].replaceAll("\\{\\w+}", "([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final Db db;

    private MockServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        db = new Db("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        Accounts.register(this, db);
        Pets.register(this, db);
        Moments.register(this, db);
        Feeds.register(this, db);
        Members.register(this, db);
        Files.register(this, db);
        db.loadSeed();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a new server with fresh state on a free port of 127.0.0.1. */
    public static MockServer start() {
        try {
            return new MockServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base address ending with "/", as Retrofit needs. */
    public String baseUrl() {
        return db.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code api/send/code made for this phone (null if none). */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    static void sentCode(String phone, String code) {
        CODES.put(phone, code);
        System.out.println("[server stand-in] SMS code for " + phone + ": " + code);
    }

    /** A route that needs a signed-in user (401 without one). */
    void on(String spec, Handler h) {
        routes.add(new Route(spec, false, h));
    }

    /** A route open to anyone; q.me is 0 without a user. */
    void open(String spec, Handler h) {
        routes.add(new Route(spec, true, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceAll("^/+|/+$", "");
            String verb = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (verb.equals("GET") && path.startsWith("files/")) {
                byte[] file = db.files.get(path.substring(6));
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (file != null && range.matches() && Integer.parseInt(range.group(1)) < file.length) { // a byte range, as file servers answer it
                    int from = Integer.parseInt(range.group(1)), to = range.group(2).isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(range.group(2)), file.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                    send(ex, 206, Arrays.copyOfRange(file, from, to + 1), Files.type(path));
                    return;
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, Files.type(path));
                return;
            }
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (!r.verb.equals(verb) || !m.matches()) continue;
                Req q = new Req(query(ex.getRequestURI().getRawQuery()), body,
                        ex.getRequestHeaders().getFirst("Content-Type"));
                for (int i = 0; i < r.names.size(); i++) q.params.put(r.names.get(i), m.group(i + 1));
                Object data;
                synchronized (db) {
                    q.token = token(ex.getRequestHeaders().getFirst("Authorization"));
                    q.user = q.token == null ? null : db.get("users", db.tokens.getOrDefault(q.token, 0));
                    q.me = q.user == null ? 0 : Db.I(q.user, "id");
                    if (q.user == null && !r.open) {
                        reply(ex, 401, false, "用户未登录", null, "401");
                        return;
                    }
                    try {
                        data = r.handler.handle(q);
                    } catch (Refused e) {
                        reply(ex, 200, false, e.getMessage(), null, e.code);
                        return;
                    }
                }
                reply(ex, 200, true, "ok", data == null ? new JsonObject() : data, "0");
                return;
            }
            reply(ex, 404, false, "请求的地址不存在", null, "404");
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, false, "服务器错误: " + e, null, "500");
        }
    }

    private static String token(String header) {
        if (header == null || header.trim().isEmpty()) return null;
        return header.trim().replaceFirst("^Bearer\\s+", "");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static void reply(HttpExchange ex, int status, boolean ok, String msg, Object data, String code) throws IOException {
        JsonObject env = Db.o("success", ok, "msg", msg, "data", data, "code", code);
        send(ex, status, Db.GSON.toJson(env).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A refused call: success false with a message (and a code the app may test). */
    static final class Refused extends RuntimeException {
        final String code;

        Refused(String msg, String code) {
            super(msg);
            this.code = code;
        }
    }

    static Refused refuse(String msg) {
        return new Refused(msg, "400");
    }
}
