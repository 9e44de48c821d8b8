/*
 * Covers a store's detail page, its review list filtered by tag, sharing, and writing a store
 * review, after a login against a local BackendServer. The evaluations helper counts only data
 * rows, leaving out header and footer, and returns -1 until an adapter exists, so waits can tell
 * "not loaded" from "loaded but empty". Review tests check the server's evaluations and orders
 * collections directly. They then pause and resume the detail controller to make it reload before
 * reading the updated screen.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrerel.Flow;
import com.velrerel.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 门店详情、评价列表（按标签筛选）、点评门店 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {
    private BackendServer server;

    /**
     * Login is needed because submitting a review records the user's name.
     */
    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
    }

    private static int evaluations(Activity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
        // -1 before any adapter keeps a wait for 0 from passing while nothing is loaded yet.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void detailShowsTheStoreAndItsReviewsByTag() throws Exception {
        final MenDianDetailActivity a = Robolectric.buildActivity(MenDianDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // A filled shop name means the detail request has answered.
        Flow.waitFor(() -> text(a, R.id.tv_shopName).length() > 0);
        assertEquals("泉城汽车服务中心", text(a, R.id.tv_shopName));
        assertEquals("2条评价", text(a, R.id.tv_pingjiaNum));
        // Store 1 shows no flagship label; store 2 does.
        assertEquals("", text(a, R.id.tv_qijiandian));
        assertEquals("13900000001", text(a, R.id.tv_shopPhone));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.line_pinglunList)).getChildCount());
        // 最新的评价在前
        assertEquals("用户赵先生", ((TextView) ((ViewGroup) a.findViewById(R.id.line_pinglunList)).getChildAt(0)
                .findViewById(R.id.tv_yonghu)).getText().toString());
        // 拨打显示的门店电话
        a.findViewById(R.id.line_tel).performClick();
        // peek waits without consuming the Intent, so the get below still returns the dial Intent.
        Flow.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("tel:13900000001", shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.tv_allPingJia).performClick();
        final MenDianPingJiaListActivity list = Robolectric.buildActivity(MenDianPingJiaListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        Flow.waitFor(() -> evaluations(list) == 2);
        GridView tags = list.findViewById(R.id.gv_xuanxiang);
        // “全部”加四个标签，带各自的次数
        assertEquals(5, tags.getAdapter().getCount());
        // Tag position 3 shows its name with a count of 1.
        assertEquals("价格实惠(1)", ((TextView) tags.getAdapter().getView(3, null, tags).findViewById(R.id.tv_name)).getText().toString());
        tags.performItemClick(null, 3, 3);
        Flow.waitFor(() -> evaluations(list) == 1);
        // The tag at position 4 has no reviews, so the empty view appears.
        tags.performItemClick(null, 4, 4);
        Flow.waitFor(() -> list.findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharingTheStoreReportsItsResult() throws Exception {
        final MenDianDetailActivity a = Robolectric.buildActivity(MenDianDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        Flow.waitFor(() -> text(a, R.id.tv_shopName).length() > 0);
        a.findViewById(R.id.line_ss).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        // Sharing goes through a system chooser; feeding back RESULT_OK makes the detail show its
        // success toast.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        shadowOf(a).receiveResult(share, Activity.RESULT_OK, new Intent());
        assertEquals("MORE 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewingTheStoreReachesTheStandIn() throws Exception {
        // The controller is kept so the detail can be paused and resumed after the review.
        ActivityController<MenDianDetailActivity> dc = Robolectric.buildActivity(MenDianDetailActivity.class, new Intent().putExtra("id", "2")).setup();
        final MenDianDetailActivity detail = dc.get();
        Flow.waitFor(() -> text(detail, R.id.tv_shopName).length() > 0);
        assertEquals("旗舰店", text(detail, R.id.tv_qijiandian));
        detail.findViewById(R.id.line_dianping).performClick();
        final MenDianPingJiaActivity a = Robolectric.buildActivity(MenDianPingJiaActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Flow.waitFor(() -> text(a, R.id.tv_name).length() > 0);
        assertEquals("趵突泉快修店", text(a, R.id.tv_name));
        // 类型标签：保养、洗车
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.line_project)).getChildCount());
        a.findViewById(R.id.tv_submit).performClick();
        // An empty text is refused before any request is sent.
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());

        GridView tags = a.findViewById(R.id.gv_xuanxiang);
        tags.performItemClick(null, 0, 0);
        // Tag positions 0 and 3 come back from the server stored as "1|4".
        tags.performItemClick(null, 3, 3);
        // 点第三颗星：三星
        ((GridView) a.findViewById(R.id.line_pingStars)).performItemClick(null, 2, 2);
        ((EditText) a.findViewById(R.id.edit_pingjia)).setText("洗得干净");
        a.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(a::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject v = server.db.find("evaluations", "content", "洗得干净");
        // The review is saved against branch 2, the store the detail was opened with.
        assertEquals("2", v.get("branch_id").getAsString());
        assertEquals("1|4", v.get("_tags").getAsString());
        // The username is that of the logged-in user.
        assertEquals("王先生", v.get("username").getAsString());

        // 回到门店详情即重新加载：评价显示 3 分，评价列表里也是
        dc.pause().resume();
        ViewGroup comments = detail.findViewById(R.id.line_pinglunList);
        // Store 2 lists one review after reloading: the one just written.
        Flow.waitFor(() -> comments.getChildCount() == 1);
        assertEquals("3", text(comments.getChildAt(0), R.id.tv_pingfen));
        // 门店介绍只显示一份
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.line_web)).getChildCount());
        detail.findViewById(R.id.tv_allPingJia).performClick();
        final MenDianPingJiaListActivity list = Robolectric.buildActivity(MenDianPingJiaListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Flow.waitFor(() -> evaluations(list) == 1);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
        // Asking for the row at the header count gives the first data row.
        assertEquals("3", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.tv_pingfen));
    }

    @Test
    public void aReviewedOrderIsNotReviewedAgain() throws Exception {
        // Setting status "7" directly marks the order as already reviewed before the screen opens.
        server.db.find("orders", "id", "900").addProperty("status", "7");
        final MenDianPingJiaActivity a = Robolectric.buildActivity(MenDianPingJiaActivity.class,
                new Intent().putExtra("shop_id", "1").putExtra("order_id", "900")).setup().get();
        Flow.waitFor(() -> text(a, R.id.tv_name).length() > 0);
        ((EditText) a.findViewById(R.id.edit_pingjia)).setText("再评一次");
        a.findViewById(R.id.tv_submit).performClick();
        // The refusal comes back from the server, so the toast is awaited rather than checked at
        // once.
        Flow.waitFor(() -> "该订单暂不能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // No evaluation row is written when the server refuses.
        assertNull(server.db.find("evaluations", "content", "再评一次"));
    }
}
