/*
 * App 后端的替身（stand-in for the app's backend）：首页与公共数据——时间、首页、城市与区域、
 * 车牌省份、发现/活动文章、VIP 服务文章、消息。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

final class HomeApi {
    static void register(Map<String, BackendServer.Api> m) {
        m.put("time", r -> null);
        m.put("index", HomeApi::index);
        m.put("get_cityid", HomeApi::cityId);
        m.put("Spell_region_list", HomeApi::spellRegions);
        m.put("get_region_list", r -> regions(r.db, r.s("id").isEmpty() ? "1" : r.s("id"), "id", "name"));
        m.put("Get_region_list", r -> {
            JsonObject o = new JsonObject();
            o.add("regions", regions(r.db, r.s("id"), "id", "name"));
            return o;
        });
        m.put("CarPlatesProvice", r -> r.db.list("plates"));
        m.put("Article", r -> r.page(articles(r.db, null)));
        m.put("Article_list", r -> r.page(articles(r.db, r.s("category"))));
        m.put("Article_view", HomeApi::articleView);
        m.put("UpdateArticle", r -> countArticle(r, "article_user_count"));
        m.put("UpdateArticleFabulous", HomeApi::like);
        m.put("msg", HomeApi::messages);
        m.put("UpdateMsg", HomeApi::readMessages);
    }

    private static Object index(Req r) {
        JsonObject o = r.db.root.getAsJsonObject("index").deepCopy();
        o.add("banner", r.db.list("banners"));
        o.add("category", r.db.list("menus"));
        JsonArray hot = new JsonArray();
        for (JsonElement e : r.db.list("products")) {
            if (e.getAsJsonObject().has("_hot")) {
                hot.add(e);
            }
        }
        o.add("accessorie", hot);
        o.add("regUrl", r.db.root.get("regUrl"));
        JsonObject u = r.userOrNull();
        o.addProperty("msg", u != null && hasUnread(r.db, u.get("uid").getAsString()) ? "1" : "0");
        return o;
    }

    /** 定位得到的城市名（可带“市”）→ 城市 id */
    private static Object cityId(Req r) {
        String city = r.need("city", "定位失败").replaceAll("市$", "");
        for (JsonElement e : r.db.list("regions")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("level").getAsString().equals("2") && c.get("name").getAsString().equals(city)) {
                return Db.obj("id", c.get("id").getAsString(), "name", city);
            }
        }
        throw new Fail("当前城市暂未开通服务");
    }

    /** 城市切换：热门城市与按拼音首字母分组的全部城市 */
    private static Object spellRegions(Req r) {
        JsonArray hots = new JsonArray();
        Map<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonElement e : r.db.list("regions")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("level").getAsString().equals("2")) {
                continue;
            }
            JsonObject a = Db.obj("id", c.get("id").getAsString(), "name", c.get("name").getAsString(),
                    "spell", c.get("spell").getAsString());
            if (c.has("_hot")) {
                hots.add(a);
            }
            byLetter.computeIfAbsent(a.get("spell").getAsString().substring(0, 1).toUpperCase(), k -> new JsonArray()).add(a);
        }
        JsonObject regions = new JsonObject();
        byLetter.forEach(regions::add);
        JsonObject o = new JsonObject();
        o.add("hots", hots);
        o.add("regions", regions);
        return o;
    }

    /** parent 下一级的区域（1 为全国，其下是省） */
    private static JsonArray regions(Db db, String parent, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonElement e : db.where("regions", "parent_id", parent)) {
            JsonObject o = new JsonObject();
            for (String k : keys) {
                o.add(k, e.getAsJsonObject().get(k));
            }
            a.add(o);
        }
        return a;
    }

    /** 发现页的文章为第 1 类（4 为 VIP 服务，5 为只供链接打开的页面） */
    private static JsonArray articles(Db db, String category) {
        JsonArray a = new JsonArray();
        for (JsonElement e : db.list("articles")) {
            String c = e.getAsJsonObject().get("_category").getAsString();
            if (c.equals(category == null ? "1" : category)) {
                a.add(e);
            }
        }
        return a;
    }

    /** 文章的网页（url 指向替身自己） */
    static String page(Db db, String id) {
        synchronized (db) {
            JsonObject a = db.find("articles", "id", id.replace(".html", ""));
            return a == null ? "<html><body>文章不存在</body></html>"
                    : "<html><body><h3>" + a.get("title").getAsString() + "</h3>" + a.get("_desc").getAsString() + "</body></html>";
        }
    }

    private static Object articleView(Req r) {
        JsonObject a = r.db.get("articles", "id", r.s("id"), "文章不存在");
        return Db.obj("title", a.get("title").getAsString(), "abstracts", a.get("abstracts").getAsString(),
                "desc", a.get("_desc").getAsString());
    }

    private static JsonObject countArticle(Req r, String key) {
        JsonObject a = r.db.get("articles", "id", r.s("article_id"), "文章不存在");
        a.addProperty(key, String.valueOf(a.get(key).getAsInt() + 1));
        return a;
    }

    /** 点赞：每个用户一篇只算一次 */
    private static Object like(Req r) {
        String uid = r.uid();
        JsonObject a = r.db.get("articles", "id", r.s("article_id"), "文章不存在");
        JsonArray liked = a.has("_liked") ? a.getAsJsonArray("_liked") : new JsonArray();
        a.add("_liked", liked);
        for (JsonElement e : liked) {
            if (e.getAsString().equals(uid)) {
                throw new Fail("您已经赞过了");
            }
        }
        liked.add(uid);
        return countArticle(r, "fabulous_count");
    }

    /** 活动消息：用户上次看过之后新增的文章数 */
    private static int unreadCount(Db db, String uid) {
        JsonObject u = db.find("users", "uid", uid);
        int seen = u.has("_msg_read") ? u.get("_msg_read").getAsInt() : 0;
        return Math.max(articles(db, null).size() - seen, 0);
    }

    static boolean hasUnread(Db db, String uid) {
        return unreadCount(db, uid) > 0;
    }

    private static Object messages(Req r) {
        JsonArray all = articles(r.db, null);
        String latest = all.size() == 0 ? "" : all.get(0).getAsJsonObject().get("title").getAsString();
        JsonObject m = Db.obj("category_num", "1", "name", "活动消息", "icon", r.db.base + "img/msg1.png",
                "abstracts", latest, "count", String.valueOf(unreadCount(r.db, r.uid())));
        JsonArray a = new JsonArray();
        a.add(m);
        return a;
    }

    private static Object readMessages(Req r) {
        if (!r.s("category_num").equals("1")) {
            throw new Fail("消息类别不存在");
        }
        r.user().addProperty("_msg_read", articles(r.db, null).size());
        return null;
    }
}
