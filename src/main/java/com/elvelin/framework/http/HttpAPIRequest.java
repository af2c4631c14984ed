/*
 * Sends multipart POST requests on a shared thread pool and hands the parsed result back through a
 * Handler. requestAsync queues a task that calls fetch on a worker thread, and fetch builds the
 * form from the param map, posts it and returns a ResponseBody with the status and the text. The
 * Handler then parses a 200 body with Gson into responseClass, shows a toast for the other
 * outcomes, and calls the listener, passing null whenever no object was parsed. The executor and
 * its queue are static, so every instance shares them.
 */
package com.elvelin.framework.http;

import android.os.Handler;
import android.os.Message;

import com.elvelin.push.http.response.base.ResponseBody;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selberix.rms.R;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;
import cz.msebera.android.httpclient.util.EntityUtils;

import app.util.AppLog;
import app.util.JsonUtils;
import app.util.ToastUtils;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpAPIRequest<T> {
    /**
     * The queue is unbounded, so it never fills and the pool never grows past its three core
     * threads. Extra requests wait here in order.
     */
    public static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 20, TimeUnit.SECONDS, workQueue);
    public String tag = HttpAPIRequest.class.getSimpleName();

    /**
     * Returns at once. The listener must not be null, since it is called on the Handler thread
     * without a check.
     */
    public void requestAsync(final String url, final Map<String, ?> params, final Class<T> responseClass, final onResponseListener<T> listener) {
        // The no-argument Handler binds to the Looper of the calling thread, so requestAsync must
        // be called from a thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseBody body = (ResponseBody) msg.obj;

                // Stays null for every status other than 200, and also when the JSON does not
                // match responseClass.
                T response = null;
                switch (body.statusCode) {
                    case 200:
                        try {
                            response = new Gson().fromJson(body.response, responseClass);
                        } catch (JsonSyntaxException e) {
                            AppLog.error(tag, e.getMessage());
                        }
                        break;

                    case 500:
                        ToastUtils.showToastResource(R.string.common_server_error);
                        break;

                    // no status received: the response holds the exception text
                    case 0:
                        ToastUtils.showMessage(body.response);
                        break;

                    default:
                        ToastUtils.showToastResource(R.string.common_request_error);
                        break;
                }
                // Called after every case of the switch, so callers must handle a null response.
                listener.onResponse(response);
            }
        };

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking network call off the Handler thread, then posts the body back
                // as msg.obj.
                ResponseBody body = fetch(url, params);
                handler.obtainMessage(0, body).sendToTarget();
            }
        });
    }

    public ResponseBody fetch(String url, Map<String, ?> params) {
        ResponseBody body = new ResponseBody();

        // Keeps only the text after the last slash, for logging. For example, a url ending in
        // "/api/GetList" gives "GetList", and a url with no slash gives the whole url. The url
        // must not be null, because this line runs outside the try.
        String method = url.substring(url.lastIndexOf("/") + 1);
        AppLog.verbose(tag, method + ">>params: " + JsonUtils.toJson(params));

        // A new client is made for each call and shut down in finally, so connections are never
        // reused between requests.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // Entries with a null value are left out of the form.
                if (params.get(key) == null)
                    continue;
                // File values are sent as file parts. Every other value is sent as UTF-8 text from
                // its toString.
                if (params.get(key) instanceof File) {
                    entityBuilder.addPart(key, new FileBody((File) params.get(key)));
                } else {
                    entityBuilder.addTextBody(key, params.get(key).toString(), ContentType.TEXT_PLAIN.withCharset("UTF-8"));
                }
            }
            HttpEntity reqEntity = entityBuilder.build();
            httpPost.setEntity(reqEntity);
            httpPost.addHeader("authkey", "error");
            HttpResponse response = httpClient.execute(httpPost);
            body.statusCode = response.getStatusLine().getStatusCode();

            // Only a 200 reply has its body read. For any other status, body.response is not set
            // here.
            if (body.statusCode == 200) {
                body.response = EntityUtils.toString(response.getEntity(), "UTF-8");
                AppLog.verbose(tag, method + ">>response: " + body.response);
            } else {
                AppLog.error(tag, method + ">>statusCode: " + body.statusCode);
            }
            httpClient.getConnectionManager().closeIdleConnections(1, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Any failure, including one while the form is built, ends here and puts the exception
            // text into the response field.
            body.response = e.toString();
            AppLog.error(tag, method + ">>exception: " + e.toString());
        } finally {
            // Runs on both success and failure, and releases this client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return body;
    }

    /**
     * Receives the parsed object, or null when the request failed or the body could not be parsed.
     */
    public interface onResponseListener<T> {
        void onResponse(T responseBody);
    }
}
