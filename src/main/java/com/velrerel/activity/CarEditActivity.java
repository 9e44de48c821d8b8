/*
 * Lets the user view and edit the car attached to the logged-in account, then submit it to the
 * server. On create, the form is filled from the global AppConfig.loginModel: the plate's first
 * character goes to the province label and the rest goes to the number field. The province is
 * picked from a popup whose list is fetched from the server and cached in chepaiList, and the date
 * labels use popups from popDateInit. Submit rejoins province and number, checks the plate pattern
 * and posts all fields. On success it replaces AppConfig.loginModel with the server's copy and
 * closes.
 */
package com.velrerel.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.ChePaiAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.LoginModel;
import com.velrerel.model.MyInfoCarModel;
import com.velrerel.model.ProductTypeModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarEditActivity extends BaseActivity{
    /**
     * Static so another screen can ask this one to close: onResume finishes the activity when the
     * flag is true. Both onCreate and onResume reset it, so each request to close is used only
     * once.
     */
    public static boolean isFinish=false;
    private TextView tv_title,tv_carName,tv_carPai,tv_nextNians,tv_nextBaox,tv_regTime,tv_submit;
    private EditText edit_fadjNo,edit_licheng,edit_carNo,edit_chejiaNo;
    private LinearLayout line_back,line_regTime;
    private ImageView image_icon,image_selectCarPai;

    PopupWindow brandPop;// 车牌省份的选择列表
    /**
     * Plate province entries from the last successful fetch. The image_selectCarPai click reuses
     * them, so the server is asked again only while this is null or empty.
     */
    List<ProductTypeModel> chepaiList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation so that a flag left over from an earlier instance does not
        // close the new screen at its first onResume.
        isFinish=false;
        setContentView(R.layout.car_edit_activity);
        initView();
        initData();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (isFinish){
            isFinish=false;
            finish();
        }
    }
    private void initView() {
        loader=ImageLoader.getInstance();
        // Images for image_icon fall back to the product_mr drawable while loading, for an empty
        // URI and on failure. RGB_565 stores two bytes per pixel instead of four.
        options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.product_mr)
                .showImageForEmptyUri(R.drawable.product_mr)
                .showImageOnFail(R.drawable.product_mr)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("车辆信息");
        line_regTime=(LinearLayout) findViewById(R.id.line_regTime);
        line_regTime.setOnClickListener(this);
        tv_regTime=(TextView) findViewById(R.id.tv_regTime);
        image_icon=(ImageView) findViewById(R.id.image_icon);
        image_selectCarPai=(ImageView)findViewById(R.id.image_selectCarPai);
        image_selectCarPai.setOnClickListener(this);
        tv_carName=(TextView) findViewById(R.id.tv_carName);
        tv_carPai=(TextView) findViewById(R.id.tv_carPai);
        tv_nextNians=(TextView) findViewById(R.id.tv_nextNians);
        tv_nextNians.setOnClickListener(this);
        tv_nextBaox=(TextView) findViewById(R.id.tv_nextBaox);
        tv_nextBaox.setOnClickListener(this);
        tv_submit=(TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        edit_licheng=(EditText) findViewById(R.id.edit_licheng);
        edit_carNo=(EditText) findViewById(R.id.edit_carNo);
        edit_chejiaNo=(EditText) findViewById(R.id.edit_chejiaNo);
        edit_fadjNo=(EditText) findViewById(R.id.edit_fadjNo);
    }
    private void initData() {
        // Both blocks read the shared login model. The model part gives the icon, name and plate,
        // and the car part gives the remaining form fields. A missing part leaves its views with
        // the layout's values.
        if (AppConfig.loginModel.getModel()!=null){
            loader.displayImage(AppConfig.loginModel.getModel().getIcon(),image_icon,options);
            tv_carName.setText(AppConfig.loginModel.getModel().getName());
            // The plate is split at its first character: for example, 京A1234B puts 京 in tv_carPai
            // and A1234B in edit_carNo, and submit joins them back in the same order. A null or
            // empty plate skips the split, so substring is never called on it.
            if (AppConfig.loginModel.getModel().getPlatenumber()!=null&&!AppConfig.loginModel.getModel().getPlatenumber().equals("")){
                String chepai=AppConfig.loginModel.getModel().getPlatenumber().substring(0,1);
                tv_carPai.setText(chepai);
                edit_carNo.setText(AppConfig.loginModel.getModel().getPlatenumber().substring(1,AppConfig.loginModel.getModel().getPlatenumber().length()));
            }
        }
        if (AppConfig.loginModel.getCar()!=null){
            MyInfoCarModel carModel=AppConfig.loginModel.getCar();
            edit_chejiaNo.setText(carModel.getFrame_number());
            edit_fadjNo.setText(carModel.getEnginnumber());
            tv_regTime.setText(carModel.getRegistertime());
            tv_nextNians.setText(carModel.getLimited_time());
            tv_nextBaox.setText(carModel.getExpiretime());
            edit_licheng.setText(carModel.getMileage());
        }
    }
    /**
     * 车牌选择
     * @param results 车牌省份列表
     */
    public void selectChePai(final List<ProductTypeModel> results) {
        // Builds a new popup on every call and stores it in brandPop, replacing any earlier one.
        // It is not shown here, so callers call showAtLocation after this returns.
        View typeSelectViewAll = LayoutInflater.from(this).inflate(R.layout.dialog_chepai, null);
        MyGridView typeSelectListAll = (MyGridView) typeSelectViewAll.findViewById(R.id.gv_chepai);
        View view_yinying=typeSelectViewAll.findViewById(R.id.view_yinying);
        ChePaiAdapter typeSelectAllAdapter = new ChePaiAdapter(this, results);
        typeSelectListAll.setAdapter(typeSelectAllAdapter);
        typeSelectListAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Closes the grid and then writes the chosen name into the province label. The
                // position indexes results, which is the same list the adapter was given.
                brandPop.dismiss();
                String str= results.get(position).getName();
                tv_carPai.setText(str);
            }
        });
        // Tapping view_yinying closes the popup without changing the province.
        view_yinying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandPop.dismiss();
            }
        });
        brandPop = new PopupWindow(typeSelectViewAll,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        brandPop.setFocusable(true); // 设置PopupWindow可获得焦点
        brandPop.setOutsideTouchable(true);
        // A background drawable is set because on older platform versions a PopupWindow without
        // one ignores outside touches and the back key. Together with setOutsideTouchable, this
        // lets the popup close when the user touches outside it.
        brandPop.setBackgroundDrawable(new BitmapDrawable());
        brandPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
    /**
     * 获取车牌省份并弹出选择
     * @param view 弹窗的锚点
     */
    private void CarPlatesProvice(final View view){
        showProgressDialog();
        // The request sends no parameters, and the province list comes back under data.
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        new HttpsPostThread3(CarEditActivity.this, AppConfig.CarPlatesProvice, params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // dlg is dismissed first in both onSuccess and onFailure, before any other
                        // handling.
                        dlg.dismiss();
                        try {
                            JSONObject obj=new JSONObject(result);
                            String error=obj.optString("error");
                            String errorMsg=obj.optString("errorMsg");
                            // Only an error value of exactly "0" counts as success. A missing
                            // error field reads as empty and leads to the toast branch with
                            // errorMsg.
                            if(!error.equals("")&&error.equals("0")){
                                if (obj.has("data")){
                                    Gson gson=new Gson();
                                    // Kept in the field so that later taps on image_selectCarPai
                                    // open the popup without a request.
                                    chepaiList= gson.fromJson(obj.getString("data"), new TypeToken<List<ProductTypeModel>>(){}.getType());
                                    // An empty list shows nothing and leaves the cache empty, so
                                    // the next tap fetches again.
                                    if (chepaiList!=null&&chepaiList.size()>0){
                                        selectChePai(chepaiList);
                                        // Shown only after selectChePai has assigned brandPop, at
                                        // the bottom of the window of the tapped view.
                                        brandPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                                    }
                                }
                            }else{
                                Toast.makeText(CarEditActivity.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(String error, String msg) {
                        super.onFailure(error, msg);
                        dlg.dismiss();
                        Toast.makeText(CarEditActivity.this.getApplicationContext(), msg,
                                Toast.LENGTH_SHORT).show();
                    }
                })).start();
    }
    /**
     * 车辆增加和修改
     */
    private void UserCar_add(String model_id,String mileage,String carNo,String frame_number,String enginnumber,String registertime,String limited_time,String expiretime){
        showProgressDialog();
        // All fields travel as one JSON object in a single form parameter named data. sid carries
        // the app's version name.
        JSONObject json = new JSONObject();
        try {
            json.put("model_id", model_id);
            json.put("mileage",mileage);
            json.put("carNo", carNo);
            json.put("frame_number", frame_number);
            json.put("enginnumber", enginnumber);
            json.put("registertime", registertime);
            json.put("limited_time", limited_time);
            json.put("expiretime", expiretime);
            json.put("sid", AppUtils.getVersionName(CarEditActivity.this));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", json.toString()));
        new HttpsPostThread3(CarEditActivity.this, AppConfig.UserCar_add, params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject obj=new JSONObject(result);
                            String error=obj.optString("error");
                            String errorMsg=obj.optString("errorMsg");
                            String time=obj.optString("time");
                            // Stores device time minus server time as a string under timeCha: for
                            // example, device 5000 and server 4990 give "10". Skipped when the
                            // response has no time.
                            if (!time.equals("")){
                                int cc=Integer.parseInt(DateUtill.getNowTimeCuo());
                                int dd=Integer.parseInt(time);
                                int timeCha=cc-dd;
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",""+timeCha);
                            }
                            if(!error.equals("")&&error.equals("0")){
                                // On success the server's data replaces the global login model,
                                // AppConfig.myCarType is set to its car model, and the raw JSON is
                                // cached under UserNameCache. The screen closes on success even
                                // when data is absent.
                                if (obj.has("data")&&!obj.optString("data").equals("")){
                                    Gson gson=new Gson();
                                    AppConfig.loginModel= gson.fromJson(obj.optString("data"), LoginModel.class);
                                    AppConfig.myCarType=AppConfig.loginModel.getModel();
                                    SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("UserNameCache", obj.getString("data"));
                                }
                                finish();
                            }else{
                                Toast.makeText(CarEditActivity.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(String error, String msg) {
                        super.onFailure(error, msg);
                        dlg.dismiss();
                        System.out.println("返回的内容"+msg);
                        Toast.makeText(CarEditActivity.this.getApplicationContext(), msg,
                                Toast.LENGTH_SHORT).show();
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
            case R.id.tv_submit:
                // model_id stays empty when there is no login model or car model, and it is still
                // sent.
                String model_id="";
                if (AppConfig.loginModel!=null&&AppConfig.loginModel.getModel()!=null){
                    model_id=AppConfig.loginModel.getModel().getModel_id();
                }
                String mileage=edit_licheng.getText().toString();//设置公里数
                // Joins the province label and the typed rest, which reverses the split in
                // initData.
                String carNo=tv_carPai.getText().toString()+edit_carNo.getText().toString();//车牌
                String frame_number=edit_chejiaNo.getText().toString();//车架号
                String enginnumber=edit_fadjNo.getText().toString();// 发动机号
                String registertime=tv_regTime.getText().toString();//设置第一次登记时间
                String limited_time=tv_nextNians.getText().toString();//设置车辆年检到期日
                String expiretime=tv_nextBaox.getText().toString();//设置保险到期时间
                // The pattern needs exactly seven characters: one of the listed province
                // characters or A-Z, then a letter, then four letters or digits, then a letter,
                // digit or one of the listed suffix characters. Strings of two characters or fewer
                // skip the check and are submitted, so an empty plate goes through. A failed check
                // shows a toast and leaves the switch without posting.
                if (carNo.length()>2&&!(carNo.matches("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Za-z]{1}[A-Za-z0-9]{4}[A-Za-z0-9挂学警港澳]{1}"))){
                    Toast.makeText(getApplicationContext(), "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
                    break;
                }
                UserCar_add(model_id, mileage, carNo, frame_number, enginnumber, registertime, limited_time, expiretime);
                break;
            case R.id.image_selectCarPai:
                // Uses the cached list when non-empty and otherwise goes to the server again.
                if (chepaiList!=null&&chepaiList.size()>0){
                    selectChePai(chepaiList);
                    // selectChePai rebuilds brandPop from the cached list before it is shown.
                    brandPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }else{
                    CarPlatesProvice(v);
                }
                break;
            case R.id.line_regTime:
                // Each date label toggles the popup that popDateInit returns for it: the popup is
                // dismissed if it is showing, and otherwise shown at the bottom of the window with
                // v as the anchor.
                PopupWindow pop2 =popDateInit(tv_regTime);
                if (pop2.isShowing()){
                    pop2.dismiss();
                }else{
                    pop2.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_nextNians:
                PopupWindow pop =popDateInit(tv_nextNians);
                if (pop.isShowing()){
                    pop.dismiss();
                }else{
                    pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_nextBaox:
                PopupWindow pop1 =popDateInit(tv_nextBaox);
                if (pop1.isShowing()){
                    pop1.dismiss();
                }else{
                    pop1.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }
}
