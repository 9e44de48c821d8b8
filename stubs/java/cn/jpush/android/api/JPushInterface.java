/*
 * 极光推送 Android SDK（JPush，cn.jpush.android.api.JPushInterface）的替身（stand-in for the JPush
 * push service client）：不联网，只把设备的别名记在本机 SharedPreferences "jpush" 的 "alias" 里。
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** 为本设备设置别名（推送按别名送达）；sequence 为调用方的请求序号 */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).apply();
    }
}
