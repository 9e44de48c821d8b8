/*
 * Gives the screens that extend it shared behaviour. onCreate builds the loading dialog in dlg;
 * subclasses call showProgressDialog before a request and dismiss dlg in its callbacks, and
 * onDestroy dismisses it as well. It also offers prompt dialogs (missing permission leading to the
 * app settings page, invalid QR code, navigation through a geo: intent) and a date or date-time
 * picker popup that reads its start value from a TextView and writes the chosen value back to it.
 * saveMyCar posts the chosen car model and refreshes the login state kept in AppConfig. onClick is
 * empty, so subclasses call super.onClick and then switch on the view id.
 */
package com.velrerel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CarTypeModel;
import com.velrerel.model.LoginModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各页面的基类：公用的点击监听、加载框、图片加载、权限提示、日期时间选择和保存车型
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /** 加载框，showProgressDialog() 显示，请求返回后由页面关闭 */
    public Dialog dlg;
    /** 图片加载（注册、验证码登录、找回密码的图片验证码直接用它），页面可换用自己的 options */
    protected ImageLoader loader = ImageLoader.getInstance();
    /**
     * Not assigned here, so it stays null until a subclass sets it.
     */
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so showProgressDialog and onDestroy only work once super.onCreate has run.
        dlg = new Dialog(this, R.style.dialog);
        dlg.setContentView(R.layout.progress);
        // This only blocks outside taps; cancelable is left unchanged, so the back key can still
        // close the dialog.
        dlg.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示加载框
     */
    public void showProgressDialog() {
        // Skipping while finishing avoids showing a window for an activity that is closing. The
        // isShowing check makes repeated calls harmless.
        if (!isFinishing() && !dlg.isShowing()) {
            dlg.show();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the window does not outlive the activity when a
        // request is still pending.
        dlg.dismiss();
        super.onDestroy();
    }

    /**
     * 系统设置提示框
     */
    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少权限\n请点击\"设置\"-\"权限\"-打开所需权限。");
        // A null listener just closes the dialog.
        builder.setNegativeButton("退出", null);
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's package name opens this app's own detail page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 扫描结果无效时的提示
     */
    public void showDialog_tishi() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("无效的二维码，请扫描正确的二维码")
                .setPositiveButton("确定", null).show();
    }

    /**
     * 导航到指定位置：交给手机上的地图应用
     */
    public void showDialog_daohang(final String lat, final String lng, final String name) {
        new AlertDialog.Builder(this).setTitle("导航").setMessage("导航到：" + name)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For lat 23.1, lng 113.3 and name A, the URI is
                        // "geo:23.1,113.3?q=23.1,113.3(A)". The q part places a labelled marker at
                        // the same point.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")"));
                        // resolveActivity returns null when no installed app handles the intent,
                        // and startActivity would then throw.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "未安装地图应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).show();
    }

    /**
     * 选择日期，确定后把 yyyy-MM-dd 写入 tv
     */
    public PopupWindow popDateInit(TextView tv) {
        return popInit(tv, false);
    }

    /**
     * 选择预约时间，确定后把 yyyy-MM-dd HH:mm 写入 tv
     */
    public PopupWindow popTimeInit(TextView tv) {
        return popInit(tv, true);
    }

    /**
     * Returns the popup without showing it, so the caller positions and shows it. The last
     * constructor argument makes the popup focusable. withTime picks both the parse pattern and
     * the output format, so a value written here parses again the next time the popup opens.
     */
    private PopupWindow popInit(final TextView tv, final boolean withTime) {
        View view = getLayoutInflater().inflate(R.layout.pop_date, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Calendar c = Calendar.getInstance();
        // Read before c may be moved to the parsed date, so the year limit always counts from the
        // current year.
        int thisYear = c.get(Calendar.YEAR);
        // 从框里已有的日期开始（生日、上牌日期），没有就从现在开始
        try {
            // Text that does not parse, such as an empty field, throws ParseException. The
            // exception is ignored and c stays at the current time.
            c.setTime(new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA).parse(tv.getText().toString()));
        } catch (ParseException e) {
        }
        // 年份从 1900（生日）到十年后（保险、年审到期），不循环
        final NumberPicker wv_year = picker(view, R.id.wv_year, 1900, Math.max(thisYear + 10, c.get(Calendar.YEAR)), c.get(Calendar.YEAR));
        // Pickers are built with a year range of 1900 to this year plus ten. The max is raised
        // when the parsed year lies further ahead, so setValue is not clamped. This year wheel
        // does not wrap, so scrolling never jumps between the first and last year.
        wv_year.setWrapSelectorWheel(false);
        // Calendar.MONTH is zero-based, hence the +1 here and the -1 when the value is read back.
        final NumberPicker wv_month = picker(view, R.id.wv_month, 1, 12, c.get(Calendar.MONTH) + 1);
        // The day wheel always offers 1 to 31; the value is limited to the real month length on
        // confirm.
        final NumberPicker wv_day = picker(view, R.id.wv_day, 1, 31, c.get(Calendar.DAY_OF_MONTH));
        final NumberPicker wv_hour = picker(view, R.id.wv_hour, 0, 23, c.get(Calendar.HOUR_OF_DAY));
        final NumberPicker wv_minute = picker(view, R.id.wv_minute, 0, 59, c.get(Calendar.MINUTE));
        if (!withTime) {
            // Hidden pickers still hold values, but those values are ignored when withTime is
            // false.
            wv_hour.setVisibility(View.GONE);
            wv_minute.setVisibility(View.GONE);
        }
        view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        view.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日期超出当月天数时取当月最后一天
                Calendar cal = Calendar.getInstance();
                // Set to the 1st so that setting the month cannot roll into the next one before
                // getActualMaximum is read. Example: month 2 and day 31 in a non-leap year gives a
                // max of 28, so the day written is 28.
                cal.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
                int day = Math.min(wv_day.getValue(), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                // %02d pads the values, so month 3 and day 7 become "03" and "07", matching the
                // parse pattern.
                String text = String.format(Locale.CHINA, "%d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), day);
                if (withTime) {
                    text += String.format(Locale.CHINA, " %02d:%02d", wv_hour.getValue(), wv_minute.getValue());
                }
                tv.setText(text);
                pop.dismiss();
            }
        });
        return pop;
    }

    /**
     * The min and max are set before the value, so setValue works within the final range.
     */
    private NumberPicker picker(View view, int id, int min, int max, int value) {
        NumberPicker picker = view.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /**
     * 选定最后一级车型后保存为我的车辆，关闭选车型的页面
     */
    public void saveMyCar(CarTypeModel model) {
        // Both callbacks below dismiss dlg.
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("model_id", model.getId());
            // "sid" carries the app's version name.
            json.put("sid", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The server receives the whole request as one JSON string in the form field "data".
        params.add(new BasicNameValuePair("data", json.toString()));
        new HttpsPostThread3(this, AppConfig.UserCar_add, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    String time = obj.optString("time");
                    if (!time.equals("")) {
                        // Stores the local timestamp minus the server's "time" as "timeCha". For
                        // example, a local value of 1000 and a server value of 990 store "10".
                        // This step is skipped when "time" is absent.
                        int timeCha = Integer.parseInt(DateUtill.getNowTimeCuo()) - Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", "" + timeCha);
                    }
                    // The string "0" in "error" means success; any other value shows errorMsg and
                    // keeps the page open.
                    if (obj.optString("error").equals("0")) {
                        if (!obj.optString("data").equals("")) {
                            // "data" is a login model. It replaces AppConfig.loginModel, its model
                            // becomes myCarType, and the raw JSON is cached under "UserNameCache".
                            AppConfig.loginModel = new Gson().fromJson(obj.optString("data"), LoginModel.class);
                            AppConfig.myCarType = AppConfig.loginModel.getModel();
                            SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("UserNameCache", obj.optString("data"));
                        }
                        // Both calls run even when "data" is empty.
                        AppConfig.finish();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), obj.optString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String ercode, String msg) {
                super.onFailure(ercode, msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        })).start();
    }

    public int dip2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 10dp at density 1.5 gives
        // 15, and at density 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 手机上是否安装了某个应用
     */
    public boolean isInstallByread(String packageName) {
        try {
            // A NameNotFoundException means the package is not installed, which returns false.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否为 11 位手机号
     */
    public boolean isMobileNO(String mobile) {
        // matches() tests the whole string: a 1, then a digit from 3 to 9, then nine more digits,
        // making 11 in all. "13800000000" passes, "12800000000" fails, and null returns false.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
