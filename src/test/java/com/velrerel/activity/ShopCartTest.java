/*
 * Covers the shopping cart after login, with a stub backend started per test and stopped in
 * tearDown. addFromDetail opens a product detail by id, waits for its name and presses plus the
 * given number of times. It then adds the product to the cart and waits for the success toast.
 * openCart builds the cart screen and returns its list, passing the activity back through a
 * one-element array. The tests check merged quantities and totals, deleting all checked goods, and
 * settling into an order paid partly with points that then shows in the shop order list. They also
 * check that the detail buttons do nothing when the backend is down.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 购物车：商品详情加入、勾选与数量、删除、结算下单 */
@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
    }

    @After
    public void tearDown() {
        // Each test gets its own server from Flow.start, so this stops the one made in setUp.
        server.stop();
    }

    private void addFromDetail(String id, final String name, int plus) throws Exception {
        final ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        Flow.waitFor(() -> name.equals(((TextView) d.findViewById(R.id.tv_projectName)).getText().toString()));
        for (int i = 0; i < plus; i++) {
            d.findViewById(R.id.tv_jia).performClick();
        }
        // Clearing toasts first means the wait below can pass only on the toast from this add, not
        // on one left by an earlier add.
        ShadowToast.reset();
        d.findViewById(R.id.tv_gwc).performClick();
        Flow.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private ListView openCart(GouWuCheActivity[] out) throws Exception {
        out[0] = Robolectric.buildActivity(GouWuCheActivity.class).setup().get();
        final ListView lv = out[0].findViewById(R.id.lv_list);
        Flow.waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void addedGoodsShowInCartWithCountAndTotal() throws Exception {
        addFromDetail("31", "车载手机支架", 1);
        addFromDetail("31", "车载手机支架", 0);
        GouWuCheActivity[] c = new GouWuCheActivity[1];
        ListView lv = openCart(c);
        assertEquals(1, lv.getAdapter().getCount());
        View r = row(lv, 0);
        // Two adds of the same product merge into one row: one plus press, then none, gives a
        // count of 3.
        assertEquals("3", ((TextView) r.findViewById(R.id.tv_count)).getText().toString());
        r.findViewById(R.id.line_chekbox).performClick();
        // Checking the row counts it in the total: 3 at 25.00 each gives 75.00, and one minus
        // press leaves 2, or 50.00.
        assertEquals("75.00", ((TextView) c[0].findViewById(R.id.tv_allPrice)).getText().toString());
        r.findViewById(R.id.tv_jian).performClick();
        assertEquals("50.00", ((TextView) c[0].findViewById(R.id.tv_allPrice)).getText().toString());
    }

    @Test
    public void deletingCheckedGoodsEmptiesTheCart() throws Exception {
        addFromDetail("31", "车载手机支架", 0);
        addFromDetail("32", "汽车香薰", 0);
        GouWuCheActivity[] c = new GouWuCheActivity[1];
        ListView lv = openCart(c);
        c[0].findViewById(R.id.line_txt).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        // 底部的“全选”（列表行里也有 line_chekbox）
        ((View) c[0].findViewById(R.id.tv_allPrice).getParent()).findViewById(R.id.line_chekbox).performClick();
        c[0].findViewById(R.id.line_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        Flow.waitFor(() -> c[0].findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
        // The delete removed both goods from the backend's carts table, not only from the screen.
        assertEquals(0, server.db.list("carts").size());
        // 删掉的商品不能再结算
        c[0].findViewById(R.id.tv_toPay).performClick();
        assertNull(shadowOf(c[0]).getNextStartedActivity());
    }

    @Test
    public void settlingTheCartSubmitsAnOrderTheOrderListShows() throws Exception {
        addFromDetail("33", "美孚机油小保养套装", 1);
        GouWuCheActivity[] c = new GouWuCheActivity[1];
        ListView lv = openCart(c);
        c[0].findViewById(R.id.tv_toPay).performClick();
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
        row(lv, 0).findViewById(R.id.line_chekbox).performClick();
        c[0].findViewById(R.id.tv_toPay).performClick();
        Intent next = shadowOf(c[0]).getNextStartedActivity();
        final ProuductConfirmOrderActivity o = Robolectric.buildActivity(ProuductConfirmOrderActivity.class, next).setup().get();
        // The confirm screen fills in after its load; a non-empty shop name is used as the ready
        // signal.
        Flow.waitFor(() -> ((TextView) o.findViewById(R.id.tv_shopName)).getText().length() > 0);
        assertEquals("￥858.00", ((TextView) o.findViewById(R.id.tv_heji)).getText().toString());
        o.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        o.findViewById(R.id.line_selectTime).performClick();
        // Confirming the time popup straight away accepts the time it already shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_ok).performClick();
        ((TextView) o.findViewById(R.id.edit_jifen)).setText("200");
        // Entering 200 points takes 2.00 off the total, from 858.00 to 856.00, so 100 points count
        // as 1.00.
        assertEquals("￥856.00", ((TextView) o.findViewById(R.id.tv_heji)).getText().toString());
        o.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
        Intent detail = shadowOf(o).getNextStartedActivity();
        assertEquals(ShopOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, server.db.list("carts").size());
        // Submitting empties the cart and leaves the user with 300 points after the 200 used.
        assertEquals("300", server.db.find("users", "uid", "1").get("_integral").getAsString());

        final ShopOrderListActivity l = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
        final ListView orders = ((com.handmark.pulltorefresh.library.PullToRefreshListView) l.findViewById(R.id.lv_list)).getRefreshableView();
        // Position 0 is not an order, so the wait needs more than one entry; the order's goods and
        // total are read from position 1.
        Flow.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 1);
        View item = orders.getAdapter().getView(1, null, orders);
        assertEquals("美孚机油小保养套装", ((TextView) item.findViewById(R.id.tv_goods)).getText().toString());
        assertEquals("￥856.00", ((TextView) item.findViewById(R.id.tv_heji)).getText().toString());
    }

    @Test
    public void detailButtonsDoNothingWhileTheProductIsNotLoaded() throws Exception {
        // With the server stopped the product never loads; the test waits only for the loading
        // dialog to close before pressing add-to-cart and book.
        server.stop();
        final ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", "31")).setup().get();
        Flow.waitFor(() -> !d.dlg.isShowing());
        d.findViewById(R.id.tv_gwc).performClick();
        d.findViewById(R.id.tv_yuyue).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
