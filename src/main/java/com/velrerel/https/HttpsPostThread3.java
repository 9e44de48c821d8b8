/*
 * Posts a URL-encoded form on its own thread and reports the outcome to a MyHandler as a Message.
 * run sets timeouts, gets a client from getHttpClient, and appends a source type and an
 * RSA-encrypted sign to the form; the sign is built from a time-corrected timestamp and the
 * logged-in user. It sends what mWhat with the body on status 200, ERROR with a text on any other
 * status, and 500 on exceptions. The client's connection manager is shut down in finally, so every
 * run ends with its connections released.
 */
package com.velrerel.https;

import android.content.Context;
import android.os.Message;

import com.velrerel.common.AppConfig;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.RSA;
import com.velrerel.utils.SharedPreferencesUtil;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Description：Post请求提交数据
 */
public class HttpsPostThread3 extends Thread {

    /**
     * Target of the POST, passed unchanged to HttpPost.
     */
    private String httpUrl;
    /**
     * MyHandler has no case for 404, so a non-200 status reaches its default branch and is
     * reported as "500".
     */
    public final static int ERROR = 404;
    public final static int SUCCESS = 200;
    /**
     * Set to SUCCESS in the constructor, so a good response arrives as what 200, which MyHandler
     * routes to onSuccess.
     */
    private int mWhat;
    private MyHandler handler;
    /**
     * The caller's list; run appends sourcetype and sign to it, so reusing one list for a second
     * thread sends both pairs twice.
     */
    private List<NameValuePair> valueList;
    private Context context;


    /**
     * 初始化参
     * @param context
     * @param httpUrl
     * @param valueList
     * @param handler
     */
    public HttpsPostThread3(Context context,String httpUrl, List<NameValuePair> valueList, MyHandler handler) {
        this.context = context;
        this.handler = handler;
        this.httpUrl = httpUrl;
        this.valueList = valueList;
        this.mWhat = SUCCESS;
    }

    /**
     * 执行线程
     */
    public void run() {
        String response = null;
        HttpClient client = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            // All three limits are 10000 ms: waiting for a pooled connection, connecting, and
            // waiting for data on the socket.
            ConnManagerParams.setTimeout(httpParams, 10000);
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);// 连接超时
            HttpConnectionParams.setSoTimeout(httpParams, 10000);

            client = getHttpClient(httpParams);
            HttpPost request = new HttpPost(httpUrl);
            request.addHeader("User-Agent", "2");

            RSA rsa = new RSA();
            // 服务器与本地的时间差，用于校正签名时间戳
            String val = SharedPreferencesUtil.getInstance(context).getValue("timeCha", "");
            String raPrivatestring="";
            if(!val.equals("")){
                // Subtracts the stored server offset from the local timestamp, e.g. now "1000" and
                // stored "30" give 970; a non-numeric value or one beyond int range throws
                // NumberFormatException, which the outer catch reports as 500.
                int newT = Integer.parseInt(DateUtill.getNowTimeCuo()) - Integer.parseInt(val);
                raPrivatestring="YOUR_SIGN_KEY_"+newT;
            }else{
                // With no stored offset, the local timestamp is used uncorrected.
                raPrivatestring="YOUR_SIGN_KEY_"+ DateUtill.getNowTimeCuo();
            }
            if(AppConfig.loginModel!=null){
                // A logged-in user extends the string to prefix_970_mobile_uid; otherwise it ends
                // at the timestamp.
                raPrivatestring+="_"+AppConfig.loginModel.getUmobile()+"_"+AppConfig.loginModel.getUid();
            }
            // The whole composed string, encrypted with the RSA public key, becomes the sign
            // value.
            String sign = rsa.encryptByPublicKey(raPrivatestring);
            valueList.add(new BasicNameValuePair("sourcetype","5"));
            valueList.add(new BasicNameValuePair("sign",sign));
            // Encoding happens after both appends, so the extra pairs are part of the body.
            request.setEntity(new UrlEncodedFormEntity(valueList, "UTF-8"));
            // Applies the same timeouts and protocol settings per request.
            request.setParams(httpParams);
            HttpResponse httpResponse = null;
            // 发送POST请求
            try {
                // Host and socket failures notify the handler with 500 here and end the request, so
                // the outer catch does not send a second 500.
                httpResponse = client.execute(request);

            } catch (UnknownHostException e) {
                if (this.handler != null) {
                    Message msg=handler.obtainMessage(500, null);
                    handler.sendMessage(msg);
                }
                return;
            } catch (SocketException e) {
                if (this.handler != null) {
                    Message msg=handler.obtainMessage(500, null);
                    handler.sendMessage(msg);
                }
                return;
            }
            // 获取返回结果
            int resCode = httpResponse.getStatusLine().getStatusCode();;
            if (resCode == 200) {
                // The whole body is read as UTF-8 before the handler is notified; if reading
                // fails, response stays null.
                response = EntityUtils.toString(httpResponse.getEntity(),
                        HTTP.UTF_8);
                if (this.handler != null) {
                    Message msg=handler.obtainMessage(mWhat, response);
                    handler.sendMessage(msg);
                }
            } else {
                // MyHandler's default branch ignores obj, so this text does not reach
                // LoadDatahandler.
                response = "请求失败" + resCode;
                if (this.handler != null) {
                    Message msg= handler.obtainMessage(ERROR, response);
                    handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            // Every other failure above, including a body read error, ends here with what 500.
            e.printStackTrace();
            if (this.handler != null) {
                Message msg=handler.obtainMessage(500, response);
                handler.sendMessage(msg);
            }
        } finally {
            if (client != null) {
                // Each run creates its own client, so shutting it down affects no other request.
                client.getConnectionManager().shutdown();
            }
        }
        super.run();
    }

    /**
     * 创建支持https的HttpClient
     * @param params
     * @return
     */
    public static HttpClient getHttpClient(HttpParams params) {
        // Returns a client that supports both http on 80 and https on 443, or a plain default
        // client if the TLS setup throws.
        HttpClient client;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input gives an empty store; SSLSocketFactoryImp sends its TLS
            // sockets through its own context, which uses the platform's default trust.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryImp(trustStore);
            // SSLSocketFactoryImp reads this verifier back in createSocket to check the host name.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // Sends Expect: 100-continue, so the server can reject a request before its body is
            // sent.
            HttpProtocolParams.setUseExpectContinue(params, true);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If the failure happened before the protocol settings above, the fallback client uses
            // params without them.
            client = new DefaultHttpClient(params);
        }
        return client;
    }
}
