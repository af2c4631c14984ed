package com.elvelin.push.http.response.base;

/** The outcome of one multipart upload: HTTP status and the body text (or the error text). */
public class ResponseBody {

    public int statusCode;
    public String response;
}
