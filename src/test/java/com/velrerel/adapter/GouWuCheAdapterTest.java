/*
 * Renders one GouWuCheAdapter row for a single cart item. It checks that the checkbox toggles both
 * the model and the icon, and that minus and plus write the new count back into the model without
 * going below 1. Every change that is accepted calls jisuan once through ShopCartInterface, and
 * the tests count those calls.
 */
package com.velrerel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.common.MyApplication;
import com.velrerel.interfaces.ShopCartInterface;
import com.velrerel.model.ShopCartModel;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 购物车行：勾选切换图标与模型；数量加减写回模型且不小于1；每次变化都重算合计 */
@RunWith(RobolectricTestRunner.class)
public class GouWuCheAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this count starts at 0 in each one.
     */
    private int jisuan;

    @Before
    public void initImageLoader() {
        MyApplication.initSetting();
    }

    /**
     * Kept in a field so the checkbox test can render again with the same adapter after the click.
     */
    private GouWuCheAdapter adapter;

    private View row(ShopCartModel m) {
        adapter = new GouWuCheAdapter(context, Arrays.asList(m), new ShopCartInterface() {
            public void jisuan() { jisuan++; }
        });
        return adapter.getView(0, null, new FrameLayout(context));
    }

    private static ShopCartModel item(String nums) {
        ShopCartModel m = new ShopCartModel();
        m.setNums(nums);
        return m;
    }

    @Test
    public void checkboxTogglesCheck() {
        ShopCartModel m = item("1");
        View v = row(m);
        // An unchecked item shows check_gwc_1; after the click the model is checked and the icon
        // is check_gwc_2.
        CouponAdapterTest.assertImage(context, R.drawable.check_gwc_1, v.findViewById(R.id.img_chekbox));
        v.findViewById(R.id.line_chekbox).performClick();
        assertTrue(m.isChecked());
        // 点击后 notifyDataSetChanged，列表按模型重画这一行
        v = adapter.getView(0, v, new FrameLayout(context));
        CouponAdapterTest.assertImage(context, R.drawable.check_gwc_2, v.findViewById(R.id.img_chekbox));
        // One toggle gives one jisuan call.
        assertEquals(1, jisuan);
    }

    @Test
    public void countStepsButNotBelowOne() {
        ShopCartModel m = item("2");
        View v = row(m);
        TextView tv_count = (TextView) v.findViewById(R.id.tv_count);
        // Minus takes the count from 2 to 1, and the new count is written to the model.
        v.findViewById(R.id.tv_jian).performClick();
        assertEquals("1", m.getNums());
        // At 1, minus is refused with a toast and the count stays "1".
        v.findViewById(R.id.tv_jian).performClick();
        assertEquals("1", tv_count.getText().toString());
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.tv_jia).performClick();
        assertEquals("2", m.getNums());
        assertEquals("2", tv_count.getText().toString());
        // Only the two accepted changes (2→1 and 1→2) called jisuan; the refused minus did not.
        assertEquals(2, jisuan);
    }
}
