/*
 * Drives the scan entry of ShareWashHomeActivity under Robolectric. Each test uses scan to click
 * the scan row, catch the ScanCaptureAct intent, hand back a result carrying SCAN_RESULT, and read
 * what starts next. A code with a carwasher_number leads to XiCheConfirmActivity when logged in,
 * or to LoginActivity otherwise, and the number rides along as an extra. A code without a number
 * gives an alert, and a cancelled scan gives a toast. Flow.start runs before every test, and only
 * the tests that need a user call Flow.login.
 */
package com.velrerel.activity.sharewash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.activity.LoginActivity;
import com.velrerel.zbar.ScanCaptureAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 扫码洗车：扫到洗车机二维码打开下单页（未登录先登录）；无效的码提示，取消扫描提示失败 */
@RunWith(RobolectricTestRunner.class)
public class WashScanTest {
    /**
     * WashValetTest also uses this code; the JN0001 in its query is the value the tests expect as
     * the carwasher_number extra.
     */
    static final String CODE = "https://wash.example.com/index/register?carwasher_number=JN0001";

    @Before
    public void setUp() {
        Flow.start();
    }

    /** 点“扫码洗车”，相机权限已给，扫一扫页面以请求码 30 打开，再把扫到的内容交回 */
    private static Intent scan(ShareWashHomeActivity a, int result, String code) throws Exception {
        a.findViewById(R.id.line_saoma).performClick();
        // The test waits for the scanner start instead of reading it right away, so the click need
        // not start it synchronously.
        Flow.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanCaptureAct.class.getName(), started.getComponent().getClassName());
        // receiveResult finds the request code the scanner was started with, so onActivityResult
        // gets the matching code without the test naming it.
        shadowOf(a).receiveResult(started, result, new Intent().putExtra("SCAN_RESULT", code));
        // This call consumes the intent; null here means the result started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void scannedMachineCodeOpensTheConfirmScreen() throws Exception {
        // Login comes before the activity is built, so the scan takes the logged-in branch.
        Flow.login();
        ShareWashHomeActivity a = Robolectric.buildActivity(ShareWashHomeActivity.class).setup().get();
        assertEquals("共享洗车", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        Intent next = scan(a, Activity.RESULT_OK, CODE);
        assertEquals(XiCheConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JN0001", next.getStringExtra("carwasher_number"));
    }

    @Test
    public void withoutLoginTheNumberGoesToLogin() throws Exception {
        // Without Flow.login, the same code leads to LoginActivity, still carrying JN0001 as
        // carwasher_number.
        ShareWashHomeActivity a = Robolectric.buildActivity(ShareWashHomeActivity.class).setup().get();
        Intent next = scan(a, Activity.RESULT_OK, CODE);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JN0001", next.getStringExtra("carwasher_number"));
    }

    @Test
    public void otherCodesAreRefused() throws Exception {
        Flow.login();
        ShareWashHomeActivity a = Robolectric.buildActivity(ShareWashHomeActivity.class).setup().get();
        // 不是洗车机的码、编号为空的码：提示无效，不下单
        for (String code : new String[] {"JN0001", "https://wash.example.com/index/register?carwasher_number="}) {
            // A refused code must start nothing and show the alert; the alert is dismissed before
            // the next code is scanned.
            assertEquals(null, scan(a, Activity.RESULT_OK, code));
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("无效的二维码，请扫描正确的二维码", shadowOf(tip).getMessage().toString());
            tip.dismiss();
        }
        // A cancelled scan sends RESULT_CANCELED with a null code; it starts nothing and shows the
        // failure toast.
        assertEquals(null, scan(a, Activity.RESULT_CANCELED, null));
        assertTrue(ShadowToast.showedToast("扫描失败"));
    }
}
