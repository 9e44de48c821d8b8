/*
 * Process-wide holder of the newest open session, set and cleared from ConnectionManager's
 * handler; every method locks on the singleton.
 */
package com.velrerel.mina;

import android.util.Log;

import org.apache.mina.core.session.IoSession;

/**
 * 当前与洗车机服务的会话。页面通过 writeToServer 发送 "from|洗车机uuid|指令"，未连接时指令被丢弃
 */
public class SessionManager {

    private static SessionManager mInstance;
    private IoSession mSession;

    public static synchronized SessionManager getInstance() {
        if (mInstance == null) {
            mInstance = new SessionManager();
        }
        return mInstance;
    }

    synchronized void setSession(IoSession session) {
        mSession = session;
    }

    /** 只清除仍是当前会话的那一个：新页面的连接可能已经取代了它 */
    synchronized void removeSession(IoSession session) {
        if (mSession == session) {
            mSession = null;
        }
    }

    /**
     * msg passes through the text line codec and is sent as one line of its toString text.
     */
    public synchronized void writeToServer(Object msg) {
        if (mSession != null && mSession.isConnected()) {
            mSession.write(msg);
        } else {
            Log.e("tag", "未连接，指令未发送：" + msg);
        }
    }
}
