/*
 * Checks the two city choosers against the BackendServer started in setUp. Each test waits for a
 * list to load, clicks a row by its visible name, and then asserts on the static fields the screen
 * writes. Those fields are AppConfig.areaModel and AppConfig.isOnResume for the city switch, and
 * ShenQingFormActivity's province, city and area for the step-by-step path. The screens pass their
 * choice on through these static fields, so setUp clears the AppConfig ones before each test.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.activity.guangfa.ShenQingFormActivity;
import com.velrerel.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** 切换城市（热门城市与按拼音排序的列表）；逐级选省、市、区 */
@RunWith(RobolectricTestRunner.class)
public class AccountCityTest {
    /**
     * Kept so that tearDown stops the server this test started.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Flow.start();
        // Cleared so each assertion sees only what this test's clicks stored.
        AppConfig.areaModel = null;
        AppConfig.isOnResume = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView loaded(Activity a, int id) throws Exception {
        ListView lv = a.findViewById(id);
        // The rows come from the backend on another thread, so polling is needed. An empty adapter
        // counts as not loaded.
        Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    /** 点列表里名为 name 的一行 */
    private static void click(ListView lv, String name) {
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // Each row is built fresh with no convertView, so its tv_name holds that position's
            // text even though it is not on screen.
            View row = ad.getView(i, null, lv);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                // Passes the built row, its position and i as the id, as a real tap would.
                lv.performItemClick(row, i, i);
                return;
            }
        }
        // Fails with the missing name instead of clicking nothing.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void switchCity() throws Exception {
        CityQieHuanAcitivity a = Robolectric.buildActivity(CityQieHuanAcitivity.class).setup().get();
        ListView lv = loaded(a, R.id.country_lvcountry);
        click(lv, "青岛");
        // The chosen row's id, "284", is what the screen stores in AppConfig.areaModel.
        assertEquals("284", AppConfig.areaModel.getId());
        assertTrue(AppConfig.isOnResume);
        // Choosing a city closes the screen, so the next screen is built fresh.
        assertTrue(a.isFinishing());

        // 热门城市格子
        CityQieHuanAcitivity b = Robolectric.buildActivity(CityQieHuanAcitivity.class).setup().get();
        // The second screen shows the city stored by the first, because AppConfig.areaModel is
        // carried over.
        assertEquals("青岛", ((TextView) b.findViewById(R.id.tv_dingwei)).getText().toString());
        ListView lv2 = loaded(b, R.id.country_lvcountry);
        // Row 0 of the list hosts the hot-city grid, so it is built on its own to reach gv_hot.
        GridView gv_hot = lv2.getAdapter().getView(0, null, lv2).findViewById(R.id.gv_hot);
        assertEquals(3, gv_hot.getAdapter().getCount());
        // Clicks the first of the 3 hot cities.
        gv_hot.performItemClick(null, 0, 0);
        assertEquals("济南", AppConfig.areaModel.getName());
        assertEquals("283", AppConfig.areaModel.getId());
        assertTrue(b.isFinishing());
    }

    @Test
    public void provinceCityArea() throws Exception {
        SelectProvinceActivity p = Robolectric.buildActivity(SelectProvinceActivity.class,
                new Intent().putExtra("guangfa", 1)).setup().get();
        click(loaded(p, R.id.lv_city), "山东省");
        SelectCityActivity c = Robolectric.buildActivity(SelectCityActivity.class,
                shadowOf(p).getNextStartedActivity()).setup().get();
        ListView cities = loaded(c, R.id.lv_city);
        // Only the 2 cities of the chosen province are listed.
        assertEquals(2, cities.getAdapter().getCount());
        click(cities, "济南");
        SelectAreaActivity s = Robolectric.buildActivity(SelectAreaActivity.class,
                shadowOf(c).getNextStartedActivity()).setup().get();
        click(loaded(s, R.id.lv_city), "历下区");
        assertEquals("2831", ShenQingFormActivity.area.getId());
        assertEquals("283", ShenQingFormActivity.city.getId());
        assertEquals("山东省", ShenQingFormActivity.province.getName());
        assertTrue(AppConfig.isOnResume);
        // Choosing the district closes all three screens of the chain.
        assertTrue(p.isFinishing() && c.isFinishing() && s.isFinishing());
    }
}
