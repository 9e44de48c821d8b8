/*
 * Drives three screens under Robolectric against the stub backend started in setUp. The rescue
 * page's phone row must start an ACTION_CALL intent. With no login done, the maintenance page's
 * customer-service row must open the login screen instead. The member-services list then loads
 * from the backend and its first article row is clicked. The detail screen built from that intent
 * must show the article's stored title and pass its stored body unchanged to the WebView.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** 救援拨打客服热线；未登录时保养页的客服先去登录；会员服务列表与详情 */
@RunWith(RobolectricTestRunner.class)
public class BookingRescueTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Flow.start();
    }

    @Test
    public void rescueDialsTheHotline() throws Exception {
        Activity a = Robolectric.buildActivity(JiuYuanActivity.class).setup().get();
        a.findViewById(R.id.line_tel).performClick();
        // The call intent appears only after the click is handled, so the test waits on
        // peekNextStartedActivity, which leaves the intent queued for getNextStartedActivity to
        // take.
        Flow.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        Activity b = Robolectric.buildActivity(BaoYangActivity.class).setup().get();
        b.findViewById(R.id.line_kefu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipServicesOpenTheirArticle() throws Exception {
        Activity a = Robolectric.buildActivity(VIPFuWuActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
        // 分类 4 的两篇文章（加上拉动的头尾）
        Flow.waitFor(() -> lv.getAdapter().getCount() == 4);
        // Position 1 is the first article, because the pull-to-refresh header holds position 0;
        // the article there has id 3.
        shadowOf(lv).performItemClick(1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("3", i.getStringExtra("id"));
        Activity d = Robolectric.buildActivity(VIPFuWuDetailActivity.class, i).setup().get();
        TextView title = d.findViewById(R.id.tv_vipTile);
        Flow.waitFor(() -> title.getText().length() > 0);
        assertEquals(server.db.find("articles", "id", "3").get("title").getAsString(), title.getText().toString());
        // 正文原样交给网页（loadData 把 % 与中文当 URL 编码读，正文乱码或截断）
        WebView web = d.findViewById(R.id.webViewNet);
        assertEquals(server.db.find("articles", "id", "3").get("_desc").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
