/*
 * Loads one item by the "id" extra and shows its name, an image pager and HTML details, then lets
 * the user pick a car and a shop and go on to booking. onCreate builds the views and, when the id
 * is non-empty, Accessorie posts the request on a background thread. On success the JSON "data"
 * becomes model and setData fills the screen. The public static shopModel and isOnResumeShop can
 * be written from outside this class; onResume reads them to refresh the shop label. The booking
 * tap needs a car type, a shop and a loaded model before it starts SelectSHActivity.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.velrerel.model.FuWuProjectModel;
import com.velrerel.model.ProductShopModel;
import com.velrerel.model.ShopModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.ChildViewPager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GenHuanDianPingActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout line_back;

	/**
	 * Consumed in onResume: the shop label is refreshed only when this is true, and it is reset at
	 * once, so later resumes keep the current label.
	 */
	public static boolean isOnResumeShop = false;
	/**
	 * Cleared in onCreate so each new instance starts with no shop; the booking tap refuses to
	 * continue while it is null.
	 */
	public static ShopModel shopModel;

	private LinearLayout line_web; //配件介绍
	public ImageLoader loader;
	public DisplayImageOptions options;
	private ChildViewPager viewPager; // viewPager
	private List<View> pageViews;

	private LinearLayout line_selectCar;
	private LinearLayout line_selectShop;
	/**
	 * Null until Accessorie succeeds; setData reads it, and the booking tap does nothing while it
	 * is null.
	 */
	private ProductShopModel model;
	private TextView tv_yuyue;
	private String id;
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private TextView tv_index;
	private TextView tv_projectName, tv_yijia, tv_yyNum, tv_carName,
			tv_shopName;

	/**
	 * Height of the image area, derived in initView as 57% of display width; a 1080 px display
	 * gives (int) 615.6 = 615.
	 */
	private int heigt = 0;
	private int width = 0;

	RelativeLayout rel_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.genghuan_dianping_activity);
		shopModel = null;
		// A missing or empty id skips the request, leaving only the views built by initView.
		id=getIntent().getStringExtra("id");
		initView();
		if (id != null &&!id.equals("")){
			Accessorie(id);
		}

	}

	@Override
	public void onResume(){
		super.onResume();
		// AppConfig.myCarType is global, so the label follows whatever car type is current on
		// every resume and is blanked when there is none.
		if(AppConfig.myCarType != null){
			tv_carName.setText(AppConfig.myCarType.getName());
		}else{
			tv_carName.setText("");
		}

		if(isOnResumeShop) {
			isOnResumeShop=false;
			if(shopModel!=null){
				tv_shopName.setText(shopModel.getName());
			}else{
				tv_shopName.setText("");
			}
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更换电瓶");// 更换电瓶
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		loader = ImageLoader.getInstance();
		// The same placeholder is used while loading, for an empty URI and on failure; RGB_565
		// uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.product_mr) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 启用内存缓存
				.cacheOnDisk(true) // 启用外存缓存
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		viewPager = (ChildViewPager) findViewById(R.id.viewPager);
		line_web = (LinearLayout) findViewById(R.id.line_web);
		tv_index = (TextView) findViewById(R.id.tv_index);

		tv_projectName = (TextView) findViewById(R.id.tv_projectName);
		tv_yijia = (TextView) findViewById(R.id.tv_yijia);
		tv_yyNum = (TextView) findViewById(R.id.tv_yyNum);
		tv_carName = (TextView) findViewById(R.id.tv_carName);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);

		line_selectCar = (LinearLayout) findViewById(R.id.line_selectCar);
		line_selectCar.setOnClickListener(this);

		line_selectShop = (LinearLayout) findViewById(R.id.line_selectShop);// 服务门店
		line_selectShop.setOnClickListener(this);

		tv_yuyue = (TextView) findViewById(R.id.tv_yuyue);
		tv_yuyue.setOnClickListener(this);

		rel_top = (RelativeLayout) findViewById(R.id.rel_top);
		// 定义宽度高度

		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// rel_top is resized before any image arrives, so the pager area keeps this height even
		// while the placeholders show.
		heigt = (int) (width * 0.57);

		ViewGroup.LayoutParams params1 = rel_top.getLayoutParams();
		params1.height = heigt;
		rel_top.setLayoutParams(params1);
	}

	private void setData() {
		tv_projectName.setText(model.getName());
		String[] imgs;
		// images is a comma-separated URL list; "a.jpg,b.jpg" gives two pages and an index of
		// "1/2". String.split drops trailing empty entries. A null list falls back to one fixed
		// URL.
		if (model.getImages() != null) {
			imgs = model.getImages().split(",");
		} else {
			imgs = new String[]{"http://web.autoapp.example/images/accessorie/2590/05a0e648c8b64547571c02ef450bde97.jpg"};
		}

		// Cleared so the list holds only the URLs of this response.
		imageUrlList.clear();
		for (int i = 0; i < imgs.length; i++) {
			imageUrlList.add(imgs[i]);
		}

		pageViews = new ArrayList<View>();
		tv_index.setText("1/" + imageUrlList.size());
		// One inflated page per URL; FIT_XY stretches each image to exactly width by heigt,
		// ignoring its aspect ratio.
		for (int i = 0; i < imageUrlList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.my_image, null);
			ImageView image_pic = (ImageView) view
					.findViewById(R.id.image_pic);
			loader.displayImage(imageUrlList.get(i), image_pic,
					options);
			ViewGroup.LayoutParams params = image_pic.getLayoutParams();
			params.height = heigt;
			params.width = width;
			image_pic.setLayoutParams(params);
			image_pic.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(view);
		}

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// pos is zero-based, so the third of five pages shows "3/5".
			@Override
			public void onPageSelected(int pos) {
				tv_index.setText((pos + 1) + "/" + imageUrlList.size());
			}
		});

		// Built in code and added to line_web; it is made non-focusable so it does not take focus.
		WebView webView = new WebView(this);
		webView.setFocusable(false);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// TEXT_AUTOSIZING exists only from API 19; older devices use NORMAL.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
		}
		// Base URL is null, so the details are loaded as inline HTML wrapped by getHtmlData.
		webView.loadDataWithBaseURL(null, getHtmlData(model.getDetails()),
				"text/html", "utf-8", null);
		line_web.addView(webView);
	}

	// 网页样式更改
	private String getHtmlData(String bodyHTML) {
		// Builds the page around bodyHTML: the viewport matches device width and CSS caps images
		// at 100% width. A remotely loaded jQuery script strips width and height attributes from
		// images, tables, lists and divs on ready, so fixed sizes in the details markup do not
		// overflow the screen.
		String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
				+ "<style>img{max-width: 100%; width:auto; height:auto;}"
				+ "</style>"
				+ "</head>"
				+ "<script type='text/javascript' src='http://www.autoapp.example/js/jquery.js'>"
				+ "</script>"
				+ "<script>"
				+ "$(function(){"
				+ "$('img').each(function(){"
				+ "$(this).removeAttr('width').removeAttr('height').css('width', '100%');"
				+ "});"
				+ "$('td,div,tr,table,li,ul').each(function(){"
				+ "$(this).removeAttr('width').removeAttr('height');"
				+ "});" + "});" + "</script>" + "<body>";
		String foot = "</body></html>";
		return head + bodyHTML + foot;
	}

	/***
	 *
	 * 获取附加服务详情
	 */
	private void Accessorie(String accessorie_id) {
		// The progress dialog is dismissed in both the success and the failure callback.
		showProgressDialog();
		// The request body is a JSON object holding accessorie_id, sent as the single form field
		// "data".
		JSONObject object = new JSONObject();
		try {
			object.put("accessorie_id", accessorie_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair item = new BasicNameValuePair("data",
				object.toString());
		params.add(item);

		// Posts to AppConfig.Accessorie; the outcome comes back through the LoadDatahandler
		// callbacks wrapped in MyHandler.
		HttpsPostThread3 thread = new HttpsPostThread3(GenHuanDianPingActivity.this,
				AppConfig.Accessorie, params, new MyHandler(
				new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						try {
							JSONObject resultObject = new JSONObject(result);
							Log.d("拉到的数据" ,resultObject.toString());
							String error = resultObject.optString("error");
							String errorMsg = resultObject.optString("errorMsg");
							String time = resultObject.optString("time");// 服务器时间
							// Stores local time minus server time as a string under "timeCha"; a
							// local 1000 and a server 990 store "10".
							if (!time.equals("")) {
								int currentTime = Integer.parseInt(DateUtill.getNowTimeCuo());
								int serverTime = Integer.parseInt(time);
								String cha = (currentTime - serverTime) + "";
								SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", cha);
							}
							// Only error "0" counts as success; any other value, or none, toasts
							// errorMsg, which may be empty.
							if (!error.equals("") && error.equals("0")) {
								Gson gson=new Gson();
								// getString throws JSONException when "data" is absent, which the
								// catch below handles; a null result skips setData.
								model = gson.fromJson(resultObject.getString("data"),ProductShopModel.class);
								if(model!=null){
									setData();
								}
							} else {
								Toast.makeText(getApplicationContext(),errorMsg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error_code, String errMsg) {
						super.onFailure(error_code, errMsg);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), errMsg,
								Toast.LENGTH_SHORT).show();
					}
				}));
		thread.start();
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs before this switch for every click.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.line_back:
				finish();
				break;
			case R.id.line_selectCar:
				Intent intent = new Intent(GenHuanDianPingActivity.this,
						MyCarListActivity.class);
				intent.putExtra("source", "GenHuanDianPingActivity");
				startActivity(intent);
				break;
			// The shop list is opened with a source tag and shopType "1".
			case R.id.line_selectShop:
				startActivity(new Intent(GenHuanDianPingActivity.this,
						MenDianListAcitivity.class).putExtra("source",
						"GenHuanDianPingActivity").putExtra("shopType", "1"));
				break;
			case R.id.tv_yuyue:
				// Checks run in order: car type first, then shop; each failure toasts and returns
				// before anything is built.
				if (AppConfig.myCarType == null) {
					Toast.makeText(getApplicationContext(), "请选择车型",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (shopModel == null) {
					Toast.makeText(getApplicationContext(), "请选择服务门店",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if(model!=null){
					// Carries only the model's id and name, with an empty brand and price "0.00",
					// along with the shop and the car's model_id.
					FuWuProjectModel fuWuProjectModel=new FuWuProjectModel();
					fuWuProjectModel.setId(model.getId());
					fuWuProjectModel.setName(model.getName());
					fuWuProjectModel.setBrand("");
					fuWuProjectModel.setPrice("0.00");
					Intent intentx = new Intent(GenHuanDianPingActivity.this,
							SelectSHActivity.class);
					intentx.putExtra("shopModel", shopModel);
					intentx.putExtra("model_id", AppConfig.myCarType.getModel_id());
					intentx.putExtra("fuWuProjectModel", fuWuProjectModel);
					intentx.putExtra("source", "GenHuanDianPingActivity");
					startActivity(intentx);
				}
				break;

			default:
				break;
		}
	}

}
