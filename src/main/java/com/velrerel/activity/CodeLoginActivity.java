/*
 * Handles sign-in by SMS code. Tapping tv_sendMsg opens a dialog with a picture captcha, loaded
 * from a URL carrying an RSA-encrypted, time-stamped sign. Entering the captcha calls send_sms,
 * and a successful send starts the 60-second TimeCount that locks the button. Tapping tv_register
 * posts phone and SMS code to QuickLogon; success stores the parsed LoginModel in AppConfig,
 * caches it in shared preferences and finishes, optionally passing carwasher_number on to
 * XiCheConfirmActivity. Both requests save "timeCha" (local minus server time), which the next
 * sign subtracts from the local clock.
 */
package com.velrerel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.activity.sharewash.XiCheConfirmActivity;
import com.velrerel.common.AppConfig;
import com.velrerel.common.BaseWebActivity;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.jpush.JPushAliasUtils;
import com.velrerel.model.LoginModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.RSA;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 验证码登录界面
 * <p>
 */
public class CodeLoginActivity extends BaseActivity {

    private LinearLayout line_back;
    private TextView tv_title;
    private TextView tv_xieyi;
    private TextView tv_sendMsg;//发送短信
    private TextView tv_register;//注册
    private EditText edit_phone;
    private EditText edit_vercode;
    private EditText edit_pwd;
    private EditText edit_tname;
    private EditText edit_tmobile;
    private ImageView image_check;

    // 获取验证码60 秒
    private TimeCount timeCount;

    /**
     * Starts true; each line_check tap flips it and swaps the image_check drawable between the two
     * states.
     */
    private boolean isChecked = true;

    private LinearLayout line_check;

    /**
     * Optional Intent extra; when non-empty it is added to the QuickLogon request and forwarded to
     * XiCheConfirmActivity after a successful login.
     */
    private String carwasher_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_login_activity);
        carwasher_number = getIntent().getStringExtra("carwasher_number");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick/onFinish calls, which would otherwise keep updating
        // tv_sendMsg after this activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    private void initView() {

        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("验证码登录");
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        // ORs the underline bit into the existing paint flags so the flags already set stay in
        // place.
        tv_xieyi.getPaint().setFlags(tv_xieyi.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_xieyi.setOnClickListener(this);

        tv_sendMsg = (TextView) findViewById(R.id.tv_sendMsg);
        tv_sendMsg.setOnClickListener(this);

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_vercode = (EditText) findViewById(R.id.edit_vercode);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        edit_tname = (EditText) findViewById(R.id.edit_tname);
        edit_tmobile = (EditText) findViewById(R.id.edit_tmobile);
        image_check = (ImageView) findViewById(R.id.image_check);
        line_check = (LinearLayout) findViewById(R.id.line_check);
        line_check.setOnClickListener(this);

        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    private void initData() {
        // 60,000 ms in total with 1,000 ms ticks; the one instance is restarted by each successful
        // send_sms.
        timeCount = new TimeCount(1 * 60 * 1000, 1000);
    }

    /**
     * 发送短信
     */
    private void send_sms(String mobile, String vcode) {
        // Posts the mobile, the picture-captcha text as vcode and the app version name as sid to
        // send_smsV2 on a background thread; MyHandler delivers the result to these callbacks, and
        // both callbacks dismiss the progress dialog shown here.
        showProgressDialog();
        // 数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("vcode", vcode);
            jsonObject.put("sid", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", jsonObject.toString()));
        HttpsPostThread3 thread3 = new HttpsPostThread3(CodeLoginActivity.this,
                AppConfig.send_smsV2, params, new MyHandler(new LoadDatahandler() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dlg.dismiss();
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(t);
                    String error = jsonObj.optString("error");
                    String errorMsg = jsonObj.optString("errorMsg");
                    String time = jsonObj.optString("time");
                    // Stores local minus server time, e.g. local 1000 and server 990 give timeCha
                    // "10", so a later sign computed at local 1050 uses 1040.
                    if (!time.equals("")) {
                        int timeNew = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int timeCha = Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", (timeNew - timeCha) + "");
                    }
                    // Only error "0" means the SMS was sent; starting the countdown then keeps
                    // tv_sendMsg unclickable until onFinish.
                    if (!error.equals("") && error.equals("0")) {
                        Toast.makeText(CodeLoginActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        timeCount.start();
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String erorr, String msg) {
                super.onFailure(erorr, msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }));
        thread3.start();
    }


    /*
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label and re-enables the button, so a new code can be requested only
            // after the full 60 seconds.
            tv_sendMsg.setText("获取验证码");
            tv_sendMsg.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division floors the seconds, e.g. 59,400 ms left shows "59秒"; clickability
            // is reset on every tick.
            tv_sendMsg.setClickable(false);
            tv_sendMsg.setText(millisUntilFinished / 1000 + "秒");

        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back://返回
            // tv_login falls through to the back case and only closes this screen.
            case R.id.tv_login:
                finish();
                break;
            case R.id.tv_register://注册
                // Despite its name this button runs the quick login in register(), after checking
                // only that both fields are non-empty.
                String phone = edit_phone.getText().toString();
                String vcode = edit_vercode.getText().toString();
                if (phone.equals("")) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (vcode.equals("")) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    register(phone, vcode);
                }
                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent(this, BaseWebActivity.class);
                intent.putExtra("url", "http://mt.app-host.example/index/user_words/");
                intent.putExtra("title", "会员注册协议");
                startActivity(intent);
                break;
            case R.id.tv_sendMsg: //发送短信
                String mobile = edit_phone.getText().toString();
                if (mobile.equals("")) {
                    Toast.makeText(CodeLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                RSA rsa = new RSA();
                // The sign timestamp is corrected by the saved timeCha so it tracks server time;
                // with no saved offset the raw local timestamp is used.
                String timeCha = SharedPreferencesUtil.getInstance(CodeLoginActivity.this).getValue("timeCha", "");
                String signKey = "SIGN_KEY_PLACEHOLDER";
                String storeSign;
                if (!timeCha.equals("")) {
                    int timeNew = Integer.parseInt(DateUtill.getNowTimeCuo());
                    int timeCh = Integer.parseInt(timeCha);
                    storeSign = signKey + "_" + (timeNew - timeCh);
                } else {
                    storeSign = signKey + "_" + DateUtill.getNowTimeCuo();
                }
                String sign;
                // A logged-in user's umobile and uid are appended to the signed text, e.g.
                // "<key>_<time>_<umobile>_<uid>", before public-key encryption.
                if (AppConfig.loginModel != null) {
                    sign = rsa.encryptByPublicKey(storeSign + "_" + AppConfig.loginModel.getUmobile() + "_" + AppConfig.loginModel.getUid());//用公钥加密
                } else {
                    sign = rsa.encryptByPublicKey(storeSign);//用公钥加密
                }
                // The URL is used as an image source in the dialog, so each tap requests a fresh
                // captcha picture for this mobile with a newly computed sign.
                showDialog_01(mobile, AppConfig.PUBLIC_URI + "OwnerInterface/GetMobileCode?data={ \"mobile\":\""
                        + mobile + "\" }&sourcetype=5&sign=" + sign);

                break;
            case R.id.line_check:
                if (isChecked) {
                    isChecked = false;
                    image_check.setImageResource(R.drawable.xuanze3);
                } else {
                    isChecked = true;
                    image_check.setImageResource(R.drawable.xuanzhong3);
                }
                break;
        }
    }

    /**
     * 快速登录
     */
    private void register(String mobile, String vcode) {
        // Sends the same mobile/vcode/sid JSON as send_sms, but here vcode is the SMS code the
        // user typed, and the request goes to QuickLogon.
        showProgressDialog();
        // 数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("vcode", vcode);
            jsonObject.put("sid", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", jsonObject.toString()));
        // carwasher_number travels as its own form parameter beside data, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(carwasher_number)) {
            params.add(new BasicNameValuePair("carwasher_number", carwasher_number));
        }
        HttpsPostThread3 thread = new HttpsPostThread3(this, AppConfig.QuickLogon, params, new MyHandler(new LoadDatahandler() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dlg.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(t);
                    String error = jsonObj.optString("error");
                    String errorMsg = jsonObj.optString("errorMsg");
                    String time = jsonObj.optString("time");
                    // Refreshes the same local-minus-server offset that send_sms saves, for the
                    // next sign.
                    if (!time.equals("")) {
                        int timeNew = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int timeCha = Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", (timeNew - timeCha) + "");
                    }
                    if (!error.equals("") && error.equals("0")) {
                        // The raw data string is both parsed into AppConfig.loginModel and cached
                        // as UserNameCache, so the two hold the same JSON.
                        if (jsonObj.has("data") && !jsonObj.optString("data").equals("")) {
                            AppConfig.loginModel = new Gson().fromJson(jsonObj.optString("data"), LoginModel.class);
                            if (AppConfig.loginModel != null) {
                                if (AppConfig.loginModel.getModel() != null) {// 设置默认车型
                                    AppConfig.myCarType = AppConfig.loginModel.getModel();
                                }
                                // 注册极光推送
                                JPushAliasUtils.jPushRegisterToken(getApplicationContext(), AppConfig.loginModel.getUid());
                                SharedPreferencesUtil.getInstance(getApplicationContext()).
                                        setValue("LoginCache", mobile + ",");
                                SharedPreferencesUtil.getInstance(getApplicationContext()).
                                        setValue("UserNameCache", jsonObj.optString("data"));
                                LoginActivity.isFinish = true;

                                // After a login started with a carwasher_number, the user goes on
                                // to XiCheConfirmActivity; this screen still finishes below.
                                if (!TextUtils.isEmpty(carwasher_number)) {
                                    startActivity(new Intent(getApplicationContext(), XiCheConfirmActivity.class).
                                            putExtra("carwasher_number", carwasher_number));
                                }
                            }
                        }

                        // Runs for every error "0", even when data is absent or empty and no login
                        // model was stored.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String erorr, String msg) {
                super.onFailure(erorr, msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }));
        thread.start();
    }


    private void showDialog_01(final String mobile, final String url) {
        // A new dialog is built on every send tap; mobile and url are captured, so the OK handler
        // uses the values from when it opened.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_yanzhengma, null);
        dialog.setContentView(dialogView);

        TextView text_cancel = (TextView) dialogView.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) dialogView.findViewById(R.id.text_ok);
        final EditText edit_content = (EditText) dialogView.findViewById(R.id.edit_content);
        ImageView imge_pic = (ImageView) dialogView.findViewById(R.id.imge_pic);
        loader.displayImage(url, imge_pic, options);
        text_cancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View v) {
                String content = edit_content.getText().toString();
                // An empty captcha keeps the dialog open; otherwise the dialog closes before the
                // SMS request starts.
                if (content.equals("")) {
                    Toast.makeText(getApplicationContext(), "图片验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    send_sms(mobile, content);
                }
            }
        });

        dialog.show();
    }

}
