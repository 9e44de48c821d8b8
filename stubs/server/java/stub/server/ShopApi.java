/*
 * App 后端的替身（stand-in for the app's backend）：商城——首页、分类、商品列表与搜索、商品详情、
 * 购物车、积分（余额、明细、积分商品）、优惠券。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ShopApi {
    static void register(Map<String, BackendServer.Api> m) {
        m.put("Accessorie_index", ShopApi::home);
        m.put("accessorie_category_list", r -> r.db.list("categories"));
        m.put("accessorie_list", ShopApi::list);
        m.put("Accessorie_list_search", r -> r.page(products(r, false)));
        m.put("IntegralAccessorie", ShopApi::pointProducts);
        m.put("Accessorie", ShopApi::detail);
        m.put("Cart_add", ShopApi::addToCart);
        m.put("My_cart", r -> r.page(cart(r)));
        m.put("Cart_delete", ShopApi::deleteFromCart);
        m.put("GetCouponByUser", r -> Db.obj("integral", String.valueOf(points(r.user()))));
        m.put("AccumulatedPoints", ShopApi::pointsLog);
        m.put("GetUsableCoupon", ShopApi::coupons);
    }

    private static boolean sellable(JsonObject p) {
        return p.get("_kind").getAsString().equals("shop");
    }

    private static Object home(Req r) {
        JsonObject o = new JsonObject();
        JsonArray hot = new JsonArray();
        for (JsonElement e : r.db.list("products")) {
            if (e.getAsJsonObject().has("_hot") && sellable(e.getAsJsonObject())) {
                hot.add(e);
            }
        }
        o.add("accessorie", hot);
        JsonArray cats = new JsonArray();
        for (JsonElement e : r.db.list("categories")) {
            e.getAsJsonObject().getAsJsonArray("categorys").forEach(cats::add);
        }
        o.add("category", cats);
        o.add("banner", r.db.list("shop_banners"));
        return o;
    }

    /** 按分类（或其上级分类）、品牌、关键字筛选商品；order_by 3 按价格从低到高，4 按评价数从多到少 */
    private static JsonArray products(Req r, boolean byCategory) {
        JsonArray a = new JsonArray();
        String kw = r.s("kw").trim();
        for (JsonElement e : r.db.list("products")) {
            JsonObject p = e.getAsJsonObject();
            boolean inCategory = same(r.s("category_id"), p, "_category") || r.s("category_id").equals(parent(r.db, p));
            if (sellable(p) && (!byCategory || inCategory) && same(r.s("brand_id"), p, "_brand")
                    && p.get("name").getAsString().contains(kw) && (!r.s("is_good").equals("1") || p.has("_hot"))) {
                a.add(p);
            }
        }
        java.util.List<JsonElement> l = new java.util.ArrayList<>();
        a.forEach(l::add);
        if (r.s("order_by").equals("3")) {
            l.sort((x, y) -> Double.compare(x.getAsJsonObject().get("price").getAsDouble(), y.getAsJsonObject().get("price").getAsDouble()));
        } else if (r.s("order_by").equals("4")) {
            l.sort((x, y) -> Integer.compare(reviews(r.db, y), reviews(r.db, x)));
        }
        JsonArray sorted = new JsonArray();
        l.forEach(sorted::add);
        return sorted;
    }

    private static int reviews(Db db, JsonElement p) {
        return db.where("evaluations", "_accessorie_id", p.getAsJsonObject().get("id").getAsString()).size();
    }

    /** 商品所在分类的上级分类 id */
    private static String parent(Db db, JsonObject p) {
        for (JsonElement e : db.list("categories")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("categorys")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(p.get("_category").getAsString())) {
                    return e.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        return "";
    }

    private static boolean same(String want, JsonObject p, String field) {
        return want.isEmpty() || want.equals("0") || p.get(field).getAsString().equals(want);
    }

    /** 商品列表：{brand, cate, accessorie} */
    private static Object list(Req r) {
        JsonObject o = new JsonObject();
        o.add("brand", r.db.list("brands"));
        JsonArray cate = new JsonArray();
        for (JsonElement e : r.db.list("categories")) {
            e.getAsJsonObject().getAsJsonArray("categorys").forEach(cate::add);
        }
        o.add("cate", cate);
        o.add("accessorie", r.page(products(r, true)));
        return o;
    }

    private static Object pointProducts(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.db.list("products")) {
            if (e.getAsJsonObject().has("_points")) {
                a.add(e);
            }
        }
        return r.page(a);
    }

    /** 商品详情，带最近的评价与评价数 */
    private static Object detail(Req r) {
        JsonObject p = StoreApi.product(r, r.s("accessorie_id")).deepCopy();
        p.addProperty("accessorie_id", p.get("id").getAsString());
        JsonArray all = r.db.where("evaluations", "_accessorie_id", p.get("id").getAsString());
        JsonArray last = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && last.size() < 3; i--) {
            last.add(all.get(i));
        }
        p.addProperty("commentnum", String.valueOf(all.size()));
        p.add("comments", last);
        p.addProperty("nums", "1");
        p.addProperty("shuliang", "1");
        return p;
    }

    private static JsonArray cart(Req r) {
        return r.db.where("carts", "_uid", r.uid());
    }

    private static JsonObject cartLine(Req r, String productId) {
        for (JsonElement e : cart(r)) {
            if (e.getAsJsonObject().get("accessorie_id").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 加入购物车：同一商品累加数量 */
    private static Object addToCart(Req r) {
        JsonObject p = StoreApi.product(r, r.need("accessorie_id", "商品不存在"));
        if (!sellable(p)) {
            throw new Fail("该商品不能加入购物车");
        }
        int n = r.i("nums", 1);
        if (n < 1) {
            throw new Fail("数量错误");
        }
        JsonObject line = cartLine(r, p.get("id").getAsString());
        if (line == null) {
            line = Db.obj("_uid", r.uid(), "accessorie_id", p.get("id").getAsString(), "name", p.get("name").getAsString(),
                    "icon", p.get("icon").getAsString(), "price", p.get("price").getAsString(), "price1", p.get("price1").getAsString(), "nums", "0");
            r.db.list("carts").add(line);
        }
        line.addProperty("nums", String.valueOf(line.get("nums").getAsInt() + n));
        r.out.addProperty("errorMsg", "加入购物车成功");
        return null;
    }

    /** 删除购物车商品：accessorie_id 为以“|”分隔的多个商品 */
    private static Object deleteFromCart(Req r) {
        for (String id : r.need("accessorie_id", "请选择要删除的商品").split("\\|")) {
            if (!removeFromCart(r, id)) {
                throw new Fail("购物车里没有该商品");
            }
        }
        return null;
    }

    static boolean removeFromCart(Req r, String productId) {
        JsonObject line = cartLine(r, productId);
        if (line != null) {
            r.db.remove("carts", line);
        }
        return line != null;
    }

    static int points(JsonObject u) {
        return u.get("_integral").getAsInt();
    }

    /** 积分变动并记明细（asc 1 获得，2 使用） */
    static void addPoints(Req r, int n, String title) {
        addPoints(r.db, r.user(), n, title);
    }

    static void addPoints(Db db, JsonObject u, int n, String title) {
        u.addProperty("_integral", points(u) + n);
        String now = Db.now();
        db.list("points_log").add(Db.obj("_uid", u.get("uid").getAsString(), "used", (n > 0 ? "+" : "") + n, "asc", n > 0 ? "1" : "2",
                "insurername", title, "createtime", now, "create_date", now.substring(0, 10), "autonumber", db.nextId()));
    }

    private static Object pointsLog(Req r) {
        JsonArray a = new JsonArray();
        JsonArray mine = r.db.where("points_log", "_uid", r.uid());
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (mine.get(i).getAsJsonObject().get("asc").getAsString().equals(r.s("type"))) {
                a.add(mine.get(i));
            }
        }
        return r.page(a);
    }

    /** 可用优惠券：state 0 未使用；ref 为券的种类，ids 为适用的免费保养项目，segment 为洗车时段 */
    private static Object coupons(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.db.where("coupons", "_uid", r.uid())) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("state").getAsString().equals(r.s("state").isEmpty() ? "0" : r.s("state"))
                    && (r.s("ref").isEmpty() || c.get("ref").getAsString().equals(r.s("ref")))
                    && (r.s("ids").isEmpty() || c.get("_for").getAsString().equals(r.s("ids")))) {
                JsonObject o = c.deepCopy();
                o.addProperty("is_t", r.s("segment").isEmpty() || c.get("_for").getAsString().isEmpty()
                        || c.get("_for").getAsString().equals(r.s("segment")) ? "0" : "1");
                a.add(o);
            }
        }
        return a;
    }

    /** 用掉自己的一张未使用的券，返回它 */
    static JsonObject useCoupon(Req r, String id) {
        JsonObject c = r.db.find("coupons", "id", id);
        if (c == null || !c.get("_uid").getAsString().equals(r.uid()) || !c.get("state").getAsString().equals("0")) {
            throw new Fail("优惠券不可用");
        }
        c.addProperty("state", "1");
        c.addProperty("state_desc", "已使用");
        return c;
    }
}
