/*
 * Drives the store list and top-ten screens against the backend stub that Flow.start returns,
 * reading results straight from the list adapter. Each test builds an activity and waits until the
 * comma-joined store names match an expected string. It then clicks rows, popups or pulls and
 * checks what was shown, started or stored. Row 0 of the inner list is the pull header, so adapter
 * positions are one above store indexes. Static AppConfig fields outlive a test, so setUp clears
 * them and the paging test restores TOTAL itself.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.adapter.MenDianAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.model.AreaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 门店列表：当前城市的门店、按服务类型与区县筛选、十佳门店、选店回传 */
@RunWith(RobolectricTestRunner.class)
public class StoreListTest {
    /**
     * Reassigned when a test stops the stub and starts a fresh one, so later stops act on the
     * running instance.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Flow.start();
        // Clears any city or coordinates an earlier test left in these statics; the first test
        // then sets its own city.
        AppConfig.areaModel = null;
        AppConfig.latitude = 0;
        AppConfig.lontitude = 0;
    }

    private static ListView list(Activity a) {
        // The pull-to-refresh wrapper holds the real ListView, and adapters and clicks are read
        // from that inner list.
        return ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
    }

    /** 门店列表里的店名（列表为空时 null） */
    private static String names(Activity a) {
        // Before data arrives the adapter is not wrapped with the header, which is reported as
        // null. Once it is wrapped, an empty store list gives an empty string, so callers can tell
        // "not loaded" from "loaded, nothing found".
        if (!(list(a).getAdapter() instanceof HeaderViewListAdapter)) {
            return null;
        }
        MenDianAdapter adapter = (MenDianAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.list.size(); i++) {
            // Names are joined by commas without spaces, so two stores give "A,B", and the
            // expected strings must match that form exactly.
            b.append(i == 0 ? "" : ",").append(adapter.list.get(i).getName());
        }
        return b.toString();
    }

    private static void waitForNames(final Activity a, final String expected) throws Exception {
        Flow.waitFor(() -> expected.equals(names(a)));
    }

    private static PopupWindow popup() throws Exception {
        // The most recent popup must also be showing, since each click on a filter bar opens a new
        // window.
        Flow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void cityStoresAreListedAndFilteredByServiceAndDistrict() throws Exception {
        AreaModel jinan = new AreaModel();
        jinan.setId("283");
        jinan.setName("济南");
        AppConfig.areaModel = jinan;
        MenDianListAcitivity a = Robolectric.buildActivity(MenDianListAcitivity.class).setup().get();
        waitForNames(a, "泉城汽车服务中心,趵突泉快修店");

        // 服务类型：选“洗车”后查询
        a.findViewById(R.id.line_fuwuType).performClick();
        AdapterView<?> types = popup().getContentView().findViewById(R.id.gv_type);
        assertEquals(4, types.getAdapter().getCount());
        // Builds the fourth of the four type views with no recycled view and clicks its label; the
        // popup's query button then runs the search.
        types.getAdapter().getView(3, null, types).findViewById(R.id.tv_t1).performClick();
        popup().getContentView().findViewById(R.id.tv_chaxun).performClick();
        waitForNames(a, "趵突泉快修店");

        // 区县：历下区没有洗车的门店
        a.findViewById(R.id.line_quyu).performClick();
        ListView areas = popup().getContentView().findViewById(R.id.lt_menu);
        assertEquals(2, areas.getAdapter().getCount());
        areas.performItemClick(null, 0, 0);
        // An empty string rather than null means the list loaded with no stores, which is also
        // when the empty-state view shows.
        Flow.waitFor(() -> names(a) != null && names(a).isEmpty());
        assertEquals("历下区", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.line_isNull).getVisibility());
    }

    @Test
    public void tappingAStoreOpensItsDetailOrHandsItBack() throws Exception {
        MenDianListAcitivity a = Robolectric.buildActivity(MenDianListAcitivity.class).setup().get();
        waitForNames(a, "泉城汽车服务中心,趵突泉快修店");
        // 第 0 行是下拉头
        list(a).performItemClick(null, 2, 2);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MenDianDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));

        // With source SelectSHActivity the list acts as a picker: a tap finishes the screen and
        // hands the store back through SelectSHActivity's static fields instead of opening the
        // detail page.
        MenDianListAcitivity pick = Robolectric.buildActivity(MenDianListAcitivity.class,
                new Intent().putExtra("source", "SelectSHActivity")).setup().get();
        waitForNames(pick, "泉城汽车服务中心,趵突泉快修店");
        list(pick).performItemClick(null, 1, 1);
        assertTrue(pick.isFinishing());
        assertTrue(SelectSHActivity.isOnResumeShop);
        assertEquals("1", SelectSHActivity.shopModel.getBranch_id());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextPull() throws Exception {
        // With TOTAL at 1 each page brings one store: one name after the first good pull, two
        // after the second. The finally block puts back 10 because the static field would leak
        // into later tests.
        AppConfig.TOTAL = 1;
        try {
            // 首页请求时网络不通
            server.stop();
            MenDianListAcitivity a = Robolectric.buildActivity(MenDianListAcitivity.class).setup().get();
            Flow.waitFor(() -> ShadowToast.showedToast("请求超时"));
            server = BackendServer.start();
            Flow.pullUp(a.findViewById(R.id.lv_list));
            waitForNames(a, "泉城汽车服务中心");
            // 第二页请求时网络不通
            server.stop();
            ShadowToast.reset();
            Flow.pullUp(a.findViewById(R.id.lv_list));
            Flow.waitFor(() -> ShadowToast.showedToast("请求超时"));
            server = BackendServer.start();
            Flow.pullUp(a.findViewById(R.id.lv_list));
            // After the failed second page, the next pull must fetch that same page; exact
            // equality also rules out a store listed twice.
            waitForNames(a, "泉城汽车服务中心,趵突泉快修店");
        } finally {
            AppConfig.TOTAL = 10;
        }
    }

    @Test
    public void topTenListsTheCityStoresByScore() throws Exception {
        // A score of 4.9 for store 2 in the stub's data ranks it first, reversing the plain list's
        // order.
        server.db.find("branches", "branch_id", "2").addProperty("_score", "4.9");
        Top10MenDianActivity a = Robolectric.buildActivity(Top10MenDianActivity.class).setup().get();
        waitForNames(a, "趵突泉快修店,泉城汽车服务中心");
        list(a).performItemClick(null, 1, 1);
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }
}
