/*
 * Mirrors the download progress held in AppConfig.loading_process into an ongoing notification
 * while CheckVersion downloads in the background. onCreate builds the notification and calls the
 * handler directly. Each handled message then starts a thread that posts another one, so the
 * handler keeps polling the shared value and redraws only when it rises. At 100 it cancels the
 * notification, stops the service and posts a final notification whose tap opens FileUtil's intent
 * for the APK. onDestroy ends the polling.
 */
package com.velrerel.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.utils.FileUtil;
import com.velrerel.utils.Logs;

import java.io.File;

/**
 * 想要在通知栏中显示下载信息
 */
public class VersionService extends Service {

    private NotificationManager notificationMrg;//通知栏管理
    private Notification notification = null;

    private boolean isFirstStart = false;

    /**
     * The last progress drawn; the handler redraws only when the shared value exceeds it.
     */
    private int old_process = 0;

    /**
     * Checked first in the handler, so messages posted by polling threads after onDestroy are
     * ignored.
     */
    private boolean isDestroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();

        isFirstStart = true;
        notificationMrg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        initNotify();
        // Calls handleMessage directly with an empty message to make the first poll and start the
        // loop.
        mHandler.handleMessage(new Message());


    }

    /**
     * 初始化通知栏
     */
    public void initNotify() {
        old_process = AppConfig.loading_process;

        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.when = System.currentTimeMillis();// 设置显示时间
        notification.tickerText = getResources().getString(R.string.app_name);// 通知出现时的文字
        // The sound default is added only if progress is already above 97 when the notification is
        // built.
        if (AppConfig.loading_process > 97) {// 声音
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        notification.flags |= Notification.FLAG_ONGOING_EVENT;// 除非用户调用cancel或者你的通知被启动PendingIntent.cancel 否则永不删除
        //自定义布局
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_version);
        contentView.setTextViewText(R.id.n_title, "升级提示");
        contentView.setTextViewText(R.id.n_text, "当前进度：" + old_process + "% ");
        contentView.setProgressBar(R.id.n_progress, 100, old_process, false);
        notification.contentView = contentView;
        // If the download has already finished, the notification auto-cancels and a tap launches
        // FileUtil's intent for the APK.
        if (AppConfig.loading_process == 100) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = FileUtil.getInstance().getInstanllIntent(FileUtil.getFile(CheckVersion.apkName), this);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.contentIntent = contentIntent;
        }
        notificationMrg.notify(0, notification);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed) {
                return;
            }
            // Cancelling first and then calling displayNotificationMessage reposts id 0 as a
            // completed, tappable notification after the service stops.
            if (AppConfig.loading_process == 100) {
                notificationMrg.cancel(0);
                Logs.debug("进度为" + AppConfig.loading_process);

                stopSelf();// 停掉服务自身

                displayNotificationMessage(AppConfig.loading_process);
                return;
            } else if (AppConfig.loading_process > old_process) {
                displayNotificationMessage(AppConfig.loading_process);
            }
            // Each pass starts a thread whose only job is to post the next message, so the handler
            // runs again as soon as the queue allows.
            new Thread() {
                @Override
                public void run() {
                    isFirstStart = false;
                    Message message = mHandler.obtainMessage();
                    mHandler.sendMessage(message);
                }
            }.start();

            old_process = AppConfig.loading_process;
        }
    };

    /**
     * 下载进度跟新
     *
     * @param progress
     */
    private void displayNotificationMessage(int progress) {

        notification.contentView.setTextViewText(R.id.n_title, "升级提示");
        notification.contentView.setTextViewText(R.id.n_text, "当前进度：" + progress + "% ");
        notification.contentView.setProgressBar(R.id.n_progress, 100, progress, false);
        // At 100 the notification gets the auto-cancel flag and a content intent built by FileUtil
        // for the downloaded APK.
        if (AppConfig.loading_process == 100) {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = FileUtil.getInstance().getInstanllIntent(new File(Environment.getExternalStorageDirectory() + "/siji", CheckVersion.apkName), this);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.contentIntent = contentIntent;
        }
        notificationMrg.notify(0, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // Drops queued poll messages; isDestroyed covers messages posted afterwards by threads
        // that are still running.
        mHandler.removeCallbacksAndMessages(null);

    }


}
