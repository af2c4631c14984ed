/*
 * Declares a single call that hands back a MyShopEntity from whatever implements it.
 */
package com.elvelin.framework.myshop.dao;

import com.elvelin.framework.myshop.entity.MyShopEntity;

public interface ITransmitData {
	MyShopEntity getTransmitData();
}
