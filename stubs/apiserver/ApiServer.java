// Part of the stand-in for the app's API server: HTTP, routing, JSON, keys, tokens, files and socket.io.
package apiserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ApiServer {
    private static ApiServer running;

    interface Route { Object call(Req q); }

    static final long TOKEN_WINDOW = 10 * 60 * 1000L;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store = new Store();
    final String aesKey, authKey, secretCipher;
    private final String qiniuSecret;
    final Map<String, Route> routes = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    private final Map<UUID, String> socketUsers = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final ScheduledExecutorService noops = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "apiserver-noop");
        t.setDaemon(true);
        return t;
    });
    private final SocketIOServer io;
    private final int apiPort, socketPort;
    private final OldRoutes oldRoutes;

    private ApiServer(int apiPort, int socketPort) throws Exception {
        aesKey = store.randomString(16);
        authKey = store.randomString(32);
        qiniuSecret = store.randomString(32);
        secretCipher = rsaEncrypt(GSON.toJson(Store.map("aes_secret_key", aesKey, "auth_secret_key", authKey)));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 64);
        this.apiPort = http.getAddress().getPort();
        store.base = "http://127.0.0.1:" + this.apiPort + "/";
        store.seed();
        UserRoutes.register(this);
        StatusRoutes.register(this);
        OtherRoutes.register(this);
        oldRoutes = new OldRoutes(store, this);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "apiserver-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        this.socketPort = socketPort == 0 ? freePort() : socketPort;
        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(this.socketPort);
        cfg.getSocketConfig().setReuseAddress(true); // a restart binds while the last run's connections wait out TIME_WAIT
        io = new SocketIOServer(cfg);
        io.addConnectListener(c -> bindSocket(c, c.getHandshakeData().getSingleUrlParam("token")));
        io.addEventListener("auth", String.class, (c, token, ack) -> bindSocket(c, token));
        io.addDisconnectListener(c -> socketUsers.remove(c.getSessionId()));
        io.addPingListener(c -> answerPolls(((NamespaceClient) c).getBaseClient(), cfg.getUpgradeTimeout() / 100)); // the server drops an upgrade after this
    }

    public static synchronized ApiServer start(int apiPort, int socketPort) {
        if (running != null) return running;
        ApiServer s = null;
        try {
            s = new ApiServer(apiPort, socketPort);
            s.io.start();
            s.http.start();
            running = s;
            return s;
        } catch (Exception e) {
            if (s != null) s.stop();
            throw new IllegalStateException("cannot start the API server", e);
        }
    }

    public String apiUrl() { return "http://127.0.0.1:" + apiPort + "/"; }

    public String socketUrl() { return "http://127.0.0.1:" + socketPort; }

    public void stop() {
        synchronized (ApiServer.class) {
            if (running == this) running = null;
        }
        try {
            http.stop(0);
            io.stop();
        } catch (RuntimeException e) {
            System.out.println("[apiserver] stop: " + e);
        } finally {
            pool.shutdownNow();
        }
    }

    public static String sentCode(String phone) {
        ApiServer s;
        synchronized (ApiServer.class) {
            s = running;
        }
        if (s == null) return null;
        synchronized (s.store) {
            return s.store.lastCode.get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        int api = args.length > 0 ? Integer.parseInt(args[0]) : 8080, socket = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        ApiServer s = start(api, socket);
        System.out.println("[apiserver] api " + s.apiUrl());
        System.out.println("[apiserver] socket " + s.socketUrl());
        new CountDownLatch(1).await();
    }

    void on(String method, String path, Route r) { routes.put(method + " " + path, r); }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    // ---- request

    static final class Req {
        final String method, path;
        final Map<String, String> params;
        final JsonObject json;
        final Headers headers;
        Store.User viewer;

        Req(String method, String path, Map<String, String> params, JsonObject json, Headers headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.json = json;
            this.headers = headers;
        }

        String s(String k) {
            String v = params.get(k);
            if (v == null && json != null && json.has(k) && !json.get(k).isJsonNull()) {
                JsonElement e = json.get(k);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v;
        }

        String s(String k, String def) {
            String v = s(k);
            return v == null ? def : v;
        }

        String need(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw Store.err("ParamsInvalidError", "missing " + k);
            return v;
        }

        int i(String k, int def) {
            String v = s(k);
            try {
                return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw Store.err("ParamsInvalidError", "bad " + k);
            }
        }

        Store.User user() {
            if (viewer == null) throw Store.err("AccessTokenError", "sign in first");
            return viewer;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (method.equals("GET") && path.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring(7), "UTF-8"));
            } else if (method.equals("POST") && path.equals("/") && type.startsWith("multipart/form-data")) {
                formUpload(ex, body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (method.equals("POST") && (path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/"))) {
                resumableUpload(ex, path, body);
            } else {
                api(ex, method, path.replaceAll("^/+|/+$", ""), body, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, GSON.toJson(Store.map("meta", Store.map("code", "ServerError", "message", String.valueOf(e)))), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path, byte[] body, String type) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        JsonObject json = null;
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("application/x-www-form-urlencoded")) parseForm(text, params);
        else if (text.trim().startsWith("{")) {
            try {
                json = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                json = null;
            }
        }
        Req q = new Req(method, path, params, json, ex.getRequestHeaders());
        Object result;
        int status = 200;
        synchronized (store) {
            try {
                Route r = routes.get(method + " " + path);
                Route o = q.headers.getFirst("X-Auth-token") == null ? oldRoutes.find(method, path, q) : null; // the old generation sends no auth token
                boolean old = o != null;
                if (old) r = o;
                if (r == null) {
                    throw new Store.ApiError(404, "NotFound", "no route " + method + " " + path);
                }
                if (!old && !path.equals("other/serverTime") && !path.equals("systemInfo")) checkAuth(q.headers.getFirst("X-Auth-token"));
                q.viewer = store.userByToken(q.headers.getFirst("X-Access-token"));
                result = envelope(r.call(q));
            } catch (Store.ApiError e) {
                status = e.status;
                result = Store.map("meta", Store.map("code", e.code, "message", e.getMessage()));
            }
            pushCounts();
        }
        send(ex, status, GSON.toJson(result), "application/json; charset=utf-8");
    }

    static final class Raw {
        final Map<String, Object> body;
        Raw(Map<String, Object> body) { this.body = body; }
    }

    private Object envelope(Object data) {
        if (data instanceof Raw) return ((Raw) data).body;
        Map<String, Object> m = Store.map("meta", Store.map("code", "", "message", "ok"));
        if (data instanceof Store.Page) {
            m.put("data", ((Store.Page) data).data);
            m.put("next", ((Store.Page) data).next);
        } else {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> ok() { return Store.map("is_success", true); }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
        send(ex, status, body.getBytes(StandardCharsets.UTF_8), type);
    }

    // ---- keys and tokens

    private static String rsaEncrypt(String plain) throws Exception {
        String pem = new String(publicKeyPem(), StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] publicKeyPem() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("public_key.pem")) {
            if (in != null) return readAll(in);
        }
        String prop = System.getProperty("apiserver.publicKey");
        if (prop != null) return Files.readAllBytes(Paths.get(prop));
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/apiserver/public_key.pem");
            if (Files.exists(p)) return Files.readAllBytes(p);
        }
        throw new IOException("stubs/apiserver/public_key.pem not found (set -Dapiserver.publicKey)");
    }

    String aesDecrypt(String cipherText) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw Store.err("EncryptKeyError", "cannot decrypt the request");
        }
    }

    static String hex(String algorithm, String text) { return hex(algorithm, text.getBytes(StandardCharsets.UTF_8)); }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(bytes)) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkAuth(String token) {
        if (token == null || token.isEmpty()) throw Store.err("AuthTokenError", "missing auth token");
        String plain;
        try {
            plain = new String(Base64.getMimeDecoder().decode(token.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw Store.err("AuthTokenError", "malformed auth token");
        }
        int colon = plain.indexOf(':');
        long ts;
        try {
            ts = Long.parseLong(plain.substring(0, Math.max(colon, 0)));
        } catch (NumberFormatException e) {
            throw Store.err("AuthTokenError", "malformed auth token");
        }
        if (Math.abs(System.currentTimeMillis() - ts) > TOKEN_WINDOW) throw Store.err("AuthTokenError", "auth token expired");
        String ts0 = plain.substring(0, colon);
        String expected = hex("SHA-1", authKey + ":" + hex("MD5", authKey + ":" + ts0));
        if (!expected.equals(plain.substring(colon + 1))) throw Store.err("AuthTokenError", "bad auth token");
    }

    // ---- socket.io

    private void bindSocket(SocketIOClient c, String token) {
        Map<String, Object> counts;
        synchronized (store) {
            Store.User u = store.userByToken(token);
            if (u != null) socketUsers.put(c.getSessionId(), u.id);
            counts = store.counts(socketUsers.get(c.getSessionId()));
        }
        c.sendEvent("notificationCount", counts);
    }

    /**
     * As engine.io does while a client upgrades to websocket: a no-op every 100 ms answers its pending poll, which the client
     * waits for before it upgrades and sends what it holds. netty-socketio answers only the poll open at the probe, so one the
     * client opens just after it stayed open for the ping interval, and the client's emits with it.
     */
    private void answerPolls(ClientHead c, int times) {
        if (times == 0 || !c.isConnected() || c.getCurrentTransport() != Transport.POLLING) return;
        c.send(new Packet(PacketType.NOOP), Transport.POLLING);
        noops.schedule(() -> answerPolls(c, times - 1), 100, TimeUnit.MILLISECONDS);
    }

    private void pushCounts() {
        if (store.dirty.isEmpty()) return;
        for (SocketIOClient c : io.getAllClients()) {
            String uid = socketUsers.get(c.getSessionId());
            if (uid != null && store.dirty.contains(uid)) c.sendEvent("notificationCount", store.counts(uid));
        }
        store.dirty.clear();
    }

    // ---- files and Qiniu uploads

    String qiniuToken(String bucket, String key) {
        String policy = GSON.toJson(Store.map("scope", bucket + (key == null || key.isEmpty() ? "" : ":" + key),
                "deadline", System.currentTimeMillis() / 1000 + 3600));
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        // The access key before the first colon is always "apiserver" here, and checkUploadToken
        // only checks the signature and policy, never that prefix; Qiniu tokens instead begin with
        // the account's access key, and Qiniu rejects a token whose access key it does not know.
        return "apiserver:" + sign(encoded) + ":" + encoded;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(qiniuSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String checkUploadToken(String token, String key) {
        String[] p = token == null ? new String[0] : token.trim().split(":");
        if (p.length != 3 || !sign(p[2]).equals(p[1])) return "bad token";
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) return "expired token";
        String scope = policy.get("scope").getAsString();
        int colon = scope.indexOf(':');
        if (colon >= 0 && !scope.substring(colon + 1).equals(key)) return "key does not match the token";
        return null;
    }

    private void uploaded(HttpExchange ex, String key, byte[] bytes) throws IOException {
        synchronized (store) {
            store.files.put(key, bytes);
        }
        // Here "hash" is the lowercase hex SHA-1 of the whole file, unlike Qiniu, whose returned
        // hash is its own etag: a URL-safe Base64 string built from SHA-1 digests of the file's 4
        // MB blocks.
        send(ex, 200, GSON.toJson(Store.map("hash", hex("SHA-1", bytes), "key", key)), "application/json");
    }

    private static void uploadError(HttpExchange ex, int status, String message) throws IOException {
        send(ex, status, GSON.toJson(Store.map("error", message)), "application/json");
    }

    private void formUpload(HttpExchange ex, byte[] body, String contentType) throws IOException {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (name.equals("file")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        String key = fields.containsKey("key") ? fields.get("key") : null;
        if (file == null) {
            uploadError(ex, 400, "file is missing");
            return;
        }
        if (key == null) key = hex("SHA-1", file);
        String problem = checkUploadToken(fields.get("token"), key);
        if (problem != null) {
            uploadError(ex, 401, problem);
            return;
        }
        if (fields.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!String.valueOf(crc.getValue()).equals(fields.get("crc32").trim())) {
                uploadError(ex, 406, "crc32 mismatch");
                return;
            }
        }
        uploaded(ex, key, file);
    }

    private void resumableUpload(HttpExchange ex, String path, byte[] body) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^UpToken\\s+", "");
        String[] p = path.substring(1).split("/");
        if (p[0].equals("mkfile")) {
            String key = null;
            for (int i = 2; i + 1 < p.length; i += 2) if (p[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            synchronized (blocks) {
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream b = blocks.remove(ctx.trim());
                    if (b != null) whole.write(b.toByteArray());
                }
            }
            byte[] bytes = whole.toByteArray();
            if (key == null) key = hex("SHA-1", bytes);
            String problem = checkUploadToken(auth, key);
            if (problem != null) uploadError(ex, 401, problem);
            else uploaded(ex, key, bytes);
            return;
        }
        String problem = checkUploadToken(auth, null);
        if (problem != null && !problem.startsWith("key")) {
            uploadError(ex, 401, problem);
            return;
        }
        String ctx = p[0].equals("mkblk") ? UUID.randomUUID().toString() : p[1];
        int offset;
        synchronized (blocks) {
            ByteArrayOutputStream b = p[0].equals("mkblk") ? new ByteArrayOutputStream() : blocks.get(ctx);
            if (b == null) {
                uploadError(ex, 701, "unknown block context");
                return;
            }
            b.write(body);
            blocks.put(ctx, b);
            offset = b.size();
        }
        CRC32 crc = new CRC32();
        crc.update(body);
        send(ex, 200, GSON.toJson(Store.map("ctx", ctx, "checksum", hex("SHA-1", ctx), "crc32", crc.getValue(),
                "offset", offset, "host", apiUrl().replaceAll("/$", ""))), "application/json");
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(key);
            int cut = key.indexOf("-webp");
            if (bytes == null && cut > 0) bytes = store.files.get(key.substring(0, cut));
        }
        if (bytes == null) {
            send(ex, 404, GSON.toJson(Store.map("error", "no such file")), "application/json");
            return;
        }
        send(ex, 200, bytes, contentType(bytes));
    }

    static String contentType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 12 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "video/mp4";
        if (new String(b, 0, Math.min(b.length, 15), StandardCharsets.ISO_8859_1).matches("(?i)<!DOCTYPE html.*|<html.*")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
