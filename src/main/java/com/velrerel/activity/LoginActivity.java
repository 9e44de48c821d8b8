/*
 * Password login screen. On open it fills the name and password fields from the "LoginCache"
 * preference; the login button checks both are non-empty and posts them with the app version name
 * to the login endpoint. On reply it stores the local-minus-server time difference, and on success
 * parses the user into AppConfig.loginModel, registers the push alias with the user id, caches the
 * credentials and raw user JSON, and finishes. Other links open password recovery, registration
 * (passing carwasher_number on) or code login.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.jpush.JPushAliasUtils;
import com.velrerel.model.LoginModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录
 */
public class LoginActivity extends BaseActivity {
    private LinearLayout line_back;
    private TextView tv_title;
    private TextView tv_findPwd;
    private EditText edit_name;
    private EditText edit_pwd;
    private TextView tv_register;
    private Button btn_login;
    /**
     * Taken from the launching Intent and only passed on to the registration screen.
     */
    private String carwasher_number;

    /**
     * Static flag checked on every resume; when set, this screen clears it and closes, so another
     * screen can close it without holding a reference.
     */
    public static boolean isFinish = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        carwasher_number = getIntent().getStringExtra("carwasher_number");
        initView();
        String values = SharedPreferencesUtil.getInstance(this).getValue("LoginCache", null);
        if(values != null && !values.equals("")){
            // A limit of 2 splits on the first comma only: "amy,a,b" gives name "amy" and password
            // "a,b"; a cached value with no comma fills just the name.
            String[] vs = values.split(",", 2);
            edit_name.setText(vs[0]);
            if(vs.length > 1)
                edit_pwd.setText(vs[1]);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(isFinish){
            isFinish = false;
            this.finish();
        }
    }
    private void initView() {
        line_back = findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("登录");
        tv_findPwd = findViewById(R.id.tv_findPwd);
        tv_findPwd.setOnClickListener(this);
        tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        edit_name = findViewById(R.id.edit_name);
        edit_pwd = findViewById(R.id.edit_pwd);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        findViewById(R.id.tv_codeLogin).setOnClickListener(this);
    }

    /**
     * 请求服务器登录
     */
    private void toLogin(final String name, final String pwd) {
        showProgressDialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", name);//用户名
            obj.put("password", pwd);//密码
            // "sid" carries the app's version name rather than a session value.
            obj.put("sid", AppUtils.getVersionName(this));//版本名
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", obj.toString()));
        MyHandler handler = new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("errorMsg");
                    String time = jsonObject.optString("time");//服务器当前时间戳
                    // The time difference is saved whenever the reply has a time, even when the
                    // login itself failed.
                    if (!time.equals("")) {
                        int itime = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int itime2 = Integer.parseInt(time);
                        // Local minus server: local 1500 and server 1490 store "10"; a local clock
                        // behind the server gives a negative value.
                        int itime3 = itime - itime2;//本地时间和服务器是时间差
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", itime3 + "");
                    }
                    // Only error "0" is success. With success but an empty or missing data field,
                    // nothing happens beyond closing the dialog.
                    if (!error.equals("") && error.equals("0")) {
                        if (jsonObject.has("data") && !jsonObject.optString("data").equals("")) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            AppConfig.loginModel = new Gson().fromJson(jsonObject.optString("data"), LoginModel.class);
                            if(AppConfig.loginModel!=null){
                                // Keeps the previous AppConfig.myCarType when the reply carries no
                                // model.
                                if(AppConfig.loginModel.getModel()!=null){AppConfig.myCarType=AppConfig.loginModel.getModel();}
                                JPushAliasUtils.jPushRegisterToken(getApplicationContext(), AppConfig.loginModel.getUid());
                                // Stored as name+","+pwd so onCreate can split it back at the
                                // first comma.
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("LoginCache", name+","+pwd);
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("UserNameCache", jsonObject.optString("data"));
                                // Finishes only when parsing produced a model; otherwise the
                                // screen stays open after the success toast.
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        HttpsPostThread3 thread = new HttpsPostThread3(this, AppConfig.login, params, handler);
        thread.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.tv_findPwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class).putExtra("carwasher_number", carwasher_number));
                break;
            case R.id.btn_login:
                String name = edit_name.getText().toString();
                String pwd = edit_pwd.getText().toString();
                // An empty name is reported before the password, so only one toast shows per tap.
                if (name.equals("")) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else if (pwd.equals("")) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    toLogin(name, pwd);
                }
                break;
            case R.id.tv_codeLogin:
                startActivity(new Intent(this, CodeLoginActivity.class));
                break;
        }
    }
}
