/*
 * Serializable record for one matching detail entry, carrying profile, company, HR company, amount
 * and timestamp fields, all kept as strings.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class MatchingDetailEntity implements Serializable {
    public String ISPP; //ISPP(非必填 空串)
    public String Headurl;
    public String Nickname;
    public String Describe;
    public String Companyid;
    public String companyname;
    public String hrCompanyid;
    public String hrcompanyname;
    public String id;
    public String Type;
    /**
     * Amount is a String, so callers must parse it before doing any arithmetic.
     */
    public String Amount;
    public String Updatetime;
    public String AccountID;

}
