/*
 * Carries a member's name, score, time and card values as one serializable record.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class MemberEntity implements Serializable {

    public String name;
    public int score;
    public String time;
    public String card;
}
