/*
 * Serializable request that sends a seller's editable profile fields under a fixed action name. It
 * can be made directly through the seven-argument constructor or through the nested builder. Each
 * builder setter stores one value and returns the builder so calls chain, and build passes the
 * collected values by position to that constructor.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class ModifySellerInfoReq implements Serializable {
    public String RewardTaskAction = "up_AERClerkInformation";
    public String seller_id;
    public String name;
    public String mobile;
    public String email;//客户email
    public String weixin;
    public String describe;
    public String unionID;

    /**
     * All seven parameters are Strings, so a misordered call still compiles; the builder avoids
     * that by naming each value.
     */
    public ModifySellerInfoReq(String seller_id, String name, String mobile, String email, String weixin, String describe, String unionID) {
        this.seller_id = seller_id;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.weixin = weixin;
        this.describe = describe;
        this.unionID = unionID;
    }

    /**
     * Mutable builder: any setter left uncalled leaves its field null, and build passes that null
     * on unchanged.
     */
    public static class ModifySellerInfoReqBuilder {

        public String sellerId;
        public String name;
        public String mobile;
        public String email;
        public String weixin;
        public String describe;
        public String unionId;

        public ModifySellerInfoReqBuilder setSellerId(String sellerId) {
            this.sellerId = sellerId;
            return this;
        }

        public ModifySellerInfoReqBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ModifySellerInfoReqBuilder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public ModifySellerInfoReqBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public ModifySellerInfoReqBuilder setWeixin(String weixin) {
            this.weixin = weixin;
            return this;
        }

        public ModifySellerInfoReqBuilder setDescribe(String describe) {
            this.describe = describe;
            return this;
        }

        public ModifySellerInfoReqBuilder setUnionId(String unionId) {
            this.unionId = unionId;
            return this;
        }

        /**
         * Maps sellerId to seller_id and unionId to unionID; the argument order must stay in step
         * with the constructor's.
         */
        public ModifySellerInfoReq build() {
            return new ModifySellerInfoReq(sellerId, name, mobile, email, weixin, describe, unionId);
        }
    }

}
