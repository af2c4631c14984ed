/*
 * Serializable detail payload: a count of unopened envelopes plus one entry per envelope.
 */
package com.elvelin.framework.red_envelope.entity;

import java.io.Serializable;
import java.util.List;

public class DetailEntity implements Serializable {
    public int unopen;//未拆红包个数
    public List<DetailGetEntity> list;
}
