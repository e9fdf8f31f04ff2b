// Stand-in for the app's backend server, which can't be had here: a plain HTTP server (the JDK's
// com.sun.net.httpserver) on 127.0.0.1. It takes the app's POST forms (fields "data" and
// "app_id", header "X-Auth-Token"), decrypts "data" with its own RSA private key (the app
// encrypts 117-byte chunks with the public key, RSA/ECB/PKCS1Padding, Base64), hands the request
// to the handler registered for its path (BackendApi), and answers {"code","msg","data"} as
// BaseApiResponse reads it. The state it answers from is in memory (BackendState, seeded from
// seed.json).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public final class BackendServer {
    /** Answer codes, as ApiConstants in the app reads them. */
    public static final String SUCCESS = "8888";
    public static final String TOKEN_INVALID = "-10000";
    public static final String WECHAT_UNBOUND = "2002";
    public static final String BAD_REQUEST = "1001";
    public static final String NOT_FOUND = "404";
    public static final String SERVER_ERROR = "500";

    /** Paths under this prefix are files the server keeps (BackendState.files), fetched by GET. */
    public static final String FILES = "/files/";

    public static final String TOKEN_HEADER = "X-Auth-Token";
    /** Session cookie carrying the token too, for app screens that log in without storing it. */
    public static final String TOKEN_COOKIE = "X-Auth-Token";
    static final int COOKIE_MAX_AGE_SECONDS = 30 * 24 * 3600;

    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final KeyPair keyPair;
    private final String publicKey;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, PlainHandler> plainRoutes = new ConcurrentHashMap<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private BackendState state;

    /** Handles one path: returns the "data" of a success answer, or throws ApiError. */
    public interface Handler {
        Object handle(Call call);
    }

    /**
     * Handles a path of another service's HTTP API that the app calls without its envelope (WeChat's
     * API): the query's parameters and the body in; out a byte[] (sent as image/png) or an object
     * (sent as JSON).
     */
    public interface PlainHandler {
        Object handle(Map<String, String> query, String body, BackendState state);
    }

    /** A failed request: its code and (Chinese) message go back to the app. */
    public static final class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }

        public static ApiError bad(String msg) {
            return new ApiError(BAD_REQUEST, msg);
        }
    }

    private BackendServer(BackendState state) throws Exception {
        this.state = state;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        BackendApi.register(this);
    }

    /**
     * Starts the server on a free port of 127.0.0.1 (once per JVM: later calls return the running
     * one) and points the app at it through the system properties parking.api.host and
     * parking.rsa.publicKey.
     */
    public static synchronized BackendServer start() {
        if (running != null) {
            return running;
        }
        try {
            BackendServer server = new BackendServer(BackendState.fromSeed(BackendState.loadSeed()));
            server.http.start();
            System.setProperty("parking.api.host", server.getHost());
            System.setProperty("parking.rsa.publicKey", server.getPublicKey());
            System.setProperty("wechat.api.host", server.getHost());
            System.out.println("Backend stand-in listening on " + server.getHost());
            running = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    /** The running server, or null. */
    public static synchronized BackendServer current() {
        return running;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
                System.clearProperty("parking.api.host");
                System.clearProperty("parking.rsa.publicKey");
                System.clearProperty("wechat.api.host");
            }
        }
        http.stop(0);
        executor.shutdownNow();
        stopped.countDown();
    }

    /** Starts the server, prints its host and public key, and serves until the JVM is stopped. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start();
        System.out.println("parking.api.host=" + server.getHost());
        System.out.println("parking.rsa.publicKey=" + server.getPublicKey());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.stopped.await();
    }

    // ---- accessors (for the start command and tests) ----

    public String getHost() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The public key (X.509, Base64) the app encrypts its requests with. */
    public String getPublicKey() {
        return publicKey;
    }

    public synchronized BackendState state() {
        return state;
    }

    /** The last SMS/voice code sent to the phone (used or not), or null. */
    public synchronized String getLastCode(String phone) {
        return state.lastCode(phone);
    }

    public synchronized BackendState.User findUserByPhone(String phone) {
        return state.userByPhone(phone);
    }

    /** The user a token belongs to, or null. */
    public synchronized BackendState.User findUserByToken(String token) {
        return state.userByToken(token);
    }

    /** Throws the state away and seeds it again from seed.json (users, tokens, codes, orders...). */
    public synchronized void reset() {
        state = BackendState.fromSeed(BackendState.loadSeed());
    }

    /** Registers a handler for a full request path, e.g. "/common/uploadPicture4Base64Str". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Registers a handler for a path under the app's apiUrl, e.g. "user/appLogin". */
    public void app(String apiPath, Handler handler) {
        route("/app/" + apiPath, handler);
    }

    /** Registers a plain handler for a full request path, e.g. "/cgi-bin/token". */
    public void plain(String path, PlainHandler handler) {
        plainRoutes.put(path, handler);
    }

    // ---- one request ----

    /** What a handler sees of a request, and what it may add to the answer. */
    public final class Call {
        public final String path;
        /** The decrypted envelope: deviceType, terminalSource, orgId, appVersion, pageNum, pageSize. */
        public final JSONObject envelope;
        /** The request's own fields (the envelope's reqData). */
        public final JSONObject fields;
        public final BackendState state;
        private final String token;
        String message = "成功";
        final List<String> setCookies = new ArrayList<>();

        Call(String path, JSONObject envelope, JSONObject fields, String token, BackendState state) {
            this.path = path;
            this.envelope = envelope;
            this.fields = fields;
            this.token = token;
            this.state = state;
        }

        /** The field's value trimmed, or "" when absent. */
        public String field(String name) {
            Object value = fields.get(name);
            return value == null ? "" : value.toString().trim();
        }

        public boolean has(String name) {
            return !field(name).isEmpty();
        }

        /** The field's value, failing with the message when it is absent or empty. */
        public String required(String name, String messageWhenMissing) {
            String value = field(name);
            if (value.isEmpty()) {
                throw ApiError.bad(messageWhenMissing);
            }
            return value;
        }

        public double number(String name, double fallback) {
            String value = field(name);
            if (value.isEmpty()) {
                return fallback;
            }
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw ApiError.bad("参数格式不正确：" + name);
            }
        }

        public int pageNum() {
            return Math.max(1, envelopeInt("pageNum", 1));
        }

        public int pageSize() {
            return Math.min(10000, Math.max(1, envelopeInt("pageSize", 10)));
        }

        private int envelopeInt(String name, int fallback) {
            Object value = envelope.get(name);
            if (value == null || value.toString().trim().isEmpty()) {
                value = fields.get(name);
            }
            if (value == null || value.toString().trim().isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                throw ApiError.bad("分页参数不正确：" + name);
            }
        }

        /** The token the request came with (header, else session cookie), or "". */
        public String token() {
            return token;
        }

        /** The signed-in user, or null. */
        public BackendState.User userOrNull() {
            return state.userByToken(token);
        }

        /** The signed-in user; fails with -10000 when the token is missing or unknown. */
        public BackendState.User user() {
            BackendState.User user = userOrNull();
            if (user == null) {
                throw new ApiError(TOKEN_INVALID, token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
            }
            return user;
        }

        /** The "msg" of the success answer. */
        public void message(String msg) {
            this.message = msg;
        }

        /** Makes the token the request's session cookie too ("" drops the cookie). */
        public void sessionCookie(String newToken) {
            if (newToken == null || newToken.isEmpty()) {
                setCookies.add(TOKEN_COOKIE + "=; Max-Age=0; Path=/");
            } else {
                setCookies.add(TOKEN_COOKIE + "=" + newToken + "; Max-Age=" + COOKIE_MAX_AGE_SECONDS
                        + "; Path=/; HttpOnly");
            }
        }

        /** A host-relative path ("/files/...") as a full URL on this server; others unchanged. */
        public String url(String path) {
            return path != null && path.startsWith("/") ? getHost() + path : path;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(FILES)) {
            serveFile(exchange, path);
            return;
        }
        PlainHandler plain = plainRoutes.get(path);
        if (plain != null) {
            servePlain(exchange, path, plain);
            return;
        }
        JSONObject answer = new JSONObject(true);
        List<String> cookies = new ArrayList<>();
        String logged = "";
        try {
            Handler handler = routes.get(path);
            if (handler == null) {
                throw new ApiError(NOT_FOUND, "接口不存在：" + path);
            }
            Map<String, String> form = readForm(exchange);
            // the host's own paths (outside /app/, the picture upload) take a plain form
            boolean plainForm = !path.startsWith("/app/");
            JSONObject envelope = plainForm ? new JSONObject() : decryptEnvelope(form.get("data"));
            JSONObject fields = plainForm ? new JSONObject(new HashMap<>(form)) : parseReqData(envelope.get("reqData"));
            logged = masked(fields);
            String token = tokenOf(exchange);
            Object data;
            Call call;
            synchronized (this) {
                call = new Call(path, envelope, fields, token, state);
                data = handler.handle(call);
            }
            cookies.addAll(call.setCookies);
            answer.put("code", SUCCESS);
            answer.put("msg", call.message);
            answer.put("data", data);
        } catch (ApiError e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
            answer.put("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            answer.put("code", SERVER_ERROR);
            answer.put("msg", "服务器内部错误");
            answer.put("data", null);
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path + " " + logged
                + " -> " + answer.get("code") + " " + answer.get("msg"));
        byte[] body = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        for (String cookie : cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET of a file the state holds (BackendState.files), else 404. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] body;
        synchronized (this) {
            body = state.files.get(path);
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path + " -> " + (body == null ? 404 : 200));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String name = path.toLowerCase();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void servePlain(HttpExchange exchange, String path, PlainHandler handler) throws IOException {
        Map<String, String> query = new HashMap<>();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object answer;
        synchronized (this) {
            answer = handler.handle(query, request, state);
        }
        boolean image = answer instanceof byte[];
        byte[] body = image ? (byte[]) answer : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path + " -> "
                + (image ? body.length + " bytes" : JSON.toJSONString(answer)));
        exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The url-encoded form of the body, plus the query string's parameters. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), form);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parseUrlEncoded(body, form);
        return form;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Undoes RsaUtil.encryptByPublicKey: Base64, then key-size blocks decrypted one by one. */
    private JSONObject decryptEnvelope(String data) {
        if (data == null || data.trim().isEmpty()) {
            throw ApiError.bad("缺少请求数据");
        }
        byte[] cipherText;
        try {
            // A "+" that reached us unencoded was turned into a space by the form decoding.
            cipherText = Base64.getDecoder().decode(data.replace(' ', '+').replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw ApiError.bad("请求数据解密失败");
        }
        int block = (((RSAPrivateKey) keyPair.getPrivate()).getModulus().bitLength() + 7) / 8;
        if (cipherText.length == 0 || cipherText.length % block != 0) {
            throw ApiError.bad("请求数据解密失败");
        }
        String json;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int offset = 0; offset < cipherText.length; offset += block) {
                plain.write(cipher.doFinal(cipherText, offset, block));
            }
            json = plain.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw ApiError.bad("请求数据解密失败");
        }
        try {
            JSONObject envelope = JSON.parseObject(json);
            if (envelope == null) {
                throw ApiError.bad("请求数据格式不正确");
            }
            return envelope;
        } catch (RuntimeException e) {
            throw ApiError.bad("请求数据格式不正确");
        }
    }

    private static JSONObject parseReqData(Object reqData) {
        if (reqData == null) {
            return new JSONObject();
        }
        if (reqData instanceof JSONObject) {
            return (JSONObject) reqData;
        }
        String text = reqData.toString().trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        try {
            JSONObject fields = JSON.parseObject(text);
            return fields == null ? new JSONObject() : fields;
        } catch (RuntimeException e) {
            throw ApiError.bad("reqData格式不正确");
        }
    }

    /** The X-Auth-Token header, or when it is empty the session cookie, or "". */
    private static String tokenOf(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        if (header != null && !header.trim().isEmpty()) {
            return header.trim();
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String cookieHeader : cookieHeaders) {
                for (String cookie : cookieHeader.split(";")) {
                    String[] kv = cookie.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(TOKEN_COOKIE) && !kv[1].isEmpty()) {
                        return kv[1];
                    }
                }
            }
        }
        return "";
    }

    /** The fields for the log, with passwords hidden. */
    private static String masked(JSONObject fields) {
        JSONObject copy = new JSONObject(true);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String key = e.getKey().toLowerCase();
            copy.put(e.getKey(), key.contains("pwd") || key.contains("password") ? "***" : e.getValue());
        }
        return copy.toJSONString();
    }
}
