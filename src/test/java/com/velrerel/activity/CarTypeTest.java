/*
 * Walks the car-type chooser through five levels: brand, series, displacement, year and trim. Each
 * level is opened from the intent the previous screen started. open checks the intent's target
 * class, builds the screen and waits for its list to reach a given row count. tap clicks a row and
 * returns the next started intent, or null when no screen was started. After login, choosing the
 * last level saves the car as the new default beside the existing one; without login it opens the
 * login screen. A missing type can be reported as feedback, which is stored with mark 3.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 选车型：品牌 → 车系 → 排量 → 年款 → 款型，最后一级存为我的默认车；缺少车型的反馈 */
@RunWith(RobolectricTestRunner.class)
public class CarTypeTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Flow.start();
    }

    /** 打开 intent 指向的页面，等它的列表有 rows 行 */
    private static <T extends Activity> T open(Class<T> c, Intent intent, int id, int rows) throws Exception {
        // Fails early if the previous step started a different screen than expected.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        final T a = Robolectric.buildActivity(c, intent).setup().get();
        final ListView lv = a.findViewById(id);
        Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return a;
    }

    private static Intent tap(Activity a, int row) {
        ListView lv = a.findViewById(R.id.lv_cars);
        // Clicks through the list's item-click listener, passing the rendered row view and the row
        // index as both position and id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void choosingDownToTheLastLevelSavesItAsMyDefaultCar() throws Exception {
        Flow.login();
        // 品牌按首字母排序：奥迪、大众、丰田
        SortListViewActivity brands = open(SortListViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SortListViewActivity.class), R.id.country_lvcountry, 3);
        ListView lv = brands.findViewById(R.id.country_lvcountry);
        // Position 1 is the second brand in the sorted order given above.
        lv.performItemClick(null, 1, 1);
        // 大众：两个厂商，各一个车系
        SelectCartsActivity series = open(SelectCartsActivity.class, shadowOf(brands).getNextStartedActivity(), R.id.lv_cars, 2);
        ListView lvSeries = series.findViewById(R.id.lv_cars);
        // Series rows hold their model entries as child views of line_models, so the first model
        // is clicked directly rather than through the list.
        ViewGroup models = lvSeries.getAdapter().getView(0, null, lvSeries).findViewById(R.id.line_models);
        models.getChildAt(0).performClick();
        SelectPaiLiangActivity pl = open(SelectPaiLiangActivity.class, shadowOf(series).getNextStartedActivity(), R.id.lv_cars, 1);
        SelectYearActivity year = open(SelectYearActivity.class, tap(pl, 0), R.id.lv_cars, 1);
        SelectCarTypeActivity type = open(SelectCarTypeActivity.class, tap(year, 0), R.id.lv_cars, 2);
        // 豪华型
        assertNull(tap(type, 1));
        Flow.waitFor(type::isFinishing);
        // Saving also finishes the displacement and year screens opened earlier in the chain.
        assertTrue(pl.isFinishing() && year.isFinishing());
        assertEquals("速腾 1.4T 2020款 豪华型", AppConfig.myCarType.getName());
        JsonObject user = server.db.find("users", "uid", "1");
        // The user now has two cars; the new one is appended at index 1 and becomes default, while
        // the original at index 0 loses it.
        assertEquals(2, user.getAsJsonArray("_cars").size());
        assertEquals("1", user.getAsJsonArray("_cars").get(1).getAsJsonObject().get("is_default").getAsString());
        assertEquals("0", user.getAsJsonArray("_cars").get(0).getAsJsonObject().get("is_default").getAsString());
    }

    @Test
    public void withoutLoginTheLastLevelAsksToLogIn() throws Exception {
        SelectCarTypeActivity type = open(SelectCarTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCarTypeActivity.class).putExtra("id", 11111), R.id.lv_cars, 2);
        assertEquals(LoginActivity.class.getName(), tap(type, 0).getComponent().getClassName());
        assertNull(AppConfig.myCarType);
    }

    @Test
    public void missingCarTypeIsReported() throws Exception {
        SelectCarTypeActivity type = open(SelectCarTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCarTypeActivity.class).putExtra("id", 11111), R.id.lv_cars, 2);
        type.findViewById(R.id.line_txt).performClick();
        Intent intent = shadowOf(type).getNextStartedActivity();
        assertEquals(SubmitCarTypeActivity.class.getName(), intent.getComponent().getClassName());
        SubmitCarTypeActivity submit = Robolectric.buildActivity(SubmitCarTypeActivity.class, intent).setup().get();
        submit.findViewById(R.id.btn_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.edti_content)).setText("速腾 2020款 运动版");
        submit.findViewById(R.id.btn_submit).performClick();
        Flow.waitFor(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // 选车型一级报的缺少，mark 3
        assertEquals("3", server.db.find("lack_models", "content", "速腾 2020款 运动版").get("mark").getAsString());
    }
}
