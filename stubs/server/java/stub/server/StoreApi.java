/*
 * App 后端的替身（stand-in for the app's backend）：门店（列表、详情、服务类型、门店评价）、
 * 保养套餐与机油、免费保养，以及服务订单与商城订单（提交、列表、详情、取消、商品评价）。
 * 订单状态：1 待付款，3 待服务/待发货，5 交易完成，6 待评价，7 已评价；已付款的商城订单到了预约时间即为待评价。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class StoreApi {
    private static final String[] SHOP_KEYS = {"branch_id", "name", "address", "icon", "storetype", "type_name",
            "tel", "lat", "lng", "appointment"};

    static void register(Map<String, BackendServer.Api> m) {
        m.put("get_branch_list", StoreApi::branches);
        m.put("Branch_type_list", r -> r.db.list("branch_types"));
        m.put("Get_branch", StoreApi::branch);
        m.put("evaluatesv2", StoreApi::evaluations);
        m.put("BranchEvaluateList", StoreApi::evaluateForm);
        m.put("BranchEvaluate_add", StoreApi::evaluateBranch);
        m.put("MaintainGoods", StoreApi::packages);
        m.put("JiyouGoods", StoreApi::oils);
        m.put("FreeMaintenance", r -> r.page(r.db.list("free_packages")));
        m.put("SubmitGoodsOrder", StoreApi::submitMaintenance);
        m.put("submit_order", StoreApi::submitOrder);
        m.put("My_order", StoreApi::myOrders);
        m.put("order", r -> order(r, r.s("id")));
        m.put("Order_delete", StoreApi::cancel);
        m.put("EvaluateList", StoreApi::goodsToEvaluate);
        m.put("Evaluate_add", StoreApi::evaluateGoods);
    }

    /** 门店记录 → ShopModel，带到 (lat,lng) 的距离（公里） */
    private static JsonObject shop(JsonObject b, double lat, double lng) {
        JsonObject s = new JsonObject();
        for (String k : SHOP_KEYS) {
            s.add(k, b.get(k));
        }
        s.addProperty("distance", lat == 0 && lng == 0 ? "" : String.format("%.1f", Db.km(b, lat, lng)));
        return s;
    }

    /** 门店列表：按城市、区县、服务类型（a|b）、关键字筛选；order_by 6 按评分，否则按距离；type 6 为十佳门店（不按类型筛选） */
    private static Object branches(Req r) {
        double lat = r.num("lat");
        double lng = r.num("lng");
        String type = r.s("type").equals("6") ? "" : r.s("type");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : r.db.list("branches")) {
            JsonObject b = e.getAsJsonObject();
            if (match(r, "city_id", b, "_city_id") && match(r, "area_id", b, "_area_id")
                    && b.get("name").getAsString().contains(r.s("keyword")) && typeMatch(type, b)) {
                hits.add(b);
            }
        }
        if (r.s("order_by").equals("6")) {
            hits.sort((a, b) -> Double.compare(b.get("_score").getAsDouble(), a.get("_score").getAsDouble()));
        } else if (lat != 0 || lng != 0) {
            hits.sort((a, b) -> Double.compare(Db.km(a, lat, lng), Db.km(b, lat, lng)));
        }
        JsonArray a = new JsonArray();
        hits.forEach(b -> a.add(shop(b, lat, lng)));
        return r.page(a);
    }

    /** 空或 0 不筛选 */
    private static boolean match(Req r, String key, JsonObject b, String field) {
        String v = r.s(key);
        return v.isEmpty() || v.equals("0") || v.equals("-1") || b.get(field).getAsString().equals(v);
    }

    private static boolean typeMatch(String types, JsonObject b) {
        if (types.isEmpty()) {
            return true;
        }
        for (String t : types.split("\\|")) {
            for (JsonElement e : b.getAsJsonArray("_types")) {
                if (e.getAsString().equals(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject branchRecord(Req r, String id) {
        return r.db.get("branches", "branch_id", id, "门店不存在");
    }

    private static Object branch(Req r) {
        JsonObject b = branchRecord(r, r.s("branch_id"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"name", "icon", "address", "business_time", "details", "lat", "lng"}) {
            d.add(k, b.get(k));
        }
        // 详情页直接显示门店类型的名称（列表里 storetype 2 标旗舰店）
        d.addProperty("storetype", b.get("storetype").getAsString().equals("2") ? "旗舰店" : "");
        d.add("mobile", b.get("tel"));
        d.add("project", b.get("_projects"));
        d.add("staff", Db.obj("mobile", b.get("_staff_mobile").getAsString()));
        d.add("share", Db.obj("url", r.db.base + "img/branch_" + b.get("branch_id").getAsString() + ".png",
                "title", b.get("name").getAsString()));
        JsonArray all = r.db.where("evaluations", "branch_id", b.get("branch_id").getAsString());
        JsonArray last = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && last.size() < 3; i--) {
            last.add(all.get(i));
        }
        d.addProperty("commentnum", String.valueOf(all.size()));
        d.add("comments", last);
        return d;
    }

    /** 评价标签及各自被选的次数 */
    private static JsonArray tags(Db db, String branchId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : db.list("branch_tags")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int n = 0;
            for (JsonElement v : db.where("evaluations", "branch_id", branchId)) {
                n += hasTag(v.getAsJsonObject(), t.get("id").getAsString()) ? 1 : 0;
            }
            t.addProperty("tag_num", n);
            a.add(t);
        }
        return a;
    }

    private static boolean hasTag(JsonObject v, String tag) {
        return v.has("_tags") && ("|" + v.get("_tags").getAsString() + "|").contains("|" + tag + "|");
    }

    /** 评价列表：某门店（可按标签）或某商品 */
    private static Object evaluations(Req r) {
        String tag = r.s("tagid");
        boolean product = !r.s("accessorie_id").isEmpty() && r.s("branch_id").isEmpty();
        JsonArray all = product ? r.db.where("evaluations", "_accessorie_id", r.s("accessorie_id"))
                : r.db.where("evaluations", "branch_id", r.s("branch_id"));
        JsonArray hit = new JsonArray();
        for (JsonElement e : all) {
            if (tag.isEmpty() || tag.equals("0") || hasTag(e.getAsJsonObject(), tag)) {
                hit.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.add("evaluates", r.page(hit));
        o.add("branchtaglist", product ? new JsonArray() : tags(r.db, r.s("branch_id")));
        return o;
    }

    private static Object evaluateForm(Req r) {
        // 从服务订单进入时按订单的门店（订单列表只有订单 id）
        String id = r.s("order_id").isEmpty() ? r.s("branch_id") : own(r, r.s("order_id")).get("branch_id").getAsString();
        JsonObject o = new JsonObject();
        o.add("branchDetail", shop(branchRecord(r, id), 0, 0));
        o.add("branchTagList", tags(r.db, id));
        return o;
    }

    /** 一条评价：score1 为评价页的星数（没带时按 5 星） */
    private static JsonObject evaluation(JsonObject u, String score, String content) {
        return Db.obj("username", u.get("realname").getAsString().isEmpty() ? u.get("umobile").getAsString()
                : u.get("realname").getAsString(), "avatar", u.get("avatar").getAsString(), "score1", score.isEmpty() ? "5" : score,
                "content", content, "createtime", Db.now());
    }

    /** 门店评价：带订单时只能评自己的、已完成未评价的服务订单；门店详情页的点评不带订单 */
    private static Object evaluateBranch(Req r) {
        JsonObject o = r.s("order_id").isEmpty() ? null : own(r, r.s("order_id"));
        if (o != null && !o.get("status").getAsString().equals("6")) {
            throw new Fail("该订单暂不能评价");
        }
        JsonObject v = evaluation(r.user(), r.s("score1"), r.need("content", "请填写评价内容"));
        v.addProperty("branch_id", o != null ? o.get("branch_id").getAsString()
                : branchRecord(r, r.s("branch_id")).get("branch_id").getAsString());
        v.addProperty("_tags", r.s("tag"));
        r.db.list("evaluations").add(v);
        if (o != null) {
            status(o, "7");
        }
        return null;
    }

    /** 保养套餐：每项保养项目带可选配件（goods_detail） */
    private static Object packages(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.db.list("packages")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("model_id", r.s("model_id"));
            for (JsonElement x : p.getAsJsonArray("accessorie")) {
                JsonObject item = x.getAsJsonObject();
                item.addProperty("maintenance_package_id", p.get("id").getAsString());
                JsonArray goods = new JsonArray();
                for (JsonElement g : item.getAsJsonArray("_goods")) {
                    goods.add(r.db.get("products", "id", g.getAsString(), "配件不存在"));
                }
                item.add("goods_detail", goods);
            }
            a.add(p);
        }
        return r.page(a);
    }

    private static Object oils(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.db.list("products")) {
            if (e.getAsJsonObject().get("_kind").getAsString().equals("oil")) {
                a.add(e);
            }
        }
        return a;
    }

    static JsonObject product(Req r, String id) {
        return r.db.get("products", "id", id, "商品不存在");
    }

    private static double price(JsonObject p) {
        return p.get("price").getAsDouble();
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** 新订单的公共部分 */
    private static JsonObject newOrder(Req r, String type, String ytime) {
        JsonObject u = r.user();
        JsonObject b = branchRecord(r, r.need("branch_id", "请选择服务门店"));
        String id = r.db.nextId();
        JsonObject o = Db.obj("id", id, "ordersn", "SO" + System.currentTimeMillis() / 1000 + id, "type", type,
                "uid", u.get("uid").getAsString(), "uname", r.s("name").isEmpty() ? u.get("realname").getAsString() : r.s("name"),
                "umobile", r.s("mobile").isEmpty() ? u.get("umobile").getAsString() : r.s("mobile"),
                "car_number", r.s("car_number"), "model_id", r.s("model_id"), "branch_id", b.get("branch_id").getAsString(),
                "bname", b.get("name").getAsString(), "baddress", b.get("address").getAsString(), "bicon", b.get("icon").getAsString(),
                "bscore", b.get("_score").getAsString(), "ytime", ytime, "createtime", Db.now(),
                "pay_type", r.s("pay_type"), "invoice_title", r.s("invoice_title"), "need_invoice", r.s("invoice_title").isEmpty() ? "0" : "1",
                "dispatching", r.s("dispatching"), "integral", "0", "discount_price", "0.00", "credit", r.s("credit"));
        o.add("branchDetail", shop(b, 0, 0));
        JsonObject car = CarApi.defaultCar(u);
        if (car != null) {
            o.add("model", car.deepCopy());
        }
        o.add("goods", new JsonArray());
        return o;
    }

    private static JsonObject goodsLine(JsonObject p, String nums, String projectId, String projectName) {
        return Db.obj("order_goods_id", p.get("id").getAsString() + "_" + projectId, "accessorie_id", p.get("id").getAsString(),
                "accessorie_name", p.get("name").getAsString(), "accessorie_icon", p.get("icon").getAsString(),
                "price", p.get("price").getAsString(), "price1", p.get("price1").getAsString(), "nums", nums,
                "maintenance_project_id", projectId, "maintenance_project_name", projectName, "evaluated", "0",
                "is_shouhou", "0", "is_hot", p.has("_hot") ? "1" : "0");
    }

    static void status(JsonObject o, String s) {
        String[] names = {"", "待付款", "", "待服务", "", "交易完成", "待评价", "已评价"};
        o.addProperty("status", s);
        o.addProperty("status_name", o.get("type").getAsString().equals("3") && s.equals("3") ? "待发货" : names[Integer.parseInt(s)]);
    }

    /** 商家的一步：待发货的商城订单到了预约时间（ytime）即已送到，转为待评价 */
    private static JsonObject delivered(JsonObject o) {
        if (o.get("type").getAsString().equals("3") && o.get("status").getAsString().equals("3")
                && o.get("ytime").getAsString().compareTo(Db.now()) <= 0) {
            status(o, "6");
        }
        return o;
    }

    private static void price(JsonObject o, double amount, double off) {
        o.addProperty("amount", money(amount));
        o.addProperty("price", money(amount));
        o.addProperty("service_price", "0.00");
        o.addProperty("final_price", money(Math.max(amount - off, 0)));
    }

    private static JsonObject place(Req r, JsonObject o, boolean paid) {
        status(o, paid || o.get("pay_type").getAsString().equals("1") ? "3" : "1");
        r.db.list("orders").add(o);
        r.user().addProperty(o.get("type").getAsString().equals("3") ? "_new_shangc" : "_new_fuwu", true);
        return o;
    }

    /** 保养预约（含免费保养：pay_type 5 用掉一张券） */
    private static Object submitMaintenance(Req r) {
        if (r.data.getAsJsonArray("goods") == null || r.data.getAsJsonArray("goods").size() == 0) {
            throw new Fail("请选择保养项目");
        }
        // ytimes 为完整的“日期 时间”（保养），否则用 ytime（免费保养只带月日）
        JsonObject o = newOrder(r, "1", r.s("ytimes").length() >= 16 ? r.s("ytimes") : r.s("ytime"));
        o.addProperty("yremark", r.s("yremark"));
        o.addProperty("maintenance_package_id", r.s("package_id"));
        JsonObject pack = r.db.find("packages", "id", r.s("package_id"));
        o.addProperty("maintenance_package_name", pack == null ? "" : pack.get("name").getAsString());
        double amount = 0;
        boolean free = r.s("pay_type").equals("5");
        for (JsonElement e : r.data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String id = g.get("accessorie_id").getAsString();
            if (free) {
                JsonObject fp = r.db.get("free_packages", "id", id, "免费保养项目不存在");
                o.getAsJsonArray("goods").add(Db.obj("order_goods_id", id, "accessorie_id", id, "accessorie_name",
                        fp.get("name").getAsString(), "accessorie_icon", "", "price", "0.00", "price1", "0.00", "nums", "1",
                        "maintenance_project_id", "", "maintenance_project_name", fp.get("name").getAsString(), "evaluated", "0"));
                continue;
            }
            String projectId = g.has("project_id") ? g.get("project_id").getAsString() : "";
            String projectName = "";
            if (pack != null) {
                for (JsonElement x : pack.getAsJsonArray("accessorie")) {
                    if (x.getAsJsonObject().get("maintenance_project_id").getAsString().equals(projectId)) {
                        projectName = x.getAsJsonObject().get("maintenance_project_name").getAsString();
                        amount += x.getAsJsonObject().get("maintenance_project_price").getAsDouble();
                    }
                }
            }
            JsonObject p = product(r, id);
            int n = Math.max(Integer.parseInt(g.get("nums").getAsString()), 1);
            amount += price(p) * n;
            o.getAsJsonArray("goods").add(goodsLine(p, String.valueOf(n), projectId, projectName));
        }
        if (free) {
            ShopApi.useCoupon(r, r.need("shangcheng_coupon_id", "请选择兑换券"));
        } else if (pack != null) {
            // 工时费：每个套餐加一次（与 App 的合计一致）
            amount += pack.get("hours").getAsDouble();
        }
        price(o, amount, 0);
        return place(r, o, free);
    }

    /** 提交订单：type 3 商城订单（可用积分抵扣，100 积分抵 1 元，可来自购物车），type 4 维修检测（到店议价） */
    private static Object submitOrder(Req r) {
        String type = r.s("type");
        if (!type.equals("3") && !type.equals("4")) {
            throw new Fail("订单类型错误");
        }
        JsonArray goods = r.data.getAsJsonArray("goods");
        if (goods == null || goods.size() == 0) {
            throw new Fail("请选择商品");
        }
        // ytime 是秒数（DateUtill.strGetTime）
        String secs = r.need("ytime", "请选择预约时间");
        if (!secs.matches("\\d+")) {
            throw new Fail("预约时间错误");
        }
        JsonObject o = newOrder(r, type, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(secs) * 1000)));
        o.addProperty("yremark", r.s("remark"));
        double amount = 0;
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            JsonObject p = product(r, g.get("accessorie_id").getAsString());
            int n = Math.max(Integer.parseInt(g.get("nums").getAsString()), 1);
            amount += type.equals("4") ? 0 : price(p) * n;
            o.getAsJsonArray("goods").add(goodsLine(p, String.valueOf(n), "", ""));
        }
        int points = 0;
        if (type.equals("3") && !r.s("credit").trim().isEmpty()) {
            points = Integer.parseInt(r.s("credit").trim());
            if (points < 0 || points > ShopApi.points(r.user())) {
                throw new Fail("积分不足");
            }
            if (points / 100.0 >= amount) {
                throw new Fail("积分抵扣太多了");
            }
            ShopApi.addPoints(r, -points, "商城订单抵扣");
        }
        o.addProperty("integral", money(points / 100.0));
        price(o, amount, points / 100.0);
        if (r.s("is_cart").equals("1")) {
            for (JsonElement e : goods) {
                ShopApi.removeFromCart(r, e.getAsJsonObject().get("accessorie_id").getAsString());
            }
        }
        return place(r, o, false);
    }

    /** 我的订单：type 1 服务订单（保养、维修），3 商城订单；status 为空时不筛选 */
    private static Object myOrders(Req r) {
        String uid = r.uid();
        boolean shop = r.s("type").equals("3");
        JsonArray a = new JsonArray();
        List<JsonElement> mine = new ArrayList<>();
        r.db.where("orders", "uid", uid).forEach(mine::add);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject o = delivered(mine.get(i).getAsJsonObject());
            if (o.get("type").getAsString().equals("3") != shop
                    || !(r.s("status").isEmpty() || o.get("status").getAsString().equals(r.s("status")))) {
                continue;
            }
            StringBuilder names = new StringBuilder();
            for (JsonElement g : o.getAsJsonArray("goods")) {
                names.append(names.length() == 0 ? "" : "、").append(g.getAsJsonObject().get("accessorie_name").getAsString());
            }
            a.add(Db.obj("id", o.get("id").getAsString(), "type", o.get("type").getAsString(),
                    "status", o.get("status").getAsString(), "status_name", o.get("status_name").getAsString(),
                    "pay_type", o.get("pay_type").getAsString(), "price", o.get("final_price").getAsString(),
                    "branch_name", o.get("bname").getAsString(), "ytime", o.get("ytime").getAsString(), "goods", names.toString()));
        }
        return r.page(a);
    }

    private static JsonObject own(Req r, String id) {
        JsonObject o = r.db.get("orders", "id", id, "订单不存在");
        if (!o.get("uid").getAsString().equals(r.uid())) {
            throw new Fail("订单不存在");
        }
        return delivered(o);
    }

    private static Object order(Req r, String id) {
        return own(r, id);
    }

    /** 取消订单：只有待付款的能取消，用掉的积分退回 */
    private static Object cancel(Req r) {
        JsonObject o = own(r, r.s("id"));
        if (!o.get("status").getAsString().equals("1")) {
            throw new Fail("该订单不能取消");
        }
        int points = (int) Math.round(o.get("integral").getAsDouble() * 100);
        if (points > 0) {
            ShopApi.addPoints(r, points, "取消订单退回");
        }
        r.db.remove("orders", o);
        return null;
    }

    private static Object goodsToEvaluate(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : own(r, r.s("order_id")).getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.get("evaluated").getAsString().equals("1")) {
                a.add(Db.obj("id", g.get("order_goods_id").getAsString(), "accessorie_name", g.get("accessorie_name").getAsString(),
                        "accessorie_icon", g.get("accessorie_icon").getAsString(), "price", g.get("price").getAsString(),
                        "price1", g.get("price1").getAsString(), "nums", g.get("nums").getAsString()));
            }
        }
        return a;
    }

    /** 商品评价：评价记到商品上，订单全部评完即“已评价” */
    private static Object evaluateGoods(Req r) {
        JsonObject o = own(r, r.s("order_id"));
        String s = o.get("status").getAsString();
        if (!s.equals("5") && !s.equals("6")) {
            throw new Fail("该订单暂不能评价");
        }
        JsonArray list = r.data.getAsJsonArray("goods");
        if (list == null || list.size() == 0) {
            throw new Fail("请填写评价内容");
        }
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject();
            for (JsonElement x : o.getAsJsonArray("goods")) {
                JsonObject g = x.getAsJsonObject();
                if (g.get("order_goods_id").getAsString().equals(in.get("order_goods_id").getAsString())) {
                    g.addProperty("evaluated", "1");
                    JsonObject v = evaluation(r.user(), in.has("score1") ? in.get("score1").getAsString() : "",
                            in.has("content") ? in.get("content").getAsString() : "");
                    v.addProperty("_accessorie_id", g.get("accessorie_id").getAsString());
                    r.db.list("evaluations").add(v);
                }
            }
        }
        boolean all = true;
        for (JsonElement x : o.getAsJsonArray("goods")) {
            all &= x.getAsJsonObject().get("evaluated").getAsString().equals("1");
        }
        if (all) {
            status(o, "7");
        }
        return null;
    }

    /** 用户已完成的服务订单，作 LoginModel.order（保养记录） */
    static JsonArray serviceLog(Db db, String uid) {
        JsonArray a = new JsonArray();
        for (JsonElement e : db.where("orders", "uid", uid)) {
            JsonObject o = e.getAsJsonObject();
            String s = o.get("status").getAsString();
            if (!o.get("type").getAsString().equals("3") && (s.equals("6") || s.equals("7"))) {
                JsonArray g = o.getAsJsonArray("goods");
                a.add(Db.obj("name", o.get("bname").getAsString(), "service_name", g.size() == 0 ? ""
                        : g.get(0).getAsJsonObject().get("accessorie_name").getAsString(), "createtime", o.get("createtime").getAsString()));
            }
        }
        return a;
    }
}
