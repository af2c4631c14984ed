/*
 * Feeds a list or grid with one image per coupon entry: each row inflates a single-image layout
 * and loads the entry's img_url into it. Callers fill the list returned by getList and then notify
 * the adapter. getView recycles rows through a holder kept as the view's tag.
 */
package com.elvelin.framework.evlazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.framework.evlazo.entry.CouponImageEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;

public class CouponImageListAdapter extends BaseAdapter {

    public Context context;
    /**
     * Backing rows, created empty by the constructor and filled in place by callers through
     * getList, which hands out this same list.
     */
    public ArrayList<CouponImageEntity> list;

    public CouponImageListAdapter(Context context) {
        super();
        this.context = context;
        this.list = new ArrayList<CouponImageEntity>();
    }

    public ArrayList<CouponImageEntity> getList() {
        return list;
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
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponImageViewHolder holder;
        // A new row is inflated and its ImageView looked up only when no recycled view is offered;
        // otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            holder = new CouponImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adsenseimg_item, null);
            holder.image = convertView.findViewById(R.id.adsenseimg_img);
            convertView.setTag(holder);
        } else {
            holder = (CouponImageViewHolder) convertView.getTag();
        }
        CouponImageEntity entry = list.get(position);


        ImageLoader2.loadImageWithOptions(context, entry.img_url, holder.image, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);

        return convertView;
    }

    public class CouponImageViewHolder {
        public ImageView image;
    }

}
