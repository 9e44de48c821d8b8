/*
 * Loads the user's wallet from the server and shows its balance and bank-card binding state, then
 * sends taps to the related screens. Wallet() posts an empty parameter list on a HttpsPostThread3,
 * and its MyHandler callback stores the local-minus-server clock difference under "timeCha". When
 * the response reports error "0" it decodes the "data" object into model and calls setData(). The
 * load runs in onCreate and again on resume when either static flag is set. The bank card,
 * recharge and detail taps do nothing until a model has loaded, because they read fields from it.
 */
package com.velrerel.activity.sijibao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.velrerel.model.CardModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SiJiBaoHomeActivity extends BaseActivity {
	
	private TextView tv_title,tv_yue,tv_weibang;
	private LinearLayout line_ss,line_back,line_yue,line_bankCard,line_chongzhi,line_detail;
	private ImageView image_ss;
	
	/**
	 * Static, so another screen can set it to make the next onResume reload the wallet; it is
	 * cleared before reloading, so one set gives exactly one reload.
	 */
	public static boolean isOnResume=false;
	
	/**
	 * Null until the first successful response decodes a CardModel; a later failed or empty
	 * response keeps the previous value.
	 */
	private CardModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sijibao_home_activity);
		initView();
		Wallet();
	}

	@Override
    public void onResume() {
        super.onResume();
        // The two flags are checked independently, so if both are set the wallet is requested
        // twice.
        if(isOnResume){
        	isOnResume=false;
        	Wallet();
        }
        if(AppConfig.isOnResume){
        	AppConfig.isOnResume=false;
        	Wallet();
        }
	}
	
	private void initView(){
		line_back=(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("四季宝");
		line_ss=(LinearLayout) findViewById(R.id.line_ss);
		line_ss.setVisibility(View.VISIBLE);
		line_ss.setOnClickListener(this);
		image_ss=(ImageView) findViewById(R.id.image_ss);
		image_ss.setImageDrawable(getResources().getDrawable(R.drawable.zhangdan1));
		line_yue=(LinearLayout) findViewById(R.id.line_yue);
		line_yue.setOnClickListener(this);
		line_bankCard=(LinearLayout) findViewById(R.id.line_bankCard);
		line_bankCard.setOnClickListener(this);
		line_chongzhi=(LinearLayout) findViewById(R.id.line_chongzhi);
		line_chongzhi.setOnClickListener(this);
		line_detail=(LinearLayout) findViewById(R.id.line_detail);
		line_detail.setOnClickListener(this);
		tv_yue=(TextView) findViewById(R.id.tv_yue);
		tv_weibang=(TextView) findViewById(R.id.tv_weibang);
	}
	
	/**
	 * Needs a non-null model, which the success callback checks before calling. Bank value "1"
	 * gives the green bound style and any other value the hint-coloured unbound style. A null or
	 * empty balance shows "--".
	 */
	private void setData(){
		if(model.getBank().equals("1")){
			tv_weibang.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_line_color_5px_gr));
			tv_weibang.setTextColor(getResources().getColor(R.color.green));
			tv_weibang.setText("已绑定");
		}else{
			tv_weibang.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_line_color_5px));
			tv_weibang.setTextColor(getResources().getColor(R.color.font_hint));
			tv_weibang.setText("未绑定");
		}
		if(model.getBalance()!=null&&(!model.getBalance().equals(""))){
			tv_yue.setText(model.getBalance());
		}else{
			tv_yue.setText("--");
		}
	}

	private void Wallet(){
		showProgressDialog();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		HttpsPostThread3 httpsPostThread = new HttpsPostThread3(this, AppConfig.Wallet, pairs, new MyHandler(new LoadDatahandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Dismissed before parsing, so the dialog closes even when the body is not valid
				// JSON.
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(content);
					String error = object.optString("error");
					String errorMsg = object.optString("errorMsg");
					String time=object.optString("time");
					// The difference is in the same units as both timestamps; for example, local
					// 1700000100 and server 1700000000 store "100".
					if(!time.equals("")){
						int local=Integer.parseInt(DateUtill.getNowTimeCuo());
						int server=Integer.parseInt(time);
						SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", ""+(local-server));
					}
					// Only the exact string "0" counts as success; a missing "error" key reads as
					// "" and goes to the toast branch.
					if (!error.equals("")&&error.equals("0")) {
						if(object.has("data")){
							// A missing or empty "data" leaves model and the views unchanged.
							if(!object.optString("data").equals("")){
								Gson gson=new Gson();
								model=gson.fromJson(object.optString("data"), CardModel.class);
								if(model!=null){
								setData();
								}
							}
							
						}
					}else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				dlg.dismiss();
				System.out.println("返回的内容"+content);
				// On transport failure the response content, not the error code, is what the user
				// sees.
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			}
			
		}));
		httpsPostThread.start();
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.line_ss:
			startActivity(new Intent(SiJiBaoHomeActivity.this, StatementActivity.class));
			break;
		case R.id.line_bankCard:
			if(model!=null){
				// The same bank flag that setData styles picks the screen: "1" opens the card view
				// and anything else opens the binding screen.
				if(model.getBank().equals("1")){
					startActivity(new Intent(SiJiBaoHomeActivity.this, BankcardActivity.class));
				}else{
					startActivity(new Intent(SiJiBaoHomeActivity.this, BankcardBDActivity.class));
				}
			}
			break;
		case R.id.line_chongzhi:
			if(model!=null){
				// Passes the loaded model's crule through as an extra, so this tap waits for a
				// loaded model.
				startActivity(new Intent(SiJiBaoHomeActivity.this, ZaiXianCZActivity.class).putExtra("crule", model.getCrule()));
			}
			break;
		case R.id.line_detail:
			if(model!=null){
				// Forwards the model's sign value as the "sign" extra.
				startActivity(new Intent(SiJiBaoHomeActivity.this, SelectCardActivity.class).putExtra("sign", model.getSign()));
			}
			break;
		default:
			break;
		}
	}

}
