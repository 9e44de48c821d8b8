/*
 * Sends real requests with HttpsPostThread3 to the server from BackendServer.start(), and delivers
 * the outcome through MyHandler to a LoadDatahandler on the main looper. post() drives the main
 * looper until a callback arrives. The tests cover four cases: a plain success, signing that
 * depends on the logged-in user, the time offset stored as timeCha, and two kinds of failure.
 */
package com.velrerel.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velrerel.common.AppConfig;
import com.velrerel.model.LoginModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** 请求通路：HttpsPostThread3 把 data/sourcetype/sign 发给后端替身，MyHandler 在主线程交回结果 */
@RunWith(RobolectricTestRunner.class)
public class HttpsPostThread3Test {

    private Context context;
    /**
     * Counts onSuccess and onFailure together, so a test can check that a failure is reported only
     * once.
     */
    private int callbacks;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BackendServer.start();
        // Starts each test logged out with an empty timeCha, since both are static or stored
        // values that outlive a test.
        AppConfig.loginModel = null;
        SharedPreferencesUtil.getInstance(context).setValue("timeCha", "");
    }

    /** 发一次请求，轮询主线程直到回调（最多 10 秒）；成功为响应体，失败为 "码:信息" */
    private String post(String url, String data) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", data));
        // A one-element array lets the anonymous handler store the result for this method to read.
        final String[] got = new String[1];
        new HttpsPostThread3(context, url, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String datas) {
                callbacks++;
                got[0] = datas;
            }

            @Override
            public void onFailure(String ercode, String msg) {
                callbacks++;
                got[0] = ercode + ":" + msg;
            }
        })).start();
        // At most 200 × 50 ms = 10 s. idle() runs the messages posted to the main looper, where
        // MyHandler delivers its callbacks.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", got[0]);
        return got[0];
    }

    @Test
    public void postsFormAndHandsBodyToOnSuccess() throws Exception {
        // 济南市 comes back with id "283", error "0" and a non-empty time.
        JSONObject o = new JSONObject(post(AppConfig.get_cityid, "{\"city\":\"济南市\"}"));
        assertEquals("0", o.getString("error"));
        assertEquals("283", o.getJSONObject("data").getString("id"));
        assertFalse(o.getString("time").isEmpty());
    }

    @Test
    public void signCarriesLoggedInUser() throws Exception {
        // Without a loginModel the server answers 请先登录. With uid "1" set, the same request returns
        // the profile mobile.
        assertEquals("请先登录", new JSONObject(post(AppConfig.profile, "{}")).getString("errorMsg"));
        AppConfig.loginModel = new LoginModel();
        AppConfig.loginModel.setUid("1");
        AppConfig.loginModel.setUmobile("13800000000");
        JSONObject o = new JSONObject(post(AppConfig.profile, "{}"));
        assertEquals("13800000000", o.getJSONObject("data").getString("mobile"));
    }

    @Test
    public void timeChaCorrectsSignedTime() throws Exception {
        // A timeCha of 100000 shifts the signed time enough for the server to refuse with error
        // "2"; that reply still carries the server's time.
        SharedPreferencesUtil.getInstance(context).setValue("timeCha", "100000");
        JSONObject refused = new JSONObject(post(AppConfig.time, "{}"));
        assertEquals("2", refused.getString("error"));
        // 与各页面一样：本地时间减服务器时间存为 timeCha，再签就对了
        int cha = Integer.parseInt(DateUtill.getNowTimeCuo()) - Integer.parseInt(refused.getString("time"));
        SharedPreferencesUtil.getInstance(context).setValue("timeCha", cha + "");
        // With cha set to local time minus server time, the signed time matches and the error is
        // "0".
        assertEquals("0", new JSONObject(post(AppConfig.time, "{}")).getString("error"));
    }

    @Test
    public void non200AndUnreachableReachOnFailure() throws Exception {
        // Both an unknown endpoint (non-200) and an unreachable port end in the same "500:请求超时".
        assertEquals("500:请求超时", post(AppConfig.PUBLIC_URI + "no_such_endpoint", "{}"));
        // Reset so the count covers only the unreachable request.
        callbacks = 0;
        assertEquals("500:请求超时", post("http://localhost:1/time", "{}"));
        // 连不上只报一次失败
        Thread.sleep(300);
        // Any late callback would run here and raise the count above 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callbacks);
    }
}
