/*
 * 友盟分享 SDK（com.umeng.socialize）的替身（stand-in for the Umeng share SDK）：把系统分享返回的结果
 * 交给发起分享的 ShareAction 的回调（RESULT_OK 为成功，其它为取消）。结果由 ShareAction 的 ResultFragment
 * 送来；页面自己转来的 onActivityResult 收不到分享的请求，也就不会再报一次。
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;
    /** 正等待结果的分享 */
    ShareAction pending;

    /**
     * The context is ignored here, whereas the Umeng SDK's get uses it to set up the shared
     * instance.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ShareAction.REQUEST_CODE || pending == null) {
            return;
        }
        UMShareListener listener = pending.listener;
        pending = null;
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(SHARE_MEDIA.MORE);
        } else {
            listener.onCancel(SHARE_MEDIA.MORE);
        }
    }

    /** 页面销毁时放下未完成的分享 */
    public void release() {
        pending = null;
    }
}
