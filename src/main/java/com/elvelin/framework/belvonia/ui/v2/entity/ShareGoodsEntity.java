/*
 * A share response whose title, url and price are all strings.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

/**
 * 分享返回内容
 */

public class ShareGoodsEntity implements Serializable {

   public String title;
   public String url;
   public String price;
}
