package com.elvelin.push.http.response.base;

/**
 * What a blocking HTTP call got: the status code (0 when none arrived) and the body text (or the
 * error's text when the call failed).
 */
public class ResponseBody {
    public int statusCode;
    public String response;
}
