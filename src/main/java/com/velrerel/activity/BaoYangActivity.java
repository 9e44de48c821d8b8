/*
 * Loads the maintenance packages for the current car model from the server and shows one
 * expandable row per package. The user picks a package, changes accessory quantities and the
 * chosen goods, and sees the price recomputed; on confirm, a trimmed copy of the package goes to
 * the next screen. getTaocan fills list and tmpList and then calls initData. initData inflates the
 * rows and calls addProduct once per accessory, and every click updates model flags before calling
 * jisuan, which writes the totals. Row i of line_project, and accessory row j inside its
 * line_detail, are looked up by index, so view order must match tmpList and accessory order.
 */
package com.velrerel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BYGoodsModel;
import com.velrerel.model.BYTaoCanModel;
import com.velrerel.model.BYaccessorieModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养套餐
 */
public class BaoYangActivity extends BaseActivity {
    private LinearLayout line_back, line_kefu;
    private TextView tv_title;
    private TextView tv_myCarType;
    private ImageView image_carTypeIcon;
    private LinearLayout line_project;
    private TextView tv_confirm;
    private TextView tv_allPrice;
    private LinearLayout select_mycar;
    /**
     * list holds the last parsed server response; tmpList is what the rows are built from, and
     * both are assigned the same list object, so changes made through one are seen through the
     * other.
     */
    private List<BYTaoCanModel> list;
    private List<BYTaoCanModel> tmpList;
    private TextView tv_more;
    /**
     * page and total are sent unchanged with every request; this class does not reassign them.
     */
    private int page = 1;
    private int total = 3;
    /**
     * Stays empty until a car type is known, and the empty value is still sent to the server.
     */
    private String model_id = "";
    /**
     * Read by onResume: when true, it is cleared and nowTaoCan is appended to the displayed
     * packages, which then auto-selects that package as the last row.
     */
    public static boolean isOnResume;
    public static BYTaoCanModel nowTaoCan;
    //默认显示条数
    private int count = 3;
    //选中套餐
    private int selectTaoCan = -1;
    //更换商品所在的附件
    private int selectAccessorie = -1;
    private TextView tv_call;
    /**
     * Value of the second counter (tv_num2), shared by every accessory row; only the confirm step
     * reads it, copying it into the package with setTtNum.
     */
    String ttNum = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoyang_activity);
        // Empties the shared activity list and leaves this activity as its only entry.
        AppConfig.activityList.clear();
        AppConfig.activityList.add(this);
        // Must run before the car type block, because initView sets loader and options, which
        // displayImage uses there.
        initView();
        // Without a car type, the name and icon keep their layout defaults and the request goes
        // out with an empty model_id.
        if (AppConfig.myCarType != null) {
            model_id = AppConfig.myCarType.getModel_id();
            tv_myCarType.setText(AppConfig.myCarType.getName());
            loader.displayImage(AppConfig.myCarType.getIcon(), image_carTypeIcon, options);
        }
        // Starts the first load; the rows appear only when the success callback calls initData.
        getTaocan(model_id, page, total);
    }

    @Override
    public void onResume() {
        super.onResume();
        //车型切换，套餐切换
        if (AppConfig.isOnResume) {
            AppConfig.isOnResume = false;
            if (AppConfig.myCarType != null) {
                model_id = AppConfig.myCarType.getModel_id();
                tv_myCarType.setText(AppConfig.myCarType.getName());
                loader.displayImage(AppConfig.myCarType.getIcon(), image_carTypeIcon, options);
            } else {
                // No car selected: a placeholder label and default image are shown, while model_id
                // keeps its previous value for the reload.
                tv_myCarType.setText("添加我的爱车");
                image_carTypeIcon.setImageResource(R.drawable.moren_pic);
            }
            getTaocan(model_id, page, total);
        }
        // Runs only when a package has been handed back through the static fields and packages are
        // already loaded.
        if (isOnResume) {
            isOnResume = false;
            if (list != null && list.size() > 0) {
                // tmpList and list are the same object here, so the remove and add below change
                // list as well.
                tmpList = list;
                //将选中的添加到原有的tmpList中，如果原来大于3个，那么最后一个删除
                if (nowTaoCan != null) {
                    // Example: with 4 rows, the last is dropped and nowTaoCan is appended, giving
                    // 4; with 3 rows, nothing is dropped and the result is 4.
                    if (tmpList.size() > 3) {
                        tmpList.remove(tmpList.size() - 1);
                    }
                    tmpList.add(nowTaoCan);
                    // true makes initData select the last row, which is the package just appended.
                    initData(true);
                }
            }
        }
    }

    private void initView() {
        // Sets the image loader and display options once; every displayImage call with options
        // depends on this having run first.
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.product_mr) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.product_mr)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.product_mr) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();// 构建完成
        line_back = (LinearLayout) findViewById(R.id.line_back);
        // All view clicks registered with this are routed through the onClick switch at the end of
        // the class.
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("保养");
        tv_myCarType = (TextView) findViewById(R.id.tv_myCarType);
        image_carTypeIcon = (ImageView) findViewById(R.id.image_carTypeIcon);
        line_project = (LinearLayout) findViewById(R.id.line_project);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);
        line_kefu = (LinearLayout) findViewById(R.id.line_kefu);
        // The customer-service entry is made visible here; its click needs login and then phone
        // permissions.
        line_kefu.setVisibility(View.VISIBLE);
        line_kefu.setOnClickListener(this);
        select_mycar = (LinearLayout) findViewById(R.id.select_mycar);
        select_mycar.setOnClickListener(this);
    }


    /**
     * 运行时权限处理
     */
    public String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};

    /**
     * @Description 获取相关套餐信息
     */
    private void getTaocan(String model_id, int page, int total) {
        // The progress dialog is dismissed in both the success and failure callbacks through dlg.
        showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("model_id", model_id);
            jsonObject.put("page", page);
            jsonObject.put("total", total);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The request body is a single form field named data holding the JSON text, for example
        // {"model_id":"","page":1,"total":3}.
        params.add(new BasicNameValuePair("data", jsonObject.toString()));
        // Posts to AppConfig.MaintainGoods on a new thread; the result comes back through the
        // MyHandler callbacks below.
        HttpsPostThread3 thread = new HttpsPostThread3(this, AppConfig.MaintainGoods, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String resultStr) {
                super.onSuccess(resultStr);
                // Dismissed first so that every branch below, including a parse error, closes the
                // dialog.
                dlg.dismiss();
                try {
                    JSONObject jsonObject1 = new JSONObject(resultStr);
                    String error = jsonObject1.optString("error");
                    final String errorMsg = jsonObject1.optString("errorMsg");
                    // Only an error value of "0" counts as success; a missing key gives "" from
                    // optString and falls into the toast branch with errorMsg.
                    if (!error.equals("") && error.equals("0")) {
                        Gson gson = new Gson();
                        // Gson turns the JSON array in data into a list of BYTaoCanModel,
                        // replacing the previous list.
                        list = gson.fromJson(jsonObject1.optString("data"), new TypeToken<List<BYTaoCanModel>>() {
                        }.getType());
                        // A null or empty result removes all package rows and leaves tmpList as it
                        // was.
                        if (list != null && list.size() > 0) {
                            // Clamps how many packages are prepared to the list size: 5 packages
                            // give 3, 2 packages give 2.
                            if (list.size() >= count) {
                                count = 3;
                            } else {
                                count = list.size();
                            }
                            //将默认的选中的这几个产品设为选中
                            for (int i = 0; i < count; i++) {//3是所能显示的最大数量
                                list.get(i).setSelect(false);
                                if (list.get(i).getAccessorie() != null && list.get(i).getAccessorie().size() > 0) {
                                    for (int j = 0; j < list.get(i).getAccessorie().size(); j++) {
                                        if (list.get(i).getAccessorie().get(j).getGoods_detail() != null
                                                && list.get(i).getAccessorie().get(j).getGoods_detail().size() > 0) {
                                            list.get(i).getAccessorie().get(j).getGoods_detail().get(0).setSelect(true);
                                        }
                                    }
                                }
                            }
                            tmpList = list;
                            // false means rows are selected from each model's isSelect flag rather
                            // than by position.
                            initData(false);
                        } else {
                            line_project.removeAllViews();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }));
        thread.start();
    }

    /**
     * @Description 初始化数据页面
     */
    private void initData(boolean isOnResume) {
        // Rows are rebuilt from scratch so that child i of line_project always matches tmpList
        // index i.
        line_project.removeAllViews();

        for (int i = 0; i < tmpList.size(); i++) {
            // Inflated with the parent to get layout parameters but not attached (false); addView
            // attaches it later.
            View inflate = LayoutInflater.from(this).inflate(R.layout.baoyang_project_item, line_project, false);
            LinearLayout line_check_this = (LinearLayout) inflate.findViewById(R.id.line_check_this);
            final LinearLayout line_detail = (LinearLayout) inflate.findViewById(R.id.line_detail);
            final ImageView image_check_this = (ImageView) inflate.findViewById(R.id.image_check_this);
            final ImageView image_icon = (ImageView) inflate.findViewById(R.id.image_icon);
            TextView tv_taocanName = (TextView) inflate.findViewById(R.id.tv_taocanName);
            TextView tv_taocanTxt = (TextView) inflate.findViewById(R.id.tv_taocanTxt);
            TextView tv_allprice = (TextView) inflate.findViewById(R.id.tv_allprice);
            LinearLayout line_showNum = (LinearLayout) inflate.findViewById(R.id.line_showNum);
            TextView tv_taocanNum = (TextView) inflate.findViewById(R.id.tv_taocanNum);
            // The quantity strip is hidden until this package is selected.
            line_showNum.setVisibility(View.GONE);
            final BYTaoCanModel pmodel = tmpList.get(i);
            // Fixed index captured by the click listener and passed to addProduct and jisuan.
            final int pindex = i;
            tv_taocanNum.setText(pmodel.getContent());
            loader.displayImage(pmodel.getIcon(), image_icon, options);
            tv_taocanName.setText(pmodel.getName());
            tv_taocanTxt.setText(pmodel.getDesc());

            // Shows the stored price string until jisuan replaces it with the computed total.
            tv_allprice.setText(pmodel.getPrice());
            // One addProduct call per accessory, in order, so child j of line_detail matches
            // accessory j; onActivityResult relies on this.
            line_detail.removeAllViews();
            if (pmodel.getAccessorie() != null && pmodel.getAccessorie().size() > 0) {
                for (int j = 0; j < pmodel.getAccessorie().size(); j++) {
                    addProduct(line_detail, pindex, j);
                }
            }
            line_check_this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only packages with is_show equal to "1" can be selected; any other value, or
                    // null, only shows a toast.
                    if (pmodel.getIs_show() != null && pmodel.getIs_show().equals("1")) {
                        //0表示无效的
                        changePUI(line_project);
                        selectTaoCan = pindex;
                        tmpList.get(pindex).setSelect(true);
                        line_detail.setVisibility(View.VISIBLE);
                        image_check_this.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.check_gwc_2));
                        // Recomputes and displays this package's total as soon as it is selected.
                        jisuan(pindex);
                        line_showNum.setVisibility(View.VISIBLE);
                        // Selected rows show the second icon; changePUI sets the plain icon back
                        // when the row is deselected.
                        loader.displayImage(pmodel.getIcon2(), image_icon, options);
                    } else {
                        Toast.makeText(getApplicationContext(), "保养套餐升级中，更多优惠详询4000000000", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            line_project.addView(inflate);
            //默认选择最后一个
            if (isOnResume) {
                // Example: with 4 rows, index 3 is expanded and priced, and indices 0 to 2 are
                // collapsed.
                if (i == tmpList.size() - 1) {
                    selectTaoCan = i;
                    line_detail.setVisibility(View.VISIBLE);
                    image_check_this.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.check_gwc_2));
                    jisuan(i);
                } else {
                    line_detail.setVisibility(View.GONE);
                }
            } else {
                // Otherwise the model's own flag decides; getTaocan cleared it for the first count
                // packages, so later ones keep the value parsed from the server.
                if (tmpList.get(i).isSelect()) {
                    selectTaoCan = i;
                    line_detail.setVisibility(View.VISIBLE);
                    image_check_this.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.check_gwc_2));
                    jisuan(i);
                    line_showNum.setVisibility(View.VISIBLE);
                    loader.displayImage(pmodel.getIcon2(), image_icon, options);
                } else {
                    line_detail.setVisibility(View.GONE);
                    line_showNum.setVisibility(View.GONE);
                    loader.displayImage(pmodel.getIcon(), image_icon, options);
                }
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes only from jiyou_change in addProduct. The result carries the chosen
        // goods as the "model" extra and applies to the accessory selectAccessorie
        // of the package in selectTaoCan.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // Row selectTaoCan and accessory selectAccessorie were set before the chooser was
            // launched, so their views are found by index.
            if (line_project != null) {
                // The chosen goods arrives as a Serializable extra and is cast to BYGoodsModel.
                BYGoodsModel goodsModel = (BYGoodsModel) data.getSerializableExtra("model");
                LinearLayout line_detail = line_project.getChildAt(selectTaoCan).findViewById(R.id.line_detail);
                List<BYaccessorieModel> byaccessorieModels = tmpList.get(selectTaoCan).getAccessorie();
                if (byaccessorieModels != null && !byaccessorieModels.isEmpty()) {
                    for (int i = 0; i < byaccessorieModels.size(); i++) {
                        // Skips every accessory except the one whose change button launched the
                        // chooser.
                        if (i != selectAccessorie) continue;
                        LinearLayout id_gallery = line_detail.getChildAt(i).findViewById(R.id.id_gallery);
                        List<BYGoodsModel> goods_detail = byaccessorieModels.get(i).getGoods_detail();
                        if (goods_detail != null && !goods_detail.isEmpty()) {
                            int matchedPos = -1;
                            // Gallery child j matches goods j because addProduct inflates one tile
                            // per goods in the same order.
                            for (int j = 0; j < goods_detail.size(); j++) {
                                // TextUtils.equals compares ids without failing on null; the match
                                // gets the checkmark and the select flag, and every other goods
                                // loses both.
                                if (TextUtils.equals(goodsModel.getId(), goods_detail.get(j).getId())) {
                                    ImageView iv_choose = id_gallery.getChildAt(j).findViewById(R.id.jy_choose);
                                    iv_choose.setVisibility(View.VISIBLE);
                                    goods_detail.get(j).setSelect(true);
                                    matchedPos = j;
                                } else {
                                    ImageView iv_choose = id_gallery.getChildAt(j).findViewById(R.id.jy_choose);
                                    iv_choose.setVisibility(View.GONE);
                                    goods_detail.get(j).setSelect(false);
                                }
                            }
                            // When the chosen goods is not in the list, it replaces the first
                            // entry and the first tile is refilled in place. Example: goods [A, B]
                            // and pick C give [C, B], with C selected and B cleared by the loop
                            // above.
                            if (matchedPos == -1){
                                goods_detail.remove(0);
                                goods_detail.add(0,goodsModel);
                                goodsModel.setSelect(true);
                                View view = id_gallery.getChildAt(0);
                                //图片
                                ImageView jy_iv = (ImageView) view.findViewById(R.id.jy_iv);
                                //机油详情介绍
                                TextView jy_desc = (TextView) view.findViewById(R.id.jy_desc);
                                //机油品牌
                                TextView title = (TextView) view.findViewById(R.id.tv_columName);
                                //机油现价
                                TextView jy_sell_price = (TextView) view.findViewById(R.id.jy_sell_price);
                                //原价
                                TextView jy_original_price = (TextView) view.findViewById(R.id.jy_original_price);
                                //机油更换
                                TextView jiyou_change = (TextView) view.findViewById(R.id.jiyou_change);

                                ImageView iv_choose = view.findViewById(R.id.jy_choose);
                                iv_choose.setVisibility(View.VISIBLE);


                                title.setText(goodsModel.getName());
                                // Uses the loader's default display options, not the options
                                // field.
                                loader.displayImage(goodsModel.getIcon(), jy_iv);
                                jy_desc.setText(goodsModel.getSpecifications());
                                jy_sell_price.setText("￥ "+goodsModel.getPrice());
                                jy_original_price.setText("原价：￥ "+goodsModel.getPrice1());
                            }

                            // The total changes because a different goods, and its price, is now
                            // selected for this accessory.
                            jisuan(selectTaoCan);
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description 添加附件
     */
    private void addProduct(final LinearLayout rootview, final int pindex, final int position) {
        // 附件对象
        View product = LayoutInflater.from(this).inflate(R.layout.baoyang_product_item, null);
        // Each accessory gets its own row with two counters: tv_num holds the accessory quantity
        // and tv_num2 writes to the shared ttNum.
        final TextView tv_name = (TextView) product.findViewById(R.id.tv_name);
        TextView tv_add = (TextView) product.findViewById(R.id.tv_add);
        TextView tv_sub = (TextView) product.findViewById(R.id.tv_sub);
        final TextView tv_num = (TextView) product.findViewById(R.id.tv_num);
        final TextView tv_name2 = (TextView) product.findViewById(R.id.tv_name2);
        final TextView tv_add2 = (TextView) product.findViewById(R.id.tv_add2);
        final TextView tv_sub2 = (TextView) product.findViewById(R.id.tv_sub2);
        final TextView tv_num2 = (TextView) product.findViewById(R.id.tv_num2);
        final LinearLayout line_is_cont = (LinearLayout) product.findViewById(R.id.line_is_cont);
        final LinearLayout line_tongPP = (LinearLayout) product.findViewById(R.id.line_tongPP);
        // Hidden by default; the goods selection code below also hides it.
        line_tongPP.setVisibility(View.GONE);

        // The same model object held in tmpList, so the counters below change the data that jisuan
        // and the confirm step read.
        final BYaccessorieModel model = tmpList.get(pindex).getAccessorie().get(position);


        // is_cont equal to "0" hides the quantity controls for this accessory.
        if (model.getIs_cont().equals("0")) {
            line_is_cont.setVisibility(View.GONE);
        } else {
            line_is_cont.setVisibility(View.VISIBLE);
        }
        tv_name.setText(model.getMaintenance_project_name());
        // The quantity is kept as a string and parsed by the counters and by jisuan.
        tv_num.setText(model.getAccessorie_nums());

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = tv_num.getText().toString();
                // The plus button reads the shown number; when is_sum is "1", the count is capped
                // at 1: going from 0 to 1 works, and from 1 the attempt to reach 2 only shows a
                // toast.
                int _num = Integer.parseInt(num) + 1;
                if (model.getIs_sum().equals("1") && _num >= 2) {
                    Toast.makeText(getApplicationContext(), "只能购买一个", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    tv_num.setText(_num + "");
                    // Writes the new count back into the model as a string, since jisuan parses it
                    // from there.
                    tmpList.get(pindex).getAccessorie().get(position).setAccessorie_nums(_num + "");
                    jisuan(pindex);
                }
            }
        });
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = tv_num.getText().toString();
                // The minus button stops at 0: from 0 the computed -1 shows a toast and nothing
                // changes.
                int _num = Integer.parseInt(num) - 1;
                if (_num < 0) {
                    Toast.makeText(getApplicationContext(), "数量不能小于0", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    tv_num.setText(_num + "");
                    tmpList.get(pindex).getAccessorie().get(position).setAccessorie_nums(_num + "");
                    jisuan(pindex);
                }

            }
        });
        final LinearLayout id_gallery = (LinearLayout) product.findViewById(R.id.id_gallery);
        // Clears the gallery before adding one tile per goods, keeping gallery child i matched to
        // goods i.
        id_gallery.removeAllViews();
        //如果有机油，用这个
        if (model.getGoods_detail() != null && model.getGoods_detail().size() > 0) {
            for (int i = 0; i < model.getGoods_detail().size(); i++) {
                //图标
                View view = LayoutInflater.from(this).inflate(R.layout.baoyang_item_item2, id_gallery, false);
                //图片
                ImageView jy_iv = (ImageView) view.findViewById(R.id.jy_iv);
                //机油详情介绍
                TextView jy_desc = (TextView) view.findViewById(R.id.jy_desc);
                //机油品牌
                TextView title = (TextView) view.findViewById(R.id.tv_columName);
                //机油现价
                TextView jy_sell_price = (TextView) view.findViewById(R.id.jy_sell_price);
                //原价
                TextView jy_original_price = (TextView) view.findViewById(R.id.jy_original_price);
                //机油更换
                TextView jiyou_change = (TextView) view.findViewById(R.id.jiyou_change);
                final ImageView iv_jyChoose = view.findViewById(R.id.jy_choose);
                // The checkmark reflects the selection preselected by getTaocan or set by an
                // earlier tap.
                if (model.getGoods_detail().get(i).isSelect()) {
                    iv_jyChoose.setVisibility(View.VISIBLE);
                    line_tongPP.setVisibility(View.GONE);
                } else {
                    iv_jyChoose.setVisibility(View.GONE);
                }


                title.setText(model.getGoods_detail().get(i).getName());
                loader.displayImage(model.getGoods_detail().get(i).getIcon(), jy_iv);
                jy_desc.setText(model.getGoods_detail().get(i).getSpecifications());
                jy_sell_price.setText("￥ " + model.getGoods_detail().get(i).getPrice());
                jy_original_price.setText("原价：￥ " + model.getGoods_detail().get(i).getPrice1());
                // Fixed goods index captured by the change and tap listeners below.
                final int goodsIndex = i;
                jiyou_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaoYangActivity.this, JIYouListActivity.class);
                        // Prefers the current global car type's model id and falls back to the
                        // field when none is set.
                        intent.putExtra("model_id", AppConfig.myCarType != null ? AppConfig.myCarType.getModel_id() : model_id);
                        // Records which accessory is being changed; onActivityResult reads it to
                        // find the gallery to update.
                        selectAccessorie = position;
                        // Passes the id of the goods on this tile to the chooser.
                        intent.putExtra("a_id", tmpList.get(pindex).getAccessorie().get(position).getGoods_detail().get(goodsIndex).getId());
                        // Request code 100 is what onActivityResult checks for.
                        startActivityForResult(intent, 100);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // changeUI hides every checkmark in this gallery and clears every goods
                        // flag of this accessory, so only the tapped goods ends up selected and
                        // priced.
                        changeUI(id_gallery, pindex, position);
                        iv_jyChoose.setVisibility(View.VISIBLE);
                        tmpList.get(pindex).getAccessorie().get(position).getGoods_detail().get(goodsIndex).setSelect(true);
                        line_tongPP.setVisibility(View.GONE);
                        jisuan(pindex);
                    }
                });
                // Set inside the goods loop, so each pass replaces the previous listener on the
                // same buttons; they all do the same thing.
                tv_add2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds one to the second counter with no upper limit and stores the result
                        // in the shared ttNum.
                        int num = Integer.parseInt(tv_num2.getText().toString());
                        ttNum = (num + 1) + "";
                        tv_num2.setText(ttNum);
                        // jisuan does not read ttNum; the value only reaches the next screen
                        // through the confirm step.
                        jisuan(pindex);
                    }
                });
                tv_sub2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String num = tv_num2.getText().toString();
                        int _num = Integer.parseInt(num) - 1;
                        // Same floor at zero as the first counter.
                        if (_num < 0) {
                            Toast.makeText(getApplicationContext(), "数量不能小于0", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            ttNum = _num + "";
                            tv_num2.setText(ttNum);
                            jisuan(pindex);
                        }
                    }
                });
                id_gallery.addView(view);
            }
        }
        // Appended to the package's line_detail in accessory order.
        rootview.addView(product);

    }

    /**
     * 修改界面
     */
    private void changePUI(LinearLayout rootView) {
        // Row i is matched to tmpList index i, which initData guarantees by building rows in list
        // order.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            LinearLayout line_detail = (LinearLayout) child.findViewById(R.id.line_detail);
            line_detail.setVisibility(View.GONE);
            ImageView image_check_this = (ImageView) child.findViewById(R.id.image_check_this);
            // Puts back the unchecked image for every row; the caller then checks only the tapped
            // row.
            image_check_this.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.check_gwc_1));
            LinearLayout line_showNum = (LinearLayout) child.findViewById(R.id.line_showNum);
            line_showNum.setVisibility(View.GONE);
            ImageView image_icon = (ImageView) child.findViewById(R.id.image_icon);
            BYTaoCanModel bytaocan = tmpList.get(i);
            // Restores the plain icon, since selected rows show the second icon.
            loader.displayImage(bytaocan.getIcon(), image_icon, options);
            //所有的都设成false
            tmpList.get(i).setSelect(false);
        }
    }

    /**
     * tPos is the package index and pPos the accessory index; the checkmarks are hidden before the
     * flags are cleared.
     */
    private void changeUI(LinearLayout rootView, int tPos, int pPos) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            ImageView iv_jyChoose = rootView.getChildAt(i).findViewById(R.id.jy_choose);
            iv_jyChoose.setVisibility(View.GONE);
        }
        // With -1 only the checkmarks are hidden and the model flags stay as they are.
        if (pPos == -1) {
            return;
        }
        // Clears every goods flag of the accessory so the caller can mark exactly one.
        for (int j = 0; j < tmpList.get(tPos).getAccessorie().get(pPos).getGoods_detail().size(); j++) {
            tmpList.get(tPos).getAccessorie().get(pPos).getGoods_detail().get(j).setSelect(false);
        }
    }

    /**
     * @Description 计算
     */
    private void jisuan(int index) {
        // The total is the sum over accessories plus labour. An accessory with goods adds its
        // quantity times the price of the first selected goods; one without goods adds its
        // quantity times its own price when both are non-empty.
        List<BYaccessorieModel> accessorieModels = tmpList.get(index).getAccessorie();
        double allprice = 0;
        //有多个可选的,每个只能选择一个
        for (int i = 0; i < accessorieModels.size(); i++) {
            List<BYGoodsModel> goods_detail = accessorieModels.get(i).getGoods_detail();
            if (goods_detail != null && goods_detail.size() > 0) {
                for (int j = 0; j < goods_detail.size(); j++) {
                    if (goods_detail.get(j).isSelect()) {
                        BYGoodsModel byGoodsModel = goods_detail.get(j);
                        allprice += Double.parseDouble(accessorieModels.get(i).getAccessorie_nums()) * Double.parseDouble(byGoodsModel.getPrice());
                        // Only the first selected goods counts for each accessory.
                        break;
                    }
                }
            } else if (accessorieModels.get(i).getAccessorie_nums() != null && !accessorieModels.get(i).getAccessorie_nums().equals("")
                    && accessorieModels.get(i).getPrice() != null && !accessorieModels.get(i).getPrice().equals("")) {
                allprice += Double.parseDouble(accessorieModels.get(i).getAccessorie_nums()) * Double.parseDouble(accessorieModels.get(i).getPrice());
            }
        }
        //加上人工费用
        if (tmpList.get(index).getHours() == null || tmpList.get(index).getHours().equals("")) {
        } else {
            // Labour hours are added as a flat amount, so with hours "60" the example above totals
            // 400.
            allprice += Double.parseDouble(tmpList.get(index).getHours());
        }

        // Stored truncated to an integer string, so 399.9 is saved as "399"; the confirm step
        // copies this value.
        tmpList.get(index).setPrice((int) allprice + "");

        // 更改显示的价格
        View child = line_project.getChildAt(index);
        // Row index must match tmpList index for the right row's price to change.
        TextView tv_allprice = (TextView) child.findViewById(R.id.tv_allprice);
        // The row price uses the default locale; the bottom total uses Locale.US so that its
        // decimal point can be read back with Double.parseDouble in onClick.
        tv_allprice.setText(String.format("%.2f", allprice));
        tv_allPrice.setText(String.format(Locale.US, "%.2f", allprice));
    }

    @Override
    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少权限\n请点击\"设置\"-\"权限\"-打开所需权限。");
        // The exit button only closes the dialog.
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // startAppSettings comes from BaseActivity and is how the user can grant the
                // denied permissions.
                startAppSettings();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs before the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_kefu:
                //客服
                if (AppConfig.loginModel != null) {
                    // The runtime permission request goes through AndPermission using the
                    // application context.
                    AndPermission.with(MyApplication.getInstance())
                            .runtime()
                            .permission(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    //同意授权
                                    Intent intent = new Intent();
                                    // ACTION_CALL dials AppConfig.tel400 directly rather than
                                    // opening the dialer.
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + AppConfig.tel400));
                                    // 没有权限的时候
                                    if (ActivityCompat.checkSelfPermission(BaoYangActivity.this,
                                            Manifest.permission.CALL_PHONE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                                        Toast.makeText(getApplicationContext(), "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                                    }
                                    startActivity(intent);
                                }
                            }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            //拒绝授权
                            showMissingPermissionDialog();
                        }
                    }).start();
                } else {
                    Intent intent = new Intent(BaoYangActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.select_mycar:
                //选对应的车
                Intent intent = new Intent(this, MyCarListActivity.class);
                // Tells the car list which screen opened it.
                intent.putExtra("source", "BaoYangActivity");
                startActivity(intent);
                break;
            case R.id.tv_more:
                //查看更多
                startActivity(new Intent(this, BaoYangTaoCanAllActivity.class).putExtra("count", count));
                break;
            case R.id.tv_confirm:
                //确定
                if (selectTaoCan > -1) {

                    // Reads the total back from the bottom bar, which jisuan formats with
                    // Locale.US; a total of zero or less is rejected.
                    double _a = Double.parseDouble(tv_allPrice.getText().toString());
                    if (_a <= 0) {
                        Toast.makeText(getApplicationContext(), "请选择服务项目", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent2 = new Intent(this, SelectSHActivity.class);
                    // A new package object is built that keeps only accessories whose quantity is
                    // not "0". Example: quantities "0", "2" and "1" keep the second and third
                    // accessories.
                    BYTaoCanModel byTaoCanModel = new BYTaoCanModel();
                    List<BYaccessorieModel> datas = new ArrayList<BYaccessorieModel>();
                    for (int i = 0; i < tmpList.get(selectTaoCan).getAccessorie().size(); i++) {
                        String nums = tmpList.get(selectTaoCan).getAccessorie().get(i).getAccessorie_nums();
                        if (nums.equals("0")) {
                            //跳过去
                        } else {
                            datas.add(tmpList.get(selectTaoCan).getAccessorie().get(i));
                        }
                    }
                    byTaoCanModel.setAccessorie(datas);
                    byTaoCanModel.setClassname(tmpList.get(selectTaoCan).getClassname());
                    byTaoCanModel.setDeleted(tmpList.get(selectTaoCan).getDeleted());
                    byTaoCanModel.setDesc(tmpList.get(selectTaoCan).getDesc());
                    byTaoCanModel.setIcon(tmpList.get(selectTaoCan).getIcon());
                    byTaoCanModel.setId(tmpList.get(selectTaoCan).getId());
                    byTaoCanModel.setModel_id(tmpList.get(selectTaoCan).getModel_id());
                    byTaoCanModel.setMysort(tmpList.get(selectTaoCan).getMysort());
                    byTaoCanModel.setName(tmpList.get(selectTaoCan).getName());
                    // This is the truncated integer string that jisuan stored, while allPrice
                    // below carries the two-decimal text.
                    byTaoCanModel.setPrice(tmpList.get(selectTaoCan).getPrice());
                    byTaoCanModel.setPrice1(tmpList.get(selectTaoCan).getPrice1());
                    byTaoCanModel.setHours(tmpList.get(selectTaoCan).getHours());
                    // Passes the shared second-counter value on with the package.
                    byTaoCanModel.setTtNum(ttNum);
                    intent2.putExtra("shopType", "1");
                    intent2.putExtra("taocanModel", byTaoCanModel);
                    intent2.putExtra("model_id", model_id);
                    intent2.putExtra("allPrice", tv_allPrice.getText().toString());
                    // Extras the next screen reads: shop type, the trimmed package, model id,
                    // formatted total and a selectable flag.
                    intent2.putExtra("ableSelect", 1);
                    startActivity(intent2);
                } else {
                    Toast.makeText(getApplicationContext(), "请选择保养项目", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
