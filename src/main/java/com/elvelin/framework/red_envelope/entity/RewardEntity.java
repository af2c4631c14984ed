/*
 * Serializable reward payload pairing an int count with a URL string.
 */
package com.elvelin.framework.red_envelope.entity;

import java.io.Serializable;

public class RewardEntity implements Serializable {
    public int count;
    public String url;
}
