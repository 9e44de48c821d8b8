/*
 * Drives the shop-order screens end to end under Robolectric against a local BackendServer,
 * checking both what each screen shows and what the server's database holds afterwards. setUp
 * starts the server, logs in and posts one order straight to the submit endpoint: two units of
 * accessory 31, paying with 100 points. It keeps that order's database row, and tearDown stops
 * whichever server is current. Each test opens a screen, then builds the next activity from the
 * Intent the previous one started, so extras travel as they would in the app. The one test that
 * shrinks the static AppConfig.TOTAL restores it in a finally block so later tests see the old
 * value.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 商城订单：列表、详情、付款、取消（退回积分）、评价商品 */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {
    /**
     * Reassigned when a test restarts the server, so tearDown always stops the instance that is
     * running at the end.
     */
    private BackendServer server;
    /**
     * Database row of the order placed in setUp; the failed-page test adds it back to a freshly
     * started server's orders list.
     */
    private JsonObject order;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
        // The 100 points spent here are why cancelling brings the user's balance back to 500, and
        // why the detail test sees only 400 available.
        JSONObject data = new JSONObject().put("type", "3").put("branch_id", "1").put("ytime", "1900000000").put("credit", "100")
                .put("goods", new JSONArray().put(new JSONObject().put("accessorie_id", "31").put("nums", "2")));
        // The new order's id comes from the response's data object and is then looked up directly
        // in server.db, not through any screen.
        String id = new JSONObject(Flow.post(AppConfig.submit_order, data)).getJSONObject("data").getString("id");
        order = server.db.find("orders", "id", id);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 打开订单列表的某个选项卡，等到列表出现 */
    private ListView list(ShopOrderListActivity l, int tab) throws Exception {
        // The pull-to-refresh widget wraps a plain ListView; its adapter is a
        // HeaderViewListAdapter because of the list header.
        final ListView lv = ((PullToRefreshListView) l.findViewById(R.id.lv_list)).getRefreshableView();
        // Waiting for the first load makes `old` the initial adapter; otherwise `old` could be
        // null and the initial load alone could satisfy the next wait.
        Flow.waitFor(() -> lv.getAdapter() != null);
        final Object old = lv.getAdapter();
        // Switching tabs replaces the adapter object, so identity with `old` tells a fresh load
        // from the previous one.
        l.findViewById(tab).performClick();
        // 列表头是第 0 行
        Flow.waitFor(() -> lv.getAdapter() != old && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Because the wait needs at least one data row, this helper cannot be used on a tab that
        // is expected to be empty.
        return lv;
    }

    @Test
    public void pendingOrderOpensPaysAndCancelsWithPointsBack() throws Exception {
        ActivityController<ShopOrderListActivity> lc = Robolectric.buildActivity(ShopOrderListActivity.class).setup();
        ShopOrderListActivity l = lc.get();
        ListView lv = list(l, R.id.tv_t1);
        // Position 1 is the first order, since the header sits at 0; the built row view is passed
        // along as the clicked view.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        final ShopOrderDetailActivity d = Robolectric.buildActivity(ShopOrderDetailActivity.class,
                shadowOf(l).getNextStartedActivity()).setup().get();
        // A non-empty order number means the detail request has answered and the price fields are
        // filled.
        Flow.waitFor(() -> ((TextView) d.findViewById(R.id.tv_orderSn)).getText().length() > 0);
        assertEquals("共2件商品", ((TextView) d.findViewById(R.id.tv_jianshu)).getText().toString());
        // The ￥1.00 deduction for the 100 points plus the ￥49.00 paid give a ￥50.00 total for the
        // two units.
        assertEquals("-￥1.00", ((TextView) d.findViewById(R.id.tv_dikou)).getText().toString());
        assertEquals("￥49.00", ((TextView) d.findViewById(R.id.tv_shizhifu)).getText().toString());

        d.findViewById(R.id.tv_pay).performClick();
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(ZhiFuZuHeActivity.class.getName(), pay.getComponent().getClassName());
        // payPrice carries the amount still owed, as a bare number with no currency sign.
        assertEquals("49.00", pay.getStringExtra("payPrice"));

        d.findViewById(R.id.tv_del).performClick();
        // Cancelling asks for confirmation in a dialog; text_ok confirms it, and the detail
        // finishing marks the end of the round-trip.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(d::isFinishing);
        // Cancelling deletes the order row and refunds the 100 points to user 1, taking _integral
        // from 400 back to 500.
        assertNull(server.db.find("orders", "id", order.get("id").getAsString()));
        assertEquals("500", server.db.find("users", "uid", "1").get("_integral").getAsString());
        // 列表回到前台时重新加载：待付款的没有了
        lc.pause().resume();
        Flow.waitFor(() -> l.findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        // The old value is saved because AppConfig.TOTAL is static and shared with other tests.
        int total = AppConfig.TOTAL;
        // With one order per page, the seeded order and setUp's order land on separate pages, so
        // page 2 is its own request.
        AppConfig.TOTAL = 1;
        try {
            ShopOrderListActivity l = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
            // Tab t0 shows all orders; the helper returns once page 1 holds its single row.
            ListView lv = list(l, R.id.tv_t0);
            PullToRefreshListView p = l.findViewById(R.id.lv_list);
            // 第 2 页没取到（连不上），再上拉还是取第 2 页：种子里的订单 901
            server.stop();
            Flow.pullUp(p);
            // Waiting for the refresh to end lets the failed request be handled before the server
            // comes back.
            Flow.waitFor(() -> !p.isRefreshing());
            // 替身重启回到种子数据：补回 setUp 的订单（第 1 页）
            server = BackendServer.start();
            server.db.list("orders").add(order);
            Flow.pullUp(p);
            Flow.waitFor(() -> !p.isRefreshing());
            // Two rows mean the retry fetched page 2 again instead of moving past it.
            assertEquals(2, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
        } finally {
            // Restored even when an assertion fails, so later tests keep the usual page size.
            AppConfig.TOTAL = total;
        }
    }

    @Test
    public void reviewingGoodsOfADeliveredOrder() throws Exception {
        // 种子里已付款（待发货）的订单 901 过了预约时间：替身把它转为待评价
        ShopOrderListActivity l = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
        // Tab t3 lists the orders that are waiting for a review.
        ListView lv = list(l, R.id.tv_t3);
        // Position 1 is the first order under the header; its review button opens the review
        // screen.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_pingjia).performClick();
        final ProductPingJiaActivity p = Robolectric.buildActivity(ProductPingJiaActivity.class,
                shadowOf(l).getNextStartedActivity()).setup().get();
        final LinearLayout rows = p.findViewById(R.id.line_ct);
        // The order has one goods line, so exactly one review row is built.
        Flow.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("x1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        p.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());

        GridView stars = rows.getChildAt(0).findViewById(R.id.line_pingStars);
        // Star position 2 is the third star; it comes back as the rating "3" on the product page.
        stars.performItemClick(null, 2, 2);
        ((TextView) rows.getChildAt(0).findViewById(R.id.edit_pingjia)).setText("很稳");
        p.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(p::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Status "7" is what order 901 holds once its review is saved.
        assertEquals("7", server.db.find("orders", "id", "901").get("status").getAsString());

        // 商品详情里显示这条评价
        final ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", "31")).setup().get();
        // Product 31's detail counts one review, the one just written.
        Flow.waitFor(() -> "商品评价(1)".equals(((TextView) d.findViewById(R.id.tv_pcount)).getText().toString()));
        View c = ((LinearLayout) d.findViewById(R.id.line_pinglunList)).getChildAt(0);
        assertEquals("很稳", ((TextView) c.findViewById(R.id.tv_neirong)).getText().toString());
        assertEquals("3", ((TextView) c.findViewById(R.id.tv_pingfen)).getText().toString());
    }

    @Test
    public void buyNowFromDetailChecksPointsAndContact() throws Exception {
        final ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", "32")).setup().get();
        Flow.waitFor(() -> "汽车香薰".equals(((TextView) d.findViewById(R.id.tv_projectName)).getText().toString()));
        // One press of tv_jia raises the quantity to 2, which the placed order's nums later
        // confirms.
        d.findViewById(R.id.tv_jia).performClick();
        // 可用积分由另一个请求带回（setUp 的订单用掉了 100）
        final Intent[] buy = new Intent[1];
        Flow.waitFor(() -> {
            // The click is repeated inside the wait because an Intent started before the points
            // arrive carries a stale count.
            d.findViewById(R.id.tv_yuyue).performClick();
            buy[0] = shadowOf(d).getNextStartedActivity();
            return "400".equals(buy[0].getStringExtra("count"));
        });
        // The confirm screen is built from that Intent, so it receives the quantity and available
        // points from the detail.
        final ProuductConfirmOrderActivity o = Robolectric.buildActivity(ProuductConfirmOrderActivity.class, buy[0]).setup().get();
        Flow.waitFor(() -> ((TextView) o.findViewById(R.id.tv_shopName)).getText().length() > 0);
        TextView heji = o.findViewById(R.id.tv_heji);
        assertEquals("￥25.00", heji.getText().toString());
        TextView jifen = o.findViewById(R.id.edit_jifen);
        assertEquals("可用积分400", jifen.getHint().toString());
        // 500 is more than the 400 available, so entering it raises the warning toast.
        jifen.setText("500");
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // Clearing the field means no points are used, which is why final_price stays 25.00.
        jifen.setText("");
        o.findViewById(R.id.line_selectTime).performClick();
        // The time picker opens as a popup window; its text_ok button accepts the proposed time.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_ok).performClick();
        ((TextView) o.findViewById(R.id.edit_chezhu)).setText("");
        o.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) o.findViewById(R.id.edit_chezhu)).setText("王先生");
        o.findViewById(R.id.tv_submit).performClick();
        // peek waits without consuming the Intent, so the following get still returns it and its
        // id extra names the new order.
        Flow.waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
        String id = shadowOf(o).getNextStartedActivity().getStringExtra("id");
        JsonObject placed = server.db.find("orders", "id", id);
        assertEquals("25.00", placed.get("final_price").getAsString());
        assertEquals("2", placed.getAsJsonArray("goods").get(0).getAsJsonObject().get("nums").getAsString());

        // With no logged-in model, the cart button sends the user to LoginActivity instead.
        AppConfig.loginModel = null;
        d.findViewById(R.id.tv_gwc).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
