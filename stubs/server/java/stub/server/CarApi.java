/*
 * App 后端的替身（stand-in for the app's backend）：车型库（品牌→车系→排量→年款→款型）
 * 与用户的车库（我的车、默认车、车辆信息）、缺少车型反馈。
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class CarApi {
    static void register(Map<String, BackendServer.Api> m) {
        m.put("get_model_list", CarApi::children);
        m.put("get_model_lists", CarApi::series);
        m.put("my_model", r -> r.user().getAsJsonArray("_cars"));
        m.put("save_model", CarApi::saveDefault);
        m.put("Del_model", CarApi::delete);
        m.put("UserCar_add", CarApi::saveCar);
        m.put("Lack_model", CarApi::lackModel);
    }

    /** 某车型的下一级；不带 id 时为全部品牌（带首字母与是否热门） */
    private static Object children(Req r) {
        String id = r.s("id");
        JsonArray a = r.db.where("car_models", "parent_id", id.isEmpty() || id.equals("-1") ? "0" : id);
        r.out.addProperty("total", String.valueOf(a.size()));
        return a;
    }

    /** 品牌下按厂商分组的车系：[{id, name, models:[车系]}] */
    private static Object series(Req r) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : r.db.where("car_models", "parent_id", r.s("id"))) {
            JsonObject g = Db.obj("id", e.getAsJsonObject().get("id").getAsString(),
                    "name", e.getAsJsonObject().get("name").getAsString());
            g.add("models", r.db.where("car_models", "parent_id", g.get("id").getAsString()));
            groups.add(g);
        }
        r.out.addProperty("total", String.valueOf(groups.size()));
        return groups;
    }

    static JsonObject defaultCar(JsonObject u) {
        for (JsonElement e : u.getAsJsonArray("_cars")) {
            if (e.getAsJsonObject().get("is_default").getAsString().equals("1")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject car(JsonObject u, String modelId) {
        for (JsonElement e : u.getAsJsonArray("_cars")) {
            if (e.getAsJsonObject().get("model_id").getAsString().equals(modelId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 把车型库里的一款车放进车库（已在时直接返回它） */
    private static JsonObject addCar(Req r, String modelId) {
        JsonObject u = r.user();
        JsonObject c = car(u, modelId);
        if (c != null) {
            return c;
        }
        JsonObject m = r.db.get("car_models", "id", modelId, "请先选择车型");
        if (!m.get("is_last").getAsString().equals("1")) {
            throw new Fail("请选择具体款型");
        }
        String name = m.get("name").getAsString();
        String icon = "";
        for (JsonObject p = r.db.find("car_models", "id", m.get("parent_id").getAsString()); p != null;
                p = r.db.find("car_models", "id", p.get("parent_id").getAsString())) {
            if (p.get("parent_id").getAsString().equals("0")) {
                icon = p.get("icon").getAsString();
            } else if (!p.has("_factory")) {
                name = p.get("name").getAsString() + " " + name;
            }
        }
        c = Db.obj("id", r.db.nextId(), "model_id", modelId, "name", name, "icon", icon, "drivingrange", "0",
                "platenumber", "", "is_default", "0", "is_last", "1");
        u.getAsJsonArray("_cars").add(c);
        return c;
    }

    private static void makeDefault(JsonObject u, JsonObject c) {
        for (JsonElement e : u.getAsJsonArray("_cars")) {
            e.getAsJsonObject().addProperty("is_default", e == c ? "1" : "0");
        }
    }

    private static Object saveDefault(Req r) {
        makeDefault(r.user(), addCar(r, r.need("id", "请先选择车型")));
        return AccountApi.loginModel(r.db, r.user());
    }

    private static Object delete(Req r) {
        JsonObject u = r.user();
        JsonObject c = car(u, r.s("id"));
        if (c == null) {
            throw new Fail("该车辆不存在");
        }
        u.getAsJsonArray("_cars").remove(c);
        if (defaultCar(u) == null && u.getAsJsonArray("_cars").size() > 0) {
            makeDefault(u, u.getAsJsonArray("_cars").get(0).getAsJsonObject());
        }
        return null;
    }

    /** 车辆增加和修改：写入行驶信息并设为默认车 */
    private static Object saveCar(Req r) {
        JsonObject c = addCar(r, r.need("model_id", "请先选择车型"));
        c.addProperty("platenumber", r.s("carNo"));
        c.addProperty("drivingrange", r.s("mileage").isEmpty() ? "0" : r.s("mileage"));
        JsonObject info = new JsonObject();
        for (String k : new String[]{"mileage", "carNo", "frame_number", "enginnumber", "registertime", "limited_time", "expiretime"}) {
            info.addProperty(k, r.s(k));
        }
        c.add("car", info);
        makeDefault(r.user(), c);
        return AccountApi.loginModel(r.db, r.user());
    }

    private static Object lackModel(Req r) {
        JsonObject u = r.userOrNull();
        r.db.list("lack_models").add(Db.obj("uid", u == null ? "" : u.get("uid").getAsString(),
                "content", r.need("content", "请填写缺少的车型"), "mark", r.s("mark"), "createtime", Db.now()));
        r.out.addProperty("errorMsg", "提交成功");
        return null;
    }
}
