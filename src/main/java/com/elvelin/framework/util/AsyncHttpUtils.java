/*
 * Wraps an OkHttp client for asynchronous requests whose results are handed back on the main
 * thread. SOAP calls go from post2 or postWithAppKey through postQuietly and postXml, which build
 * the envelope with the shared SoapRequestBuilder. They then pass to doRequest, which unwraps the
 * SOAP result, logs and records each exchange and reports replies that could not be parsed.
 * postMultipart also ends in doRequest but skips parsing, while get2 and getHeaders send plain GET
 * requests. A process-wide instance is set by init2 and must exist before getInstance is called.
 */
package com.elvelin.framework.util;

import android.os.Handler;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.elvelin.framework.listener.OnRequestProgressListener;
import com.elvelin.framework.listener.OnResponseProgressListener;
import com.elvelin.framework.record.database.RemoteRecord;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.AppEvents;
import app.activity.titles.ActivityTitles;
import app.image.ProgressRequestBody;
import app.image.ProgressResponseBody;
import app.util.AppLog;
import app.util.PackageInfoUtil;
import app.util.SoapRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncHttpUtils {

    public interface OnResponseListener {

        void onResponse(int status, String result, Throwable error);
    }

    public interface OnHeaderListener {
        void onHeader(Headers headers);
    }

    public String tag = AsyncHttpUtils.class.getSimpleName();
    /**
     * Set only by init2; the constructors do not assign it.
     */
    public static AsyncHttpUtils instance;
    public SoapRequestBuilder signer;
    public OkHttpClient client;


    /**
     * 构造方法 请求超时时间单位为s
     */
    public AsyncHttpUtils(SoapRequestBuilder signer) {
        this.signer = signer;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All three limits are 60 seconds; a call that exceeds any of them fails through onFailure
        // and reaches the listener as status 408.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * 单例获取
     */
    public static AsyncHttpUtils getInstance() {
        if (instance == null) {
            // Thrown when init2 has not run yet, because getInstance never creates the instance
            // itself.
            throw new RuntimeException("should call init() first");
        }
        return instance;
    }

    /**
     * 初始化单例
     */
    public static void init2(SoapRequestBuilder signer) {
        instance = new AsyncHttpUtils(signer);
    }

    /**
     * 上传文件(多文件类型，文件名，字符串)
     */
    public void postMultipart(SimpleArrayMap<String, Object> maps, String url, OnResponseListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Strings become plain form fields and Files become file parts named after the file with
        // no content type. Any other value is sent as its toString text, so values must be
        // non-null.
        for (int i = 0; i < maps.size(); i++) {
            String key = maps.keyAt(i);
            Object value = maps.valueAt(i);
            if (value instanceof String) {
                builder.addFormDataPart(key, (String) value);
            } else if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
            } else {
                builder.addFormDataPart(key, value.toString());
            }
        }

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        try {
            // The map's text is logged and recorded as the parameters, the method name is empty
            // and parse is false, so the raw response body reaches the listener.
            this.doRequest(maps.toString(), "", url, listener, request, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 无进度数据请求
     */
    public void post2(String nameValuePair, String method, String url, OnResponseListener listener) {
        postQuietly(nameValuePair, method, url, listener, null, null);
    }

    public void postWithAppKey(String nameValuePair, String method, String url, OnResponseListener listener) {
        // Follows the same path as post2, except that an app key is passed to the envelope
        // builder.
        postQuietly(nameValuePair, method, url, listener, null, "YOUR_APP_KEY");
    }

    /**
     * 发送请求并捕获异常
     */
    public final void postQuietly(String nameValuePair, String method, String wsdl, OnResponseListener listener, OnRequestProgressListener progressListener, String appKey) {
        try {
            // Any exception from building the envelope or the request is printed and swallowed,
            // and the listener is then never called.
            this.postXml(nameValuePair, method, wsdl, listener, progressListener, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 带进度数据请求
     */
    public final void postXml(String nameValuePair, String method, String wsdl, OnResponseListener listener, OnRequestProgressListener progressListener, String appKey) throws Exception {
        String xml = signer.buildSoapEnvelope(nameValuePair, method, appKey);
        MediaType xmlType = MediaType.parse("text/xml;charset=utf-8");
        RequestBody requestBody = RequestBody.create(xmlType, xml);
        RequestBody body = null;
        // Wrapping the body lets progressListener follow the upload; without a listener the plain
        // XML body is sent.
        if (progressListener != null) {
            body = new ProgressRequestBody(requestBody, progressListener);
        } else {
            body = requestBody;
        }
        Request request = new Request.Builder().url(wsdl).post(body).build();
        // parse is true, so doRequest extracts the result for this method name from the SOAP
        // reply.
        this.doRequest(nameValuePair, method, wsdl, listener, request, true);
    }

    /**
     * 获取请求
     */
    public void get2(String wsdl, OnResponseListener listener) {
        long time = System.currentTimeMillis();
        AppLog.verbose(tag, "GET request(" + time + ")(size:" + wsdl.length() + "): " + wsdl);
        Request request = new Request.Builder().url(wsdl).get().build();
        client.newCall(request).enqueue(new Callback() {
            // Created together with the callback object and tied to the main looper, so the
            // listener runs on the main thread even though OkHttp calls back on its own worker
            // thread.
            private Handler handler = new Handler(MaisidiApplication.getInstance().getMainLooper());

            @Override
            public void onFailure(Call call, final IOException e) {
                // Every transport failure is reported as 408 with a null result, whatever the
                // cause.
                respond(408, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                // Any reply that arrives is reported as 200 with its body text, whatever status
                // code the server sent.
                respond(200, res, null);
            }

            private void respond(final int status, final String result, final Throwable error) {
                long nextTime = System.currentTimeMillis();
                AppLog.verbose(tag, "GET response(" + time + "~" + nextTime + ")[" + (nextTime - time) + "]: " + result);
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(status, result, error);
                    }
                });
            }
        });
    }

    /**
     * httpRequest请求
     *
     * @param str                str
     * @param method             method
     * @param wsdl               wsdl
     */
    public final void doRequest(String str, final String method, String wsdl, OnResponseListener onResponseListener, Request request, boolean parse) throws IOException {

        long time = System.currentTimeMillis();
        AppLog.verbose(this.tag, "request(" + time + "): " + wsdl + " " + method);
        AppLog.verbose(this.tag, "request(" + time + ")(size:" + str.length() + "): " + str);
        final String params = str;
        final String url = wsdl;
        final long startTs = time;
        client.newCall(request).enqueue(new Callback() {
            private Handler handler = new Handler(MaisidiApplication.getInstance().getMainLooper());

            @Override
            public void onFailure(Call call, final IOException e) {
                respond(408, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                respond(200, res, null);
            }

            private void respond(final int status, final String result, final Throwable error) {
                String translate = result;
                // Example: parse is true and parseSoapResult cannot handle a reply. The exception
                // is printed, translate becomes null, the report below is sent and the listener
                // gets status 200 with a null result.
                if (parse) {
                    try {
                        translate = SoapRequestBuilder.parseSoapResult(result, method);
                    } catch (Exception e) {
                        e.printStackTrace();
                        translate = null;
                    }
                }
                // A report is sent only when a non-empty reply produced an empty translation; with
                // parse false the two strings are equal, so this never fires.
                if (!TextUtils.isEmpty(result) && TextUtils.isEmpty(translate)) {
                    // 数据解析失败时，发送报告
                    String report =
                            "versionName: " + PackageInfoUtil.getVersionName() + '\n' +
                                    "versionCode: " + PackageInfoUtil.getVersionCode() + '\n' +
                                    "request: " + url + '\n' +
                                    "method: " + method + '\n' +
                                    "params: " + params + '\n' +
                                    "response: " + result;
                    AppEvents.report(report);
                }
                long endTs = System.currentTimeMillis();
                // The log shows the translated text, or the raw reply when the translation is
                // empty.
                AppLog.verbose(AsyncHttpUtils.this.tag, "response(" + startTs + "~" + endTs + ")[" + (endTs - startTs) + "]: " + (TextUtils.isEmpty(translate) ? result : translate));
                // Every exchange, failures included, is passed on as a RemoteRecord holding the
                // URL, method, parameters, timings, app version, raw reply and translation.
                ActivityTitles.ignoreRemoteRecord(new RemoteRecord(url, method, params, null, startTs, endTs, PackageInfoUtil.getVersionCode(), PackageInfoUtil.getVersionName(), result, translate));

                // Copied into a final local because translate is reassigned above and the
                // anonymous Runnable can only capture effectively final variables.
                final String str = translate;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponseListener.onResponse(status, str, error);
                    }
                });
            }
        });
    }

    public void getHeaders(String url, final OnHeaderListener headerListener) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Headers headers = response.headers();
                // Only the headers are needed, so the response is closed without reading its body.
                response.close();
                // Unlike the other requests, the header listener is called on OkHttp's callback
                // thread rather than the main thread, and it receives null on failure.
                deliver(headers);
            }

            private void deliver(final Headers headers) {
                if (headerListener != null)
                    headerListener.onHeader(headers);
            }
        });

    }

    /**
     * Builds a client whose network interceptor wraps every response body in a
     * ProgressResponseBody, so listener is told of download progress; the timeouts match the other
     * constructor.
     */
    public AsyncHttpUtils(SoapRequestBuilder signer, final OnResponseProgressListener listener) {
        this.signer = signer;
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), listener)).build();
            }
        });
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        client = builder.build();
    }
}
