/*
 * Weapons list response typed with the base Item, carrying common fields.
 */
package com.elvelin.framework.micro_weapon_v2.entity;

public class ShareItemsRes extends WeaponsListRes<WeaponsListRes.Item> {
}
