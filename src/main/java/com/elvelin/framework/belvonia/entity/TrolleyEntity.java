package com.elvelin.framework.belvonia.entity;

import java.io.Serializable;

/**
 * Numeric twin of GoodsTrolleyEntity. Ids and counts are ints, and prices are doubles.
 */
public class TrolleyEntity implements Serializable {

	   /*
	    * userid	int	用户id
	    * usertype	int	用户类型
	    * goods_id	int	商品id
	    * products_id	int	货品id
	    * number	int	数量
	    * updatetime	String	更新时间
	    * products_no	String	货品货号
	    * img	String	商品图片
	    * market_price	double	市场价
	    * sell_price	double	销售价
	    * cost_price	double	成本价
	    * store_nums	int	库存数量
	    * spec_array	String	货品规格
	    * vendor_id	int	供应商id
	    * logo	String	供应商图片
	    * nick_name	String	供应商名称
	    * is_xg	int	是否限购
		*/

	public int Id;

	public  int   userid;

	public  int   usertype;

	public  int   goods_id;

	public  int    products_id;

	public int number;

	public  String   updatetime;

    public  String   products_no;

    public  String   name;

    public  String   nick_name;

    public  String   img;

    /**
     * Prices are raw doubles here and are not run through formatPrice.
     */
    public  double   sell_price;

    public  double   cost_price;

    public  double   market_price;

    public  String    logo;

    public  int   xgnum;

    public  int   store_nums;

    public  String   spec_array;

    public  int   vendor_id;

    public  int   zis_special_price;

    public  String   zbegin_date;

    public  String   zend_date;

    public  int   is_xg;

    public  String   xg_begindate;

    public  String   xg_enddate;

    /**
     * Kept separate from number, which stores the quantity, so it can change independently.
     */
    public  int currentBuyNum;

}
