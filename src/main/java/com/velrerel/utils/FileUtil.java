/*
 * Locates and installs an APK kept under the siji folder on external storage. A lazily created
 * singleton gives the directory, IsSDEnough checks free space, and getInstanllIntent builds the
 * installer Intent.
 */
package com.velrerel.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.yanzhenjie.permission.AndPermission;

import java.io.File;

/**
 * Description: <br>
 * 安装包文件<br>
 */
public class FileUtil {

    /** 下载安装包至少需要的剩余空间 */
    private static final long MIN_FREE = 20L * 1024 * 1024;
    private static FileUtil instance;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    /**
     * 安装包目录：SD 卡下的 siji
     */
    public String getSDPATH() {
        return Environment.getExternalStorageDirectory() + "/siji";
    }

    /**
     * 安装包目录下的文件
     */
    public static File getFile(String name) {
        return new File(getInstance().getSDPATH(), name);
    }

    /**
     * SD 卡剩余空间不少于 20M 时为 true（未挂载时剩余为 0）
     */
    public boolean IsSDEnough(String url) {
        // MIN_FREE is 20 × 1024 × 1024 = 20971520 bytes, measured on the external storage root.
        return Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE;
    }

    /**
     * 打开安装界面的 Intent
     */
    public Intent getInstanllIntent(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AndPermission.getFileUri(context, file), "application/vnd.android.package-archive");
        // NEW_TASK lets the Intent start from a non-Activity Context, and the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
