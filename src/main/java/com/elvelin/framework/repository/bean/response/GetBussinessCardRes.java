package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.custom.bussiness_card.BusinessCardFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Business card response holding the entrance list, clerk info and shop info.
 */
public class GetBussinessCardRes extends BaseResponse implements Serializable {

    public Data Data;

    public static class Data implements Serializable {

        public Entrance entrance;
        public ClerkInfo clerkInfo;
        public ShopInfo shopInfo;

    }

    public static class ShopInfo implements Serializable {
        public String shopName; //店名
        public String longitude; //经度
        public String latitude; //纬度
        public String companyName; //公司名称
        public String shopowner; //公司负责人
        public String address; //公司地址
        public String mobile; //公司电话
        public String ID; //公司ID
        public String backgroundUrl; //背景图
    }

    public static class ClerkInfo implements Serializable {
        public String name; //名字
        public String mobile; //电话
        public String email; //邮箱
        public String weixin; //微信
        public String headPortraitImage; //头像
        public String shopAssistant; //职位
        public String describe; //个人介绍
        public String shopID; //公司ID
        /**
         * Despite its name this holds an image path that must be joined with the Front base
         * address.
         */
        public String unionID; //图片路径  拼上 Front接口地址
        public int visitMumber; //访问数
        public String homeurl; //名片地址
        public String seller_id; //卖家ID
        public boolean isPointOfPraise; //判断我是否已经点赞 true 点赞  false 取消点赞
        public int pointOfPraise;//当前这个人的总点赞数量
        public String salertype; //卖家类型 1:零售  2 代理  3：厂商  4 配送商 5：优生活运营商
    }

    public static class Entrance implements Serializable {
        public String backgroundUrl; // 背景图
        public List<Entrancedata> entrancedata;

        /**
         * Always returns a new list; when entrancedata is null the result is empty, never null.
         */
        public List<BusinessCardFragment.Service> getServicesList(){
            List<BusinessCardFragment.Service> list = new ArrayList<>();
            if (entrancedata != null){
                // The loop variable shadows the field of the same name; inside the loop it is one
                // element.
                for (Entrancedata entrancedata : entrancedata) {
                    list.add(new BusinessCardFragment.Service(entrancedata));
                }
            }
            return list;
        }
    }

    public static class Entrancedata implements Serializable {
        public int order_no; // 排序
        public String Integral; // 需要积分
        public String share_url; // H5分享页
        /**
         * 1 means share, 2 means jump to a page.
         */
        public int type;  // 分享 1 / 跳转 2
        public String begin_time; // 开始时间
        public String img_url; // 图片
        public int state;  // 状态
        public String title; // 标题
        public String end_time; // 结束时间
        public int p_type; // 判断那个端口
        public int sid;
        public int Id; // 主键ID
        public String share_img; // 分享图片
        public String goods_id; // 商品ID
        public String url_address; // H5路径
        public String note; // 小标题
        public String app_version; // APP版本
        public int position; // 排序
        public String font_color; // 字体颜色
        public int is_seller_id;
    }
}
