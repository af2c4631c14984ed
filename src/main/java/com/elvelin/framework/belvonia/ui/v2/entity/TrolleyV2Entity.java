/*
 * One cart group: its cart lines plus the vendor's postage info. TrolleyDialogFragment skips any
 * group whose ProductCartInfo is null or empty.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

public class TrolleyV2Entity implements Serializable {

    public List<ProductCartInfoEntity> ProductCartInfo;

    public PostageInfoEntity PostageInfo;
}
