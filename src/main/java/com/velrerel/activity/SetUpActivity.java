/*
 * Settings screen that hides the logout and password-change entries when nobody is logged in and
 * shows the privacy terms in a web page. It checks the version against the config in
 * AppConfig.indexModel and stores the offset between the device clock and the server clock. Cache
 * clearing and logout each go through a confirmation dialog built from the dialog_01 layout. The
 * static isOnResume flag lets other code make this screen close itself the next time it returns to
 * the foreground.
 */
package com.velrerel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.common.BaseWebActivity;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.utils.DataCleanManager;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.Logs;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.version.CheckVersion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 * 
 */
public class SetUpActivity extends BaseActivity {
	private LinearLayout line_checkVersion, line_checkTime, line_clear,line_back,line_fankui,line_updatePWD;
	private TextView tv_exit, tv_title;
	
	/**
	 * Checked and reset in onResume; setting it true makes the next resume finish this activity.
	 */
	public static boolean isOnResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_activity);
		initView();
		// Logged-out users see neither exit nor password change; the else branch restores only
		// tv_exit, so line_updatePWD relies on the layout for its visibility.
		if (AppConfig.loginModel == null) {
			tv_exit.setVisibility(View.GONE);
			line_updatePWD.setVisibility(View.GONE);
		}else{
			tv_exit.setVisibility(View.VISIBLE);
		}
		
		
		// Opens BaseWebActivity with the url and title passed as extras.
		findViewById(R.id.privacy_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetUpActivity.this,BaseWebActivity.class);
                intent.putExtra("url","http://m.appsite.example/index/agree");
                intent.putExtra("title","示例应用隐私权条款");
                startActivity(intent);
				
			}
		});
		

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isOnResume){
			// Cleared before finishing, so one request closes only one resume.
			isOnResume=false;
			finish();
		}
	}
	
	
	private void initView() {
		line_back=(LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("设置");
		
		line_checkVersion = (LinearLayout) findViewById(R.id.line_checkVersion);
		line_checkVersion.setOnClickListener(this);
		line_checkTime = (LinearLayout) findViewById(R.id.line_checkTime);
		line_checkTime.setOnClickListener(this);
		
		line_fankui = (LinearLayout) findViewById(R.id.line_fankui);
		line_fankui.setOnClickListener(this);
		line_clear = (LinearLayout) findViewById(R.id.line_clear);
		line_clear.setOnClickListener(this);
		line_updatePWD = (LinearLayout) findViewById(R.id.line_updatePWD);
		line_updatePWD.setOnClickListener(this);

		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);

	}

	/**
	 * Posts an empty parameter list to AppConfig.time and stores local minus server time as text
	 * under "timeCha".
	 */
	private void getTime() {
		showProgressDialog();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		new HttpsPostThread3(this, AppConfig.time, nameValuePairs,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(content);
							Logs.debug(jsonObject.toString());
							String time = jsonObject.optString("time");
							String error = jsonObject.optString("error");
							String errorMsg = jsonObject.optString("errorMsg");
							// optString gives "" for a missing "time", so the stored offset is
							// then left unchanged.
							if (!time.equals("")) {
								// Both values must be decimal integers within int range; for
								// example local 1000 and server 990 store "10", and a device clock
								// that is behind the server stores a negative number.
								int localTime=Integer.parseInt(DateUtill.getNowTimeCuo());
								int serverTime=Integer.parseInt(time);
								Log.d("localTime", localTime+"");
								Log.d("localTime", serverTime+"");
								Log.d("localTime", (serverTime-localTime)+"");
								SharedPreferencesUtil.getInstance(
										getApplicationContext()).setValue(
										"timeCha", (localTime-serverTime) + "");
								Toast.makeText(getApplicationContext(), (localTime-serverTime)+"",
										Toast.LENGTH_SHORT).show();
							}
							

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String content) {
						super.onFailure(error, content);
						dlg.dismiss();
						System.out.println("返回的内容" + content);
						Toast.makeText(getApplicationContext(), content,
								Toast.LENGTH_SHORT).show();
					}
				})).start();
	}

	/**
	 * Asks before clearing caches; the custom layout is set on the window after show(), because
	 * the dialog builds its own content when it is shown.
	 */
	private void showDialog_01() {
		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.dialog)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_01);
		// 为按钮绑定事件监听器

		TextView dialog_msg=(TextView) window.findViewById(R.id.dialog_msg);
		TextView text_back=(TextView) window.findViewById(R.id.text_cancel);
		TextView text_ok=(TextView) window.findViewById(R.id.text_ok);
		dialog_msg.setText("确定清除缓存？");
		text_back.setText("取消");
		text_ok.setText("确定");
		text_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		text_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
				DataCleanManager.cleanExternalCache(SetUpActivity.this.getApplicationContext());
				// 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
				DataCleanManager.cleanInternalCache(SetUpActivity.this.getApplicationContext());

				// Beyond the internal and external cache folders, ImageLoader's memory and disk
				// caches are also emptied, so images load again from their source.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				Toast.makeText(SetUpActivity.this.getApplicationContext(),
						"清除成功", Toast.LENGTH_SHORT).show();
				dlg.dismiss();
			}
		});

	}
	
	/**
	 * Confirmation dialog for logging out, laid out the same way as the cache dialog.
	 */
	private void showDialog_confirm() {
		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.dialog)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_01);
		// 为按钮绑定事件监听器

		TextView dialog_msg=(TextView) window.findViewById(R.id.dialog_msg);
		TextView text_back=(TextView) window.findViewById(R.id.text_cancel);
		TextView text_ok=(TextView) window.findViewById(R.id.text_ok);
		dialog_msg.setText("确定退出？");
		text_back.setText("取消");
		text_ok.setText("确定");
		text_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		text_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging out clears the in-memory login and car, and blanks the cached user name,
				// before opening LoginActivity and closing this screen.
				AppConfig.loginModel = null;
				AppConfig.myCarType = null;
				SharedPreferencesUtil.getInstance(
						SetUpActivity.this.getApplicationContext()).setValue(
						"UserNameCache", "");
				Toast.makeText(getApplicationContext(), "成功退出",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
				dlg.dismiss();
				finish();
			}
		});


	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.line_checkVersion:
			// Without loaded index config there is nothing to compare against, so the screen just
			// reports the installed version.
			if (AppConfig.indexModel == null
					|| AppConfig.indexModel.getConfig() == null) {
				Logs.toast(this, "当前是最新版本" + CheckVersion.getversionName(this));
				break;
			}
			String version = AppConfig.indexModel.getConfig().getVersion();
			// Any difference from the installed version name, not only a higher one, starts
			// setUpVersion with the server's version, download URL, message and update flag.
			if (!version.equals(CheckVersion.getversionName(this))) {
				CheckVersion.setUpVersion(this, version, AppConfig.indexModel
						.getConfig().getDownurl(),
						AppConfig.indexModel.getConfig().getVermsg(),
						AppConfig.indexModel.getConfig().getUpdate());
			} else {
				Logs.toast(this, "当前是最新版本" + CheckVersion.getversionName(this));
			}
			break;
		case R.id.line_checkTime:
			getTime();
			break;
		case R.id.line_fankui:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.line_clear:
			showDialog_01();
			break;
		case R.id.line_updatePWD:
			// Passes isSetUp 1 to FindPwdActivity.
			startActivity(new Intent(this, FindPwdActivity.class).putExtra("isSetUp", 1));
			break;
			
		case R.id.tv_exit:
			showDialog_confirm();
			break;
		default:
			break;
		}
	}

}
