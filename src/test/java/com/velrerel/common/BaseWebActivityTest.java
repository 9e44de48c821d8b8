/*
 * Taps the privacy link on the settings screen, then starts BaseWebActivity with the intent that
 * was produced. It checks that the title and the loaded URL come from that intent, and that the
 * back button finishes the screen.
 */
package com.velrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.activity.SetUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 公用网页：设置页的隐私条款打开网页，标题与地址为调用方传入的 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    @Test
    public void opensTheCallersPageWithItsTitleAndBackCloses() {
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        setUp.findViewById(R.id.privacy_tv).performClick();
        Intent intent = shadowOf(setUp).getNextStartedActivity();
        // The settings screen must target BaseWebActivity itself.
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());

        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        assertEquals("示例应用隐私权条款", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The URL is compared with the intent's "url" extra rather than a literal, so the check
        // stays the same whatever address the settings screen passes.
        assertEquals(intent.getStringExtra("url"), shadowOf((ProgressWebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.line_back).performClick();
        assertTrue(web.isFinishing());
    }
}
