/*
 * Lists the banks returned by the walletBankList request and hands the tapped bank back to the
 * card binding screen. On success the list parsed from the reply's data field fills a new
 * BankAdapter. Tapping a row stores that BankModel in the static BankcardBDActivity.bankModel and
 * closes this screen, and BankcardBDActivity then shows the chosen name in its onResume.
 */
package com.velrerel.activity.sijibao;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.BankAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BankModel;
import com.velrerel.utils.Logs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行列表
 *
 */
public class BankListActivity extends BaseActivity {
    private ListView list_bank;
    private BankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_list);
        initView();
        // 银行列表
        walletBankList();
    }

    private TextView tv_title;
    private LinearLayout line_back;

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择银行");
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        list_bank = (ListView) findViewById(R.id.list_bank);
        list_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice travels through a static field rather than an activity result.
                // BankcardBDActivity clears that field in its onCreate, so a pick only lasts for
                // one binding screen. A plain ListView has no offset, so position indexes the
                // adapter list directly.
                BankcardBDActivity.bankModel = adapter.list.get(position);
                finish();
            }
        });
    }

    /**
     * 银行列表
     */
    private void walletBankList() {
        showProgressDialog();

        // The list stays empty because this endpoint is called without any data field.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        HttpsPostThread3 postHeepback = new HttpsPostThread3(this, AppConfig.walletBankList, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    Logs.debug(jsonObject2.toString());
                    String error = jsonObject2.optString("error");
                    String total = jsonObject2.optString("total");
                    String msg = jsonObject2.optString("msg");
                    // Only error "0" fills the list. Any other reply leaves the list empty with no
                    // message, while a network failure shows its text in a toast.
                    if (!error.equals("") && error.equals("0")) {
                        List<BankModel> list = new Gson().fromJson(jsonObject2.getString("data"), new TypeToken<List<BankModel>>() {
                        }.getType());
                        adapter = new BankAdapter(BankListActivity.this, list);
                        list_bank.setAdapter(adapter);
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
            default:
                break;
        }
    }

}
