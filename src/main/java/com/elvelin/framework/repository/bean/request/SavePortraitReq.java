/*
 * Upload request for a seller portrait: the constructor sets the seller id and the base64 image
 * data, while the action name and the file name keep their field defaults.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class SavePortraitReq implements Serializable{
    public String UploadAction = "seller_add_img";// 接口方法名

    public String seller_id;// 卖家ID
    public String portraitname = "headerimg.jpg";
    public String portraitdata; // base64头像数据

    public SavePortraitReq(String sellerId, String portraitdata) {
        this.seller_id = sellerId;
        this.portraitdata = portraitdata;
    }
}
