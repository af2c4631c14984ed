package com.elvelin.framework.ixsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Image grid of a form: the picked images, each removable when removeable is set, followed by an
 * "add" tile while showAdd is set and fewer than max images are held. Tapping the add tile asks
 * the listener to pick one more image; tapping an image opens the viewer.
 */
public class ImgAdapter extends BaseAdapter {

    /** Asked to open the picker; max is how many images may still be added. */
    public interface ImgAdapterListener {
        void pickImage(int max, boolean removeable);
    }

    private Context context;
    private List<ImgEntity> list;
    private LayoutInflater inflater;
    private boolean removeable;
    private boolean showAdd;
    private int max;
    private ImgAdapterListener listener;

    public ImgAdapter(Context context, boolean removeable, boolean showAdd, int max, ImgAdapterListener listener) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<ImgEntity>();
        this.removeable = removeable;
        this.showAdd = showAdd;
        this.max = max;
        this.listener = listener;
    }

    public List<ImgEntity> getList() {
        return list;
    }

    private boolean hasAddTile() {
        return showAdd && list.size() < max;
    }

    @Override
    public int getCount() {
        return list.size() + (hasAddTile() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Decodes a local file at about 80dp on its shorter side. */
    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        float target = AppUtil.getScreenDensity() * 80;
        options.inSampleSize = Math.max(1, (int) (shorter / target));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public class ViewHolder {
        public SimpleDraweeView imageView;
        public ImageView deleteView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_img_adapter, parent, false);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.item_img);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position >= list.size()) {
            // The add tile.
            holder.imageView.setImageResource(R.drawable.icon_addpic_unfocused);
            holder.deleteView.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.pickImage(max - list.size(), removeable);
                    }
                }
            });
            return convertView;
        }

        ImgEntity item = list.get(position);
        if (!TextUtils.isEmpty(item.img_url)) {
            ImageLoader2.loadScaled(holder.imageView, item.img_url, 80, 80, true);
        } else if (!TextUtils.isEmpty(item.imgPath)) {
            holder.imageView.setImageBitmap(decodeFile(item.imgPath));
        } else {
            holder.imageView.setImageResource(R.drawable.image_bountymissions_none);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ImageDetailActivity.class)
                        .putExtra("list", (Serializable) list).putExtra("position", position));
            }
        });
        holder.deleteView.setVisibility(removeable ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < list.size()) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }
}
