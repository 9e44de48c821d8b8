/*
 * Shows the bank card bound to the logged-in user and offers an edit button that leads to the
 * binding screen. walletBank posts the user's uid; on an error of 0 it parses data into a
 * BankCardModel, keeps it in model, and setData copies its fields into the four text views.
 * onResume repeats the request only when AppConfig.isOnResume is set, which BankcardBDActivity
 * does after a successful edit, so returning from editing refreshes the card.
 */
package com.velrerel.activity.sijibao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BankCardModel;
import com.velrerel.utils.Logs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡
 */
public class BankcardActivity extends BaseActivity {
    private TextView tv_name, tv_bank, tv_kaihuhang, tv_cardID;
    private BankCardModel model;//银行卡信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankcard_activity);

        initView();
        walletBank();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one successful edit causes exactly one
        // reload. onResume also runs right after onCreate, and there the flag decides whether a
        // second request follows the one onCreate already sent.
        if (AppConfig.isOnResume) {
            AppConfig.isOnResume = false;
            walletBank();
        }
    }

    private TextView tv_title;
    private LinearLayout line_back;

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的银行卡");
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_kaihuhang = (TextView) findViewById(R.id.tv_kaihuhang);
        tv_cardID = (TextView) findViewById(R.id.tv_cardID);
        linear_txt = (LinearLayout) findViewById(R.id.line_txt);
        linear_txt.setOnClickListener(this);
        // The title bar's text slot is made visible and labelled so it serves as the edit button.
        linear_txt.setVisibility(View.VISIBLE);
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        tv_txt.setText("编辑");
    }

    private LinearLayout linear_txt;
    private TextView tv_txt;

    /**
     * 获取银行卡信息
     */
    private void walletBank() {
        showProgressDialog();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("uid", AppConfig.loginModel.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", jobj.toString()));
        HttpsPostThread3 postHeepback = new HttpsPostThread3(this, AppConfig.walletBank, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    Logs.debug(jsonObject2.toString());
                    // optInt returns 0 when error is absent or not a number, so such a reply also
                    // takes the success path.
                    int error = jsonObject2.optInt("error");
                    String errorMsg = jsonObject2.optString("errorMsg");
                    if (error == 0) {
                        // Gson returns null for an empty data string, and the null check then
                        // leaves the previous model and the texts as they were.
                        BankCardModel cardModel = new Gson().fromJson(jsonObject2.optString("data"), BankCardModel.class);
                        if (cardModel != null) {
                            model = cardModel;
                            setData();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_code, String result) {
                super.onFailure(error_code, result);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        }));
        postHeepback.start();
    }

    /**
     * 填充需要显示的文本
     */
    private void setData() {
        // The guard keeps the views untouched while no card has been loaded.
        if (model != null) {
            tv_name.setText(model.getRealName());
            tv_bank.setText(model.getBanktype());
            tv_kaihuhang.setText(model.getBankBranchName());
            tv_cardID.setText(model.getBankNo());
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back://返回
                finish();
                break;
            case R.id.line_txt://编辑
                // isEdit 1 makes the binding screen raise AppConfig.isOnResume on success and
                // finish, returning here instead of opening another card screen.
                startActivity(new Intent(this, BankcardBDActivity.class).putExtra("isEdit", 1));
                break;
            default:
                break;
        }
    }

}
