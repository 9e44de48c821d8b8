/*
 * 友盟分享 SDK（com.umeng.socialize）的替身（stand-in for the Umeng share SDK）：分享的图片。
 * 系统分享只送文字，缩略图不随之送出。
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
