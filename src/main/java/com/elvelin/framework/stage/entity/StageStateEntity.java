package com.elvelin.framework.stage.entity;

import java.io.Serializable;

/**
 * <p/>
 * 状态 0：不能分期
 * 1：能分期
 */

public class StageStateEntity implements Serializable {
    /**
     * 0 means installments are not allowed, 1 means allowed; message carries the reason text.
     */
    public int state;
    public String message;
}
