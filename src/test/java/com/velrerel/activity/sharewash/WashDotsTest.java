/*
 * Runs the wash-point screens against the backend stub and a car-wash machine stub. It checks that
 * machine states on the detail page come from the machine link and not from the backend record.
 * Any screen that opens the link is stored in linked, so tearDown destroys it before the machine
 * stub stops. The last two tests drive the link test screen: one reads the machine answers, one
 * checks that closing the screen ends its reconnect thread.
 */
package com.velrerel.activity.sharewash;

import static com.velrerel.Flow.text;
import static com.velrerel.activity.sharewash.WashValetTest.click;
import static com.velrerel.activity.sharewash.WashValetTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.mina.TestMinaActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.machine.MachineServer;
import stub.server.BackendServer;

/** 洗车网点：附近网点列表、网点详情里洗车机的状态经洗车机链路查询；链路测试页面收发指令 */
@RunWith(RobolectricTestRunner.class)
public class WashDotsTest {
    private BackendServer server;
    private MachineServer machine;
    /**
     * Stays null when a test destroys its own screen.
     */
    private ActivityController<? extends Activity> linked;

    @Before
    public void setUp() {
        server = Flow.start();
        machine = MachineServer.start();
    }

    @After
    public void tearDown() {
        // 关掉连着洗车机的页面：注销广播、断开连接，免得它收到下一个测试的洗车机消息
        if (linked != null) {
            linked.destroy();
        }
        machine.stop();
    }

    private static String machineState(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void dotDetailShowsMachineStatesFromTheLink() throws Exception {
        // 后台记的状态已过时：JN0002 记为忙碌，洗车机实际空闲
        JsonObject dot = server.db.find("carwasher_dots", "id", "1");
        JsonObject jn2 = dot.getAsJsonArray("carwashers").get(1).getAsJsonObject();
        // Marks the second machine, index 1, as busy in the backend record; the detail page must
        // still end up showing it idle.
        jn2.addProperty("equipment_state", "1");
        jn2.addProperty("equipment_state_name", "忙碌");

        CarwasherShopListActivity list = Robolectric.buildActivity(CarwasherShopListActivity.class).setup().get();
        PullToRefreshListView lv = list.findViewById(R.id.lv_list);
        Flow.waitFor(() -> rows(lv) != null);
        assertEquals(2, rows(lv).getCount());
        // 没有城市（定位失败时答了“否”）时上拉加载下一页：松手即调用列表的刷新监听
        AppConfig.areaModel = null;
        // The listener is private to the pull-to-refresh base, so reflection fetches it and it is
        // called directly, as a released pull would call it.
        Field pull = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        pull.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) pull.get(lv)).onRefresh(lv);
        Flow.waitFor(() -> ShadowToast.showedToast("没有更多数据了"));
        click(lv, 0);
        ActivityController<CarwasherShopDetailActivity> c = Robolectric.buildActivity(CarwasherShopDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // Stored before any assertion, so tearDown still destroys the screen if one fails.
        linked = c;
        CarwasherShopDetailActivity d = c.get();
        assertEquals("1", d.getIntent().getStringExtra("id"));
        Flow.waitFor(() -> !text(d, R.id.tv_shopName).isEmpty());
        assertEquals("经十路共享洗车点", text(d, R.id.tv_shopName));
        assertEquals("济南市历下区经十路120号", text(d, R.id.tv_adr));
        assertEquals("(共2台)", text(d, R.id.tv_count));
        LinearLayout states = d.findViewById(R.id.line_statuss);
        // Row 1 starts with the stale backend state and changes only when the link answers, so it
        // is waited for; row 0 is then checked directly.
        Flow.waitFor(() -> machineState(states, 1).equals("空闲"));
        assertEquals("空闲", machineState(states, 0));
    }

    @Test
    public void linkTestScreenShowsTheMachineAnswers() throws Exception {
        ActivityController<TestMinaActivity> c = Robolectric.buildActivity(TestMinaActivity.class).setup();
        linked = c;
        TestMinaActivity a = c.get();
        // 连上后每台在线洗车机报编号，最后一台是 JN0003
        Flow.waitFor(() -> text(a, R.id.receive_tv).equals("JN0003"));
        a.findViewById(R.id.tv_getStatus).performClick();
        Flow.waitFor(() -> text(a, R.id.receive_tv).equals("关闭成功"));
    }

    @Test
    public void aClosedLinkTestScreenStopsTryingToConnect() throws Exception {
        // 洗车机不在线：页面每 3 秒重连一次
        machine.stop();
        ActivityController<TestMinaActivity> c = Robolectric.buildActivity(TestMinaActivity.class).setup();
        // The private reconnect thread is read before destroy, so it can still be watched after
        // the screen is gone.
        Field field = TestMinaActivity.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread connecting = (Thread) field.get(c.get());
        c.destroy();
        // tearDown stops this new machine stub instance.
        machine = MachineServer.start();
        // 关掉页面后不再重连，连接线程随之结束
        connecting.join(4000);
        assertFalse(connecting.isAlive());
    }
}
