package com.elvelin.framework.stage.entity;

import java.io.Serializable;

/**
 * Selection state for one installment-count option; checked is client-side only and starts false.
 */
public class InstallmentNumEntity implements Serializable {

    /**
     * fundshare	Number	2：大诚分期
     * 4：橙分期
     */
    public int fundshare;

    /**
     * num	Number	商品数量
     */
    public int num;

    /**
     * profile	String	附件头图
     */
    public String profile;

    /**
     * 是否勾选
     */
    public boolean checked;

}
