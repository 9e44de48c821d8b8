/*
 * Wraps Android logging under one fixed tag, plus short Toast messages.
 */
package com.velrerel.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Description: <br>
 * 日志与提示<br>
 */
public class Logs {

    private static final String TAG = "velrerel";

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.d.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
