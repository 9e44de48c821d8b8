/*
 * Lists the user's membership cards and routes a tap to the matching next screen. Cardlist posts
 * to AppConfig.Cardlist and always appends one blank entry after the returned cards. A tap on an
 * entry with a card opens the points-to-balance screen; a tap on an entry with no card opens
 * binding, or the profile screen when the login record has no phone. The intent extra isMy
 * switches the title and restricts taps to entries without a card. Other screens set the static
 * isOnResume flag to force a reload when this one returns to the foreground.
 */
package com.velrerel.activity.sijibao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.activity.MyInfoActivity;
import com.velrerel.adapter.CardAdapter2;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.SelectCardModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡选择
 *
 */
public class SelectCardActivity extends BaseActivity {

    //控件相关
    private LinearLayout line_back;
    private TextView tv_title;
    private ListView list_card;
    private CardAdapter2 adapter;

    //变量或者常量
    private int isMy = 0;//是否是我的会员卡
    /**
     * Static so other activities can set it without a reference to this one; onResume clears it
     * and reloads once.
     */
    public static boolean isOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_card_activity);

        // Read before initView because the title and the item-click routing both depend on it.
        isMy = getIntent().getIntExtra("isMy",0);
        initView();

        Cardlist();
    }

    @Override
    public void onResume(){
        super.onResume();
        if(isOnResume){
            // Cleared before reloading, so a single request is made per flag raise.
            isOnResume = false;
            Cardlist();
        }
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if(isMy == 1){
            tv_title.setText("我的会员卡");
        } else {
            tv_title.setText("会员卡选择");
        }

        list_card = (ListView) findViewById(R.id.list_card);
        list_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's list, which is the same list, trailing blank entry
                // included, that Cardlist gave the adapter.
                SelectCardModel model =  adapter.list.get(position);
                if(isMy == 1){
                    // In my-cards mode, entries that already have a card do nothing; only an entry
                    // without one leads to binding or the profile screen.
                    if(model.getCard() == null){
                        // Binding needs the login phone, so a missing or empty phone sends the
                        // user to MyInfoActivity first.
                        if(AppConfig.loginModel.getUmobile() == null || AppConfig.loginModel.getUmobile().equals("")){
                            startActivity(new Intent(getApplicationContext(),MyInfoActivity.class));
                        } else {
                            startActivity(new Intent(getApplicationContext(),BindVIPActivity.class)
                                    .putExtra("card",model.getCard()));
                        }
                    }
                } else {
                    if(model.getCard() != null){
                        startActivity(new Intent(getApplicationContext(),JiFenTiXianActivity.class)
                                .putExtra("card",model.getCard()));
                    } else {
                        if(AppConfig.loginModel.getUmobile() == null || AppConfig.loginModel.getUmobile().equals("")){
                            startActivity(new Intent(getApplicationContext(),MyInfoActivity.class));
                        } else {
                            startActivity(new Intent(getApplicationContext(),BindVIPActivity.class)
                                    .putExtra("card",model.getCard()));
                        }
                    }
                }
            }
        });
    }

    private void Cardlist() {

        showProgressDialog();

        // The request carries no parameters.
        ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();

        new HttpsPostThread3(this, AppConfig.Cardlist, parms,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject res = new JSONObject(result);
                            Log.d("拉到的数据", res.toString());
                            String error= res.optString("error");
                            String errorMsg= res.optString("errorMsg");
                            // With error "0" but no data field, the current adapter is left in
                            // place.
                            if (error.equals("0")){
                                if(res.has("data")){
                                    Gson gson = new Gson();
                                    List<SelectCardModel> list = gson.fromJson(res.getString("data"), new TypeToken<List<SelectCardModel>>() {}.getType());
                                    if(list != null && list.size()>0){
                                        // A blank SelectCardModel is appended as the last row
                                        // after the real cards.
                                        list.add(new SelectCardModel());
                                        adapter = new CardAdapter2(getApplicationContext(),list);
                                        list_card.setAdapter(adapter);
                                    } else {
                                        // A null or empty list still produces an adapter with one
                                        // blank row, so the list is never left without rows after
                                        // a successful reply.
                                        List<SelectCardModel> list2 = new ArrayList<SelectCardModel>();
                                        list2.add(new SelectCardModel());
                                        adapter = new CardAdapter2(getApplicationContext(),list2);
                                        list_card.setAdapter(adapter);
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
                    public void onFailure(String status_code, String error_msg) {
                        super.onFailure(status_code, error_msg);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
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
        }
    }


}
