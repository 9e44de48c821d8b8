/*
 * App 后端的替身（stand-in for the app's backend）：JDK 自带的 HttpServer，只在回环地址上监听
 * velrerel.server 指定的端口与路径前缀。每个接口收表单 data/sourcetype/sign，校验签名，
 * 回 {"error","errorMsg","time","data"} 信封；状态在内存里，由 stubs/server/seed.json 播种。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class BackendServer {
    /** 签名时间与服务器时间允许相差的秒数 */
    static final int SIGN_WINDOW = 300;
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANK2RB8esBLgTTWLnLAN+8xh2B/e6qhDBdS0QMS8"
            + "16BSzBxk76MOqxbt+/uuu1wTCFvuDxM+M44HfAGZI+XehrNrRNeq/rSfRUvNsFyaSlEtc/9DftIu8+8cNZoFGFlv"
            + "nRmWNaSwdXPgHEeGIVHIY0JOjzkW28825bcYaAdSLxmNAgMBAAECgYBMHttKMMBj+VL7KoX+1fZmddxpWxMDmT7U"
            + "gg+54wy0luS0x0QI8GYfYPb8i7mUwC1vZHdeuMRQJWUHgMbGppabN65bxYWmUP9Psx6WJBBMht4dJdChQYu4MwiL"
            + "UY5SLjzlwVKCmkqmO2KyVG2nA5DHBhQcAeCxM76VdQJt2CO4swJBAOq/teEuI0NJyWwMpwoR2F+EIC7FLPAQyRjR"
            + "UwXkUACqZVFdnEEwckmGjyxUF0Y3s+ktEeLZX0SDBGeUZ8XscgcCQQDlyYCTQPxKoyI1BcNMqvlH9s1i7+HOfkRn"
            + "zYEcC4pEnskdHrTm6UOiAQZQy3SzclYW70P4jugHn9OMzgjZJmLLAkALqaqnnVszJJ9VNuu1nF1boXzX1gP9iVf0"
            + "W7H8QPOYlN6jxDrXIkkLThwe366oVmwh0ZNp6dLJ3JiDbOQa+TxRAkEAhgdcWYekIJy6jRbJbWSkdhc8gSLOILWB"
            + "jNJPJl6Mza2YPMX2WmFgs5PJbULe1PQxxrrUeJxSNnBA4nYirxY2tQJAThkFDIO9iRk75narBQjwp85b+YBRyVk7"
            + "pGtRbm34IjqcIpya4Gqn31GTl7+eNYM/4te8un8/G+779cqXL8D2jA==";
    private static final String SLOT = "stub.server.BackendServer";
    private static BackendServer running;

    /** 内存里的全部数据，测试可直接查看 */
    public final Db db;
    /** 各接口收到的请求次数，测试可直接查看 */
    public final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final String prefix;
    private final PrivateKey key;
    private final Map<String, Api> api = new HashMap<>();

    interface Api {
        Object call(Req r);
    }

    /**
     * 启动（已在运行则直接返回）。Robolectric 每个沙箱用自己的类加载器装入本类，正在监听的
     * HttpServer（JDK 的类，各沙箱共用）记在系统属性 SLOT 里：别的沙箱的替身先停掉再启动。
     */
    public static synchronized BackendServer start() {
        Object current = System.getProperties().get(SLOT);
        if (running != null && current == running.http) {
            return running;
        }
        if (current instanceof HttpServer) {
            ((HttpServer) current).stop(0);
        }
        try {
            running = new BackendServer(System.getProperty("velrerel.server", "http://localhost:18080/"));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        }
        System.getProperties().put(SLOT, running.http);
        return running;
    }

    private BackendServer(String server) throws Exception {
        String base = server.endsWith("/") ? server : server + "/";
        URI uri = URI.create(base);
        prefix = uri.getPath();
        key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(PRIVATE_KEY)));
        db = new Db(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8)
                .replace("${base}", base), base);
        HomeApi.register(api);
        AccountApi.register(api);
        CarApi.register(api);
        StoreApi.register(api);
        ShopApi.register(api);
        WashApi.register(api);
        WalletApi.register(api);
        PayApi.register(api);
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), port), 0);
        http.createContext(prefix, this::handle);
        http.start();
    }

    private static File seedFile() {
        String dir = System.getProperty("basedir", System.getProperty("user.dir"));
        return new File(dir, "stubs/server/seed.json");
    }

    public synchronized void stop() {
        http.stop(0);
        System.getProperties().remove(SLOT, http);
        synchronized (BackendServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(prefix.length());
        try {
            if (path.startsWith("img/")) {
                byte[] up = db.uploads.get(path);
                reply(ex, 200, "image/png", up != null ? up : Images.plain(path));
            } else if (path.startsWith("article/")) {
                reply(ex, 200, "text/html;charset=UTF-8", HomeApi.page(db, path.substring(8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("gfjindu/")) {
                reply(ex, 200, "text/html;charset=UTF-8", WalletApi.progressPage(db, path.substring(8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("OwnerInterface/GetMobileCode")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                JsonObject d = JsonParser.parseString(q.get("data")).getAsJsonObject();
                String code;
                synchronized (db) {
                    code = AccountApi.captcha(db, d.get("mobile").getAsString());
                }
                reply(ex, 200, "image/png", Images.digits(code));
            } else if (path.equals("device/stop") && "POST".equals(ex.getRequestMethod())) {
                // 洗车机（stubs/machine）停机后的报告，不是 App 的接口
                String number = form(read(ex.getRequestBody())).get("carwasher_number");
                synchronized (db) {
                    WashApi.stopped(db, number);
                }
                reply(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (api.containsKey(path) && "POST".equals(ex.getRequestMethod())) {
                calls.merge(path, 1, Integer::sum);
                String body = answer(api.get(path), form(read(ex.getRequestBody()))).toString();
                reply(ex, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 校验签名、执行接口，包成信封 */
    private JsonObject answer(Api a, Map<String, String> form) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject out = new JsonObject();
        out.addProperty("error", "0");
        out.addProperty("errorMsg", "");
        out.addProperty("time", String.valueOf(now));
        try {
            if (!"5".equals(form.get("sourcetype"))) {
                throw new Fail("2", "来源错误");
            }
            String[] sign = checkSign(form.get("sign"), now);
            String data = form.get("data");
            JsonObject d = data == null || data.trim().isEmpty() ? new JsonObject()
                    : JsonParser.parseString(data).getAsJsonObject();
            synchronized (db) {
                JsonObject user = sign.length >= 3 ? db.user(sign[1], sign[2]) : null;
                Object result = a.call(new Req(db, d, form, user, out));
                if (result instanceof JsonElement) {
                    out.add("data", open((JsonElement) result));
                } else if (result != null) {
                    out.addProperty("data", result.toString());
                } else if (!out.has("data")) {
                    out.addProperty("data", "");
                }
            }
        } catch (Fail f) {
            out.addProperty("error", f.code);
            out.addProperty("errorMsg", f.getMessage());
            out.addProperty("msg", f.getMessage());
        }
        return out;
    }

    /** 回给 App 的副本：去掉“_”开头的内部字段 */
    private static JsonElement open(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(open(x)));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().stream().filter(x -> !x.getKey().startsWith("_"))
                    .forEach(x -> o.add(x.getKey(), open(x.getValue())));
            return o;
        }
        return e;
    }

    /** sign = RSA(YOUR_SIGN_KEY_时间[_手机号_uid])；返回 [时间, 手机号, uid] */
    private String[] checkSign(String sign, long now) {
        String plain;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            plain = new String(c.doFinal(Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("2", "签名错误");
        }
        if (!plain.startsWith("YOUR_SIGN_KEY_")) {
            throw new Fail("2", "签名错误");
        }
        String[] parts = plain.substring("YOUR_SIGN_KEY_".length()).split("_");
        long t;
        try {
            t = Long.parseLong(parts[0]);
        } catch (NumberFormatException e) {
            throw new Fail("2", "签名错误");
        }
        if (Math.abs(now - t) > SIGN_WINDOW) {
            throw new Fail("2", "签名已过期，请校准手机时间");
        }
        return parts;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                try {
                    m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (Exception e) {
                    m.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
