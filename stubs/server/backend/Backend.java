// Stands in for the e-learning backend (the addresses in NetWorkToolsClient): a loopback HTTP
// server with its state in memory, seeded from seed.json. This file is its core: routing,
// request parsing, the token check and the error answers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failure: answered with this HTTP status and {"code":status,"message":...}. */
    public static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer that is not JSON (a page or a file). */
    public static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final String JSON = "application/json; charset=utf-8";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String API = "/se-tool-gateway/";

    final JsonObject db;
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> pendingCodes = new HashMap<>();
    final List<String[]> outbox = new ArrayList<>();
    final Random random = new Random();
    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();
    private final Map<String, Handler> pages = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private long seq = 100000;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        db = JsonParser.parseString(readSeed().replace("${base}", baseUrl())).getAsJsonObject();
        Users.register(this);
        Courses.register(this);
        Exams.register(this);
        Notices.register(this);
        Interactions.register(this);
        Storage.register(this);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        JsonObject u = b.rows("users").get(0);
        System.out.println("backend stand-in at " + b.baseUrl());
        System.out.println("log-in: college " + str(u, "collegeId") + " (" + str(u, "collegeName") + "), account "
                + str(u, "loginCode") + ", password " + str(u, "_password"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The state: one JSON array per table, as in seed.json. */
    public synchronized JsonObject db() {
        return db;
    }

    /** The last SMS or mail code sent to this phone number or address, or null. */
    public synchronized String lastCode(String phoneOrMail) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(phoneOrMail)) {
                return outbox.get(i)[1];
            }
        }
        return null;
    }

    /** The row of a table whose field has this value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject o : rows(table)) {
            if (value != null && value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    private static String readSeed() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new String(java.nio.file.Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
    }

    void api(String path, boolean token, Handler h) {
        api.put(path, h);
        needsToken.put(path, token);
    }

    void page(String path, Handler h) {
        pages.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = JSON;
        byte[] out;
        try {
            Object res;
            synchronized (this) {
                res = route(new Req(this, ex));
            }
            if (res instanceof Raw) {
                type = ((Raw) res).type;
                out = ((Raw) res).bytes;
            } else {
                out = GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.code;
            out = GSON.toJson(obj("code", f.code, "message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(obj("code", 500, "message", "服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(Req r) throws Exception {
        if (r.path.startsWith(API)) {
            String key = r.path.substring(API.length());
            Handler h = api.get(key);
            if (h == null) {
                throw new Fail(404, "接口不存在");
            }
            if (needsToken.get(key) && r.user == null) {
                throw new Fail(401, "请先登录");
            }
            return h.handle(r);
        }
        Handler h = pages.get(r.path.startsWith("/media/") ? "/media/" : r.path);
        if (h == null) {
            throw new Fail(404, "页面不存在");
        }
        return h.handle(r);
    }

    /** A request: query, form, multipart fields and JSON body, and the user its token names. */
    public static class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        byte[] file;
        String fileName;
        final String token;
        final JsonObject user;

        Req(Backend b, HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] in = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && in.length > 0) {
                body = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
            } else if (type.contains("multipart")) {
                parseMultipart(in);
            } else if (in.length > 0) {
                parseQuery(new String(in, StandardCharsets.UTF_8));
            }
            token = ex.getRequestHeaders().getFirst("token");
            String userId = token == null ? null : b.tokens.get(token);
            user = userId == null ? null : b.find("users", "userId", userId);
        }

        private void parseQuery(String q) {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] in) {
            String text = new String(in, StandardCharsets.ISO_8859_1);
            String boundary = text.substring(0, text.indexOf("\r\n"));
            int pos = boundary.length() + 2;
            while (true) {
                int next = text.indexOf("\r\n" + boundary, pos);
                if (next < 0) {
                    break;
                }
                int headEnd = text.indexOf("\r\n\r\n", pos);
                String head = text.substring(pos, headEnd);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                byte[] data = java.util.Arrays.copyOfRange(in, headEnd + 4, next);
                if (filename != null) {
                    file = data;
                    fileName = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next + 2 + boundary.length() + 2;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }

        JsonObject obj() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A value from the JSON body, or else from the query/form/multipart fields. */
        String s(String key) {
            String v = str(obj(), key);
            return v != null ? v : params.get(key);
        }

        int i(String key, int def) {
            String v = s(key);
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        }

        String uid() {
            return str(user, "userId");
        }
    }

    // helpers shared by the handler groups

    List<JsonObject> rows(String table) {
        if (!db.has(table)) {
            db.add(table, new JsonArray());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    JsonObject add(String table, JsonObject row) {
        rows(table);
        db.getAsJsonArray(table).add(row);
        return row;
    }

    void remove(String table, JsonObject row) {
        db.getAsJsonArray(table).remove(row);
    }

    JsonObject need(String table, String field, String value, String message) {
        JsonObject o = find(table, field, value);
        if (o == null) {
            throw new Fail(404, message);
        }
        return o;
    }

    String newId() {
        return String.valueOf(++seq);
    }

    String newCode(String to, String kind) {
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(to, code);
        outbox.add(new String[]{to, code, kind});
        System.out.println("[outbox] " + kind + " to " + to + ": " + code);
        return code;
    }

    /** Checks a code sent to this phone or address; a right code is used up. */
    boolean checkCode(String to, String code) {
        if (code != null && code.equals(pendingCodes.get(to))) {
            pendingCodes.remove(to);
            return true;
        }
        return false;
    }

    String newToken(JsonObject user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "userId"));
        return token;
    }

    static Fail fail(int code, String message) {
        return new Fail(code, message);
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        String v = str(o, key);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A copy without the fields whose names start with "_" (server-only fields). */
    static JsonObject pub(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return copy;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject ok(Object data) {
        return obj("code", 200, "message", "success", "data", data);
    }

    static JsonObject done(String message) {
        return obj("code", 200, "message", message);
    }

    /** One page of a list: {"pageData":[...],"total":n,"pageNo":p,"pageSize":s}. */
    static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
        int to = Math.min(all.size(), from + pageSize);
        return obj("pageData", new ArrayList<>(all.subList(from, to)), "total", all.size(),
                "pageNo", pageNo, "pageSize", pageSize);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Whether a "yyyy-MM-dd[ HH:mm:ss]" time has passed; an empty one never does. */
    static boolean past(String time) {
        if (empty(time)) {
            return false;
        }
        String t = time.length() == 10 ? time + " 23:59:59" : time;
        return t.compareTo(now()) < 0;
    }
}
