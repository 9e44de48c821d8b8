/*
 * Cashes card points into the wallet balance through four screens: the wallet home, the card
 * picker, the points cash-out screen and the statement list, all backed by the server from
 * Flow.start(). Before any screen loads, card 88880001 is assigned to user "1". The test then
 * checks two refused amounts, one confirmed cash-out, and what it changes on the card, the balance
 * and the bill list. The steps must run in this order, because each one reads the state the step
 * before it left.
 */
package com.velrerel.activity.sijibao;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 积分转余额：按比例算金额，只收 100 的整数倍；确认后余额增加，账单多一笔，卡上积分减少 */
@RunWith(RobolectricTestRunner.class)
public class WalletJiFenTest {

    /**
     * Fills the point field and taps submit; callers then read the outcome from the latest toast,
     * the latest dialog or a text field.
     */
    private static void cash(JiFenTiXianActivity a, String points) {
        ((EditText) a.findViewById(R.id.edit_jifen)).setText(points);
        a.findViewById(R.id.tv_tixian).performClick();
    }

    @Test
    public void cashPointsIntoBalance() throws Exception {
        BackendServer server = Flow.start();
        Flow.login();
        // Writes _uid "1" onto the card record, so the card belongs to the user that Flow.login()
        // signed in.
        server.db.find("vip_cards", "card", "88880001").addProperty("_uid", "1");
        ActivityController<SiJiBaoHomeActivity> home = Robolectric.buildActivity(SiJiBaoHomeActivity.class).setup();
        // The balance of 100.00 is the baseline for the later 103.00.
        Flow.waitFor(() -> text(home.get(), R.id.tv_yue).equals("100.00"));
        home.get().findViewById(R.id.line_detail).performClick();
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        final ListView list_card = (ListView) select.findViewById(R.id.list_card);
        Flow.waitFor(() -> list_card.getAdapter() != null);
        list_card.performItemClick(null, 0, 0);
        JiFenTiXianActivity a = Robolectric.buildActivity(JiFenTiXianActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        // The card holds 1000 points and shows them as 10.00, a rate of 100 points to 1.00; the
        // same rate gives 250 → 2.50 and 300 → 3.00 below.
        Flow.waitFor(() -> text(a, R.id.tv_jifen).equals("1000"));
        assertEquals("10.00", text(a, R.id.tv_jifenM));

        // 250 is not a multiple of 100, so it is refused with a toast, even though the money field
        // already shows the converted 2.50.
        cash(a, "250");
        assertEquals("2.50", text(a, R.id.tv_money));
        assertEquals("只能输入100的整数倍积分", ShadowToast.getTextOfLatestToast());
        // 2000 passes the multiple-of-100 rule and reaches the confirm dialog, but the card holds
        // only 1000, so the answer after confirming is 积分不足.
        cash(a, "2000");
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));

        // 300 is valid and within the balance, so the dialog shows 3.00元. After confirming, the
        // screen finishes and the card drops from 1000 to 700.
        cash(a, "300");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("3.00元", ((TextView) d.findViewById(R.id.tv_money)).getText().toString());
        d.findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> a.isFinishing());
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("700", server.db.find("vip_cards", "card", "88880001").get("integral").getAsString());

        // Pausing and resuming makes the home screen show the balance again: 100.00 + 3.00 =
        // 103.00.
        home.pause().resume();
        Flow.waitFor(() -> text(home.get(), R.id.tv_yue).equals("103.00"));
        home.get().findViewById(R.id.line_ss).performClick();
        StatementActivity s = Robolectric.buildActivity(StatementActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ListView lv = ((PullToRefreshListView) s.findViewById(R.id.lv_bill)).getRefreshableView();
        final ListAdapter bills = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Two bills are expected, and the new cash-out is row 0, showing +3.00元.
        Flow.waitFor(() -> bills.getCount() == 2);
        android.view.View row = bills.getView(0, null, lv);
        assertEquals("会员卡积分提现", ((TextView) row.findViewById(R.id.tv_details)).getText().toString());
        assertEquals("+3.00元", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
    }
}
