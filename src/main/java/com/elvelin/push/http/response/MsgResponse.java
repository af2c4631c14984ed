package com.elvelin.push.http.response;

import java.io.Serializable;

/**
 * Reply of the message service to a sent chat message: code 200 and the stored message's id.
 */
public class MsgResponse implements Serializable {
    public int code;
    public String message;
    public MsgData data;

    public static class MsgData implements Serializable {
        public String id;
    }
}
