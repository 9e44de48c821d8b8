/*
 * Displays the progress of a credit card application from a StatusModel. The model is either
 * handed over by the caller in the model extra or fetched from the status endpoint when no extra
 * is present. onCreate must run initView before it uses tv_tvTest and before setData, because both
 * rely on the views that initView looks up. setData switches between two layouts: an empty state
 * for status "0", and a detail state with the application number, submission time, status label
 * and sending time. The detail state also has an optional link that opens GuangFaSelectActivity
 * with the lookup url.
 */
package com.velrerel.activity.guangfa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.StatusModel;
import com.velrerel.utils.TextParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡申请进度
 */
public class MyXinYongCardActivity extends BaseActivity {


    private LinearLayout line_back;
    private TextView tv_title;
    private TextView tv_tvTest;
    private RelativeLayout line_image;
    private TextView tv_shenqing;
    private LinearLayout line_top;
    private LinearLayout line_bottom;
    private TextView tv_findLoad;
    private TextView tv_kahao;
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_status1;
    private TextView tv_status2;
    private StatusModel statusModel;
    private String isOpen="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_xinyongka);
        // Null when the caller passes no model, which triggers the network lookup further down.
        statusModel=(StatusModel)getIntent().getSerializableExtra("model");
        initView();

        // A transparent highlight stops a tap on the clickable segment from flashing a coloured
        // background.
        tv_tvTest.setHighlightColor(getResources().getColor(android.R.color.transparent));
        TextParser parser=new TextParser();
        // Segments are appended in display order. Each gets a 14 dp size converted to pixels and a
        // colour, and only the middle one carries a click listener.
        parser.append("温馨提示:发至广发银行后10个工作日后，既可确定发卡结果，或拨打广发信用卡热线 ", dip2px(getApplicationContext(), 14), getResources().getColor(R.color.font_detail_gray));
        parser.append("95508", dip2px(getApplicationContext(),14), Color.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself, so no call permission is needed.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:95508"));
                startActivity(intent);
            }
        });
        parser.append("查询进度", dip2px(getApplicationContext(),14), getResources().getColor(R.color.font_detail_gray));

        parser.parse(tv_tvTest);//解析到控件

        if(statusModel!=null){
            setData(statusModel);
        }else{
            Gfcreditcardstatus();
        }
    }


    private void initView() {
        tv_shenqing=(TextView)findViewById(R.id.tv_shenqing);
        tv_shenqing.setOnClickListener(this);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("信用卡进度");
        line_back=(LinearLayout)findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_tvTest=(TextView)findViewById(R.id.tv_tvTest);
        line_image=(RelativeLayout)findViewById(R.id.line_image);
        ViewGroup.LayoutParams linearParams =(ViewGroup.LayoutParams) line_image.getLayoutParams(); //取控件当前的布局参数
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        linearParams.width = width;// 控件的宽设为屏幕宽度
        // Height keeps a 2.34 width-to-height ratio; on a 1080 px wide screen that is 1080 / 2.34
        // ≈ 461.5, truncated to 461 px.
        linearParams.height=(int)(width/2.34);
        line_image.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        line_top=(LinearLayout)findViewById(R.id.line_top);
        line_bottom=(LinearLayout)findViewById(R.id.line_bottom);
        tv_findLoad=(TextView)findViewById(R.id.tv_findLoad);
        tv_kahao=(TextView)findViewById(R.id.tv_kahao);
        tv_time1=(TextView)findViewById(R.id.tv_time1);
        tv_time2=(TextView)findViewById(R.id.tv_time2);
        tv_status1=(TextView)findViewById(R.id.tv_status1);
        tv_status2=(TextView)findViewById(R.id.tv_status2);
    }
    private void setData(StatusModel statusModel){
        // getStatus must be non-null. Any value other than "0" must also be a decimal integer
        // string, or parseInt below throws NumberFormatException.
        if(statusModel.getStatus().equals("0")){
            line_top.setVisibility(View.GONE);
            line_bottom.setVisibility(View.VISIBLE);
            tv_kahao.setText("您未申请信用卡");
        }else{
            line_top.setVisibility(View.VISIBLE);
            line_bottom.setVisibility(View.GONE);
            tv_kahao.setText("申请单号："+statusModel.getSn());
            tv_time1.setText(statusModel.getTime1());
            // Status values outside 1 to 4 leave tv_status1 with whatever text it already had.
            switch (Integer.parseInt(statusModel.getStatus())){
                //0初始 1已提交 2审核申请 3审核通过 4审核不通过
                case 0:
                    break;
                case 1:
                    tv_status1.setText("已提交");
                    break;
                case 2:
                    tv_status1.setText("审核中");
                    break;
                case 3:
                    tv_status1.setText("通过");
                    break;
                case 4:
                    tv_status1.setText("未通过");
                    break;
            }


            // A non-empty time2 marks the application as sent; otherwise that row shows no time
            // and a dash placeholder.
            if(statusModel.getTime2()!=null&&!statusModel.getTime2().equals("")){
                tv_time2.setText(statusModel.getTime2());
                tv_status2.setText("已发送");
            }else{
                tv_time2.setText("");
                tv_status2.setText("---");
            }

            // The listener is attached only when a lookup url exists. It reads the url from the
            // model passed to this call, so a later setData with a url installs a fresh listener.
            if(statusModel.getGfurl()!=null&&!statusModel.getGfurl().equals("")){
                tv_findLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApplicationContext(),GuangFaSelectActivity.class).putExtra("isXieYi",0)
                                .putExtra("url",statusModel.getGfurl()));
                    }
                });
            }
        }

    }


    /**信用卡进度查询
     *
     */
    private void Gfcreditcardstatus(){
        // Sends the same request as the home screen, but a successful reply refreshes this screen
        // through setData instead of navigating away.
        showProgressDialog();
        List<NameValuePair> parms = new ArrayList<>();
        new HttpsPostThread3(MyXinYongCardActivity.this, AppConfig.Gfcreditcardstatus, parms, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(message);
                    Log.d("信用卡状态",json.toString());
                    String error=json.optString("error");
                    String errorMsg=json.optString("errorMsg");
                    if(error.equals("0")){
                        String data=json.optString("data");
                        StatusModel model = new Gson().fromJson(data, StatusModel.class);
                        if(model!=null){
                            setData(model);
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the screen keeps its current content.
                    e.printStackTrace();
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
            case R.id.tv_shenqing:
                // Opens the application form so the user can start or redo an application from
                // this screen.
                Intent intent=new Intent(this,ShenQingFormActivity.class);
                startActivity(intent);
                break;
        }
    }
}
