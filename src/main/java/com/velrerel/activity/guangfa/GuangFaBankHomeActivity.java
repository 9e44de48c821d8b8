/*
 * Shows the entry screen for the credit card application and, when the go button is tapped, routes
 * the user by login state and application status. A tap on tv_toGo either opens LoginActivity when
 * AppConfig.loginModel is unset or calls Gfcreditcardstatus, which posts to the status endpoint on
 * an HttpsPostThread3. The reply comes back through MyHandler to the LoadDatahandler callbacks.
 * These close the progress dialog, then open the application form for status "0" or the progress
 * screen with the parsed StatusModel for any other status.
 */
package com.velrerel.activity.guangfa;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.activity.LoginActivity;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.StatusModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GuangFaBankHomeActivity  extends BaseActivity {

    private LinearLayout line_back;
    private TextView tv_title;
    private TextView tv_toGo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guangfa_home);
        initView();
    }

    private void initView() {
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("广发四季logo信用卡申请");
        line_back=(LinearLayout)findViewById(R.id.line_back);
        // The activity itself is the click listener for both views, and onClick tells them apart
        // by view id.
        line_back.setOnClickListener(this);
        tv_toGo=(TextView)findViewById(R.id.tv_toGo);
        tv_toGo.setOnClickListener(this);

    }

    /**
     * 信用卡进度查询
     */
    private void Gfcreditcardstatus(){
        showProgressDialog();
        List<NameValuePair> parms = new ArrayList<>();
        // No parameters are sent; the thread is started at once and the outcome arrives only
        // through the onSuccess or onFailure callback below.
        new HttpsPostThread3(GuangFaBankHomeActivity.this, AppConfig.Gfcreditcardstatus, parms, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                // dlg is dismissed first in both callbacks so the dialog opened by
                // showProgressDialog closes whatever the outcome.
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(message);
                    Log.d("信用卡状态",json.toString());
                    // optString yields an empty string for a missing key, so a reply without an
                    // error field falls into the toast branch instead of throwing.
                    String error=json.optString("error");
                    String errorMsg=json.optString("errorMsg");
                    if(error.equals("0")){
                        String data=json.optString("data");
                        // Gson returns null for an empty data string, which the null check below
                        // turns into a silent no-op.
                        StatusModel model = new Gson().fromJson(data, StatusModel.class);
                        if(model!=null){
                            //0初始 1已提交 2审核申请 3审核通过 4审核不通过
                            String status=model.getStatus();
                            // status must be non-null here or equals throws; for example "0" opens
                            // the blank form, while "2" passes the model on so the progress screen
                            // can skip its own request.
                            if(status.equals("0")){
                                //初始
                                Intent intent=new Intent(GuangFaBankHomeActivity.this,ShenQingFormActivity.class);
                                startActivity(intent);
                            }else{
                                // The model travels as a serializable extra and is read back with
                                // getSerializableExtra in MyXinYongCardActivity.
                                Intent intent=new Intent(GuangFaBankHomeActivity.this,MyXinYongCardActivity.class).putExtra("model",model);
                                startActivity(intent);
                            }
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON ends in a toast rather than a crash, and the user stays on
                    // this screen.
                    Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(String errCode, String errMSg) {
                super.onFailure(errCode, errMSg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errMSg, Toast.LENGTH_SHORT).show();
            }
        })).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.line_back:
                finish();
                break;
            case R.id.tv_toGo:
                // The status query only runs for a logged-in user; otherwise the login screen
                // opens and the user must tap again after coming back.
                if(AppConfig.loginModel!=null){
                    Gfcreditcardstatus();
                }else{
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }

}
