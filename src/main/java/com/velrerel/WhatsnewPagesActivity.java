/*
 * Three-page guide shown on the first run of a version, with a row of dots tracking the current
 * page. onCreate inflates the pages and the pager layout, builds one dot per page, then attaches
 * NavigationPageAdapter and NavigationPageChangeListener, which read the shared pageViews and
 * imageViews. startbutton records that this version's guide was seen, under the same file and key
 * WelcomeActivity checks, and opens MainActivity. Privacy consent is requested here too when it
 * has not been given.
 */
package com.velrerel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrerel.common.MyApplication;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.PrivacyDialog;

import java.util.ArrayList;

public class WhatsnewPagesActivity extends Base2Activity {

	private ViewPager viewPager;// 页卡内容
	private ArrayList<View> pageViews;// Guide Pages Views
	private ImageView imageView;// Guide Pages's point
	private ImageView[] imageViews;// Guide Pages's imageView
	// Guide pagers various ID. use to showing guide pages's thing.
	private ViewGroup viewPictures, viewPoints;
	/**
	 * Must equal the name WelcomeActivity reads isFirstIn from.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//表示当有inputText获取焦点时键盘会弹出，但不压缩其他控件的空间
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//表示键盘一开始是隐藏的
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		MyApplication.getInstance().addActivity(this);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.what_new_one, null));
		pageViews.add(inflater.inflate(R.layout.what_new_two, null));
		pageViews.add(inflater.inflate(R.layout.what_new_three, null));

		// 圆点图像数组
		imageViews = new ImageView[pageViews.size()];
		viewPictures = (ViewGroup) inflater.inflate(R.layout.viewpagers, null);
		viewPager = (ViewPager) viewPictures.findViewById(R.id.guidePagers); // 实例化ViewPager
		viewPoints = (ViewGroup) viewPictures.findViewById(R.id.viewPoints); // 实例化存放圆点的linearlayout

		// Builds one dot per page, so imageViews and pageViews have the same length that the
		// adapter and listener rely on.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			// Dots are fixed 30x30 px with 5 px side padding; the first starts focused to match
			// page 0.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
			} else {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
			}
			viewPoints.addView(imageViews[i]);
		}

		// The pager lives inside viewPictures, which becomes the content view once the dots are
		// added.
		setContentView(viewPictures);
		viewPager.setAdapter(new NavigationPageAdapter());// 设置页卡内容提供器
		viewPager.addOnPageChangeListener(new NavigationPageChangeListener());// 设置viewPager页面滚动监听器

		showPrivacy();
	}

	private void showPrivacy() {
		String local = AppUtils.getVersionName(this);
		String ver = local + "showPrivacy";

		if (!SharedPreferencesUtil.getInstance(this).getValuesBoolean(ver, false)) {
			// 尚未同意隐私政策，弹出隐私对话框
			PrivacyDialog dialog = new PrivacyDialog();
			// No callback is set here, so agreeing to the dialog does not trigger navigation from
			// this screen.
			dialog.show(getFragmentManager(), "PrivacyDialog");
		}else{
			MyApplication.initSetting();
		}
	}

	/**
	 * Start button: marks this version's guide as shown and opens MainActivity.
	 * 
	 * @param v
	 */
	public void startbutton(View v) {
		SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME,
				MODE_PRIVATE);
		String local = AppUtils.getVersionName(this);
		String ver = local + "isFirstIn";

		// commit writes synchronously, so the false flag is stored before MainActivity starts and
		// later launches of this version skip the guide.
		sp.edit().putBoolean(ver, false).commit();
		Intent mIntent = new Intent(WhatsnewPagesActivity.this,
				MainActivity.class);
		// MainActivity receives status "1" from this path.
		mIntent.putExtra("status", "1");
		startActivity(mIntent);
		finish();
	}

	// appgudier first welcome view pagers Adapter
	class NavigationPageAdapter extends PagerAdapter {

		// 销毁arg1位置的界面
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		// 获得当前界面数
		@Override
		public int getCount() {
			// The count comes from pageViews, so adding a layout to that list adds a page, and
			// through the dot loop a dot.
			return pageViews.size();
		}

		// 初始化arg1位置的界面
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// Returns the page view itself as the key, which is why isViewFromObject compares by
			// identity.
			return pageViews.get(arg1);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

	}

	// appgudier first welcome view pagers changged Listener
	class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Every dot is first set focused, then each one not at arg0 is reset; selecting page 1
			// leaves only dot 1 focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_focused));
				if (arg0 != i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_unfocused));
				}
			}
		}

	}
}
