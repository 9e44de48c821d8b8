/*
 * Hosts four activity tabs under one TabHost and switches between them from a bottom RadioGroup. A
 * push payload passed in the "content" extra is stored in AppConfig.jpush_json. A call button asks
 * for the CALL_PHONE permission at runtime and dials AppConfig.tel400 when it is granted. When it
 * is denied, a dialog offers the app's system settings page.
 */
package com.velrerel;

import android.Manifest;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import androidx.appcompat.app.AlertDialog;

import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Views are set only in onCreate. selectShop and selectMe will fail before that has run.
     */
    public RadioGroup radioGroup;
    public TabHost tabHost;

    /**
     * These strings are both tab tags and indicators; onCheckedChanged and the "Tab" extra select
     * tabs by these exact tags.
     */
    public String home = "home";
    public String shop = "shop";
    public String appointment = "appointment";
    public String me = "me";
    /**
     * Set to 0–3 in onCheckedChanged, matching the order the tabs are added.
     */
    public int selectIndex = 0;// 底部导航条
    public boolean isSelfCheck = false;
    public RadioButton rd_order,rd_evaluation;
    private String content = "";
    private ImageView image_hujiao;

    public static boolean isForeground = false;

    public static boolean isValidate = false;

    /**
     * Clicking the button checks it, which fires onCheckedChanged and shows the shop tab.
     */
    public void selectShop() {
        rd_order.performClick();
    }
    public void selectMe() {
        rd_evaluation.performClick();
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForeground = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        rd_order = (RadioButton) findViewById(R.id.rd_order);
        rd_evaluation = (RadioButton) findViewById(R.id.rd_evaluation);
        content = getIntent().getStringExtra("content");
        // Only a non-empty payload is stored; a missing or empty extra leaves AppConfig.jpush_json
        // as it was.
        if (content != null && !content.equals("")) {
            AppConfig.jpush_json = content;
            Log.d("推送2", "==" + content);
        } else {
            Log.d("推送2", "false");
        }

        tabHost = getTabHost();
        TabHost.TabSpec sheetHome = tabHost.newTabSpec(home).setIndicator(home)
                .setContent(new Intent(this, HomeActivity.class));
        TabHost.TabSpec sheetShop = tabHost.newTabSpec(shop).setIndicator(shop)
                .setContent(new Intent(this, ShopHomeActivity.class));
        // The "appointment" tab hosts FaXianActivity.
        TabHost.TabSpec barber = tabHost.newTabSpec(appointment).setIndicator(appointment)
                .setContent(new Intent(this, FaXianActivity.class));
        TabHost.TabSpec msg = tabHost.newTabSpec(me).setIndicator(me).setContent(new Intent(this, MyActivity.class));

        tabHost.addTab(sheetHome);
        tabHost.addTab(sheetShop);
        tabHost.addTab(barber);
        tabHost.addTab(msg);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener(this);
        String isSelect = getIntent().getStringExtra("Tab");
        // Only "0" selects home explicitly; any other value leaves the first added tab, home,
        // current.
        if ("0".equals(isSelect)) {

            tabHost.setCurrentTabByTag(home);
        }
        image_hujiao = (ImageView) findViewById(R.id.image_hujiao);
        image_hujiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes through the application context; granted starts a direct call,
                // denied shows the settings prompt.
                AndPermission.with(MyApplication.getInstance()).runtime().permission("android.permission.CALL_PHONE")
                        .onGranted(
                                new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + AppConfig.tel400));
                                        startActivity(intent);
                                    }
                                }).onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                showMissingPermissionDialog();
                            }
                        }).start();

            }
        });

    }

    /**
     * 系统设置提示框
     */
    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少权限\n请点击\"设置\"-\"权限\"-打开所需权限。");
        // 拒绝
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.show();
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a URI such as "package:com.velrerel" so the settings page opens on this app's own
        // details.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
    public String[] PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE};


    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rd_order,rd_log,rd_revenue,rd_evaluation
        switch (checkedId) {
            case R.id.rd_log:
                selectIndex = 0;
                tabHost.setCurrentTabByTag(home);
                break;
            case R.id.rd_order:
                selectIndex = 1;
                tabHost.setCurrentTabByTag(shop);
                break;
            case R.id.rd_revenue:
                selectIndex = 2;
                tabHost.setCurrentTabByTag(appointment);
                break;
            case R.id.rd_evaluation:
                selectIndex = 3;
                tabHost.setCurrentTabByTag(me);
                break;

        }
    }

}
