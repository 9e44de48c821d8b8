/*
 * Turns each Message's what code into a call on the wrapped LoadDatahandler, passing obj as data
 * only on 200. As an android Handler, it runs on the thread of the Looper it was created on.
 */
package com.velrerel.https;

import android.os.Handler;
import android.os.Message;

public class MyHandler  extends Handler {
    private LoadDatahandler mHandler;
    public MyHandler( LoadDatahandler mHandler) {
        this.mHandler=mHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // obj must be a String or null; any other type makes this cast throw.
        String resultString=(String) msg.obj;
        switch (msg.what) {
            case 200:
                mHandler.onSuccess(resultString);
                break;
            case 401:
                mHandler.onFailure("401","没有登录");
                break;
            case 403:
                mHandler.onFailure("403","没有权限");
                break;
            // Every unlisted code, including 404 from HttpsPostThread3, is reported as "500" with
            // a fixed message, and obj is dropped.
            case 500:
            default:
                mHandler.onFailure("500","请求超时");
                break;
        }
    }
}
