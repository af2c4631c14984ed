/*
 * Serializable holder pairing a url string with an auth string; no logic.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;

public class ShanhsEntity implements Serializable {
    public String url;
    public String auth;
}
