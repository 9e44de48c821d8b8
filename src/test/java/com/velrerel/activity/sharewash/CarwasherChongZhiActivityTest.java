/*
 * Tops up the car-wash card through an online channel and checks that the unpaid answer changes
 * nothing. The screen stays open, the confirm screen's refresh flag stays off and the balance
 * stays at 100.00.
 */
package com.velrerel.activity.sharewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrerel.R;
import com.velrerel.activity.ZhiFuZuHeActivityTest;
import com.velrerel.common.MyApplication;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 洗车卡充值：选金额与在线支付方式，支付渠道替身回答未支付，余额不变 */
@RunWith(RobolectricTestRunner.class)
public class CarwasherChongZhiActivityTest {

    @Test
    public void onlineTopUpStaysUnpaid() throws Exception {
        MyApplication.initSetting();
        JsonObject user = ZhiFuZuHeActivityTest.login(BackendServer.start());
        // Cleared first, so the assertFalse below shows that the top-up did not set it.
        XiCheConfirmActivity.isOnResume = false;
        // The source extra names XiCheConfirmActivity as the caller, whose static flag is checked
        // at the end.
        final CarwasherChongZhiActivity a = Robolectric.buildActivity(CarwasherChongZhiActivity.class,
                new Intent().putExtra("source", "XiCheConfirmActivity")).setup().get();
        ZhiFuZuHeActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.lv_list)).getAdapter() != null;
            }
        });
        // Two payment methods are listed once loading finishes.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_list)).getAdapter().getCount());
        LinearLayout line_money = (LinearLayout) a.findViewById(R.id.line_money);
        // Picks the second amount button in the row.
        line_money.getChildAt(1).findViewById(R.id.tv_money).performClick();
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("支付结果：未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(XiCheConfirmActivity.isOnResume);
        assertEquals("100.00", user.get("_balance").getAsString());
    }
}
