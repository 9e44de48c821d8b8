/*
 * Covers the user's coupons and points screens after a login against a local BackendServer. The
 * coupon test opens MyQuanActivity twice: once as the user's own list, and once as a picker for a
 * car wash, where clicking a coupon stores it in a static field on XiCheConfirmActivity. The
 * points test places an order that spends 100 points, then reads the balance, the earned list and
 * the used list. The row helper waits for an exact number of data rows before handing back one of
 * them.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.activity.sharewash.XiCheConfirmActivity;
import com.velrerel.common.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** 我的优惠券（含洗车时选券）与我的积分（余额、获得与使用明细） */
@RunWith(RobolectricTestRunner.class)
public class ShopPointsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test begins with the server's seed data.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 等到列表（第 0 行是列表头）有 n 行，返回第 i 行 */
    private static View row(final ListView lv, final int n, int i) throws Exception {
        // An exact count is required, so a list that is still loading, or one from an earlier tab
        // with a different size, does not satisfy the wait.
        Flow.waitFor(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == n);
        // i counts data rows from 0; adding 1 skips the header at position 0.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    @Test
    public void couponsListAndAWashCouponIsPicked() throws Exception {
        // isMy=1 opens the user's own coupons; the seed gives two.
        MyQuanActivity q = Robolectric.buildActivity(MyQuanActivity.class, new Intent().putExtra("isMy", 1)).setup().get();
        ListView lv = ((PullToRefreshListView) q.findViewById(R.id.lv_list)).getRefreshableView();
        assertEquals("免费基础保养券", text(row(lv, 2, 0), R.id.tv_quanTitle));
        assertEquals("5", text(row(lv, 2, 1), R.id.tv_price));

        // The static field is cleared first, so the final assertion sees the coupon picked here
        // and not one left by another test.
        XiCheConfirmActivity.Quanmodel = null;
        MyQuanActivity pick = Robolectric.buildActivity(MyQuanActivity.class,
                new Intent().putExtra("ref", "ZYH2017032700020").putExtra("xcid", "2")).setup().get();
        ListView lv2 = ((PullToRefreshListView) pick.findViewById(R.id.lv_list)).getRefreshableView();
        assertEquals("洗车5元券", text(row(lv2, 1, 0), R.id.tv_quanTitle));
        // Position 1 is the first coupon; picking is synchronous, so the activity is already
        // finishing without a wait.
        lv2.performItemClick(null, 1, 1);
        assertTrue(pick.isFinishing());
        assertEquals("C2", XiCheConfirmActivity.Quanmodel.getId());
    }

    @Test
    public void pointsShowBalanceAndWhatWasEarnedAndUsed() throws Exception {
        // Spending 100 points on one unit leaves a balance of 400 out of the 500 given at
        // registration, and adds one "-100" use entry.
        JSONObject order = new JSONObject().put("type", "3").put("branch_id", "1").put("ytime", "1900000000").put("credit", "100")
                .put("goods", new JSONArray().put(new JSONObject().put("accessorie_id", "31").put("nums", "1")));
        Flow.post(AppConfig.submit_order, order);
        final MyJiFenActivity j = Robolectric.buildActivity(MyJiFenActivity.class, new Intent().putExtra("isMy", 1)).setup().get();
        ListView lv = ((PullToRefreshListView) j.findViewById(R.id.lv_list)).getRefreshableView();
        View earned = row(lv, 1, 0);
        assertEquals("注册赠送", text(earned, R.id.tv_title));
        assertEquals("+500", text(earned, R.id.tv_num));
        // The balance is filled by a separate request, so it is awaited on its own by searching
        // the whole decor view.
        Flow.waitFor(() -> "400".equals(text(j.getWindow().getDecorView(), R.id.tv_number)));
        j.findViewById(R.id.tv_t2).performClick();
        Object before = lv.getAdapter();
        // Both tabs hold exactly one row, so waiting for a new adapter is what keeps row() from
        // reading the earned list again.
        Flow.waitFor(() -> lv.getAdapter() != before);
        View used = row(lv, 1, 0);
        assertEquals("商城订单抵扣", text(used, R.id.tv_title));
        assertEquals("-100", text(used, R.id.tv_num));
    }
}
