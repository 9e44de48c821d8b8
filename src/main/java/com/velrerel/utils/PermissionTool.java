/*
 * Tests camera availability by opening the default camera and releasing it right away.
 */
package com.velrerel.utils;

import android.hardware.Camera;

/**
 * Description: <br>
 * Android 6.0 以下判断相机能否使用（安装时已授权，只能试着打开）<br>
 */
public class PermissionTool {

    /**
     * 能打开相机时为 true，打开后立即释放
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            // Releasing in finally frees the camera on every path, so later calls or other apps
            // can open it.
            if (camera != null) {
                camera.release();
            }
        }
    }
}
