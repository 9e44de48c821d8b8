/*
 * Lets the signed-in user bind a membership card by entering the car plate number, card number and
 * card password alongside the phone number from the login record. Submitting checks the fields in
 * order, then CardBind posts them as one JSON string to AppConfig.CardBind. The reply updates a
 * stored clock offset. When the server returns error "0", the reply may refresh the cached login
 * record. The screen then raises SelectCardActivity's reload flag and closes.
 */
package com.velrerel.activity.sijibao;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
 * 绑定会员卡
 *
 */
public class BindVIPActivity extends BaseActivity {

    //控件相关
    private LinearLayout line_back;
    private TextView tv_title, tv_submit, tv_phone;
    /**
     * edit_cardNo holds the plate number (sent as platenumber) and edit_vipNo holds the card
     * number (sent as card); tv_phone is filled from the login record and read back on submit.
     */
    private EditText edit_cardNo, edit_vipNo, edit_cardPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_vip_activity);

        // initView must run before the next line because it is what assigns tv_phone; reversing
        // the two calls would dereference a null field.
        initView();
        tv_phone.setText(AppConfig.loginModel.getUmobile());
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("绑定会员卡");

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        edit_cardNo = (EditText) findViewById(R.id.edit_cardNo);
        edit_vipNo = (EditText) findViewById(R.id.edit_vipNo);
        edit_cardPwd = (EditText) findViewById(R.id.edit_cardPwd);
    }


    /**
     * Posts one bind request and handles the reply in the LoadDatahandler callbacks; the progress
     * dialog opened here is dismissed in both onSuccess and onFailure.
     */
    private void CardBind(final String _card, final String _mobile, final String _platenumber,
                          final String _cardpassword) {

        showProgressDialog();

        // The four values are wrapped into one JSON object, and its text is sent as the single
        // form field data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",_mobile);
            jsonObject.put("card",_card);
            jsonObject.put("platenumber",_platenumber);
            jsonObject.put("cardpassword",_cardpassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data",jsonObject.toString()));

        new HttpsPostThread3(this, AppConfig.CardBind, params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Dismissed before parsing, so the progress dialog closes even when the
                        // reply is not valid JSON.
                        dlg.dismiss();
                        try {
                            JSONObject res = new JSONObject(result);
                            Log.d("拉到的数据", res.toString());
                            String error= res.optString("error");
                            String errorMsg= res.optString("errorMsg");

                            // When the server sends time, the local timestamp minus the server one
                            // is saved as timeCha, e.g. local 1700 and server 1690 store "10";
                            // replies without time leave the stored value unchanged.
                            String time = res.optString("time");
                            if(!time.equals("")){
                                int now = Integer.parseInt(DateUtill.getNowTimeCuo());
                                int timeNet = Integer.parseInt(time);

                                int timeCha = now - timeNet;
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", timeCha+"");
                            }

                            // Shown for every parsed reply, so the server's errorMsg is displayed
                            // on success as well as on failure.
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();

                            // Only error "0" counts as success; any other code leaves the screen
                            // open after the toast so the user can correct the input.
                            if (error.equals("0")){
                                if(res.has("data")){
                                    if(!res.optString("data").equals("")){
                                        JSONObject data = new JSONObject(res.optString("data"));
                                        String sourcetype = data.optString("sourcetype");
                                        String sourcetype_img=data.optString("sourcetype_img");
                                        String sourcetype_name=data.optString("sourcetype_name");

                                        //会员类型为8时，更新登录信息并写入缓存
                                        if(sourcetype .equals("8")){
                                            AppConfig.loginModel.setSourcetype(sourcetype);
                                            AppConfig.loginModel.setSourcetype_img(sourcetype_img);
                                            AppConfig.loginModel.setSourcetype_name(sourcetype_name);
                                            SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("UserNameCache", new Gson().toJson(AppConfig.loginModel));
                                        }
                                    }
                                }

                                // Makes SelectCardActivity reload its card list in its next
                                // onResume, so the newly bound card appears there.
                                SelectCardActivity.isOnResume = true;
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String status_code, String error_msg) {
                        super.onFailure(status_code, error_msg);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
                    }

                })).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.tv_submit:
                String phone = tv_phone.getText().toString();
                String cardNo = edit_cardNo.getText().toString();
                String vipNo = edit_vipNo.getText().toString();
                String cardPwd = edit_cardPwd.getText().toString();


                // The first empty field stops the check with its own prompt, in the order phone,
                // plate number, card number, password; nothing is sent until all four are filled.
                if(phone.equals("")){
                    Toast.makeText(this,"请输入车主手机号",Toast.LENGTH_SHORT).show();
                } else if(cardNo.equals("")){
                    Toast.makeText(this,"请输入车牌号",Toast.LENGTH_SHORT).show();
                } else if(vipNo.equals("")){
                    Toast.makeText(this,"请输入会员卡号",Toast.LENGTH_SHORT).show();
                } else if(cardPwd.equals("")){
                    Toast.makeText(this,"请输入会员卡密码",Toast.LENGTH_SHORT).show();
                } else {
                    // Argument order follows CardBind's signature, not the field order: card
                    // number first, then phone, plate number and password.
                    CardBind(vipNo, phone, cardNo, cardPwd);
                }
                break;
        }
    }

}
