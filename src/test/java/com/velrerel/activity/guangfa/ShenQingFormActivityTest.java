/*
 * Fills in the credit-card application form and submits it to the backend stub. It then checks
 * that the stub stored the form on the user and that the screen moved on to the progress page. It
 * reuses login and waitFor from the payment test for the registered user and the main-thread
 * polling.
 */
package com.velrerel.activity.guangfa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.activity.ZhiFuZuHeActivityTest;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.model.CityModel;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** 信用卡申请：选好地区、同意协议后提交到后台替身，进入申请进度页 */
@RunWith(RobolectricTestRunner.class)
public class ShenQingFormActivityTest {

    private static CityModel place(String name) {
        // Only the name is set, and the area text below is built from the three names alone.
        CityModel m = new CityModel();
        m.setName(name);
        return m;
    }

    @Test
    public void submitReachesBackendAndOpensProgress() throws Exception {
        MyApplication.initSetting();
        final JsonObject user = ZhiFuZuHeActivityTest.login(BackendServer.start());
        ActivityController<ShenQingFormActivity> c = Robolectric.buildActivity(ShenQingFormActivity.class).setup();
        final ShenQingFormActivity a = c.get();
        // 选择地址页选中后回到表单
        ShenQingFormActivity.province = place("山东省");
        ShenQingFormActivity.city = place("济南市");
        ShenQingFormActivity.area = place("历下区");
        // Sets the static picks and isOnResume, then pauses and resumes, the way a return from the
        // address picker would; the form then shows the names joined by single spaces.
        AppConfig.isOnResume = true;
        c.pause().resume();
        assertEquals("山东省 济南市 历下区", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());

        ((EditText) a.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) a.findViewById(R.id.edit_idcard)).setText("37010219900101123X");
        ((EditText) a.findViewById(R.id.edit_address)).setText("经十路1号");
        ((EditText) a.findViewById(R.id.edit_company)).setText("某公司");
        // Ticks the agreement box before submitting.
        a.findViewById(R.id.image_check).performClick();
        a.findViewById(R.id.tv_submit).performClick();
        ZhiFuZuHeActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyXinYongCardActivity.class.getName(), next.getComponent().getClassName());
        // The stub keeps the application under the user's _gf entry with status "1" and the
        // submitted fields under _form.
        assertEquals("1", user.getAsJsonObject("_gf").get("status").getAsString());
        assertEquals("张三", user.getAsJsonObject("_gf").getAsJsonObject("_form").get("realname").getAsString());
    }
}
