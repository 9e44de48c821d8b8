/*
 * Drives the account screens against the BackendServer started in setUp. Each test types into the
 * real activities, clicks their buttons, and waits for a toast or for the screen to finish. It
 * then checks AppConfig, the LoginCache preference and the server's own tables. Verification codes
 * are never guessed: captcha and sms read the codes the server recorded for that mobile. So the
 * picture must load before its code is read, and the dialog must be confirmed before an sms code
 * exists.
 */
package com.velrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.velrerel.Flow;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** 账号：密码登录、注册、验证码登录、找回密码，都经过图片验证码与短信验证码 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * A number missing from the seed users, as the find-password part shows.
     */
    private static final String NEW_MOBILE = "13912345678";
    private BackendServer server;

    @Before
    public void setUp() {
        server = Flow.start();
        // A static flag that registration sets, so it is cleared to keep one test from seeing
        // another's value.
        LoginActivity.isFinish = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the latest toast has this text. Answers from the server produce their toast only
     * after a round trip.
     */
    private void toast(String text) throws Exception {
        Flow.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the code column of the row whose mobile matches in the given server table. It fails if
     * no row exists yet.
     */
    private String code(String table, String mobile) {
        return server.db.find(table, "mobile", mobile).get("code").getAsString();
    }

    /** 等对话框里的图片验证码显示出来（替身记下最后一次取图的码），填上并确定 */
    private void captcha(String mobile) throws Exception {
        // The dialog opened by the sendMsg click.
        Dialog d = ShadowDialog.getLatestDialog();
        // The image appears only after the picture has been fetched, which is when the server
        // records the code read next.
        Flow.waitFor(() -> ((ImageView) d.findViewById(R.id.imge_pic)).getDrawable() != null);
        ((EditText) d.findViewById(R.id.edit_content)).setText(code("captcha", mobile));
        d.findViewById(R.id.text_ok).performClick();
    }

    /** 点“获取验证码”，在对话框里填图片上的验证码（替身记下的），等短信发出，返回短信验证码 */
    private String sms(Activity a, String mobile) throws Exception {
        // The phone is typed first, because the code request and both code lookups are keyed on
        // it.
        type(a, R.id.edit_phone, mobile);
        a.findViewById(R.id.tv_sendMsg).performClick();
        captcha(mobile);
        toast("发送成功");
        // Read only after the 发送成功 toast, because by then the server has stored the sms row.
        return code("sms", mobile);
    }

    private static boolean canLogin(String mobile, String password) throws Exception {
        JSONObject data = new JSONObject().put("username", mobile).put("password", password);
        // An error value of "0" means the server accepted the credentials. Any other value is
        // treated as a failed login.
        return new JSONObject(Flow.post(AppConfig.login, data)).getString("error").equals("0");
    }

    @Test
    public void passwordLogin() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edit_name, Flow.MOBILE);
        a.findViewById(R.id.btn_login).performClick();
        // An empty password is rejected on the device before any request, so the toast is already
        // there without waiting.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_pwd, "654321");
        a.findViewById(R.id.btn_login).performClick();
        // A wrong password goes to the server, so its toast is awaited, and nothing is stored or
        // closed.
        toast("用户名或密码错误");
        assertNull(AppConfig.loginModel);
        assertFalse(a.isFinishing());

        type(a, R.id.edit_pwd, Flow.PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        Flow.waitFor(a::isFinishing);
        assertEquals("1", AppConfig.loginModel.getUid());
        // The cache holds the mobile and the password joined by a comma.
        assertEquals(Flow.MOBILE + "," + Flow.PASSWORD,
                SharedPreferencesUtil.getInstance(a).getValue("LoginCache", ""));
        // 下次打开登录页时填好上次的账号密码
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Flow.MOBILE, ((EditText) again.findViewById(R.id.edit_name)).getText().toString());
    }

    @Test
    public void rememberedPasswordWithACommaIsFilledWhole() throws Exception {
        // The seed user's password is changed to one containing the same comma the cache uses as
        // its separator.
        server.db.find("users", "uid", "1").addProperty("_password", "12,34");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.edit_name, Flow.MOBILE);
        type(a, R.id.edit_pwd, "12,34");
        a.findViewById(R.id.btn_login).performClick();
        Flow.waitFor(a::isFinishing);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Flow.MOBILE, ((EditText) again.findViewById(R.id.edit_name)).getText().toString());
        // The whole password, comma included, must come back from the cache.
        assertEquals("12,34", ((EditText) again.findViewById(R.id.edit_pwd)).getText().toString());
    }

    @Test
    public void registerThenLogin() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String sms = sms(a, NEW_MOBILE);
        type(a, R.id.edit_pwd, "secret1");
        type(a, R.id.edit_tmobile, Flow.MOBILE);
        // "x" never matches the sent code, so the server answers 验证码错误.
        type(a, R.id.edit_vercode, "x");
        a.findViewById(R.id.tv_register).performClick();
        toast("验证码错误");
        type(a, R.id.edit_vercode, sms);
        // 没勾选会员注册协议不能注册
        a.findViewById(R.id.line_check).performClick();
        a.findViewById(R.id.tv_register).performClick();
        assertEquals("请阅读并同意会员注册协议", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.line_check).performClick();
        a.findViewById(R.id.tv_register).performClick();
        Flow.waitFor(a::isFinishing);
        assertEquals(NEW_MOBILE, AppConfig.loginModel.getUmobile());
        // 登录页只记下手机号，不存密码
        assertEquals(NEW_MOBILE + ",", SharedPreferencesUtil.getInstance(a).getValue("LoginCache", ""));
        // Set so that a login screen left behind the registration can also close.
        assertTrue(LoginActivity.isFinish);
        assertTrue(canLogin(NEW_MOBILE, "secret1"));
        // 推荐人得 100 积分
        assertEquals("600", server.db.find("users", "uid", "1").get("_integral").getAsString());
    }

    @Test
    public void codeLogin() throws Exception {
        CodeLoginActivity a = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        a.findViewById(R.id.tv_register).performClick();
        // An empty phone number is rejected on the device, so no request is sent.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_vercode, sms(a, Flow.MOBILE));
        a.findViewById(R.id.tv_register).performClick();
        Flow.waitFor(a::isFinishing);
        assertEquals("1", AppConfig.loginModel.getUid());
    }

    @Test
    public void changeThenFindPassword() throws Exception {
        // 从设置进入是修改密码：成功后退出登录并打开登录页
        Flow.login();
        FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class, new Intent().putExtra("isSetUp", 1)).setup().get();
        assertEquals(Flow.MOBILE, ((EditText) a.findViewById(R.id.edit_phone)).getText().toString());
        type(a, R.id.edit_vercode, sms(a, Flow.MOBILE));
        type(a, R.id.edit_pwd, "newpass");
        a.findViewById(R.id.btn_register).performClick();
        Flow.waitFor(a::isFinishing);
        // A successful change clears the login and opens LoginActivity.
        assertNull(AppConfig.loginModel);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(canLogin(Flow.MOBILE, "newpass"));

        // 找回密码：未注册的号码收不到短信
        FindPwdActivity b = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(b, R.id.edit_phone, NEW_MOBILE);
        b.findViewById(R.id.tv_sendMsg).performClick();
        // The picture code passes, then the server refuses to send an sms to the unknown number.
        captcha(NEW_MOBILE);
        toast("该手机号尚未注册");
        // sms types the registered number back in before asking again.
        type(b, R.id.edit_vercode, sms(b, Flow.MOBILE));
        type(b, R.id.edit_pwd, Flow.PASSWORD);
        b.findViewById(R.id.btn_register).performClick();
        Flow.waitFor(b::isFinishing);
        assertEquals("找回成功", ShadowToast.getTextOfLatestToast());
        // The password set in the first half no longer works, so the reset really replaced it.
        assertFalse(canLogin(Flow.MOBILE, "newpass"));
        assertTrue(canLogin(Flow.MOBILE, Flow.PASSWORD));
    }
}
