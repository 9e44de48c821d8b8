/*
 * Shows the user's saved cars in a list with swipe-to-reveal rows, and lets the user pick a
 * default car or delete one, keeping the app-wide login and car state in step with the server.
 * Each return to the foreground calls my_model, which posts to the model-list endpoint and
 * rebuilds carList and mMessageItems in the same order. SlideAdapter draws mMessageItems, and
 * several steps rely on the two lists sharing indices. Tapping a row or its check area calls
 * Save_model, and confirming the delete dialog calls Del_model; on success each updates AppConfig,
 * the "UserNameCache" preference and the rows.
 */
package com.velrerel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CarTypeModel;
import com.velrerel.model.LoginModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.slideview.ListViewCompat;
import com.velrerel.view.slideview.MessageItem;
import com.velrerel.view.slideview.SlideView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车库
 */
public class MyCarListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SlideView.OnSlideListener {

    private LinearLayout line_back;
    private TextView tv_title;
    private LinearLayout line_txt;
    private TextView tv_txt;
    private ListViewCompat lv_carList;
    SlideAdapter slideAdapter;
    /**
     * Backing list for SlideAdapter, with one MessageItem per car in server order. Each item also
     * holds the SlideView it was last bound to, which onItemClick reads back by position.
     */
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
    private LinearLayout line_isNull;

    /**
     * Parsed server models, index-aligned with mMessageItems. getView reads carList.get(position)
     * for the default row, and Del_model removes the same index from both lists, so both must
     * always change together.
     */
    private List<CarTypeModel> carList;
    /**
     * Row whose panel most recently reported status 2 in onSlide. onItemClick uses it to ignore
     * taps while another row is still scrolled open.
     */
    private SlideView mLastSlideViewWithStatusOn;

    /**
     * Only tested for null: when the activity was started with a "source" extra, a successful
     * Save_model finishes the screen instead of staying on the list.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_car_list_activity);
        source = this.getIntent().getStringExtra("source");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list every time the screen returns to
        // the foreground, for example after adding a car through SortListViewActivity.
        my_model();
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        // Both header views share the onClick override below, which dispatches on the view id.
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的车库");

        line_txt = (LinearLayout) findViewById(R.id.line_txt);
        line_txt.setVisibility(View.VISIBLE);
        line_txt.setOnClickListener(this);
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        tv_txt.setText("新增");

        lv_carList = (ListViewCompat) findViewById(R.id.lv_carList);
        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
    }

    /**
     * 获取车型列表接口
     */
    private void my_model() {
        showProgressDialog();
        // The list request sends no form fields.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        HttpsPostThread3 postTread = new HttpsPostThread3(MyCarListActivity.this, AppConfig.my_model, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String Result) {
                super.onSuccess(Result);
                // dlg is dismissed before any parsing, so it closes on error responses and early
                // returns alike.
                dlg.dismiss();

                try {
                    JSONObject json = new JSONObject(Result);
                    String error = json.optString("error");
                    String errorMsg = json.optString("errorMsg");
                    String time = json.optString("time");
                    // Stores local time minus the server's "time" under "timeCha" as a string; for
                    // example, a local value of 1000 and a server value of 990 save "10". An empty
                    // "time" leaves the stored value unchanged.
                    if (!time.equals("")) {
                        int timeNow = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int timeD = Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", (timeNow - timeD) + "");
                    }

                    // Only an "error" of exactly "0" counts as success; a missing field (optString
                    // gives "") or any other code shows errorMsg and leaves the list as it was.
                    if (error.equals("") || !error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With no "data" key or an empty string, nothing below runs, so the views and
                    // lists keep their previous contents.
                    if (json.has("data") && !json.optString("data").equals("")) {

                        Gson gson = new Gson();
                        lv_carList.setVisibility(View.VISIBLE);
                        line_isNull.setVisibility(View.GONE);
                        // Gson reads "data" as a JSON array of CarTypeModel; if the text is not a
                        // valid array, Gson throws JsonSyntaxException, which this try block does
                        // not catch.
                        carList = gson.fromJson(json.optString("data"), new TypeToken<List<CarTypeModel>>() {
                        }.getType());
                        // Cleared before refilling so repeated onResume fetches do not append
                        // duplicate rows.
                        mMessageItems.clear();
                        if (carList != null && carList.size() > 0) {
                            for (int i = 0; i < carList.size(); i++) {
                                MessageItem msg = new MessageItem();
                                CarTypeModel car = carList.get(i);
                                msg.setName(car.getName());
                                msg.setModel_id(car.getModel_id());
                                msg.setDrivingrange(car.getDrivingrange());
                                msg.setPlatenumber(car.getPlatenumber());
                                msg.setId(car.getId());
                                msg.setIcon(car.getIcon());
                                msg.setIs_default(car.getIs_default());
                                msg.setIs_last(car.getIs_last());
                                msg.setOrder(car.getOrder());
                                msg.setCar(car.getCar());
                                mMessageItems.add(msg);
                            }
                        } else {
                            // An empty array means the user has no cars: the placeholder replaces
                            // the list, the cached login's model and AppConfig.myCarType are
                            // cleared, the login is re-saved without a model, and the edit and
                            // detail screens' isFinish flags are set.
                            lv_carList.setVisibility(View.GONE);
                            line_isNull.setVisibility(View.VISIBLE);
                            AppConfig.loginModel.setModel(null);
                            AppConfig.myCarType = null;
                            SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("UserNameCache", new Gson().toJson(AppConfig.loginModel));
                            CarEditActivity.isFinish = true;
                            CarDetailActivity.isFinish = true;
                        }
                        // A new adapter is attached on every successful fetch with data, even when
                        // the list is empty, so getView runs again against the rebuilt lists.
                        slideAdapter = new SlideAdapter();
                        lv_carList.setAdapter(slideAdapter);
                        lv_carList.setOnItemClickListener(MyCarListActivity.this);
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
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }));
        postTread.start();
    }

    /**
     * 保存默认车型接口
     */
    private void Save_model(String model_id, final int position) {
        showProgressDialog();

        // Request body is a single form field "data" holding JSON such as {"id":"12"} for model_id
        // "12"; put only fails on a null key, so the catch is not expected to run.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("id", model_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", jsonData.toString()));
        HttpsPostThread3 postTread = new HttpsPostThread3(MyCarListActivity.this, AppConfig.save_model, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String Result) {
                super.onSuccess(Result);
                dlg.dismiss();
                JSONObject result;
                try {
                    result = new JSONObject(Result);
                    String error = result.optString("error");
                    String errorMsg = result.optString("errorMsg");
                    String time = result.optString("time");
                    if (!time.equals("")) {
                        int timeNow = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int timeD = Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", (timeNow - timeD) + "");
                    }
                    if (error != null && !error.equals("") && error.equals("0")) {
                        Gson gson = new Gson();
                        // On success the response's "data" is a full login object; it replaces
                        // AppConfig.loginModel, and its model becomes the app-wide current car.
                        AppConfig.loginModel = gson.fromJson(result.optString("data"), LoginModel.class);
                        AppConfig.myCarType = AppConfig.loginModel.getModel();
                        // The raw "data" text is cached, so the stored login matches what was just
                        // parsed.
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("UserNameCache", result.getString("data"));
                        // Clearing every flag first and then setting only the tapped index keeps
                        // exactly one row marked "1" in the local list; position must still index
                        // mMessageItems.
                        for (int i = 0; i < mMessageItems.size(); i++) {
                            mMessageItems.get(i).setIs_default("0");
                        }
                        mMessageItems.get(position).setIs_default("1");
                        slideAdapter.notifyDataSetChanged();
                        // Launched with a "source" extra, the screen closes after choosing, and
                        // AppConfig.isOnResume is set just before finish.
                        if (source != null) {
                            AppConfig.isOnResume = true;
                            MyCarListActivity.this.finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                super.onFailure(error, msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }));
        postTread.start();

    }

    private void showDialog_confirm(final String id, final int position) {
        // The dialog is shown before its window content is set; the custom dialog_01 layout is
        // placed in the window after show().
        final AlertDialog dialog = new AlertDialog.Builder(MyCarListActivity.this, R.style.dialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//此处可以设置dialog显示的位置
        window.setContentView(R.layout.dialog_01);
        TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
        TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) window.findViewById(R.id.text_ok);
        dialog_msg.setText("确定删除？");
        text_cancel.setText("取消");
        text_ok.setText("确定");
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // id and position are captured when the delete button is tapped; the dialog closes right
        // after the request starts, while the progress dialog covers the wait.
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Del_model(id, position);
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除车型接口
     */
    private void Del_model(String modeld_id, final int position) {
        showProgressDialog();

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("id", modeld_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", jsonData.toString()));
        HttpsPostThread3 postTread = new HttpsPostThread3(MyCarListActivity.this, AppConfig.Del_model, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String Result) {
                super.onSuccess(Result);
                dlg.dismiss();
                JSONObject result;
                try {
                    result = new JSONObject(Result);
                    String error = result.optString("error");
                    String errorMsg = result.optString("errorMsg");
                    String time = result.optString("time");
                    if (!time.equals("")) {
                        int timeNow = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int timeD = Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", (timeNow - timeD) + "");
                    }
                    if (error != null && !error.equals("") && error.equals("0")) {
                        Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
                        //重新加载我的车型
                        mMessageItems.remove(position);
                        // Removing the same index from carList keeps it aligned with
                        // mMessageItems, which getView relies on when writing the default car into
                        // AppConfig.
                        carList.remove(position);
                        slideAdapter.notifyDataSetChanged();
                        // If the last car was removed, apply the same clearing as an empty list in
                        // my_model. Otherwise the list is also fetched again, so carList and
                        // mMessageItems are rebuilt together.
                        if (mMessageItems.size() == 0) {
                            lv_carList.setVisibility(View.GONE);
                            line_isNull.setVisibility(View.VISIBLE);
                            AppConfig.loginModel.setModel(null);
                            AppConfig.myCarType = null;
                            SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("UserNameCache", new Gson().toJson(AppConfig.loginModel));
                            CarEditActivity.isFinish = true;
                            CarDetailActivity.isFinish = true;
                        } else {
                            my_model();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JsonSyntaxException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                super.onFailure(error, msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }));
        postTread.start();

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the two header ids are handled here, and
        // other ids fall through the switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                MyCarListActivity.this.finish();
                break;
            case R.id.line_txt:
                //去选车
                Intent it_addCar = new Intent(MyCarListActivity.this, SortListViewActivity.class);
                MyCarListActivity.this.startActivity(it_addCar);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each row's SlideView is taken from the item that getView last bound it to; a tap that
        // was part of a slide gesture is ignored.
        SlideView slideView = mMessageItems.get(position).slideView;
        if (slideView.ismIsMoveClick()) {
            return;
        }
        // A default-car save starts only when close() returns true, this row is not scrolled, and
        // no other row is left open (none recorded, or the recorded one is back at scroll 0).
        // Otherwise the tap is used only to close panels.
        if (slideView.close()) {
            if (slideView.getScrollX() == 0) {
                if (mLastSlideViewWithStatusOn == null
                        || mLastSlideViewWithStatusOn.getScrollX() == 0) {
                    Save_model(mMessageItems.get(position).getModel_id(), position);
                }
            }
        }

    }

    @Override
    public void onSlide(View view, int status) {

        // When a different row starts sliding, the previously opened one is shrunk first, so
        // opening a second row closes the first.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2 表示已滑开
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    /**
     * Adapter over mMessageItems; rows are SlideViews that wrap the inflated my_car_item layout
     * with a delete button beside the content.
     */
    private class SlideAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        SlideAdapter() {
            super();
            mInflater = getLayoutInflater();
            // loader and options are set up once per adapter and reused by every displayImage call
            // in getView.
            loader = ImageLoader.getInstance();
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                    .build();
        }

        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; rows carry no stable id, so they shift when Del_model
            // removes an item.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are always SlideViews created here, so the cast holds. A new row gets
            // its ViewHolder and the activity as slide listener only once, when it is created.
            SlideView slideView = (SlideView) convertView;
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.my_car_item, null);

                slideView = new SlideView(MyCarListActivity.this);
                slideView.setContentView(itemView);
                ViewHolder holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(MyCarListActivity.this);
                slideView.setTag(holder);

            }
            ViewHolder holder = (ViewHolder) slideView.getTag();

            // Content width is set to the full display width, which keeps the delete button beyond
            // the right edge until the row is slid open.
            LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) holder.line_content.getLayoutParams();
            ll_params.width = getWindowManager().getDefaultDisplay().getWidth();

            LinearLayout.LayoutParams ll_params2 = (LinearLayout.LayoutParams) holder.delete.getLayoutParams();
            // The delete button is 60dp converted to pixels for this screen; at a density of 2.0
            // that is Math.round(60 × 2.0) = 120 px, and at 1.5 it is 90 px.
            ll_params2.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, getResources().getDisplayMetrics()));

            final MessageItem model = mMessageItems.get(position);
            // Links the recycled view to its current item so onItemClick finds the right
            // SlideView; reset is called on each bind because the view may come from another
            // position.
            model.slideView = slideView;
            model.slideView.reset();
            loader.displayImage(model.getIcon(), holder.image_icon, options);
            holder.tv_name.setText(model.getName());
            // A null or empty plate number shows the placeholder text instead.
            if (model.getPlatenumber() != null && !model.getPlatenumber().equals("")) {
                holder.tv_carNo.setText(model.getPlatenumber());
            } else {
                holder.tv_carNo.setText("车牌号待补充");
            }
            holder.tv_licheng.setText("行驶里程" + model.getDrivingrange() + "km");
            // The listener captures this bind's position and item, so the dialog and Del_model act
            // on the index the row showed when it was drawn.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog_confirm(model.getModel_id(), position);
                }
            });

            holder.line_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //设置默认车型
                    Save_model(model.getModel_id(), position);
                }
            });
            // Drawing the default row also writes carList.get(position) into AppConfig.loginModel
            // and AppConfig.myCarType, so the app-wide current car is refreshed whenever that row
            // is rendered; this depends on carList and mMessageItems sharing indices.
            if (model.getIs_default() != null && model.getIs_default().equals("1")) {
                AppConfig.loginModel.setModel(carList.get(position));
                AppConfig.myCarType = carList.get(position);
                holder.image_check.setImageDrawable(getResources().getDrawable(R.drawable.danxuanxuanzhong));
            } else {
                holder.image_check.setImageDrawable(getResources().getDrawable(R.drawable.danxuanweixuan));
            }
            return slideView;
        }
    }

    /**
     * Caches the child views of one row so getView can rebind recycled rows without repeated
     * lookups.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView tv_licheng;
        public TextView tv_carNo;
        public TextView msg;
        public TextView time;
        public TextView delete;

        ImageView image_icon;
        TextView tv_name;
        TextView tv_address;
        TextView tv_zhuying;
        LinearLayout line_content;
        LinearLayout line_check;
        ImageView image_check;

        /**
         * view is the SlideView wrapping my_car_item; only the views that getView uses are looked
         * up, and the others stay null.
         */
        ViewHolder(View view) {
            line_content = (LinearLayout) view.findViewById(R.id.line_content);
            image_icon = (ImageView) view.findViewById(R.id.image_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_carNo = (TextView) view.findViewById(R.id.tv_carNo);
            tv_licheng = (TextView) view.findViewById(R.id.tv_licheng);
            delete = (TextView) view.findViewById(R.id.delete);
            line_check = (LinearLayout) view.findViewById(R.id.line_check);
            image_check = (ImageView) view.findViewById(R.id.image_check);
        }
    }

}
