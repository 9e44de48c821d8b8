/*
 * Binds member card 88880001 from the "my cards" list (opened with isMy=1), going through the bind
 * screen. It checks that validation happens in order, that a wrong password is refused, what
 * changes on success, and that a second bind is refused. The list screen's controller is kept, so
 * the list can be resumed after binding and show the new card.
 */
package com.velrerel.activity.sijibao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 我的会员卡：空列表只有绑定行；绑定 88880001 后成为会员，列表显示该卡 */
@RunWith(RobolectricTestRunner.class)
public class WalletVipCardTest {

    /**
     * Fills the plate, card number and password fields, then taps submit; each call overwrites all
     * three fields.
     */
    private static void type(BindVIPActivity a, String plate, String card, String pwd) {
        ((EditText) a.findViewById(R.id.edit_cardNo)).setText(plate);
        ((EditText) a.findViewById(R.id.edit_vipNo)).setText(card);
        ((EditText) a.findViewById(R.id.edit_cardPwd)).setText(pwd);
        a.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void bindMemberCard() throws Exception {
        BackendServer server = Flow.start();
        Flow.login();
        ActivityController<SelectCardActivity> c = Robolectric.buildActivity(SelectCardActivity.class,
                new Intent().putExtra("isMy", 1)).setup();
        final ListView list_card = (ListView) c.get().findViewById(R.id.list_card);
        Flow.waitFor(() -> list_card.getAdapter() != null);
        // With no card bound, the list has a single entry, the bind row, and tapping position 0
        // opens BindVIPActivity.
        assertEquals(1, list_card.getAdapter().getCount());
        list_card.performItemClick(null, 0, 0);
        BindVIPActivity a = Robolectric.buildActivity(BindVIPActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        assertEquals(Flow.MOBILE, ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());

        // An empty plate is refused before anything else, even with a correct card and password,
        // so the toast can be read at once.
        type(a, "", "88880001", "123456");
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        // The wrong password 654321 gets past the local checks, and the refusal comes later, so
        // the test waits for the toast.
        type(a, "鲁A12345", "88880001", "654321");
        Flow.waitFor(() -> "会员卡信息不正确".equals(ShadowToast.getTextOfLatestToast()));

        type(a, "鲁A12345", "88880001", "123456");
        Flow.waitFor(() -> a.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A successful bind sets the login model's sourcetype to "8" and writes _uid "1" onto the
        // card record.
        assertEquals("8", AppConfig.loginModel.getSourcetype());
        assertEquals("1", server.db.find("vip_cards", "card", "88880001").get("_uid").getAsString());

        c.pause().resume();
        // After resuming, the list has two entries: the bound card at position 0 plus the bind
        // row.
        Flow.waitFor(() -> list_card.getAdapter().getCount() == 2);
        assertEquals("88880001", ((TextView) list_card.getAdapter().getView(0, null, list_card)
                .findViewById(R.id.tv_card)).getText().toString());
        // 已绑定的卡不能再绑
        type(Robolectric.buildActivity(BindVIPActivity.class).setup().get(), "鲁A12345", "88880001", "123456");
        // A fresh bind screen built without an intent, given the same card, gets 该会员卡已被绑定.
        Flow.waitFor(() -> "该会员卡已被绑定".equals(ShadowToast.getTextOfLatestToast()));
    }
}
