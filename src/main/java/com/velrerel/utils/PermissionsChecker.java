/*
 * The constructor takes a Context but stores nothing, and the class has no other members.
 */
package com.velrerel.utils;

import android.content.Context;

/**
 * Description: <br>
 * 权限检查器：页面只创建它，申请与结果都交给 AndPermission<br>
 */
public class PermissionsChecker {

    public PermissionsChecker(Context context) {
    }
}
