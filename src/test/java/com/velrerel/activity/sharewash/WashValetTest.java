/*
 * Covers the valet wash. An order is placed on DaiXiConfirmActivity with a shop, a service time, a
 * reward and a coupon, and is paid from the balance. The wash is then started and ended from the
 * valet tab of CarwasherOrderListActivity. Further tests cover the countdown screen across
 * rotation, totals when a coupon stops applying, and the refund on cancel. The helpers rows,
 * click, pickFirstCoupon and twoSegmentsAndA12Coupon are shared with WashSelfServiceTest, and
 * screens are chained through its next helper. setUp clears the static
 * DaiXiConfirmActivity.Quanmodel, since a static coupon would otherwise persist between tests in
 * the same JVM.
 */
package com.velrerel.activity.sharewash;

import static com.velrerel.activity.sharewash.WashSelfServiceTest.next;
import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.activity.MyQuanActivity;
import com.velrerel.adapter.DaiXiOrderAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.view.MyListView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 代洗：选网点、时间、赏金、优惠券下单用余额付；订单列表里扫洗车机开始、结束洗车；取消退回余额 */
@RunWith(RobolectricTestRunner.class)
public class WashValetTest {
    private BackendServer server;
    /**
     * Service time read from the confirm screen in order(), then compared with the detail screen.
     */
    private String time;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
        // 上一个测试选的优惠券（静态字段）不留到这里
        DaiXiConfirmActivity.Quanmodel = null;
    }

    /** 列表自己的适配器（PullToRefreshListView 外面包了头尾） */
    static ListAdapter rows(PullToRefreshListView lv) {
        // Null until the list has an adapter; callers poll on that.
        ListAdapter a = lv.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static void click(PullToRefreshListView lv, int row) {
        ListView list = lv.getRefreshableView();
        // The list position is row + 1, one past the header ahead of the data rows, while the id
        // argument is the plain row index.
        list.performItemClick(null, row + 1, row);
    }

    /** 下单页点“优惠券”，选第一张，回到下单页 */
    static void pickFirstCoupon(ActivityController<? extends Activity> c) throws Exception {
        c.get().findViewById(R.id.line_selectQuan).performClick();
        MyQuanActivity q = next(c.get(), MyQuanActivity.class);
        PullToRefreshListView coupons = q.findViewById(R.id.lv_list);
        Flow.waitFor(() -> rows(coupons) != null);
        click(coupons, 0);
        // pause/resume stands in for coming back from MyQuanActivity, so the ordering screen picks
        // up the coupon.
        c.pause().resume();
    }

    /** 洗车机只有快洗、精洗两个套餐；洗车券减 12 元 */
    static void twoSegmentsAndA12Coupon(BackendServer server) {
        // Removing index 2 drops the third segment; with two left, the screens default to the last
        // one, 15.00, as the callers assert.
        server.db.list("wash_segments").remove(2);
        JsonObject coupon = server.db.find("coupons", "id", "C2");
        // price and dprice are both set to 12, so the coupon is worth 12 whichever field is read.
        coupon.addProperty("price", "12");
        coupon.addProperty("dprice", "12");
    }

    /** 代洗下单页：网点（经附近网点列表选）、服务时间、默认第一项赏金、洗车 5 元券，余额支付后进入订单详情 */
    private DaiXiOrderDetailActivity order() throws Exception {
        // Walks the form's checks in order: submit with no shop gives the shop toast, then with no
        // time gives the time toast; only with both does submit finish the screen and open the
        // detail.
        ActivityController<DaiXiConfirmActivity> c = Robolectric.buildActivity(DaiXiConfirmActivity.class).setup();
        DaiXiConfirmActivity a = c.get();
        MyListView rewards = a.findViewById(R.id.lv_shangjin);
        Flow.waitFor(() -> rewards.getAdapter() != null);
        // Two reward options; the first is selected by default and adds 2.00 to the 25.00 segment.
        assertEquals(2, rewards.getAdapter().getCount());
        assertEquals("￥100.00", text(a, R.id.tv_yue));
        // 打蜡 25.00 + 赏金 2.00
        assertEquals("￥27.00", text(a, R.id.tv_heji));
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择洗车网点", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.line_selectShop).performClick();
        CarwasherShopListActivity shops = next(a, CarwasherShopListActivity.class);
        PullToRefreshListView lv = shops.findViewById(R.id.lv_list);
        Flow.waitFor(() -> rows(lv) != null);
        // Picks the second shop (row 1), and the shop list finishes on the choice.
        click(lv, 1);
        assertTrue(shops.isFinishing());
        c.pause().resume();
        assertEquals("泉城广场洗车点", text(a, R.id.tv_shopName));
        // 选了优惠券，回来合计就是要付的钱：25.00 - 5 + 2.00
        pickFirstCoupon(c);
        assertEquals("￥22.00", text(a, R.id.tv_heji));
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.line_selectTime).performClick();
        // Confirms the time popup as it opens, so the service time is whatever default it shows;
        // time records it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_ok).performClick();
        time = text(a, R.id.tv_fwTime);
        a.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(() -> a.isFinishing());
        return next(a, DaiXiOrderDetailActivity.class);
    }

    /** 洗车订单的“代洗”页 */
    private static PullToRefreshListView valetTab(CarwasherOrderListActivity list) throws Exception {
        // tv_t1 switches to the valet tab, and the test waits until the list's adapter is a
        // DaiXiOrderAdapter before reading rows.
        list.findViewById(R.id.tv_t1).performClick();
        PullToRefreshListView lv = list.findViewById(R.id.lv_list);
        Flow.waitFor(() -> rows(lv) instanceof DaiXiOrderAdapter);
        return lv;
    }

    private static String status(PullToRefreshListView lv) {
        // Status of the first row, built fresh through getView.
        return text(rows(lv).getView(0, null, lv.getRefreshableView()), R.id.tv_status);
    }

    /** 洗车订单“代洗”：已接单的订单扫洗车机开始洗，进入倒计时 */
    private static CarwasherDownTimerActivity washFromList() throws Exception {
        CarwasherOrderListActivity list = Robolectric.buildActivity(CarwasherOrderListActivity.class).setup().get();
        PullToRefreshListView lv = valetTab(list);
        assertEquals(1, rows(lv).getCount());
        View row = rows(lv).getView(0, null, lv.getRefreshableView());
        // tv_start on the single accepted order opens the scanner; the machine code from
        // WashScanTest is fed back, and the list finishing leads on to the countdown.
        row.findViewById(R.id.tv_start).performClick();
        Flow.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent scan = shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", WashScanTest.CODE));
        Flow.waitFor(() -> list.isFinishing());
        return next(list, CarwasherDownTimerActivity.class);
    }

    @Test
    public void valetOrderGoesThroughTheList() throws Exception {
        DaiXiOrderDetailActivity d = order();
        Flow.waitFor(() -> !text(d, R.id.tv_orderSn).isEmpty());
        JsonObject o = server.db.find("wash_orders", "uid", "1");
        // 100.00 less the 22.00 paid leaves 78.00.
        assertEquals("78.00", server.db.find("users", "uid", "1").get("_balance").getAsString());
        assertEquals("泉城广场洗车点", o.get("carwasher_point").getAsString());
        assertEquals("刘师傅", text(d, R.id.tv_sfName));
        assertEquals(time, text(d, R.id.tv_time));
        assertEquals("￥22.00", text(d, R.id.tv_finalPrice));
        assertEquals(View.VISIBLE, d.findViewById(R.id.line_btm).getVisibility());

        CarwasherDownTimerActivity t = washFromList();
        assertEquals("洗车中", o.get("status_t").getAsString());
        // The countdown shows 20 minutes for the segment ordered in order().
        assertEquals("20分钟", text(t, R.id.tv_time));
        t.findViewById(R.id.tv_close).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> t.isFinishing());
        // Ending early moves the backend status to 待评价.
        assertEquals("待评价", o.get("status_t").getAsString());
        // 代洗单提前结束也回到代洗订单详情
        next(t, DaiXiOrderDetailActivity.class);
    }

    @Test
    public void valetWashFromTheListEndsOnItsServiceScreen() throws Exception {
        // 已接单的代洗单：快洗 10 分钟
        Flow.post(AppConfig.CarwasherOrderPayMoney, new JSONObject()
                .put("type", "2").put("segment", "1").put("carwasher_dot_id", "1").put("ordersn", ""));
        CarwasherDownTimerActivity t = washFromList();
        // 时间到，回到代洗订单详情：服务完成 / 未完成
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        DaiXiOrderDetailActivity d = next(t, DaiXiOrderDetailActivity.class);
        Flow.waitFor(() -> d.findViewById(R.id.line_btm2).getVisibility() == View.VISIBLE);
    }

    @Test
    public void turningTheScreenKeepsTheCountdownGoing() throws Exception {
        ActivityController<CarwasherDownTimerActivity> c = Robolectric.buildActivity(CarwasherDownTimerActivity.class,
                new Intent().putExtra("ordersn", "XC1").putExtra("time", "10").putExtra("isDaiXi", 1)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Five minutes pass before the rotation and five after; the detail opening at the
        // ten-minute total shows the elapsed time survives the change.
        WashSelfServiceTest.turn(c);
        // 十分钟到了就回到代洗订单详情，不从头再数
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(DaiXiOrderDetailActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoSegmentsAndADroppedCouponKeepTheTotalRight() throws Exception {
        twoSegmentsAndA12Coupon(server);
        ActivityController<DaiXiConfirmActivity> c = Robolectric.buildActivity(DaiXiConfirmActivity.class).setup();
        DaiXiConfirmActivity a = c.get();
        MyListView rewards = a.findViewById(R.id.lv_shangjin);
        Flow.waitFor(() -> rewards.getAdapter() != null);
        // 精洗 15.00 - 12 + 赏金 2.00
        a.findViewById(R.id.rel_r2).performClick();
        pickFirstCoupon(c);
        assertEquals("￥5.00", text(a, R.id.tv_heji));
        // 改选比券便宜的快洗：券不再用，快洗 10.00 + 赏金 2.00
        a.findViewById(R.id.rel_r1).performClick();
        assertEquals("", text(a, R.id.tv_youhuiquan));
        // Quick wash 10.00 plus the 2.00 reward, with no discount, gives 12.00.
        assertEquals("￥12.00", text(a, R.id.tv_heji));
    }

    @Test
    public void cancelledValetOrderIsRefunded() throws Exception {
        order();
        // 从洗车订单“代洗”打开订单取消，回到列表时它已是已取消
        ActivityController<CarwasherOrderListActivity> c = Robolectric.buildActivity(CarwasherOrderListActivity.class).setup();
        PullToRefreshListView lv = valetTab(c.get());
        assertEquals("已接单", status(lv));
        click(lv, 0);
        DaiXiOrderDetailActivity d = next(c.get(), DaiXiOrderDetailActivity.class);
        // The list is paused while the detail is in front, so the later resume is what refreshes
        // its row to the cancelled status.
        c.pause();
        Flow.waitFor(() -> !text(d, R.id.tv_orderSn).isEmpty());
        d.findViewById(R.id.tv_quxiao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> d.findViewById(R.id.line_btm).getVisibility() == View.GONE);
        assertEquals("已取消", server.db.find("wash_orders", "uid", "1").get("status_t").getAsString());
        // Cancelling refunds the 22.00, bringing the balance back to 100.00.
        assertEquals("100.00", server.db.find("users", "uid", "1").get("_balance").getAsString());
        c.resume();
        Flow.waitFor(() -> status(lv).equals("已取消"));
    }
}
