/*
 * Robolectric tests for the two negotiated-price bookings, repair check and replacement service,
 * each ending in an order of type 4 paid at the shop. pickShop and book are shared steps: pickShop
 * chooses the first shop and resumes the caller so it shows the choice, and book goes from the
 * time slot screen through the given confirm screen to order detail. setUp starts and logs into
 * the stub backend, sets a fixed area id and clears both screens' static shopModel fields so no
 * shop is remembered.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.AreaModel;
import com.velrerel.model.ShopModel;
import com.velrerel.utils.DateUtill;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 维修检测与更换点评：选门店、选时间、提交，到店议价的订单（type 4，到店支付） */
@RunWith(RobolectricTestRunner.class)
public class BookingRepairTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
        AppConfig.areaModel = new AreaModel();
        AppConfig.areaModel.setId("283");
        WeiXiuJianCeActivity.shopModel = null;
        GenHuanDianPingActivity.shopModel = null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** 点“服务门店”，在门店列表里选第一家，回到原页面 */
    private static void pickShop(ActivityController<? extends Activity> ctl) throws Exception {
        // Item 1 in the shop list is the first shop, after the leading row.
        ctl.get().findViewById(R.id.line_selectShop).performClick();
        MenDianListAcitivity m = next(ctl.get(), MenDianListAcitivity.class);
        ListView lv = ((PullToRefreshListView) m.findViewById(R.id.lv_list)).getRefreshableView();
        Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        shadowOf(lv).performItemClick(1);
        // The caller reads the chosen shop on resume, so it is paused and resumed before the name
        // is checked.
        ctl.pause().resume();
        assertEquals("泉城汽车服务中心", text(ctl.get(), R.id.tv_shopName));
    }

    /** 选门店页：选第一个时段，提交确认页，打开新订单的详情 */
    private static FuWuOrderDetailActivity book(Activity from, Class<? extends Activity> confirm) throws Exception {
        SelectSHActivity s = next(from, SelectSHActivity.class);
        LinearLayout times = s.findViewById(R.id.line_times);
        times.getChildAt(0).findViewById(R.id.line_yuyue).performClick();
        Activity c = next(s, confirm);
        // Repair check has its own confirm screen with a remark field; the replacement path uses
        // the generic confirm screen, which shows the negotiated-price label.
        if (c instanceof WeiXiuConfirmOrderActivity) {
            ((EditText) c.findViewById(R.id.edit_remark)).setText("刹车异响");
        } else {
            assertEquals("到店议价", text(c, R.id.tv_heji));
        }
        c.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        FuWuOrderDetailActivity d = next(c, FuWuOrderDetailActivity.class);
        Flow.waitFor(() -> text(d, R.id.tv_orderSn).length() > 0);
        // Both paths end with no price and pay-at-shop.
        assertEquals("暂无价格", text(d, R.id.tv_price));
        assertEquals("到店支付", text(d, R.id.tv_pay));
        return d;
    }

    @Test
    public void repairCheckIsBookedAtTheChosenShopAndTime() throws Exception {
        ActivityController<WeiXiuJianCeActivity> ctl = Robolectric.buildActivity(WeiXiuJianCeActivity.class,
                new Intent().putExtra("id", "6")).setup();
        WeiXiuJianCeActivity w = ctl.get();
        // The car number is filled in from the user's car once the loading dialog closes.
        Flow.waitFor(() -> !w.dlg.isShowing());
        assertEquals("A12345", text(w, R.id.edit_carNo));
        w.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择服务门店", ShadowToast.getTextOfLatestToast());
        pickShop(ctl);
        ((EditText) w.findViewById(R.id.edit_phone)).setText("1380000");
        w.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.edit_phone)).setText("13900000000");
        w.findViewById(R.id.tv_submit).performClick();

        FuWuOrderDetailActivity d = book(w, WeiXiuConfirmOrderActivity.class);
        assertEquals("待服务", text(d, R.id.tv_status));
        JsonObject o = server.db.find("orders", "ordersn", text(d, R.id.tv_orderSn));
        assertEquals("4", o.get("type").getAsString());
        assertEquals("13900000000", o.get("umobile").getAsString());
        assertEquals("刹车异响", o.get("yremark").getAsString());
        // 默认选中明天，第一个时段
        assertEquals(DateUtill.getNextDay(SelectSHActivity.nowDay, "1") + " 09:00", o.get("ytime").getAsString());
        assertEquals("全车维修检测", o.getAsJsonArray("goods").get(0).getAsJsonObject().get("accessorie_name").getAsString());
    }

    @Test
    public void replacementServiceIsBookedAtShopPrice() throws Exception {
        // An empty ShopModel kept from an earlier visit must still count as no shop, so the first
        // booking attempt is refused.
        GenHuanDianPingActivity.shopModel = new ShopModel(); // 上次打开时选过的门店
        ActivityController<GenHuanDianPingActivity> ctl = Robolectric.buildActivity(GenHuanDianPingActivity.class,
                new Intent().putExtra("id", "3")).setup();
        GenHuanDianPingActivity g = ctl.get();
        Flow.waitFor(() -> text(g, R.id.tv_projectName).length() > 0);
        assertEquals("更换轮胎（含动平衡）", text(g, R.id.tv_projectName));
        g.findViewById(R.id.tv_yuyue).performClick();
        assertEquals("请选择服务门店", ShadowToast.getTextOfLatestToast());
        pickShop(ctl);
        g.findViewById(R.id.tv_yuyue).performClick();

        FuWuOrderDetailActivity d = book(g, ConfirmOrderActivity.class);
        JsonObject o = server.db.find("orders", "ordersn", text(d, R.id.tv_orderSn));
        assertEquals("4", o.get("type").getAsString());
        // The stored plate is the user's car number with the 鲁 prefix.
        assertEquals("鲁A12345", o.get("car_number").getAsString());
    }
}
