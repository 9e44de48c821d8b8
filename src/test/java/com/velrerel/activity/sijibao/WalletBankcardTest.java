/*
 * Drives bank-card binding from SiJiBaoHomeActivity. It covers the bind form's required-field
 * checks, picking a bank from BankListActivity, and the card screen showing the bound card. It
 * then edits the card, first with a number the backend rejects and then with a valid one, and
 * checks that home switches to bound. Each screen is built from the intent the previous one
 * started, and pause/resume on an earlier controller stands in for returning to that screen.
 */
package com.velrerel.activity.sijibao;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.BankModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 银行卡绑定：逐项检查必填；从银行列表选银行；绑定后我的银行卡页显示卡片，首页变为已绑定 */
@RunWith(RobolectricTestRunner.class)
public class WalletBankcardTest {

    /**
     * A BankModel with only an id, placed in the static BankcardBDActivity.bankModel to act as the
     * chosen bank on the edit form.
     */
    private static BankModel bankModel(String id) {
        BankModel m = new BankModel();
        m.setId(id);
        return m;
    }

    @Test
    public void bindCardShowsItAndHomeTurnsBound() throws Exception {
        Flow.start();
        Flow.login();
        ActivityController<SiJiBaoHomeActivity> home = Robolectric.buildActivity(SiJiBaoHomeActivity.class).setup();
        Flow.waitFor(() -> text(home.get(), R.id.tv_yue).equals("100.00"));
        home.get().findViewById(R.id.line_bankCard).performClick();
        ActivityController<BankcardBDActivity> bdc = Robolectric.buildActivity(BankcardBDActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        BankcardBDActivity bd = bdc.get();

        // The checks go in field order: name first, then bank; each click reports the first empty
        // field.
        bd.findViewById(R.id.btn_bind).performClick();
        assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) bd.findViewById(R.id.edit_cardName)).setText("王先生");
        bd.findViewById(R.id.btn_bind).performClick();
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());

        // 选择银行
        bd.findViewById(R.id.line_bank).performClick();
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class,
                shadowOf(bd).getNextStartedActivity()).setup().get();
        final ListView list_bank = (ListView) banks.findViewById(R.id.list_bank);
        Flow.waitFor(() -> list_bank.getAdapter() != null);
        // Picks row 1; this list has no header, so the position and id are both 1.
        list_bank.performItemClick(null, 1, 1);
        assertEquals(true, banks.isFinishing());
        // Returning to the form through pause/resume shows the bank chosen in the list.
        bdc.pause().resume();
        assertEquals("中国建设银行", text(bd, R.id.tv_bankName));

        ((EditText) bd.findViewById(R.id.edit_kaihuHang)).setText("济南分行");
        ((EditText) bd.findViewById(R.id.edit_cardNum)).setText("6217000011112222333");
        bd.findViewById(R.id.btn_bind).performClick();
        // The form starts BankcardActivity once the success toast appears.
        Flow.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(bd).getNextStartedActivity();
        ActivityController<BankcardActivity> cardc = Robolectric.buildActivity(BankcardActivity.class, next).setup();
        BankcardActivity card = cardc.get();
        Flow.waitFor(() -> text(card, R.id.tv_cardID).equals("6217000011112222333"));
        assertEquals("王先生", text(card, R.id.tv_name));
        assertEquals("中国建设银行", text(card, R.id.tv_bank));
        assertEquals("济南分行", text(card, R.id.tv_kaihuhang));

        // 编辑：卡号格式不对时显示后台的错误信息，表单留着
        card.findViewById(R.id.line_txt).performClick();
        BankcardBDActivity edit = Robolectric.buildActivity(BankcardBDActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        // Set after the edit form is built and before bind is clicked, so it supplies the bank for
        // this submit.
        BankcardBDActivity.bankModel = bankModel("1");
        ((EditText) edit.findViewById(R.id.edit_cardName)).setText("王先生");
        ((EditText) edit.findViewById(R.id.edit_kaihuHang)).setText("历下支行");
        ((EditText) edit.findViewById(R.id.edit_cardNum)).setText("1234");
        edit.findViewById(R.id.btn_bind).performClick();
        // The backend's message for the four-digit number appears as a toast, and the form stays
        // open with its input.
        Flow.waitFor(() -> "银行卡号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        // AppConfig.isOnResume is expected to be false after the rejected bind.
        assertEquals(false, AppConfig.isOnResume);
        assertEquals(false, edit.isFinishing());
        assertEquals("1234", text(edit, R.id.edit_cardNum));
        // 改对后绑定：表单关闭，卡片页回来即显示新卡
        ((EditText) edit.findViewById(R.id.edit_cardNum)).setText("6222000033334444");
        edit.findViewById(R.id.btn_bind).performClick();
        Flow.waitFor(edit::isFinishing);
        // Resuming the card screen shows the new number and the bank for id 1.
        cardc.pause().resume();
        Flow.waitFor(() -> text(card, R.id.tv_cardID).equals("6222000033334444"));
        assertEquals("中国工商银行", text(card, R.id.tv_bank));

        // Once resumed, home shows bound, and the card row now opens BankcardActivity rather than
        // the bind form.
        home.pause().resume();
        Flow.waitFor(() -> text(home.get(), R.id.tv_weibang).equals("已绑定"));
        home.get().findViewById(R.id.line_bankCard).performClick();
        assertEquals(BankcardActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
