/*
 * Holds process-wide static state that screens share, plus every server endpoint URL. The base
 * address comes from the velrerel.server system property, with a built-in fallback, and each
 * endpoint is that base plus a fixed path. Mutable fields such as loginModel, city_id and the
 * location values are plain statics with no synchronisation, so writes from other threads carry no
 * visibility guarantee. finish() closes the pages collected in activityList, which
 * MyApplication.addActivity fills without duplicates.
 */
package com.velrerel.common;

import android.app.Activity;

import com.velrerel.model.AreaModel;
import com.velrerel.model.CarTypeModel;
import com.velrerel.model.IndexModel;
import com.velrerel.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <br>
 * 全局配置：接口地址与共享状态<br>
 */
public class AppConfig {

    /** 服务器地址，取自系统属性 velrerel.server */
    public static String PUBLIC_URI = System.getProperty("velrerel.server", "http://localhost:18080/");

    /** 分页时每页条数，作为 "total" 发送 */
    public static int TOTAL = 10;
    /** 客服电话 */
    public static String tel400 = "4000000000";

    /** 登录用户，未登录为 null */
    public static LoginModel loginModel;
    /** 当前选中的车型，未选为 null */
    public static CarTypeModel myCarType;
    /** 当前城市，未选为 null */
    public static AreaModel areaModel;
    /** 首页数据 */
    public static IndexModel indexModel;
    /** 当前城市 id，0 表示尚未定位 */
    public static int city_id = 0;
    /** 定位结果 */
    public static double latitude;
    /**
     * Paired with latitude. As static doubles, both start at 0.0, like radius below, until a
     * location result is written.
     */
    public static double lontitude;
    public static double radius;
    /**
     * Starts as an empty string rather than null, so it can be shown or compared without a null
     * check.
     */
    public static String address = "";
    /** 消息小红点，"1" 显示 */
    public static String msgXHD = "0";
    /** 一次性刷新标志：下一个 onResume 重新加载后清除 */
    public static boolean isOnResume = false;
    /** 洗车机连接是否已打开 */
    public static boolean isOpen = false;
    /** 新版本下载进度 0~100 */
    public static int loading_process = 0;
    /** 1 为强制更新 */
    public static int update = 0;
    /** 最近一次推送内容 */
    public static String jpush_json = "";

    /** 下单流程中打开的页面，下单成功后由 finish() 一起关闭 */
    public static List<Activity> activityList = new ArrayList<Activity>();

    /**
     * 关闭 activityList 中的全部页面并清空列表
     */
    public static void finish() {
        // Walks the list in insertion order. If the same activity appears twice, the second pass
        // sees isFinishing as true and skips it.
        for (Activity activity : activityList) {
            // Null entries are skipped instead of throwing.
            if (activity != null && !activity.isFinishing()) {
                // finish() only starts closing; the system destroys the page later, so the list is
                // cleared before those pages are actually gone.
                activity.finish();
            }
        }
        // Clearing drops the static references to the closed pages and leaves an empty list for
        // the next order flow.
        activityList.clear();
    }

    /* 接口地址：路径即字段名 */
    public static String Accessorie = PUBLIC_URI + "Accessorie";
    /**
     * Each endpoint here is built once during class initialisation, after PUBLIC_URI, which is
     * declared earlier. Assigning PUBLIC_URI later does not change these strings. The base needs a
     * trailing slash: "s/" plus "index" gives "s/index", but "s" would give "sindex".
     */
    public static String Accessorie_index = PUBLIC_URI + "Accessorie_index";
    public static String Accessorie_list_search = PUBLIC_URI + "Accessorie_list_search";
    public static String AccumulatedPoints = PUBLIC_URI + "AccumulatedPoints";
    public static String AddCarwasherWasherEvaluate = PUBLIC_URI + "AddCarwasherWasherEvaluate";
    public static String Article = PUBLIC_URI + "Article";
    public static String Article_list = PUBLIC_URI + "Article_list";
    public static String Article_view = PUBLIC_URI + "Article_view";
    public static String BranchEvaluateList = PUBLIC_URI + "BranchEvaluateList";
    public static String BranchEvaluate_add = PUBLIC_URI + "BranchEvaluate_add";
    public static String Branch_type_list = PUBLIC_URI + "Branch_type_list";
    public static String CancelOrder = PUBLIC_URI + "CancelOrder";
    public static String CarPlatesProvice = PUBLIC_URI + "CarPlatesProvice";
    public static String CardBind = PUBLIC_URI + "CardBind";
    public static String Cardlist = PUBLIC_URI + "Cardlist";
    public static String Cart_add = PUBLIC_URI + "Cart_add";
    public static String Cart_delete = PUBLIC_URI + "Cart_delete";
    public static String Carwasher = PUBLIC_URI + "Carwasher";
    public static String CarwasherIndex = PUBLIC_URI + "CarwasherIndex";
    public static String CarwasherList = PUBLIC_URI + "CarwasherList";
    public static String CarwasherOrder = PUBLIC_URI + "CarwasherOrder";
    public static String CarwasherOrderList = PUBLIC_URI + "CarwasherOrderList";
    public static String CarwasherOrderPayMoney = PUBLIC_URI + "CarwasherOrderPayMoney";
    /**
     * This is a separate path from CarwasherOrderPayMoney; both fields are public, so each caller
     * picks which one to post to.
     */
    public static String CarwasherOrderPayMoney_V2 = PUBLIC_URI + "CarwasherOrderPayMoney_V2";
    public static String CarwasherWasherEvaluate = PUBLIC_URI + "CarwasherWasherEvaluate";
    public static String ConfirmOrder = PUBLIC_URI + "ConfirmOrder";
    public static String Del_model = PUBLIC_URI + "Del_model";
    public static String EquipmentFailureAdd = PUBLIC_URI + "EquipmentFailureAdd";
    public static String EquipmentFailureRead = PUBLIC_URI + "EquipmentFailureRead";
    public static String EvaluateList = PUBLIC_URI + "EvaluateList";
    public static String Evaluate_add = PUBLIC_URI + "Evaluate_add";
    public static String Forget_password = PUBLIC_URI + "Forget_password";
    public static String FreeMaintenance = PUBLIC_URI + "FreeMaintenance";
    public static String GetCouponByUser = PUBLIC_URI + "GetCouponByUser";
    public static String GetUsableCoupon = PUBLIC_URI + "GetUsableCoupon";
    public static String Get_branch = PUBLIC_URI + "Get_branch";
    /**
     * Differs from get_region_list below only in letter case, so the two fields hold different
     * URLs.
     */
    public static String Get_region_list = PUBLIC_URI + "Get_region_list";
    public static String Gfcreditcard = PUBLIC_URI + "Gfcreditcard";
    public static String Gfcreditcardstatus = PUBLIC_URI + "Gfcreditcardstatus";
    public static String IntegralAccessorie = PUBLIC_URI + "IntegralAccessorie";
    public static String JiyouGoods = PUBLIC_URI + "JiyouGoods";
    public static String Lack_model = PUBLIC_URI + "Lack_model";
    public static String MaintainGoods = PUBLIC_URI + "MaintainGoods";
    public static String My_cart = PUBLIC_URI + "My_cart";
    public static String My_order = PUBLIC_URI + "My_order";
    public static String OrderScanCode = PUBLIC_URI + "OrderScanCode";
    public static String Order_delete = PUBLIC_URI + "Order_delete";
    public static String OrderPay = PUBLIC_URI + "OrderPay";
    public static String OrderPayInfo = PUBLIC_URI + "OrderPayInfo";
    public static String PayTypeList = PUBLIC_URI + "PayTypeList";
    public static String QuickLogon = PUBLIC_URI + "QuickLogon";
    public static String Register = PUBLIC_URI + "Register";
    public static String Spell_region_list = PUBLIC_URI + "Spell_region_list";
    public static String SubmitGoodsOrder = PUBLIC_URI + "SubmitGoodsOrder";
    public static String SubmitWithdrawals = PUBLIC_URI + "SubmitWithdrawals";
    public static String UpdateArticle = PUBLIC_URI + "UpdateArticle";
    public static String UpdateArticleFabulous = PUBLIC_URI + "UpdateArticleFabulous";
    public static String UpdateMsg = PUBLIC_URI + "UpdateMsg";
    public static String Update_profile_avatar = PUBLIC_URI + "Update_profile_avatar";
    public static String UserCar_add = PUBLIC_URI + "UserCar_add";
    public static String Wallet = PUBLIC_URI + "Wallet";
    public static String WeiduOrder = PUBLIC_URI + "WeiduOrder";
    public static String Withdrawals = PUBLIC_URI + "Withdrawals";
    public static String YiduOrder = PUBLIC_URI + "YiduOrder";
    public static String accessorie_category_list = PUBLIC_URI + "accessorie_category_list";
    public static String accessorie_list = PUBLIC_URI + "accessorie_list";
    public static String car_manager = PUBLIC_URI + "car_manager";
    public static String endCarwasher = PUBLIC_URI + "endCarwasher";
    public static String evaluatesv2 = PUBLIC_URI + "evaluatesv2";
    public static String feedback = PUBLIC_URI + "feedback";
    public static String get_branch_list = PUBLIC_URI + "get_branch_list";
    public static String get_cityid = PUBLIC_URI + "get_cityid";
    /**
     * get_model_list and get_model_lists differ by one letter and are separate paths.
     */
    public static String get_model_list = PUBLIC_URI + "get_model_list";
    public static String get_model_lists = PUBLIC_URI + "get_model_lists";
    public static String get_region_list = PUBLIC_URI + "get_region_list";
    /**
     * This is the endpoint string; indexModel above holds the data loaded from it.
     */
    public static String index = PUBLIC_URI + "index";
    public static String login = PUBLIC_URI + "login";
    public static String msg = PUBLIC_URI + "msg";
    public static String my_model = PUBLIC_URI + "my_model";
    public static String order = PUBLIC_URI + "order";
    public static String profile = PUBLIC_URI + "profile";
    public static String save_model = PUBLIC_URI + "save_model";
    public static String send_sms = PUBLIC_URI + "send_sms";
    /**
     * A path parallel to send_sms, kept as its own field.
     */
    public static String send_smsV2 = PUBLIC_URI + "send_smsV2";
    public static String submit_order = PUBLIC_URI + "submit_order";
    public static String time = PUBLIC_URI + "time";
    public static String transaction = PUBLIC_URI + "transaction";
    public static String update_car_manager = PUBLIC_URI + "update_car_manager";
    public static String update_profile = PUBLIC_URI + "update_profile";
    public static String walletBank = PUBLIC_URI + "walletBank";
    public static String walletBankBind = PUBLIC_URI + "walletBankBind";
    public static String walletBankList = PUBLIC_URI + "walletBankList";
}
