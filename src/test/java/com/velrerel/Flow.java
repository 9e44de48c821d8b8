package com.velrerel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.LoginModel;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** Shared steps of the job tests: the stand-in, permissions, the demo login, waiting for answers. */
public final class Flow {
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    private Flow() {
    }

    /** Sets up the image loader, starts the backend stand-in from its seed and grants the runtime permissions the screens ask for. */
    public static BackendServer start() {
        // 上一个测试还在路上的请求：等它们结束，丢掉它们发回主线程的消息
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals(HttpsPostThread3.class.getName())) {
                try {
                    t.join(15000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        MyApplication.initSetting();
        AppConfig.loginModel = null;
        AppConfig.myCarType = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 同一沙箱里的测试共用正在运行的替身：先停掉，再从种子数据重新启动
        BackendServer.start().stop();
        return BackendServer.start();
    }

    /** Logs the demo user in through the app's login endpoint, as LoginActivity does. */
    public static LoginModel login() throws Exception {
        JSONObject data = new JSONObject().put("username", MOBILE).put("password", PASSWORD);
        JSONObject answer = new JSONObject(post(AppConfig.login, data));
        AppConfig.loginModel = new Gson().fromJson(answer.getString("data"), LoginModel.class);
        AppConfig.myCarType = AppConfig.loginModel.getModel();
        return AppConfig.loginModel;
    }

    /** Posts {@code data} through HttpsPostThread3 and returns the body that reaches onSuccess. */
    public static String post(String url, JSONObject data) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", data.toString()));
        final String[] got = new String[1];
        new HttpsPostThread3(RuntimeEnvironment.getApplication(), url, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String datas) {
                got[0] = datas;
            }

            @Override
            public void onFailure(String ercode, String msg) {
                got[0] = "";
            }
        })).start();
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Runs the main looper until {@code done} holds (at most 10 s): the stand-in answers on another thread. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            idle(50);
        }
        assertTrue("timed out", done.call());
    }

    /** The text of the TextView {@code id} on the screen or in the row. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Pulls the list up to its end and lets go: the list calls its OnRefreshListener (setRefreshing() does not). */
    @SuppressWarnings("unchecked")
    public static void pullUp(PullToRefreshListView list) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        list.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener<ListView>) f.get(list)).onRefresh(list);
    }

    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
