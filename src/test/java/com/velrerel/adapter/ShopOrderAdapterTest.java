/*
 * Checks ShopOrderAdapter rows: which of pay, review and total are visible for a given status, pay
 * type and order type. It also checks what the pay and review buttons hand to PayInterface. The
 * order under test is always placed second in the list, so every reported position is 1. All
 * orders share id "7" and price "25.00".
 */
package com.velrerel.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.interfaces.PayInterface;
import com.velrerel.model.MyOrderModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 订单行：按状态与支付方式显示 去支付/去评价/合计，按钮把订单号与行号交给 PayInterface */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderAdapterTest {
    private final List<String> calls = new ArrayList<String>();
    /**
     * tell is recorded without its order number; none of these tests expects it.
     */
    private final PayInterface payInterface = new PayInterface() {
        public void tell(String orderNo) { calls.add("tell"); }
        public void pingjia(String s, String id, int position) { calls.add("pingjia " + s + " " + id + " " + position); }
        public void pay(String price, String id, int position) { calls.add("pay " + price + " " + id + " " + position); }
    };

    private static MyOrderModel order(String status, String payType, String type) {
        MyOrderModel m = new MyOrderModel();
        m.setId("7");
        m.setStatus(status);
        m.setPay_type(payType);
        m.setType(type);
        m.setPrice("25.00");
        return m;
    }

    /** 第二行的 去支付 去评价 合计 是否可见，如 "+-+" */
    private String row(MyOrderModel m) {
        Context context = RuntimeEnvironment.getApplication();
        // The first row is an unpaid order and is never rendered; it only puts the tested order at
        // position 1. The final true gives the 商品名称： label checked below.
        ShopOrderAdapter adapter = new ShopOrderAdapter(context, Arrays.asList(order("1", "2", "1"), m), payInterface, true);
        View v = adapter.getView(1, null, new FrameLayout(context));
        String s = "";
        for (int id : new int[]{R.id.tv_pay, R.id.tv_pingjia, R.id.tv_heji}) {
            s += v.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
        }
        // Visible buttons are clicked, so each test's calls list shows exactly what they reported.
        if (v.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE) v.findViewById(R.id.tv_pay).performClick();
        if (v.findViewById(R.id.tv_pingjia).getVisibility() == View.VISIBLE) v.findViewById(R.id.tv_pingjia).performClick();
        assertEquals("商品名称：", ((TextView) v.findViewById(R.id.tv_fs)).getText().toString());
        return s;
    }

    @Test
    public void unpaidOrderPaysWithPriceIdAndRow() {
        // Status "1" with pay type "2" shows pay and total; pay reports price 25.00, id 7 and row
        // 1.
        assertEquals("+-+", row(order("1", "2", "1")));
        assertEquals(Arrays.asList("pay 25.00 7 1"), calls);
    }

    @Test
    public void finishedOrderOnlyOffersReview() {
        // Status "6" offers only review, which reports "7" in both string arguments and row 1;
        // only the first two flags are checked.
        assertEquals("-+", row(order("6", "2", "1")).substring(0, 2));
        assertEquals(Arrays.asList("pingjia 7 7 1"), calls);
    }

    @Test
    public void payAtStoreAndInServiceShowNoButton() {
        // Pay type "1" shows nothing for type "1", but type "3" still shows the total.
        assertEquals("---", row(order("1", "1", "1")));
        // type 3 总显示合计
        assertEquals("--+", row(order("1", "1", "3")));
        // Status "3" offers neither button, so no callback is recorded in this test.
        assertEquals("--", row(order("3", "2", "1")).substring(0, 2));
        assertEquals(0, calls.size());
    }
}
