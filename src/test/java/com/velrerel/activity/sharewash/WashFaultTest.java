/*
 * Takes a valet order that is already washing and reports it as unfinished, with a fault type and
 * text. It then checks the failure record the backend stub stores and the abnormal-order list that
 * shows it. The order comes from WashReviewTest.washingValetOrder, which scans machine JN0001, and
 * that number appears in the record's carwasher_number.
 */
package com.velrerel.activity.sharewash;

import static com.velrerel.activity.sharewash.WashSelfServiceTest.next;
import static com.velrerel.activity.sharewash.WashValetTest.click;
import static com.velrerel.activity.sharewash.WashValetTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 洗车未完成：选故障类型、填写问题反馈，订单成为异常单，出现在“异常单”列表里 */
@RunWith(RobolectricTestRunner.class)
public class WashFaultTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
    }

    @Test
    public void reportedFaultMakesAnAbnormalOrder() throws Exception {
        String ordersn = WashReviewTest.washingValetOrder();
        DaiXiOrderDetailActivity d = Robolectric.buildActivity(DaiXiOrderDetailActivity.class,
                new Intent().putExtra("ordersn", ordersn)).setup().get();
        // Waits until the detail's second button bar is visible before pressing the unfinished
        // button.
        Flow.waitFor(() -> d.findViewById(R.id.line_btm2).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tv_weiwancheng).performClick();
        DaiXiWeiWanChengActivity f = next(d, DaiXiWeiWanChengActivity.class);
        ListView types = f.findViewById(R.id.lv_list);
        Flow.waitFor(() -> types.getAdapter() != null);
        // Three fault types load from the stub.
        assertEquals(3, types.getAdapter().getCount());
        f.findViewById(R.id.tv_submit).performClick();
        // Submitting without feedback text is refused with a toast.
        assertEquals("请填写反馈问题", ShadowToast.getTextOfLatestToast());

        // 中途停机
        types.performItemClick(null, 1, 1);
        ((EditText) f.findViewById(R.id.edit_pingjia)).setText("洗到一半停了");
        // Position 1 is the second fault type, stored as failure "2"; the text typed above becomes
        // the record's content.
        f.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject failure = server.db.find("failures", "ordersn", ordersn);
        assertEquals("2", failure.get("failure").getAsString());
        assertEquals("JN0001", failure.get("carwasher_number").getAsString());
        assertEquals("洗到一半停了", failure.get("content").getAsString());

        YiChangOrderActivity y = Robolectric.buildActivity(YiChangOrderActivity.class).setup().get();
        PullToRefreshListView lv = y.findViewById(R.id.lv_list);
        Flow.waitFor(() -> rows(lv) != null);
        // Exactly one abnormal order is listed, the one just reported.
        assertEquals(1, rows(lv).getCount());
        click(lv, 0);
        // Tapping it opens the order detail for the same order number.
        assertEquals(ordersn, next(y, DaiXiOrderDetailActivity.class).getIntent().getStringExtra("ordersn"));
    }
}
