/*
 * Exercises the car editing and car-butler screens after login, checking results against the stub
 * backend's users record with uid 1. The detail screen shows the default car and opens the edit
 * screen. Edits to plate province, plate number, mileage and insurance date are submitted, then
 * read back from the backend record and from AppConfig.myCarType; resuming the detail screen must
 * show them. An invalid plate must leave the record untouched. The butler form checks the name,
 * then the mobile, before saving and opening the butler view.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.CheGuanJiaModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 当前车辆：详情、修改车牌与日期；我的车管家 */
@RunWith(RobolectricTestRunner.class)
public class CarEditTest {
    /**
     * Read after each submission to check what the backend stored for the user with uid 1.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        BackendServer server = Flow.start();
        Flow.login();
        user = server.db.find("users", "uid", "1");
    }

    /**
     * Returns the application's most recently shown popup; the province picker and the date picker
     * both open as popups, so each call sees whichever opened last.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void detailShowsTheDefaultCarAndEditingSavesPlateAndDates() throws Exception {
        ActivityController<CarDetailActivity> dc = Robolectric.buildActivity(CarDetailActivity.class).setup();
        CarDetailActivity detail = dc.get();
        assertEquals("速腾 1.4T 2020款 舒适型", text(detail, R.id.tv_carNo));
        assertEquals("鲁A12345", text(detail, R.id.tv_carNo2));
        assertEquals("LFV2A21K0L0000001", text(detail, R.id.tv_carJiaNo));
        detail.findViewById(R.id.line_update).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CarEditActivity.class.getName(), intent.getComponent().getClassName());

        final CarEditActivity edit = Robolectric.buildActivity(CarEditActivity.class, intent).setup().get();
        assertEquals("鲁", text(edit, R.id.tv_carPai));
        assertEquals("A12345", text(edit, R.id.edit_carNo));
        // 车牌省份：后台的省份列表，选“京”
        edit.findViewById(R.id.image_selectCarPai).performClick();
        Flow.waitFor(() -> popup() != null && popup().isShowing());
        GridView gv = popup().getContentView().findViewById(R.id.gv_chepai);
        // The province grid holds eight entries from the backend; clicking position 1 picks the
        // province that the saved plate later starts with.
        assertEquals(8, gv.getAdapter().getCount());
        gv.performItemClick(null, 1, 1);
        ((EditText) edit.findViewById(R.id.edit_carNo)).setText("B54321");
        ((EditText) edit.findViewById(R.id.edit_licheng)).setText("35000");
        // 保险到期日：日期弹窗
        edit.findViewById(R.id.tv_nextBaox).performClick();
        ((NumberPicker) popup().getContentView().findViewById(R.id.wv_year)).setValue(2030);
        ((NumberPicker) popup().getContentView().findViewById(R.id.wv_month)).setValue(2);
        ((NumberPicker) popup().getContentView().findViewById(R.id.wv_day)).setValue(31);
        // Day 31 of month 2 in 2030 is not a real date; confirming yields 2030-02-28, so the
        // chosen day is clamped to the last day of that February.
        popup().getContentView().findViewById(R.id.text_ok).performClick();
        assertEquals("2030-02-28", text(edit, R.id.tv_nextBaox));
        edit.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(edit::isFinishing);

        JsonObject car = user.getAsJsonArray("_cars").get(0).getAsJsonObject();
        assertEquals("京B54321", car.get("platenumber").getAsString());
        assertEquals("35000", car.get("drivingrange").getAsString());
        assertEquals("2030-02-28", car.getAsJsonObject("car").get("expiretime").getAsString());
        assertEquals("京B54321", AppConfig.myCarType.getPlatenumber());
        // 回到详情页即显示新车牌与里程
        dc.pause().resume();
        assertEquals("京B54321", text(detail, R.id.tv_carNo2));
        assertEquals("行驶里程 35000km", text(detail, R.id.tv_carName));
    }

    @Test
    public void aWrongPlateIsRefused() throws Exception {
        CarEditActivity edit = Robolectric.buildActivity(CarEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.edit_carNo)).setText("A12");
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        // Lets pending work run before checking, so a finish scheduled after the refused submit
        // would still be caught.
        Flow.idle(300);
        assertFalse(edit.isFinishing());
        assertEquals("鲁A12345", user.getAsJsonArray("_cars").get(0).getAsJsonObject().get("platenumber").getAsString());
    }

    @Test
    public void carButlerIsSavedAndShown() throws Exception {
        // An empty model stands for a butler that has not been filled in yet.
        CheGuanJiaModel none = new CheGuanJiaModel();
        MyCarButlerUpdateActivity update = Robolectric.buildActivity(MyCarButlerUpdateActivity.class,
                new Intent().putExtra("update", none)).setup().get();
        update.findViewById(R.id.line_txt).performClick();
        assertEquals("车管家姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) update.findViewById(R.id.edit_name)).setText("张师傅");
        update.findViewById(R.id.line_txt).performClick();
        assertEquals("车管家手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) update.findViewById(R.id.edit_mobile)).setText("13900000001");
        update.findViewById(R.id.line_txt).performClick();
        Flow.waitFor(update::isFinishing);
        assertEquals("张师傅", user.getAsJsonObject("_manager").get("name").getAsString());

        Intent intent = shadowOf(update).getNextStartedActivity();
        assertEquals(MyCarButlerActivity.class.getName(), intent.getComponent().getClassName());
        MyCarButlerActivity butler = Robolectric.buildActivity(MyCarButlerActivity.class, intent).setup().get();
        assertEquals("张师傅", text(butler, R.id.tv_name));
        assertEquals("13900000001", text(butler, R.id.tv_mobile));
        butler.findViewById(R.id.line_txt).performClick();
        // Tapping the butler view's row finishes it and reopens the update screen, so every edit
        // goes back through the form.
        assertTrue(butler.isFinishing());
        assertEquals(MyCarButlerUpdateActivity.class.getName(), shadowOf(butler).getNextStartedActivity().getComponent().getClassName());
    }
}
