/*
 * Serializable record for one goods item: identifiers, display text and image, a double cost
 * price, start and end times kept as strings, and an int state.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class GuessLikeEntity implements Serializable {
    public long goods_id;
    public String img;
    public String name;
    public String title;
    public double cost_price;
    public String begin_time;
    public String end_time;
    public long Id;
    public int state;
}
