/*
 * Shows one product's details: on creation it reads the "id" extra, requests the product with
 * Accessorie and, for a logged-in user, fetches the user's data with getCouponByUser, keeping its
 * integral value in count. When the product reply succeeds, Gson fills model and setData fills the
 * header texts, the comment rows with star ratings, the image pager and a WebView with the wrapped
 * detail HTML. Each network call runs on an HttpsPostThread3 whose handler parses a JSON reply
 * where error "0" means success, and stores the difference between local time and the reply's time
 * under "timeCha". onClick changes the quantity in tv_num and uses model, tv_num and count to add
 * to the cart or open the order screen, sending users without AppConfig.loginModel to
 * LoginActivity.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.MyViewPagerAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.PingJiaModel;
import com.velrerel.model.ProductShopModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.ChildViewPager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {


    private LinearLayout line_back;
    private TextView tv_title;
    private ChildViewPager viewPager;
    private List<View> pageViews;
    private ImageView tv_jian,tv_jia;
    private TextView tv_allPingJia,tv_projectName,tv_price,
            tv_price1,tv_index,tv_pcount,tv_num,tv_zanwu,tv_yuyue,tv_gwc;
    private LinearLayout line_ss,line_web,line_plcontent,line_pinglunList;
    private ImageView image_ss;
    /**
     * Header container whose height initView sets to heigt, so the image pager area scales with
     * the screen width.
     */
    RelativeLayout rel_top;

    /**
     * Product id from the "id" intent extra; when it is null or empty no product request is made,
     * and it is also passed to the review list as "product_id".
     */
    private String id;

    /**
     * Image URLs of the current product, cleared and refilled by setData; onPageSelected reads its
     * size for the position counter.
     */
    private ArrayList<String> imageUrlList = new ArrayList<>();
    /**
     * Header height in pixels, 0.57 of the screen width, computed in initView; setData also uses
     * it for both sides of each pager image, so initView must have run first.
     */
    private int heigt = 0;

    /**
     * Stays null until an Accessorie reply parses; the tv_yuyue and tv_gwc clicks do nothing with
     * the product while it is null.
     */
    ProductShopModel model;
    public ImageLoader loader;
    public DisplayImageOptions options;
    DisplayImageOptions renoptions;
    /**
     * Integral value from getCouponByUser, passed to the order screen as "count"; it stays "0"
     * when the user isn't logged in, the call fails, or the tap comes before the reply.
     */
    private String count="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_activity);
        id = getIntent().getStringExtra("id");
        // The layout must be set before initView looks up views, and initView must run before
        // Accessorie so that setData finds its views, image options and heigt.
        initView();
        // No request for a missing or empty id, leaving the screen with only its static views.
        if(id != null && !id.equals("")){
            Accessorie(id);
        }


        // Only logged-in users fetch the integral; otherwise count keeps "0".
        if(AppConfig.loginModel  != null){
            getCouponByUser();
        }
    }


    /**
     * Posts an empty parameter list to AppConfig.GetCouponByUser and, on error "0" with a "data"
     * object, copies data.integral into count; any other error value shows errorMsg as a toast.
     */
    private void getCouponByUser(){
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpsPostThread3 thread3 = new HttpsPostThread3(this, AppConfig.GetCouponByUser, list, new MyHandler(new LoadDatahandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    Log.d("拉到ddd的数据",jsonObject.toString());
                    String error = jsonObject.optString("error");
                    String time = jsonObject.optString("time");
                    String str_error = jsonObject.optString("errorMsg");
                    // When the reply carries a time, the local time from DateUtill minus the
                    // server time is stored as a string under "timeCha"; e.g. local 5000 and
                    // server 4990 store "10". An absent time reads as "" and skips this step.
                    if(!time.equals("")){
                        int nowtime =  Integer.parseInt(DateUtill.getNowTimeCuo());
                        int servertime = Integer.parseInt(time);
                        int timecha = nowtime - servertime;
                        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext());
                        sharedPreferencesUtil.setValue("timeCha", timecha + "");
                    }
                    // Success only when error is exactly "0"; a missing error field reads as ""
                    // and falls to the toast branch.
                    if(error != null && !error.equals("") && error.equals("0")){
                        if(jsonObject.has("data")){

                            Gson gson = new Gson();
                            JSONObject data = new JSONObject(jsonObject.optString("data"));

                            count= data.optString("integral");
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),str_error, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error, String msg) {
                super.onFailure(error, msg);
            }
        }));
        thread3.start();
    }


    /**
     * Builds the image options, binds views and click listeners, and sizes the header; it must
     * precede setData, which uses loader, options, renoptions and heigt.
     */
    private void initView() {
        loader = ImageLoader.getInstance();
        // Product images use product_mr as the placeholder while loading, for empty URIs and on
        // failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.product_mr) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.product_mr)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.product_mr) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();

        // Same settings as options but with grzx_md as the placeholder, used for comment avatars.
        renoptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.grzx_md) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.grzx_md)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.grzx_md) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
        viewPager = findViewById(R.id.viewPager);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("商品详情");

        line_back = findViewById(R.id.line_back);
        // Every listener set here routes to onClick below, which switches on the view id.
        line_back.setOnClickListener(this);
        line_ss = findViewById(R.id.line_ss);
        line_ss.setOnClickListener(this);
        line_ss.setVisibility(View.VISIBLE);

        image_ss= findViewById(R.id.image_ss);
        image_ss.setImageDrawable(getResources().getDrawable(R.drawable.gwc_sc));

        tv_allPingJia = findViewById(R.id.tv_allPingJia);
        tv_allPingJia.setOnClickListener(this);
        tv_projectName = findViewById(R.id.tv_projectName);
        tv_yuyue = findViewById(R.id.tv_yuyue);
        tv_yuyue.setOnClickListener(this);

        tv_gwc = findViewById(R.id.tv_gwc);
        tv_gwc.setOnClickListener(this);

        tv_price = findViewById(R.id.tv_price);
        tv_price1 = findViewById(R.id.tv_price1);
        tv_index = findViewById(R.id.tv_index);
        tv_pcount = findViewById(R.id.tv_pcount);
        tv_zanwu = findViewById(R.id.tv_zanwu);
        line_web = findViewById(R.id.line_web);
        line_plcontent = findViewById(R.id.line_plcontent);
        line_pinglunList = findViewById(R.id.line_pinglunList);
        tv_jian = findViewById(R.id.tv_jian);
        tv_jia = findViewById(R.id.tv_jia);
        tv_num = findViewById(R.id.tv_num);


        tv_jian.setOnClickListener(this);
        tv_jia.setOnClickListener(this);


        // setFlags replaces all paint flags, so ANTI_ALIAS_FLAG is set again together with the
        // strike-through on the second price.
        tv_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        rel_top = findViewById(R.id.rel_top);

        // Height is 0.57 of the display width, truncated by the int cast; a 1080-pixel-wide
        // display gives 615.6, so rel_top becomes 615 pixels tall.
        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        heigt = (int)(width*0.57);
        ViewGroup.LayoutParams params = rel_top.getLayoutParams();
        params.height = heigt;
        rel_top.setLayoutParams(params);


    }


    /**
     * Wraps the product's body HTML in a page with a device-width viewport and CSS capping img
     * width at 100%, plus a jQuery script that, once the page is ready, strips width and height
     * attributes from img, td, div, tr, table, li and ul and sets each img to 100% width, so
     * content sized for a wider screen fits the WebView.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><script type='text/javascript' src='http://www.autostore.example/js/jquery.js'></script><script>$(function(){$('img').each(function(){$(this).removeAttr('width').removeAttr('height').css('width', '100%');});$('td,div,tr,table,li,ul').each(function(){$(this).removeAttr('width').removeAttr('height');});});</script><body>";
        String end = "</body></html>";
        String html = head + bodyHTML + end;
        return html;
    }

    /**
     * Fills the screen from model after a successful Accessorie reply: header texts, comment rows,
     * the image pager and the detail WebView. It runs on each successful load and clears the
     * comment list and imageUrlList before refilling them.
     */
    private void setData(){
        tv_projectName.setText(model.getName());
        tv_price.setText("￥"+model.getPrice());
        tv_price1.setText("￥"+ model.getPrice1());
        tv_pcount.setText("商品评价("+ model.getCommentnum()+")");

        // Removing earlier rows keeps comments from piling up when setData runs again.
        line_pinglunList.removeAllViews();
        // With no comments, the tv_zanwu message shows instead of the comment block.
        if(model.getComments() != null && model.getComments().size() >0){
            tv_zanwu.setVisibility(View.GONE);
            line_plcontent.setVisibility(View.VISIBLE);

            for (int i = 0;i<model.getComments().size();i++){
                View item = LayoutInflater.from(this).inflate(R.layout.pinglun_item, null);
                ImageView image_heard = item.findViewById(R.id.image_heard);
                TextView tv_yonghu = item.findViewById(R.id.tv_yonghu);
                LinearLayout line_stars = item.findViewById(R.id.line_stars);
                TextView tv_pingfen = item.findViewById(R.id.tv_pingfen);
                TextView tv_neirong = item.findViewById(R.id.tv_neirong);
                TextView tv_ctime = item.findViewById(R.id.tv_ctime);

                PingJiaModel pingJiaModel = model.getComments().get(i);
                loader.displayImage(pingJiaModel.getAvatar(), image_heard,
                        renoptions);
                String ming = pingJiaModel.getUsername();
                // A name that passes isMobileNO keeps characters 0–2 and 7–10 with four asterisks
                // between; e.g. an 11-character name "abcdefghijk" becomes "abc****hijk".
                if(isMobileNO(ming)){
                    // mask the middle digits of a phone number
                    ming = ming.substring(0,3)+"****"+ming.substring(7,11);
                    tv_yonghu.setText("用户"+ming);
                }else{
                    tv_yonghu.setText("用户"+pingJiaModel.getUsername());
                }
                tv_pingfen.setText(pingJiaModel.getScore1());
                tv_neirong.setText(pingJiaModel.getContent());
                tv_ctime.setText(pingJiaModel.getCreatetime());
                line_stars.removeAllViews();
                // Always five star views: the first (int)score of them use star_item and the rest
                // star_item2. A score of "3.5" truncates to 3, so j = 0, 1, 2 get star_item and j
                // = 3, 4 get star_item2; a null or empty score gives five star_item2.
                for (int j=0;j<5;j++){
                    View star;
                    if(pingJiaModel.getScore1() != null && !pingJiaModel.getScore1().equals("")){
                        if((int)Double.parseDouble(pingJiaModel.getScore1())-1>=j){
                            star = LayoutInflater.from(this).inflate(R.layout.star_item, null);
                        }else{
                            star = LayoutInflater.from(this).inflate(R.layout.star_item2, null);
                        }

                    }else{
                        star = LayoutInflater.from(this).inflate(R.layout.star_item2, null);
                    }
                    line_stars.addView(star);
                }
                line_pinglunList.addView(item);
            }

        }else{
            tv_zanwu.setVisibility(View.VISIBLE);
            line_plcontent.setVisibility(View.GONE);

        }

        // Images come as one comma-separated string, e.g. "a.jpg,b.jpg" gives two pages; a null
        // value falls back to a single fixed image URL.
        String[] urls;
        if (model.getImages()!= null) {
            urls = model.getImages().split(",");
        } else {
            urls = new String[]{"http://web.autostore.example/images/accessorie/2590/05a0e648c8b64547571c02ef450bde97.jpg"};
        }

        imageUrlList.clear();
        for (int i = 0; i < urls.length; i++) {
            imageUrlList.add(urls[i]);
        }

        pageViews = new ArrayList<View>();

        // The counter starts at "1/total", and onPageSelected below rewrites it as position+1 over
        // the list size; with three images, moving to position 2 shows "3/3".
        tv_index.setText("1/"+imageUrlList.size());
        for(int i = 0; i < imageUrlList.size(); i ++){
            View view= LayoutInflater.from(this).inflate(R.layout.my_image, null);
            ImageView image = view.findViewById(R.id.image_pic);
            loader.displayImage(imageUrlList.get(i), image, options);
            // Each image is made square with sides of heigt, matching the header height set in
            // initView.
            ViewGroup.LayoutParams p = image.getLayoutParams();
            p.height = heigt;
            p.width = heigt;
            image.setLayoutParams(p);


            pageViews.add(view);
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                tv_index.setText((position+1)+"/"+imageUrlList.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // A new WebView is created and added to line_web; setFocusable(false) keeps it from taking
        // focus. From SDK 19, TEXT_AUTOSIZING resizes text to be readable; below that, NORMAL is
        // used.
        WebView webview = new WebView(this);
        webview.setFocusable(false);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT>= 19) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }else{
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // Loads with a null base URL and the HTML from getHtmlData; utf-8 is declared here as well
        // as being set as the default encoding above.
        webview.loadDataWithBaseURL(null, getHtmlData(model.getDetails()), "text/html",
                "utf-8", null);

        line_web.addView(webview);

    }


    /**
     * Requests one product: the id goes into a JSON object {"accessorie_id": id} sent as the
     * single "data" form field to AppConfig.Accessorie. A progress dialog is shown first, and dlg
     * is dismissed in both callbacks. On error "0", Gson maps the reply's "data" into model and
     * setData runs; otherwise errorMsg is toasted, and a JSON parse failure shows a fixed failure
     * toast.
     */
    private void Accessorie(String id){
        showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessorie_id",id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("data", jsonObject.toString()));
        HttpsPostThread3 thread3 = new HttpsPostThread3(this, AppConfig.Accessorie, list, new MyHandler(new LoadDatahandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dlg.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    Log.d("拉到的数据",jsonObject.toString());
                    String error = jsonObject.optString("error");
                    String time = jsonObject.optString("time");
                    String str_error = jsonObject.optString("errorMsg");
                    if(!time.equals("")){
                        int nowtime =  Integer.parseInt(DateUtill.getNowTimeCuo());
                        int servertime = Integer.parseInt(time);
                        int timecha = nowtime - servertime;
                        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext());
                        sharedPreferencesUtil.setValue("timeCha", timecha + "");
                    }
                    if(!error.equals("") && error.equals("0")){

                        Gson gson = new Gson();
                        // getString throws JSONException when "data" is absent, which lands in the
                        // catch below with its failure toast and leaves model as it was.
                        model = gson.fromJson(jsonObject.getString("data"),
                                ProductShopModel.class);
                        if(model != null){
                            setData();
                        }

                    }else{
                        Toast.makeText(getApplicationContext(),str_error, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"数据加载失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String error, String msg) {
                // On a transport failure the handler's msg is toasted and model is left unchanged.
                super.onFailure(error, msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
            }
        }));
        thread3.start();
    }

    /**
     * Adds the product to the cart: accessorie_id, model_id and nums go into one JSON object sent
     * as the "data" field to AppConfig.Cart_add. Reply handling matches Accessorie, except that
     * success only shows a toast and parse errors are only printed.
     */
    private void Cart_add(String id,String model_id,String nums){
        showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessorie_id",id);
            jsonObject.put("model_id",model_id);
            jsonObject.put("nums",nums);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("data", jsonObject.toString()));
        HttpsPostThread3 thread3 = new HttpsPostThread3(this, AppConfig.Cart_add, list, new MyHandler(new LoadDatahandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    Log.d("拉到的数据",jsonObject.toString());
                    String error = jsonObject.optString("error");
                    String time = jsonObject.optString("time");
                    String str_error = jsonObject.optString("errorMsg");
                    if(!time.equals("")){
                        int nowtime =  Integer.parseInt(DateUtill.getNowTimeCuo());
                        int servertime = Integer.parseInt(time);
                        int timecha = nowtime - servertime;
                        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(getApplicationContext());
                        sharedPreferencesUtil.setValue("timeCha", timecha + "");
                    }
                    if(!error.equals("") && error.equals("0")){
                        Toast.makeText(getApplicationContext(),"添加成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(),str_error, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error, String msg) {
                super.onFailure(error, msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
            }
        }));
        thread3.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch keys on the clicked view id, after the base onClick has been called.
        switch (v.getId()) {
            case R.id.line_back:
                finish();

                break;
            case R.id.tv_jian:
                // The decrement refuses to reach zero: from "1" it toasts and returns without
                // changing tv_num, so the quantity stays at least 1; from "2" it shows "1".
                int num = Integer.parseInt(tv_num.getText().toString());
                num = num -1;
                if(num == 0){
                    Toast.makeText(this, "数量不能小于1", Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_num.setText(num+"");
                break;
            case R.id.tv_jia:
                // The increment has no upper limit in this code.
                int num1 = Integer.parseInt(tv_num.getText().toString());
                num1 = num1 +1;
                tv_num.setText(num1+"");
                break;
            // Opens GouWuCheActivity for logged-in users and LoginActivity otherwise.
            case R.id.line_ss:
                if(AppConfig.loginModel != null){
                    Intent in = new Intent(this,GouWuCheActivity.class);
                    startActivity(in);

                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_allPingJia:
                Intent intent1 = new Intent(this,MenDianPingJiaListActivity.class);
                intent1.putExtra("product_id",id);
                startActivity(intent1);
                break;
            case R.id.tv_yuyue:
                // Ignored until model has loaded. The quantity from tv_num is written into model
                // through setShuliang, and a one-item list holding model, plus count, is passed to
                // ProuductConfirmOrderActivity; the cast relies on ArrayList implementing
                // Serializable.
                if(model == null){
                    break;
                }
                model.setShuliang(tv_num.getText().toString());
                List<ProductShopModel> shopModels = new ArrayList<>();
                shopModels.add(model);
                if(AppConfig.loginModel != null){
                    Intent in = new Intent(this,ProuductConfirmOrderActivity.class);
                    in.putExtra("list", (Serializable) shopModels);
                    in.putExtra("count", count);
                    startActivity(in);
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

            case R.id.tv_gwc:
                // Sends model's id with an empty model_id and the current tv_num quantity; a
                // logged-in user's tap before model loads does nothing.
                if(AppConfig.loginModel != null){
                    if(model != null){
                        Cart_add(model.getId(),"",tv_num.getText().toString());
                    }
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }


                break;


            default:
                break;
        }
    }

}
