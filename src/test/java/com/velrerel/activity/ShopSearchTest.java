/*
 * Exercises the shop home page, category product lists with their sort and filter menus, and
 * search, against a local BackendServer without logging in. The names helper waits until the
 * list's adapter is replaced, then joins the product names of every data row with commas, so each
 * assertion compares the whole visible order. Callers pass the current adapter as `old` before a
 * change, or null for the first load. pick clicks an entry in the most recently opened popup menu.
 * The two failed-page tests shrink AppConfig.TOTAL so that a second page exists, and check that a
 * page which failed to load is requested again.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.ShopHomeActivity;
import com.velrerel.common.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 商城首页、分类商品列表（筛选与排序）、搜索 */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Flow.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 等到列表（第 0 行是列表头）换成新的结果，返回商品名 */
    private static String names(final ListView lv, final Object old) throws Exception {
        // A null `old` accepts the first adapter; passing the current one requires a newly built
        // adapter.
        Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter() != old);
        StringBuilder b = new StringBuilder();
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) {
            // Row i + 1 skips the header; an empty list gives an empty string.
            b.append(b.length() == 0 ? "" : ",").append(((TextView) a.getView(i + 1, null, lv).findViewById(R.id.tv_pdname)).getText());
        }
        return b.toString();
    }

    /** 点开下拉菜单的第 i 项 */
    private static void pick(int i) {
        // Only the application's latest popup is read, so pick must follow the click that opened
        // the menu it targets.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView l = menu.findViewById(R.id.lt_menu);
        l.performItemClick(null, i, i);
    }

    @Test
    public void homeMenuOpensACategoryListThatFiltersAndSorts() throws Exception {
        final ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        final GridView goods = home.findViewById(R.id.gv_product);
        Flow.waitFor(() -> goods.getAdapter() != null);
        // The home grid shows three products and the menu grid four entries.
        assertEquals(3, goods.getAdapter().getCount());
        GridView menu = home.findViewById(R.id.gv_menu);
        assertEquals(4, menu.getAdapter().getCount());
        // Menu position 2 opens a category list; the product list is built from the Intent home
        // started.
        menu.performItemClick(null, 2, 2);
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("车载用品", ((TextView) list.findViewById(R.id.tv_type)).getText().toString());
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
        assertEquals("车载手机支架,汽车香薰,洗车毛巾（3条装）", names(lv, null));
        // 按价格
        list.findViewById(R.id.line_msg).performClick();
        // The first entry of the sort menu orders by price, which reverses the default order of
        // the three items.
        pick(0);
        assertEquals("洗车毛巾（3条装）,汽车香薰,车载手机支架", names(lv, lv.getAdapter()));
        // 分类“机油”
        list.findViewById(R.id.line_type).performClick();
        pick(0);
        // The type filter narrows the list to a single item.
        assertEquals("美孚机油小保养套装", names(lv, lv.getAdapter()));
        // 没有该品牌的机油
        list.findViewById(R.id.line_brand).performClick();
        pick(1);
        // The brand filter combines with the type filter; no item matches both, so the empty view
        // appears.
        Flow.waitFor(() -> list.findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
        // The brand label still shows the chosen brand when nothing matches.
        assertEquals("壳牌", ((TextView) list.findViewById(R.id.tv_brand)).getText().toString());

        home.findViewById(R.id.line_chesh).performClick();
        ProductListActivity all = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lv2 = ((PullToRefreshListView) all.findViewById(R.id.lv_list)).getRefreshableView();
        // Counting through split only works for a non-empty list, because splitting "" still gives
        // one element.
        assertEquals(4, names(lv2, null).split(",").length);
    }

    @Test
    public void renShengHuoListsItsOwnGoods() throws Exception {
        ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        home.findViewById(R.id.line_rensh).performClick();
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
        assertEquals("自动折叠雨伞,旅行U型颈枕,不锈钢保温杯", names(lv, null));
    }

    @Test
    public void searchFindsTheSeedsProduct() throws Exception {
        ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class).setup().get();
        home.findViewById(R.id.line_ss).performClick();
        ShopSearchActivity s = Robolectric.buildActivity(ShopSearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lv = ((PullToRefreshListView) s.findViewById(R.id.lv_list)).getRefreshableView();
        // Before any keyword is entered, the search screen lists seven products.
        assertEquals(7, names(lv, null).split(",").length);
        EditText kw = s.findViewById(R.id.edit_kw);
        kw.setText("香薰");
        // Sending IME_ACTION_SEARCH stands in for the search key on the keyboard.
        kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("汽车香薰", names(lv, lv.getAdapter()));
        // Position 1 is the only result, and it opens the product detail with id "32".
        lv.performItemClick(null, 1, 1);
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("32", detail.getStringExtra("id"));

        kw.setText("轮胎");
        kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no match shows the empty view rather than leaving the old rows.
        Flow.waitFor(() -> s.findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aProductListPageThatFailedIsAskedForAgain() throws Exception {
        // Four items per page; restored in the finally block to 10 rather than to a saved value.
        AppConfig.TOTAL = 4;
        try {
            // The server is down before the activity starts, so the very first page fails and the
            // loading dialog closes.
            server.stop();
            final ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
            Flow.waitFor(() -> !list.dlg.isShowing());
            PullToRefreshListView plv = list.findViewById(R.id.lv_list);
            ListView lv = plv.getRefreshableView();
            // 第一页没加载成功：再上拉取的是第一页
            server = BackendServer.start();
            Flow.pullUp(plv);
            // Four names, the size of page 1, show that the retry asked for page 1 again.
            assertEquals("车载手机支架,汽车香薰,美孚机油小保养套装,洗车毛巾（3条装）", names(lv, null));
            // 第二页没加载成功：再上拉取的还是第二页
            server.stop();
            Flow.pullUp(plv);
            Flow.waitFor(() -> !list.dlg.isShowing());
            server = BackendServer.start();
            Flow.pullUp(plv);
            // Seven rows are the four from page 1 plus three from page 2, so the failed page 2 was
            // fetched again.
            Flow.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 7);
        } finally {
            AppConfig.TOTAL = 10;
        }
    }

    @Test
    public void aSearchPageThatFailedIsAskedForAgain() throws Exception {
        // The old value is saved because AppConfig.TOTAL is static and shared with other tests.
        int total = AppConfig.TOTAL;
        AppConfig.TOTAL = 3;
        try {
            ShopSearchActivity s = Robolectric.buildActivity(ShopSearchActivity.class).setup().get();
            PullToRefreshListView p = s.findViewById(R.id.lv_list);
            ListView lv = p.getRefreshableView();
            // With three per page, the first page shows 3 of the seven products.
            assertEquals(3, names(lv, null).split(",").length);
            // 第 2 页没取到（连不上），再上拉还是取第 2 页
            server.stop();
            Flow.pullUp(p);
            Flow.waitFor(() -> !p.isRefreshing());
            // The failed request surfaces as this timeout toast.
            assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
            server = BackendServer.start();
            Flow.pullUp(p);
            Flow.waitFor(() -> !p.isRefreshing());
            // Six rows are two full pages of three.
            assertEquals(6, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
        } finally {
            AppConfig.TOTAL = total;
        }
    }
}
