package com.velrerel.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrerel.R;
import com.velrerel.common.MyApplication;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.SharedPreferencesUtil;

/**
 * 隐私政策对话框：同意后记下本版本已同意（版本名+"showPrivacy"），初始化SDK并回调；不同意则退出
 */
public class PrivacyDialog extends DialogFragment {
	private CallBack callBack;

	public interface CallBack {
		void onAgree();
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_privacy, container, false);
		view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				String key = AppUtils.getVersionName(activity) + "showPrivacy";
				SharedPreferencesUtil.getInstance(activity).setValues(key, true);
				MyApplication.initSetting();
				dismiss();
				if (callBack != null) {
					callBack.onAgree();
				}
			}
		});
		view.findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不同意则退出：标签页里的界面要关掉它所在的主界面
				Activity activity = getActivity();
				dismiss();
				(activity.getParent() != null ? activity.getParent() : activity).finish();
			}
		});
		return view;
	}
}
