/*
 * Weapons list response whose nested Data lists hold ProductItem entries.
 */
package com.elvelin.framework.micro_weapon_v2.entity;

public class ShareGoodsRes extends WeaponsListRes<WeaponsListRes.ProductItem> {

}
