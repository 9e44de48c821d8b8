/*
 * Exercises the self-service wash end to end against the stub BackendServer and MachineServer. It
 * covers confirm-screen totals with segments and coupons, the payment dialog,
 * StartCarWasherActivity talking to the machine, and the order this leaves in the backend db and
 * on the detail and list screens. The started and machine fields are shared with tearDown, so the
 * machine-linked activity is destroyed and the machine stopped even when a test fails partway. The
 * next and turn helpers here are also used by WashValetTest. Totals are compared as displayed
 * strings, so the assertions depend on their exact formatting.
 */
package com.velrerel.activity.sharewash;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.activity.MyQuanActivity;
import com.velrerel.model.SubmitModel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.machine.MachineServer;
import stub.server.BackendServer;

/** 自助洗车：选套餐与优惠券、确认支付，洗车机经链路启动后用余额下单；洗车机停机后订单结束 */
@RunWith(RobolectricTestRunner.class)
public class WashSelfServiceTest {
    private BackendServer server;
    /**
     * Null unless a test starts the machine stub; tearDown checks it.
     */
    private MachineServer machine;
    /**
     * Holds StartCarWasherActivity when a test builds it, so tearDown can destroy it.
     */
    private ActivityController<StartCarWasherActivity> started;

    @Before
    public void setUp() throws Exception {
        // The returned backend gives the tests its db records and its per-endpoint call counts.
        server = Flow.start();
        Flow.login();
    }

    @After
    public void tearDown() {
        // 关掉连着洗车机的页面：注销广播、断开连接，免得它收到下一个测试的洗车机消息
        if (started != null) {
            started.destroy();
        }
        if (machine != null) {
            machine.stop();
        }
    }

    /**
     * Consumes the next intent from the given activity, checks that it targets the expected class,
     * and builds that class with the intent through setup so its extras reach the new screen; if
     * nothing was started it throws NullPointerException.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** 把手机横过来 */
    static void turn(ActivityController<? extends Activity> c) {
        // Copies the current configuration so that only the orientation changes;
        // configurationChange then recreates the activity or calls onConfigurationChanged,
        // depending on what the activity declares it handles.
        Configuration land = new Configuration(c.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
    }

    /**
     * Opens the confirm screen for JN0001; a non-empty balance text is the sign that its data has
     * loaded.
     */
    private ActivityController<XiCheConfirmActivity> confirm() throws Exception {
        ActivityController<XiCheConfirmActivity> c = Robolectric.buildActivity(XiCheConfirmActivity.class,
                new Intent().putExtra("carwasher_number", "JN0001")).setup();
        Flow.waitFor(() -> !text(c.get(), R.id.tv_yue).isEmpty());
        return c;
    }

    @Test
    public void paidSegmentStartsTheMachineAndDeductsTheBalance() throws Exception {
        ActivityController<XiCheConfirmActivity> c = confirm();
        XiCheConfirmActivity a = c.get();
        assertEquals("￥100.00", text(a, R.id.tv_yue));
        assertEquals("经十路共享洗车点", text(a, R.id.tv_shopName));
        // 默认第三个套餐：打蜡 25.00；改选快洗，再用洗车 5 元券
        assertEquals("25.00", text(a, R.id.tv_heji));
        // rel_r1 is the quick wash, so the total drops from 25.00 to 10.00.
        a.findViewById(R.id.rel_r1).performClick();
        assertEquals("10.00", text(a, R.id.tv_heji));
        a.findViewById(R.id.line_selectQuan).performClick();
        MyQuanActivity q = next(a, MyQuanActivity.class);
        PullToRefreshListView coupons = q.findViewById(R.id.lv_list);
        Flow.waitFor(() -> WashValetTest.rows(coupons) != null);
        // Picking the first coupon finishes MyQuanActivity, and pause/resume on the confirm
        // controller stands in for returning to it.
        WashValetTest.click(coupons, 0);
        assertTrue(q.isFinishing());
        c.pause().resume();
        // 10.00 minus the 5 coupon gives 5.00, shown as -5.
        assertEquals("5.00", text(a, R.id.tv_heji));
        assertEquals("-5", text(a, R.id.tv_youhuiquan));
        a.findViewById(R.id.tv_submit).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog quotes the segment's own price, 10.00, not the 5.00 due after the coupon.
        assertEquals("快洗10.00元，确认支付？", ((TextView) sure.findViewById(R.id.dialog_msg)).getText().toString());
        sure.findViewById(R.id.text_ok).performClick();

        // The machine stub starts only after payment is confirmed, just before
        // StartCarWasherActivity is built from the confirm screen's next intent.
        machine = MachineServer.start();
        started = Robolectric.buildActivity(StartCarWasherActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        StartCarWasherActivity s = started.get();
        // The SubmitModel extra carries cmd 01, and the screen shows the quick wash's 10 minutes.
        assertEquals("01", ((SubmitModel) s.getIntent().getSerializableExtra("submitModel")).getCmd());
        assertEquals("10分钟", text(s, R.id.tv_time));
        // 洗车机 JN0001（uuid 41）报到，启动指令回 1001，随后下单付款
        Flow.waitFor(() -> server.db.find("wash_orders", "uid", "1") != null);
        assertTrue(ShadowToast.showedToast("洗车机启动成功"));
        JsonObject order = server.db.find("wash_orders", "uid", "1");
        assertEquals("洗车中", order.get("status_t").getAsString());
        // The balance of 100.00 less the 5.00 actually paid leaves 95.00, and coupon C2 is marked
        // used.
        assertEquals("95.00", server.db.find("users", "uid", "1").get("_balance").getAsString());
        assertEquals("已使用", server.db.find("coupons", "id", "C2").get("state_desc").getAsString());

        // 付款的回答（订单号）随即到达页面；转屏不再开机、不再付款
        Flow.idle(500);
        turn(started);
        // Thirty idles of 50 ms let the recreated screen run; the pay call count must still be
        // exactly 1.
        for (int i = 0; i < 30; i++) {
            Flow.idle(50);
        }
        assertEquals(1, (int) server.calls.get("CarwasherOrderPayMoney_V2"));
        // 十秒后查询洗车机：忙碌就过十秒再查
        List<Integer> busy = new ArrayList<Integer>();
        // Counts busy replies (status 2001) that the machine link broadcasts locally; the receiver
        // is registered on the activity's context.
        LocalBroadcastManager.getInstance(s).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("status", -1) == 2001) {
                    busy.add(2001);
                }
            }
        }, new IntentFilter("com.commonlibrary.mina.broadcast"));
        // Ten seconds of main-looper time fires the first status query, and the idles let its
        // reply arrive; exactly one busy reply shows that the next query, ten seconds later, has
        // not yet run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 20; i++) {
            Flow.idle(50);
        }
        assertEquals(1, busy.size());
        // 之后再结束洗车
        s.findViewById(R.id.tv_close).performClick();
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        end.findViewById(R.id.text_ok).performClick();
        // Confirming the end dialog finishes the screen, which then starts the order detail.
        Flow.waitFor(() -> s.isFinishing());
        // 洗车机停机时已向后台报告：订单结束
        CarwasherOrderDetailActivity d = next(s, CarwasherOrderDetailActivity.class);
        Flow.waitFor(() -> !text(d, R.id.tv_status).isEmpty());
        assertEquals("待评价", text(d, R.id.tv_status));
        // The detail shows the 10.00 segment price, the 5.00 paid, and the 5.00 deduction.
        assertEquals("￥10.00", text(d, R.id.tv_finalPrice));
        assertEquals("￥5.00", text(d, R.id.tv_allPrice));
        assertEquals("-￥5.00", text(d, R.id.tv_dikou));

        // 洗车订单列表“自助洗车”里也有它
        CarwasherOrderListActivity l = Robolectric.buildActivity(CarwasherOrderListActivity.class).setup().get();
        PullToRefreshListView lv = l.findViewById(R.id.lv_list);
        Flow.waitFor(() -> WashValetTest.rows(lv) != null);
        // Exactly one self-service order is listed, and clicking it passes the same ordersn as the
        // backend record.
        assertEquals(1, WashValetTest.rows(lv).getCount());
        assertEquals("待评价", Flow.text(WashValetTest.rows(lv).getView(0, null, lv.getRefreshableView()), R.id.tv_status));
        WashValetTest.click(lv, 0);
        assertEquals(order.get("ordersn").getAsString(),
                next(l, CarwasherOrderDetailActivity.class).getIntent().getStringExtra("ordersn"));
    }

    @Test
    public void twoSegmentsAndADroppedCouponKeepTheTotalRight() throws Exception {
        // Leaves two segments and turns C2 into a 12-yuan coupon.
        WashValetTest.twoSegmentsAndA12Coupon(server);
        ActivityController<XiCheConfirmActivity> c = confirm();
        XiCheConfirmActivity a = c.get();
        // 默认选最后一个套餐：精洗 15.00，用券后 3.00
        assertEquals("15.00", text(a, R.id.tv_heji));
        WashValetTest.pickFirstCoupon(c);
        // 15.00 minus 12 gives 3.00.
        assertEquals("3.00", text(a, R.id.tv_heji));
        // 改选比券便宜的快洗：券不再用，合计是快洗的价
        a.findViewById(R.id.rel_r1).performClick();
        // At 10.00 the quick wash costs less than the 12 coupon, so the coupon text clears and the
        // full price is the total.
        assertEquals("", text(a, R.id.tv_youhuiquan));
        assertEquals("10.00", text(a, R.id.tv_heji));
    }

    @Test
    public void aRefusedPaymentIsAskedForAtMostTenTimes() throws Exception {
        // The machine stub is up before the activity is built, so the machine can report in at
        // once.
        machine = MachineServer.start();
        // 没有套餐：后台每次都不收款
        SubmitModel m = new SubmitModel();
        m.setCarwasher_number("JN0001");
        m.setCmd("01");
        // Built directly from a hand-made SubmitModel with no segment, skipping the confirm
        // screen.
        started = Robolectric.buildActivity(StartCarWasherActivity.class, new Intent().putExtra("submitModel", m)).setup();
        Flow.waitFor(() -> ShadowToast.showedToast("洗车机启动成功"));
        // Waits for at least ten pay calls, then idles 20 × 50 ms more; the count must still be
        // 10, so no eleventh call is made.
        Flow.waitFor(() -> server.calls.getOrDefault("CarwasherOrderPayMoney_V2", 0) >= 10);
        for (int i = 0; i < 20; i++) {
            Flow.idle(50);
        }
        assertEquals(10, (int) server.calls.get("CarwasherOrderPayMoney_V2"));
    }

    @Test
    public void lowBalanceIsRefusedAndAnOfflineMachineClosesTheScreen() throws Exception {
        // 余额须大于合计：余额 25.00、默认套餐 25.00 不够
        server.db.find("users", "uid", "1").addProperty("_balance", "25.00");
        XiCheConfirmActivity a = confirm().get();
        a.findViewById(R.id.tv_submit).performClick();
        // With the balance equal to the 25.00 total, submitting gives the low-balance toast.
        assertEquals("余额不足请充值", ShadowToast.getTextOfLatestToast());

        SubmitModel m = new SubmitModel();
        m.setCarwasher_number("JN0001");
        m.setCmd("01");
        // No MachineServer runs in this test, so the machine never reports in; within 30 s of
        // looper time the screen toasts that the machine is offline and finishes, and no order is
        // created.
        started = Robolectric.buildActivity(StartCarWasherActivity.class, new Intent().putExtra("submitModel", m)).setup();
        StartCarWasherActivity s = started.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("洗车机不在线", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        assertEquals(0, server.db.list("wash_orders").size());
    }
}
