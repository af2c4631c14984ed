/*
 * Holds the installment ad payload of StageAdResponse: a description, its URL and a header image.
 */
package com.elvelin.framework.stage.entity;

import java.io.Serializable;

public class StageAdEntity implements Serializable {
    /**
     * 说明
     */
    public String instruction;

    /**
     * pc说明
     */
    public String instruction_url;

    /**
     * 附件头图
     */
    public String profile;
}
