/*
 * Serializable upload request with fixed action names and a fixed file name; the caller supplies
 * the seller id and the logo file string.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class SaveBussinessCardReq implements Serializable {
    public String UploadAction = "aer_seller_add_logo";
    public String RewardTaskAction = "aer_seller_add_logo";
    public String logoName = "bussiness_card.jpg";
    public String seller_id;
    public String logofile;

    public SaveBussinessCardReq(String seller_id, String logofile) {
        this.seller_id = seller_id;
        this.logofile = logofile;
    }

}
