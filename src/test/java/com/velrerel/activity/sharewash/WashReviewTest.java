/*
 * Takes a valet order that is washing and confirms from its detail page that the service is
 * finished. It then rates the washer and checks each step against the backend stub's data.
 * washingValetOrder is package-visible and shared with the fault test, which needs the same kind
 * of washing order.
 */
package com.velrerel.activity.sharewash;

import static com.velrerel.activity.sharewash.WashSelfServiceTest.next;
import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 代洗完成：订单详情里确认服务完成，评价师傅（星级、标签、内容） */
@RunWith(RobolectricTestRunner.class)
public class WashReviewTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
    }

    /** 在后台下一个代洗单（快洗，网点 1）并扫洗车机 JN0001 开始洗，返回订单号 */
    static String washingValetOrder() throws Exception {
        // An empty ordersn in the pay call has the stub create a new order, whose number comes
        // back in data.ordersn.
        JSONObject pay = new JSONObject(Flow.post(AppConfig.CarwasherOrderPayMoney, new JSONObject()
                .put("type", "2").put("segment", "1").put("carwasher_dot_id", "1").put("ordersn", "")));
        String ordersn = pay.getJSONObject("data").getString("ordersn");
        // Scanning machine JN0001 with that number starts the wash before any screen opens.
        Flow.post(AppConfig.OrderScanCode, new JSONObject().put("ordersn", ordersn).put("carwasher_number", "JN0001"));
        return ordersn;
    }

    @Test
    public void finishedValetWashIsReviewed() throws Exception {
        String ordersn = washingValetOrder();
        DaiXiOrderDetailActivity d = Robolectric.buildActivity(DaiXiOrderDetailActivity.class,
                new Intent().putExtra("ordersn", ordersn)).setup().get();
        Flow.waitFor(() -> d.findViewById(R.id.line_btm2).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tv_wancheng).performClick();
        // The confirm dialog has to be accepted for the finish to go through.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> d.findViewById(R.id.tv_pingjia).getVisibility() == View.VISIBLE);
        // This stub order object is read here and again at the end, so the final status check sees
        // the stub's in-place update.
        JsonObject order = server.db.find("wash_orders", "ordersn", ordersn);
        assertEquals("待评价", order.get("status_t").getAsString());

        DaiXiPingJiaActivity p = next(d, DaiXiPingJiaActivity.class);
        Flow.waitFor(() -> !text(p, R.id.tv_sfName).isEmpty());
        assertEquals("刘师傅", text(p, R.id.tv_sfName));
        GridView tags = p.findViewById(R.id.gv_xuanxiang);
        assertEquals(3, tags.getAdapter().getCount());
        p.findViewById(R.id.tv_wancheng).performClick();
        // Submitting with no content is refused with a toast.
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());

        // 三颗星，标签“洗得干净”
        GridView stars = p.findViewById(R.id.grid_pingStars);
        // Star position 2 is stored as score "3" and tag position 1 as tag "2", each a zero-based
        // position plus one.
        stars.performItemClick(null, 2, 2);
        tags.performItemClick(null, 1, 1);
        ((EditText) p.findViewById(R.id.edit_pingjia)).setText("车洗得很干净");
        p.findViewById(R.id.tv_wancheng).performClick();
        Flow.waitFor(() -> p.isFinishing());
        // A finished review also leaves AppConfig.isOnResume set.
        assertTrue(AppConfig.isOnResume);
        assertEquals("已完成", order.get("status_t").getAsString());
        JsonObject e = server.db.find("washer_evaluations", "ordersn", ordersn);
        assertEquals("3", e.get("score").getAsString());
        assertEquals("2", e.get("tag").getAsString());
        assertEquals("车洗得很干净", e.get("content").getAsString());
    }
}
