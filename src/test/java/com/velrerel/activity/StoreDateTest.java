/*
 * Tests choosing a store and a visit day and time slot under Robolectric with a local server.
 * setUp sets a city id and a position in the static AppConfig, and tearDown resets them to null
 * and zero so other tests do not inherit a location. `today` is formatted as yyyy-MM-dd so it can
 * be fed to DateUtill.getNextDay and compared with the dates the screens send on. One test lets
 * the screen pick the nearest store itself and then switches to another; the other passes a store
 * in and follows day, slot and calendar choices through to the confirmation Intent.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.AreaModel;
import com.velrerel.model.ShopModel;
import com.velrerel.utils.DateUtill;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 选门店与到店日期：最近的门店、换门店、选日期和时段后去确认订单 */
@RunWith(RobolectricTestRunner.class)
public class StoreDateTest {
    /**
     * JUnit makes a new instance for each test method, so this is computed once per test.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        Flow.start();
        AreaModel jinan = new AreaModel();
        jinan.setId("283");
        // Only the id is set, which is all the store lookup reads from the area model here.
        AppConfig.areaModel = jinan;
        // 站在趵突泉快修店旁边
        AppConfig.latitude = 36.661;
        AppConfig.lontitude = 117.016;
    }

    @After
    public void tearDown() {
        AppConfig.areaModel = null;
        AppConfig.latitude = 0;
        AppConfig.lontitude = 0;
    }

    @Test
    public void nearestStoreIsChosenAndAnotherCanBePicked() throws Exception {
        // No shopModel extra is given, so the screen looks up the nearest store from the
        // coordinates.
        ActivityController<SelectSHActivity> c = Robolectric.buildActivity(SelectSHActivity.class,
                new Intent().putExtra("ableSelect", 1).putExtra("shopType", "1")).setup();
        final SelectSHActivity a = c.get();
        // A non-empty name means the nearest-store request has answered.
        Flow.waitFor(() -> text(a, R.id.tv_name).length() > 0);
        assertEquals("趵突泉快修店", text(a, R.id.tv_name));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.line_times)).getChildCount());

        a.findViewById(R.id.line_otherShop).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        final MenDianListAcitivity list = Robolectric.buildActivity(MenDianListAcitivity.class, intent).setup().get();
        final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_list)).getRefreshableView();
        // At least three rows are needed so that position 2 exists.
        Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        // 按距离：第二个是泉城汽车服务中心
        lv.performItemClick(null, 2, 2);
        assertTrue(list.isFinishing());
        // Pausing and resuming makes the screen pick up the store chosen in the list; the second
        // store has four slots.
        c.pause().resume();
        assertEquals("泉城汽车服务中心", text(a, R.id.tv_name));
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.line_times)).getChildCount());
    }

    @Test
    public void dayAndTimeSlotLeadToTheOrderConfirmation() throws Exception {
        ShopModel shop = new ShopModel();
        shop.setBranch_id("1");
        shop.setName("泉城汽车服务中心");
        // Passing the store in skips the nearest-store lookup; its two slots become the two time
        // rows.
        shop.setAppointment(java.util.Arrays.asList("09:00-10:00", "14:00-15:00"));
        ActivityController<SelectSHActivity> c = Robolectric.buildActivity(SelectSHActivity.class,
                new Intent().putExtra("shopModel", shop).putExtra("model_id", "111111").putExtra("allPrice", "438.00")).setup();
        SelectSHActivity a = c.get();
        assertEquals("预约时间", text(a, R.id.tv_title));
        assertEquals("明天", text(a, R.id.tv_txt2));
        // rel_day3 is the third day shown, which is today plus 2.
        a.findViewById(R.id.rel_day3).performClick();
        ((ViewGroup) a.findViewById(R.id.line_times)).getChildAt(1).findViewById(R.id.line_yuyue).performClick();
        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(DateUtill.getNextDay(today, "2"), confirm.getStringExtra("selectDate"));
        assertEquals("14:00-15:00", confirm.getStringExtra("time"));
        // model_id is passed through unchanged to the confirmation.
        assertEquals("111111", confirm.getStringExtra("model_id"));

        // 日历：今天不能选，选十天后
        a.findViewById(R.id.line_selectRili).performClick();
        RiLi2Activity rili = Robolectric.buildActivity(RiLi2Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Calendar cal = Calendar.getInstance();
        // Today is refused with a toast and the calendar stays open.
        rili.onDayOfMonthSelected(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        assertEquals("请选择明天以后的日期", ShadowToast.getTextOfLatestToast());
        assertFalse(rili.isFinishing());
        cal.add(Calendar.DAY_OF_MONTH, 10);
        rili.onDayOfMonthSelected(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // A day ten days ahead is accepted and closes the calendar.
        assertTrue(rili.isFinishing());
        c.pause().resume();
        String later = DateUtill.getNextDay(today, "10");
        // substring(5) drops the "yyyy-" prefix, leaving the MM-dd the first day tab shows.
        assertEquals(later.substring(5), text(a, R.id.tv_day1));
        ((ViewGroup) a.findViewById(R.id.line_times)).getChildAt(0).findViewById(R.id.line_yuyue).performClick();
        // The confirmation receives the full yyyy-MM-dd date, including the year.
        assertEquals(later, shadowOf(a).getNextStartedActivity().getStringExtra("selectDate"));
    }
}
