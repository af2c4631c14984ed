/*
 * Runs one blocking SOAP call per request: call() logs it, has SoapRequestBuilder wrap the JSON in
 * an envelope, posts that with the shared OkHttpClient, and hands the reply body back to
 * SoapRequestBuilder to pull out the result text. Every failure, from the network to XML parsing,
 * is logged and returned as null, so callers must check for null.
 */
package app.util;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous SOAP client for calls made off the main thread (AsyncTask.doInBackground):
 * posts the envelope that {@link SoapRequestBuilder} builds and returns the JSON result string,
 * or null when the call or the reply fails. Arguments: (json, operation, service address).
 */
public class SoapClient {

    private static final String TAG = "SoapClient";
    private static final MediaType XML = MediaType.parse("text/xml;charset=utf-8");

    private static SoapClient instance;

    private final OkHttpClient client;

    /**
     * Each timeout is 60 seconds, so a stalled call can hold its background thread for about a
     * minute per phase.
     */
    private SoapClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized SoapClient getInstance() {
        if (instance == null) {
            instance = new SoapClient();
        }
        return instance;
    }

    /**
     * The null context is harmless because SoapRequestBuilder.getInstance ignores its argument.
     */
    private static SoapRequestBuilder builder() {
        return SoapRequestBuilder.getInstance(null);
    }

    /**
     * Passes no app key, so the envelope carries only the json element.
     */
    public String request2(String json, String method, String url) {
        return call(json, method, url, null);
    }

    private String call(String json, String method, String url, String appKey) {
        // The start time tags both log lines so a response can be matched with its request.
        long start = System.currentTimeMillis();
        AppLog.verbose(TAG, "request(" + start + "): " + url + " " + method + " " + json);
        try {
            String xml = builder().buildSoapEnvelope(json, method, appKey);
            // The SOAPAction value is sent in quotes and uses the same operation name as the
            // envelope body, so header and body agree.
            Request request = new Request.Builder()
                    .url(url)
                    .header("SOAPAction", "\"" + SoapRequestBuilder.soapAction(method) + "\"")
                    .post(RequestBody.create(XML, xml))
                    .build();
            // try-with-resources closes the response and releases the connection even when parsing
            // throws.
            try (Response response = client.newCall(request).execute()) {
                // A missing body becomes null, which parseSoapResult rejects by throwing, so it
                // also ends in null.
                String body = response.body() != null ? response.body().string() : null;
                String result = SoapRequestBuilder.parseSoapResult(body, method);
                AppLog.verbose(TAG, "response(" + start + "~" + System.currentTimeMillis() + "): " + result);
                return result;
            }
        } catch (Exception e) {
            AppLog.error(TAG, "request failed: " + url + " " + method + ": " + e);
            return null;
        }
    }
}
