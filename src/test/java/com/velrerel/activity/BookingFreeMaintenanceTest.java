/*
 * Robolectric tests for free maintenance: a package's redeem button opens the coupon list, a
 * coupon opens the confirm screen, and submit creates an order shown in order detail. setUp starts
 * and logs into the stub backend, sets a fixed area id on AppConfig and clears the confirm
 * screen's static shopModel so no shop carries over between tests. The second test opens the
 * screen in points mode and checks that a product opens product detail.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.AreaModel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 免费保养：选项目、用兑换券、选门店与时间提交，订单免付款，券已用；积分兑换页列出积分商品 */
@RunWith(RobolectricTestRunner.class)
public class BookingFreeMaintenanceTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
        AppConfig.areaModel = new AreaModel();
        AppConfig.areaModel.setId("283");
        MianFeiBaoYangConfirmActivity.shopModel = null;
    }

    /**
     * Pops the next started intent, asserts its target, and builds that activity from it, so each
     * step continues from the intent the app really produced.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * The adapter counts two non-data rows, so a count above 2 means at least one data row has
     * loaded.
     */
    private static ListView list(Activity a) throws Exception {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
        Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        return lv;
    }

    @Test
    public void freeMaintenanceUsesTheCoupon() throws Exception {
        MianFeiBaoYangActivity m = Robolectric.buildActivity(MianFeiBaoYangActivity.class).setup().get();
        ListView packages = list(m);
        // Row 1 is the first package; its redeem button opens the coupon list.
        packages.getAdapter().getView(1, null, packages).findViewById(R.id.tv_duihuan).performClick();
        MyQuanActivity q = next(m, MyQuanActivity.class);
        ListView coupons = list(q);
        // 只列出能兑换这个项目的券（C1）
        assertEquals(1, coupons.getAdapter().getCount() - 2);
        // Position 1 is the single coupon, after the leading non-data row.
        shadowOf(coupons).performItemClick(1);
        // Peeked before next() consumes it, so the same confirm intent can be replayed later.
        Intent toConfirm = shadowOf(q).peekNextStartedActivity();
        MianFeiBaoYangConfirmActivity c = next(q, MianFeiBaoYangConfirmActivity.class);
        assertEquals("免费基础保养（工时）", text(c, R.id.tv_taocanName));
        Flow.waitFor(() -> text(c, R.id.tv_shopName).length() > 0);
        c.findViewById(R.id.tv_submit).performClick();
        // Submitting without a time is rejected with a toast.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.line_selectTime).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // OK accepts the picker's default time.
        pop.getContentView().findViewById(R.id.text_ok).performClick();
        c.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);

        FuWuOrderDetailActivity d = next(c, FuWuOrderDetailActivity.class);
        Flow.waitFor(() -> text(d, R.id.tv_orderSn).length() > 0);
        assertEquals("待服务", text(d, R.id.tv_status));
        JsonObject o = server.db.find("orders", "ordersn", text(d, R.id.tv_orderSn));
        // The coupon covers the order, so its final price is 0.00 and coupon C1 now has state 1.
        assertEquals("0.00", o.get("final_price").getAsString());
        assertEquals("1", server.db.find("coupons", "id", "C1").get("state").getAsString());

        // 同一张券不能再用
        MianFeiBaoYangConfirmActivity again = Robolectric.buildActivity(MianFeiBaoYangConfirmActivity.class, toConfirm).setup().get();
        // The replayed screen loads behind a dialog; submit only after it closes.
        Flow.waitFor(() -> !again.dlg.isShowing());
        ((TextView) again.findViewById(R.id.tv_yytime)).setText(text(c, R.id.tv_yytime));
        again.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(() -> "优惠券不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pointsTabListsPointProducts() throws Exception {
        MianFeiBaoYangActivity m = Robolectric.buildActivity(MianFeiBaoYangActivity.class,
                new Intent().putExtra("isJF", 1)).setup().get();
        GridView gv = m.findViewById(R.id.gv_product);
        Flow.waitFor(() -> gv.getAdapter() != null);
        shadowOf(gv).performItemClick(0);
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
