/*
 * App 后端的替身（stand-in for the app's backend）：订单支付——余额、积分在这里扣减；在线支付
 * （微信、支付宝）只列出，付款交给 App 里的支付渠道替身（stub.pay.Billing，一律“未支付”）。
 * 另有广发信用卡申请的提交。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class PayApi {
    static void register(Map<String, BackendServer.Api> m) {
        m.put("OrderPayInfo", PayApi::payInfo);
        m.put("OrderPay", PayApi::pay);
        m.put("PayTypeList", r -> {
            JsonObject o = new JsonObject();
            o.add("notify", online(r.db));
            return o;
        });
        m.put("Gfcreditcard", PayApi::apply);
    }

    /** 在线支付方式：回调地址不为空 */
    private static JsonArray online(Db db) {
        JsonArray a = new JsonArray();
        a.add(Db.obj("id", "3", "name", "微信支付", "icon", db.base + "img/pay_weixin.png", "notify_url", db.base + "notify/weixin"));
        a.add(Db.obj("id", "4", "name", "支付宝支付", "icon", db.base + "img/pay_alipay.png", "notify_url", db.base + "notify/alipay"));
        return a;
    }

    /** 本人的待付款订单：按 id，或按扫码得到的订单号 */
    private static JsonObject payable(Req r, String id, String ordersn) {
        JsonObject o = id.isEmpty() ? r.db.find("orders", "ordersn", ordersn) : r.db.find("orders", "id", id);
        if (o == null || !o.get("uid").getAsString().equals(r.uid())) {
            throw new Fail("订单不存在");
        }
        if (!o.get("status").getAsString().equals("1")) {
            throw new Fail("该订单不是待付款订单");
        }
        return o;
    }

    /** 订单金额与支付方式：余额（id 1）、积分（id 2，100 积分抵 1 元）、在线支付 */
    private static Object payInfo(Req r) {
        JsonObject o = payable(r, r.s("order_id"), r.s("orderNo"));
        JsonObject u = r.user();
        JsonArray notify = new JsonArray();
        notify.add(Db.obj("id", "1", "name", "余额支付（余额￥" + u.get("_balance").getAsString() + "）",
                "icon", r.db.base + "img/pay_yue.png", "notify_url", ""));
        notify.add(Db.obj("id", "2", "name", "积分支付（" + ShopApi.points(u) + "积分）",
                "icon", r.db.base + "img/pay_jifen.png", "notify_url", ""));
        notify.addAll(online(r.db));
        JsonObject info = Db.obj("id", o.get("id").getAsString(), "ordersn", o.get("ordersn").getAsString(),
                "price", o.get("final_price").getAsString());
        info.add("notify", notify);
        return info;
    }

    /** 余额或积分付款：不足时失败；付完订单为待服务（商城订单待发货） */
    private static Object pay(Req r) {
        JsonObject o = payable(r, r.need("id", "订单不存在"), "");
        double price = o.get("final_price").getAsDouble();
        JsonObject u = r.user();
        if (r.s("pay_type").equals("1")) {
            double balance = u.get("_balance").getAsDouble();
            if (balance < price) {
                throw new Fail("余额不足");
            }
            u.addProperty("_balance", StoreApi.money(balance - price));
            WalletApi.record(r, -price, "订单支付 " + o.get("ordersn").getAsString());
        } else if (r.s("pay_type").equals("2")) {
            int points = (int) Math.round(price * 100);
            if (ShopApi.points(u) < points) {
                throw new Fail("积分不足");
            }
            ShopApi.addPoints(r, -points, "订单支付");
        } else {
            throw new Fail("请选择余额或积分支付");
        }
        StoreApi.status(o, "3");
        return null;
    }

    /** 信用卡申请：每人一份，提交后状态 1（已提交），由 Gfcreditcardstatus 查询 */
    private static Object apply(Req r) {
        JsonObject u = r.user();
        if (u.has("_gf")) {
            throw new Fail("您已提交过申请");
        }
        r.need("realname", "请输入姓名");
        if (!r.s("idcard").matches("\\d{17}[\\dXx]")) {
            throw new Fail("请输入正确的身份证号");
        }
        if (!r.s("mobile").matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        r.need("area", "请选择所在地区");
        r.need("address", "请输入详细地址");
        r.need("company", "请输入工作单位");
        JsonObject gf = Db.obj("status", "1", "sn", "GF" + System.currentTimeMillis() / 1000 + r.db.nextId(),
                "time1", Db.now(), "time2", "", "gfurl", "");
        gf.add("_form", r.data.deepCopy());
        u.add("_gf", gf);
        return gf;
    }
}
