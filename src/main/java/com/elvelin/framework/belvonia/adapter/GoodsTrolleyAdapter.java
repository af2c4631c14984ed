/*
 * Binds each cart entry in the shared list to a row that shows its image, title, price, tag, spec
 * and an editable quantity with plus and minus buttons. getView works out a cap for each row. The
 * cap is the stock count, or the purchase limit minus the amount already bought while that limit
 * is nonzero and its end time has not passed. The watcher also fires on every setText the buttons
 * make. It writes each new quantity back into the list entry as a string and reports the change to
 * onCountChangeListener with the adapter index, so that listener must be set before rows are
 * edited. The delete icon hands the adapter index and the row position to the operation listener.
 */
package com.elvelin.framework.belvonia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.belvonia.entity.GoodsTrolleyEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.DateUtils;
import app.image2.ImageLoader2;

import java.util.ArrayList;

public class GoodsTrolleyAdapter extends BaseAdapter {

	/**
	 * Most characters the quantity box keeps: onTextChanged cuts longer input to this many, so at
	 * most three digits.
	 */
	private int maxLen = 3;
	/**
	 * Length of the quantity text last seen by onTextChanged, shared by every row.
	 */
	public int currentSize = 0;
	/**
	 * Shared by all rows: it is set from each bound row's quantity in getView and from the old
	 * text in beforeTextChanged, and afterTextChanged falls back to it when input passes the cap.
	 */
	public int beforeNum = 1;//未改变的数目
	

	
	public onCountChangeListener onCountChangeListener;

	/**
	 * Receives the adapter's index after a row's quantity is written back.
	 */
	public interface onCountChangeListener {
		void onCountChange(int index);
	}

	public void setOnCountChangeListener(onCountChangeListener onCountChangeListener) {
		this.onCountChangeListener = onCountChangeListener;
	}

	public Context context;
	public ArrayList<GoodsTrolleyEntity> list;// 购物车商品集合
	public  onGoodsTrolleyOperationListener onGoodsTrolleyOperationListener;
	/**
	 * Asked to remove a row, with the adapter index and the row position.
	 */
	public  interface onGoodsTrolleyOperationListener{
		public void delete(int grooid,int goodsid);
	}
	
	public  void setGoodsTrolleyOperationListener(onGoodsTrolleyOperationListener l){
		this.onGoodsTrolleyOperationListener=l;
	}


	public  int  currentNum;

	/**
	 * Set from whichever row with a live limit was bound last, so it is not a per-row value.
	 */
	public  int currentBuyNum;



	/**
	 * Holds the limit flag of the row bound most recently; each bind copies it into rowIsXg so
	 * that row's watcher keeps its own flag.
	 */
	public String  is_xg;

	public  String filePath ;

	/**
	 * Passed unchanged to both listeners.
	 */
	public int index;

	public GoodsTrolleyAdapter(Context context, int index) {
		this.context = context;
		this.index = index;
		list = new ArrayList<GoodsTrolleyEntity>();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the list itself, not a copy, so entries added through it show on the next getView.
	 */
	public ArrayList<GoodsTrolleyEntity> getList() {
		return list;
	}



	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsTrolleyViewHolder holder;
		int limit ;
		int buyNum = 0;
		// Views are looked up only for a new row; a recycled row reuses the holder kept in its
		// tag.
		if (convertView == null) {
			holder = new GoodsTrolleyViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopping_trolley_activity_item_item, null);
			holder.shopImage = (ImageView) convertView
					.findViewById(R.id.shopping_trolley_activity_item_shopimage);
			holder.clearImage = (ImageView) convertView
					.findViewById(R.id.shopping_trolley_activity_item_clear);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.shopping_trolley_activity_item_Merchandise_Title);
			holder.marketPriceText = (TextView) convertView
					.findViewById(R.id.shopping_trolley_activity_item_marketPrice);
			holder.specText = (TextView) convertView
					.findViewById(R.id.shopping_trolley_activity_item_spec);
			holder.specialPriceText = (TextView) convertView
					.findViewById(R.id.shopping_trolley_activity_item_special_price);
			holder.addBtn = (Button) convertView
					.findViewById(R.id.shopping_trolley_activity_item_shopnum_addbtn);
			holder.reduceBtn = (Button) convertView
					.findViewById(R.id.shopping_trolley_activity_item_reducebtn);
			holder.numEdit = (EditText) convertView
					.findViewById(R.id.shopping_trolley_activity_item_shopnum_EdtNum);
			holder.restrictionsText =(TextView) convertView.findViewById(R.id.shopping_trolley_activity_item_restrictions_num);
			LinearLayout shopping_trolley_activity_item_store_ll=(LinearLayout) convertView.findViewById(R.id.shopping_trolley_activity_item_store_ll);
			convertView.setTag(holder);
		} else {
			holder = (GoodsTrolleyViewHolder) convertView.getTag();
		}
		// Updated on every bind because a recycled holder moves to another row; the watcher and
		// the buttons read holder.position, not the position argument, when they write back.
		holder.position = position;// 赋值 位置在viewholder
		final GoodsTrolleyEntity goodsTrolleyEntity = list.get(position);
		ImageLoader2.loadImage(context,goodsTrolleyEntity.getImgUrl(), holder.shopImage);
        //商品标题
		holder.titleText.setText(goodsTrolleyEntity.getProducts_name());
		//市场价格
		holder.marketPriceText.setText(goodsTrolleyEntity.getCost_price());
		String zis_special_price=goodsTrolleyEntity.getZis_special_price();
		// "1" shows the special-price tag, "2" shows the promotion tag, and any other value hides
		// the tag.
		if (zis_special_price.equals("1")){
			holder.specialPriceText.setVisibility(View.VISIBLE);
			holder.specialPriceText.setText("特价");
		}else if (zis_special_price.equals("2")){
			holder.specialPriceText.setVisibility(View.VISIBLE);
			holder.specialPriceText.setText("促销");
		}else {
			holder.specialPriceText.setVisibility(View.GONE);
		}
        // A flag of "0" means no purchase limit, so the stock count is the cap; for example, stock
        // "20" gives limit 20.
        if ((is_xg=goodsTrolleyEntity.getIs_xg()).equals("0")){
			holder.restrictionsText.setVisibility(View.GONE);
		    limit=Integer.parseInt(list.get(holder.position).getStore_nums());
		}
		else {
			String limittime = DateUtils.formatCurrentTime();
			long limitendtime = DateUtils.parseDateTime(goodsTrolleyEntity.getXg_enddate());
			long limitCurrenttime = DateUtils.parseDateTime(limittime);
			// A limit whose end time has passed is ignored, and the stock count is the cap again.
			if (limitCurrenttime > limitendtime) {
				holder.restrictionsText.setVisibility(View.GONE);
				limit=Integer.parseInt(list.get(holder.position).getStore_nums());
			}
			else {
				int num = Integer.parseInt(goodsTrolleyEntity.getXg_num());
				currentBuyNum =Integer.parseInt(goodsTrolleyEntity.getCurrentBuyNum());
				buyNum = currentBuyNum;
				// A limit count of 0 also means no limit.
				if (num == 0) {
					holder.restrictionsText.setVisibility(View.GONE);
					limit=Integer.parseInt(list.get(holder.position).getStore_nums());
				} else {

					holder.restrictionsText.setVisibility(View.VISIBLE);
					holder.restrictionsText.setText("(每人限购" + list.get(holder.position).getXg_num() + "台)");
					 // The cap is what the buyer may still take: a limit of 5 with 2 already
					 // bought gives 3.
					 limit = Integer.parseInt(list.get(holder.position).getXg_num())-Integer.parseInt(list.get(holder.position).getCurrentBuyNum());
				}
			}
		}
		//购物数量
		if (holder.numWatcher != null) {
			// The previous binding's watcher is detached before setText, so filling in this row
			// does not run it with that binding's stale cap.
			holder.numEdit.removeTextChangedListener(holder.numWatcher);
		}
		holder.numEdit.setText(goodsTrolleyEntity.getNumber());
		// Both buttons are enabled again because a recycled row may have had one disabled at a
		// bound.
		holder.addBtn.setEnabled(true);
		holder.reduceBtn.setEnabled(true);
		holder.numEdit.setSelection(goodsTrolleyEntity.getNumber().length());
		holder.specText.setText(goodsTrolleyEntity.getSpec_array());
		beforeNum = Integer.parseInt(goodsTrolleyEntity.getNumber());
		// Final copies keep this row's cap, flag and bought count for the watcher and the click
		// handlers after the shared fields change for other rows.
		final  int limit2 = limit;
		final String rowIsXg = is_xg;
		final int rowBuyNum = buyNum;
		holder.numWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				Editable editable = holder.numEdit.getText();
				currentSize = editable.length();
				// Input longer than maxLen is cut to its first maxLen characters, and the cursor
				// is kept inside the shorter text; for example, typing 1234 leaves 123.
				if (currentSize > maxLen) {// 如果长度大于输入的数目
					int selEndIndex = Selection.getSelectionEnd(editable);// 选中光标的位置
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxLen);
					holder.numEdit.setText(newStr);
					editable = holder.numEdit.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Empty text is skipped because parseInt would throw on it.
				if(!TextUtils.isEmpty(s))
				beforeNum= Integer.parseInt(s.toString());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				holder.addBtn.setEnabled(true);
				// An emptied box is stored as "0" in the list, but the box itself stays empty.
				if (TextUtils.isEmpty(s.toString())) {
					list.get(holder.position).setNumber("0");
					onCountChangeListener.onCountChange(index);
					return;
				}
				int num = Integer.parseInt(holder.numEdit.getText().toString());
				if (num < 0) {// 小于0

					holder.numEdit.setText(String.valueOf(0));
					holder.numEdit.setSelection(String.valueOf(0).length());
					list.get(holder.position).setNumber(holder.numEdit.getText().toString());
					onCountChangeListener.onCountChange(index);
					return;
				}
				// Above 999 the box is set to 999, a message is posted through the application
				// handler, and plus is disabled.
				if (num > 999) {// 大于999
					holder.numEdit.setText(String.valueOf(999));
					holder.numEdit.setSelection(String.valueOf(999).length());
					MaisidiApplication.getInstance().handler.obtainMessage(0,"您选择的数目过大,请重新输入").sendToTarget();
					list.get(holder.position).setNumber(holder.numEdit.getText().toString());
					onCountChangeListener.onCountChange(index);
					
					holder.addBtn.setEnabled(false);
					return;// 设置成999
				}

				// Over the cap, the box goes back to the previous value, kept between 0 and the cap.
				if (num > limit2) {//大于限购或者库存
					// 先取出旧值，setText 会触发 beforeTextChanged 改写 beforeNum
					int previousNum = Math.max(0, Math.min(beforeNum, limit2));
					// For example, with cap 3 and old value 2, typing 5 to make 25 gives
					// previousNum 2 and the box shows 2; had beforeNum been 8, it would be clamped
					// to 3.
					if(num!=previousNum){
						holder.numEdit.setText(String.valueOf(previousNum));
                        num = previousNum;
					}
						
					
					holder.numEdit.setSelection(String.valueOf(num).length());
					// Only rows flagged "1" post the over-limit message, which names the amount
					// already bought when that amount is nonzero.
					if(rowIsXg.equals("1")) {
						if (rowBuyNum==0)
							MaisidiApplication.getInstance().handler.obtainMessage(0, "数量超出限购范围").sendToTarget();
						else {
							MaisidiApplication.getInstance().handler.obtainMessage(0, "您已购买" + rowBuyNum + ",数量超出限购范围").sendToTarget();
						}
					}
					
					list.get(holder.position).setNumber(holder.numEdit.getText().toString());
					onCountChangeListener.onCountChange(index);
					return;
				} else {
					// Within the cap the typed value is stored as it is.
					list.get(holder.position).setNumber(holder.numEdit.getText().toString());
					onCountChangeListener.onCountChange(index);
				}

			}
		};
		holder.numEdit.addTextChangedListener(holder.numWatcher);
		final  int  limit1 = limit;

		holder.addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				holder.reduceBtn.setEnabled(true);
				if (TextUtils.isEmpty(holder.numEdit.getText().toString())) {
					list.get(holder.position).setNumber("0");
					onCountChangeListener.onCountChange(index);
					return;
				}
				int num = Integer.parseInt(holder.numEdit.getText().toString());
				// At or above the cap the box is set to the cap and plus is disabled; otherwise
				// the value goes up by one, and the watcher fired by setText stores it and
				// notifies the listener.
				if (num >= limit1) {

					holder.addBtn.setEnabled(false);
					holder.numEdit.setText(String.valueOf(limit1));
					holder.numEdit.setSelection(String.valueOf(limit1).length());
					list.get(holder.position).setNumber(holder.numEdit.getText().toString());
					onCountChangeListener.onCountChange(index);
				} else {

					holder.numEdit.setText(String.valueOf(num + 1));
					holder.numEdit.setSelection(String.valueOf(num + 1).length());
					list.get(holder.position).setNumber(holder.numEdit.getText().toString());
				}
			}
		});

		holder.reduceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				holder.addBtn.setEnabled(true);
				if (TextUtils.isEmpty(holder.numEdit.getText().toString())) {
					list.get(holder.position).setNumber("0");
					onCountChangeListener.onCountChange(index);
					return;
				}
				int num = Integer.parseInt(holder.numEdit.getText().toString());
				// A value of 1 or less goes to 0 and disables minus; a higher value drops by one
				// through the same watcher path.
				if (num <= 1) {

					holder.numEdit.setText(String.valueOf(0));
					holder.numEdit.setSelection(String.valueOf(0).length());
					list.get(holder.position).setNumber(holder.numEdit.getText().toString());
					onCountChangeListener.onCountChange(index);
					holder.reduceBtn.setEnabled(false);
				} else {

					holder.numEdit.setText(String.valueOf(num - 1));
					holder.numEdit.setSelection(String.valueOf(num - 1).length());
					list.get(holder.position).setNumber(holder.numEdit.getText().toString());
				}
			}
		});
		holder.clearImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the position argument of this bind together with the adapter index.
				if(onGoodsTrolleyOperationListener!=null)
					onGoodsTrolleyOperationListener.delete(index,position);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's views plus its position and the watcher attached to its quantity box, so
	 * getView can detach that watcher on rebind.
	 */
	public class GoodsTrolleyViewHolder {
		public int position; // 位置
		public Button addBtn;	// 添加按钮
		public Button reduceBtn;	// 减按钮
		public EditText numEdit;	//	EditText
		public ImageView shopImage; 	// 图片 imageView
		public ImageView clearImage;	//	删除图标 imageview
		public TextView titleText;	// 商品标题 TextView
		public TextView specText;//规格

		public TextView marketPriceText;	//	市场价TextView
		public TextView specialPriceText;		//特价/促销标签
		public TextView restrictionsText;//限购提示
		public TextWatcher numWatcher;

	}

}
