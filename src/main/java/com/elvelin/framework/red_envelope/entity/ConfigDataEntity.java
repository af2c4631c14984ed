/*
 * Serializable payload carrying round and party ids plus the red-envelope configuration list.
 */
package com.elvelin.framework.red_envelope.entity;

import java.io.Serializable;
import java.util.List;

public class ConfigDataEntity implements Serializable {
    public String roundid;
    public String partyid;
    public List<ConfigEntity> redlist;
}
