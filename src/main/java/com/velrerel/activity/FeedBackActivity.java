/*
 * Collects free-text feedback and posts it as a JSON "content" field to AppConfig.feedback on a
 * background thread. A progress dialog covers the request. The screen closes only when the server
 * answers with error "0"; any other result shows a message and keeps the text for another try.
 */
package com.velrerel.activity;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 意见反馈界面
 * <p>
 */
public class FeedBackActivity extends BaseActivity {

    private LinearLayout line_back;
    private TextView tv_title;
    private Button btn_submit;
    private EditText edti_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fankui_activity);
        initViews();
    }

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("意见反馈");
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        edti_content = (EditText) findViewById(R.id.edti_content);
    }

    /**
     * 意见反馈
     */
    private void feedback(String content) {

        // The content is wrapped as {"content": ...} inside a single "data" form parameter; both
        // callbacks dismiss the progress dialog.
        showProgressDialog();
        // 数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", jsonObject.toString()));
        HttpsPostThread3 thread3 = new HttpsPostThread3(FeedBackActivity.this,
                AppConfig.feedback, params, new MyHandler(new LoadDatahandler() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dlg.dismiss();
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(t);
                    String error = jsonObj.optString("error");
                    String errorMsg = jsonObj.optString("errorMsg");
                    // Only error "0" counts as success and finishes the activity; any other value
                    // shows the server's errorMsg.
                    if (error.equals("0")) {
                        Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON ends up here and shows "提交失败" instead of
                    // the server message.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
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

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back://返回
                finish();
                break;
            case R.id.btn_submit:
                String content = edti_content.getText().toString();
                // Only an exactly empty string is rejected; text made of spaces is still
                // submitted.
                if (content.equals("")) {
                    Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    feedback(content);
                }
                break;
        }
    }

}
