package com.elvelin.push.http.entity;

import java.io.Serializable;

/** A chat partner as cached in the seller_info table: seller id, nick name and avatar. */
public class SellerInfoEntity implements Serializable {

    public int sellerid;
    public String nick_name;
    public String zlogo_url;
}
