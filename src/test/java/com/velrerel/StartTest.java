/*
 * Walks the app's start-up screens end to end under Robolectric. Each test builds the next
 * activity from the Intent the previous one started, since Robolectric records starts but does not
 * perform them. Backend answers arrive on other threads, so the tests drive the main looper with
 * Flow.waitFor and Flow.idle before asserting or taking a screenshot. The shadows in Config let
 * MainActivity's TabHost build real tab activities that getActivity can return. The car-wash test
 * also runs a MachineServer and must stop it, together with the screen connected to it, even when
 * an assertion fails.
 */
package com.velrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velrerel.activity.MyQuanActivity;
import com.velrerel.activity.sharewash.CarwasherShopDetailActivity;
import com.velrerel.activity.sharewash.CarwasherShopListActivity;
import com.velrerel.activity.sharewash.ShareWashHomeActivity;
import com.velrerel.activity.sijibao.SiJiBaoHomeActivity;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.machine.MachineServer;

/**
 * The start: WelcomeActivity, the privacy dialog, the guide pages, then MainActivity with its four
 * tabs filled from the backend stand-in, and after a login the wallet and the coupons. The car-wash
 * start: the launcher entry 共享洗车, its site list and a site's machines. Each screen is saved as a
 * PNG in target/screens/ (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowLocalActivityManager.class, ShadowLocalActivityManager.RealTabHost.class,
        ShadowLocalActivityManager.RealTabSpec.class, ShadowLocalActivityManager.RealTabActivity.class})
public class StartTest {

    @Before
    public void setUp() {
        // The returned server is not kept: Flow.start stops the one already running before
        // starting a fresh one from seed data, so no tearDown is needed here.
        Flow.start();
    }

    /** 桌面上标签为 label 的启动入口，照桌面启动它的样子给出 Intent */
    private static Intent launcher(String label) {
        // Looks the entry up through PackageManager, so the test follows the labels and activities
        // the manifest actually declares.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // setPackage limits the query to this app's own launcher entries, of which the tests use
        // two: app_name and 共享洗车.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : pm.queryIntentActivities(main, 0)) {
            if (label.equals(entry.loadLabel(pm).toString())) {
                // Copying main keeps ACTION_MAIN and CATEGORY_LAUNCHER, and NEW_TASK matches how a
                // home screen starts an app.
                return new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // Fails the test by name when no entry has that label, instead of returning null.
        throw new AssertionError("no launcher entry " + label);
    }

    @Test
    public void firstRunGoesThroughPrivacyAndGuideToTheFourTabs() throws Exception {
        Intent start = launcher(RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and makes the window visible. With fresh
        // preferences from Flow.start, this is a first run.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        // The dialog lives in the framework FragmentManager (android.app.DialogFragment) under the
        // tag PrivacyDialog. It is null if the welcome screen skipped it.
        DialogFragment privacy = (DialogFragment) welcome.getFragmentManager().findFragmentByTag("PrivacyDialog");
        assertNotNull("privacy dialog", privacy);
        shot(privacy.getDialog().getWindow().getDecorView(), "01_privacy");
        privacy.getView().findViewById(R.id.tv_agree).performClick();
        // Advances the paused looper's clock by 3 s, so tasks the welcome screen posted with a
        // delay run before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // getNextStartedActivity removes the Intent it returns, so each start can be read only
        // once.
        Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WhatsnewPagesActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(WhatsnewPagesActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.guidePagers);
        // Jumps to index 2 without animation, so the page is in place at once for the screenshot.
        pager.setCurrentItem(2, false);
        shot(guide.getWindow().getDecorView(), "02_guide");
        // findButton searches the pager's children depth first, and its result is clicked
        // directly.
        findButton(pager).performClick();

        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // main.home is the tab id given to LocalActivityManager. ShadowLocalActivityManager keeps
        // each built tab activity under its id, so this returns the home tab's activity.
        final Activity home = main.getLocalActivityManager().getActivity(main.home);
        // 首页：后端替身的轮播图和菜单
        Flow.waitFor(() -> count((ViewPager) home.findViewById(R.id.recom_viewpager)) > 0
                && ((GridView) home.findViewById(R.id.gv_menu)).getAdapter() != null);
        // Both conditions were awaited just above, so the adapter is not null here.
        GridView menu = home.findViewById(R.id.gv_menu);
        // The 9 entries come from the BackendServer's seed data.
        assertEquals(9, menu.getAdapter().getCount());
        // 轮播图：每张一个圆点
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.point_bar)).getChildCount());
        // Home is the current tab at this point, so the decor view shows it.
        shot(main.getWindow().getDecorView(), "03_home");

        int[] tabs = {R.id.rd_order, R.id.rd_revenue, R.id.rd_evaluation};
        String[] names = {"04_shop", "05_discover", "06_me"};
        // Each click switches tabs and builds that tab's activity the first time. Flow.idle then
        // lets its backend answers land before the screenshot.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Flow.idle(1500);
            shot(main.getWindow().getDecorView(), names[i]);
        }
        // Home is tab 0, so the third button clicked, rd_evaluation, leaves tab 3 current.
        assertEquals(3, main.getTabHost().getCurrentTab());

        // 登录后从“我的”打开司机宝和我的券
        Flow.login();
        // The "me" tab activity exists because the rd_evaluation click above built it through the
        // shadow.
        Activity me = main.getLocalActivityManager().getActivity(main.me);
        me.findViewById(R.id.line_sijibao).performClick();
        // Built from the Intent the me tab started. Clicking line_myquan later starts a new one,
        // read the same way.
        Activity wallet = Robolectric.buildActivity(SiJiBaoHomeActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        Flow.idle(1500);
        shot(wallet.getWindow().getDecorView(), "07_wallet");
        me.findViewById(R.id.line_myquan).performClick();
        Activity coupons = Robolectric.buildActivity(MyQuanActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        ListView lv = ((PullToRefreshListView) coupons.findViewById(R.id.lv_list)).getRefreshableView();
        // count > 1 rather than > 0, because PullToRefreshListView adds a loading header that the
        // adapter also counts.
        Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        Flow.idle(500);
        shot(coupons.getWindow().getDecorView(), "08_coupons");
    }

    @Test
    public void secondStartSyncsTimeAndOpensMain() throws Exception {
        // The keys carry the current version name as a prefix, so these values apply to this build
        // only.
        String version = AppUtils.getVersionName(RuntimeEnvironment.getApplication());
        // Marks the privacy text as already agreed and the guide as already seen, so the welcome
        // screen should go straight to MainActivity.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setValues(version + "showPrivacy", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit()
                .putBoolean(version + "isFirstIn", false).commit();
        // Built without an Intent, because this test does not go through the launcher lookup.
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // idleFor alone is not enough: the start depends on a backend answer that arrives on
        // another thread, so the looper is polled until an Intent is recorded.
        Flow.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        String timeCha = SharedPreferencesUtil.getInstance(welcome).getValue("timeCha", "");
        // timeCha is read as an integer string. Values such as "0" or "-3" pass, while "7" or an
        // empty string fail.
        assertTrue("timeCha " + timeCha, Math.abs(Integer.parseInt(timeCha)) < 5);
    }

    @Test
    public void carWashEntryOpensTheSitesAndTheirMachines() throws Exception {
        // Started before any car-wash screen exists, so the detail screen can reach it when it
        // connects.
        MachineServer machine = MachineServer.start();
        // Kept outside the try so that finally can destroy the screen even if an assertion fails.
        ActivityController<CarwasherShopDetailActivity> detail = null;
        try {
            Intent start = launcher("共享洗车");
            assertEquals(ShareWashHomeActivity.class.getName(), start.getComponent().getClassName());
            Activity home = Robolectric.buildActivity(ShareWashHomeActivity.class, start).setup().get();
            shot(home.getWindow().getDecorView(), "wash_01_home");

            // 附近网点
            home.findViewById(R.id.line_otherShop).performClick();
            Activity sites = Robolectric.buildActivity(CarwasherShopListActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            PullToRefreshListView lv = sites.findViewById(R.id.lv_list);
            // The site list is loaded from the backend on another thread, so the adapter appears
            // only after waiting.
            Flow.waitFor(() -> lv.getRefreshableView().getAdapter() != null);
            Flow.idle(500);
            shot(sites.getWindow().getDecorView(), "wash_02_sites");

            // 第一个网点：它的洗车机
            lv.getRefreshableView().performItemClick(null, 1, 0);
            // setup returns the controller, not the activity, so destroy can be called on it
            // later.
            detail = Robolectric.buildActivity(CarwasherShopDetailActivity.class, shadowOf(sites).getNextStartedActivity()).setup();
            LinearLayout machines = detail.get().findViewById(R.id.line_statuss);
            // Waits for exactly 2 machine rows in line_statuss.
            Flow.waitFor(() -> machines.getChildCount() == 2);
            Flow.idle(500);
            shot(detail.get().getWindow().getDecorView(), "wash_03_machines");
        } finally {
            // 关掉连着洗车机的页面，断开连接
            if (detail != null) {
                // Destroyed before the machine server stops, so the page closes its connection
                // while the server is still running.
                detail.destroy();
            }
            // Runs whether the test passes or fails, so the next test does not find the server
            // still running.
            machine.stop();
        }
    }

    private static int count(ViewPager pager) {
        // A pager without an adapter counts as 0, so waitFor can poll before the data has arrived.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** 引导页里唯一的按钮：最后一页的“立即体验” */
    private static Button findButton(View view) {
        // Goes down the view tree depth first and returns the first Button in child order, or null
        // when the subtree has none.
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void shot(View view, String name) throws Exception {
        // The fallback covers views never laid out, such as a dialog's decor view. 720 x 1280 px
        // is the configured 360dp x 640dp at xhdpi, which is 2 px per dp.
        int w = view.getWidth() > 0 ? view.getWidth() : 720;
        int h = view.getHeight() > 0 ? view.getHeight() : 1280;
        // EXACTLY forces this size, so the measure and layout calls that follow give the view real
        // bounds even if it was never attached.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory the tests run in, and mkdirs is harmless
        // if the directory already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
