/*
 * Checks Select_pay_Adapter with two payment types: which row shows the selected radio image and
 * what PayTypeInterface reports. The four-argument constructor with true selects and reports the
 * first type straight away. The three-argument one starts with nothing selected. A tap selects
 * only the tapped row and reports its id and notify URL.
 */
package com.velrerel.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.velrerel.R;
import com.velrerel.common.MyApplication;
import com.velrerel.interfaces.PayTypeInterface;
import com.velrerel.model.PayTypeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 支付方式：默认模式先选第一项并上报；点哪行就只选中哪行，并上报其 id 与回调地址 */
@RunWith(RobolectricTestRunner.class)
public class Select_pay_AdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each report is stored as "id notify_url", so its order and content can be compared as a
     * list.
     */
    private final List<String> types = new ArrayList<String>();
    private final PayTypeInterface payType = new PayTypeInterface() {
        public void setType(String id, String notify_url) { types.add(id + " " + notify_url); }
    };

    @Before
    public void initImageLoader() {
        MyApplication.initSetting();
    }

    /**
     * Ids "1" and "2", with notify URLs "notify1" and "notify2".
     */
    private static List<PayTypeModel> twoTypes() {
        List<PayTypeModel> list = new ArrayList<PayTypeModel>();
        for (String id : new String[]{"1", "2"}) {
            PayTypeModel m = new PayTypeModel();
            m.setId(id);
            m.setNotify_url("notify" + id);
            list.add(m);
        }
        return list;
    }

    /**
     * Renders both rows fresh; pass -1 to expect that neither row is selected.
     */
    private void assertSelected(Select_pay_Adapter adapter, int selected) {
        for (int i = 0; i < 2; i++) {
            View v = adapter.getView(i, null, new FrameLayout(context));
            CouponAdapterTest.assertImage(context, i == selected ? R.drawable.danxuanxuanzhong : R.drawable.danxuanweixuan, v.findViewById(R.id.image_tt));
        }
    }

    @Test
    public void defaultModeSelectsAndReportsFirst() {
        // The report happens in the constructor, before any row is drawn.
        Select_pay_Adapter adapter = new Select_pay_Adapter(context, twoTypes(), payType, true);
        assertEquals(Arrays.asList("1 notify1"), types);
        assertSelected(adapter, 0);
    }

    @Test
    public void tapSelectsOnlyThatRow() {
        Select_pay_Adapter adapter = new Select_pay_Adapter(context, twoTypes(), payType);
        // Without the flag, nothing is selected and nothing is reported until a tap.
        assertSelected(adapter, -1);
        assertEquals(0, types.size());
        // Tapping row 1 reports "2 notify2"; then only row 1 shows danxuanxuanzhong.
        adapter.getView(1, null, new FrameLayout(context)).findViewById(R.id.line_select).performClick();
        assertEquals(Arrays.asList("2 notify2"), types);
        assertSelected(adapter, 1);
    }
}
