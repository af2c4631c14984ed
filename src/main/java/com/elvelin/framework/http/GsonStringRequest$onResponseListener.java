/*
 * Callback taking either a parsed response of type T or a Volley error.
 */
package com.elvelin.framework.http;

import com.android.volley.VolleyError;

public interface GsonStringRequest$onResponseListener<T> {
        void onResponse(T response, VolleyError error);
    }
