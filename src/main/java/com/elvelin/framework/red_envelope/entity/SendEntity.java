/*
 * Serializable sent-envelope record: round and time strings plus its configuration entries.
 */
package com.elvelin.framework.red_envelope.entity;

import java.io.Serializable;
import java.util.List;

public class SendEntity implements Serializable {
    public String round;
    public String time;
    public List<ConfigEntity> list;
}
