/*
 * Runs a problem-report screen for one order: it loads failure categories from the server into a
 * tappable list and collects up to eight photos from the camera or gallery. It then posts the
 * chosen category ids, the photos as Base64 text and a required description. Photo paths live in
 * picList, whose last entry is the empty string "" while fewer than eight photos are held. That
 * empty entry is the add slot, and addImageAndRef hands picList to the grid adapter. Submitting
 * runs compressionTask, which builds the photo and category strings on the UI thread and then
 * calls EquipmentFailureAdd. The progress dialog shown before each request is closed in that
 * request's success or failure callback.
 */
package com.velrerel.activity.sharewash;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.DaiXiFanKuiAdapter;
import com.velrerel.adapter.UploadImageAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.PicListener;
import com.velrerel.model.FenLeiModel;
import com.velrerel.utils.BitmapUtil;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.MyImageUtil2;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyGridView;
import com.velrerel.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiXiWeiWanChengActivity extends BaseActivity{
	
	private LinearLayout line_back;
	
	private TextView tv_title;
	
	private TextView tv_submit;
	
	private MyGridView gv_image;
	
	private List<String> picList;
	
	private MyListView lv_list;
	
	private DaiXiFanKuiAdapter daiXiFanKuiAdapter;
	
	private EditText edit_pingjia;

	/**
	 * Order number from the launching intent; only sent back with the submitted report.
	 */
	private String ordersn;
	
	/**
	 * Also read from the launching intent and sent unchanged with the report.
	 */
	private String carwasher_number;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Keeps the keyboard closed when the screen opens and pans rather than resizes when the
		// description field gets focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.daixia_fakui_activity);
		
		ordersn=getIntent().getStringExtra("ordersn");
		carwasher_number=getIntent().getStringExtra("carwasher_number");
		
		initView();
		
		initData();
		
		// 加载分类
		EquipmentFailureRead();
	}
	
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		line_back=(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText("问题反馈");
		
		gv_image=(MyGridView) findViewById(R.id.gv_image);
		lv_list=(MyListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps before the category list has loaded are ignored; each later tap flips the
				// selection flag at that row, and compressionTask reads the flags on submit.
				if(daiXiFanKuiAdapter!=null&&daiXiFanKuiAdapter.isSelected!=null){
					if(daiXiFanKuiAdapter.isSelected.get(position)){
						daiXiFanKuiAdapter.isSelected.set(position, false);
					}else{
						daiXiFanKuiAdapter.isSelected.set(position, true);
					}
					daiXiFanKuiAdapter.notifyDataSetChanged();
				}
			}
		});
		
		tv_submit=(TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		
		edit_pingjia=(EditText) findViewById(R.id.edit_pingjia);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		picList=new ArrayList<String>();
		// Seeds the list with only the add slot, so the grid first shows just the add cell.
		picList.add("");
		adapter=new UploadImageAdapter(this, picList, picListener);
		gv_image.setAdapter(adapter);
		
	}
	
	
	/**
	 * 拉取问题
	 */
	private void EquipmentFailureRead(){
		// The dialog shown here is closed in both callbacks below.
		showProgressDialog();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		new HttpsPostThread3(this, AppConfig.EquipmentFailureRead, params,
				new MyHandler(new LoadDatahandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String error=jsonObject.optString("error");
							String errorMsg=jsonObject.optString("errorMsg");
							String time=jsonObject.optString("time");
							// Stores the local clock minus the server time in SharedPreferences
							// under "timeCha", for example local 1000 and server 990 give "10";
							// both values must parse as int.
							if(!time.equals("")){
								int t1=Integer.parseInt(DateUtill.getNowTimeCuo());
								int t2=Integer.parseInt(time);
								int timeCha=t1-t2;
								String timeca=""+timeCha;
								SharedPreferencesUtil.getInstance(DaiXiWeiWanChengActivity.this.getApplicationContext()).setValue("timeCha", timeca);
							}
							// Only error "0" counts as success; any other value, or a missing one,
							// shows the server's errorMsg instead.
							if(!error.equals("")&&error.equals("0")){
								Gson gson = new Gson();
								// getString throws when "data" is absent, and the catch below then
								// leaves the category list empty.
								String data=jsonObject.getString("data");
								List<FenLeiModel> fenLeiModels=gson.fromJson(data, new TypeToken<List<FenLeiModel>>(){}.getType());
								if(fenLeiModels!=null){
									daiXiFanKuiAdapter=new DaiXiFanKuiAdapter(DaiXiWeiWanChengActivity.this, fenLeiModels);
									lv_list.setAdapter(daiXiFanKuiAdapter);
								}
							}else{
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error_code,
							String error_message) {
						super.onFailure(error_code, error_message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_SHORT).show();
					}
				})).start();
	}
	
	private PicListener picListener=new PicListener() {
		
		@Override
		public void takePhone() {
			showImgDialog("添加图片");
		}

		@Override
		public void deletePhoto(int position) {
			// After removing, a count of seven with a non-empty last entry means the list had been
			// full at eight photos with no add slot, so the slot is put back.
			adapter.list.remove(position);
			if(adapter.list.size()==7&&!adapter.list.get(6).equals("")){
				adapter.list.add("");
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	
	private AlertDialog alertDlg;
	private RelativeLayout cancel;
	private RelativeLayout phone;
	private RelativeLayout camera;

	
	/**
	 * Builds a bottom-anchored picker whose camera, gallery and cancel rows are routed to onClick,
	 * which closes alertDlg before acting.
	 */
	private void showImgDialog(String title) {

		alertDlg = new AlertDialog.Builder(this, R.style.dialog).create();
		alertDlg.setCanceledOnTouchOutside(true);
		alertDlg.show();
		Window window = alertDlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_02);
		TextView textView = (TextView) window.findViewById(R.id.phone_title);
		camera = (RelativeLayout) window.findViewById(R.id.camera);
		phone = (RelativeLayout) window.findViewById(R.id.phone);
		cancel = (RelativeLayout) window.findViewById(R.id.cancel);
		camera.setOnClickListener(this);
		phone.setOnClickListener(this);
		cancel.setOnClickListener(this);
		textView.setText(title);

	}
	/**
	 * 拍照
	 */
	private void takePhoto() {
		// Without mounted external storage no capture is started and only a toast is shown.
		if (!(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))) {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_SHORT).show();
		} else {
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			imageName = sdf.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, imageName);
			// A MediaStore entry titled with the current timestamp is created first so the camera
			// writes its output to photoUri; onActivityResult falls back to that URI when the
			// result intent carries none.
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			camera.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(camera, PHOTO_REQUEST_CAREMA);
		}
	}
	
	
	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// True only when the external storage state is MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	private UploadImageAdapter adapter;

	private static final int PHOTO_REQUEST_CAREMA = 1; // 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
	private Uri photoUri;
	/**
	 * 相册选择图片
	 */
	public void gallery() {
		// Any picked image returns under PHOTO_REQUEST_GALLERY and is resolved to a file path in
		// onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 点击返回时data可能为空
		//从系统相册选择
			if(requestCode == PHOTO_REQUEST_GALLERY){
				// Backing out of the picker can give a null intent, in which case nothing is
				// added.
				if(data == null){
					return;
				}
				if(data != null){
					Uri uri = data.getData();
					if(uri != null){
						// A gallery image is added only if its URI resolves to a non-empty path of
						// a file that exists.
						String imagePath = MyImageUtil2.getFileUrl(this, uri);
						if(imagePath !=null && !imagePath.equals("")){
							//得到到图片的全路径   可获取到图片
							Log.d("得到图片的全路径", imagePath);
								File file = new File(imagePath);
								if(file.exists()){
									
									addImageAndRef(imagePath);
								}else{
									Toast.makeText(this, "无法获取图片资源", Toast.LENGTH_SHORT).show();
								}
						}else{
							Toast.makeText(this, "无法获取图片资源", Toast.LENGTH_SHORT).show();
						}
						
					
					}
				}
			}else if(requestCode == PHOTO_REQUEST_CAREMA){//拍照
				// Some camera apps return the image URI in the intent; if not, the URI reserved in
				// takePhoto is used.
				if(data!=null&&data.getData()!=null){
					Uri uri = data.getData();
					if(uri != null){
						String imagePath = MyImageUtil2.getFileUrl(this,uri);
						if(imagePath !=null && !imagePath.equals("")){
							addImageAndRef(imagePath);
						}else{
							Toast.makeText(this, "无法获取图片资源", Toast.LENGTH_SHORT).show();
						}
					}
					
					
				}else if(photoUri != null){
					String filePath=MyImageUtil2.getFileUrl(
							this,photoUri);
					File file = new File(filePath);
					if(file.exists()){
						addImageAndRef(filePath);
					}else{
						Toast.makeText(this, "无法获取图片资源", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	String imageName="";
	/**
	 * 更新图片集合并刷新
	 */
	private void addImageAndRef(String filePath){
		// Replaces the last entry, normally the add slot, with the new path and re-appends it only
		// while the list stays below eight entries. For example, six photos plus the slot give
		// seven entries and then seven photos plus the slot. Seven photos plus the slot give eight
		// photos and no slot, which ends further adding.
		List<String> list=picList;
		String add=list.get(list.size()-1);
		picList.remove(picList.size()-1);
		picList.add(filePath);
		if(picList.size()<8){
			picList.add(add);
		}
		// Points the adapter at picList itself, so the grid and this activity share one list from
		// here on.
		adapter.list=picList;
		adapter.notifyDataSetChanged();
	}
	
	
	 /**
	  * Compresses every chosen photo off the UI thread, then, back on the UI thread, joins the
	  * results and the selected categories and starts the upload.
	  */
	 class compressionTask extends AsyncTask<String, String, List<String>>{
		@Override
		protected List<String> doInBackground(String... params) {
			List<String> strings = new ArrayList<String>();
			int s;
			// When the last entry is the add slot it is skipped; otherwise the list is full and
			// all eight entries are processed.
			if (adapter.list.get(adapter.list.size() - 1).equals("")) {
				s = adapter.list.size() - 1;
			} else {
				s = 8;
			}
			int i;
			for (i = 0; i < s; i++) {
				// Each photo is compressed into a new jpg named by the current millisecond, and
				// that file's Base64 text is collected in grid order.
				String path = BitmapUtil.getSDPATH() + "/yuandun/tmpimage/"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg";
				BitmapUtil.compressImageFromFile(adapter.list.get(i), path);
				strings.add(BitmapUtil.StringToBase64(path));
			}
			return strings;
		}
		 
		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// Joins the Base64 strings with commas; no photos give an empty string.
			String pic="";
			for(int i=0;i<result.size();i++){
				if(pic.equals("")){
					pic+=result.get(i);
				}else{
					pic+=(","+result.get(i));
				}
			}
			String failure="";
			// Collects the ids of selected categories joined by "|", for example rows with ids 3
			// and 5 selected give "3|5"; no selection or no loaded list gives "".
			if(daiXiFanKuiAdapter!=null&&daiXiFanKuiAdapter.list!=null){
				for(int i=0;i<daiXiFanKuiAdapter.list.size();i++){
					if(daiXiFanKuiAdapter.isSelected.get(i)){
						if(failure.equals("")){
							failure+=daiXiFanKuiAdapter.list.get(i).getId();
						}else{
							failure+=("|"+daiXiFanKuiAdapter.list.get(i).getId());
						}
					}
				}
			}

			EquipmentFailureAdd(ordersn,carwasher_number,failure,pic,edit_pingjia.getText().toString());
			
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the dialog that EquipmentFailureAdd's callbacks dismiss.
			showProgressDialog();
		}
	}
	
	private void EquipmentFailureAdd(String ordersn,String carwasher_number,String failure,String pic,String content){
		
		// All five fields go into one JSON object, which is sent as the single form parameter
		// "data".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ordersn", ordersn);
			jsonObject.put("carwasher_number", carwasher_number);
			jsonObject.put("failure", failure);
			jsonObject.put("pic", pic);
			jsonObject.put("content", content);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jsonObject.toString()));
		new HttpsPostThread3(this, AppConfig.EquipmentFailureAdd, params,
				new MyHandler(new LoadDatahandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String errorMsg=jsonObject.optString("errorMsg");
							String time=jsonObject.optString("time");
							if(!time.equals("")){
								int t1=Integer.parseInt(DateUtill.getNowTimeCuo());
								int t2=Integer.parseInt(time);
								int timeCha=t1-t2;
								String timeca=""+timeCha;
								SharedPreferencesUtil.getInstance(DaiXiWeiWanChengActivity.this.getApplicationContext()).setValue("timeCha", timeca);
							}
							// The server's errorMsg is shown whatever its error code; the screen
							// stays open either way.
							Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error_code,
							String error_message) {
						super.onFailure(error_code, error_message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_SHORT).show();
					}
				})).start();
		
		
		
	}
	
	
	
	
	
	
	
	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first, then the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.camera:
			alertDlg.dismiss();
			takePhoto();

			break;
		case R.id.cancel:
			alertDlg.dismiss();
			break;
		case R.id.phone:
			alertDlg.dismiss();
			gallery();

			break;
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_submit:
			// An empty description blocks submitting, so no compression or request starts.
			if(edit_pingjia.getText().toString().equals("")){
				Toast.makeText(this, "请填写反馈问题", Toast.LENGTH_SHORT).show();
				return;
			}
			// The "" argument is not read by doInBackground, which works from adapter.list.
			new compressionTask().execute(new String[]{""});			
			break;
		default:
			break;
		}
	}
}
