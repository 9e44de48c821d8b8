/*
 * Runs the screen for recovering a forgotten password and, when started with the extra "isSetUp"
 * set to 1, for changing the current user's password. Tapping the send-code view builds a signed
 * image-code URL and opens a dialog; the code typed there is posted to request an SMS code, and a
 * reply whose error is "0" starts a 60-second countdown that blocks new requests. The submit
 * button then posts the phone, SMS code and new password. Both replies store the gap between
 * device and server clocks in shared preferences under "timeCha", which later signatures read
 * back.
 */
package com.velrerel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.RSA;
import com.velrerel.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 * 包括修改密码
 */
public class FindPwdActivity extends BaseActivity {
    private LinearLayout line_back;// 返回按钮
    private TextView tv_title;// 页面标题

    private TextView tv_sendMsg;// 发送验证码按钮
    private EditText edit_phone;// 手机号输入框
    private EditText edit_vercode;// 验证码输入框
    private EditText edit_pwd;// 密码输入框
    private Button btn_register;// 完成按钮
    private TimeCount timeCount;// 60秒定时功能

    /**
     * Read once in onCreate; in mode 1 the title and button text change, the phone field is
     * prefilled, and a successful submit also clears login state and opens the login screen.
     */
    private int isSetUp = 0; // 0：找回密码，1：修改密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwd_activity);
        // A missing extra falls back to 0, so the screen opens in recovery mode by default.
        isSetUp = getIntent().getIntExtra("isSetUp", 0);
        initView();
        initData();
        if (isSetUp == 1) {
            tv_title.setText("修改密码");
            btn_register.setText("提交");
            // The phone is prefilled only when a login model exists; otherwise the field stays
            // empty and the user must type it.
            if (AppConfig.loginModel != null) {
                edit_phone.setText(AppConfig.loginModel.getUmobile());
            }
        }
    }

    /**
     * The activity itself is the click listener for the back view, the send-code view and the
     * submit button; onClick tells them apart by view id.
     */
    private void initView() {
        line_back = (LinearLayout) this.findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("找回密码");
        tv_sendMsg = (TextView) this.findViewById(R.id.tv_sendMsg);
        tv_sendMsg.setOnClickListener(this);
        edit_phone = (EditText) this.findViewById(R.id.edit_phone);
        edit_vercode = (EditText) this.findViewById(R.id.edit_vercode);
        edit_pwd = (EditText) this.findViewById(R.id.edit_pwd);
        btn_register = (Button) this.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

    }

    /**
     * timeCount is created here, so onDestroy and the SMS success path can use it.
     */
    private void initData() {
        // 总共60秒，每秒倒数
        timeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
        // to tv_sendMsg after the screen is gone.
        timeCount.cancel();
        super.onDestroy();
    }

    /***
     * 功能：获取验证码
     *
     * @param mobile     手机号
     * @param yanzhengma 图片验证码
     */
    private void send_sms(String mobile, String yanzhengma) {
        // The fields are packed into one JSON object sent as the single form field "data" and
        // posted on HttpsPostThread3; the reply arrives through MyHandler in the LoadDatahandler
        // callbacks below.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("vcode", yanzhengma);
            params.put("type", 1);
            params.put("sid", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("data", params.toString()));
        HttpsPostThread3 postThread = new HttpsPostThread3(this,
                AppConfig.send_sms, list, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // dlg is dismissed before parsing, so it closes even when the reply is not valid
                // JSON.
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String errorCode = jsonObject.optString("error");
                    String errorMsg = jsonObject.optString("errorMsg");
                    String time = jsonObject.optString("time");
                    // 获取服务器当前时间，并计算时间差，保存
                    if (!time.equals("")) {
                        int cuo_net = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int cuo_server = Integer.parseInt(time);
                        // The stored value is device time minus server time; for example a device
                        // reading of 1000 and a server time of 990 store "10", which onClick later
                        // subtracts to estimate server time.
                        int cuo_sub = cuo_net - cuo_server;
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue(
                                "timeCha", "" + cuo_sub);
                    }
                    // Only an error value of exactly "0" counts as success; an empty or missing
                    // error falls to the else branch and shows errorMsg, which may itself be
                    // empty.
                    if (!errorCode.equals("") && errorCode.equals("0")) {
                        Toast.makeText(FindPwdActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        // 获取成功之后，调用开始计时功能
                        timeCount.start();

                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Transport failures only close the dialog and show the message; the countdown is
                // not started, so the user can request again at once.
                super.onFailure(errorCode, errorMsg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        }));
        postThread.start();
    }
    /***
     * 功能：图片验证码窗口
     *
     * @param mobile 手机号
     * @param url    图片地址
     */
    private void showDialog_01(final String mobile, String url) {
        // The dialog shows the image code loaded from the signed URL built in onClick and collects
        // the user's answer before any SMS request is made.
        final Dialog alertDialog = new Dialog(this,R.style.dialog);
        // 获取Dialog布局
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_yanzhengma, null);
        // 将布局设置给Dialog
        alertDialog.setContentView(view);
        TextView text_cancel = (TextView) view.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) view.findViewById(R.id.text_ok);
        final EditText edit_content = (EditText) view.findViewById(R.id.edit_content);
        ImageView imge_pic = (ImageView) view.findViewById(R.id.imge_pic);
        loader.displayImage(url, imge_pic, options);
        // 取消按钮
        text_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // 确定按钮
        text_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String yanzhengma = edit_content.getText().toString();
                // An empty answer only shows a toast and leaves the dialog open so the user can
                // retry.
                if (yanzhengma.equals("")) {
                    Toast.makeText(getApplicationContext(), "图片验证码不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The dialog is closed before send_sms, which opens its own progress dialog.
                    alertDialog.dismiss();
                    send_sms(mobile, yanzhengma);
                }
            }
        });
        alertDialog.show();
    }

    /***
     * 功能：忘记密码-忘记密码
     *
     * @param mobile 手机号
     * @param vcode  验证码
     * @param pwd    密码
     */
    private void Forget_password(String mobile, String vcode, String pwd) {
        // Follows the same request and reply handling as send_sms, but sends the SMS code and new
        // password.
        showProgressDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("vcode", vcode);
            params.put("password", pwd);
            params.put("sid", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("data", params.toString()));
        HttpsPostThread3 postThread = new HttpsPostThread3(this,
                AppConfig.Forget_password, list, new MyHandler(
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    content);
                            String errorCode = jsonObject
                                    .optString("error");
                            String errorMsg = jsonObject
                                    .optString("errorMsg");
                            String time = jsonObject.optString("time");
                            // 获取服务器当前时间，并计算时间差，保存
                            if (!time.equals("")) {
                                int cuo_net = Integer
                                        .parseInt(DateUtill
                                                .getNowTimeCuo());
                                int cuo_server = Integer
                                        .parseInt(time);
                                int cuo_sub = cuo_net - cuo_server;
                                SharedPreferencesUtil
                                        .getInstance(
                                                getApplicationContext())
                                        .setValue("timeCha",
                                                "" + cuo_sub);
                            }
                            // As in send_sms, only an error of "0" is success; any other value
                            // shows errorMsg and leaves the screen open for another try.
                            if (!errorCode.equals("")
                                    && errorCode.equals("0")) {
                                Toast.makeText(FindPwdActivity.this, "找回成功",
                                        Toast.LENGTH_SHORT).show();
                                // 如果是修改密码，成功之后，直接跳转到登录页
                                if (isSetUp == 1) {
                                    // In change-password mode the cached login model, car type and
                                    // saved user name are cleared so the old session is not reused
                                    // before LoginActivity opens.
                                    AppConfig.loginModel = null;
                                    AppConfig.myCarType = null;
                                    SharedPreferencesUtil
                                            .getInstance(
                                                    getApplicationContext())
                                            .setValue(
                                                    "UserNameCache",
                                                    "");
                                    // Static flag on SetUpActivity set before leaving.
                                    SetUpActivity.isOnResume = true;
                                    startActivity(new Intent(
                                            getApplicationContext(),
                                            LoginActivity.class));
                                }
                                // finish runs in both modes after success, so recovery mode simply
                                // returns to the previous screen.
                                finish();

                            } else {
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode,
                                          String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(), errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                }));
        postThread.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:// 返回按钮
                finish();
                break;
            case R.id.tv_sendMsg:// 请求短信验证码
                // The phone is checked only for emptiness; no format check happens before the
                // image-code dialog opens.
                String phone = edit_phone.getText().toString();
                if (phone.equals("")) {
                    Toast.makeText(FindPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The signed text is the app key, then "_" and a timestamp, then, when logged
                    // in, "_" plus the mobile and "_" plus the uid, encrypted with the RSA public
                    // key.
                    RSA rsa = new RSA();
                    String json = "YOUR_APP_KEY";
                    String timeCha = SharedPreferencesUtil.getInstance(this).getValue("timeCha", "");
                    if (!timeCha.equals("")) {
                        int currentTime = Integer.parseInt(DateUtill.getNowTimeCuo());
                        // With a stored difference of "10" and a device time of 1000, current
                        // becomes 990, matching the server clock; without a stored difference the
                        // raw device time is used.
                        int current = currentTime - Integer.parseInt(timeCha);
                        json = json + "_" + current;
                    } else {
                        json = json + "_" + DateUtill.getNowTimeCuo();
                    }

                    if (null != AppConfig.loginModel) {
                        json = json + "_" + AppConfig.loginModel.getUmobile() + "_"
                                + AppConfig.loginModel.getUid();
                    }
                    String sign = rsa.encryptByPublicKey(json);
                    // The phone is inserted into a JSON fragment in the query string along with
                    // sourcetype=5 and the signature; this URL is what the dialog loads as the
                    // image code.
                    String url = AppConfig.PUBLIC_URI
                            + "OwnerInterface/GetMobileCode?data={ \"mobile\":\"" + phone
                            + "\" }&sourcetype=5&sign=" + sign;
                    showDialog_01(phone, url);
                }
                break;
            case R.id.btn_register: // 提交找回密码信息
                String phone2 = edit_phone.getText().toString();
                String vcode = edit_vercode.getText().toString();
                String password = edit_pwd.getText().toString();
                // Fields are checked in order phone, password, verification code, so only the
                // first empty one is reported per tap.
                if (phone2.equals("")) {
                    Toast.makeText(FindPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(FindPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (vcode.equals("")) {
                    Toast.makeText(FindPwdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Forget_password(phone2, vcode, password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Tick interval and total come from initData: 60000 ms counted down in 1000 ms steps.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and clickability so a new code can be requested.
            tv_sendMsg.setText("获取验证码");
            tv_sendMsg.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division shows whole seconds left; for example 45500 ms remaining displays
            // "45秒".
            tv_sendMsg.setClickable(false);
            tv_sendMsg.setText(millisUntilFinished / 1000 + "秒");
        }

    }

}
