/*
 * Serializable wrapper holding the list of sent-envelope records.
 */
package com.elvelin.framework.red_envelope.entity;

import java.io.Serializable;
import java.util.List;

public class SendDataEntity implements Serializable {
    public List<SendEntity> list;
}
