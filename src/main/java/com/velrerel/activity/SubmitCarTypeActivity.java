/*
 * Collects free text and posts it, together with a mark value, to the Lack_model endpoint, then
 * closes the screen on success. onCreate reads the mark from the launching intent. The submit
 * button checks that the text is not empty before feedback sends the request. The callback shows
 * the server's message on an error, or a failure text when the response is not JSON.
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
 * 提交车型型号界面
 */
public class SubmitCarTypeActivity extends BaseActivity {
    private LinearLayout line_back;
    private TextView tv_title;
    private Button btn_submit;
    private String mark;
    private EditText edti_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fankui_activity);
        // Callers pass an int (1, 2 or 3); it is forwarded as text in the request's mark field.
        // It is null when the caller sets no extra.
        mark = getIntent().hasExtra("mark") ? String.valueOf(getIntent().getIntExtra("mark", 0)) : null;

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
        btn_submit.setText("提交");
    }

    //意见反馈
    private void feedback(String content, String mark) {
        showProgressDialog();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            // The platform JSONObject drops a key when put is given null, so a caller that sets no
            // mark extra sends no mark field at all.
            jsonObject.put("mark", mark);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The whole payload travels as one form field named "data" holding the JSON text.
        BasicNameValuePair basicNameValuePair = new BasicNameValuePair("data", new String(
                jsonObject.toString()));
        list.add(basicNameValuePair);
        HttpsPostThread3 threaduplaodpic = new HttpsPostThread3(SubmitCarTypeActivity.this, AppConfig.Lack_model, list, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(final String arg0) {
                super.onSuccess(arg0);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("errorMsg");
                    // Only "0" is success, shown with a toast before the screen closes. A missing
                    // error key yields "" and takes the else branch, which shows errorMsg,
                    // possibly empty.
                    if (error.equals("0")) {
                        Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
            }
        }));
        threaduplaodpic.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both line_back and btn_submit register this activity as their listener in initViews.
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.btn_submit:
                String content = edti_content.getText().toString();
                // Only an exactly empty string is rejected; text made of spaces is still sent.
                if (content.equals("")) {
                    Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    feedback(content, mark);
                }
                break;
        }
    }
}
