/*
 * Edits the car-manager name and mobile, pre-filled from the CheGuanJiaModel passed under
 * "update". Save checks the name first and then the mobile for empty text. It then posts both as a
 * JSON object in the "data" field via update_car_manager. A successful reply is parsed into model,
 * and setData reopens MyCarButlerActivity with it under "guanjia" before finishing. Back reopens
 * that screen with the unchanged original model, but only when one was passed. Both paths rebuild
 * the view screen, which finished itself when it opened this one.
 */
package com.velrerel.activity;

import android.content.Intent;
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
import com.velrerel.model.CheGuanJiaModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改我的车管家
 */
public class MyCarButlerUpdateActivity extends BaseActivity {

    private LinearLayout line_back, linear_right;
    private TextView tv_title, tv_rightName;
    private EditText edit_name, edit_mobile;
    /**
     * update is the model received on entry and is used only by back. model is the server's reply
     * after a successful save and is the one setData sends on.
     */
    private CheGuanJiaModel update, model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycarbutler_update);
        update = (CheGuanJiaModel) getIntent().getSerializableExtra("update");
        initView();
        if (update != null) {
            edit_name.setText(update.getName());
            edit_mobile.setText(update.getMobile());
        }
    }

    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without an original model, back just finishes and does not reopen the view screen.
            if (update != null) {
                Intent intent = new Intent(MyCarButlerUpdateActivity.this, MyCarButlerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("guanjia", update);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            finish();
        }
    };

    /**
     * 初始化
     */
    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(onBackListener);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的车管家");
        tv_rightName = (TextView) findViewById(R.id.tv_txt);
        tv_rightName.setText("保存");
        linear_right = (LinearLayout) findViewById(R.id.line_txt);

        linear_right.setOnClickListener(this);
        linear_right.setVisibility(View.VISIBLE);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
    }

    /**
     * Requires model to be non-null; it is called only after the reply has been parsed and
     * checked.
     */
    private void setData() {

        Intent intent = new Intent(MyCarButlerUpdateActivity.this, MyCarButlerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("guanjia", model);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_txt:
                String name = edit_name.getText().toString();
                String mobile = edit_mobile.getText().toString();

                // Only empty text is rejected, and the name is checked before the mobile, so just
                // one message appears per tap.
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "车管家姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (mobile.equals("")) {
                    Toast.makeText(getApplicationContext(), "车管家手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    update_car_manager(name, mobile);
                }

                break;
        }
    }

    /**
     * The request uses the same "data" form field format as the other screens' requests. The
     * progress dialog is dismissed in both callbacks.
     */
    private void update_car_manager(String name, String mobile) {
        showProgressDialog();

        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("data", object.toString()));
        HttpsPostThread3 th = new HttpsPostThread3(this, AppConfig.update_car_manager, nvp, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d("我的车管家", jsonObject.toString());
                    String error = jsonObject.optString("error");
                    String errorMsg = jsonObject.optString("errorMsg");
                    //如果成功
                    if (error.equals("0")) {
                        dlg.dismiss();
                        if (jsonObject.has("data") && !(jsonObject.optString("data").equals(""))) {
                            Gson gson = new Gson();
                            model = gson.fromJson(jsonObject.optString("data"), CheGuanJiaModel.class);
                            if (model != null) {
                                setData();
                            }

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON shows a generic save-failed toast instead of
                    // the server's message.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String data, String error) {
                super.onFailure(data, error);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        }));
        th.start();
    }


}
