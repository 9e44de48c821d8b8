/*
 * Downsamples an image file and writes it back as JPEG, and turns a file's raw bytes or a bitmap's
 * JPEG bytes into single-line base64 text.
 */
package com.velrerel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description: <br>
 * 图片压缩与 base64<br>
 */
public class BitmapUtil {

    /** 压缩后长边不超过的像素 */
    private static final int MAX_SIDE = 1280;

    /**
     * SD 卡根目录
     */
    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 把 srcPath 的图片缩到长边不超过 1280 像素，以 JPEG(80) 写到 destPath；失败时返回 false
     */
    public static boolean compressImageFromFile(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only width and height without allocating pixels; if the file
        // cannot be decoded both are -1, the loop is skipped, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample size until the long side fits; e.g. 4000 x 3000 checks 4000, 2000,
        // then 1000, ending at 4 and decoding to 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path after decoding, so the pixel memory is freed whether the write
            // succeeded or threw.
            bitmap.recycle();
        }
    }

    /**
     * 文件内容的 base64（不换行）；读不到时返回 ""
     */
    public static String StringToBase64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB blocks until the end of the stream; the whole file is held in memory
            // before encoding.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 图片以 JPEG(80) 压缩后的 base64（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Same JPEG quality as compressImageFromFile; the bitmap is not recycled here, so it stays
        // owned by the caller.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
