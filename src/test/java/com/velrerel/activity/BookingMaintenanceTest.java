/*
 * Robolectric tests for booking regular maintenance: check a package row, optionally swap its oil,
 * pick a shop time slot, confirm, and find the order in the service order list. setUp starts and
 * logs into the stub backend and sets a fixed area id. Totals are checked as text after each
 * change, with the sums noted beside them. The last test runs under a German locale to check that
 * the price handed to the next screen still uses a dot.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.AreaModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 保养：没有车的用户选套餐、换机油、选门店与时间、确认下单，服务订单里看到它；“查看更多”套餐 */
@RunWith(RobolectricTestRunner.class)
public class BookingMaintenanceTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
        AppConfig.areaModel = new AreaModel();
        AppConfig.areaModel.setId("283");
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void bookedMaintenanceShowsInServiceOrders() throws Exception {
        // 还没有车的用户（如新注册的）：确认页的车牌留空，自己填
        server.db.find("users", "uid", "1").add("_cars", new JsonArray());
        // Logging in again reloads the user, so the emptied _cars list reaches the client.
        Flow.login();
        BaoYangActivity a = Robolectric.buildActivity(BaoYangActivity.class).setup().get();
        LinearLayout rows = a.findViewById(R.id.line_project);
        // The package rows appear once loaded; three are shown.
        Flow.waitFor(() -> rows.getChildCount() == 3);
        a.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nothing checked is rejected.
        assertEquals("请选择保养项目", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(0).findViewById(R.id.line_check_this).performClick();
        // 机油 399 + 机滤 39 + 工时 1
        assertEquals("439.00", text(a, R.id.tv_allPrice));
        LinearLayout oils = rows.getChildAt(0).findViewById(R.id.id_gallery);
        // 没有车也能点“更换”：机油列表收到空车型
        oils.getChildAt(0).findViewById(R.id.jiyou_change).performClick();
        // With no car the model_id extra is an empty string rather than absent.
        assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra("model_id"));
        // Tapping the third oil in the row swaps it in, and the total drops by 200, from 439.00 to
        // 239.00.
        oils.getChildAt(2).performClick();
        assertEquals("239.00", text(a, R.id.tv_allPrice));
        a.findViewById(R.id.tv_confirm).performClick();

        SelectSHActivity s = next(a, SelectSHActivity.class);
        LinearLayout times = s.findViewById(R.id.line_times);
        Flow.waitFor(() -> times.getChildCount() > 0);
        times.getChildAt(0).findViewById(R.id.line_yuyue).performClick();

        ConfirmOrderActivity c = next(s, ConfirmOrderActivity.class);
        // The total carries over to confirm with a currency sign in front.
        assertEquals("￥239.00", text(c, R.id.tv_heji));
        EditText carNo = c.findViewById(R.id.edit_carNo);
        assertEquals("", carNo.getText().toString());
        carNo.setText("A123");
        c.findViewById(R.id.tv_submit).performClick();
        // A four-character plate is rejected; the six-character one below passes.
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        carNo.setText("A12345");
        c.findViewById(R.id.tv_submit).performClick();
        Flow.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);

        FuWuOrderDetailActivity d = next(c, FuWuOrderDetailActivity.class);
        Flow.waitFor(() -> text(d, R.id.tv_orderSn).length() > 0);
        assertEquals("￥239.00", text(d, R.id.tv_price));
        assertEquals("待付款", text(d, R.id.tv_status));
        JsonObject order = server.db.find("orders", "ordersn", text(d, R.id.tv_orderSn));
        // The stored plate is the typed text with the 鲁 prefix in front.
        assertEquals("鲁A12345", order.get("car_number").getAsString());
        // The first goods line is the oil chosen in the gallery, not the package default.
        assertEquals("美孚速霸 10W-40", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("accessorie_name").getAsString());

        FuWuOrderListActivity l = Robolectric.buildActivity(FuWuOrderListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) l.findViewById(R.id.lv_list)).getRefreshableView();
        // l.adapter is set once the order list loads, and it holds only the new order.
        Flow.waitFor(() -> l.adapter != null);
        assertEquals(1, l.adapter.getCount());
        assertEquals("￥239.00", ((TextView) l.adapter.getView(0, null, lv).findViewById(R.id.tv_heji)).getText().toString());
    }

    @Test
    public void morePackagesAndAnotherOil() throws Exception {
        // 机滤也有可选商品：换回的机油只换机油那一项
        server.db.find("packages", "id", "1").getAsJsonArray("accessorie").get(1).getAsJsonObject().getAsJsonArray("_goods").add("24");
        ActivityController<BaoYangActivity> ctl = Robolectric.buildActivity(BaoYangActivity.class).setup();
        BaoYangActivity a = ctl.get();
        LinearLayout rows = a.findViewById(R.id.line_project);
        Flow.waitFor(() -> rows.getChildCount() == 3);
        // 查看更多：前三个以外的套餐，选中后回到保养页，加在末尾并选中
        a.findViewById(R.id.tv_more).performClick();
        BaoYangTaoCanAllActivity all = next(a, BaoYangTaoCanAllActivity.class);
        ListView lv = all.findViewById(R.id.lv_list);
        Flow.waitFor(() -> lv.getAdapter() != null);
        // Only one package lies beyond the three already shown.
        assertEquals(1, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        // Picking a package finishes the list; on resume the maintenance screen adds it as the
        // fourth row and selects it, giving 60.00.
        assertTrue(all.isFinishing());
        ctl.pause().resume();
        assertEquals(4, rows.getChildCount());
        assertEquals("60.00", text(a, R.id.tv_allPrice));

        // 换机油：机油列表标出当前的，选另一种带回来
        rows.getChildAt(0).findViewById(R.id.line_check_this).performClick();
        LinearLayout oils = rows.getChildAt(0).findViewById(R.id.id_gallery);
        oils.getChildAt(0).findViewById(R.id.jiyou_change).performClick();
        // The oil list is started for result, so its result has to be fed back by hand.
        Intent toOils = shadowOf(a).getNextStartedActivityForResult().intent;
        JIYouListActivity j = Robolectric.buildActivity(JIYouListActivity.class, toOils).setup().get();
        RecyclerView list = j.findViewById(R.id.list);
        Flow.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // RecyclerView creates view holders only after measure and layout, so these calls must
        // come before findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        // Position 1 is an oil other than the current one.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(j.isFinishing());
        // Robolectric does not pass the finished child's result back, so the result intent is
        // delivered to the maintenance screen here.
        shadowOf(a).receiveResult(toOils, Activity.RESULT_OK,
                shadowOf(j).getResultIntent());
        // 壳牌 339 + 机滤 39 + 工时 1
        assertEquals("379.00", text(a, R.id.tv_allPrice));
    }

    @Test
    @Config(qualifiers = "de")
    public void confirmUnderACommaDecimalLocale() throws Exception {
        BaoYangActivity a = Robolectric.buildActivity(BaoYangActivity.class).setup().get();
        LinearLayout rows = a.findViewById(R.id.line_project);
        Flow.waitFor(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).findViewById(R.id.line_check_this).performClick();
        a.findViewById(R.id.tv_confirm).performClick();
        assertEquals("439.00", shadowOf(a).getNextStartedActivity().getStringExtra("allPrice"));
    }
}
