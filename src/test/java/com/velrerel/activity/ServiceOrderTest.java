/*
 * Checks service orders for the logged-in user against the stub backend. One test posts a goods
 * order straight to the SubmitGoodsOrder endpoint and pays it from its list row. It then opens the
 * order's detail, cancels it there, and sees the list come back empty after resuming. The other
 * test switches the list to the finished tab and reviews order 900 from its row. It then sets that
 * order's status to 6, so the detail screen shows its own review button carrying the shop and
 * order ids.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 服务订单：列表的付款按钮、详情里取消待付款订单、评价已完成的订单 */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
    }

    /**
     * Asserts the started screen's class before building it, so a wrong navigation fails here
     * rather than at a later view lookup.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static View row(FuWuOrderListActivity l) throws Exception {
        // Waits until the adapter exists and holds at least one row before rendering row 0.
        Flow.waitFor(() -> l.adapter != null && l.adapter.getCount() > 0);
        return l.adapter.getView(0, null, ((PullToRefreshListView) l.findViewById(R.id.lv_list)).getRefreshableView());
    }

    @Test
    public void pendingOrderIsPaidFromTheListOrCancelledInItsDetail() throws Exception {
        // The order is created through the API rather than the UI, so the list already holds one
        // pending order; its returned id is later matched in the pay intent and the detail.
        JSONObject goods = new JSONObject().put("accessorie_id", "21").put("nums", "1").put("project_id", "1");
        JSONObject data = new JSONObject(Flow.post(AppConfig.SubmitGoodsOrder, new JSONObject().put("branch_id", "1")
                .put("package_id", "1").put("ytimes", "2030-01-02 09:00").put("goods", new JSONArray().put(goods)))).getJSONObject("data");
        String id = data.getString("id");

        ActivityController<FuWuOrderListActivity> ctl = Robolectric.buildActivity(FuWuOrderListActivity.class).setup();
        FuWuOrderListActivity l = ctl.get();
        row(l).findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(l).getNextStartedActivity();
        assertEquals(ZhiFuZuHeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("order_id"));
        assertEquals("400.00", pay.getStringExtra("payPrice"));

        ListView lv = ((PullToRefreshListView) l.findViewById(R.id.lv_list)).getRefreshableView();
        // Position 1 is the first order, below the pull-to-refresh header at position 0.
        shadowOf(lv).performItemClick(1);
        FuWuOrderDetailActivity d = next(l, FuWuOrderDetailActivity.class);
        Flow.waitFor(() -> text(d, R.id.tv_price).equals("￥400.00"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_del).getVisibility());
        d.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(d::isFinishing);
        // Cancelling removes the order from the backend's orders table entirely, rather than only
        // changing its status.
        assertNull(server.db.find("orders", "id", id));
        // 回到列表时重新加载：待付款为空
        ctl.pause().resume();
        Flow.waitFor(() -> l.findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
    }

    @Test
    public void finishedOrderIsReviewed() throws Exception {
        FuWuOrderListActivity l = Robolectric.buildActivity(FuWuOrderListActivity.class).setup().get();
        // The tab is switched only after the first load's progress dialog closes, so the row shown
        // comes from the finished tab's own load.
        Flow.waitFor(() -> !l.dlg.isShowing());
        l.findViewById(R.id.tv_t3).performClick();
        row(l).findViewById(R.id.tv_pingjia).performClick();
        MenDianPingJiaActivity p = next(l, MenDianPingJiaActivity.class);
        Flow.waitFor(() -> text(p, R.id.tv_name).equals("泉城汽车服务中心"));
        p.findViewById(R.id.tv_submit).performClick();
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.edit_pingjia)).setText("师傅很专业");
        p.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(p::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // A successful review moves order 900 to status 7.
        assertEquals("7", server.db.find("orders", "id", "900").get("status").getAsString());

        // 详情页的评价按钮带上门店与订单
        server.db.find("orders", "id", "900").addProperty("status", "6");
        FuWuOrderDetailActivity d = Robolectric.buildActivity(FuWuOrderDetailActivity.class, new Intent().putExtra("id", "900")).setup().get();
        Flow.waitFor(() -> d.findViewById(R.id.tv_pingjia).getVisibility() == View.VISIBLE);
        // This order shows the no-price text, unlike the pending order priced at 400.00.
        assertEquals("暂无价格", text(d, R.id.tv_price));
        d.findViewById(R.id.tv_pingjia).performClick();
        Intent review = shadowOf(d).getNextStartedActivity();
        assertEquals("1", review.getStringExtra("shop_id"));
        assertEquals("900", review.getStringExtra("order_id"));
    }
}
