package com.elvelin.framework.auth.entity;

import java.io.Serializable;

/**
 * Authentication record as sent by the server; field names match the JSON keys, so renaming one
 * breaks parsing.
 */
public class UserAuthEntity implements Serializable {
    public long Id;
    public String Name; // 姓名
    public long Sellerid;
    public String Mdname;
    public String Cardid;
    public String Photozm;
    public String Photobm;
    public String Submittime; // 提交时间
    public int State;
    public long Shopid;
    public String Remark;
    public int Province; //省份ID
    public String ProvinceName;// 省份
    public int City;// 城市ID
    public String CityName;//城市名称
    public int Area; //区域Id
    public String AreaName; //区域名称
    public String Addres;// 详细地址
    public String Latitude;// 纬度
    public String Longitude;
    public String Shtime;// 审核时间
    public String Failreason; // 审核失败原因
    public int Type;// 认证类型
    public long Brandid;// 品牌id
    public String BrandName;// 品牌名称
    public String Dmphotot;//店面照片合照
    public String Dmphoton;//店面照片门店
    public String companyname;// 公司的名字
    public String company;//所属公司的id
}
