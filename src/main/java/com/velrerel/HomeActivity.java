/*
 * Builds and drives the app's home screen. On creation it restores a cached login from shared
 * preferences and requests the home data with an empty city id. It then wires the views and
 * obtains a single location fix, after a runtime permission request on Android 6.0 and later. The
 * located city name is resolved to an id by get_cityid, which calls index again, and each
 * successful index response goes through setData to fill the banner pager, menu grid, offers grid,
 * red-dot state and version prompt. Much of the state lives in static AppConfig fields
 * (loginModel, myCarType, areaModel, city_id, msgXHD, isOnResume), which onResume reads back
 * whenever the screen returns to the front.
 */
package com.velrerel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velrerel.activity.BaoYangActivity;
import com.velrerel.activity.CarDetailActivity;
import com.velrerel.activity.CityQieHuanAcitivity;
import com.velrerel.activity.GenHuanDianPingActivity;
import com.velrerel.activity.HuoDongDetailActivity;
import com.velrerel.activity.JiuYuanActivity;
import com.velrerel.activity.LoginActivity;
import com.velrerel.activity.MenDianDetailActivity;
import com.velrerel.activity.MenDianListAcitivity;
import com.velrerel.activity.MessageActivity;
import com.velrerel.activity.MianFeiBaoYangActivity;
import com.velrerel.activity.MyCarListActivity;
import com.velrerel.activity.ProductDetailActivity;
import com.velrerel.activity.Top10MenDianActivity;
import com.velrerel.activity.VIPFuWuActivity;
import com.velrerel.activity.WeiXiuJianCeActivity;
import com.velrerel.activity.sharewash.CarwasherShopListActivity;
import com.velrerel.activity.sharewash.XiCheConfirmActivity;
import com.velrerel.adapter.IndexMenuAdapter;
import com.velrerel.adapter.TeHuiAdapter;
import com.velrerel.adapter.TestPagerAdp;
import com.velrerel.common.AppConfig;
import com.velrerel.common.BaseWebActivity;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.AreaModel;
import com.velrerel.model.BannerModel;
import com.velrerel.model.IndexModel;
import com.velrerel.model.LoginModel;
import com.velrerel.model.TypeModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.PermissionTool;
import com.velrerel.utils.PermissionsChecker;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.version.CheckVersion;
import com.velrerel.view.ChildViewPager;
import com.velrerel.view.MyGridView;
import com.velrerel.view.PrivacyDialog;
import com.velrerel.zbar.ScanCaptureAct;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    private ChildViewPager mBannerPager;
    private ViewGroup imgGroup;
    /**
     * One dot view per banner image. banner() allocates it before initPointBar fills it, and
     * onPageSelected takes its length as the modulus, so it must exist before the first page
     * change is dispatched.
     */
    private ImageView[] imgPoints;
    private MyGridView gv_menu, gv_tehui;
    private LinearLayout line_saoma, line_otherShop, line_tologin;
    public static boolean isOnResume = false;
    private ImageView image_carIcon, image_xhd, image_xiche;
    private TextView tv_carName, tv_carLicheng;
    private LinearLayout line_allShop, line_top10, line_jfdh, line_mfby;
    private RelativeLayout rl_message;
    public DisplayImageOptions optionsBanner;
    /**
     * Assigned only while still null in setData, so the banner is built from the first response
     * that carries one, and later reloads (for example after a city change) keep that first list.
     * Entries line up by position with urls and the dots.
     */
    List<BannerModel> bannerModelList;

    private Context context;

    /**
     * Banner image URLs in the same order as bannerModelList, taken from each BannerModel's image
     * in topBanner.
     */
    private String[] urls;
    private RelativeLayout rel_top;
    private ArrayList<String> imageUrlList = new ArrayList<>();
    /**
     * Self-reposting auto-scroll task created in banner(). It stays null when no banner was built,
     * which is why onDestroy checks it before removing callbacks.
     */
    private Runnable mPagerAction;

    private LinearLayout notice_ll;
    private LinearLayout notice_parent_ll;
    private ViewFlipper notice_vf;

    /**
     * Notice entries for the text flipper. onCreate fills it with four placeholder entries (ids
     * and types "0" to "3"), and setView reads names and images from it by position.
     */
    ArrayList<BannerModel> titleList = new ArrayList<>();

    private TestPagerAdp testPagerAdp;
    private IndexMenuAdapter menuAdapter;
    private TeHuiAdapter teHuiAdapter;
    /**
     * Screen width in pixels, read once in onCreate. The banner height is 40% of it and the
     * car-wash image 24.4%, e.g. a 1080 px screen gives 432 px and 263 px.
     */
    private int width = 0;
    /**
     * Absolute pager position, not the image number. onPageSelected overwrites it on every page
     * change, including manual swipes, and the auto-scroll task increments it.
     */
    private int index = 0;
    /**
     * Starts empty, so the first home request is sent before any city is known. It is later
     * replaced by the id from get_cityid, from AppConfig.areaModel in onResume, or by the fallback
     * in getDialog.
     */
    private String city_id = "";
    private IndexModel indexModel;
    /**
     * Makes index show the progress dialog on its first call only. Later reloads run without it,
     * but their callbacks still dismiss dlg if it is showing.
     */
    private boolean isFrist = true;

    TextView tv_address;//定位

    /**
     * Set to false once location permission is granted or the user takes the fallback city after a
     * denial. The pre-6.0 branch in onCreate reads it while it is still true.
     */
    private boolean isFalg = true;

    /**
     * Set by a camera denial just before showMissingPermissionDialog runs. The dialog reads it and
     * resets it, so the shared dialog's negative button can tell a camera denial from a location
     * denial.
     */
    private boolean isCameraDenied = false;

    public LocationClient mLocationClient = null;
    /**
     * Registered on each new LocationClient in dingwei. Its callback is the only path from a
     * location fix to setValue.
     */
    public BDAbstractLocationListener myListener = new MyLocationListener();

    PermissionsChecker mPermissionsChecker     ;

    /**
     * Package checked with isInstallByread by both the car-wash image and menu item 4. When it is
     * installed, that app is launched; otherwise its download page opens in BaseWebActivity.
     */
    private String APP_PACKAGE_NAME = "com.velrerel.carwash";

    /**
     * Copies the fix's city, radius, latitude and longitude into AppConfig, then passes the city
     * name to setValue. A null fix is ignored without stopping the client.
     */
    class  MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location){
            if (location == null) {
                return;
            }else{
                AppConfig.address =  location.getCity();
                AppConfig.radius =  location.getRadius();
                AppConfig.latitude =  location.getLatitude();
                AppConfig.lontitude =  location.getLongitude();
                setValue(AppConfig.address);
            }
        }
    }


    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Creates a fresh LocationClient on every call and configures it for a single high-accuracy
     * fix that includes the address (scan span 0). It then starts the client and requests that
     * fix. Any exception is swallowed, so a failure here produces no location, no fallback dialog
     * and no error message.
     */
    public void dingwei() {
        try {
            mLocationClient = new LocationClient(getApplicationContext());
            //声明LocationClient类
            mLocationClient.registerLocationListener(myListener);
            //注册监听函数
            LocationClientOption option = new LocationClientOption();

            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            option.setLocationNotify(true);
            //可选，默认false，设置是否当GPS有效时按照1S/1Hz频率输出GPS结果
            option.setCoorType("bd09ll");
            //可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
            option.setScanSpan(0);
            //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
            option.setIsNeedAddress(true);
            //可选，设置是否需要地址信息，默认不需要
            option.setNeedDeviceDirect(true);
            //可选，设置是否需要设备方向结果
            mLocationClient.setLocOption(option);
            //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
            if (mLocationClient != null && mLocationClient.isStarted()) {
                // A client that is already running only needs a new request. A client that is not
                // running must be started first, as the else branch does.
                mLocationClient.requestLocation();
            } else {
                mLocationClient.start();
                //调用LocationClient的start()方法，便可发起定位请求
                mLocationClient.requestLocation();

            Log.d("LocSDK_4.2_Demo1", "locClient is null or not started");
            }
        } catch (Exception e) {}


    }

    /**
     * The key is built from the version name plus "showPrivacy", so a true flag stored under one
     * version does not hide the dialog under another. With no stored value it defaults to false
     * and the dialog shows.
     */
    private void showPrivacy() {
        String key=AppUtils.getVersionName(this)+"showPrivacy";
        boolean showPrivacy = false ;
        showPrivacy = SharedPreferencesUtil.getInstance(this).
                getValuesBoolean(key, false);
        if(!showPrivacy){
            new PrivacyDialog().show(getFragmentManager(), "PrivacyDialog");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // The pixel width is captured before initView, which needs it to size the banner and the
        // car-wash image.
        width = getWindowManager().getDefaultDisplay().getWidth();
        // Clearing the shared dialog reference lets setData offer a version update again for this
        // activity, because it only prompts while CheckVersion.dialog is null.
        CheckVersion.dialog = null;


        // The cached login is stored as JSON under "UserNameCache", and an empty string means no
        // one is logged in. When it is present, the login model and its car are restored into
        // AppConfig so onResume can fill in the car card.
        String userName = SharedPreferencesUtil.getInstance(getApplicationContext()).
                getValue("UserNameCache", "");
        if (!userName.equals("")) {
            AppConfig.loginModel = new Gson().fromJson(userName, LoginModel.class);
            AppConfig.myCarType = AppConfig.loginModel.getModel();
        }

        // Fills titleList with four placeholder notices, indexed 0 to 3, which setView reads by
        // position.
        for (int i = 0; i < 4; i++) {
            BannerModel up = new BannerModel();
            up.setId(i + "");
            up.setName("测试测试测试测试测试测试测试测试" + i);
            up.setLink("http://notice.example/article/details/1");
            up.setType(i + "");
            titleList.add(up);
        }
        //首页
        index(city_id);
        initView();
        mPermissionsChecker = new PermissionsChecker(this);
        // Below Android 6.0 permissions are granted at install time, so the location is requested
        // directly. From 6.0 on, AndPermission asks at runtime: a grant starts dingwei, and a
        // denial shows the settings dialog, whose negative button falls back to a fixed city.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isFalg) {
            dingwei();
        } else {
            AndPermission.with(MyApplication.getInstance()).runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            isFalg = false;
                            dingwei();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            showMissingPermissionDialog();
                        }
                    })
                    .start();

        }

        showPrivacy();

    }

    @Override
    public void onResume() {
        super.onResume();

        // msgXHD is written by setData from the home response's msg field. "1" shows the red dot,
        // and any other value hides it.
        if (AppConfig.msgXHD.equals("1")) {
            image_xhd.setVisibility(View.VISIBLE);
        } else {
            image_xhd.setVisibility(View.GONE);
        }

        // One-shot flag in AppConfig: it is reset before use, so a city chosen elsewhere triggers
        // exactly one reload, using the stored area's name and id.
        if (AppConfig.isOnResume) {
            AppConfig.isOnResume = false;
            if (AppConfig.areaModel != null) {
                tv_address.setText(AppConfig.areaModel.getName());
                city_id = AppConfig.areaModel.getId();
                index(city_id);
            }
        }
        // The car card has three states. A selected car shows its name, its plate (or a
        // placeholder text when the plate is empty) and its icon. A logged-in user with no car
        // gets an add prompt. A user who is not logged in gets a login prompt. In both of the last
        // two states the icon is reset and the red dot hidden.
        if (AppConfig.myCarType != null) {
            tv_carLicheng.setText(AppConfig.myCarType.getName());
            if (AppConfig.myCarType.getPlatenumber()!=null&&!AppConfig.myCarType.getPlatenumber().equals("")){
                tv_carName.setText(AppConfig.myCarType.getPlatenumber());
            }else{
                tv_carName.setText("车牌号待补充");
            }

            loader.displayImage(AppConfig.myCarType.getIcon(), image_carIcon, options);
        } else {
            if(AppConfig.loginModel!=null){
                tv_carName.setText("+添加我的爱车");
                tv_carLicheng.setText("乐享四季服务");
            }else{
                tv_carName.setText("请先登录");
                tv_carLicheng.setText("注册四季车服APP，畅享四季贴心服务！");
            }

            image_carIcon.setImageDrawable(getResources().getDrawable(R.drawable.siji1));
            image_xhd.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        // Removing the pending task stops the banner from reposting itself after the activity is
        // gone. The null check covers the case where no banner was ever built.
        if (mPagerAction != null) {
            mBannerPager.removeCallbacks(mPagerAction);
        }
        super.onDestroy();
    }

    @Override
    public void showMissingPermissionDialog() {
        // The flag is copied and cleared before the dialog is built, so it describes only the
        // denial that opened this dialog and starts false for the next one.
        final boolean cameraDenied = isCameraDenied;
        isCameraDenied = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少权限\n请点击\"设置\"-\"权限\"-打开所需权限。");
        // 拒绝, 使用默认城市
        builder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Despite the "退出" label, this does not close the activity. It looks up
                        // the id for "济南" and reloads with it. The dialog is shared by location
                        // and camera denials; only a location denial runs this lookup.
                        if (!cameraDenied) {
                            isFalg = false;
                            get_cityid("济南");
                        }
                    }
                });

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // startAppSettings comes from the base class, so the user can grant the
                        // permission by hand. Nothing is retried here when the user comes back.
                        startAppSettings();
                    }
                });
        builder.show();
    }

    private void initView() {
        // Two option sets: icons use the launcher image while loading, when empty and on failure,
        // and the banner and car-wash images use the banner drawable. Both cache in memory and on
        // disk and decode as RGB_565.
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片以如何的编码方式显示

        optionsBanner = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.banner) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.banner) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.banner) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片以如何的编码方式显示

        line_saoma = (LinearLayout) findViewById(R.id.line_saoma);
        line_saoma.setOnClickListener(this);

        line_otherShop = (LinearLayout) findViewById(R.id.line_otherShop);
        line_otherShop.setOnClickListener(this);

        line_tologin = (LinearLayout) findViewById(R.id.line_tologin);
        line_tologin.setOnClickListener(this);

        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        rl_message.setOnClickListener(this);

        image_xhd = (ImageView) findViewById(R.id.image_xhd);
        image_xhd.setVisibility(View.GONE);
        image_carIcon = (ImageView) findViewById(R.id.image_carIcon);
        tv_carName = (TextView) findViewById(R.id.tv_carName);
        tv_carLicheng = (TextView) findViewById(R.id.tv_carLicheng);
        line_allShop = (LinearLayout) findViewById(R.id.line_allShop);
        line_allShop.setOnClickListener(this);
        line_top10 = (LinearLayout) findViewById(R.id.line_top10);
        line_top10.setOnClickListener(this);
        gv_tehui = (MyGridView) findViewById(R.id.gv_tehui);
        gv_tehui.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getApplicationContext(), ProductDetailActivity.class).putExtra("id", teHuiAdapter.list.get(position).getId()));
            }
        });

        rel_top = (RelativeLayout) findViewById(R.id.rel_top);
        mBannerPager = (ChildViewPager) findViewById(R.id.recom_viewpager);
        imgGroup = (ViewGroup) findViewById(R.id.point_bar);
        // The banner is 40% of the screen width, and the top area is that plus 50 dp. For example,
        // a width of 1080 px gives a banner of 432 px and a top area of 432 px plus 50 dp
        // converted by dip2px.
        int hBanner = (int) (width * 0.4);
        ViewGroup.LayoutParams params = rel_top.getLayoutParams();
        params.height = dip2px(getApplicationContext(), 50) + hBanner;
        rel_top.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = mBannerPager.getLayoutParams();
        params1.height = hBanner;
        mBannerPager.setLayoutParams(params1);

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        // The context field is used by the car-wash launch intent and by getDialog().
        context = this;
        gv_menu = (MyGridView) findViewById(R.id.gv_menu);
        gv_menu.setOnItemClickListener(menuClick);
        line_jfdh = (LinearLayout) findViewById(R.id.line_jfdh);
        line_jfdh.setOnClickListener(this);
        line_mfby = (LinearLayout) findViewById(R.id.line_mfby);
        line_mfby.setOnClickListener(this);

        image_xiche = (ImageView) findViewById(R.id.image_xiche);
        ViewGroup.LayoutParams params2 = image_xiche.getLayoutParams();
        // The height is written into the existing layout params object without a setLayoutParams
        // call.
        params2.height = (int) (width * 0.244);
        image_xiche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image does nothing until the first successful home response has set
                // indexModel, since the download URL comes from it.
                if (indexModel != null) {
                    if(isInstallByread(APP_PACKAGE_NAME)) {
                        startActivity(context.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE_NAME));
                    }else{
                        startActivity(new Intent(getApplicationContext(), BaseWebActivity.class).putExtra("url", indexModel.getGxcj_download_apk()).putExtra("title", "四季共享洗车"));
                    }
                }
            }
        });


    }

    /**
     * The item's string id is parsed as an int, so a non-numeric id throws. Every item first
     * requires a login; without one, LoginActivity opens and nothing else happens. Ids outside the
     * listed cases, such as 8, do nothing. Case 4 can read indexModel without a null check because
     * menuAdapter only exists after setData has run with a non-null indexModel.
     */
    AdapterView.OnItemClickListener menuClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TypeModel typeModel = menuAdapter.list.get(position);
            int id_item = Integer.parseInt(typeModel.getId());
            if (AppConfig.loginModel == null) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                return;
            }
            switch (id_item) {
                case 1:// 保养预约
                    startActivity(new Intent(getApplicationContext(), BaoYangActivity.class));
                    break;
                case 2:// 救援
                    startActivity(new Intent(getApplicationContext(), JiuYuanActivity.class));
                    break;
                case 3:// 更换点评
                    startActivity(new Intent(getApplicationContext(), GenHuanDianPingActivity.class).putExtra("id", typeModel.getId()));
                    break;
                case 4:// 四季共享洗车
                    if(isInstallByread(APP_PACKAGE_NAME)) {
                        startActivity(context.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE_NAME));
                    } else {
                        startActivity(new Intent(getApplicationContext(), BaseWebActivity.class).putExtra("url", indexModel.getGxcj_download_apk()).putExtra("title", "四季共享洗车"));
                    }
                    break;
                case 5:// 免费保养
                    startActivity(new Intent(getApplicationContext(), MianFeiBaoYangActivity.class));
                    break;
                case 6:// 维修检测
                    startActivity(new Intent(getApplicationContext(), WeiXiuJianCeActivity.class).putExtra("id", typeModel.getId()));
                    break;
                case 7:// 门店预约
                    startActivity(new Intent(getApplicationContext(), MenDianListAcitivity.class));
                    break;
                case 9:// 积分兑换
                    startActivity(new Intent(getApplicationContext(), MianFeiBaoYangActivity.class).putExtra("isJF", 1));
                    break;
                case 10:// VIP服务
                    startActivity(new Intent(getApplicationContext(), VIPFuWuActivity.class).putExtra("isJF", 1));
                    break;
            }
        }
    };

    /**
     * Double-press guard for back. It is set on the first press and cleared 2 seconds later by a
     * Timer thread.
     */
    private boolean isExit = false;

    // 监听物理键：返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast, arms the flag and consumes the event. A second press
        // within 2 seconds reports the process end to the analytics agent, finishes the activity
        // and then still passes the event to super. Any exception on the way takes the same exit
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (!isExit) {
                    isExit = true;
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    final Timer tExit = new Timer();
                    tExit.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                            tExit.cancel();
                        }
                    }, 2000); // 2秒后重置退出标记
                    return true;
                } else {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                    }
                    MobclickAgent.onKillProcess(this);
                    finish();
                }
            } catch (Exception e) {
                MobclickAgent.onKillProcess(this);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public String[] PERMISSIONS2 = {Manifest.permission.CAMERA};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the scanner started from line_saoma. An accepted code is an optional http
            // or https prefix, one or more domain labels and a 2 to 6 letter top-level domain,
            // followed by /index/register?carwasher_number= and 0 to 20 letters, digits or
            // hyphens.
            case 30:
                if (resultCode == RESULT_OK) {
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    Log.d("二维码", scanResult);
                    if (scanResult.matches("((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(/index/register\\?carwasher_number=[a-zA-Z0-9\\-]{0,20})")) {
                        // Splitting on "=" turns ".../index/register?carwasher_number=AB-12" into
                        // two parts with "AB-12" second. With nothing after "=", split drops the
                        // trailing empty string and yields one part, so the prompt dialog is shown
                        // instead.
                        String[] sp = scanResult.split("=");
                        if (sp.length > 1) {
                            // A user who is not logged in goes to login with the carwasher number
                            // attached. A logged-in user goes straight to the wash confirmation
                            // screen.
                            if (AppConfig.loginModel == null) {
                                startActivity(new Intent(HomeActivity.this, LoginActivity.class).putExtra("carwasher_number", sp[1]));
                            } else {
                                startActivity(new Intent(HomeActivity.this, XiCheConfirmActivity.class).putExtra("carwasher_number", sp[1]));
                            }
                        } else {
                            showDialog_tishi();
                        }
                    } else {
                        showDialog_tishi();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // Return from the login started by line_tologin. The home data is reloaded for the
            // current city whatever the result code, so a new login's data is picked up.
            case 100:
                index(city_id);
                break;
            default:
                break;
        }
    }


    @Override
	public void onClick(View arg0) {
		// The base class sees every click first; the switch below then handles this screen's own
		// ids.
		super.onClick(arg0);
		switch (arg0.getId()) {
            case R.id.tv_address:
                startActivity(new Intent(this, CityQieHuanAcitivity.class).putExtra("mian",1));
                break;
			case R.id.line_tologin:
                // Not logged in: login is opened with request code 100 so the home data reloads on
                // return. Logged in: the car list opens when no car is selected, otherwise the
                // detail of the selected car.
                if (AppConfig.loginModel == null) {
                    startActivityForResult(new Intent(this, LoginActivity.class).putExtra("mian", 1), 100);
                } else {
                    if (AppConfig.myCarType == null) {
                        startActivity(new Intent(this, MyCarListActivity.class).putExtra("source", "HomeActivity"));
                    } else {
                        startActivity(new Intent(this, CarDetailActivity.class).putExtra("source", "HomeActivity"));
                    }
                }
				break;
            case R.id.rl_message:
                startActivity(new Intent(getApplicationContext(), MessageActivity.class));
                break;
            case R.id.line_saoma:
                // From Android 6.0 on, the camera permission is requested at runtime. A denial
                // marks isCameraDenied so the shared dialog skips the city fallback. Below 6.0,
                // PermissionTool checks that the camera can be opened before the scanner starts.
                // Each path starts the scanner with request code 30.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AndPermission.with(MyApplication.getInstance()).runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setClass(HomeActivity.this, ScanCaptureAct.class);
                                        startActivityForResult(intent, 30);
                                    } catch (Exception e) {
                                        Toast.makeText(HomeActivity.this,
                                                "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    isCameraDenied = true;
                                    showMissingPermissionDialog();
                                }
                            })
                            .start();
                } else {
                    if (PermissionTool.isCameraCanUse()) {
                        try {
                            Intent openCameraIntent = new Intent();
                            openCameraIntent.setClass(this, ScanCaptureAct.class);
                            startActivityForResult(openCameraIntent, 30);
                        } catch (Exception e) {
                            Toast.makeText(this,
                                    "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG)
                                    .show();
                        }

                    } else {
                        Toast.makeText(this,
                                "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG)
                                .show();

                    }
                }
                break;
            case R.id.line_otherShop:
                startActivity(new Intent(this, CarwasherShopListActivity.class));
                break;
            case R.id.line_top10:
                startActivity(new Intent(this, Top10MenDianActivity.class).putExtra("mian",1));
                break;
            case R.id.line_allShop:
                startActivity(new Intent(this, MenDianListAcitivity.class).putExtra("mian",1));
                break;
            case R.id.line_jfdh:
                startActivity(new Intent(getApplicationContext(), MianFeiBaoYangActivity.class).putExtra("isJF",1));
                break;
            case R.id.line_mfby:
                startActivity(new Intent(getApplicationContext(), MianFeiBaoYangActivity.class));
                break;
		}
	}
	
	/**
	 * Runs after every successful index response, with indexModel already non-null.
	 */
	private void setData(){
		loader.displayImage(indexModel.getGxcj_banner_2(), image_xiche, optionsBanner);

		// The banner is built only once, and only when the response carries a banner list.
		if (bannerModelList==null) {
            bannerModelList = indexModel.getBanner();
            if (bannerModelList != null) {
                topBanner(indexModel.getBanner());
            }
        }
		// The menu and offer grids get new adapters on every reload, so a city change replaces
		// their contents.
		if (indexModel.getCategory() != null) {
			menuAdapter = new IndexMenuAdapter(this, indexModel.getCategory());
			gv_menu.setAdapter(menuAdapter);
		}
		if (indexModel.getAccessorie() != null) {
			teHuiAdapter = new TeHuiAdapter(this, indexModel.getAccessorie());
			gv_tehui.setAdapter(teHuiAdapter);
		}
		if (indexModel.getMsg() != null) {
			// Stored in AppConfig so onResume can restore the red dot after returning from other
			// screens.
			AppConfig.msgXHD = indexModel.getMsg();
			if (indexModel.getMsg().equals("1")) {
				image_xhd.setVisibility(View.VISIBLE);
			} else {
				image_xhd.setVisibility(View.GONE);
			}
		}

		// The server version is compared with the installed version name by plain string
		// inequality, so any differing value calls setUpVersion. This happens only while no update
		// dialog is held in CheckVersion.dialog.
		if (indexModel.getConfig() != null && CheckVersion.dialog == null) {
			String newVersion = indexModel.getConfig().getVersion();
			if (!newVersion.equals(CheckVersion.getversionName(this))) {
				CheckVersion.setUpVersion(this, newVersion, indexModel.getConfig().getDownurl(),
                        indexModel.getConfig().getVermsg(), indexModel.getConfig().getUpdate());
			}
		}
	}
	
	/**
	 * Collects each banner's image URL in list order, keeping positions aligned with
	 * bannerModelList, then builds the pager.
	 */
	private void topBanner(List<BannerModel> urlList){
		urls = new String[urlList.size()];
		for (int i=0; i<urlList.size(); i++) {
			urls[i] = urlList.get(i).getImage();
		}
		banner();
	}


	/**
	 * The order matters: geturls registers the page listener before setCurrentItem, so the jump to
	 * the middle fires onPageSelected and sets index and the dots. With 4 images the pager starts
	 * at item 400, and 400 % 4 = 0 lights dot 0.
	 */
	private void banner() {
		geturls();
		imgPoints = new ImageView[urls.length];
		initPointBar(urls.length);

		// 设置viewpager到中间
		mBannerPager.setCurrentItem(urls.length * 100);
		mPagerAction = new Runnable() {
			@Override
			public void run() {
				index ++;
				mBannerPager.setCurrentItem(index);
				// Reposts itself, so the banner advances every 5 seconds until onDestroy removes
				// it. index follows manual swipes through onPageSelected, so auto-scroll
				// continues from the page the user left.
				mBannerPager.postDelayed(mPagerAction, 5000);
			}
		};
		// The first tick runs 5 seconds after setup, and each tick then posts the next one.
		mBannerPager.postDelayed(mPagerAction, 5000);
	}

	private void geturls() {
		// A new adapter and a new listener are added on each call, which happens once per activity
		// because banner() is gated by bannerModelList.
		testPagerAdp = new TestPagerAdp(this, urls);
		mBannerPager.setAdapter(testPagerAdp);
		mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pageNum) {
				// Manual swipes and the auto-scroll both land here, which keeps index in step with
				// the page shown.
				index=pageNum;
				// Maps the absolute page to an image, e.g. page 401 with 4 images gives 1, so dot
				// 1 turns red and the others plain.
				int pagenumber = pageNum % imgPoints.length;
				for (int i = 0; i < imgPoints.length; i++) {
					if(i==pagenumber){
						imgPoints[i].setImageResource(R.drawable.point_red);
					}else{
						imgPoints[i].setImageResource(R.drawable.point);
					}
				}

				// The tap listener is replaced on each page change, so a single tap uses the
				// bannerModelList entry of the image now shown.
				mBannerPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener(){
					@Override
					public void onSingleTouch(){
						if(bannerModelList!=null){
                            // The banner's type string is parsed as an int. Types 1, 2 and 3 open
                            // a detail screen with the banner's dataid, type 5 opens its link in
                            // the web view titled with its name, and other types ignore the tap.
                            switch (Integer.parseInt(bannerModelList.get(pagenumber).getType())){
                                case 1:
                                    Intent intent = new Intent(HomeActivity.this, MenDianDetailActivity.class);
                                    intent.putExtra("id", bannerModelList.get(pagenumber).getDataid());
                                    startActivity(intent);
                                    break;
                                case 2:
                                    Intent intent2 = new Intent(HomeActivity.this, HuoDongDetailActivity.class);
                                    intent2.putExtra("id", bannerModelList.get(pagenumber).getDataid());
                                    startActivity(intent2);
                                    break;
                                case 3:
                                    Intent intent3 = new Intent(HomeActivity.this, ProductDetailActivity.class);
                                    intent3.putExtra("id", bannerModelList.get(pagenumber).getDataid());
                                    startActivity(intent3);
                                    break;
                                case 5:
                                    Intent intent5 = new Intent(HomeActivity.this, BaseWebActivity.class);
                                    intent5.putExtra("url", bannerModelList.get(pagenumber).getLink());
                                    intent5.putExtra("title", bannerModelList.get(pagenumber).getName());
                                    startActivity(intent5);
                                    break;
                            }
						}
					}

				});
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initPointBar(int length) {
		// Clears any old dots, then adds one dot per image with 10 px left padding. The first dot
		// starts red to match the first image. imgPoints must have at least length slots.
		imgGroup.removeAllViews();
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding( 10, 0, 0, 0);
			imgPoints[i] = imageView;
			if (i == 0) {
				imgPoints[i].setImageResource(R.drawable.point_red);
			} else {
				imgPoints[i].setImageResource(R.drawable.point);
			}
			imgGroup.addView(imgPoints[i]);
		}
	}

	private void initRollNotice() {
			// The notice frame is hidden, then the inflated flipper layout is added to it.
			FrameLayout fl=(FrameLayout)findViewById(R.id.main_notice);
			fl.setVisibility(View.GONE);
			notice_parent_ll = (LinearLayout)getLayoutInflater().inflate(R.layout.layout_notice, null);
			notice_ll=(LinearLayout)notice_parent_ll.findViewById(R.id.homepage_notice_ll);
			notice_vf = (ViewFlipper) notice_parent_ll.findViewById(R.id.homepage_notice_vf);
			fl.addView(notice_parent_ll);
			TimerTask task = new TimerTask() {
			@Override
			public void run() {
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
							moveNext();
						Log.d("Task", "下一个");
					}
				});
			}
     	};
		Timer timer = new Timer();
		// Ticks start immediately and repeat every 4000 ms on the Timer thread. Each tick hops to
		// the UI thread, because moveNext changes views.
		timer.schedule(task, 0, 4000);
     }

	/**
	 * Index into titleList of the notice added last. setView updates it, and the tap handler reads
	 * it.
	 */
	private int mCurrPos;
	private void moveNext() {
		// The next view is added before showNext, so the flipper has a new child to animate to.
		setView(mCurrPos, mCurrPos + 1);
		notice_vf.setInAnimation(this, R.anim.in_bottomtop);
		notice_vf.setOutAnimation(this, R.anim.out_bottomtop);
		notice_vf.showNext();
	}
	/**
	 * 设置公告view，越界时循环
	 * @param fromPos 当前位置
	 * @param toPos 目标位置
	 */
	private void setView(int fromPos,int toPos) {
		View view = getLayoutInflater().inflate(R.layout.notice_item, null);
		TextView message = (TextView) view.findViewById(R.id.notice_tv);

		// Wraps the target position at both ends. With 4 titles, moving from 3 to 4 gives 0, and
		// moving from 0 to -1 gives 3.
		if (fromPos < toPos && toPos > titleList.size() - 1) {
			toPos = 0;
		} else if (fromPos > toPos && toPos < 0) {
			toPos = titleList.size() - 1;
		}
		message.setText(titleList.get(toPos).getName());

		message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Reads mCurrPos when the notice is tapped, not when the view was built. The
				// entry's image field is passed as the page URL.
				bundle.putString("url", titleList.get( mCurrPos).getImage());
				bundle.putString("title", titleList.get( mCurrPos).getName());
				Intent intent = new Intent(HomeActivity.this, BaseWebActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The oldest child is dropped once there is more than one, so after the add the flipper
		// holds only the previous notice and the new one.
		if (notice_vf.getChildCount() > 1) {
			notice_vf.removeViewAt(0);
		}
		notice_vf.addView(view, notice_vf.getChildCount());
		mCurrPos = toPos;
	}



	/**
	 * Posts {"city": name} as the "data" parameter to AppConfig.get_cityid. On error "0", the id
	 * read from data (-1 when absent) becomes AppConfig.city_id and a new areaModel holding that
	 * id and the name as passed. The home data is then reloaded. An empty or non-zero error, or a
	 * JSON error, changes nothing.
	 */
	private void get_cityid(String city){
		JSONObject json = new JSONObject();
		try {
			json.put("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("data", json.toString()));
		new HttpsPostThread3(HomeActivity.this, AppConfig.get_cityid, postParams,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject obj = new JSONObject(response);
							String error = obj.optString("error");
							String errorMag = obj.optString("errorMsg");
							if (!error.equals("")) {
								if (error.equals("0")) {
									JSONObject o=new JSONObject(obj.optString("data"));
									AppConfig.city_id=o.optInt("id",-1);
									AppConfig.areaModel = new AreaModel();
									AppConfig.areaModel.setId(AppConfig.city_id+"");
									AppConfig.areaModel.setName(city);
									city_id=AppConfig.city_id+"";
									index(city_id);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				})).start();
	}
	
	/**
	 * Posts {"city_id": id} as the "data" parameter to AppConfig.index. The progress dialog is
	 * dismissed on success and on failure. Only error "0" with parseable data replaces indexModel,
	 * copies it to AppConfig and calls setData. Any other error leaves the screen as it was, and a
	 * failure shows the server's message in a toast.
	 */
	private void index(String cityid){
		if(isFrist){
			isFrist =false;
			showProgressDialog();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("city_id", cityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("data", json.toString()));
		new HttpsPostThread3(HomeActivity.this, AppConfig.index, postParams,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (dlg != null && dlg.isShowing()){
							dlg.dismiss();
						}
						try {
							JSONObject obj = new JSONObject(response);
							String error = obj.optString("error");
							String errorMag = obj.optString("errorMsg");

							if (!error.equals("")) {
								if (error.equals("0")) {
									// The data field is taken as a string and parsed with Gson. An
									// empty string gives null, which the check below skips.
									indexModel = new Gson().fromJson(obj.optString("data"), IndexModel.class);
									if(indexModel!=null){
                                        AppConfig.indexModel = indexModel;
                                        Log.e("getCardtypetip",indexModel.getCardtypetip()+"=======");
                                        setData();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMag) {
						super.onFailure(errorCode, errorMag);
						if (dlg != null && dlg.isShowing()){
							dlg.dismiss();
						}
						Toast.makeText(getApplicationContext(), errorMag, Toast.LENGTH_SHORT).show();
					}
				})).start();
	}

	/**
	 * Called from the location callback with the city name. A non-empty name is resolved to an id
	 * in its full form, while the label drops a trailing "市", e.g. "济南市" shows "济南". A null or
	 * empty name opens the fallback dialog instead. In both cases the client is stopped after this
	 * single fix.
	 */
	public void setValue(String value) {
		Log.d("APP", "定位地址"+value);
		if(value!=null&&!value.equals("")){

            get_cityid(value);
            String city ="";
            // The last character is read to test for the suffix. Only the label uses the trimmed
            // form; get_cityid already received the full name.
            String record = value.substring(value.length() -1, value.length());
            if(record.equals("市")){
                city = value.substring(0,value.length()-1);
            }else{
                city = value;
            }
            tv_address.setText(city);
            mLocationClient.stop();

        }else{
            getDialog();
            mLocationClient.stop();
        }
	}

    /**
     * Shown when the location fix carries no city name. It uses a custom layout inside an
     * AlertDialog, and the local dlg here hides the base class field of the same name used by
     * index. "否" only closes the dialog, leaving city_id unchanged, and "是" applies the fixed
     * fallback below.
     */
    public void getDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_city_switching);
        TextView cs_top = (TextView) window.findViewById(R.id.cs_top);
        TextView cs_city = (TextView) window.findViewById(R.id.cs_city);
        cs_top.setText("定位失败！");
		cs_city.setText("济南");
        Button cs_btnno = (Button) window.findViewById(R.id.cs_btnno);
        Button cs_btnok = (Button) window.findViewById(R.id.cs_btnok);
        cs_btnno.setText("否");
		cs_btnok.setText("是");
        cs_btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        cs_btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Stores the fallback city. The text, area id "283" and int 283 are set
				// together and must stay in step. The home data is reloaded for it.
				tv_address.setText("济南");
				AppConfig.areaModel = new AreaModel();
				AppConfig.areaModel.setId("283");
				AppConfig.areaModel.setName("济南");
				AppConfig.city_id = 283;
				city_id = AppConfig.areaModel.getId();
				index(city_id);
                dlg.cancel();
            }
        });
    }
}
