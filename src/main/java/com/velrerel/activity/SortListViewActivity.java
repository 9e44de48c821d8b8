/*
 * Fetches the brand list from the server, sorts it with PinyinComparator and shows it in a list
 * with a letter side bar; tapping a brand opens SelectCartsActivity with that brand's id. onCreate
 * creates the lists, adds the activity to AppConfig.activityList and calls getData. Only a
 * successful response fills SourceDateList and then calls initViews, which wires up the side bar
 * and the list and sets the adapter. Brands whose is_hot is "1" are also collected into
 * carHotList.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.velrerel.model.CarTypeModel;
import com.velrerel.sortlist.CharacterParser;
import com.velrerel.sortlist.PinyinComparator;
import com.velrerel.sortlist.SideBar;
import com.velrerel.sortlist.SortAdapter;
import com.velrerel.sortlist.SortModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品品牌页面
 */
public class SortListViewActivity extends BaseActivity {
    private SortAdapter adapter;
    private LinearLayout mGallery;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Rows built from the response, one per brand. After sorting, their indices match list
     * positions, which the item click relies on.
     */
    private List<SortModel> SourceDateList;
    private List<CarTypeModel> carList;
    private LinearLayout line_back;
    private TextView tv_title;

    /**
     * Brands flagged with is_hot "1", collected alongside the full list in the same loop.
     */
    private List<CarTypeModel> carHotList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sortlist_activity);

        SourceDateList = new ArrayList<SortModel>();
        carHotList = new ArrayList<CarTypeModel>();
        AppConfig.activityList.add(this);
        myInitView();
        // The list and side bar get no listeners or adapter until the response arrives, because
        // initViews runs only from the success callback.
        getData();
    }

    private void myInitView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择品牌");
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取品牌数据
    private void getData() {
        showProgressDialog();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The parameter list is empty, so this request posts no form fields.
        HttpsPostThread3 threaduplaodpic = new HttpsPostThread3(SortListViewActivity.this, AppConfig.get_model_list, list, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    Log.d("拉到的数据", jsonObject.toString());
                    // getString throws when error, total or errorMsg is absent, so such a response
                    // shows a message and leaves the list unbuilt.
                    String error = jsonObject.getString("error");
                    jsonObject.getString("total");
                    jsonObject.getString("errorMsg");
                    // Only an error of "0" together with a data key builds the list. Any other
                    // value just dismisses the dialog and shows nothing further.
                    if (error != null && !error.equals("")) {
                        if (error.equals("0")) {
                            if (jsonObject.has("data")) {
                                // This parse throws JSONException if data is not a JSON array,
                                // which sends control to the catch and its toast before Gson runs.
                                new JSONArray(jsonObject.getString("data"));
                                carList = new ArrayList<CarTypeModel>();
                                Gson son = new Gson();
                                carList = son.fromJson(jsonObject.getString("data"), new TypeToken<List<CarTypeModel>>() {
                                }.getType());
                                // Each CarTypeModel becomes one SortModel carrying its id, name,
                                // letter and icon. The letter becomes the sort letters used by the
                                // side bar index.
                                for (int i = 0; i < carList.size(); i++) {
                                    SortModel sortModel = new SortModel();
                                    sortModel.setId(carList.get(i).getId());
                                    sortModel.setName(carList.get(i).getName());
                                    sortModel.setSortLetters(carList.get(i).getLetter());
                                    sortModel.setIcon(carList.get(i).getIcon());
                                    SourceDateList.add(sortModel);
                                    if (carList.get(i).getIs_hot() != null && carList.get(i).getIs_hot().equals("1")) {
                                        carHotList.add(carList.get(i));
                                    }
                                }
                                initViews();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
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

    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog2);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no row has that letter, and the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(SortListViewActivity.this, SelectCartsActivity.class);
                // The string id is parsed into an int extra, so a non-numeric id throws
                // NumberFormatException. position is used directly because no header rows are
                // added to this plain ListView.
                intent.putExtra("id", Integer.parseInt(SourceDateList.get(position).getId()));
                startActivity(intent);
            }
        });

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        // The adapter is created after sorting, so its row order and SourceDateList's order are
        // the same.
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
    }
}
