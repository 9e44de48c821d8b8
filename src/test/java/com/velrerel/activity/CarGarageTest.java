/*
 * Tests the garage list for the logged-in user. setUp takes that user's stored cars array and adds
 * a copy of the first car with a new id, model id 121111, an empty plate and is_default "0", so
 * each test starts with two cars. open builds the list screen with a source extra and waits for
 * the expected row count, and row renders one adapter row. The tests set a default car, delete
 * both cars through the confirmation dialog, and render a row after a delete but before the reload
 * returns.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 我的车库：列出车辆、设默认车、删除车辆 */
@RunWith(RobolectricTestRunner.class)
public class CarGarageTest {
    private JsonArray cars;

    @Before
    public void setUp() throws Exception {
        BackendServer server = Flow.start();
        Flow.login();
        // 车库里再放一辆朗逸（非默认）
        cars = server.db.find("users", "uid", "1").getAsJsonArray("_cars");
        // deepCopy keeps the added car separate from the first one, so the property writes below
        // change only the copy.
        JsonObject lavida = cars.get(0).getAsJsonObject().deepCopy();
        lavida.addProperty("id", "502");
        lavida.addProperty("model_id", "121111");
        lavida.addProperty("name", "朗逸 1.5L 2021款 舒适版");
        lavida.addProperty("platenumber", "");
        lavida.addProperty("is_default", "0");
        cars.add(lavida);
    }

    private MyCarListActivity open(String source, int rows) throws Exception {
        final MyCarListActivity a = Robolectric.buildActivity(MyCarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCarListActivity.class).putExtra("source", source)).setup().get();
        final ListView lv = a.findViewById(R.id.lv_carList);
        Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return a;
    }

    /**
     * Builds a fresh row view from the adapter, with no recycled view, so the test can read and
     * click its children directly.
     */
    private static View row(MyCarListActivity a, int i) {
        ListView lv = a.findViewById(R.id.lv_carList);
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void anotherCarIsSetAsDefault() throws Exception {
        // With source CarDetailActivity, checking a row sets that car as default and finishes the
        // list.
        MyCarListActivity a = open("CarDetailActivity", 2);
        // The added car's empty plate shows as placeholder text, while row 0 shows the first car's
        // mileage of 32000 km.
        assertEquals("车牌号待补充", text(row(a, 1), R.id.tv_carNo));
        assertEquals("行驶里程32000km", text(row(a, 0), R.id.tv_licheng));
        row(a, 1).findViewById(R.id.line_check).performClick();
        Flow.waitFor(a::isFinishing);
        assertTrue(AppConfig.isOnResume);
        assertEquals("121111", AppConfig.myCarType.getModel_id());
        assertEquals("0", cars.get(0).getAsJsonObject().get("is_default").getAsString());
        assertEquals("1", cars.get(1).getAsJsonObject().get("is_default").getAsString());
    }

    @Test
    public void carsAreDeletedAfterConfirming() throws Exception {
        final MyCarListActivity a = open(null, 2);
        row(a, 0).findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除？", text(confirm.getWindow().getDecorView(), R.id.dialog_msg));
        confirm.getWindow().findViewById(R.id.text_ok).performClick();
        final ListView lv = a.findViewById(R.id.lv_carList);
        // Waits for both the list and the stored array to drop to one car, since the screen and
        // the backend update separately.
        Flow.waitFor(() -> lv.getAdapter().getCount() == 1 && cars.size() == 1);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // 删了默认车，剩下的一辆成为默认
        assertEquals("121111", cars.get(0).getAsJsonObject().get("model_id").getAsString());
        assertEquals("1", cars.get(0).getAsJsonObject().get("is_default").getAsString());

        row(a, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> cars.size() == 0 && a.findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv.getVisibility());
        // Deleting the last car clears both the cached default car and the login model's car.
        assertNull(AppConfig.myCarType);
        assertNull(AppConfig.loginModel.getModel());
    }

    @Test
    public void theListFollowsADeleteBeforeItIsReloaded() throws Exception {
        // 默认车是第二辆（朗逸）
        cars.get(0).getAsJsonObject().addProperty("is_default", "0");
        cars.get(1).getAsJsonObject().addProperty("is_default", "1");
        final MyCarListActivity a = open(null, 2);
        row(a, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // 重新加载的车库回来之前，列表重画第一行
        row(a, 0);
        // The deleted first row was not the default, so after the redraw the default is still the
        // car with model 121111.
        assertEquals("121111", AppConfig.myCarType.getModel_id());
    }
}
