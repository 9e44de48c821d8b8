/*
 * Checks order payment against the backend stub. setUp registers a user holding 100.00 and an
 * unpaid order of 30.00. Each test opens the payment screen by order id or by order number, picks
 * a method and pays. Assertions read the same user and order objects that were added to the stub's
 * data, so they expect the stub to update those objects in place. login and waitFor are public
 * static so other screen tests reuse them.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.model.LoginModel;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 订单支付：余额由后台扣减并关闭页面；在线支付交给支付渠道替身，显示未支付，订单不变 */
@RunWith(RobolectricTestRunner.class)
public class ZhiFuZuHeActivityTest {
    private BackendServer server;
    private JsonObject user, order;

    /** 在后台替身里建一个用户（余额 100.00、积分 0）并登录 */
    public static JsonObject login(BackendServer server) {
        // The nanosecond clock modulo 100000000 gives at most eight digits. The phone is 139 plus
        // that number zero-padded, so 1234 gives uid "1234" and phone "13900001234".
        long n = System.nanoTime() % 100000000L;
        String uid = String.valueOf(n);
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("umobile", String.format("139%08d", n));
        u.addProperty("_balance", "100.00");
        u.addProperty("_integral", "0");
        server.db.list("users").add(u);
        // Setting loginModel makes the app treat this user as logged in, replacing any earlier
        // login.
        AppConfig.loginModel = new LoginModel();
        AppConfig.loginModel.setUid(uid);
        AppConfig.loginModel.setUmobile(u.get("umobile").getAsString());
        return u;
    }

    /** 轮询主线程直到 done 成立（最多 10 秒），让后台的回答到达页面 */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs at most 200 rounds of 50 ms, about 10 seconds. Each round runs pending main-thread
        // tasks so that posted replies get handled, and the last assert fails with "no answer"
        // when time runs out.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.call());
    }

    @Before
    public void setUp() {
        MyApplication.initSetting();
        server = BackendServer.start();
        user = login(server);
        order = new JsonObject();
        // Id and order number both come from the uid, so orders made in different tests do not
        // collide.
        order.addProperty("id", "p" + user.get("uid").getAsString());
        order.addProperty("ordersn", "SN" + user.get("uid").getAsString());
        order.addProperty("uid", user.get("uid").getAsString());
        order.addProperty("type", "3");
        order.addProperty("status", "1");
        order.addProperty("final_price", "30.00");
        server.db.list("orders").add(order);
    }

    private ZhiFuZuHeActivity open(Intent intent) throws Exception {
        final ZhiFuZuHeActivity a = Robolectric.buildActivity(ZhiFuZuHeActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is set once the payment methods have loaded.
                return ((ListView) a.findViewById(R.id.lv_list)).getAdapter() != null;
            }
        });
        return a;
    }

    @Test
    public void balanceIsDeductedAndOrderPaid() throws Exception {
        final ZhiFuZuHeActivity a = open(new Intent().putExtra("order_id", order.get("id").getAsString()).putExtra("payPrice", "30.00"));
        // 默认选中第一种：余额支付
        a.findViewById(R.id.tv_pay).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("支付结果：支付成功", ShadowToast.getTextOfLatestToast());
        // 100.00 minus the 30.00 price leaves 70.00, and the order status moves from "1" to "3".
        assertEquals("70.00", user.get("_balance").getAsString());
        assertEquals("3", order.get("status").getAsString());
        assertTrue(AppConfig.isOnResume);
    }

    @Test
    public void scannedOrderByOnlineChannelStaysUnpaid() throws Exception {
        ZhiFuZuHeActivity a = open(new Intent().putExtra("orderNo", order.get("ordersn").getAsString()));
        // Opened only by order number, the screen still shows the order's final_price.
        assertEquals("￥30.00", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
        ListView lv_list = (ListView) a.findViewById(R.id.lv_list);
        // 第三种：微信支付
        lv_list.getAdapter().getView(2, null, lv_list).findViewById(R.id.line_select).performClick();
        a.findViewById(R.id.tv_pay).performClick();
        // Checked right after the click with no wait; balance and status must stay as they were.
        assertEquals("支付结果：未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("100.00", user.get("_balance").getAsString());
        assertEquals("1", order.get("status").getAsString());
    }
}
