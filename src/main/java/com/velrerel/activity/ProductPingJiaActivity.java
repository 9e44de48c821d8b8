/*
 * Loads the items of one order from a server, shows a review row for each item with a five-star
 * picker and a text box, and posts the filled-in reviews back. onCreate reads order_id from the
 * intent, initView wires the views, and EvaluateList fetches the items into productList, after
 * which setData inflates one row per item into line_ct. On submit, onClick walks line_ct's
 * children by index and pairs each child with the productList entry at the same index, so row
 * order must match list order. A successful post sets AppConfig.isOnResume and closes the screen.
 */
package com.velrerel.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.StarAdapter2;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.GoodsModel;
import com.velrerel.model.ProductPJSubmitModel;
import com.velrerel.model.ProductPingJiaModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPingJiaActivity extends BaseActivity {

	private LinearLayout line_back;
	private TextView tv_title;

	private LinearLayout line_ct;

	/**
	 * Filled by Gson in EvaluateList and stays null until a load succeeds; setData and the submit
	 * loop both index it in step with line_ct's children.
	 */
	List<ProductPingJiaModel> productList;
	private String order_id;
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_pingjia_activity);
		order_id = getIntent().getStringExtra("order_id");
		initView();
		// The list is requested only for a non-empty order_id; otherwise line_ct stays empty, and
		// submit then posts an empty goods list.
		if (order_id != null && !order_id.equals("")) {
			EvaluateList(order_id);
		}
	}

	private void initView() {
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		line_back = (LinearLayout) findViewById(R.id.line_back);
		// Both the back row and the submit text route to this activity's onClick, which tells them
		// apart by view id.
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发布评论");

		line_ct = (LinearLayout) findViewById(R.id.line_ct);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

	}

	private void setData() {

		// Clearing first stops a second load from adding duplicate rows, which keeps child index i
		// equal to productList index i for the submit loop.
		line_ct.removeAllViews();
		for (int i = 0; i < productList.size(); i++) {
			final View itemView = LayoutInflater.from(this).inflate(
					R.layout.product_pingjia_item, null);
			final MyGridView line_pingStars = (MyGridView) itemView
					.findViewById(R.id.line_pingStars);

			TextView tv_pdname = (TextView) itemView
					.findViewById(R.id.tv_pdname);
			TextView tv_carType = (TextView) itemView
					.findViewById(R.id.tv_carType);
			TextView tv_sijiPrice = (TextView) itemView
					.findViewById(R.id.tv_sijiPrice);
			TextView tv_4sPrice = (TextView) itemView
					.findViewById(R.id.tv_4sPrice);
			ImageView image_icon = (ImageView) itemView
					.findViewById(R.id.image_icon);

			TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);

			ProductPingJiaModel model = productList.get(i);

			tv_pdname.setText(model.getAccessorie_name());
			tv_carType.setText("");
			tv_sijiPrice.setText("￥" + model.getPrice());
			tv_4sPrice.setText("￥" + model.getPrice1());
			// setFlags replaces the paint's flags rather than adding to them, leaving
			// strike-through plus anti-aliasing, so the second price is drawn crossed out.
			tv_4sPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 加横线
			loader.displayImage(model.getAccessorie_icon(), image_icon, options);
			tv_num.setText("x" + model.getNums());

			// Every row starts with all five stars lit.
			final List<Boolean> tempList = new ArrayList<Boolean>();

			for (int j = 0; j < 5; j++) {
				Boolean isOrang = true;

				tempList.add(isOrang);

			}

			final StarAdapter2 adapter = new StarAdapter2(this, tempList);
			line_pingStars.setAdapter(adapter);
			line_pingStars
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Tapping star p writes p+1 into tv_num2 as the score and rebuilds the
							// flags so stars 0..p are lit; tapping the third star (position 2)
							// gives score 3 and true, true, true, false, false. The adapter's list
							// is swapped and notified so the grid redraws.
							TextView tv_num2 = (TextView) itemView
									.findViewById(R.id.tv_num2);
							tv_num2.setText((position + 1) + "");
							List<Boolean> tempList2 = new ArrayList<Boolean>();

							for (int j = 0; j < 5; j++) {
								Boolean isOrang = true;

								if (j <= position) {
									isOrang = true;
									tempList2.add(j, isOrang);
								} else {
									isOrang = false;
									tempList2.add(j, isOrang);
								}
							}

							adapter.list = tempList2;
							adapter.notifyDataSetChanged();

						}
					});

			line_ct.addView(itemView);
		}
	}

	/**
	 * Posts {"order_id": id} as a JSON string in the form field "data" on a background thread;
	 * both callbacks dismiss the dlg opened by showProgressDialog.
	 */
	private void EvaluateList(String order_id) {
		showProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("data", json.toString()));
		HttpsPostThread3 thread = new HttpsPostThread3(this,
				AppConfig.EvaluateList, postParams, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String resultStrr) {
								super.onSuccess(resultStrr);
								dlg.dismiss();
								try {
									JSONObject jsonObj = new JSONObject(
											resultStrr);
									String error = jsonObj.optString("error");
									String errorMsg = jsonObj
											.optString("errorMsg");
									String time = jsonObj.optString("time");

									// When the server sends a time, the local timestamp minus the
									// server time is stored as "timeCha"; local 1000 and server
									// 990 store "10".
									if (!time.equals("")) {
										int dqTime = Integer
												.parseInt(DateUtill
														.getNowTimeCuo());
										int fwTime = Integer.parseInt(time);
										SharedPreferencesUtil
												.getInstance(getApplicationContext())
												.setValue("timeCha",
														(dqTime - fwTime) + "");
									}
									// Only an error value of "0" counts as success; any other
									// value, including a missing field, shows errorMsg in a toast.
									if (!error.equals("") && error.equals("0")) {

										Gson gson = new Gson();
										// data is read as a JSON array of ProductPingJiaModel; if
										// the field is missing, getString throws, the catch below
										// only prints it, and productList keeps its earlier value.
										productList = gson
												.fromJson(
														jsonObj.getString("data"),
														new TypeToken<List<ProductPingJiaModel>>() {
														}.getType());
										if (productList != null) {
											setData();
										}

									} else {
										Toast.makeText(
												getApplicationContext(),
												errorMsg, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(String error, String msg) {
								super.onFailure(error, msg);
								dlg.dismiss();
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							}

						}));
		thread.start();
	}

	/**
	 * Posts the prepared JSON string as the "data" field, with the same time-offset and error
	 * handling as EvaluateList.
	 */
	private void Evaluate_add(String data) {
		showProgressDialog();
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("data", data));
		HttpsPostThread3 thread = new HttpsPostThread3(this,
				AppConfig.Evaluate_add, postParams, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String resultStrr) {
								super.onSuccess(resultStrr);
								dlg.dismiss();
								try {
									JSONObject jsonObj = new JSONObject(
											resultStrr);
									String error = jsonObj.optString("error");
									String errorMsg = jsonObj
											.optString("errorMsg");
									String time = jsonObj.optString("time");

									if (!time.equals("")) {
										int dqTime = Integer
												.parseInt(DateUtill
														.getNowTimeCuo());
										int fwTime = Integer.parseInt(time);
										SharedPreferencesUtil
												.getInstance(getApplicationContext())
												.setValue("timeCha",
														(dqTime - fwTime) + "");
									}
									if (!error.equals("") && error.equals("0")) {
										Toast.makeText(getApplicationContext(),
												"评价成功", Toast.LENGTH_SHORT)
												.show();
										// The shared flag is set before finish so it is already
										// true when this screen closes.
										AppConfig.isOnResume = true;
										finish();
									} else {
										Toast.makeText(getApplicationContext(),
												errorMsg, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(String error, String msg) {
								super.onFailure(error, msg);
								dlg.dismiss();
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							}

						}));
		thread.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_submit:
			ProductPJSubmitModel model = new ProductPJSubmitModel();
			model.setOrder_id(order_id);
			List<GoodsModel> glist = new ArrayList<GoodsModel>();

			// Each row is paired with productList.get(i) to get its order_goods_id. A single empty
			// review stops the whole submit with a toast, and nothing is sent.
			for (int i = 0; i < line_ct.getChildCount(); i++) {
				View v2 = line_ct.getChildAt(i);
				EditText edit_pingjia = (EditText) v2
						.findViewById(R.id.edit_pingjia);
				TextView tv_num2 = (TextView) v2.findViewById(R.id.tv_num2);

				GoodsModel gmodel = new GoodsModel();

				if (edit_pingjia.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请填写评价内容",
							Toast.LENGTH_SHORT).show();
					return;
				}

				gmodel.setContent(edit_pingjia.getText().toString());
				// The score is whatever tv_num2 shows; until a star is tapped it holds the
				// layout's initial text, even though all five stars are drawn lit.
				gmodel.setScore1(tv_num2.getText().toString());
				gmodel.setOrder_goods_id(productList.get(i).getId());

				glist.add(gmodel);

			}
			model.setGoods(glist);

			// The model, holding order_id and one entry per row, is serialized to JSON and sent as
			// the data field.
			Gson gson = new Gson();

			Evaluate_add(gson.toJson(model));
			break;
		default:
			break;
		}
	}
}
