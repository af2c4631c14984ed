package com.elvelin.push.http.response;

/** Reply of the chat message upload: status code (200 is sent) and the stored message. */
public class MsgResponse {

    public int code;
    public Data data;

    public static class Data {
        public String id;
    }
}
