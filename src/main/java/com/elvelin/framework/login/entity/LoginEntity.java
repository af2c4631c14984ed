package com.elvelin.framework.login.entity;

import java.io.Serializable;

/**
 * The Data of a login reply: the seller's id, whether the password check passed, and the
 * seller's type.
 */
public class LoginEntity implements Serializable {
    public long id;
    public String is_pass;
    public String seller_type;
}
