/*
 * Follows the credit-card entry screen through three destinations as the user's state changes:
 * login when signed out, the application form once logged in, and the progress page once an
 * application exists. The application is posted straight to the backend stub. Its returned number
 * is then traced through the progress page and the progress web page the stub serves.
 * agreementPage opens the same web screen as the agreement.
 */
package com.velrerel.activity.guangfa;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.activity.LoginActivity;
import com.velrerel.common.AppConfig;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 广发信用卡：未登录去登录；新用户进申请表单，申请后进进度页，查询进度打开进度网页；协议网页 */
@RunWith(RobolectricTestRunner.class)
public class GuangFaHomeTest {

    private static Intent toGo(GuangFaBankHomeActivity a) throws Exception {
        a.findViewById(R.id.tv_toGo).performClick();
        // Peeking leaves the intent in place and the get below removes it, so each call sees only
        // the intent from its own click.
        Flow.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeOpensFormThenProgress() throws Exception {
        Flow.start();
        GuangFaBankHomeActivity a = Robolectric.buildActivity(GuangFaBankHomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), toGo(a).getComponent().getClassName());

        Flow.login();
        assertEquals(ShenQingFormActivity.class.getName(), toGo(a).getComponent().getClassName());

        JSONObject form = new JSONObject().put("realname", "王先生").put("idcard", "370102198001010011")
                .put("mobile", Flow.MOBILE).put("province", "山东省").put("city", "济南市").put("area", "历下区")
                .put("address", "泉城路1号").put("company", "某公司");
        // The form is posted through the API, not the screen, so the entry screen must find the
        // application on its next click. The stub answers with data.sn, the application number.
        String sn = new JSONObject(Flow.post(AppConfig.Gfcreditcard, form)).getJSONObject("data").getString("sn");
        Intent next = toGo(a);
        assertEquals(MyXinYongCardActivity.class.getName(), next.getComponent().getClassName());
        MyXinYongCardActivity p = Robolectric.buildActivity(MyXinYongCardActivity.class, next).setup().get();
        assertEquals("申请单号：" + sn, text(p, R.id.tv_kahao));
        assertEquals("已提交", text(p, R.id.tv_status1));
        assertEquals("---", text(p, R.id.tv_status2));
        assertEquals(View.GONE, p.findViewById(R.id.line_bottom).getVisibility());
        // 查询进度：打开替身给出的进度页
        p.findViewById(R.id.tv_findLoad).performClick();
        GuangFaSelectActivity w = Robolectric.buildActivity(GuangFaSelectActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        assertEquals("进度查询", text(w, R.id.tv_title));
        // Reads the page at the web view's last loaded URL as UTF-8, so the check covers the
        // content the stub serves, not just the address.
        String page = new String(new URL(shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("申请单号：" + sn) && page.contains("已提交"));

        // 没有带状态打开时自己查询
        MyXinYongCardActivity q = Robolectric.buildActivity(MyXinYongCardActivity.class).setup().get();
        // Opened with no extras, the progress page must ask the backend itself, so the status
        // arrives later and is waited for.
        Flow.waitFor(() -> text(q, R.id.tv_status1).equals("已提交"));
    }

    @Test
    public void agreementPage() {
        String url = AppConfig.PUBLIC_URI + "article/gfxieyi";
        // isXieYi set to 1 selects the agreement title, and the given url must be loaded
        // unchanged.
        GuangFaSelectActivity a = Robolectric.buildActivity(GuangFaSelectActivity.class,
                new Intent().putExtra("isXieYi", 1).putExtra("url", url)).setup().get();
        assertEquals("广发信用卡协议", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
