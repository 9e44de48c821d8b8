/*
 * Converts a membership card's points into balance. On start it loads the card's current figures
 * from AppConfig.Withdrawals into model. A text watcher then converts typed points into a money
 * amount using the loaded proportion. Pressing the withdraw button validates the points and opens
 * a confirmation dialog; confirming posts the points and card to AppConfig.SubmitWithdrawals. The
 * field model is shared by all of these steps and stays null until the first load succeeds, so the
 * watcher and the button do nothing before then.
 */
package com.velrerel.activity.sijibao;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.velrerel.model.JiFenTiXianModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分转余额
 *
 */
public class JiFenTiXianActivity extends BaseActivity {

    //控件相关
    private LinearLayout line_back;
    private TextView tv_title;
    /**
     * tv_jifen shows the surplus points, tv_jifenM the withdrawals figure from the server, and
     * tv_money the amount computed from the typed points.
     */
    private TextView tv_jifen, tv_jifenM, tv_money;
    private EditText edit_jifen;
    private TextView tv_tixian;

    //变量或者常量
    String TAG = "积分输入监听";

    private String card;
    /**
     * Null until Withdrawals succeeds; the text watcher and the withdraw button both check it
     * before using the proportion.
     */
    private JiFenTiXianModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen_tixian_activity);

        initView();

        // The card number must arrive as an intent extra; without it the load is skipped and model
        // stays null, so the screen cannot submit anything.
        card = getIntent().getStringExtra("card");
        if(card == null || card.equals("")){
            Toast.makeText(getApplicationContext(), "会员卡异常！", Toast.LENGTH_SHORT).show();
        } else {
            Withdrawals(card);
        }
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("积分转余额");

        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_jifenM = (TextView) findViewById(R.id.tv_jifenM);
        tv_money = (TextView) findViewById(R.id.tv_money);
        edit_jifen = (EditText) findViewById(R.id.edit_jifen);
        // Recomputes tv_money on every edit, so the amount shown always follows the latest input
        // once model is loaded.
        edit_jifen.addTextChangedListener(new EditChangedListener());

        tv_tixian = (TextView) findViewById(R.id.tv_tixian) ;
        tv_tixian.setOnClickListener(this);
    }

    /**
     * Shows a centered confirmation with the points and amount; only the OK button submits, and it
     * checks card again before calling SubmitWithdrawals with the typed points string.
     */
    private void showDialg(final String jifen, final String money){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);

        // The content view is set after show(), on the dialog's window, so the custom layout
        // replaces the default dialog body and the views below can be found in it.
        window.setContentView(R.layout.dialog_tixian);

        TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) window.findViewById(R.id.text_ok);
        TextView tv_jifen = (TextView) window.findViewById(R.id.tv_jifen);
        TextView tv_money = (TextView) window.findViewById(R.id.tv_money);

        tv_jifen.setText(jifen);
        tv_money.setText(money+"元");

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (card == null || card.equals("")) {
                    Toast.makeText(getApplicationContext(), "会员卡异常！", Toast.LENGTH_SHORT).show();
                } else {
                    SubmitWithdrawals(jifen, card);
                }
            }
        });
    }

    // EditChangeListener监听输入框中的状态
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            Log.i(TAG, "输入文本之前的状态");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i(TAG, "输入文字后的状态" + 0.0);
            String strS = edit_jifen.getText().toString().trim();

            // 兑换比例尚未加载时不计算金额
            if (!strS.equals("") && model != null) {

                try {
                    // Points times 0.01 times the server proportion, e.g. 500 points with
                    // proportion "2" gives 500 × 0.01 × 2 = 10.0, shown as "10.00".
                    double price = Double.parseDouble(strS) * 0.01 * Double.parseDouble(model.getProportion());
                    String str = String.format("%.2f", price);
                    tv_money.setText(str);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "积分输入格式错误", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Called only after model has been checked for null.
     */
    private void setData() {
        tv_jifen.setText(model.getSurplus());
        tv_jifenM.setText(model.getWithdrawals());
    }

    /**
     * Sends the confirmed withdrawal; a success reply closes the screen, and any reply shows the
     * server's errorMsg.
     */
    private void SubmitWithdrawals(final String _number, final String _card) {

        showProgressDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("number",_number);
            jsonObject.put("card",_card);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data",jsonObject.toString()));

        new HttpsPostThread3(this, AppConfig.SubmitWithdrawals, params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject res = new JSONObject(result);
                            Log.d("拉到的数据", res.toString());
                            String error= res.optString("error");
                            String errorMsg= res.optString("errorMsg");
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            if (error.equals("0")){
                                // Both static flags ask the earlier screens to reload when they
                                // resume, so the changed points show there.
                                SelectCardActivity.isOnResume = true;
                                SiJiBaoHomeActivity.isOnResume = true;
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

    /**
     * Loads the card's surplus, withdrawals and proportion into model and onto the screen; errors
     * are shown as toasts and leave model null.
     */
    private void Withdrawals(final String Card1) {

        showProgressDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("card",Card1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data",jsonObject.toString()));

        new HttpsPostThread3(this, AppConfig.Withdrawals, params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject res = new JSONObject(result);
                            Log.d("拉到的数据", res.toString());
                            String error= res.optString("error");
                            String errorMsg= res.optString("errorMsg");
                            // On success nothing is toasted; only a non-zero error shows errorMsg.
                            if (error.equals("0")){
                                if(res.has("data")){
                                    if(!res.optString("data").equals("")){
                                        Gson gson = new Gson();
                                        // Checked for null afterwards because Gson returns null
                                        // when the data text is the JSON literal null.
                                        model = gson.fromJson(res.optString("data"), JiFenTiXianModel.class);
                                        if(model != null){
                                            setData();
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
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
            case R.id.tv_tixian:
                // Clicks are ignored until the card figures have loaded.
                if(model != null){
                    String jifen = edit_jifen.getText().toString();
                    // The amount comes from tv_money as last written by the watcher, not
                    // recomputed here.
                    String money = tv_money.getText().toString();

                    if(jifen.equals("")){
                        Toast.makeText(getApplicationContext(), "请输入积分", Toast.LENGTH_SHORT).show();
                    } else {
                        double j;
                        try {
                            j = Double.parseDouble(jifen);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), "积分输入格式错误", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Points must be a whole multiple of 100, e.g. 300 gives 300 % 100 = 0 and
                        // opens the dialog, while 150 leaves 50 and is rejected.
                        if (j % 100 > 0) {
                            Toast.makeText(getApplicationContext(), "只能输入100的整数倍积分", Toast.LENGTH_SHORT).show();
                        } else {
                            showDialg(jifen, money);
                        }
                    }
                }
                break;
        }
    }

}
