/*
 * Request fields for the register QR code: the action name is preset, while businessid, shipid and
 * seller_id start null or zero until assigned.
 */
package com.elvelin.framework.myself.custom.req;

import java.io.Serializable;

/**
 * 名片预览中的会员注册二维码请求体（JSON 序列化后发出）。
 */
public class GenerateQrCodeReq implements Serializable {
    public String RewardTaskAction = "Get_Register_QR_Code";
    public String businessid;
    public String shipid;
    public int seller_id;
}
