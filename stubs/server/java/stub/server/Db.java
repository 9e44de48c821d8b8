/*
 * App 后端的替身（stand-in for the app's backend）：内存里的数据，一个 JSON 对象，每个键是一张表
 * （JSON 数组），由 seed.json 播种；键名即 App 模型的字段名。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class Db {
    final JsonObject root;
    /** 替身自己的地址（velrerel.server），图片与页面地址以它开头 */
    final String base;
    /** 上传的图片：路径 img/... → PNG */
    final Map<String, byte[]> uploads = new HashMap<>();
    private int seq = 1000;

    Db(String seed, String base) {
        root = JsonParser.parseString(seed).getAsJsonObject();
        this.base = base;
    }

    public synchronized JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** 表里第一条 key 等于 value 的记录，没有时为 null */
    public synchronized JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject get(String list, String key, String value, String msg) {
        JsonObject o = find(list, key, value);
        if (o == null) {
            throw new Fail(msg);
        }
        return o;
    }

    /** 表里 key 等于 value 的全部记录（同一对象，不是副本） */
    JsonArray where(String list, String key, String value) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                a.add(e);
            }
        }
        return a;
    }

    void remove(String list, JsonObject o) {
        list(list).remove(o);
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    JsonObject user(String umobile, String uid) {
        JsonObject u = find("users", "uid", uid);
        return u != null && u.get("umobile").getAsString().equals(umobile) ? u : null;
    }

    /** 记录的 lat/lng 到 (lat,lng) 的距离（公里，近似） */
    static double km(JsonObject o, double lat, double lng) {
        double dy = (o.get("lat").getAsDouble() - lat) * 111.0;
        double dx = (o.get("lng").getAsDouble() - lng) * 111.0 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }
}
