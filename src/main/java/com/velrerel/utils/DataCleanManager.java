/*
 * Empties the app's internal and external cache directories by deleting their contents
 * recursively, leaving each directory itself in place.
 */
package com.velrerel.utils;

import android.content.Context;

import java.io.File;

/**
 * Description: <br>
 * 清除缓存<br>
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    public static void cleanExternalCache(Context context) {
        // 外部存储不可用时为 null，不做处理
        deleteContents(context.getExternalCacheDir());
    }

    /** 删除目录下的全部内容，保留目录本身 */
    private static void deleteContents(File dir) {
        // listFiles gives null for a missing or unreadable directory, so a null dir and a failed
        // listing both just return.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are emptied before their own delete, because File.delete fails on
                // a non-empty directory; failed deletes are skipped silently.
                deleteContents(f);
            }
            f.delete();
        }
    }
}
