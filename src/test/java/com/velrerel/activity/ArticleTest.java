/*
 * Robolectric tests for the discover article list and the article detail screen, against the stub
 * backend that setUp starts and logs into. The first test goes list, detail, like twice, share,
 * and back to the list to see the row refreshed; the second stops the server so the first page
 * fails, then restarts it and pulls up to load again.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.FaXianActivity;
import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.adapter.HuoDongAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 发现：文章列表，打开文章记一次浏览，点赞每人一次，回到列表时该条更新 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        Flow.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void articlesListOpensAndALikeCountsOnce() throws Exception {
        ActivityController<FaXianActivity> fc = Robolectric.buildActivity(FaXianActivity.class).setup();
        final ListView lv = ((PullToRefreshListView) fc.get().findViewById(R.id.lv_list)).getRefreshableView();
        Flow.waitFor(() -> lv.getAdapter() != null);
        // The ListView wraps the real adapter in a HeaderViewListAdapter, so it is unwrapped; its
        // count holds only the two articles.
        final HuoDongAdapter articles = (HuoDongAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals(2, articles.getCount());
        // Position 1 of the wrapping adapter is the first article, after the header row.
        assertEquals("春季保养节开幕", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_title)).getText().toString());

        // List position 1 is article index 0, whose id is 1.
        lv.performItemClick(null, 1, 1);
        Intent open = shadowOf(fc.get()).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("id"));
        final HuoDongDetailActivity d = Robolectric.buildActivity(HuoDongDetailActivity.class, open).setup().get();
        final TextView tv_see = d.findViewById(R.id.tv_see);
        final TextView tv_zan = d.findViewById(R.id.tv_zan);
        // The view count is read after the detail load, which also records this visit.
        Flow.waitFor(() -> "13".equals(tv_see.getText().toString()));
        assertEquals("3", tv_zan.getText().toString());
        d.findViewById(R.id.line_zan).performClick();
        Flow.waitFor(() -> "4".equals(tv_zan.getText().toString()));
        d.findViewById(R.id.line_zan).performClick();
        // A second like is refused with a toast, and the count stays at 4 on screen and in the
        // store.
        Flow.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", tv_zan.getText().toString());
        assertEquals("4", server.db.find("articles", "id", "1").get("fabulous_count").getAsString());

        // 分享：交给系统分享，带文章链接
        d.findViewById(R.id.line_ss).performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("article/1.html"));
        // 分享的结果只报一次（页面也把 onActivityResult 转给 UMShareAPI）
        int shown = ShadowToast.shownToastCount();
        shadowOf(d).receiveResult(share, android.app.Activity.RESULT_OK, new Intent());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("MORE 分享成功啦", ShadowToast.getTextOfLatestToast());

        // Resuming the list updates the first item in place with the new like and view counts.
        fc.pause().resume();
        assertEquals("4", articles.list.get(0).getFabulous_count());
        assertEquals("13", articles.list.get(0).getArticle_user_count());
    }

    @Test
    public void aFailedPageIsAskedForAgainOnPullUp() throws Exception {
        // Stopping the server makes the first page load fail with a toast.
        server.stop();
        PullToRefreshListView p = Robolectric.buildActivity(FaXianActivity.class).setup().get().findViewById(R.id.lv_list);
        Flow.waitFor(() -> ShadowToast.shownToastCount() > 0);
        server = Flow.start();
        // After the restart a pull-up must ask for the failed page again, which fills the adapter
        // with both articles.
        Flow.pullUp(p);
        Flow.waitFor(() -> p.getRefreshableView().getAdapter() != null);
        assertEquals(2, ((HeaderViewListAdapter) p.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
    }
}
