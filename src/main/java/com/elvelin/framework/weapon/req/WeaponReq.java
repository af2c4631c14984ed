/*
 * Serializable request whose RewardTaskAction defaults to get_micro_armsList, plus seller_id and
 * shopkeeperid.
 */
package com.elvelin.framework.weapon.req;

import java.io.Serializable;

public class WeaponReq implements Serializable{
    public String RewardTaskAction= "get_micro_armsList";
    public String seller_id;
    public String shopkeeperid;
}
