/*
 * 友盟分享 SDK（com.umeng.socialize）的替身（stand-in for the Umeng share SDK）：open() 不弹友盟的分享面板，
 * 而把标题、描述和链接交给 Android 的系统分享（ACTION_SEND 选择器，列出能收文字的应用），
 * 先回调 onStart；选择器由页面上一个不显示的 Fragment 打开，返回的结果由它交给 UMShareAPI，决定 onResult
 * 或 onCancel，不论页面自己是否转交 onActivityResult；没有能分享的应用时 onError。
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** 系统分享的请求码，结果经 UMShareAPI.onActivityResult 交回 */
    public static final int REQUEST_CODE = 10103;
    private static final String TAG = "umeng_share_result";

    private Activity activity;
    private UMWeb web;
    UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** 系统选择器自己列出能分享的应用，这里的平台列表不起作用 */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        // The share goes out as plain text. A description "Half price" with url u gives the text
        // "Half price", a newline, then u. Umeng's own share sends the page to the chosen platform
        // as a web link instead.
        StringBuilder text = new StringBuilder();
        if (web.getDescription() != null && !web.getDescription().equals("")) {
            text.append(web.getDescription()).append('\n');
        }
        text.append(web.toUrl());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        FragmentManager fm = activity.getFragmentManager();
        Fragment result = fm.findFragmentByTag(TAG);
        if (result == null) {
            result = new ResultFragment();
            fm.beginTransaction().add(result, TAG).commitNow();
        }
        UMShareAPI.get(activity).pending = this;
        if (listener != null) {
            listener.onStart(SHARE_MEDIA.MORE);
        }
        try {
            result.startActivityForResult(Intent.createChooser(send, "分享到"), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(activity).pending = null;
            if (listener != null) {
                listener.onError(SHARE_MEDIA.MORE, e);
            }
        }
    }

    /** 收系统分享的结果：它打开的请求只回到它这里，不进页面的 onActivityResult，所以只报一次 */
    public static class ResultFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
