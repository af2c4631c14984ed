package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

/**
 * 规格
 */

public class SpecEntity implements Serializable {

    /**
     * One spec pair, such as colour and black.
     */
    public String id;
    public String type;
    public String name;/*规格 - 颜色*/
    public String value;/*规格值  - 黑色*/
}
