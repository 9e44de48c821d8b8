/*
 * Checks that AppConfig.finish() finishes activities registered through either
 * MyApplication.addActivity or AppConfig.activityList directly, and leaves activityList empty.
 */
package com.velrerel.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** 下单成功后 AppConfig.finish() 关掉流程中登记过的页面（两种登记方式都算） */
    @Test
    public void finishClosesRegisteredScreens() {
        // Plain started Activities are enough, since only isFinishing is checked.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().addActivity(a);
        AppConfig.activityList.add(b);
        AppConfig.finish();
        assertTrue(a.isFinishing() && b.isFinishing());
        assertTrue(AppConfig.activityList.isEmpty());
    }
}
