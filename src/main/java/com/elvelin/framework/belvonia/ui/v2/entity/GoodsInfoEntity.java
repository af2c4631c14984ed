/*
 * A wrapper whose product field holds the full GoodsDetailEntity.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class GoodsInfoEntity implements Serializable {

    public GoodsDetailEntity product;
}
