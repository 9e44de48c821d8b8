/*
 * Collects a car, plate, service shop, owner name and phone for an inspection-and-repair request,
 * then opens SelectSHActivity with them and a service item built from the product fetched by the
 * intent's id. Car and shop choices come back through static state: AppConfig.myCarType with
 * AppConfig.isOnResume, and the static shopModel with isOnResumeShop. onResume reads each pair
 * only while its flag is set, then clears the flag. The plate's province prefix is picked from a
 * popup grid whose list is fetched from the server on first use and cached in chepaiList.
 * Submission only goes ahead once the product response has filled model.
 */
package com.velrerel.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.ChePaiAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.FuWuProjectModel;
import com.velrerel.model.ProductShopModel;
import com.velrerel.model.ProductTypeModel;
import com.velrerel.model.ShopModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修检测页面
 */
public class WeiXiuJianCeActivity extends BaseActivity {
    private LinearLayout line_back;
    private TextView tv_submit;
    private LinearLayout line_selectCar;
    /**
     * Static, so the value outlives this activity instance; submit reads it directly, while the
     * shop label is refreshed from it only when isOnResumeShop is set.
     */
    public static ShopModel shopModel;
    private LinearLayout line_selectShop;
    private EditText edit_carNo, edit_chezhu, edit_phone;
    private LinearLayout line_kefu;
    /**
     * One-shot flag: onResume refreshes tv_shopName from shopModel and then clears it.
     */
    public static boolean isOnResumeShop;
    private TextView tv_title, tv_carPai;
    /**
     * Plate prefix list from the server; null until the first successful fetch, then reused by
     * later taps on the prefix icon.
     */
    List<ProductTypeModel> chepaiList;
    /**
     * Replaced with a new popup on every selectChePai call; the item and backdrop listeners
     * dismiss whichever popup is current.
     */
    PopupWindow brandPop;
    private TextView tv_carName;
    private ImageView image_selectCarPai;
    private TextView tv_shopName;
    /**
     * Sent as accessorie_id in the product request; null or empty skips that request.
     */
    private String id;//服务信息id
    /**
     * Set only when the product response has error "0"; while null, submit stops with a "contact
     * customer service" toast.
     */
    private ProductShopModel model;
    public String[] PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixiu_activity);
        AppConfig.activityList.add(this);
        initView();
        // Prefill happens only for a logged-in user; otherwise every field starts as laid out.
        if (AppConfig.loginModel != null) {
            edit_chezhu.setText(AppConfig.loginModel.getRealname());
            edit_phone.setText(AppConfig.loginModel.getUmobile());
            if (AppConfig.myCarType != null) {
                tv_carName.setText(AppConfig.myCarType.getName());
                // The stored plate is split so its first character becomes the prefix label and
                // the rest goes into the edit box, e.g. "鲁A12345" gives "鲁" and "A12345".
                if (AppConfig.myCarType.getPlatenumber() != null && !AppConfig.myCarType.getPlatenumber().equals("")) {
                    String carPai = AppConfig.myCarType.getPlatenumber().substring(0, 1);
                    tv_carPai.setText(carPai);
                    edit_carNo.setText(AppConfig.myCarType.getPlatenumber().substring(1, AppConfig.myCarType.getPlatenumber().length()));
                } else {
                    // With no stored plate, the prefix defaults to 鲁 and the number box is
                    // cleared.
                    tv_carPai.setText("鲁");
                    edit_carNo.setText("");
                }
            } else {
                tv_carName.setText("");
            }
        }
        // Without an id no product is fetched, so model stays null and submission cannot complete.
        id = getIntent().getStringExtra("id");
        if (id != null && !id.equals("")) {
            Accessorie(id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the flag means a later resume without a new car choice leaves the user's edits
        // alone; the plate split matches the one in onCreate, but here it does not depend on a
        // login.
        if (AppConfig.isOnResume) {
            AppConfig.isOnResume = false;
            if (AppConfig.myCarType != null) {
                tv_carName.setText(AppConfig.myCarType.getName());
                if (AppConfig.myCarType.getPlatenumber() != null && !AppConfig.myCarType.getPlatenumber().equals("")) {
                    String carPai = AppConfig.myCarType.getPlatenumber().substring(0, 1);
                    tv_carPai.setText(carPai);
                    edit_carNo.setText(AppConfig.myCarType.getPlatenumber().substring(1, AppConfig.myCarType.getPlatenumber().length()));
                } else {
                    tv_carPai.setText("鲁");
                    edit_carNo.setText("");
                }
            } else {
                tv_carName.setText("");
            }
        }
        if (isOnResumeShop) {
            isOnResumeShop = false;
            if (shopModel != null) {
                tv_shopName.setText(shopModel.getName());
            } else {
                tv_shopName.setText("");
            }
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("检测维修");
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        line_selectCar = (LinearLayout) findViewById(R.id.line_selectCar);
        line_selectCar.setOnClickListener(this);
        line_selectShop = (LinearLayout) findViewById(R.id.line_selectShop);
        line_selectShop.setOnClickListener(this);
        tv_carName = (TextView) findViewById(R.id.tv_carName);
        tv_carPai = (TextView) findViewById(R.id.tv_carPai);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        edit_carNo = (EditText) findViewById(R.id.edit_carNo);
        edit_chezhu = (EditText) findViewById(R.id.edit_chezhu);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        image_selectCarPai = (ImageView) findViewById(R.id.image_selectCarPai);
        image_selectCarPai.setOnClickListener(this);
        line_kefu = (LinearLayout) findViewById(R.id.line_kefu);
        line_kefu.setVisibility(View.VISIBLE);
        // Every clickable view registers this activity, so all taps are dispatched through
        // onClick.
        line_kefu.setOnClickListener(this);
    }

    private void Accessorie(String id) {
        // The progress dialog is dismissed in both onSuccess and onFailure, so it closes whatever
        // the outcome.
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("accessorie_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The request body is a single form field named data whose value is the JSON text
        // {"accessorie_id": id}.
        nameValuePairs.add(new BasicNameValuePair("data", json.toString()));
        HttpsPostThread3 httpsPostThread = new HttpsPostThread3(WeiXiuJianCeActivity.this, AppConfig.Accessorie, nameValuePairs, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    Log.d("拉到的数据", jsonObject.toString());
                    String error = jsonObject.optString("error");
                    String errorMsg = jsonObject.optString("errorMsg");
                    String time = jsonObject.optString("time");
                    // The phone-minus-server time offset is stored as text under timeCha; e.g. a
                    // phone time of 1000 and a server time of 990 store "10".
                    if (!time.equals("")) {
                        int nowTime = Integer.parseInt(DateUtill.getNowTimeCuo());//手机
                        int serverTime = Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", (nowTime - serverTime) + "");
                    }
                    // Only an error value of exactly "0" counts as success; any other value, or
                    // none, shows the server's errorMsg.
                    if (!error.equals("") && error.equals("0")) {
                        Gson gson = new Gson();
                        // The data field is parsed with Gson into ProductShopModel; its id later
                        // becomes the service item's id.
                        model = gson.fromJson(jsonObject.getString("data"), ProductShopModel.class);
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dlg.dismiss();
                // arg1 is the text shown to the user when the request fails.
                Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
            }


        }));
        httpsPostThread.start();
    }

    /**
     * Builds a fresh popup around a grid of the given prefixes but does not show it; both callers
     * call showAtLocation right after.
     */
    public void selectChePai(List<ProductTypeModel> data) {
        View pView = LayoutInflater.from(this).inflate(R.layout.dialog_chepai, null);
        MyGridView rv_chepai = (MyGridView) pView.findViewById(R.id.gv_chepai);
        View view_yinying = pView.findViewById(R.id.view_yinying);
        ChePaiAdapter adapter = new ChePaiAdapter(this, data);
        rv_chepai.setAdapter(adapter);
        //添加每条数据的监听器
        rv_chepai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a grid cell closes the popup and puts that item's name into the prefix
                // label used when the plate is assembled on submit.
                brandPop.dismiss();
                String carCode = data.get(position).getName();
                tv_carPai.setText(carCode);
            }
        });
        // Tapping this view closes the popup and leaves the prefix unchanged.
        view_yinying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandPop.dismiss();
            }
        });
        //初始化PopupWindow
        brandPop = new PopupWindow(pView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        brandPop.setFocusable(true);
        brandPop.setOutsideTouchable(true);
        // A background drawable together with focusable and outside-touchable lets the back key
        // and outside touches dismiss the popup.
        brandPop.setBackgroundDrawable(new BitmapDrawable());
        brandPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Posts with no parameters; on success the list is cached in chepaiList and the popup is shown
     * at the bottom, anchored to the given view.
     */
    private void CarPlatesProvice(View parent) {
        showProgressDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        HttpsPostThread3 httpsPostThread = new HttpsPostThread3(this, AppConfig.CarPlatesProvice, nameValuePairs, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    String error = jsonObject.optString("error");
                    String errorMsg = jsonObject.optString("errorMsg");
                    if (!error.equals("") && error.equals("0")) {
                        // A success reply without data, or with an empty list, shows neither a
                        // popup nor a toast, and the next tap fetches the list again.
                        if (jsonObject.has("data")) {
                            Gson gson = new Gson();
                            chepaiList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<ProductTypeModel>>() {
                            }.getType());
                            if (chepaiList != null && chepaiList.size() > 0) {
                                selectChePai(chepaiList);
                                brandPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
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
            public void onFailure(String arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
            }


        }));
        httpsPostThread.start();
    }

    @Override
    public void showMissingPermissionDialog() {
        // The 退出 button only closes the dialog; 设置 calls startAppSettings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少权限\n请点击\"设置\"-\"权限\"-打开所需权限。");
        // 拒绝
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        builder.show();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first for every tap, before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_selectCar:
                // The chosen car is picked up in onResume from AppConfig.myCarType while
                // AppConfig.isOnResume is set.
                startActivity(new Intent(this, MyCarListActivity.class).putExtra("source", "WeiXiuJianCeActivity"));
                break;
            case R.id.line_selectShop:
                // The chosen shop is picked up in onResume from shopModel while isOnResumeShop is
                // set.
                startActivity(new Intent(this, MenDianListAcitivity.class).putExtra("source", "WeiXiuJianCeActivity"));
                break;
            case R.id.tv_submit:
                // The checks run in a fixed order (car type, plate number, plate pattern, shop,
                // name, phone, product), and the first failure shows a toast and returns.
                if (AppConfig.myCarType == null) {
                    Toast.makeText(getApplicationContext(), "请选择车型", Toast.LENGTH_SHORT).show();
                    return;
                }
                String carPai = tv_carPai.getText().toString();
                String carNo = edit_carNo.getText().toString();
                if (carNo.equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入车牌号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The full plate is the prefix label followed by the typed number, e.g. "鲁" +
                // "A12345" gives "鲁A12345".
                String carCode = carPai + "" + carNo;
                // Exactly seven characters: a province character or capital letter, one letter,
                // four letters or digits, then a letter, digit or one of 挂学警港澳; "鲁A12345" matches
                // as 鲁, A, 1234, 5.
                String pd = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Za-z]{1}[A-Za-z0-9]{4}[A-Za-z0-9挂学警港澳]{1}$";
                if (!(carCode.matches(pd))) {
                    Toast.makeText(getApplicationContext(), "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                    return;
                }
                //选择门店
                if (shopModel == null) {
                    Toast.makeText(getApplicationContext(), "请选择服务门店", Toast.LENGTH_SHORT).show();
                    return;
                }
                String carName = edit_chezhu.getText().toString();
                if (carName.equals("")) {
                    Toast.makeText(WeiXiuJianCeActivity.this, "请输入车主姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = edit_phone.getText().toString();
                if (phone.equals("")) {
                    Toast.makeText(WeiXiuJianCeActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a phone number shorter than 11 characters is rejected at this step.
                if (phone.length() < 11) {
                    Toast.makeText(WeiXiuJianCeActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (model != null) {
                    // The service item uses the fetched product's id, the fixed name 检测维修, an
                    // empty brand and the price text 到店议价.
                    FuWuProjectModel fuWuProjectModel = new FuWuProjectModel();
                    fuWuProjectModel.setId(model.getId());
                    fuWuProjectModel.setName("检测维修");
                    fuWuProjectModel.setBrand("");
                    fuWuProjectModel.setPrice("到店议价");
                    // Everything checked above is forwarded as extras, with the plate as the
                    // combined carCode and the car type taken from AppConfig.myCarType.
                    startActivity(new Intent(this, SelectSHActivity.class).putExtra("shopModel", shopModel).putExtra("carType", AppConfig.myCarType).putExtra("carNo", carCode).putExtra("name", carName).putExtra("mobile", phone).putExtra("fuWuProjectModel", fuWuProjectModel).putExtra("source", "WeiXiuJianCeActivity"));
                } else {
                    Toast.makeText(WeiXiuJianCeActivity.this, "请联系客服！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.line_kefu://联系客服
                // Asks at runtime for CALL_PHONE only; when granted it dials AppConfig.tel400
                // directly through ACTION_CALL, and when denied it shows the missing-permission
                // dialog.
                AndPermission.with(MyApplication.getInstance())
                        .runtime()
                        .permission(Manifest.permission.CALL_PHONE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + AppConfig.tel400));
                                startActivity(intent);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                showMissingPermissionDialog();
                            }
                        }).start();
                break;
            case R.id.image_selectCarPai:
                // A cached non-empty list skips the request; a missing or empty one is fetched
                // again.
                if (chepaiList != null && chepaiList.size() > 0) {
                    selectChePai(chepaiList);
                    // The popup is anchored to the tapped icon and placed at the bottom of the
                    // window.
                    brandPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    CarPlatesProvice(v);
                }
                break;
        }
    }

}
