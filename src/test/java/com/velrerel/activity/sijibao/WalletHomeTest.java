/*
 * Checks the wallet home and the statement screen. It covers the demo user's balance, the
 * unbound-card state and where the card row leads, and the first bill row. It also checks that a
 * statement page which failed to load is asked for again on the next pull-up. Bill rows are read
 * through the adapter wrapped in the pull-to-refresh ListView's HeaderViewListAdapter.
 */
package com.velrerel.activity.sijibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.LoginModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 四季宝首页：显示演示用户的余额与银行卡未绑定；账单页列出开户赠送，上拉没取到的那页下次上拉再取 */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {

    @Test
    public void showsDemoBalanceAndStatement() throws Exception {
        Flow.start();
        Flow.login();
        final SiJiBaoHomeActivity a = Robolectric.buildActivity(SiJiBaoHomeActivity.class).setup().get();
        final TextView tv_yue = (TextView) a.findViewById(R.id.tv_yue);
        // The balance fills in after the screen loads, so the test waits on its text.
        Flow.waitFor(() -> tv_yue.getText().toString().equals("100.00"));
        assertEquals("未绑定", ((TextView) a.findViewById(R.id.tv_weibang)).getText().toString());
        a.findViewById(R.id.line_bankCard).performClick();
        // While no card is bound, the card row opens the bind form.
        assertEquals(BankcardBDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.line_ss).performClick();
        StatementActivity s = Robolectric.buildActivity(StatementActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView lv = ((PullToRefreshListView) s.findViewById(R.id.lv_bill)).getRefreshableView();
        final ListAdapter bills = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        Flow.waitFor(() -> bills.getCount() > 0);
        TextView row = (TextView) bills.getView(0, null, lv).findViewById(R.id.tv_details);
        assertEquals("开户赠送", row.getText().toString());
    }

    @Test
    public void statementPullUpRetriesThePageThatFailed() throws Exception {
        BackendServer server = Flow.start();
        LoginModel user = Flow.login();
        JsonArray all = server.db.list("transactions");
        // Adds 14 copies of the first transaction, each with its own details, making 15 in all.
        for (int i = 0; i < 14; i++) {
            JsonObject t = all.get(0).getAsJsonObject().deepCopy();
            t.addProperty("details", "账单" + i);
            all.add(t);
        }
        StatementActivity s = Robolectric.buildActivity(StatementActivity.class).setup().get();
        PullToRefreshListView plv = s.findViewById(R.id.lv_bill);
        final ListAdapter bills = ((HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The first page holds 10 of the 15.
        Flow.waitFor(() -> bills.getCount() == 10);
        // The pull-up listener is a private library field, so it is read by reflection and called
        // directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(plv);
        // 第 2 页没拿到（登录失效），重新登录后再上拉仍取第 2 页
        AppConfig.loginModel = null;
        // With loginModel cleared, this pull-up fails with the login toast.
        pull.onPullUpToRefresh(plv);
        Flow.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        AppConfig.loginModel = user;
        // After the user is restored, the next pull-up must ask for page 2 again: 10 plus the
        // remaining 5 makes 15, whereas a page counter moved past the failure would fetch an empty
        // page 3 and leave 10.
        pull.onPullUpToRefresh(plv);
        Flow.waitFor(() -> bills.getCount() == 15);
    }
}
