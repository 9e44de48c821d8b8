/*
 * Shows and submits the rating for a car-wash order done by a washer. onCreate reads the order
 * number from the intent and calls CarwasherWasherEvaluate, whose reply is parsed into dxmodel and
 * shown by setData (tag grid, hint, avatar, name). The user picks a star count, which is kept in
 * pingfen, and toggles tags. Tapping tv_wancheng joins the chosen tag ids and posts everything
 * through AddCarwasherWasherEvaluate, which closes the screen on success. Both requests store the
 * local-minus-server clock difference under "timeCha".
 */
package com.velrerel.activity.sharewash;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.SFPingJiaAdapter;
import com.velrerel.adapter.StarAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.DaiXiPjingjiaModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 代洗订单评价
public class DaiXiPingJiaActivity extends BaseActivity{

	private LinearLayout line_back;  //返回键
	private TextView tv_title;  //标题
	private TextView tv_wancheng;  //完成
	private TextView tv_weiwancheng;  //未完成
	private MyGridView gv_xuanxiang;  //多选
	private MyGridView grid_pingStars;  //评价星星数量
	private StarAdapter adapter;
	private SFPingJiaAdapter sfPingJiaAdapter;
	private List<Boolean> list = null;  //存放评分的星级
	
	private EditText edit_pingjia;  //评论的内容
	private ImageView image_heard;  //师傅头像
	private TextView tv_sfName;  //师傅姓名
	/**
	 * Starts at 5 to match the five stars that are all lit at first; each star tap resets it to
	 * the tapped index plus one.
	 */
	private int pingfen = 5;  //评分的分数
	
	/**
	 * The intent extra may be null, so the load call and the submit path both check for null and
	 * empty before using it.
	 */
	private String ordersn = ""; //订单编号
	/**
	 * Stays null until the load reply parses; while it is null, tapping tv_wancheng sends nothing.
	 */
	private DaiXiPjingjiaModel dxmodel; //评价的显示基本信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daixia_pingjia_activity);
		ordersn = getIntent().getStringExtra("ordersn");
		initView();
		// With no order number nothing is fetched, so dxmodel stays null and the submit button
		// only checks for empty text.
		if(ordersn!=null&&!ordersn.equals("")){
			CarwasherWasherEvaluate(ordersn);
		}
		
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);  //返回键
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("洗车评价");
		tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
		tv_wancheng.setOnClickListener(this);
		tv_weiwancheng = (TextView) findViewById(R.id.tv_weiwancheng);
		tv_weiwancheng.setOnClickListener(this);
		gv_xuanxiang = (MyGridView) findViewById(R.id.gv_xuanxiang);
		gv_xuanxiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid only has items after setData gives it an adapter, so sfPingJiaAdapter
				// is set whenever a tap lands here; the tap flips that position's selected flag.
				if(sfPingJiaAdapter.getSelected().get(arg2)){
					sfPingJiaAdapter.getSelected().set(arg2, false);
				}else{
					sfPingJiaAdapter.getSelected().set(arg2, true);
				}
				sfPingJiaAdapter.notifyDataSetChanged();
			}
		});
		grid_pingStars = (MyGridView) findViewById(R.id.grid_pingStars);
		list = new ArrayList<Boolean>();
		// Five lit stars, which matches the starting pingfen of 5.
		for(int i=0;i<5;i++){
			list.add(true);
		}
		adapter = new StarAdapter(DaiXiPingJiaActivity.this,list);
		grid_pingStars.setAdapter(adapter);
		grid_pingStars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rebuilds the list from scratch: add(i, ...) on the cleared list appends in
				// order. For example, tapping the third star (arg2 = 2) gives
				// true,true,true,false,false and pingfen 3.
				list.clear();
				pingfen = 0;
				for(int i=0;i<5;i++){
					if(i<=arg2){
						list.add(i, true);
						pingfen++;
					}else{
						list.add(i, false);
					}
				}
				// A fresh adapter is set instead of notifying the old one, so the grid redraws
				// from the rebuilt list.
				adapter  = new StarAdapter(DaiXiPingJiaActivity.this, list);
				grid_pingStars.setAdapter(adapter);
			}
		});
		//加载图片
		loader = ImageLoader.getInstance();
		// The same placeholder drawable is shown while loading, for an empty URI and on failure;
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr).showImageForEmptyUri(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		edit_pingjia = (EditText) findViewById(R.id.edit_pingjia); //评价内容
		image_heard = (ImageView) findViewById(R.id.image_heard);  //洗车师傅头像
		tv_sfName = (TextView) findViewById(R.id.tv_sfName);   //师傅姓名
	}
	
	/**
	 * 设置显示基本信息
	 */
	private void setData(){
		// The tag grid is filled only when the server returns tags. Otherwise sfPingJiaAdapter
		// stays null and the submitted tag string is empty.
		if(dxmodel.getCarwasher_order_tag()!=null&&dxmodel.getCarwasher_order_tag().size()>0){
			sfPingJiaAdapter = new SFPingJiaAdapter(DaiXiPingJiaActivity.this,dxmodel.getCarwasher_order_tag());
			gv_xuanxiang.setAdapter(sfPingJiaAdapter);
		}
		// The server text is only a hint, not real text, so the user must still type a comment to
		// pass the empty check.
		edit_pingjia.setHint(dxmodel.getContent());
		loader.displayImage(dxmodel.getAvatar(), image_heard, options);
		tv_sfName.setText(dxmodel.getRealname());
	}
	
	/**
	 * 线程获取订单评论的基本信息 传ordersn
	 */
	private void CarwasherWasherEvaluate(String ordersn){
		showProgressDialog();
	    // The JSON is sent as a single form field named "data"; sid carries the app's version
	    // name.
	    JSONObject jsonObject = new JSONObject();
	    try {
	      jsonObject.put("ordersn", ordersn);
	      jsonObject.put("sid",AppUtils.getVersionName(DaiXiPingJiaActivity.this));
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }

    	List<NameValuePair> pairsArry  = new ArrayList<NameValuePair>();
    	pairsArry.add(new BasicNameValuePair("data", jsonObject.toString()));
	    MyHandler handler = new MyHandler(new LoadDatahandler() {
	      @Override
	      public void onSuccess(String result) {
	        super.onSuccess(result);
	        // The progress dialog is dismissed on both the success and the failure path.
	        dlg.dismiss();
	        try {
	        	JSONObject mJSONObject = new JSONObject(result);
	        	Log.d("拉到的数据",mJSONObject.toString());
				String error = mJSONObject.optString("error");
				String errorMsg = mJSONObject.optString("errorMsg");
				
				//将当前的时间转化成时间戳,再跟服务器返回的时间戳比较
				String time = mJSONObject.optString("time");
				// Stores the local timestamp minus the server one as text. For example, a local
				// value of 1000 and a server value of 990 store "10".
				if(!time.equals("")){
					int j = Integer.parseInt(DateUtill.getNowTimeCuo());
					int p = Integer.parseInt(time);
					SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", (j-p)+"");
				}
				
	        	// Only error "0" counts as success. Any other value, including a missing one,
	        	// shows errorMsg instead.
	        	if(!error.equals("")&&error.equals("0")){
	    			Gson gson = new Gson();
	    			// If "data" is missing, getString throws a JSONException, which is caught
	    			// below and leaves dxmodel as it was.
	    			dxmodel = gson.fromJson(mJSONObject.getString("data"),DaiXiPjingjiaModel.class);
	    			if(dxmodel!=null){
	    				setData();
	    			}
	    		}else {
	    			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();		
	    		}
	        } catch (JSONException e) {
	          e.printStackTrace();
	        }
	      }
	      @Override
	      public void onFailure(String error, String msg) {
	        super.onFailure(error, msg);
	        dlg.dismiss();
	        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	      }
	    });

	    // The worker thread posts the form pairs to the endpoint, and its reply reaches the
	    // handler callbacks above.
	    new HttpsPostThread3(DaiXiPingJiaActivity.this, AppConfig.CarwasherWasherEvaluate,
	    	pairsArry, handler).start();
	}
	
	/**
	 * 代洗评论 传ordersn,washer_user_id,score,tag,content
	 */
	private void AddCarwasherWasherEvaluate(String ordersn,String washer_user_id,String score,String tag,String content){
		// The score arrives as a string such as "4", and tag is the "|"-joined id list built in
		// onClick.
		showProgressDialog();
	    JSONObject jsonObject = new JSONObject();
	    try {
	      jsonObject.put("ordersn", ordersn);
	      jsonObject.put("washer_user_id", washer_user_id);
	      jsonObject.put("score", score);
	      jsonObject.put("content", content);
	      jsonObject.put("tag", tag);
	      jsonObject.put("sid",AppUtils.getVersionName(DaiXiPingJiaActivity.this));
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }

    	List<NameValuePair> pairsArry  = new ArrayList<NameValuePair>();
    	pairsArry.add(new BasicNameValuePair("data", jsonObject.toString()));
	    MyHandler handler = new MyHandler(new LoadDatahandler() {
	      @Override
	      public void onSuccess(String result) {
	        super.onSuccess(result);
	        dlg.dismiss();
	        try {
	        	JSONObject mJSONObject = new JSONObject(result);
	        	Log.d("拉到的数据",mJSONObject.toString());
				String error = mJSONObject.optString("error");
				String errorMsg = mJSONObject.optString("errorMsg");
				
				//将当前的时间转化成时间戳,再跟服务器返回的时间戳比较
				String time = mJSONObject.optString("time");
				if(!time.equals("")){
					int j = Integer.parseInt(DateUtill.getNowTimeCuo());
					int p = Integer.parseInt(time);
					SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", (j-p)+"");
				}
				
				// The server message is shown whatever the result, so the user sees both success
				// and error text.
				Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();		

				if(!error.equals("")&&error.equals("0")){
					// Sets the shared AppConfig.isOnResume flag before closing, and only after a
					// successful submit.
					AppConfig.isOnResume = true;
					finish();
	    		}
	        } catch (JSONException e) {
	          e.printStackTrace();
	        }
	      }
	      @Override
	      public void onFailure(String error, String msg) {
	        super.onFailure(error, msg);
	        dlg.dismiss();
	        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	      }
	    });

	    new HttpsPostThread3(DaiXiPingJiaActivity.this, AppConfig.AddCarwasherWasherEvaluate,
	    	pairsArry, handler).start();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		switch (vid) {
		case R.id.line_back:  //退出
			finish();
			break;
		// Closes without submitting anything.
		case R.id.tv_weiwancheng:  //未完成直接退出
			finish();
			break;
		case R.id.tv_wancheng: //完成
			//传ordersn,washer_user_id,score,tag,content
			String pjContent = edit_pingjia.getText().toString();
			// Only an exactly empty string is rejected; text made of spaces still passes.
			if(pjContent.equals("")){
				Toast.makeText(getApplicationContext(), "评价内容不能为空", Toast.LENGTH_SHORT).show();		
				return;
			}
			if(ordersn!=null&&!ordersn.equals("")&&dxmodel!=null){
				String tags = "";
				if(sfPingJiaAdapter!=null){
					// Joins the ids of the selected tags with "|". Selected ids 3 and 7 give
					// "3|7", and no selection gives "".
					for(int i=0;i<sfPingJiaAdapter.list.size();i++){
						if(sfPingJiaAdapter.isSelected.get(i)){
							if(tags.equals("")){
								tags = sfPingJiaAdapter.list.get(i).getId();
							}else{
								tags  = tags+"|"+sfPingJiaAdapter.list.get(i).getId();
							}
						}
					}
				}
				// Uses the washer id from the loaded model and the current star count as text.
				AddCarwasherWasherEvaluate(ordersn,dxmodel.getWasher_user_id(),pingfen+"",tags,pjContent);
			}
			break;
		default:
			break;
		}
	}
}
