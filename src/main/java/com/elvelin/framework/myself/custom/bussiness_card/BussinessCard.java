/*
 * Holds one seller's business card in flat, serializable form for the card screen. The response
 * constructor copies the clerk, entrance and shop sections into the fields through three overloads
 * of init, each of which skips a null section, so a missing section leaves its fields at their
 * defaults. createExample builds a filled-in card for showing without a request.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import com.elvelin.framework.repository.bean.response.GetBussinessCardRes;

import app.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BussinessCard implements Serializable {
    public String img;
    /**
     * The fragment shows it with a label; for example 999 is shown as 999浏览.
     */
    public int view;//浏览量
    public int good;//点赞
    public String name;
    /**
     * The fragment searches it for rank words to choose an icon and a text color.
     */
    public String job;//职位
    public String sign;//签名
    public String wxname;
    /**
     * Whether this is non-empty decides if the share button goes ahead or asks for verification.
     */
    public String wxUnionId;//微信id
    public String phone;
    public String email;
    /**
     * Filled from the entrance section's backgroundUrl, so it holds an image address, not a title
     * text.
     */
    public String servicesTitle;//服务标题
    public List<BusinessCardFragment.Service> services;
    public String shopTitle;//商铺标题
    public String shopName;
    public String tel;//服务热线=mobile
    public String manager;//单主=shopowner
    public String address;
    /**
     * Parsed from strings by parseDoubleSafe in init(ShopInfo).
     */
    public double longitude, latitude;//经纬度
    public String roles,homeurl;

    /**
     * Every field starts null or zero; createExample fills them in.
     */
    public BussinessCard(){}

    /**
     * A null response leaves every field at its default. Each section is copied on its own, so a
     * response with only shopInfo gives shop fields but a null name and job.
     */
    public BussinessCard(GetBussinessCardRes.Data data) {
        if (data != null) {
            init(data.clerkInfo);
            init(data.entrance);
            init(data.shopInfo);
        }
    }

    /**
     * Fills only the clerk fields; the service and shop fields stay empty.
     */
    public BussinessCard(GetBussinessCardRes.ClerkInfo data) {
        init(data);
    }

    /**
     * Also copies roles, homeurl and email, which the card screen does not display.
     */
    private void init(GetBussinessCardRes.ClerkInfo data) {
        if (data != null) {
            img = data.headPortraitImage;
            view = data.visitMumber;
            good = data.pointOfPraise;
            name = data.name;
            roles = data.salertype;
            job = data.shopAssistant;
            sign = data.describe;
            wxname = data.weixin;
            phone = data.mobile;
            homeurl = data.homeurl;
            email = data.email;
            wxUnionId = data.unionID;
        }
    }

    private void init(GetBussinessCardRes.Entrance data) {
        if (data != null) {
            servicesTitle = data.backgroundUrl;
            // The list comes from the entrance section's own conversion and goes straight into the
            // services grid adapter.
            services = data.getServicesList();
        }
    }

    private void init(GetBussinessCardRes.ShopInfo data) {
        if (data != null) {
            shopTitle = data.backgroundUrl;
            shopName = data.shopName;
            // The shop's mobile becomes tel, while the clerk's mobile goes into phone.
            tel = data.mobile;
            manager = data.shopowner;
            address = data.address;
            // Coordinates arrive as strings; what a malformed value turns into depends on
            // parseDoubleSafe.
            longitude = NumberUtils.parseDoubleSafe(data.longitude);
            latitude = NumberUtils.parseDoubleSafe(data.latitude);
        }
    }

    /**
     * Used by the fragment's debug mode 1. Its job contains 金牌, so it shows the gold rank icon and
     * color, and its ten services fill the grid.
     */
    public static BussinessCard createExample() {
        BussinessCard card = new BussinessCard();
        card.img = "http://e.hiphotos.baidu.com/image/pic/item/bba1cd11728b47103d3effa3cfcec3fdfc03234f.jpg";
        card.view = 999;
        card.good = 753;
        card.name = "张三";
        card.job = "南宁上东街旗舰店 金牌顾问";
        card.sign = "人生的风景总是入画，怎么突然想起来这个了你.人生的风景总是入画，怎么突然想起来这个了你.";
        card.wxname = "sample_wx_user";
        card.wxUnionId = "sample_wx_union_id";
        card.phone = "13000000000";
        card.servicesTitle = "http://static.example/img/shopservice.png";
        card.services = new ArrayList<>();
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_shoujitongxun.png", "话费充值"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_diannaopinban.png", "租手机"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_shumayingyin.png", "手机回收"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_shenghuojiadian.png", "碎屏险"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_wanbiaopeishi.png", "领券中心"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_gehumeizhuang.png", "理财"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_shepinxiangbao.png", "分期"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_shoujitongxun.png", "送货上门"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_diannaopinban.png", "手机维修"));
        card.services.add(new BusinessCardFragment.Service("https://files.example/upload/MainPage/Entrance/20180208/ico_shumayingyin.png", "积分商城"));
        card.shopTitle = "http://static.example/img/shopinfo.png";
        card.shopName = "中国移动通信集团终端有限公司 广西凭祥银兴中心营业厅";
        card.tel = "0755-00000000";
        card.manager = "乌和那拉氏 宜修";
        card.address = "中国广西壮族自治区崇左市凭祥市 银兴街银都饭店（银兴街18号）";
        card.email = "sample.user@mail.example";
        card.latitude = 22.579749;
        card.longitude = 113.960895;
        return card;
    }
}
