/*
 * Home screen of the shared car-wash feature: initView registers each tappable view with this
 * activity, and onClick routes by view id to other screens. The two scan entries get camera
 * access, through an AndPermission runtime request from API 23 or a PermissionTool check below it,
 * then start ScanCaptureAct with request code 30. onActivityResult accepts a scan only if the
 * whole text fits the register-link pattern. It passes the part after '=' as carwasher_number to
 * LoginActivity when AppConfig.loginModel is null, otherwise to XiCheConfirmActivity. The referral
 * image writes the user's mobile into the shared AppConfig.indexModel before opening
 * TuiJianActivity.
 */
package com.velrerel.activity.sharewash;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.activity.LoginActivity;
import com.velrerel.activity.TuiJianActivity;
import com.velrerel.activity.sijibao.SiJiBaoHomeActivity;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.utils.PermissionTool;
import com.velrerel.zbar.ScanCaptureAct;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class ShareWashHomeActivity extends BaseActivity{

    private LinearLayout line_back,line_chongzhi,line_chaxun,line_saoma,line_saoma2,
            line_orderlist,line_otherShop,line_daixi;
    private TextView tv_title,tv_tel;
    private  ImageView image_yaoqing;
    /**
     * Screen width in pixels, read in initView, where it sizes the referral image.
     */
    private int width=0;
    public  String[] PERMISSIONS = { "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE" };
    public  String[] PERMISSIONS2 = { "android.permission.CAMERA"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_wash_home_activity);
        initView();
    }

    private void initView(){

        line_back = (LinearLayout) findViewById(R.id.line_back);
        // Each view registered with setOnClickListener(this) is dispatched by its id in onClick
        // below.
        line_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("共享洗车");

        line_saoma = (LinearLayout) findViewById(R.id.line_saoma);
        line_saoma.setOnClickListener(this);
        line_saoma2 = (LinearLayout) findViewById(R.id.line_saoma2);
        line_saoma2.setOnClickListener(this);

        line_orderlist =  (LinearLayout) findViewById(R.id.line_orderlist);
        line_orderlist.setOnClickListener(this);

        line_otherShop =  (LinearLayout) findViewById(R.id.line_otherShop);
        line_otherShop.setOnClickListener(this);

        line_chongzhi = (LinearLayout) findViewById(R.id.line_chongzhi);
        line_chongzhi.setOnClickListener(this);

        line_chaxun= (LinearLayout) findViewById(R.id.line_chaxun);
        line_chaxun.setOnClickListener(this);

        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_tel.setOnClickListener(this);
        // OR-ing the underline flag into the current flags keeps the paint's other flags set.
        tv_tel.getPaint().setFlags(tv_tel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线

        image_yaoqing = (ImageView)findViewById(R.id.image_yaoqing);
        width = getWindowManager().getDefaultDisplay().getWidth();
        // The image height is 40% of the screen width, truncated to int: a 1080-pixel-wide screen
        // gives 432.
        int mheight = (int) (width * 0.4);
        ViewGroup.LayoutParams param = image_yaoqing.getLayoutParams();
        param.height = mheight;
        // The changed params are set back so the view lays out again with the new height.
        image_yaoqing.setLayoutParams(param);

        image_yaoqing.setOnClickListener(this);

        line_daixi = (LinearLayout) findViewById(R.id.line_daixi);
        line_daixi.setOnClickListener(this);

    }


 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data) {
  // 30 is the request code given to startActivityForResult for ScanCaptureAct in onClick; results
  // for other request codes are ignored.
  if (requestCode == 30) {// 二维码扫描后返回
      if (resultCode == RESULT_OK){
          String barcode = data.getStringExtra("SCAN_RESULT");
          // matches requires the whole scan to fit: an optional http or https scheme, one or more
          // host labels each ending in a dot, a 2-6 letter top-level part, then
          // /index/register?carwasher_number= followed by 0-20 letters, digits or hyphens. Any
          // other text shows showDialog_tishi.
          if (barcode.matches("((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(/index/register\\?carwasher_number=[a-zA-Z0-9\\-]{0,20})")){
              // None of the accepted characters on either side is another '=', so the split gives
              // at most two parts; with an empty number, as in text ending in carwasher_number=,
              // Java drops the trailing empty string and the length is 1.
              String[] string = barcode.split("=");
              if(string.length>1){
                  // Both branches pass the number under the carwasher_number extra; only the
                  // target screen depends on whether someone is logged in.
                  if (AppConfig.loginModel == null){
                      startActivity(new Intent(ShareWashHomeActivity.this,LoginActivity.class).putExtra("carwasher_number",string[1]));
                  }else{
                      startActivity(new Intent(ShareWashHomeActivity.this,XiCheConfirmActivity.class).putExtra("carwasher_number",string[1]));
                  }
              }else{
                  showDialog_tishi();
              }
          }else{
              showDialog_tishi();
          }
      }else if (resultCode == RESULT_CANCELED){
       Toast.makeText(ShareWashHomeActivity.this, "扫描失败", Toast.LENGTH_SHORT).show();
      }
  }
 }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:// 返回
                finish();
                break;
            case R.id.line_saoma:// 扫码洗车
            // Both scan entries fall through to the same permission check and scan start.
            case R.id.line_saoma2:

                // Runtime permissions exist from API 23 (M); older devices skip the request and
                // only check PermissionTool.isCameraCanUse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The request is built on the application context; start() launches it, and
                    // the onGranted or onDenied action runs with the outcome.
                    AndPermission.with(MyApplication.getInstance())
                            .runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // The scan start is wrapped so an exception from it becomes a
                                    // toast instead of a crash.
                                    try {
                                        Intent intent = new Intent();
                                        intent.setClass(ShareWashHomeActivity.this, ScanCaptureAct.class);
                                        startActivityForResult(intent, 30);
                                    } catch (Exception e) {
                                        Toast.makeText(ShareWashHomeActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    showMissingPermissionDialog();
                                }
                            }).start();
                } else {

                    boolean flag = PermissionTool.isCameraCanUse();
                    if (flag) {//有拍摄权限
                        try {
                            Intent intent = new Intent();
                            intent.setClass(ShareWashHomeActivity.this, ScanCaptureAct.class);
                            startActivityForResult(intent, 30);
                        } catch (Exception e) {
                            Toast.makeText(ShareWashHomeActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(ShareWashHomeActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                    }

                }

                break;
            case R.id.line_chongzhi:// 洗车卡充值
                startActivity(new Intent(ShareWashHomeActivity.this, CarwasherChongZhiActivity.class));
                break;
            case R.id.line_chaxun:// 配件查询
                startActivity(new Intent(ShareWashHomeActivity.this, SiJiBaoHomeActivity.class));
                break;
            case R.id.line_orderlist:// 洗车订单
                startActivity(new Intent(ShareWashHomeActivity.this, CarwasherOrderListActivity.class));
                break;
            case R.id.line_otherShop:// 其他设备
                startActivity(new Intent(ShareWashHomeActivity.this, CarwasherShopListActivity.class));
                break;
            case R.id.tv_tel:// 拨打电话

                // ACTION_CALL below places the call directly, which needs CALL_PHONE; this request
                // runs on every API level, with no M check as for scanning.
                AndPermission.with(MyApplication.getInstance())
                        .runtime()
                        .permission(Manifest.permission.CALL_PHONE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_CALL);
                                i.setData(Uri.parse("tel:"+AppConfig.tel400));
                                startActivity(i);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                showMissingPermissionDialog();
                            }
                        }).start();


                break;
            case R.id.image_yaoqing://推荐车友
                // Both a logged-in user and a non-null reg URL model are needed; otherwise the
                // login screen opens.
                if (AppConfig.loginModel != null && AppConfig.indexModel.getRegUrl() != null){
                    // The mobile number is appended as a query parameter, replacing one added
                    // earlier, and written back into AppConfig.indexModel, so the model passed as
                    // "regUrlModel" carries it.
                    String regUrl = AppConfig.indexModel.getRegUrl().getRegUrl();
                    // Cutting at an earlier ?mobile= keeps repeat taps from stacking parameters: a
                    // stored link ending in /reg?mobile=111 is cut to /reg, then gets ?mobile=
                    // with the current number.
                    int mobileIndex = regUrl == null ? -1 : regUrl.indexOf("?mobile=");
                    if (mobileIndex >= 0) {
                        regUrl = regUrl.substring(0, mobileIndex);
                    }
                    String nUrl = regUrl+"?mobile="+AppConfig.loginModel.getUmobile();
                    AppConfig.indexModel.getRegUrl().setRegUrl(nUrl);
                    startActivity(new Intent(ShareWashHomeActivity.this, TuiJianActivity.class)
                            .putExtra("regUrlModel", AppConfig.indexModel.getRegUrl()));
                }else{
                    startActivity(new Intent(ShareWashHomeActivity.this, LoginActivity.class));
                }
                // The home screen closes in both branches, after the referral or the login
                // redirect.
                finish();
                break;
            case R.id.line_daixi://代洗下单
                startActivity(new Intent(ShareWashHomeActivity.this, DaiXiConfirmActivity.class));
                break;
            default:
                break;
        }

    }

}
