/*
 * A contract with one method that returns a String value.
 */
package com.elvelin.framework.shop.util;

public interface IshopUtil {
	String getShopUtilEntity();
}
