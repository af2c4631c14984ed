package app.weapon.model;

import java.util.ArrayList;

public class WeaponEntity2 {
    public String armId;
    public String armsType;// 神器类型
    public String typeName;// 神器类型名称
    public String shareUrl;// 分享URL
    public String desc;// 分享文案
    public String checkOnSell;
    public String shareTimes;// 今日是否分享过
    public ArrayList<WeaponGoodsEntity> goodsEntities;
    public ArrayList<String> strList;
    public String getArmId() {
        return armId;
    }
    public String getDesc() {
        return desc;
    }
    public String getCheckOnSell() {
        return checkOnSell;
    }
    public String getShareTimes() {
        return shareTimes;
    }
    public String getShareUrl() {
        return shareUrl;
    }
    public ArrayList<String> getStrList() {
        return strList;
    }
    public ArrayList<WeaponGoodsEntity> getGoodsEntities() {
        return goodsEntities;
    }
    public void setArmId(String armId) {
        this.armId = armId;
    }


    public void setArmsType(String armsType) {
        this.armsType = armsType;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCheckOnSell(String checkOnSell) {
        this.checkOnSell = checkOnSell;
    }

    public void setShareTimes(String shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStrList(ArrayList<String> strList) {
        this.strList = strList;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setGoodsEntities(ArrayList<WeaponGoodsEntity> goodsEntities) {
        this.goodsEntities = goodsEntities;
    }



    @Override
    public String toString() {
        return "NewWeaponEntity [armid=" + armId + ", arms_type=" + armsType
                + ", type_name=" + typeName + ", share_url=" + shareUrl+ ", desc=" + desc+", " +
                "is_checkOnsell="+checkOnSell + ", share_times=" + shareTimes + ", weaponGoodsEntities=" + goodsEntities+", " +
                "strlist="+ strList+ "]";
    }

}
