/*
 * Binds the push alias to a user id, and skips null or empty ids.
 */
package com.velrerel.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：登录后以用户 uid 作为本设备的别名，推送即可按用户送达
 */
public class JPushAliasUtils {

    /**
     * Incremented before each setAlias call, so requests in one process are numbered from 1.
     */
    private static int sequence = 0;

    public static void jPushRegisterToken(Context context, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        JPushInterface.setAlias(context, ++sequence, uid);
    }
}
