/*
 * Weapons list response whose nested Data lists hold CouponItem entries.
 */
package com.elvelin.framework.micro_weapon_v2.entity;

public class ShareCouponsRes extends WeaponsListRes<WeaponsListRes.CouponItem> {
}
