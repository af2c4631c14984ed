/*
 * Serializable spec entry of four strings, used as the elements of
 * ProductsSkuDetailEntity.spec_list.
 */
package com.elvelin.framework.belvonia.entity;

import java.io.Serializable;

public class SkuTypeEntity  implements Serializable {
	public String id;
	public String name;
	public String type;
	public String value;
}
