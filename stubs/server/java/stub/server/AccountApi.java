/*
 * App 后端的替身（stand-in for the app's backend）：账号——图片验证码、短信验证码、注册、登录、
 * 验证码登录、找回密码、我的资料、头像、车管家、未读标记、意见反馈。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;

final class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(Map<String, BackendServer.Api> m) {
        m.put("send_sms", r -> sendSms(r, true));
        m.put("send_smsV2", r -> sendSms(r, false));
        m.put("Register", AccountApi::register);
        m.put("login", AccountApi::login);
        m.put("QuickLogon", AccountApi::quickLogon);
        m.put("Forget_password", AccountApi::forgetPassword);
        m.put("profile", AccountApi::profile);
        m.put("update_profile", AccountApi::updateProfile);
        m.put("Update_profile_avatar", AccountApi::updateAvatar);
        m.put("car_manager", r -> manager(r.db, r.user()));
        m.put("update_car_manager", AccountApi::updateManager);
        m.put("WeiduOrder", AccountApi::unread);
        m.put("YiduOrder", AccountApi::markRead);
        m.put("feedback", AccountApi::feedback);
    }

    /** 图片验证码：每次取图换一个，记在 captcha 表 */
    static String captcha(Db db, String mobile) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        record(db, "captcha", mobile, code);
        return code;
    }

    private static void record(Db db, String table, String mobile, String code) {
        JsonObject o = db.find(table, "mobile", mobile);
        if (o == null) {
            o = Db.obj("mobile", mobile);
            db.list(table).add(o);
        }
        o.addProperty("code", code);
    }

    private static String mobile(Req r, String key) {
        String mobile = r.s(key).trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        return mobile;
    }

    /** 发短信：先核对图片验证码；注册要求未注册，找回密码（type=1）要求已注册。验证码只记在 sms 表里 */
    private static Object sendSms(Req r, boolean checkUser) {
        String mobile = mobile(r, "mobile");
        JsonObject cap = r.db.find("captcha", "mobile", mobile);
        if (cap == null || !cap.get("code").getAsString().equals(r.s("vcode").trim())) {
            throw new Fail("图片验证码错误");
        }
        r.db.remove("captcha", cap);
        boolean exists = r.db.find("users", "umobile", mobile) != null;
        if (checkUser && r.s("type").equals("1") && !exists) {
            throw new Fail("该手机号尚未注册");
        }
        if (checkUser && !r.s("type").equals("1") && exists) {
            throw new Fail("该手机号已注册");
        }
        record(r.db, "sms", mobile, String.format("%06d", RANDOM.nextInt(1000000)));
        return null;
    }

    /** 核对并用掉短信验证码 */
    private static void useSms(Req r, String mobile) {
        JsonObject sms = r.db.find("sms", "mobile", mobile);
        if (sms == null || !sms.get("code").getAsString().equals(r.s("vcode").trim())) {
            throw new Fail("验证码错误");
        }
        r.db.remove("sms", sms);
    }

    private static Object register(Req r) {
        String mobile = mobile(r, "username");
        String password = r.need("password", "密码不能为空");
        if (password.length() < 6) {
            throw new Fail("密码至少6位");
        }
        useSms(r, mobile);
        if (r.db.find("users", "umobile", mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        JsonObject referrer = r.db.find("users", "umobile", r.s("tmobile").trim());
        JsonObject u = newUser(r.db, mobile, password);
        if (referrer != null) {
            // 推荐有礼：推荐人与新用户各得 100 积分
            u.addProperty("_referrer", referrer.get("uid").getAsString());
            ShopApi.addPoints(r.db, referrer, 100, "推荐好友注册");
            ShopApi.addPoints(r.db, u, 100, "推荐注册奖励");
        }
        return loginModel(r.db, u);
    }

    private static JsonObject newUser(Db db, String mobile, String password) {
        JsonObject u = Db.obj("uid", db.nextId(), "username", mobile, "realname", "", "umobile", mobile,
                "sourcetype", "5", "sourcetype_img", "", "sourcetype_name", "", "avatar", "", "address_id", "",
                "sid", "", "_password", password, "_integral", "0", "_balance", "0.00");
        u.add("_cars", new JsonArray());
        db.list("users").add(u);
        return u;
    }

    private static Object login(Req r) {
        String name = r.need("username", "用户名不能为空");
        JsonObject u = r.db.find("users", "umobile", name);
        if (u == null) {
            u = r.db.find("users", "username", name);
        }
        String password = u == null ? "" : u.get("_password").getAsString();
        if (password.isEmpty() || !password.equals(r.s("password"))) {
            throw new Fail("用户名或密码错误");
        }
        return loginModel(r.db, u);
    }

    /** 验证码登录：号码未注册时顺便注册（无密码） */
    private static Object quickLogon(Req r) {
        String mobile = mobile(r, "mobile");
        useSms(r, mobile);
        JsonObject u = r.db.find("users", "umobile", mobile);
        return loginModel(r.db, u != null ? u : newUser(r.db, mobile, ""));
    }

    private static Object forgetPassword(Req r) {
        String mobile = mobile(r, "mobile");
        String password = r.need("password", "密码不能为空");
        useSms(r, mobile);
        JsonObject u = r.db.get("users", "umobile", mobile, "该手机号尚未注册");
        u.addProperty("_password", password);
        return null;
    }

    /** 用户记录（“_”开头的字段只在替身内部）→ LoginModel：默认车为 model，它的行驶信息为 car，保养记录为 order */
    static JsonObject loginModel(Db db, JsonObject u) {
        JsonObject o = u.deepCopy();
        JsonObject car = CarApi.defaultCar(u);
        if (car != null) {
            o.add("model", car.deepCopy());
            if (car.has("car")) {
                o.add("car", car.get("car").deepCopy());
            }
        }
        o.add("order", StoreApi.serviceLog(db, u.get("uid").getAsString()));
        return o;
    }

    private static Object profile(Req r) {
        JsonObject u = r.user();
        JsonObject o = Db.obj("realname", str(u, "realname"), "avatar", str(u, "avatar"),
                "birthday", str(u, "_birthday"), "address", str(u, "_address"), "mobile", str(u, "umobile"));
        if (u.has("user_car")) {
            o.add("user_car", u.get("user_car").deepCopy());
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Object updateProfile(Req r) {
        JsonObject u = r.user();
        u.addProperty("realname", r.s("realname"));
        for (String k : new String[]{"sex", "address", "province_id", "city_id", "area_id", "district_id"}) {
            u.addProperty("_" + k, r.s(k));
        }
        if (!r.s("avatar").isEmpty()) {
            u.addProperty("avatar", r.s("avatar"));
        }
        u.addProperty("_birthday", day(r.s("birthday")));
        JsonObject uc = Db.obj("nickname", r.s("nickname"), "file_number", r.s("file_number"),
                "licensing_time", day(r.s("licensing_time")), "idcard", r.s("idcard"));
        u.add("user_car", uc);
        return loginModel(r.db, u);
    }

    /** App 把日期当秒数发来，存成 yyyy-MM-dd */
    private static String day(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static Object updateAvatar(Req r) {
        JsonObject u = r.user();
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(r.need("avatar_base64", "请选择头像"));
        } catch (IllegalArgumentException e) {
            throw new Fail("头像格式错误");
        }
        String name = "img/avatar_" + u.get("uid").getAsString() + "_" + r.db.nextId() + ".png";
        r.db.uploads.put(name, png);
        u.addProperty("avatar", r.db.base + name);
        return loginModel(r.db, u);
    }

    /** 车管家：没设过时 name 为空，App 据此打开设置页 */
    private static Object manager(Db db, JsonObject u) {
        JsonObject m = u.has("_manager") ? u.getAsJsonObject("_manager").deepCopy() : Db.obj("name", "", "mobile", "");
        m.addProperty("webUrl", db.base + "article/7.html");
        return m;
    }

    private static Object updateManager(Req r) {
        JsonObject u = r.user();
        String name = r.need("name", "请填写车管家姓名");
        String mobile = mobile(r, "mobile");
        JsonObject m = u.has("_manager") ? u.getAsJsonObject("_manager") : new JsonObject();
        m.addProperty("name", name);
        m.addProperty("mobile", mobile);
        u.add("_manager", m);
        return manager(r.db, u);
    }

    /** 未读：服务订单(1)、商城订单(2)有新变化，或有未读消息 */
    private static Object unread(Req r) {
        JsonObject u = r.user();
        JsonObject o = Db.obj("fuwu", flag(u, "_new_fuwu"), "shangc", flag(u, "_new_shangc"),
                "msg", HomeApi.hasUnread(r.db, r.uid()) ? "1" : "0");
        JsonObject reg = r.db.root.getAsJsonObject("regUrl");
        o.add("regUrl", reg == null ? new JsonObject() : reg.deepCopy());
        return o;
    }

    private static String flag(JsonObject u, String key) {
        return u.has(key) && u.get(key).getAsBoolean() ? "1" : "0";
    }

    private static Object markRead(Req r) {
        r.user().addProperty(r.i("type", 0) == 2 ? "_new_shangc" : "_new_fuwu", false);
        return null;
    }

    private static Object feedback(Req r) {
        JsonObject f = Db.obj("uid", r.uid(), "content", r.need("content", "请填写反馈内容"), "createtime", Db.now());
        r.db.list("feedback").add(f);
        r.out.addProperty("errorMsg", "提交成功");
        return null;
    }
}
