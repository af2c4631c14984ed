/*
 * Serializable record of several URL strings and shop, seller and assistant fields, with
 * getSalerTypeName turning salertype into a role label through UserEntity's checks.
 */
package com.elvelin.framework.cashier.response.entity;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

import java.io.Serializable;

public class VipEntity  implements Serializable{

    public String P_QR_Code_Url;
    public String url;
    public String yddh_url;
    public String salertype;
    public String shopWXCodeUrl;
    public String card_h5url;
    public String tsp_shopId;
    public String shopAssistant;
    public String shopName;
    public String sellerName;

    /**
     * The isAdmin check runs before isMonitor, so a type passing both yields 店长; a type passing
     * neither falls through to 店员.
     */
    public String getSalerTypeName() {

        if(UserEntity.isAdmin(salertype)){
            return "店长";
        }else if(UserEntity.isMonitor(salertype)){
            return "督导";
        }
        return "店员";
    }
}
