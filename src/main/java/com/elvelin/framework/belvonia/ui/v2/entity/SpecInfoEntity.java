/*
 * The result of a spec lookup: show and stage strings, a good holding an image, and the list of
 * ProductEntity SKUs.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

public class SpecInfoEntity implements Serializable {

    public String show;
    public String stage;

    public GoodsEntity good;
    /**
     * Inside this class, this inner type hides the top-level GoodsEntity. It is non-static, so it
     * is tied to its enclosing SpecInfoEntity.
     */
    public class GoodsEntity implements Serializable {

        public String img;
    }

    public List<ProductEntity> products;

}
