/*
 * Compares the installed version name with a server version, shows an update prompt, downloads the
 * APK over HTTP on a background thread and hands it to the system installer. All state lives in
 * static fields (context, dialog, file, apkName, isCancle). The dialog callbacks, the download
 * thread and the handler all share these fields. So setUpVersion or toUpate must run first to set
 * context before goDownLoadApk or loadFile. The download thread reports only through sendMsg. The
 * handler then updates AppConfig.loading_process, installs the file on completion, or deletes it
 * on error or cancellation.
 */
package com.velrerel.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velrerel.MainActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;

import com.velrerel.utils.FileUtil;
import com.velrerel.utils.Logs;
import com.velrerel.utils.RegExUtil;
import com.velrerel.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class CheckVersion {

    public static Context context;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that first
     * initializes this class. Messages posted from the download thread are handled there.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // Codes sent by loadFile and sendMsg: -1 is an error (delete the file, show the error
            // text, close the dialog), 1 is a progress percent in arg1, 2 means the download
            // finished, 3 means cancelled.
            switch (msg.what) {
                case -1:
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    String error = msg.getData().getString("error");
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case 1:
                    // Only the shared progress value is updated here. VersionService polls it to
                    // draw its notification.
                    AppConfig.loading_process = msg.arg1;
                    break;
                case 2:
                    // Installs only when apkName is non-empty and the file still exists, then
                    // closes the dialog either way.
                    if (!RegExUtil.isNull(apkName)) {
                        if (file != null && file.exists()) {
                            installApk(file);
                        }
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case 3:
                    // Sent by loadFile for each chunk read while isCancle is true; removes the
                    // downloaded file.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set true by the decline button and false when a download is chosen. loadFile reads it after
     * each chunk to choose between a progress message and a cancel message.
     */
    public static boolean isCancle;
    /**
     * Reassigned by the accept handlers and again by loadFile. loadFile's app-specific path is the
     * one the handler later installs or deletes.
     */
    public static File file;
    public static ProgressBar pb;
    /**
     * Replaced by the last path segment of the download URL once a download is chosen.
     */
    public static String apkName = "velrerel.apk";
    public static String packageName = "com.velrerel";
    public static TextView tv;
    public static Dialog dialog;

    /**
     * Returns the installed versionCode for packageName, or -1 when that package is not found.
     */
    public static int getVersionCode(Context ctx) {
        int code = -1;
        try {
            code = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return code;
    }

    /**
     * Returns the installed versionName, or null when the package is not found.
     */
    public static String getversionName(Context ctx) {
        String version = null;
        try {
            version = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

    public static boolean needUpdate(String serverVersion, Context ctx) {
        Logs.debug(serverVersion);
        boolean need = false;
        String version = getversionName(ctx);
        Logs.debug(serverVersion + "=======" + version);
        // Any difference counts, older or newer: server "1.2.0" against installed "1.3.0" still
        // gives true. A null installed name also gives true, while a null serverVersion throws.
        need = !serverVersion.equals(version);
        return need;
    }

    /**
     * The custom dialog cannot be closed by the back key or an outside touch. updateType 1 hides
     * the cancel button, so accepting is the only way out. Accepting starts loadFile on a new
     * thread, without the progress dialog that goDownLoadApk shows.
     */
    public static void setUpVersion(Context ctx, String versionName, String url, String desc, int updateType) {

        context = ctx;
        CheckVersion.dialog = new AlertDialog.Builder(context).create();// 创建对话框
        CheckVersion.dialog.setCanceledOnTouchOutside(false);
        CheckVersion.dialog.setCancelable(false);
        // Shown before its window content is replaced, because AlertDialog installs its own layout
        // when first shown and would otherwise overwrite the custom one.
        CheckVersion.dialog.show();
        Window window = CheckVersion.dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_check_version);

        TextView cancel = (TextView) window.findViewById(R.id.text_cancel);
        TextView ok = (TextView) window.findViewById(R.id.text_ok);
        TextView messgeTv = (TextView) window.findViewById(R.id.dialog_msg);
        TextView title = (TextView) window.findViewById(R.id.dialog_title);//版本号
        View line = window.findViewById(R.id.view_xian);//view线
        title.setText("v" + versionName);
        // Server text marks line breaks with '|' or a literal backslash-n. For example, "Fix A|Fix
        // B\\nFix C" becomes three lines.
        String descN = desc.replace("|", "\n");
        messgeTv.setText(descN.replace("\\n", "\n"));
        if(updateType == 1){
            //强制更新
            line.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckVersion.dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckVersion.dialog.dismiss();
                isCancle = false;

                // Keeps what follows the last '/'. For example, ".../dl/app-2.1.apk" gives
                // "app-2.1.apk". With no '/' the whole URL is used.
                CheckVersion.apkName = url.substring(url.lastIndexOf("/") + 1, url.length());
                file = new File(FileUtil.getInstance().getSDPATH(), apkName);

                if (file != null && file.exists()) {

                    // An existing file is kept only if the saved flag marks a prior download as
                    // successful; otherwise it is removed as incomplete.
                    if (!SharedPreferencesUtil.getInstance(context).getValuesBoolean("isUpdateDownloadSuccess")) {
                        file.delete();
                    }
                }
                // The network call has to run off the main thread; its results come back only
                // through handler messages.
                new Thread() {
                    public void run() {
                        loadFile(url);
                    }
                    ;
                }.start();
            }
        });
    }

    /*
     * 提示更新
     */
    public static void toUpate(final Context context, String version, final String url, final int isMore) {
        // context must be an Activity, because it is cast both for finish() and for the
        // isFinishing check before showing.
        CheckVersion.context = context;
        CheckVersion.dialog = new AlertDialog.Builder(context)
                .setTitle("更新提示:")
                .setMessage("当前版本" + getversionName(context) + "，最新版本" + version)
                .setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        isCancle = false;
                        apkName = url.substring(url.lastIndexOf("/") + 1, url.length());
                        file = new File(FileUtil.getInstance().getSDPATH(), apkName);
                        if (file != null && file.exists()) {
                            if (!SharedPreferencesUtil.getInstance(context).getValuesBoolean("isUpdateDownloadSuccess")) {
                                file.delete();
                            }
                        }
                        // goDownLoadApk can return without downloading when storage is short; the
                        // prompt is dismissed in either case.
                        goDownLoadApk(url);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancle = true;
                        dialog.dismiss();
                        // isMore == 0 means the prompt gates startup. Declining then finishes the
                        // activity, and when AppConfig.update is not 1 it first opens
                        // MainActivity.
                        if (isMore == 0) {

                            if (AppConfig.update == 1) {
                                ((Activity) context).finish();
                            } else {
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        }

                    }
                }).create();
        CheckVersion.dialog.setCanceledOnTouchOutside(false);
        // When AppConfig.update is 1 the back key is consumed, so only the two buttons can close
        // the prompt.
        if (AppConfig.update == 1) {
            CheckVersion.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {//监听back键盘事件
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        Activity activity = (Activity) context;
        // Showing a dialog over an activity that is finishing can fail with a window token error,
        // so showing is skipped then.
        if (!activity.isFinishing()) {
            CheckVersion.dialog.show();
        }
    }

    /*
     * 下载APK
     */
    public static void goDownLoadApk(final String url) {

        // Stops with a toast when FileUtil reports too little space for this URL; no dialog or
        // thread is started.
        FileUtil fileUtil = new FileUtil();
        boolean isSdEnough = fileUtil.IsSDEnough(url);
        if (!isSdEnough) {
            Toast.makeText(context, "SD卡没有足够空间，请及时清理！", Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_loadapk, null);
        pb = (ProgressBar) linearLayout.findViewById(R.id.down_pb);
        tv = (TextView) linearLayout.findViewById(R.id.tv);
        AlertDialog.Builder builer = new AlertDialog.Builder(context);
        builer.setView(linearLayout);
        builer.setTitle("版本更新进度提示");
        // Starts VersionService, which turns the shared progress into a notification. The download
        // thread continues whether or not this button is pressed.
        builer.setNegativeButton("后台下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, VersionService.class);
                context.startService(intent);
                dialogInterface.dismiss();
            }
        });
        builer.setCancelable(false);
        // show() returns the dialog, which is stored so the handler can dismiss it on completion
        // or error.
        CheckVersion.dialog = builer.show();
        new Thread() {
            public void run() {
                loadFile(url);
            }
        }.start();

    }


    /**
     * Registers plain HTTP on port 80 and HTTPS on port 443 over a thread-safe connection manager.
     * If any setup step throws, it falls back to a default client built with the same params.
     */
    public static HttpClient getHttpClient(HttpParams params) {

        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme(HttpHost.DEFAULT_SCHEME_NAME, PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient(params);
        }
    }


    /**
     * 读入apk包
     *
     * @param down_url
     */
    public static void loadFile(String down_url) {

        HttpParams httpParams = new BasicHttpParams();
        // Both the connect timeout and the read timeout are 100000 ms, that is 100 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, 100000);
        HttpConnectionParams.setSoTimeout(httpParams, 100000);

        HttpClient httpClient = getHttpClient(httpParams);
        HttpGet get = new HttpGet(down_url);
        HttpResponse response = null;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            response = httpClient.execute(get);
            HttpEntity entity = response.getEntity();
            // The length is -1 when the server sends no Content-Length, and the computed percent
            // is then negative.
            float length = entity.getContentLength();
            is = entity.getContent();
            int statusCode = response.getStatusLine().getStatusCode();
            // A status outside 200–299 is turned into an exception, so the catch block reports it
            // with message -1.
            if (statusCode < 200 || statusCode >= 300) {
                throw new Exception("HTTP status " + statusCode);
            }
            if (is != null) {
                // Saves under the app-specific external "upgrade_apk" directory, replacing any
                // earlier file with the same name.
                String savePath = (context.getExternalFilesDir("upgrade_apk") + File.separator);
                Log.d("upgrade_apk", savePath);
                file = new File(savePath, apkName);
                if (file.exists()) {    // 如果說文件存在則刪除他
                    file.delete();
                }
                fileOutputStream = new FileOutputStream(file);

                byte[] buf = new byte[1024];
                int ch = -1;
                float process = 0;
                while ((ch = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                    process += ch;
                    if (!isCancle) {
                        // The percent is bytes so far times 100 over the total, truncated. For
                        // example, 3584 of 10240 bytes gives 35. One message is sent for each read
                        // of up to 1024 bytes.
                        sendMsg(1, (int) ((process * 100) / length));
                    } else {
                        sendMsg(3, 0);
                    }
                }

            }
            Logs.debug("开始安装");

            // This flag is the one the accept handlers read before deciding whether to delete an
            // existing file.
            SharedPreferencesUtil.getInstance(context).setValues("isUpdateDownloadSuccess", false);
            // Message 2 makes the handler install the file and dismiss the dialog.
            sendMsg(2, 0);
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // Any failure, including timeouts and a bad status, ends here and sends message -1
            // with an error text in its bundle.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -1;
            msg.arg1 = 0;
            Bundle bundle = new Bundle();
            bundle.putString("error", "下载出错，请检查网络或稍后重试");
            msg.setData(bundle);
            handler.sendMessage(msg);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each call builds its own client, so its connection manager is shut down here to
            // release its connections.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 发送消息
     *
     * @param flag
     */
    private static void sendMsg(int flag, int progress) {
        // Packs the code into what and the progress into arg1, then queues the message on handler.
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * 安装apk
     *
     * @param file
     */
    public static void installApk(File file) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Above API 23, the file is shared through a FileProvider content URI with a temporary
        // read grant, because file URIs cannot be passed to other apps there. Older versions use
        // the file URI directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //  "com.velrerel.file_provider"即是在清单文件中配置的authorities
            Uri uri = FileProvider.getUriForFile(context, "com.velrerel.file_provider", file);
            // 給目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // The intent is started only if at least one activity resolves it; otherwise nothing
        // happens.
        List list = context.getPackageManager().queryIntentActivities(intent, 0);

        if (list.size() > 0) {
            context.startActivity(intent);
        }
    }
}
