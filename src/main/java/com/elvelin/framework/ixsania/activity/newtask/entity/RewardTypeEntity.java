/*
 * One selectable entry that pairs a type code with its display name.
 */
package com.elvelin.framework.ixsania.activity.newtask.entity;

import java.io.Serializable;

public class RewardTypeEntity  implements Serializable{
    public String TYPE; //赏金类型
    public String NAME; //名称
}
