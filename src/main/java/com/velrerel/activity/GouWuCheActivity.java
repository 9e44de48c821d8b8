/*
 * Shows the user's cart items in a list, totals the checked ones, and lets the user delete them or
 * send them on to order confirmation. onCreate builds the views. When AppConfig.loginModel is set,
 * it then fetches the user's integral value and the first cart page. onResume reloads the cart
 * once whenever the shared static AppConfig.isOnResume flag is true. Each request is posted
 * through HttpsPostThread3, and its LoadDatahandler callback records the client-server clock
 * difference, checks the error code and updates the views. The adapter's list is the one source
 * for the total, for deletion and for checkout. shopCartInterface is handed to each new adapter,
 * and its jisuan method recomputes the total.
 */
package com.velrerel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.GouWuCheAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.ShopCartInterface;
import com.velrerel.model.ProductShopModel;
import com.velrerel.model.ShopCartModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//购物车
public class GouWuCheActivity extends BaseActivity {
    /**
     * line_txt is the top-right action that starts deletion. line_isNull is the placeholder shown
     * in place of lv_list when a load returns no items.
     */
    private LinearLayout line_txt,line_back,line_chekbox,line_isNull;
    private TextView tv_txt, tv_allPrice,tv_toPay,tv_title;
    private ImageView img_chekbox;
    /**
     * Only a page-1 load that returns items creates adapter, and a load with no items sets it back
     * to null. Each click handler checks it for null before reading adapter.list.
     */
    private GouWuCheAdapter adapter;
    private ListView lv_list;
    /**
     * page is passed as the page number to every My_cart call made from this class, including
     * reloads after resume and after deletion.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gouwuche_activity);
        // Clearing the shared flag here means the onResume that follows creation does not start a
        // second load on top of the one below.
        AppConfig.isOnResume = false;
        initView();
        // Without a login model no request is sent, so adapter stays null and the delete and
        // checkout taps only show their prompts or do nothing.
        if (AppConfig.loginModel!=null) {
            getCouponByUser();
            My_cart("",100,page);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The flag is reset before loading, so one setting of the flag gives exactly one reload.
        if(AppConfig.isOnResume){
            AppConfig.isOnResume = false;
            My_cart("",100,page);
        }
    }
    //界面初始化
    private void initView() {

        line_txt = (LinearLayout) findViewById(R.id.line_txt);
        line_txt.setOnClickListener(this);
        line_txt.setVisibility(View.VISIBLE);//显示右上角按钮
        tv_txt=(TextView)findViewById(R.id.tv_txt);
        tv_txt.setText("删除");

        line_chekbox=(LinearLayout)findViewById(R.id.line_chekbox);
        line_chekbox.setOnClickListener(this);
        img_chekbox=(ImageView)findViewById(R.id.img_chekbox);
        tv_allPrice=(TextView)findViewById(R.id.tv_allPrice);
        tv_toPay=(TextView)findViewById(R.id.tv_toPay);
        tv_toPay.setOnClickListener(this);

        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("购物车");

        lv_list= (ListView) findViewById(R.id.lv_list);
        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
    }

    /**
     * count holds the integral value from the GetCouponByUser reply as a string. It stays "0"
     * until that reply succeeds, and it is sent to order confirmation as the "count" extra.
     */
    private String count = "0";
    private void getCouponByUser() {
        // The request posts an empty parameter list.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new HttpsPostThread3(this, AppConfig.GetCouponByUser,params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject o = new JSONObject(response);
                    Log.d("拉到ddd的数据", o.toString());
                    String error = o.optString("error");
                    String errorMsg = o.optString("errorMsg");
                    String time=o.optString("time");
                    // The server's time is subtracted from the local DateUtill.getNowTimeCuo
                    // value, and the result is stored as the "timeCha" preference. For example,
                    // local 1000 and server 990 store "10". If the reply has no time field, the
                    // stored value is left alone.
                    if(!time.equals("")){
                        int now=Integer.parseInt(DateUtill.getNowTimeCuo());
                        int s=Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",(now-s)+"");
                    }

                    // Only an error code of "0" counts as success. An empty code or any other code
                    // shows errorMsg and returns, so count keeps its old value.
                    if (error == null|| error.equals("")||!error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // "data" is read as a string and parsed again as an object, and its integral
                    // field replaces count. If integral is missing, optString makes count "".
                    if (o.has("data")){
                        Gson gson = new Gson();
                        JSONObject dataObj = new JSONObject(o.optString("data"));
                        count = dataObj.optString("integral");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 失败
             *
             * @param failure
             * @param message
             */
            @Override
            public void onFailure(String failure, String message) {
                super.onFailure(failure, message);
            }

        })).start();
    }
    //拉取数据
    private void My_cart(final String model_id, final int total, final int page){
        // The progress dialog is closed through dlg in both the success and the failure callbacks.
        showProgressDialog();
        JSONObject postObj=new JSONObject();
        try {
            // The three arguments travel as one JSON object in a single "data" form field, for
            // example {"model_id":"","total":100,"page":1}.
            postObj.put("model_id",model_id);
            postObj.put("total",total);
            postObj.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", postObj.toString()));
        new HttpsPostThread3(this, AppConfig.My_cart,params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                dlg.dismiss();
                try {
                    JSONObject o = new JSONObject(response);
                    Log.d("拉到的数据", o.toString());
                    String error = o.optString("error");
                    String total=o.optString("total");
                    String errorMsg = o.optString("errorMsg");
                    String time=o.optString("time");
                    if(!time.equals("")){
                        int now=Integer.parseInt(DateUtill.getNowTimeCuo());
                        int s=Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",(now-s)+"");
                    }
                    // As with the coupon request, only "0" is success. Otherwise errorMsg is shown
                    // and the list and adapter are left as they were.
                    if (error.equals("")||!error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }else {
                        Gson gson=new Gson();
                        // The "data" field is parsed as a JSON array string into ShopCartModel
                        // objects.
                        List<ShopCartModel> list = gson.fromJson(o.optString("data"),new TypeToken<List<ShopCartModel>>(){}.getType());
                        // The list is made visible before the item check, and the empty branch
                        // below reverses this.
                        line_isNull.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        // A null or empty data array shows the empty placeholder and hides the
                        // list. The previous adapter is dropped.
                        if(list!=null&&list.size()>0){
                            // Page 1 replaces the adapter with a new one bound to
                            // shopCartInterface, which drops any earlier checked state. A later
                            // page appends to adapter.list, so it needs an adapter from an earlier
                            // page-1 load.
                            if(page==1) {
                                adapter = new GouWuCheAdapter(getApplicationContext(),list,shopCartInterface);
                                lv_list.setAdapter(adapter);
                            }else {
                                adapter.list.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            adapter = null;
                            line_isNull.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 失败
             *
             * @param failure
             * @param message
             */
            @Override
            public void onFailure(String failure, String message) {
                super.onFailure(failure, message);
                dlg.dismiss();
                // On a network failure the message is shown and the list stays as it was.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

        })).start();
    }
    //删除数据
    private void Cart_delete(final String accessorie_id){
        showProgressDialog();
        JSONObject postObj=new JSONObject();
        try {
            // accessorie_id may carry several ids joined by "|", as built in onClick.
            postObj.put("accessorie_id",accessorie_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", postObj.toString()));
        new HttpsPostThread3(this, AppConfig.Cart_delete,params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                dlg.dismiss();
                try {
                    JSONObject o = new JSONObject(response);
                    Log.d("拉到的数据", o.toString());
                    String error = o.optString("error");
                    String total=o.optString("total");
                    String errorMsg = o.optString("errorMsg");
                    String time=o.optString("time");
                    if(!time.equals("")){
                        int now=Integer.parseInt(DateUtill.getNowTimeCuo());
                        int s=Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",(now-s)+"");
                    }
                    if (error.equals("")||!error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getApplicationContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                        // The total is set to 0.00 before the reload, because the deleted items
                        // were the checked ones it summed. The reload then requests page 1, so a
                        // new adapter replaces the old one.
                        tv_allPrice.setText("0.00");
                        My_cart("",100,page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 失败
             *
             * @param failure
             * @param message
             */
            @Override
            public void onFailure(String failure, String message) {
                super.onFailure(failure, message);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

        })).start();
    }

    /**
     * jisuan multiplies price by nums for each checked item in adapter.list and shows the sum with
     * two decimals. For example, checked items 12.5 × 2 and 3 × 1 show "28.00". With no adapter or
     * an empty list, the total text is left unchanged.
     */
    ShopCartInterface shopCartInterface = new ShopCartInterface() {
        @Override
        public void jisuan() {
            if (adapter != null && adapter.list.size() > 0) {
                double price = 0;
                for (int i = 0; i < adapter.list.size(); i++) {
                    ShopCartModel model = adapter.list.get(i);
                    if (model.isChecked()) {
                        price += (Double.valueOf(model.getPrice()) * Double.valueOf(model.getNums()));
                    }
                }
                tv_allPrice.setText(String.format("%.2f", price));
            }
        }
    };

    private void showDialog_01(final String str) {
        // The window's content view is set only after show(), and the title and buttons are then
        // looked up on that window rather than on the activity.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_01);

        TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
        TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
        TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) window.findViewById(R.id.text_ok);

        // dialog_title is looked up but not filled in, so it keeps whatever the dialog_01 layout
        // gives it.
        dialog_msg.setText("确定删除选中的商品？");
        text_cancel.setText("取消");
        text_ok.setText("确定");

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The joined id string reaches Cart_delete only through this confirm button. Cancel just
        // closes the dialog, and no request is sent.
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart_delete(str);
                dialog.dismiss();
            }
        });
    }

    /**
     * isChecked records the select-all state. On each tap it picks the icon and the adapter method
     * to run next.
     */
    private boolean isChecked=false;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.line_back://返回按钮
                finish();
                break;
            case R.id.line_txt://删除数据
                if(adapter!=null){
                    // Checked ids are joined with "|" and no leading separator, so checked ids 7
                    // and 9 give "7|9". An empty result means nothing was checked, and no dialog
                    // opens.
                    String str="";
                    for(int i=0;i<adapter.list.size();i++){
                        ShopCartModel model=adapter.list.get(i);
                        if(model.isChecked()){
                            if(str.equals("")){
                                str+=model.getAccessorie_id();
                            }else {
                                str+="|"+model.getAccessorie_id();
                            }
                        }
                    }
                    if(str.equals("")){
                        Toast.makeText(getApplicationContext(), "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                    }else {
                        showDialog_01(str);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.line_chekbox:
                // Each tap flips the flag and the icon even when there is no adapter. The matching
                // adapter method runs only when an adapter exists.
                if(isChecked){
                    isChecked=false;
                    img_chekbox.setImageDrawable(getResources().getDrawable(R.drawable.check_gwc_3));
                    if(adapter!=null) {
                        adapter.initDate();
                    }
                }else {
                    isChecked=true;
                    img_chekbox.setImageDrawable(getResources().getDrawable(R.drawable.check_gwc_2));
                    if(adapter!=null) {
                        adapter.initChecked();
                    }
                }
                break;
            case R.id.tv_toPay:
                if(adapter!=null){
                    // Each checked cart row is copied into a ProductShopModel, with nums carried
                    // over as shuliang and both price fields kept.
                    List<ProductShopModel> list=new ArrayList<ProductShopModel>();
                    for(int i=0;i<adapter.list.size();i++){
                        ShopCartModel model=adapter.list.get(i);
                        if(model.isChecked()){
                            ProductShopModel productModel=new ProductShopModel();
                            productModel.setName(model.getName());
                            productModel.setPrice(model.getPrice());
                            productModel.setPrice1(model.getPrice1());
                            productModel.setShuliang(model.getNums());
                            productModel.setIcon(model.getIcon());
                            productModel.setAccessorie_id(model.getAccessorie_id());
                            list.add(productModel);
                        }
                    }
                    if(list.size()==0){
                        Toast.makeText(getApplicationContext(), "请选择要购买的商品", Toast.LENGTH_SHORT).show();
                    }else {
                        // The ArrayList is passed as a Serializable extra together with count and
                        // isShoppingCart set to 1. If adapter is null, this tap does nothing at
                        // all.
                        startActivity(new Intent(GouWuCheActivity.this, ProuductConfirmOrderActivity.class).putExtra("list", (Serializable) list).putExtra("count",count).putExtra("isShoppingCart",1));
                    }
                }

                break;
        }
    }
}
