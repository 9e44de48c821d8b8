/*
 * App 后端的替身（stand-in for the app's backend）：司机宝钱包（余额、明细、银行卡）、会员卡
 * （绑定、积分提现到余额），广发信用卡申请状态与进度查询页。充值走支付渠道，替身的支付渠道一律“未支付”。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class WalletApi {
    static void register(Map<String, BackendServer.Api> m) {
        m.put("Wallet", WalletApi::wallet);
        m.put("transaction", r -> r.page(reversed(r.db.where("transactions", "_uid", r.uid()))));
        m.put("walletBank", WalletApi::bank);
        m.put("walletBankBind", WalletApi::bindBank);
        m.put("walletBankList", r -> r.db.list("banks"));
        m.put("Cardlist", r -> r.db.where("vip_cards", "_uid", r.uid()));
        m.put("CardBind", WalletApi::bindCard);
        m.put("Withdrawals", r -> withdrawInfo(r, card(r)));
        m.put("SubmitWithdrawals", WalletApi::withdraw);
        m.put("Gfcreditcardstatus", WalletApi::gfStatus);
    }

    /** 信用卡申请状态：有申请时带上进度查询页（gfjindu/申请单号.html）的地址 */
    private static Object gfStatus(Req r) {
        if (!r.user().has("_gf")) {
            return Db.obj("status", "0");
        }
        JsonObject gf = r.user().getAsJsonObject("_gf").deepCopy();
        gf.addProperty("gfurl", r.db.base + "gfjindu/" + gf.get("sn").getAsString() + ".html");
        return gf;
    }

    /** 进度查询页：按申请单号找到申请，显示它的状态 */
    static String progressPage(Db db, String sn) {
        String[] names = {"初始", "已提交", "审核中", "通过", "未通过"};
        synchronized (db) {
            for (JsonElement e : db.list("users")) {
                JsonObject gf = e.getAsJsonObject().getAsJsonObject("_gf");
                if (gf != null && gf.get("sn").getAsString().equals(sn.replace(".html", ""))) {
                    return "<html><body><h3>信用卡申请进度</h3><p>申请单号：" + gf.get("sn").getAsString() + "</p><p>提交时间："
                            + gf.get("time1").getAsString() + "</p><p>状态：" + names[gf.get("status").getAsInt()] + "</p></body></html>";
                }
            }
        }
        return "<html><body>申请不存在</body></html>";
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray b = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            b.add(a.get(i));
        }
        return b;
    }

    /** 记一笔余额变动 */
    static void record(Req r, double amount, String details) {
        r.db.list("transactions").add(Db.obj("_uid", r.uid(), "price", (amount > 0 ? "+" : "") + StoreApi.money(amount),
                "balance", r.user().get("_balance").getAsString(), "addtime", Db.now(), "isfreeze", "0", "details", details,
                "type", amount > 0 ? "1" : "2", "transaction_type", amount > 0 ? "收入" : "支出"));
    }

    private static Object wallet(Req r) {
        JsonObject u = r.user();
        JsonObject o = Db.obj("bank", u.has("_bank") ? "1" : "0", "balance", u.get("_balance").getAsString(),
                "wrule", r.db.root.get("wallet_rules").getAsJsonObject().get("wrule").getAsString(),
                "crule", r.db.root.get("wallet_rules").getAsJsonObject().get("crule").getAsString());
        o.addProperty("sign", r.db.where("vip_cards", "_uid", r.uid()).size() > 0 ? 1 : 0);
        return o;
    }

    private static Object bank(Req r) {
        JsonObject u = r.user();
        if (!u.has("_bank")) {
            throw new Fail("尚未绑定银行卡");
        }
        return u.get("_bank");
    }

    private static Object bindBank(Req r) {
        String no = r.need("bankNo", "请输入银行卡号").replace(" ", "");
        if (!no.matches("\\d{12,19}")) {
            throw new Fail("银行卡号格式错误");
        }
        // App 送来银行 id，卡片页把 banktype 当银行名显示
        String bank = r.db.get("banks", "id", r.need("banktype", "请选择银行"), "请选择银行").get("name").getAsString();
        JsonObject b = Db.obj("bankNo", no, "realName", r.need("realName", "请输入持卡人姓名"),
                "banktype", bank, "bankBranchName", r.s("bankBranchName"));
        r.user().add("_bank", b);
        return b;
    }

    /** 绑定会员卡：卡号、密码、车牌与卡片资料一致才行；绑定后用户成为会员（sourcetype 8） */
    private static Object bindCard(Req r) {
        JsonObject c = r.db.find("vip_cards", "card", r.need("card", "请输入会员卡号"));
        if (c == null || !c.get("_password").getAsString().equals(r.s("cardpassword"))
                || !c.get("platenumber").getAsString().equalsIgnoreCase(r.s("platenumber"))) {
            throw new Fail("会员卡信息不正确");
        }
        if (!c.get("_uid").getAsString().isEmpty()) {
            throw new Fail("该会员卡已被绑定");
        }
        c.addProperty("_uid", r.uid());
        JsonObject u = r.user();
        u.addProperty("sourcetype", "8");
        u.addProperty("sourcetype_img", c.get("background").getAsString());
        u.addProperty("sourcetype_name", c.get("insurername").getAsString());
        r.out.addProperty("errorMsg", "绑定成功");
        return Db.obj("sourcetype", "8", "sourcetype_img", c.get("background").getAsString(),
                "sourcetype_name", c.get("insurername").getAsString());
    }

    private static JsonObject card(Req r) {
        JsonObject c = r.db.find("vip_cards", "card", r.need("card", "会员卡异常"));
        if (c == null || !c.get("_uid").getAsString().equals(r.uid())) {
            throw new Fail("会员卡异常");
        }
        return c;
    }

    /** 提现信息：卡上积分、可提金额、比例（100 积分 × 比例 = 元） */
    private static Object withdrawInfo(Req r, JsonObject c) {
        int points = c.get("integral").getAsInt();
        String proportion = c.get("_proportion").getAsString();
        return Db.obj("surplus", String.valueOf(points), "withdrawals", StoreApi.money(points * 0.01 * Double.parseDouble(proportion)),
                "proportion", proportion, "desc", "积分按比例提现到司机宝余额");
    }

    private static Object withdraw(Req r) {
        JsonObject c = card(r);
        int n;
        try {
            n = Integer.parseInt(r.s("number").trim());
        } catch (NumberFormatException e) {
            throw new Fail("积分输入格式错误");
        }
        if (n <= 0 || n > c.get("integral").getAsInt()) {
            throw new Fail("积分不足");
        }
        double money = n * 0.01 * c.get("_proportion").getAsDouble();
        c.addProperty("integral", String.valueOf(c.get("integral").getAsInt() - n));
        JsonObject u = r.user();
        u.addProperty("_balance", StoreApi.money(u.get("_balance").getAsDouble() + money));
        record(r, money, "会员卡积分提现");
        r.out.addProperty("errorMsg", "提现成功");
        return withdrawInfo(r, c);
    }
}
