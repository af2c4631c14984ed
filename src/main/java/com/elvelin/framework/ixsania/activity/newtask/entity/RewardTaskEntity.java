package com.elvelin.framework.ixsania.activity.newtask.entity;

import com.elvelin.framework.ixsania.entity.JoinDetails;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable task record shared by lists and detail screens; several fields carry defaults used
 * when the response omits them.
 */
public class RewardTaskEntity implements Serializable {
  public long id;//  赏金活动id
  public double amount;// 发布任务时,赏金总额
  public String mobile; //发布用户手机号
  public String d_id;
  public     String last_did;
  public int task_number; //发布任务数量
  public int surplus_number; //剩余任务数量
  public int is_sales;// 1非自营 0自营
  public String reward_str; //领取赏金
  public double hots;// 热度,(星级)
  public int join_state; //接机会状态
  public int receive_state;//  领取奖励状态
  public int join_count;// 总共接的机会数
  public int receive_count; //已领取的机会数
  public List<JoinDetails> join_detail; //参与用户信息
  /**
   * Compared against "1" with equals, so it must not be null; the "0" default keeps that
   * comparison from failing.
   */
  public String t_type = "0";//   类型<普通><多次>
  public int type; //用户类型1主播 2官方
  public int activity_type;// 活动类型
  public String icon; //商品图标
  public String title; //活动主题
  public String nick_name;// 发布任务用户昵称
  public String head_imgurl;// 发布任务用户图标
  public String taskLable;// 标签
  public String reward_name;// 赏金名称文字
  public double task_amount;// 我的任务数量
  public List<ImgEntity> iconList;
  public TaskShare task_share;// 分享信息
  public int task_state;// 任务状态
  public String review_content; //   审核信息
  public int review_status;//  审核状态
  public String content; // 文字内容
  public String content_img;
  public String task_type_name;// 活动订单列表类型名称
  public List<ImgEntity> img_str;// 回复图片
  public String begin_time;// 开始时间:yyyy-MM-dd HH:mm:ss
  public String end_time;//  结束时间:yyyy-MM-dd HH:mm:ss
  public String create_time;// 领取时间:yyyy-MM-dd HH:mm:ss
  public int min_num_img; //最小图片数量
  /**
   * Defaults to 6 when the response leaves the field unset.
   */
  public int img_count = 6; //图片数量
  public String client_type = "10"; //   支付平台
  public String reward_type = "0";// 赏金类型
  public int is_auto = 1;//  审核规则<人工><自动审核>
  public int pay_status;// 付款状态
  public int state; // 审核状态
  public int  p_count;// 人数
  public int  newstate;// 0新发布的 1非新发布的

  /**
   * Inner (non-static) class, so an instance can only be created through an enclosing
   * RewardTaskEntity.
   */
  public class TaskShare implements Serializable{
    public String share_title;// 分享标题
    public String share_contents;// 分享内容
    public String share_img;// 分享图标
    public String share_task_url;// 分享链接地址
  }
}
