/*
 * Backs a list or grid of image thumbnails built from ImgEntity items. The adapter creates its
 * list empty and reads it directly, so callers fill the list that getList returns. Each cell shows
 * a remote image by URL; failing that, a local file decoded at reduced size; failing that, a
 * placeholder. Tapping any cell opens ImageDetailActivity with the whole list and that cell's
 * position.
 */
package com.elvelin.framework.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.image2.ImageLoader2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends BaseAdapter {
    private Context context;
    private List<ImgEntity> list;
    private LayoutInflater inflater;

    /**
     * Decodes in two passes. The first pass reads only the bounds and returns a null bitmap.
     * inSampleSize is then the shorter side divided by 64 dp in pixels. Example: a 1080x1920 image
     * at density 3 gives 1080 / 192 = 5. An image shorter than 192 px gives 0, which the decoder
     * treats as 1.
     */
    private Bitmap decodeFile(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        int orgiWidth = Math.min(options.outWidth, options.outHeight);
        float screenWidth = AppUtil.getScreenDensity() * 64;
        options.inSampleSize = (int) (orgiWidth / screenWidth);
        options.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(path, options);
        return bmp;
    }

    public ImgAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<ImgEntity>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public SimpleDraweeView imageView;
    }

    public List<ImgEntity> getList() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only on first
        // inflation.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.inflater.inflate(R.layout.img_item, null);
            viewHolder.imageView = view.findViewById(R.id.item_img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ImgEntity item = this.list.get(position);
        // Every branch sets an image, so a recycled cell never keeps the previous row's picture.
        // The file branch decodes the file again on each bind, and nothing caches the bitmap.
        if (!TextUtils.isEmpty(item.img_url)) {
            ImageLoader2.loadScaled(viewHolder.imageView,item.img_url,80, 80,true);
        } else if (!TextUtils.isEmpty(item.imgPath)) {
            viewHolder.imageView.setImageBitmap(decodeFile(item.imgPath));
        } else {
            viewHolder.imageView.setImageResource(R.drawable.image_bountymissions_none);
        }
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The list is an ArrayList, so the cast holds. Its items must also be Serializable
                // for the extra to be delivered.
                context.startActivity(new Intent(context, ImageDetailActivity.class).putExtra("list", (Serializable) list).putExtra("position", position));
            }
        });
        return view;
    }
}
