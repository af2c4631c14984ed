/*
 * Serializable holder for a list of bound GuideAccountEntity records plus account-level settings
 * such as the wx switch and default_account_type.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;
import java.util.List;

public class GuideAccountData implements Serializable{
    /**
     * Nothing here initializes the list, so it stays null unless assigned.
     */
    public List<GuideAccountEntity> acount;
    public int wx;//微信开关，1是开启，0 是不开启
    public String setid;
    public String realname;
    public String idcard;
    public String zftype;

    public String default_account_type;
}
