/*
 * Opens the online top-up screen with a rule text in the "crule" extra, signing in through
 * ZhiFuZuHeActivityTest's login helper. The test checks the rule label, the refusal of an empty
 * amount, and that a 100 top-up is reported as 未支付. After that, the screen is still open and
 * SiJiBaoHomeActivity.isOnResume is still false.
 */
package com.velrerel.activity.sijibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.activity.ZhiFuZuHeActivityTest;
import com.velrerel.common.MyApplication;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 四季宝在线充值：显示充值说明；要先填金额；支付渠道替身回答未支付 */
@RunWith(RobolectricTestRunner.class)
public class ZaiXianCZActivityTest {

    @Test
    public void showsRuleAndTopUpStaysUnpaid() throws Exception {
        MyApplication.initSetting();
        ZhiFuZuHeActivityTest.login(BackendServer.start());
        // isOnResume is a static field shared across tests, so it is cleared first; otherwise a
        // true left behind would make the final assertFalse prove nothing.
        SiJiBaoHomeActivity.isOnResume = false;
        final ZaiXianCZActivity a = Robolectric.buildActivity(ZaiXianCZActivity.class,
                new Intent().putExtra("crule", "单笔充值不少于1元")).setup().get();
        assertEquals("单笔充值不少于1元", ((TextView) a.findViewById(R.id.tv_rule)).getText().toString());
        // Submit is only tapped once the payment channel list has an adapter.
        ZhiFuZuHeActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.lv_list)).getAdapter() != null;
            }
        });
        a.findViewById(R.id.tv_submit).performClick();
        // An empty amount is refused at once, before any request.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_money)).setText("100");
        a.findViewById(R.id.tv_submit).performClick();
        // Even with an amount, the payment result is 未支付, so the screen stays open.
        assertEquals("支付结果：未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(SiJiBaoHomeActivity.isOnResume);
    }
}
