package com.velrerel.activity.sijibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 四季宝首页：显示演示用户的余额与银行卡未绑定；账单页列出开户赠送 */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {

    @Test
    public void showsDemoBalanceAndStatement() throws Exception {
        Flow.start();
        Flow.login();
        final SiJiBaoHomeActivity a = Robolectric.buildActivity(SiJiBaoHomeActivity.class).setup().get();
        final TextView tv_yue = (TextView) a.findViewById(R.id.tv_yue);
        Flow.waitFor(() -> tv_yue.getText().toString().equals("100.00"));
        assertEquals("未绑定", ((TextView) a.findViewById(R.id.tv_weibang)).getText().toString());
        a.findViewById(R.id.line_bankCard).performClick();
        assertEquals(BankcardBDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.line_ss).performClick();
        StatementActivity s = Robolectric.buildActivity(StatementActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView lv = ((PullToRefreshListView) s.findViewById(R.id.lv_bill)).getRefreshableView();
        final ListAdapter bills = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        Flow.waitFor(() -> bills.getCount() > 0);
        TextView row = (TextView) bills.getView(0, null, lv).findViewById(R.id.tv_details);
        assertEquals("开户赠送", row.getText().toString());
    }
}
