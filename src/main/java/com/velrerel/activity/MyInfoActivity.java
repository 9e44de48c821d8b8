/*
 * Shows and edits the signed-in user's profile, and replaces the avatar through the camera or
 * gallery followed by a crop. onCreate binds the views, then profile() posts to the server and, on
 * success, parses the reply into myInfo and fills the form through setData. Tapping submit reads
 * the form into update_profile, which converts the dates to epoch seconds, posts them, stores a
 * clock difference and reloads the profile. Avatar changes run showImgDialog, then takePhoto or
 * gallery, then onActivityResult, then crop, then onActivityResult again, and finally
 * Update_profile_avatar with a Base64 bitmap. The steps share myInfo, photoUri, tempFile, the
 * global AppConfig.loginModel, and the inherited dlg, loader and options.
 */
package com.velrerel.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.LoginModel;
import com.velrerel.model.MyInfoModel;
import com.velrerel.model.UserCarModel;
import com.velrerel.utils.BitmapUtil;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.MyImageUtil2;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.CircularImage;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {
	private LinearLayout line_shengri, line_zhengTime, line_back;
	private CircularImage image_photo;
	private File tempFile;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: camera and gallery
	 * results are sent on to crop, and the crop result is uploaded.
	 */
	private final static int PHOTO_REQUEST_CAREMA = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 相册
	private final static int PHOTO_REQUEST_CUT = 3;// 结果
	private EditText tv_name, tv_address, tv_dangAnNo, tv_cardNo, tv_nicheng;
	private TextView tv_title, tv_shengri, tv_mobile, tv_zhengTime, tv_submit;
	private AlertDialog alertDlg;
	private RelativeLayout camera, phone, cancel;
	/**
	 * Stays null until profile() gets a non-empty "data" reply; setData and the submit branch of
	 * onClick both read it.
	 */
	private MyInfoModel myInfo;

	/**
	 * Editable mobile field, shown in place of tv_mobile only when the loaded profile has no
	 * mobile number.
	 */
	private EditText edit_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_activity);
		initView();
		profile();
	}

	private void initView() {
		// loader and options are inherited; the options show the siji1 drawable while loading, for
		// an empty URI and on failure, and decode as RGB_565 (2 bytes per pixel).
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.siji1).showImageForEmptyUri(R.drawable.siji1)
				.showImageOnFail(R.drawable.siji1).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人资料");

		image_photo = (CircularImage) findViewById(R.id.image_photo);
		image_photo.setOnClickListener(this);

		line_shengri = (LinearLayout) findViewById(R.id.line_shengri);
		line_zhengTime = (LinearLayout) findViewById(R.id.line_zhengTime);

		line_shengri.setOnClickListener(this);
		line_zhengTime.setOnClickListener(this);

		tv_name = (EditText) findViewById(R.id.tv_name);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		tv_shengri = (TextView) findViewById(R.id.tv_shengri);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_address = (EditText) findViewById(R.id.tv_address);
		tv_dangAnNo = (EditText) findViewById(R.id.tv_dangAnNo);
		tv_cardNo = (EditText) findViewById(R.id.tv_cardNo);
		tv_zhengTime = (TextView) findViewById(R.id.tv_zhengTime);
		tv_nicheng = (EditText) findViewById(R.id.tv_nicheng);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * If the mobile is "" or null, the editable field is shown so the user can enter one;
	 * otherwise it is shown read-only. Car fields are written only when user_car is present, so a
	 * profile without it leaves those four fields as they were.
	 */
	private void setData() {
		if(myInfo.getMobile()!=null&&!myInfo.getMobile().equals("")){
			edit_mobile.setVisibility(View.GONE);
			tv_mobile.setVisibility(View.VISIBLE);
			tv_mobile.setText(myInfo.getMobile());
		}else{
			tv_mobile.setVisibility(View.GONE);
			edit_mobile.setVisibility(View.VISIBLE);
		}
		loader.displayImage(myInfo.getAvatar(), image_photo, options);
		tv_name.setText(myInfo.getRealname());
		tv_shengri.setText(myInfo.getBirthday());
		tv_address.setText(myInfo.getAddress());
		if (myInfo.getUser_car() != null) {
			UserCarModel model = myInfo.getUser_car();
			tv_dangAnNo.setText(model.getFile_number());
			tv_cardNo.setText(model.getIdcard());
			tv_zhengTime.setText(model.getLicensing_time());
			tv_nicheng.setText(model.getNickname());
		}

	}

	/**
	 * Posts an empty parameter list; both callbacks dismiss the progress dialog opened here.
	 */
	private void profile() {
		showProgressDialog();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		HttpsPostThread3 post = new HttpsPostThread3(this, AppConfig.profile, list, new MyHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				dlg.dismiss();
				JSONObject jo;
				try {
					jo = new JSONObject(json);
					Log.d("我的资料", jo.toString());
					// optString returns "" for a missing key, so a reply without "error" falls
					// into the toast branch and shows errorMsg, which may also be "".
					String error = jo.optString("error");
					String c = jo.optString("errorMsg");
					if (error.equals("0")) {
						// Both a missing key and an empty "data" value skip parsing, leaving
						// myInfo and the form unchanged.
						if (jo.has("data") && !jo.optString("data").equals("")) {
							Gson gson = new Gson();
							myInfo = gson.fromJson(jo.optString("data"), MyInfoModel.class);
							if (myInfo != null) {
								setData();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), c, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String code, String info) {
				super.onFailure(code, info);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}));
		post.start();
	}

	/**
	 * Wraps the image under avatar_base64 in a JSON object and sends it as one form field named
	 * "data", the same envelope update_profile uses.
	 */
	private void Update_profile_avatar(String base64) {
		showProgressDialog();
		JSONObject jo = new JSONObject();
		try {
			jo.put("avatar_base64", base64);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("data", jo.toString()));
		HttpsPostThread3 post = new HttpsPostThread3(this, AppConfig.Update_profile_avatar, list, new MyHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				dlg.dismiss();
				JSONObject jo;
				try {
					jo = new JSONObject(json);
					String error = jo.optString("error");
					String c = jo.optString("errorMsg");
					if (error.equals("0")) {
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
						if (jo.has("data") && !jo.optString("data").equals("")) {
							Gson gson = new Gson();
							// Replaces the app-wide login model with the server's copy, then shows
							// its avatar and caches it as JSON under "UserNameCache" so the cached
							// copy matches the global one.
							AppConfig.loginModel = gson.fromJson(jo.optString("data"), LoginModel.class);
							if (AppConfig.loginModel != null) {
								loader.displayImage(AppConfig.loginModel.getAvatar(), image_photo, options);
								SharedPreferencesUtil.getInstance(MyInfoActivity.this).setValue("UserNameCache", gson.toJson(AppConfig.loginModel));
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), c, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String code, String info) {
				super.onFailure(code, info);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}));
		post.start();
	}

	/**
	 * Sends every argument inside one JSON object; the submit handler passes "" for sex, the four
	 * region ids and avatar.
	 */
	private void update_profile(String realname, String sex, String provinceId, String cityId, String areaId, String districtId,
			String address, String avatar, String birthday, String fileNumber, String licensingTime, String nickname, String idcard,
			String mobile) {
		showProgressDialog();
		JSONObject jo = new JSONObject();
		try {
			jo.put("realname", realname);
			jo.put("sex", sex);
			jo.put("province_id", provinceId);
			jo.put("city_id", cityId);
			jo.put("area_id", areaId);
			jo.put("district_id", districtId);
			jo.put("address", address);
			jo.put("avatar", avatar);
			jo.put("mobile", mobile);
			// Dates are parsed as yyyy-MM-dd in the device's default time zone and sent as whole
			// seconds; in UTC, "2000-01-01" becomes "946684800".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// If birthday fails to parse, the exception skips licensing_time too and both keys
				// are left out; if only licensing_time fails, birthday is still sent.
				jo.put("birthday", sdf.parse(birthday).getTime() / 1000 + "");
				jo.put("licensing_time", sdf.parse(licensingTime).getTime() / 1000 + "");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			jo.put("file_number", fileNumber);
			jo.put("nickname", nickname);
			jo.put("idcard", idcard);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("data", jo.toString()));
		HttpsPostThread3 post = new HttpsPostThread3(this, AppConfig.update_profile, list, new MyHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				dlg.dismiss();
				JSONObject jo;
				try {
					jo = new JSONObject(json);
					String error = jo.optString("error");
					String c = jo.optString("errorMsg");
					// When the reply carries "time", the value from DateUtill.getNowTimeCuo minus
					// the server time is saved as "timeCha"; for example 1700000100 minus
					// 1700000000 stores "100". This runs before the error check, so it happens on
					// failed saves too.
					String time = jo.optString("time");
					if (!time.equals("")) {
						int nowTime = Integer.parseInt(DateUtill.getNowTimeCuo());
						int serverTime = Integer.parseInt(time);
						int differentime = nowTime - serverTime;
						SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", differentime + "");
					}
					if (error.equals("0")) {
						// Reloads the profile so the form shows what the server stored; profile()
						// opens its own progress dialog.
						profile();
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
						if (jo.has("data") && !jo.optString("data").equals("")) {
							Gson gson = new Gson();
							AppConfig.loginModel = gson.fromJson(jo.optString("data"), LoginModel.class);
							if (AppConfig.loginModel != null) {
								SharedPreferencesUtil.getInstance(MyInfoActivity.this).setValue("UserNameCache", gson.toJson(AppConfig.loginModel));
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), c, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String code, String info) {
				super.onFailure(code, info);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			}
		}));
		post.start();
	}

	/**
	 * The dialog must be shown before its window content is replaced and searched. The three rows
	 * send their clicks to this activity's onClick, and the camera, phone and cancel fields are
	 * reassigned on every call.
	 */
	private void showImgDialog(String title) {
		// 定义一个AlertDialog 用于选择头像来源
		alertDlg = new AlertDialog.Builder(this, R.style.dialog).create();
		alertDlg.setCanceledOnTouchOutside(true);
		alertDlg.show();
		Window window = alertDlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_02);
		TextView phone_title = (TextView) window.findViewById(R.id.phone_title);
		camera = (RelativeLayout) window.findViewById(R.id.camera);
		phone = (RelativeLayout) window.findViewById(R.id.phone);
		cancel = (RelativeLayout) window.findViewById(R.id.cancel);
		camera.setOnClickListener(this);
		phone.setOnClickListener(this);
		cancel.setOnClickListener(this);
		phone_title.setText(title);
	}

	/**
	 * resultCode is never checked; a cancelled pick or crop is caught only by null data, a null
	 * URI or a null bitmap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data == null) {
				return;
			}
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					crop(uri);
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA) {
			// When the camera writes to EXTRA_OUTPUT it usually returns no URI, so the code falls
			// back to photoUri from takePhoto and crops only if the file at that path exists.
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				if (uri != null) {
					crop(uri);
				}
			} else {
				if (photoUri != null) {
					String picPath = MyImageUtil2.getFileUrl(this, photoUri);
					Log.d("得到图片的全路径", picPath);
					File f = new File(picPath);
					if (f.exists()) {
						crop(photoUri);
					}
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				// crop asked for return-data, so the cropped bitmap arrives in the "data" extra
				// instead of a file.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap == null) {
					return;
				}
				String bitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
				Update_profile_avatar(bitmapBase64);
			}
			try {
				// Removes the file written by camera(), if that method set one; the delete runs
				// whether or not a bitmap came back.
				if (this.tempFile != null) {
					tempFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 截图
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Asks for a square 1:1 crop scaled to 350 by 350 pixels in JPEG, with face detection
		// turned off.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * 照相
	 */
	public void camera() {
		// 调用Android 系统的拍照功能
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With external storage mounted, the photo is written to temp_photo.jpg in its root;
		// otherwise no output is set and the camera returns its result in the intent.
		if (hasSdcard()) {// 保存照片到本地SDcard
			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	// 保存图片的URI
	private Uri photoUri;
	/**
	 * Set by takePhoto to the timestamp used as the MediaStore title.
	 */
	String imageName = "";

	/**
	 * Inserts an empty MediaStore image row titled with the current time as yyyy_MM_dd_HH_mm_ss,
	 * has the camera write into it, and keeps its URI in photoUri for onActivityResult.
	 */
	private void takePhoto() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

			imageName = dateFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, imageName);
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			openCameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(getApplicationContext(), "内存卡不存在", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Mounted external storage counts as an SD card; every other state returns false.
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The chosen image's URI comes back in getData, and onActivityResult passes it to crop.
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.image_photo:
			showImgDialog("更换头像");
			break;
		case R.id.line_shengri:
			// popDateInit is inherited; the given TextView is the one that receives the chosen
			// date.
			PopupWindow pop = popDateInit(tv_shengri);
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.line_zhengTime:
			PopupWindow pop2 = popDateInit(tv_zhengTime);
			if (pop2.isShowing()) {
				pop2.dismiss();
			} else {
				pop2.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.camera:
			// Each dialog choice closes the dialog before starting the camera or gallery.
			alertDlg.dismiss();
			 takePhoto();
			break;
		case R.id.phone:
			alertDlg.dismiss();
			gallery();
			break;
		case R.id.cancel:
			alertDlg.dismiss();
			break;
		case R.id.tv_submit:
			String nicheng = tv_nicheng.getText().toString();
			String name = tv_name.getText().toString();
			String shengri = tv_shengri.getText().toString();
			String address = tv_address.getText().toString();
			String dangAn = tv_dangAnNo.getText().toString();
			String idNo = tv_cardNo.getText().toString();
			String zhengTime = tv_zhengTime.getText().toString();
			// The mobile is sent only when the loaded profile has none, and then it is required;
			// otherwise "" is sent. This branch reads myInfo, which is filled by profile().
			String mobile= "";
			if(myInfo.getMobile()==null||myInfo.getMobile().equals("")){
				mobile =edit_mobile.getText().toString();
				if(mobile.equals("")){
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The dates are sent as shown text; update_profile converts them, so text that is not
			// in yyyy-MM-dd form drops both date keys.
			update_profile(name, "", "", "", "", "", address, "", shengri, dangAn, zhengTime, nicheng, idNo,mobile);

			break;
		}
	}
}
