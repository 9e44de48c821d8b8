/*
 * Each instance owns one MINA NIO connector. The constructor installs a UTF-8 line codec and a
 * handler, connnect opens the socket, and disContect closes it and disposes the connector. The
 * handler gives each opened session to the SessionManager singleton, which pages write through,
 * and clears it on close. Incoming lines become local broadcasts sent on the application context.
 */
package com.velrerel.mina;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 与洗车机服务的 TCP 连接（一行一条消息）。connnect() 阻塞到连上或失败，须在子线程调用。
 * 服务发来的 "to|洗车机uuid|状态码|内容" 转成本地广播 com.commonlibrary.mina.broadcast，
 * 附 message、status、uuid；其它内容只带 message
 */
public class ConnectionManager {

    private static final String BROADCAST_ACTION = "com.commonlibrary.mina.broadcast";

    private ConnectionConfig mConfig;
    private NioSocketConnector mConnection;
    private IoSession mSession;
    /** 日志标签：哪个页面打开的连接 */
    private String source = "ConnectionManager";

    public ConnectionManager(ConnectionConfig config) {
        this.mConfig = config;
        mConnection = new NioSocketConnector();
        mConnection.setConnectTimeoutMillis(config.getConnectionTimeout());
        // Each received line is decoded as one String message, and each written String goes out as
        // one line.
        mConnection.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new TextLineCodecFactory(Charset.forName("UTF-8"))));
        // Uses the application context so the handler does not hold on to the page that built the
        // config.
        mConnection.setHandler(new DefaultHandler(config.getContext().getApplicationContext()));
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** 连接成功返回 true */
    public boolean connnect() {
        try {
            ConnectFuture future = mConnection.connect(
                    new InetSocketAddress(mConfig.getIp(), mConfig.getPort()));
            // Blocks the calling thread until the attempt ends; the wait is bounded by the
            // configured timeout.
            future.awaitUninterruptibly();
            mSession = future.getSession();
        } catch (Exception e) {
            Log.e(source, "连接失败：" + e.getMessage());
            return false;
        }
        // False when no open session resulted; pages reach the session only through sessionOpened
        // and SessionManager.
        return mSession != null && mSession.isConnected();
    }

    public void disContect() {
        if (mSession != null) {
            mSession.closeNow();
            mSession = null;
        }
        // After dispose, this connector cannot connect again, so reconnecting needs a new
        // ConnectionManager.
        mConnection.dispose();
    }

    private class DefaultHandler extends IoHandlerAdapter {
        private Context context;

        DefaultHandler(Context context) {
            this.context = context;
        }

        @Override
        public void sessionOpened(IoSession session) {
            SessionManager.getInstance().setSession(session);
        }

        @Override
        public void sessionClosed(IoSession session) {
            SessionManager.getInstance().removeSession(session);
        }

        @Override
        public void messageReceived(IoSession session, Object message) {
            String line = message.toString();
            Log.e(source, "收到：" + line);
            Intent intent = new Intent(BROADCAST_ACTION);
            // Limit 4 keeps any '|' inside the content: "to|abc|2|a|b" gives uuid "abc", status 2
            // and message "a|b".
            String[] parts = line.split("\\|", 4);
            // Lines with fewer than three fields, or not starting with "to", are broadcast whole:
            // "to|abc" yields only message "to|abc".
            if (parts.length >= 3 && parts[0].equals("to")) {
                intent.putExtra("uuid", parts[1]);
                intent.putExtra("message", parts.length > 3 ? parts[3] : "");
                try {
                    intent.putExtra("status", Integer.parseInt(parts[2]));
                } catch (NumberFormatException e) {
                    // 非数字的状态码不带 status，页面只显示内容
                }
            } else {
                intent.putExtra("message", line);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) {
            Log.e(source, "连接异常：" + cause.getMessage());
            // Closing the session triggers sessionClosed, which clears it from SessionManager.
            session.closeNow();
        }
    }
}
