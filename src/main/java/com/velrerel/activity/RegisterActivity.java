/*
 * Registers a new account from a phone number, an SMS code, a password and two optional extra
 * fields. Tapping the send-code button builds an RSA-encrypted sign and shows an image-captcha
 * dialog. The captcha typed there is passed to send_sms, and a successful reply starts a 60-second
 * countdown that blocks the button. The register button checks the fields and the agreement box,
 * then posts them. On success it stores the returned LoginModel in AppConfig and shared
 * preferences. It opens XiCheConfirmActivity when the intent carried carwasher_number. Both server
 * replies store a "timeCha" value in preferences, and later sign building reads it back.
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
 * 注册
 */
public class RegisterActivity extends BaseActivity{
    private TextView tv_title;
    private LinearLayout line_back;
    private TextView tv_xieyi;
    private EditText edit_phone;
    private TextView tv_sendMsg;
    private EditText edit_vercode;
    private EditText edit_pwd;
    private EditText edit_tname;
    private EditText edit_tmobile;
    private ImageView image_check;
    private LinearLayout line_check;
    private TextView tv_register;
    /**
     * Starts true, so the agreement counts as accepted until the user taps line_check to clear it.
     */
    private boolean isChecked = true;
    /**
     * Optional intent extra. When it is non-empty, register sends it as its own form field and
     * passes it on to XiCheConfirmActivity after success.
     */
    private String carwasher_number;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // Read before the views are set up. It is null when the activity is started without this
        // extra.
        carwasher_number = getIntent().getStringExtra("carwasher_number");
        initView();
        initData();
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("注册");
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        // ORs the underline flag into the existing paint flags, so the other text flags are kept.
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
    }

    private void initData() {
        // 60000 ms in total with 1000 ms ticks. It must exist before send_sms succeeds, because
        // that success path calls timeCount.start().
        timeCount = new TimeCount(60000, 1000);
    }

    /**
     * Sends the mobile number, the captcha text typed in the dialog (as "vcode") and the app
     * version name (as "sid"). All three go as one JSON string inside a single "data" form field.
     * The reply is handled on the handler below.
     */
    private void send_sms(String mobile,String vcode){
        showProgressDialog();
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobile);
            data.put("vcode", vcode);
            data.put("sid", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> listData = new ArrayList<NameValuePair>();
        listData.add(new BasicNameValuePair("data", data.toString()));
        new HttpsPostThread3(this, AppConfig.send_sms, listData, new MyHandler(new LoadDatahandler() {

            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String error = json.optString("error");
                    String errorMsg = json.optString("errorMsg");
                    // When the reply has "time", the local time minus the server time is saved as
                    // "timeCha". For example, local 1000 and server 900 gives "100". Both values
                    // go through Integer.parseInt, so they must be integer strings.
                    String time = json.optString("time");
                    if (!time.equals("")) {
                        int currTime = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int oldTime = Integer.parseInt(time);
                        int timeCha = currTime - oldTime;
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",
                                "" + timeCha);
                    }
                    // optString returns "" for a missing key, so only an explicit "0" counts as
                    // success. Any other value shows the server's errorMsg instead.
                    if (!error.equals("") && error.equals("0")) {
                        Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        // Starts the countdown. onTick keeps tv_sendMsg unclickable until onFinish
                        // restores it.
                        timeCount.start();
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(String result, String errMsg) {
                super.onFailure(result, errMsg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        })).start();
    }

    /**
     * Posts the mobile as "username" together with the code, password, both optional fields and
     * "sid". On success it logs the user in locally and closes the screen.
     */
    private void register(final String mobile, String vercode, final String password, String tmobile, String tname){
        showProgressDialog();
        JSONObject data = new JSONObject();
        try {
            data.put("username", mobile);
            data.put("vcode", vercode);
            data.put("tmobile", tmobile);
            data.put("tname", tname);
            data.put("password", password);
            data.put("sid", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final List<NameValuePair> listData = new ArrayList<NameValuePair>();
        listData.add(new BasicNameValuePair("data", data.toString()));
        // carwasher_number is added beside "data" rather than inside it, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(carwasher_number)) {
            listData.add(new BasicNameValuePair("carwasher_number" ,carwasher_number));
        } 
        new HttpsPostThread3(this, AppConfig.Register, listData, new MyHandler(new LoadDatahandler() {

            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    String error = json.optString("error");
                    String errorMsg = json.optString("errorMsg");
                    String time = json.optString("time");
                    if (!time.equals("")) {
                        int currTime = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int oldTime = Integer.parseInt(time);
                        int timeCha = currTime - oldTime;
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",
                                "" + timeCha);
                    }
                    // Same success rule as send_sms: the error field must be exactly "0".
                    if (!error.equals("") && error.equals("0")) {//成功
                        if (json.has("data") && !json.optString("data").equals("")) {
                            Gson gson = new Gson();
                            // The parsed model is stored in the shared AppConfig.loginModel.
                            // onClick later appends its umobile and uid to the sign text.
                            AppConfig.loginModel = gson.fromJson(json.optString("data"), LoginModel.class);
                            if (null != AppConfig.loginModel) {
                                if (null != AppConfig.loginModel.getModel()) {
                                    // The car model is copied only when it is non-null, so an
                                    // earlier AppConfig.myCarType survives a reply without one.
                                    AppConfig.myCarType = AppConfig.loginModel.getModel();
                                }
                                // LoginCache gets the mobile followed by a comma, and
                                // UserNameCache gets the raw "data" JSON text.
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("LoginCache", mobile + ",");
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("UserNameCache", json.optString("data"));
                                LoginActivity.isFinish = true;
                                // A scan-started registration goes on to the confirm screen and
                                // carries the number forward.
                                if (!TextUtils.isEmpty(carwasher_number)) {
                                    Intent intent = new Intent(getApplicationContext(), XiCheConfirmActivity.class);
                                    intent.putExtra("carwasher_number", carwasher_number);
                                    startActivity(intent);
                                } 
                                finish();
                            }
                        }
                        // Reached on every error "0" reply, even when "data" is missing or empty,
                        // so a successful registration closes this screen.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(String result, String errMsg) {
                super.onFailure(result, errMsg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        })).start();
    }

    /**
     * sMessage is the captcha image URL, loaded into imge_pic through the inherited loader and
     * options. Cancel only closes the dialog. OK needs non-empty text, then closes the dialog and
     * calls send_sms with that text.
     */
    private void showDialog_01(final String mobile, final String sMessage) {
        final Dialog alertDialog = new Dialog(this, R.style.dialog);

        LayoutInflater inflat = LayoutInflater.from(this);
        View view = inflat.inflate(R.layout.dialog_yanzhengma, null);
        alertDialog.setContentView(view);
        TextView text_cancel = (TextView) view.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) view.findViewById(R.id.text_ok);
        final EditText edit_content = (EditText) view.findViewById(R.id.edit_content);
        ImageView imge_pic = (ImageView) view.findViewById(R.id.imge_pic);
        loader.displayImage(sMessage,imge_pic,options);
        text_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = edit_content.getText().toString();
                if(content.equals("")){
                    Toast.makeText(getApplicationContext(), "图片验证码不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    alertDialog.dismiss();
                    send_sms(mobile,content);
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sendMsg:
                String mobile = edit_phone.getText().toString();
                if (mobile.equals("")) {
                    Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Builds the sign text from a fixed prefix and a time. If "timeCha" is stored,
                    // it is subtracted from the current time, so current 1500 and stored 100 give
                    // "_1400". Otherwise the raw current time is used.
                    RSA rsa = new RSA();
                    String timeCha = SharedPreferencesUtil.getInstance(this).getValue("timeCha", "");
                    String safeStr = "";
                    if (!timeCha.equals("")) {
                        int currTime = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int oldTime = Integer.parseInt(timeCha);
                        int timeCha2 = currTime - oldTime;
                        safeStr = "SIGN_KEY_PLACEHOLDER_" + timeCha2;
                    } else {
                        safeStr = "SIGN_KEY_PLACEHOLDER_" + DateUtill.getNowTimeCuo();
                    }
                    // When a login model exists, "_umobile_uid" is appended before encrypting with
                    // the public key. Without one, only the prefix-and-time text is encrypted.
                    String sign = rsa.encryptByPublicKey(null != AppConfig.loginModel?
                            safeStr + "_" + AppConfig.loginModel.getUmobile() + "_"
                            + AppConfig.loginModel.getUid() : safeStr);
                    // GET URL of the captcha image: the mobile inside inline JSON, sourcetype 5
                    // and the sign. showDialog_01 displays it.
                    String sMessage = AppConfig.PUBLIC_URI
                            + "OwnerInterface/GetMobileCode?data={ \"mobile\":\""
                            + mobile + "\" }"
                            + "&sourcetype=5"
                            + "&sign=" + sign;
                    showDialog_01(mobile,sMessage);
                }
                break;
            case R.id.tv_xieyi:
                Intent xyIntent = new Intent(RegisterActivity.this,BaseWebActivity.class);
                xyIntent.putExtra("url","http://mt.app.example/index/user_words/");
                xyIntent.putExtra("title","会员注册协议");
                startActivity(xyIntent);
                break;
            // Checks run in this order: phone, password, code, agreement. The first failure shows
            // its toast and stops. tname and tmobile may be left empty.
            case R.id.tv_register:
                String phone = edit_phone.getText().toString();
                String vercode = edit_vercode.getText().toString();
                String pwd = edit_pwd.getText().toString();
                String tname = edit_tname.getText().toString();
                String tmobile = edit_tmobile.getText().toString();
                if(phone.equals("")){
                    Toast.makeText(RegisterActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                }else if(pwd.equals("")){
                    Toast.makeText(RegisterActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else if(vercode.equals("")){
                    Toast.makeText(RegisterActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                }else if(!isChecked){
                    Toast.makeText(RegisterActivity.this,"请阅读并同意会员注册协议",Toast.LENGTH_SHORT).show();
                }else{
                    register(phone,vercode,pwd,tmobile,tname);
                }
                break;
            case R.id.line_check:
                // Flips the agreement flag and swaps the check image to match it.
                if(isChecked){
                    isChecked = false;
                    image_check.setImageResource(R.drawable.xuanze3);
                }else{
                    isChecked = true;
                    image_check.setImageResource(R.drawable.xuanzhong3);
                }
                break;
            case R.id.line_back:
                finish();
                break;
        }
    }//执行点击事件

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating tv_sendMsg after the activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Created in initData and started only by a successful send_sms reply.
     */
    TimeCount timeCount = null;

	/* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_sendMsg.setText("获取验证码");
            tv_sendMsg.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button disabled and shows the whole seconds left. For example,
            // 59500 ms shows "59秒" because of integer division.
            tv_sendMsg.setClickable(false);
            tv_sendMsg.setText(millisUntilFinished /1000 + "秒");
        }
    }
}//类结束
