/*
 * Collects a credit-card application and posts it. The area is picked on SelectProvinceActivity,
 * opened with guangfa=1, and comes back through the public static province, city and area fields.
 * onCreate clears those fields and onResume displays them when AppConfig.isOnResume is set.
 * Submitting needs an area and the agreement toggle; Gfcreditcard then posts all fields and, when
 * error is "0", opens MyXinYongCardActivity and closes this page.
 */
package com.velrerel.activity.guangfa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.activity.SelectProvinceActivity;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CityModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡申请表单：姓名、身份证、手机、所在地区、详细地址、工作单位，同意协议后提交
 */
public class ShenQingFormActivity extends BaseActivity {

    /** 选择地址（SelectAreaActivity，guangfa=1）选中的省、市、区 */
    public static CityModel province, city, area;

    private LinearLayout line_back, line_area;
    private TextView tv_title, tv_area, tv_xieyi, tv_submit;
    private EditText edit_name, edit_idcard, edit_phone, edit_address, edit_company;
    private ImageView image_check;
    /**
     * Starts false, so the user must tap the check image once before submitting.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shenqing_form);
        // 清掉上次选的地区
        province = null;
        city = null;
        area = null;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从选择地址回来时显示选中的省市区
        if (AppConfig.isOnResume && area != null) {
            AppConfig.isOnResume = false;
            // Joined with single spaces into one line, for example "A B C".
            tv_area.setText(province.getName() + " " + city.getName() + " " + area.getName());
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("信用卡申请");
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_idcard = (EditText) findViewById(R.id.edit_idcard);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        // Prefills the logged-in user's mobile number; the field stays editable.
        if (AppConfig.loginModel != null) {
            edit_phone.setText(AppConfig.loginModel.getUmobile());
        }
        line_area = (LinearLayout) findViewById(R.id.line_area);
        line_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        edit_address = (EditText) findViewById(R.id.edit_address);
        edit_company = (EditText) findViewById(R.id.edit_company);

        image_check = (ImageView) findViewById(R.id.image_check);
        image_check.setOnClickListener(this);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
    }

    /**
     * 提交申请；各项的校验由后台完成，失败时提示 errorMsg
     */
    private void Gfcreditcard() {
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            // Values are trimmed so surrounding spaces are not sent.
            json.put("realname", edit_name.getText().toString().trim());
            json.put("idcard", edit_idcard.getText().toString().trim());
            json.put("mobile", edit_phone.getText().toString().trim());
            // Reached only from tv_submit after area was checked to be non-null; province and city
            // are expected to be set together with it.
            json.put("province", province.getName());
            json.put("city", city.getName());
            json.put("area", area.getName());
            json.put("address", edit_address.getText().toString().trim());
            json.put("company", edit_company.getText().toString().trim());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<NameValuePair> parms = new ArrayList<>();
        parms.add(new BasicNameValuePair("data", json.toString()));
        // The whole form goes as one JSON string in the "data" field.
        new HttpsPostThread3(ShenQingFormActivity.this, AppConfig.Gfcreditcard, parms, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(message);
                    String error = json.optString("error");
                    String errorMsg = json.optString("errorMsg");
                    String time = json.optString("time");
                    if (!time.equals("")) {
                        // Local timestamp minus the server "time", stored as "timeCha", as on the
                        // other pages.
                        int a = Integer.parseInt(DateUtill.getNowTimeCuo()) - Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", "" + a);
                    }
                    if (error.equals("0")) {
                        Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        // 进度页自己查询申请状态
                        startActivity(new Intent(ShenQingFormActivity.this, MyXinYongCardActivity.class));
                        // Closing the form means going back from the progress page skips it.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_area:// 选择省、市、区
                // The selection returns through the static fields and onResume, not through an
                // activity result.
                startActivity(new Intent(this, SelectProvinceActivity.class).putExtra("guangfa", 1));
                break;
            case R.id.image_check:
                isAgree = !isAgree;
                // The drawable follows isAgree: the selected one when true, the unselected one
                // when false.
                image_check.setImageDrawable(getResources().getDrawable(isAgree ? R.drawable.danxuanxuanzhong : R.drawable.danxuanweixuan));
                break;
            case R.id.tv_xieyi:// 广发信用卡协议
                // isXieYi=1 and the agreement article URL under PUBLIC_URI are passed to
                // GuangFaSelectActivity.
                startActivity(new Intent(this, GuangFaSelectActivity.class).putExtra("isXieYi", 1)
                        .putExtra("url", AppConfig.PUBLIC_URI + "article/gfxieyi"));
                break;
            case R.id.tv_submit:
                // The area is checked first and the agreement second, so each tap shows at most
                // one prompt.
                if (area == null) {
                    Toast.makeText(getApplicationContext(), "请选择所在地区", Toast.LENGTH_SHORT).show();
                } else if (!isAgree) {
                    Toast.makeText(getApplicationContext(), "请阅读并同意广发信用卡协议", Toast.LENGTH_SHORT).show();
                } else {
                    Gfcreditcard();
                }
                break;
        }
    }
}
