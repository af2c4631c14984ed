/*
 * Serializable wrapper whose Data field holds a list of CouponImageEntity records.
 */
package com.elvelin.framework.evlazo.entry;

import java.io.Serializable;
import java.util.List;

public class CouponImageData implements Serializable{

	public List<CouponImageEntity> Data;
}
