/*
 * Shape of the customer detail response. Data carries the raw fields, and the gender helpers turn
 * the gender code string into booleans.
 */
package com.elvelin.framework.customer.detail;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CustomerDetailRes extends BaseResponse {
  public Data Data;

  public static class Data implements Serializable {

    public List<String> phonenum;
    public String customerid;
    public String IMid;
    public String is_follow;
    public String Customer_Name;
    public String Customer_Nickname;
    public String head_portrait;
    public String gender;
    public boolean Is_Vip;
    public String Integral;
    public String Remarks;
    public List<String> Label_List;
    public String DataTime;
    public String Source;


    /**
     * gender "1" makes isMale true and "2" makes isFemale true. Any other value, null included,
     * makes both false.
     */
    public boolean isMale() {
      return "1".equals(gender);
    }

    public boolean isFemale() {
      return "2".equals(gender);
    }
  }
}
