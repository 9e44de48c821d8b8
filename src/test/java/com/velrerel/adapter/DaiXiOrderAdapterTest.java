/*
 * Renders one DaiXiOrderAdapter row per order status and records which action buttons are visible
 * as a +/- pattern. The same view is passed back into each next getView, so a button left visible
 * by the previous status would show up in the pattern. Every visible button is clicked. The shared
 * DaiXiInterface records which order number, and for ok which position, each click reports.
 */
package com.velrerel.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.interfaces.DaiXiInterface;
import com.velrerel.model.CarwasherOrderModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 代洗订单行：每个状态只露出它的按钮（复用的行也一样），按钮把本行订单交给 DaiXiInterface */
@RunWith(RobolectricTestRunner.class)
public class DaiXiOrderAdapterTest {
    /**
     * The order of this array sets the place of each +/- character in the expected patterns.
     */
    private static final int[] BUTTONS = {R.id.tv_quxiao, R.id.tv_ok, R.id.tv_tel, R.id.tv_start, R.id.tv_pingjia};
    private final List<String> calls = new ArrayList<String>();
    private final DaiXiInterface daiXi = new DaiXiInterface() {
        public void quxiao(CarwasherOrderModel m) { calls.add("quxiao " + m.getOrdersn()); }
        public void tel(CarwasherOrderModel m) { calls.add("tel " + m.getOrdersn()); }
        public void start(CarwasherOrderModel m) { calls.add("start " + m.getOrdersn()); }
        public void ok(CarwasherOrderModel m, int position) { calls.add("ok " + m.getOrdersn() + " " + position); }
        public void pingjia(CarwasherOrderModel m) { calls.add("pingjia " + m.getOrdersn()); }
    };

    @Test
    public void eachStatusShowsItsButtonsAndTheyReportTheRow() {
        Context context = RuntimeEnvironment.getApplication();
        List<CarwasherOrderModel> list = new ArrayList<CarwasherOrderModel>();
        String[] statuses = {"1", "2", "3", "5", "6"};
        for (String s : statuses) {
            CarwasherOrderModel m = new CarwasherOrderModel();
            m.setStatus(s);
            m.setOrdersn("sn" + s);
            // Only status "1" gets a reward of 5; all other orders have an empty reward.
            m.setMoneyreward_price(s.equals("1") ? "5" : "");
            list.add(m);
        }
        DaiXiOrderAdapter adapter = new DaiXiOrderAdapter(context, list, daiXi);
        // For example, status "3" gives "--++-": only tel and start are shown. Status "6" shows no
        // button.
        String[] expected = {"+----", "-+---", "--++-", "----+", "-----"};
        View v = null;
        for (int i = 0; i < statuses.length; i++) {
            // 传入上一行的视图，检验复用时旧按钮被收起
            v = adapter.getView(i, v, new FrameLayout(context));
            String shown = "";
            for (int id : BUTTONS) {
                boolean visible = v.findViewById(id).getVisibility() == View.VISIBLE;
                shown += visible ? "+" : "-";
                // Clicking each visible button checks both visibility and the model each button
                // hands to the callback.
                if (visible) v.findViewById(id).performClick();
            }
            assertEquals(statuses[i], expected[i], shown);
            // Only row 0 shows the reward text. A reused row must clear it when the reward is
            // empty.
            assertEquals(i == 0 ? "(含赏金5元)" : "", ((TextView) v.findViewById(R.id.tv_shangjin)).getText().toString());
        }
        // ok reports position 1 because status "2" is at index 1; status "3" adds two entries, tel
        // then start.
        assertEquals("[quxiao sn1, ok sn2 1, tel sn3, start sn3, pingjia sn5]", calls.toString());
    }
}
