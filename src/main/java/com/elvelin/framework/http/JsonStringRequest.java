/*
 * Volley string request that passes each outcome to a single two-argument callback. On success it
 * logs the body and passes it with a null error, and on failure it passes a null body with the
 * Volley error. A null listener is allowed, and in that case both outcomes are ignored.
 */
package com.elvelin.framework.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.util.AppLog;

public class JsonStringRequest extends StringRequest {
    public static String TAG = JsonStringRequest.class.getSimpleName();

    public JsonStringRequest(int method, String url, final onResponseListener listener) {
        super(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listener != null) {
                            // The body is logged only when a listener is present.
                            AppLog.verbose(TAG, response);
                            listener.onResponse(response, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            // No logging is done on the error path. The error alone reaches the
                            // caller.
                            listener.onResponse(null, error);
                        }
                    }
                });
    }

    public interface onResponseListener {
        void onResponse(String response, VolleyError error);
    }

}
