/*
 * Shows the invite-friends screen. It reads the RegUrlModel the caller passed under "regUrlModel"
 * and sizes the banner image to a square based on screen width. Tapping the invite area opens a
 * share panel with a web link built from that model. Share outcomes come back through
 * umShareListener as toasts, and onActivityResult passes activity results on to UMShareAPI.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.RegUrlModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class TuiJianActivity extends BaseActivity {

	private LinearLayout line_back, line_yaoqing;
	private TextView tv_title;

	private RegUrlModel regUrlModel;// 注册邀请
	private View view_kong;
	private ImageView image_man;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijian_activity);

		this.initView();

		// Read after initView and may be null; in that case tapping the invite area does nothing.
		regUrlModel = (RegUrlModel) getIntent().getSerializableExtra("regUrlModel");
	}

	private void initView() {
		this.line_back = (LinearLayout) this.findViewById(R.id.line_back);
		this.line_back.setOnClickListener(this);
		this.tv_title = (TextView) this.findViewById(R.id.tv_title);
		this.tv_title.setText("邀请朋友");
		this.view_kong = this.findViewById(R.id.view_kong);
		image_man = (ImageView) this.findViewById(R.id.image_man);

		// Example: on a 1080 px wide display, 1080 * 0.94 = 1015.2 truncates to 1015. The image
		// becomes 1015 px tall and view_kong 1015 minus dip2px(this, 25).
		int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.94);
		ViewGroup.LayoutParams params = image_man.getLayoutParams();
		params.height = width;
		image_man.setLayoutParams(params);
		ViewGroup.LayoutParams params2 = view_kong.getLayoutParams();
		params2.height = width - dip2px(this, 25);
		view_kong.setLayoutParams(params2);

		line_yaoqing = (LinearLayout) this.findViewById(R.id.line_yaoqing);
		line_yaoqing.setOnClickListener(this);
	}

	/**
	 * 分享回调
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat", "platform" + platform);
			Toast.makeText(TuiJianActivity.this, "分享成功", Toast.LENGTH_SHORT)
					.show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(TuiJianActivity.this, "分享失败", Toast.LENGTH_SHORT)
					.show();
			if (t != null) {
				// The throwable may be null, so its message is logged only when present.
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(TuiJianActivity.this, "分享取消", Toast.LENGTH_SHORT)
					.show();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to UMShareAPI so it can complete share flows started from this
		// activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.line_back) {
			finish();
		} else if (id == R.id.line_yaoqing) {// 邀请有礼
			// Needs both the invite model and a logged-in user; otherwise the tap is ignored with
			// no message.
			if (regUrlModel != null && AppConfig.loginModel != null) {
				//友盟分享
				UMImage image = new UMImage(this, R.drawable.logo144);
				// The shared link, title and description all come from regUrlModel, with the app
				// logo drawable as thumbnail.
				UMWeb web = new UMWeb(regUrlModel.getRegUrl());
				web.setTitle(regUrlModel.getTitle());
				web.setThumb(image);  //缩略图
				web.setDescription(regUrlModel.getDersc());
				// The panel offers four platforms, and the outcome of the chosen share is
				// delivered to umShareListener.
				new ShareAction(this).withMedia(web)
						.setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener).open();
			}
		}
	}

}
