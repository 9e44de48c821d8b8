/*
 * Rescue screen whose phone row dials a fixed service number. Tapping the row asks at runtime for
 * the call permission; once granted, an ACTION_CALL intent places the call to AppConfig.tel400,
 * and on denial BaseActivity's missing-permission dialog is shown.
 */
package com.velrerel.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 救援
 */
public class JiuYuanActivity extends BaseActivity {
    public String[] PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
    private LinearLayout line_back;
    private TextView tv_title;
    private LinearLayout line_tel;
    private TextView tv_rex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiuyuan_activity);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("救援");
        line_back = findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        line_tel = findViewById(R.id.line_tel);
        line_tel.setOnClickListener(this);
        tv_rex = findViewById(R.id.tv_rex);
        // ORs the underline flag into the existing paint flags, so any other text flags already
        // set stay set.
        tv_rex.getPaint().setFlags(tv_rex.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_tel:
                // Only CALL_PHONE is requested here. The request is built on the application
                // context, and the callbacks run later, after the user answers the prompt.
                AndPermission.with(MyApplication.getInstance())
                        .runtime()
                        .permission(Manifest.permission.CALL_PHONE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Intent intent = new Intent();
                                // ACTION_CALL places the call directly without the dialer's
                                // confirmation step, which is why the permission must be granted
                                // first.
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + AppConfig.tel400));
                                startActivity(intent);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                showMissingPermissionDialog();
                            }
                        })
                        .start();
                break;
        }
    }
}
