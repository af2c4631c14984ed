package com.elvelin.push.http.entity;

import java.io.Serializable;

/**
 * A chat partner's (seller's) id, nickname and avatar address.
 */
public class SellerInfoEntity implements Serializable {
    public int sellerid;
    public String nick_name;
    public String zlogo_url;
}
