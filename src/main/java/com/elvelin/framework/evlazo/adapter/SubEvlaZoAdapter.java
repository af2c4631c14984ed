/*
 * Supplies list rows for the goods entries held in the adapter's list. Each row layout is inflated
 * once, its views are cached in an ItemHolder stored as the view's tag, and on every bind they are
 * refilled with the entry's image, name and number fields. Tapping the buy image starts
 * EvlaZoGoodsBuy with the user entity, the tapped goods entry and a string read from shared
 * preferences under "produbasecturl". Callers fill the list returned by getList and must notify
 * the adapter themselves, since nothing here triggers a refresh.
 */
package com.elvelin.framework.evlazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.evlazo.activity.EvlaZoGoodsBuy;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.selberix.rms.R;

import app.util.PrefsManager;
import app.image2.ImageLoader2;

import java.util.ArrayList;

public class SubEvlaZoAdapter extends BaseAdapter{

	public Context context;
	/**
	 * Created empty in the constructor and returned by reference from getList, so entries added
	 * through getList are exactly what getView renders.
	 */
	public ArrayList<EvlaZoGoodsEntry> list;
	public UserEntity userEntity;
	public boolean selectable;
	public boolean selectAll;
	
	public String filePath;
	public String producturl;
	
	public SubEvlaZoAdapter(UserEntity userEntity, Context context) {
		super();
		this.userEntity = userEntity;
		this.context = context;
		list = new ArrayList<EvlaZoGoodsEntry>();
		
	}
	
	@Override
	public int getCount() {
		// The null check matters because list is public and can be reassigned to null; the count
		// is then 0, so the list view asks for no rows.
		return list != null ? list.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
		return list.get(position);
	}
	
	public ArrayList<EvlaZoGoodsEntry> getList() {
		return list;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemHolder holder;
		View view = convertView;
		// A null convertView means a fresh row, so its views are looked up once and kept in the
		// holder. A recycled row gets the holder back from its tag, which only works because
		// setTag runs on every freshly inflated row.
		if (convertView == null) {
			holder = new ItemHolder();
			// Inflating with a null parent means the root's layout params are not resolved against
			// the list, which is why the InflateParams lint warning is suppressed.
			view = LayoutInflater.from(context).inflate(R.layout.activity_scoreshopping_item, null);
			holder.image= view.findViewById(R.id.scoreshopping_item_image);
			holder.buyButton = view.findViewById(R.id.evlazo_item_buy);
			holder.title = view.findViewById(R.id.evlazo_Title);
			holder.score = view.findViewById(R.id.evlazo_score);
			holder.yuanScore= view.findViewById(R.id.evlazo_yuan);
			holder.integral = view.findViewById(R.id.evlazo_dui);
			holder.money = view.findViewById(R.id.evlazo_marketPrice);
			view.setTag(holder);
			
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		EvlaZoGoodsEntry item = list.get(position);
		
		//设置商品图标
		ImageLoader2.loadImage(context, item.img_url, holder.image);
		
		//设置商品名称
		double doubleZintegralMoney = Double.parseDouble(item.zintegral_money);
		// Double.parseDouble throws NumberFormatException for non-numeric text and
		// NullPointerException for null, and the cast to long drops the fraction toward zero, e.g.
		// "120.8" shows as 120 and "-2.5" as -2.
		long longZintegrallMoney = (long) doubleZintegralMoney;
		double doubleZintegral = Double.parseDouble(item.zintegral);
		long longZintegral = (long) doubleZintegral;
		holder.title.setText(item.good_name);
		holder.score.setText(longZintegrallMoney+"");
		// zmoney_integral is inserted as delivered without parsing, so "3.50" yields 积分(+3.50元).
		holder.yuanScore.setText("积分(+"+item.zmoney_integral+"元)");
		holder.integral.setText(longZintegral+"积分");
		holder.money.setText(item.zmoney+"元");
		
		// Set on every bind, not only at inflation, so recycled rows show the same icon.
		holder.buyButton.setBackgroundResource(R.drawable.evlazo_gou);
			
		final String good_store = item.good_store;
		// A new listener replaces the previous one on each bind, so a recycled row opens the entry
		// for its current position.
		holder.buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at tap time, so a value stored after binding is still picked up; when the
				// key is absent the "producturl" extra is null.
				String produbasecturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
				Intent intent = new Intent(context, EvlaZoGoodsBuy.class);
				intent.putExtra("UserEntity", userEntity);
				// Evaluated at tap time rather than bind time, so the list must still hold this
				// position when the user taps.
				intent.putExtra("EvlaZoGoodsEntry", list.get(position));
				intent.putExtra("producturl", produbasecturl);
				// The context must be able to start an activity without FLAG_ACTIVITY_NEW_TASK, as
				// an Activity can.
				context.startActivity(intent);
			}
		});
		return view;
	}	
	
	/**
	 * Holds the seven views of one row so getView can refill them without searching the layout
	 * again.
	 */
	public class ItemHolder{
		public ImageView image;	
		public TextView title; 
		public TextView yuanScore;
		public TextView score;
		public TextView integral;
		public TextView money;
		public ImageView buyButton;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}
	
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

}
