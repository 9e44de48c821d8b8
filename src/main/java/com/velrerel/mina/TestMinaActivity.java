/*
 * Tests a socket connection from an activity. onCreate starts a background HandlerThread that
 * tries to connect through ConnectionManager. A tap on one text view writes a fixed message
 * through SessionManager, and a local broadcast receiver shows each incoming message and logs a
 * line for each known status code. The volatile isFinish flag is shared: the UI thread sets it in
 * onDestroy, and the connect loop reads it on each pass. onDestroy keeps an order: raise the flag,
 * close the connection, quit the thread, then drop the receiver.
 */
package com.velrerel.mina;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;

public class TestMinaActivity extends BaseActivity {

    private TextView receive_tv;
    private TextView tv_getStatus;
    /**
     * Kept so the same instance can be unregistered in onDestroy; it is null until
     * registerBroadcast runs.
     */
    private MessageBroadcastReceiver receiver;
    private ConnectionThread thread;
    /** Set in onDestroy. It stops the connect loop, and a connect that was under way is closed. */
    private volatile boolean isFinish = false;
    /**
     * Attempt cap read by the connect loop. index starts at 0 and the check index>=count comes
     * after the increment, so the loop makes at most 9 connect calls (index 1 to 9) and stops when
     * index reaches 10.
     */
    private int count=10;
    /**
     * The receiver filters on this action, so a sender must use the same string or onReceive is
     * never called.
     */
    private String BROADCAST_ACTION = "com.commonlibrary.mina.broadcast";

    private void registerBroadcast() {
        receiver = new MessageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        // Registered with the app-local LocalBroadcastManager, so only broadcasts sent through
        // that manager reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_mina);

        receive_tv = (TextView) findViewById(R.id.receive_tv);
        tv_getStatus = (TextView) findViewById(R.id.tv_getStatus);
        tv_getStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "点击发送消息");
                // Sends the same fixed string on every tap, whether or not the background connect
                // has succeeded yet.
                SessionManager.getInstance().writeToServer("from|43|<0708FF0000006494>");
            }
        });
        // The receiver is registered before the thread starts, so it is already listening once a
        // connection comes up.
        registerBroadcast();
        // The constructor runs here on the UI thread and builds the manager; only onLooperPrepared
        // runs on the new thread.
        thread = new ConnectionThread("mina",getApplicationContext());
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag goes up before the connection is closed, so a loop waiting between attempts
        // exits at its next check instead of dialling again.
        isFinish = true;
        thread.disConnect();
        // quit stops the thread's looper, but the connect loop ends only through its own checks,
        // so a 3-second sleep may still be running.
        thread.quit();
        thread=null;
        unregisterBroadcast();

    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Inner class so it can reach receive_tv. Every broadcast replaces the text with the message
     * extra, and a status extra picks the log line.
     */
    private class MessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("message");
            receive_tv.setText(msg);
            int status=intent.getIntExtra("status",-1);
            String uuid=intent.getStringExtra("uuid");
            // -1 is the default when no status extra is sent, so such broadcasts only update the
            // text.
            if(status>-1){
                switch (status){
                    case 1001:
                        Log.e("tag",uuid+"=="+"洗车机开启成功");
                        break;
                    case 1002:
                        Log.e("tag",uuid+"=="+"洗车机开启失败");
                        break;
                    case 1003:
                        Log.e("tag",uuid+"=="+"洗车机关闭成功");
                        break;
                    case 1004:
                        Log.e("tag",uuid+"=="+"洗车机关闭失败");
                        break;
                    case 2001:
                        Log.e("tag",uuid+"=="+"洗车机忙碌");
                        break;
                    case 2002:
                        Log.e("tag",uuid+"=="+"洗车机空闲");
                        break;

                    // Only an exact match with the fixed string logs the extra line; any other
                    // value logs just the number.
                    case 9999:
                        Log.e("tag",uuid+"=="+"洗车机编号"+msg);
                        if (msg.equals("356566071846364")) {
                            Log.e("tag",uuid+"=="+"洗车机编号"+msg+"可以消费操作");

                        }
                        break;
                }
            }
        }
    }


    /**
     * Attempt counter kept on the activity rather than the thread and never reset, so it counts
     * every pass of the loop.
     */
    int  index=0;
    /**
     * Runs the connect-and-retry loop on its own thread before the looper starts, which keeps the
     * blocking connect calls off the UI thread.
     */
    class ConnectionThread extends HandlerThread {
        ConnectionManager  mManager ;
        /**
         * Result of the last connect call; false until one succeeds.
         */
        boolean isConnection;
        private Context context;
        public ConnectionThread(String name,Context context) {
            super(name);
            this.context =context;
            ConnectionConfig config=new ConnectionConfig.Builder(context).builder();
            mManager = new ConnectionManager(config);
            mManager.setSource("TestMinaActivity2");
            // Resets a shared app-wide flag each time a thread is built.
            AppConfig.isOpen=false;
        }

        @Override
        protected void onLooperPrepared() {
            // Example: if connect keeps failing, each failure is followed by a 3-second pause,
            // giving 9 attempts and about 27 seconds before the loop gives up.
            while (!isFinish) {
                index++;
                if (index>=count) {
                    Log.e("tag", "超过10次");
                    break;
                }

                isConnection = mManager.connnect();
                if (isConnection) {
                    Log.e("tag", "连接成功");
                    // onDestroy's disConnect may have run before this connection existed, so it is
                    // closed here.
                    if (isFinish)
                        mManager.disContect();
                    break;
                } else {
                    try {
                        Log.e("tag", "尝试重新连接");
                        // sleep is Thread's static method and pauses this thread; an interrupt is
                        // only printed, and the loop goes on to its next check.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        /**
         * Called by onDestroy from the UI thread while the loop may still be running on this
         * thread.
         */
        public void disConnect(){
            mManager.disContect();
        }
    }
}
