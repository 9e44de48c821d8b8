/*
 * Robolectric tests drive the Me tab and its sub-screens against the stub backend, checking both
 * what the screens show and what the backend store holds afterwards. Each test starts the server
 * in setUp, takes the stored record of user uid 1, and stops the server in tearDown. Login state
 * is shared through the UserNameCache preference and static AppConfig fields, so tests set or
 * clear these before building the screen under test. Asynchronous requests are awaited with
 * Flow.waitFor on a condition rather than asserted right after a click.
 */
package com.velrerel.activity;

import static com.velrerel.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velrerel.FaXianActivity;
import com.velrerel.Flow;
import com.velrerel.MyActivity;
import com.velrerel.R;
import com.velrerel.activity.guangfa.GuangFaBankHomeActivity;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.model.IndexModel;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.version.CheckVersion;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** “我的”：未登录与已登录的首页、车管家、信用卡、邀请；个人资料与头像；意见反馈；消息；设置：检查更新、清除缓存、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class AccountMeTest {
    private BackendServer server;
    /**
     * Record of user uid 1 as returned by the store; later asserts read fields from it after
     * requests, relying on find returning the stored object itself rather than a snapshot.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server = Flow.start();
        user = server.db.find("users", "uid", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pops the next started intent from the activity's queue and returns its target class name;
     * two calls read two different intents, and it throws NullPointerException if nothing was
     * started.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabLoggedOutThenIn() throws Exception {
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity a = c.get();
        // Without a cached login the header shows the login prompt, and the messages entry routes
        // to the login screen.
        assertEquals("请登录", text(a, R.id.tv_relname));
        a.findViewById(R.id.rl_message).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));

        // 登录页把登录结果存进 UserNameCache，回到“我的”时读出
        SharedPreferencesUtil.getInstance(a).setValue("UserNameCache", new Gson().toJson(Flow.login()));
        // Pausing and resuming re-runs the resume step, where the tab rereads UserNameCache;
        // without it the header keeps the logged-out text.
        c.pause().resume();
        assertEquals(Flow.MOBILE, text(a, R.id.tv_relname));
        // The unread marker is set asynchronously, so it is waited for rather than asserted at
        // once.
        Flow.waitFor(() -> a.findViewById(R.id.image_xhd).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rel_login).performClick();
        assertEquals(MyInfoActivity.class.getName(), next(a));
        a.findViewById(R.id.line_cheguanjia).performClick();
        // The car butler screen is started asynchronously; peek waits without consuming the intent
        // that next() then reads.
        Flow.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyCarButlerUpdateActivity.class.getName(), next(a));
        // 信用卡：打开广发信用卡申请的入口页
        a.findViewById(R.id.line_xinyongka).performClick();
        assertEquals(GuangFaBankHomeActivity.class.getName(), next(a));

        a.findViewById(R.id.line_tuijian).performClick();
        Intent invite = shadowOf(a).getNextStartedActivity();
        // The invite intent is replayed into a real TuiJianActivity so its share button can be
        // clicked.
        TuiJianActivity t = Robolectric.buildActivity(TuiJianActivity.class, invite).setup().get();
        t.findViewById(R.id.line_yaoqing).performClick();
        Intent chooser = shadowOf(t).getNextStartedActivity();
        // The chooser wraps the real send intent under EXTRA_INTENT, and the shared text sits in
        // that inner intent's EXTRA_TEXT.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // 页面在 startActivity 时拼上 ?mobile=，随即恢复原地址；真机此时已把 extra 序列化，Robolectric 不序列化，只见原地址
        assertTrue(shared, shared.startsWith("邀请好友注册") && shared.contains("article/6.html"));
        // Delivering RESULT_OK for the chooser request is what triggers the success toast.
        shadowOf(t).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // 退出登录后回到“我的”：上个账号的未读标记不再显示
        SharedPreferencesUtil.getInstance(a).setValue("UserNameCache", "");
        c.pause().resume();
        // Clearing the cache and resuming must hide the marker, so it is reset rather than left
        // over from the previous account.
        assertEquals(View.GONE, a.findViewById(R.id.image_xhd).getVisibility());
    }

    @Test
    public void profileEdit() throws Exception {
        Flow.login();
        MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Profile fields load asynchronously; waiting for the mobile number ensures the edits
        // below happen after the loaded values are filled in.
        Flow.waitFor(() -> text(a, R.id.tv_mobile).equals(Flow.MOBILE));
        ((EditText) a.findViewById(R.id.tv_name)).setText("张三");
        // 生日的日期轮从资料里的 1980-01-01 开始，改选 1985 年
        a.findViewById(R.id.line_shengri).performClick();
        // The birthday picker is a popup window, so it is reached through the application shadow's
        // latest popup, not the activity's views.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker wv_year = pop.findViewById(R.id.wv_year);
        assertEquals(1980, wv_year.getValue());
        wv_year.setValue(1985);
        ((NumberPicker) pop.findViewById(R.id.wv_day)).setValue(2);
        pop.findViewById(R.id.text_ok).performClick();
        // Year 1985 and day 2 with the month left at 01 give 1985-01-02 once OK is pressed.
        assertEquals("1985-01-02", text(a, R.id.tv_shengri));
        ((TextView) a.findViewById(R.id.tv_zhengTime)).setText("2015-06-01");
        ((EditText) a.findViewById(R.id.tv_nicheng)).setText("小张");
        a.findViewById(R.id.tv_submit).performClick();
        // Submit updates the global loginModel when the response arrives; after that the stored
        // user holds the birthday and, in its nested user_car object, the nickname.
        Flow.waitFor(() -> "张三".equals(AppConfig.loginModel.getRealname()));
        assertEquals("1985-01-02", user.get("_birthday").getAsString());
        assertEquals("小张", user.getAsJsonObject("user_car").get("nickname").getAsString());
        // The progress dialog closes after submit; only then is the licence date checked to still
        // hold what was typed.
        Flow.waitFor(() -> !a.dlg.isShowing());
        assertEquals("2015-06-01", text(a, R.id.tv_zhengTime));
        // A fresh instance reloads from the server, so a matching birthday shows the change was
        // stored, not just kept in the view.
        MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Flow.waitFor(() -> text(again, R.id.tv_shengri).equals("1985-01-02"));

        // 裁剪后的头像以 base64 上传
        a.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The upload returns a path containing img/avatar_1_, and the client's copy must equal the
        // value the server stored.
        Flow.waitFor(() -> AppConfig.loginModel.getAvatar().contains("img/avatar_1_"));
        assertEquals(AppConfig.loginModel.getAvatar(), user.get("avatar").getAsString());
    }

    @Test
    public void feedbackAndMessages() throws Exception {
        Flow.login();
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Submitting empty content only shows a toast.
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.edti_content)).setText("希望增加夜间洗车");
        f.findViewById(R.id.btn_submit).performClick();
        // The screen finishes itself after a successful submit, which is the signal to check the
        // feedback table.
        Flow.waitFor(f::isFinishing);
        assertEquals("希望增加夜间洗车", server.db.find("feedback", "uid", "1").get("content").getAsString());

        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView lv_list = m.findViewById(R.id.lv_list);
        Flow.waitFor(() -> lv_list.getAdapter() != null);
        // Row 0 is built straight from the adapter: the activity message group, with its unread
        // count visible.
        View row = lv_list.getAdapter().getView(0, null, lv_list);
        assertEquals("活动消息", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_count).getVisibility());
        // Clicking the group opens the discover screen and, asynchronously, records a read marker
        // (_msg_read) on the user.
        lv_list.performItemClick(row, 0, 0);
        assertEquals(FaXianActivity.class.getName(), next(m));
        Flow.waitFor(() -> user.has("_msg_read"));
    }

    @Test
    public void setUpLogoutAndCache() throws Exception {
        // Logs in and also stores the result in UserNameCache, so logout can later be checked to
        // empty it.
        SharedPreferencesUtil.getInstance(MyApplication.getInstance()).setValue("UserNameCache", new Gson().toJson(Flow.login()));
        // With indexModel null the check reports the installed 3.3.2 as the latest version.
        AppConfig.indexModel = null;
        SetUpActivity a = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        a.findViewById(R.id.line_checkVersion).performClick();
        assertEquals("当前是最新版本3.3.2", ShadowToast.getTextOfLatestToast());
        // 首页配置里的版本较新：强制更新只有“立即更新”，安装包从后台下载
        AppConfig.indexModel = new Gson().fromJson(new JSONObject(Flow.post(AppConfig.index, new JSONObject())).getString("data"), IndexModel.class);
        // 3.4.0 is newer than 3.3.2, and update 1 turns on the forced mode checked below.
        AppConfig.indexModel.getConfig().setVersion("3.4.0");
        AppConfig.indexModel.getConfig().setUpdate(1);
        // 安装包不在（服务器答 404）：提示下载出错，不把错误页当安装包
        AppConfig.indexModel.getConfig().setDownurl(AppConfig.PUBLIC_URI + "apk/velrerel.apk");
        a.findViewById(R.id.line_checkVersion).performClick();
        // CheckVersion keeps its dialog and download file in static fields, which is how the test
        // reaches them.
        CheckVersion.dialog.findViewById(R.id.text_ok).performClick();
        Flow.waitFor(() -> ShadowToast.showedToast("下载出错，请检查网络或稍后重试"));
        // After the 404 no file is left at the download target.
        assertFalse(CheckVersion.file.exists());
        AppConfig.indexModel.getConfig().setDownurl(AppConfig.PUBLIC_URI + "img/velrerel.apk");
        a.findViewById(R.id.line_checkVersion).performClick();
        // In forced mode the title is v plus the new version and the cancel button is hidden.
        assertEquals("v3.4.0", ((TextView) CheckVersion.dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.GONE, CheckVersion.dialog.findViewById(R.id.text_cancel).getVisibility());
        CheckVersion.dialog.findViewById(R.id.text_ok).performClick();
        // The download is done once the file has content and the dialog has closed; the file takes
        // the name from the URL.
        Flow.waitFor(() -> CheckVersion.file != null && CheckVersion.file.length() > 0 && !CheckVersion.dialog.isShowing());
        assertEquals("velrerel.apk", CheckVersion.file.getName());

        a.findViewById(R.id.line_clear).performClick();
        // Clearing the cache asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_exit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString());
        // Confirming logout clears loginModel, empties UserNameCache, opens login and finishes the
        // settings screen.
        d.findViewById(R.id.text_ok).performClick();
        assertNull(AppConfig.loginModel);
        assertEquals("", SharedPreferencesUtil.getInstance(a).getValue("UserNameCache", null));
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        // A fresh Me tab then falls back to the login prompt.
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("请登录", text(my, R.id.tv_relname));
    }
}
