/*
 * Collects the holder name, bank, branch and card number, and posts them to walletBankBind for the
 * logged-in user. The bank is chosen in BankListActivity, which writes its pick into the static
 * bankModel. onResume shows that pick, and onCreate clears it so each visit starts with no bank.
 * On success the screen either flags the card screen beneath it for a reload (isEdit 1) or opens a
 * new card screen and flags SiJiBaoHomeActivity, then finishes.
 */
package com.velrerel.activity.sijibao;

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
import com.velrerel.model.BankModel;
import com.velrerel.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡绑定
 */
public class BankcardBDActivity extends BaseActivity {
    /**
     * Set by BankListActivity and read here. It holds the bank chosen for the current binding and
     * stays null until a bank is picked.
     */
    public static BankModel bankModel;
    private TextView tv_bankName;
    private EditText edit_cardName, edit_cardNum, edit_kaihuHang;
    private Button btn_bind;
    private LinearLayout line_bank;
    /**
     * 1 when opened from the card screen's edit button and 0 otherwise; it is read from the
     * launching intent in onCreate.
     */
    private int isEdit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankModel = null;
        setContentView(R.layout.bankcard_bd_activity);
        isEdit = getIntent().getIntExtra("isEdit", 0);


        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs when BankListActivity finishes, so this is where the picked bank's name
        // appears. With no pick, the label keeps its layout text.
        if (bankModel != null) {
            tv_bankName.setText(bankModel.getName());
        }
    }

    private TextView tv_title;
    private LinearLayout line_back;

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("银行卡绑定");
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);
        line_bank = (LinearLayout) findViewById(R.id.line_bank);
        line_bank.setOnClickListener(this);

        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        edit_cardName = (EditText) findViewById(R.id.edit_cardName);
        edit_kaihuHang = (EditText) findViewById(R.id.edit_kaihuHang);
        edit_cardNum = (EditText) findViewById(R.id.edit_cardNum);
    }


    /**
     * 银行卡绑定
     */
    private void walletBankBind(String realName, String banktype, String bankBranchName, String bankNo) {
        showProgressDialog();
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("uid", AppConfig.loginModel.getUid());
            jobj.put("bankNo", bankNo);
            jobj.put("realName", realName);
            // banktype carries the bank's id from BankModel, not the name shown on screen.
            jobj.put("banktype", banktype);
            jobj.put("bankBranchName", bankBranchName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", jobj.toString()));
        HttpsPostThread3 postHeepback = new HttpsPostThread3(this, AppConfig.walletBankBind, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    Logs.debug(jsonObject2.toString());
                    String error = jsonObject2.optString("error");
                    String msg = jsonObject2.optString("msg");
                    // Success needs error to be exactly "0". Otherwise the reply's msg is shown
                    // and the screen stays open for another try.
                    if (!error.equals("") && error.equals("0")) {
                        Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                        // When editing, the BankcardActivity underneath reloads on resume because
                        // of the flag. On a first binding no card screen exists yet, so one is
                        // started and SiJiBaoHomeActivity's flag is raised instead.
                        if (isEdit == 1) {
                            AppConfig.isOnResume = true;
                        } else {
                            startActivity(new Intent(BankcardBDActivity.this, BankcardActivity.class));
                            SiJiBaoHomeActivity.isOnResume = true;
                        }
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back://返回
                finish();
                break;
            case R.id.btn_bind://绑定
                String realName = edit_cardName.getText().toString();
                // Fields are checked in screen order, and the first empty one stops the click with
                // a toast via break. Only the empty string is rejected, so text made of spaces
                // passes.
                if (realName.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
                    break;
                }
                String banktype = "";
                if (bankModel != null) {
                    banktype = bankModel.getId();
                } else {
                    Toast.makeText(getApplicationContext(), "请选择银行", Toast.LENGTH_SHORT).show();
                    break;
                }
                String bankBranchName = edit_kaihuHang.getText().toString();
                if (bankBranchName.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入开户行", Toast.LENGTH_SHORT).show();
                    break;
                }
                String bankNo = edit_cardNum.getText().toString();
                if (bankNo.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    break;
                }
                walletBankBind(realName, banktype, bankBranchName, bankNo);
                break;
            case R.id.line_bank://选择银行
                // The chosen bank comes back through the static bankModel and is shown in
                // onResume, not through an activity result.
                startActivity(new Intent(this, BankListActivity.class));
                break;
            default:
                break;
        }
    }

}
