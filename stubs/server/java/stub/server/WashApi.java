/*
 * App 后端的替身（stand-in for the app's backend）：共享洗车——洗车网点与洗车机、自助洗车与代洗
 * 下单（用钱包余额付）、订单列表/详情/取消/开始/确认、师傅评价、设备故障反馈、洗车机停机的报告。
 * 订单状态：1 未支付，2 洗车中，3 已接单，4 异常，5 待评价，6 已完成，7 已取消。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class WashApi {
    private static final String[] STATUS = {"", "未支付", "洗车中", "已接单", "异常", "待评价", "已完成", "已取消"};

    static void register(Map<String, BackendServer.Api> m) {
        m.put("CarwasherList", WashApi::dots);
        m.put("Carwasher", WashApi::dot);
        m.put("CarwasherIndex", WashApi::index);
        m.put("CarwasherOrderPayMoney", WashApi::pay);
        m.put("CarwasherOrderPayMoney_V2", WashApi::pay);
        m.put("endCarwasher", WashApi::end);
        m.put("CarwasherOrderList", WashApi::orders);
        m.put("CarwasherOrder", r -> detail(r, own(r)));
        m.put("CancelOrder", WashApi::cancel);
        m.put("OrderScanCode", WashApi::scan);
        m.put("ConfirmOrder", r -> step(r, "2", "5"));
        m.put("CarwasherWasherEvaluate", WashApi::evaluateForm);
        m.put("AddCarwasherWasherEvaluate", WashApi::evaluate);
        m.put("EquipmentFailureRead", r -> r.db.list("failure_types"));
        m.put("EquipmentFailureAdd", WashApi::failure);
    }

    private static String km(JsonObject d, double lat, double lng) {
        if (lat == 0 && lng == 0) {
            return "";
        }
        return String.format("%.1fkm", Db.km(d, lat, lng));
    }

    /** 洗车网点列表（不带洗车机），可按城市、区县筛选 */
    private static Object dots(Req r) {
        JsonArray a = new JsonArray();
        for (JsonElement e : r.db.list("carwasher_dots")) {
            JsonObject d = e.getAsJsonObject();
            if ((r.s("city_id").isEmpty() || r.s("city_id").equals("0") || r.s("city_id").equals(d.get("_city_id").getAsString()))) {
                JsonObject o = d.deepCopy();
                o.remove("carwashers");
                o.addProperty("distance", km(d, r.num("lat"), r.num("lng")));
                a.add(o);
            }
        }
        return r.page(a);
    }

    private static Object dot(Req r) {
        JsonObject d = r.db.get("carwasher_dots", "id", r.s("dot_id"), "洗车网点不存在").deepCopy();
        d.addProperty("distance", km(d, r.num("lat"), r.num("lng")));
        return d;
    }

    /** 找到某台洗车机所在的网点 */
    private static JsonObject dotOf(Db db, String number) {
        for (JsonElement e : db.list("carwasher_dots")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("carwashers")) {
                if (c.getAsJsonObject().get("carwasher_number").getAsString().equals(number)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Fail("洗车机不存在");
    }

    /** 下单页：余额（带“￥”）、洗车套餐；代洗（type 2）另有赏金选项 */
    private static Object index(Req r) {
        JsonObject u = r.user();
        String point = r.s("carwasher_number").isEmpty() ? "上门代洗" : dotOf(r.db, r.s("carwasher_number")).get("carwasher_point").getAsString();
        JsonObject o = Db.obj("balance", "￥" + u.get("_balance").getAsString(), "carwasher", point);
        o.add("segment", r.db.list("wash_segments"));
        o.add("moneyreward", r.s("type").equals("2") ? r.db.list("money_rewards") : new JsonArray());
        return o;
    }

    private static void status(JsonObject o, String s) {
        o.addProperty("status", s);
        o.addProperty("status_t", STATUS[Integer.parseInt(s)]);
    }

    /** 预约时间：App 传秒，订单里存成时间 */
    private static String time(String seconds) {
        return seconds.matches("\\d+") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000)) : seconds;
    }

    /** 下单并用余额付款（优惠券抵扣）；自助洗车（type 1）在洗车机启动后下单，代洗（type 2）由师傅接单 */
    private static Object pay(Req r) {
        if (!r.s("ordersn").isEmpty()) {
            JsonObject o = own(r);
            return Db.obj("ordersn", o.get("ordersn").getAsString(), "time", o.get("_time").getAsString());
        }
        JsonObject u = r.user();
        JsonObject seg = r.db.get("wash_segments", "id", r.need("segment", "请选择洗车套餐"), "洗车套餐不存在");
        boolean valet = r.s("type").equals("2");
        JsonObject dot = valet ? r.db.get("carwasher_dots", "id", r.need("carwasher_dot_id", "请选择洗车网点"), "洗车网点不存在")
                : dotOf(r.db, r.need("carwasher_number", "请扫描洗车机"));
        double price = seg.get("price").getAsDouble();
        double reward = 0;
        JsonObject rw = valet && !r.s("moneyreward").isEmpty() ? r.db.get("money_rewards", "id", r.s("moneyreward"), "赏金选项不存在") : null;
        if (rw != null) {
            reward = rw.get("price").getAsDouble();
        }
        double off = 0;
        JsonObject coupon = null;
        if (!r.s("coupon_id").isEmpty()) {
            coupon = r.db.find("coupons", "id", r.s("coupon_id"));
            off = coupon == null ? 0 : coupon.get("price").getAsDouble();
        }
        double total = Math.max(price - off, 0) + reward;
        double balance = u.get("_balance").getAsDouble();
        if (balance < total) {
            throw new Fail("余额不足请充值");
        }
        if (coupon != null) {
            ShopApi.useCoupon(r, coupon.get("id").getAsString());
        }
        u.addProperty("_balance", StoreApi.money(balance - total));
        WalletApi.record(r, -total, valet ? "代洗付款" : "自助洗车付款");
        String id = r.db.nextId();
        JsonObject o = Db.obj("id", id, "ordersn", "XC" + System.currentTimeMillis() / 1000 + id, "type", valet ? "2" : "1",
                "uid", u.get("uid").getAsString(), "uname", u.get("realname").getAsString(), "umobile", u.get("umobile").getAsString(),
                "title", seg.get("title").getAsString(), "title_t", valet ? "上门代洗" : "自助洗车", "pay_type", "1", "pay_type_t", "余额支付",
                "car_number", CarApi.defaultCar(u) == null ? "" : CarApi.defaultCar(u).get("platenumber").getAsString(),
                "carwasher_number", r.s("carwasher_number"), "carwasher_point", dot.get("carwasher_point").getAsString(),
                "carwasher_dot_id", dot.get("id").getAsString(), "carwasher_detailed_address", dot.get("detailed_address").getAsString(),
                "carwasher_maintenance_man", dot.get("maintenance_man").getAsString(), "carwasher_maintenance_mobile", dot.get("mobile").getAsString(),
                "price", StoreApi.money(price), "coupon_price", StoreApi.money(off), "moneyreward_price", rw == null ? "" : StoreApi.money(reward),
                "total_price", StoreApi.money(total), "order_goods", seg.get("title").getAsString(), "createtime", Db.now(),
                "ytime", time(r.s("ytime")), "remark", "", "user_agent", "2", "_time", seg.get("time").getAsString(), "_segment", seg.get("id").getAsString());
        JsonArray goods = new JsonArray();
        goods.add(Db.obj("project_name", seg.get("title").getAsString(), "price", StoreApi.money(price)));
        o.add("_goods", goods);
        if (valet) {
            JsonObject w = r.db.list("washers").get(0).getAsJsonObject();
            o.addProperty("washer_user_id", w.get("id").getAsString());
            o.addProperty("washer_user_mobile", w.get("mobile").getAsString());
        }
        status(o, valet ? "3" : "2");
        r.db.list("wash_orders").add(o);
        return Db.obj("ordersn", o.get("ordersn").getAsString(), "time", seg.get("time").getAsString());
    }

    /** 结束洗车：该洗车机上自己正在洗的订单变为待评价 */
    private static Object end(Req r) {
        for (JsonElement e : r.db.where("wash_orders", "carwasher_number", r.need("carwasher_number", "洗车机不存在"))) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(r.uid()) && o.get("status").getAsString().equals("2")) {
                status(o, "5");
                return null;
            }
        }
        throw new Fail("没有正在进行的洗车订单");
    }

    /** 洗车机停机（停机指令或时间到）的报告：该洗车机上正在洗的订单结束，变为待评价 */
    static void stopped(Db db, String number) {
        for (JsonElement e : db.where("wash_orders", "carwasher_number", number)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("status").getAsString().equals("2")) {
                status(o, "5");
            }
        }
    }

    /** 订单列表：type 1 自助洗车，2 代洗；status 4 为异常订单 */
    private static Object orders(Req r) {
        JsonArray a = new JsonArray();
        JsonArray mine = r.db.where("wash_orders", "uid", r.uid());
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject o = mine.get(i).getAsJsonObject();
            if ((r.s("type").isEmpty() || o.get("type").getAsString().equals(r.s("type")))
                    && (r.s("status").isEmpty() || o.get("status").getAsString().equals(r.s("status")))) {
                a.add(o);
            }
        }
        return r.page(a);
    }

    private static JsonObject own(Req r) {
        JsonObject o = r.db.get("wash_orders", "ordersn", r.need("ordersn", "订单不存在"), "订单不存在");
        if (!o.get("uid").getAsString().equals(r.uid())) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static JsonObject detail(Req r, JsonObject o) {
        JsonObject d = o.deepCopy();
        d.add("order_goods", o.get("_goods").deepCopy());
        if (o.has("washer_user_id")) {
            JsonObject w = r.db.get("washers", "id", o.get("washer_user_id").getAsString(), "师傅不存在");
            d.add("washer_user", w);
        }
        return d;
    }

    /** 取消：未开始洗的订单可取消，已付的钱退回余额 */
    private static Object cancel(Req r) {
        JsonObject o = own(r);
        String s = o.get("status").getAsString();
        if (!s.equals("1") && !s.equals("3")) {
            throw new Fail("该订单不能取消");
        }
        if (s.equals("3")) {
            JsonObject u = r.user();
            double total = o.get("total_price").getAsDouble();
            u.addProperty("_balance", StoreApi.money(u.get("_balance").getAsDouble() + total));
            WalletApi.record(r, total, "取消洗车订单退款");
        }
        status(o, "7");
        return null;
    }

    /** 代洗开始：扫洗车机二维码，订单进入洗车中 */
    private static Object scan(Req r) {
        JsonObject o = own(r);
        if (!o.get("status").getAsString().equals("3")) {
            throw new Fail("该订单不能开始洗车");
        }
        dotOf(r.db, r.need("carwasher_number", "请扫描洗车机"));
        o.addProperty("carwasher_number", r.s("carwasher_number"));
        status(o, "2");
        return Db.obj("ordersn", o.get("ordersn").getAsString(), "time", o.get("_time").getAsString());
    }

    private static Object step(Req r, String from, String to) {
        JsonObject o = own(r);
        if (!o.get("status").getAsString().equals(from)) {
            throw new Fail("订单状态已变化，请刷新");
        }
        status(o, to);
        return null;
    }

    private static Object evaluateForm(Req r) {
        JsonObject o = own(r);
        if (!o.has("washer_user_id")) {
            throw new Fail("该订单没有师傅");
        }
        JsonObject w = r.db.get("washers", "id", o.get("washer_user_id").getAsString(), "师傅不存在");
        JsonObject d = Db.obj("washer_user_id", w.get("id").getAsString(), "avatar", w.get("avatar").getAsString(),
                "realname", w.get("realname").getAsString(), "content", "");
        d.add("carwasher_order_tag", r.db.list("washer_tags"));
        return d;
    }

    /** 评价师傅：师傅评分取所有评价的平均 */
    private static Object evaluate(Req r) {
        JsonObject o = own(r);
        if (!o.get("status").getAsString().equals("5")) {
            throw new Fail("该订单暂不能评价");
        }
        JsonObject w = r.db.get("washers", "id", r.s("washer_user_id"), "师傅不存在");
        int n = w.get("order_count").getAsInt();
        double score = (w.get("score").getAsDouble() * n + r.i("score", 5)) / (n + 1);
        w.addProperty("score", String.format("%.1f", score));
        w.addProperty("order_count", String.valueOf(n + 1));
        r.db.list("washer_evaluations").add(Db.obj("ordersn", o.get("ordersn").getAsString(), "washer_user_id",
                w.get("id").getAsString(), "score", r.s("score"), "tag", r.s("tag"), "content", r.need("content", "请填写评价内容")));
        status(o, "6");
        return null;
    }

    private static Object failure(Req r) {
        JsonObject o = own(r);
        r.db.list("failures").add(Db.obj("ordersn", o.get("ordersn").getAsString(), "carwasher_number", r.s("carwasher_number"),
                "failure", r.need("failure", "请选择故障类型"), "pic", r.s("pic"), "content", r.s("content"), "createtime", Db.now()));
        status(o, "4");
        r.out.addProperty("errorMsg", "提交成功");
        return null;
    }
}
