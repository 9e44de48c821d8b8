/*
 * App 后端的替身（stand-in for the app's backend）：一次请求——data 的 JSON、表单其余字段、
 * 签名里的用户，以及信封（接口可在顶层加字段，如 total）。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Req {
    final Db db;
    final JsonObject data;
    final Map<String, String> form;
    final JsonObject out;
    private final JsonObject user;

    Req(Db db, JsonObject data, Map<String, String> form, JsonObject user, JsonObject out) {
        this.db = db;
        this.data = data;
        this.form = form;
        this.user = user;
        this.out = out;
    }

    /** data 里的字段（没有时为 ""） */
    String s(String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(s(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** data 里的数（没有或不是数时为 0） */
    double num(String key) {
        try {
            return Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String need(String key, String msg) {
        String v = s(key);
        if (v.trim().isEmpty()) {
            throw new Fail(msg);
        }
        return v;
    }

    /** 签名里带的已登录用户，未登录时失败 */
    JsonObject user() {
        if (user == null) {
            throw new Fail("3", "请先登录");
        }
        return user;
    }

    JsonObject userOrNull() {
        return user;
    }

    String uid() {
        return user().get("uid").getAsString();
    }

    /** 按 data 的 page（从 1 起）与 total/num（每页条数）分页 */
    JsonArray page(JsonArray all) {
        int size = i("total", i("num", i("pagesize", 10)));
        int from = (Math.max(i("page", 1), 1) - 1) * size;
        JsonArray a = new JsonArray();
        for (int k = from; k < all.size() && k < from + size; k++) {
            a.add(all.get(k));
        }
        out.addProperty("total", String.valueOf(all.size()));
        return a;
    }
}
