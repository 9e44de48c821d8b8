/*
 * Launch screen that restores a cached login, waits for privacy consent, then routes either to the
 * guide pages or, after a server time sync, to MainActivity. onCreate reads SharedPreferencesUtil
 * flags, then showPrivacy either shows PrivacyDialog with a callback or calls
 * MyApplication.initSetting directly; both paths reach goNextActivity after 500 ms. goNextActivity
 * waits another 1500 ms and checks a per-version isFirstIn key that WhatsnewPagesActivity sets to
 * false. getTime stores the offset between local and server time under timeCha before opening
 * MainActivity.
 */
package com.velrerel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.LoginModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.Logs;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.PrivacyDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Base2Activity {
    /**
     * Same preferences file WhatsnewPagesActivity writes isFirstIn to; both names must match for
     * the first-run check to see that write.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String flag = SharedPreferencesUtil.getInstance(
                getApplicationContext()).getValue("isThree", "");
        // When isThree is not "1" the cached login JSON is cleared and the flag is set, so only
        // later launches restore a login.
        if (!flag.equals("1")) {
            SharedPreferencesUtil.getInstance(getApplicationContext()).setValue(
                    "UserNameCache", "");
            SharedPreferencesUtil.getInstance(getApplicationContext()).setValue(
                    "isThree", "1");
        } else {
            String userName = SharedPreferencesUtil.getInstance(
                    getApplicationContext()).getValue("UserNameCache", "");
            if (!userName.equals("")) {
                Gson gson = new Gson();
                // Restores the login stored as JSON under UserNameCache into the shared AppConfig
                // fields; an empty cache leaves them unset.
                AppConfig.loginModel = gson.fromJson(userName, LoginModel.class);
                AppConfig.myCarType = AppConfig.loginModel.getModel();
            }
        }
        // Called before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//表示当有inputText获取焦点时键盘会弹出，但不压缩其他控件的空间
        // This call replaces the mode set just above, so the keyboard ends up always hidden with
        // pan adjustment.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//表示键盘一开始是隐藏的
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MyApplication.getInstance().addActivity(this);

        setContentView(R.layout.welcome_activity);
        showPrivacy();
    }

    private void showPrivacy() {
        String local = AppUtils.getVersionName(this);
        // The consent key includes the version name, so each new version name asks for consent
        // again.
        String ver = local + "showPrivacy";

        if (!SharedPreferencesUtil.getInstance(this).getValuesBoolean(ver, false)) {
            // 尚未同意隐私政策，先弹出隐私对话框
            PrivacyDialog dialog = new PrivacyDialog();
            // On agreement the dialog callback starts goNextActivity after 500 ms; initSetting is
            // not called on this path here.
            dialog.setCallBack(() -> new Handler().postDelayed(() -> goNextActivity(), 500));
            dialog.show(getFragmentManager(), "PrivacyDialog");
        } else {
            new Handler().postDelayed(() -> {
                MyApplication.initSetting();
                goNextActivity();
            }, 500);
        }
    }

    private void showShort(WelcomeActivity ma, String content) {
        Toast.makeText(ma, content, Toast.LENGTH_SHORT).show();
    }

    private void goNextActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences(
                        SHAREDPREFERENCES_NAME, MODE_PRIVATE);
                String local = AppUtils.getVersionName(WelcomeActivity.this);
                String ver = local + "isFirstIn";

                // A missing key defaults to true, so each new version name goes to the guide pages
                // first.
                boolean isFirstIn = sp.getBoolean(ver, true);
                if (!isFirstIn) {// Not the first run of this version: sync time, then open MainActivity.
                    getTime();
                } else {
                    // First run of this version, so show WhatsnewPagesActivity.
                    Intent intent2 = new Intent(WelcomeActivity.this,
                            WhatsnewPagesActivity.class);
                    startActivity(intent2);
                    WelcomeActivity.this.finish();
                }

            }
        }, 1500);// 1.5秒后跳转
    }

    private void getTime() {
        // 初始化请求参数对象
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        new HttpsPostThread3(WelcomeActivity.this, AppConfig.time, parms,
                new MyHandler(new LoadDatahandler() {
                    public void onSuccess(final String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            Logs.debug(jsonObject.toString());
                            String time = jsonObject.optString("time");
                            String error = jsonObject.optString("error");// 错误码
                            String errorMsg = jsonObject.optString("errorMsg");// 错误信息
                            // Only a non-empty time leads on to MainActivity; an empty time, a
                            // JSON error or a request failure leaves this screen showing.
                            if (!time.equals("")) {
                                int localTime = Integer.parseInt(DateUtill
                                        .getNowTimeCuo());
                                int serverTime = Integer.parseInt(time);
                                Log.d("localTime", localTime + "");
                                Log.d("localTime", serverTime + "");
                                Log.d("localTime", (serverTime - localTime)
                                        + "");
                                // Stores local minus server as a string; local 1000 and server 990
                                // store "10".
                                SharedPreferencesUtil.getInstance(
                                        getApplicationContext()).setValue(
                                        "timeCha",
                                        ((localTime - serverTime) + ""));
                                Intent intent = new Intent(
                                        WelcomeActivity.this, MainActivity.class);
                                startActivity(intent);
                                WelcomeActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    public void onFailure(String statusCode, String content) {
                        super.onFailure(statusCode, content);
                        // Shows the failure content; no navigation follows.
                        Toast.makeText(getApplicationContext(), content,
                                Toast.LENGTH_SHORT).show();
                    }
                })).start();

    }

}
