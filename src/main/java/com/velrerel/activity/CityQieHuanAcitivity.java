/*
 * Shows a city picker built from a region list fetched from the server, with a letter sidebar for
 * jumping through it. onCreate shows the name in AppConfig.areaModel if there is one and calls
 * Spell_region_list, which fills hotData and brandList from the response. initViews then builds
 * the sorted SortModel list and the adapter. Picking a city, either from a list row or through
 * selectInterface, writes it to AppConfig.areaModel, sets AppConfig.isOnResume and closes the
 * screen.
 */
package com.velrerel.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.SelectCityInterface;
import com.velrerel.model.AreaModel;
import com.velrerel.sortlist.PinyinComparator;
import com.velrerel.sortlist.SideBar;
import com.velrerel.sortlist.SortCityAdapter;
import com.velrerel.sortlist.SortModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市的界面
 */
public class CityQieHuanAcitivity extends BaseActivity {
    private TextView tv_title, dialog2, tv_dingwei;
    private LinearLayout line_back;
    private SideBar sideBar;
    private ListView sortListView;
    private SortCityAdapter adapter;
    /**
     * Sorted entries shown by the adapter. Row clicks index into this list by position.
     */
    private List<SortModel> SourceDateList;
    /**
     * Regions from every group in the response, merged into one list. It is read only when the
     * SortModel entries are built.
     */
    private List<AreaModel> brandList;
    /**
     * Hot-city list passed straight to the adapter. It stays null if the response has no hots.
     */
    private List<AreaModel> hotData;
    private int isChuFa = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_qiehuan_activity);
        initView();
        // The label shows the current selection only when one exists, and otherwise keeps its
        // layout text.
        if (AppConfig.areaModel != null) {
            tv_dingwei.setText(AppConfig.areaModel.getName());
        }
        Spell_region_list();
    }

    private void initView() {
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        tv_dingwei = (TextView) findViewById(R.id.tv_dingwei);
        tv_dingwei.setOnClickListener(this);
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择城市");
        // Both lists are created empty here because the response handler appends to brandList and
        // initViews appends to SourceDateList.
        SourceDateList = new ArrayList<SortModel>();
        brandList = new ArrayList<AreaModel>();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog2 = (TextView) findViewById(R.id.dialog2);
        sideBar.setTextView(dialog2);

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
    }

    /**
     * 获取地区列表
     */
    private void Spell_region_list() {
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("id", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", json.toString()));
        new HttpsPostThread3(CityQieHuanAcitivity.this, AppConfig.Spell_region_list, params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject obj = new JSONObject(result);
                            String error = obj.optString("error");
                            String errorMsg = obj.optString("errorMsg");
                            String time = obj.optString("time");
                            // Same clock-offset bookkeeping as elsewhere: device time minus server
                            // time is stored as a string under timeCha, but only when the response
                            // carries time.
                            if (!time.equals("")) {
                                int cc = Integer.parseInt(DateUtill.getNowTimeCuo());
                                int dd = Integer.parseInt(time);
                                int timeCha = cc - dd;
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", "" + timeCha);
                            }
                            // Only error "0" counts as success. The views are built only when data
                            // is present and non-empty, so otherwise the list gets no adapter.
                            if (!error.equals("") && error.equals("0")) {
                                if (obj.has("data") && !obj.optString("data").equals("")) {
                                    Gson gson = new Gson();
                                    JSONObject data = new JSONObject(obj.optString("data"));
                                    if (data.has("hots"))
                                        hotData = gson.fromJson(data.optString("hots"), new TypeToken<List<AreaModel>>() {
                                        }.getType());

                                    if (data.has("regions")) {
                                        JSONObject regions = new JSONObject(data.optString("regions"));
                                        // regions is an object of lists keyed by group, and every
                                        // group is appended to brandList. Key order does not
                                        // matter because initViews sorts the result afterwards.
                                        Iterator<String> it = regions.keys();
                                        while (it.hasNext()) {
                                            String key = it.next();
                                            List<AreaModel> list = gson.fromJson(regions.optString(key), new TypeToken<List<AreaModel>>() {
                                            }.getType());
                                            brandList.addAll(list);
                                        }
                                    }
                                    // Called only after parsing, so the listeners and adapter are
                                    // installed once the data exists.
                                    initViews();
                                }
                            } else {
                                Toast.makeText(CityQieHuanAcitivity.this.getApplicationContext(), errorMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error, String msg) {
                        super.onFailure(error, msg);
                        dlg.dismiss();
                        System.out.println("返回的内容" + msg);
                        Toast.makeText(CityQieHuanAcitivity.this.getApplicationContext(), msg,
                                Toast.LENGTH_SHORT).show();
                    }
                })).start();
    }

    private void initViews() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no entry starts with that letter, and the
                // list then stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new AreaModel carries only the id and name of the clicked entry, taken from
                // SourceDateList at the clicked position.
                AreaModel areaModel = new AreaModel();
                areaModel.setId(SourceDateList.get(position).getId());
                areaModel.setName(SourceDateList.get(position).getName());
                AppConfig.areaModel = areaModel;
                AppConfig.isOnResume = true;
                finish();
            }
        });
        // 根据a-z进行排序源数据
        SortModel sort = new SortModel();
        // A placeholder entry with id -1 and sort letter * is added before the real regions. Where
        // it ends up after sorting depends on PinyinComparator.
        sort.setId("-1");
        sort.setName("ceshi");
        sort.setSortLetters("*");
        sort.setIcon("");
        SourceDateList.add(sort);

        for (int i = 0; i < brandList.size(); i++) {
            // Regions with an empty spell are skipped, so they are not listed at all.
            if (!brandList.get(i).getSpell().equals("")) {
                SortModel sortModel = new SortModel();
                sortModel.setId(brandList.get(i).getId());
                sortModel.setName(brandList.get(i).getName());
                sortModel.setSortLetters(brandList.get(i).getSpell());
                sortModel.setIcon("");
                SourceDateList.add(sortModel);
            }
        }

        // Sorted once, after all entries including the placeholder are added. The adapter receives
        // the list in this order, which is the order the sidebar positions refer to.
        Collections.sort(SourceDateList, new PinyinComparator());

        // 设置适配器
        adapter = new SortCityAdapter(this, SourceDateList, hotData, selectInterface);
        sortListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Callback handed to the adapter. The overload taking two ints and a boolean does nothing
     * here, while select(AreaModel) applies the same steps as a row click but stores the full
     * AreaModel it receives.
     */
    SelectCityInterface selectInterface = new SelectCityInterface() {
        @Override
        public void select(int isChuFa, int GroupPosition, boolean isTrue) {
        }

        @Override
        public void select(AreaModel result) {
            AppConfig.areaModel = result;
            AppConfig.isOnResume = true;
            finish();
        }
    };
}
