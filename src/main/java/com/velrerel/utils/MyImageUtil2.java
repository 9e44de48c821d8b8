/*
 * Resolves a picked image's Uri to a readable file path, falling back to a private copy when the
 * provider offers no usable path.
 */
package com.velrerel.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description: <br>
 * 图片 Uri 转文件路径<br>
 */
public class MyImageUtil2 {

    /**
     * file:// 取其路径；content:// 先查 _data 列，查不到就把内容复制到缓存目录再返回该文件路径；都不行返回 ""
     */
    public static String getFileUrl(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A stored path is returned only if that file exists; otherwise the code goes on
                // to copy the content.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // 没有 _data 列时改为复制内容
        }
        // Each call writes a new timestamp-named file into the cache directory, and nothing here
        // removes those copies later.
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including a null stream from openInputStream, deletes the partial copy
            // and returns "".
            file.delete();
            return "";
        }
    }
}
