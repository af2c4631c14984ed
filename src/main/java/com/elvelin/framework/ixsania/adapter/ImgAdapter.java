/*
 * Backs a picture grid whose items are ImgEntity entries in an owned list, which callers fill
 * through getList and then refresh with notifyDataSetChanged. getCount adds one extra tile after
 * the pictures while showAdd is set and the list is below max. getView draws that tile as an add
 * button that calls the listener, and draws each picture from its url, its local path or a
 * placeholder. Picture tiles open ImageDetailActivity on a copy of the list; when removal is
 * allowed, their delete button drops the entry from the list in place.
 */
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
 * Grid adapter for the pictures of a submission: one tile per picture (remote url or local path),
 * each with a delete button when removable, and a trailing "add" tile while fewer than max pictures
 * are held and showAdd is set. Tapping the add tile asks the listener to pick an image; tapping a
 * picture opens it in ImageDetailActivity.
 */
public class ImgAdapter extends BaseAdapter {

    /** Called when the "add" tile is tapped: position of the tile and whether pictures can be removed. */
    public interface ImgAdapterListener {
        void pickImage(int position, boolean removeable);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<ImgEntity> list;
    private boolean showAdd;
    private boolean removeable;
    private int max;
    private ImgAdapterListener listener;

    public ImgAdapter(Context context, boolean showAdd, boolean removeable, int max, ImgAdapterListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<ImgEntity>();
        this.showAdd = showAdd;
        this.removeable = removeable;
        this.max = max;
        this.listener = listener;
    }

    public List<ImgEntity> getList() {
        return list;
    }

    /**
     * With max 3, two pictures give an add tile and a count of 3, while three pictures give no add
     * tile and also a count of 3.
     */
    private boolean hasAddTile() {
        return showAdd && list.size() < max;
    }

    @Override
    public int getCount() {
        return list.size() + (hasAddTile() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no entity, so its position returns null.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Decodes a local file at about 80dp on its shorter side. */
    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels, so the sample size
        // can be picked.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        float target = AppUtil.getScreenDensity() * 80;
        // Example: a 1200 px shorter side at density 3 gives a target of 240 and a sample size of
        // 5. Images smaller than the target end at 1, which means full size.
        options.inSampleSize = target > 0 ? Math.max(1, (int) (shorter / target)) : 1;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ixsania_img_item, parent, false);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_img);
            holder.delete = (ImageView) convertView.findViewById(R.id.item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions at or past the list size can only be the add tile, since getCount adds at most
        // one.
        if (position >= list.size()) {
            holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
            holder.delete.setVisibility(View.GONE);
            // Listeners are set again on every bind because convert views are reused across
            // positions and would otherwise keep a stale position.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.pickImage(position, removeable);
                    }
                }
            });
            return convertView;
        }
        ImgEntity item = list.get(position);
        if (!TextUtils.isEmpty(item.img_url)) {
            // A remote url wins over a local path when both are set.
            ImageLoader2.loadScaled(holder.image, item.img_url, 80, 80, true);
        } else if (!TextUtils.isEmpty(item.imgPath)) {
            holder.image.setImageBitmap(decodeFile(item.imgPath));
        } else {
            holder.image.setImageResource(R.drawable.image_bountymissions_none);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied so the detail screen gets a snapshot that later deletes here
                // do not change.
                context.startActivity(new Intent(context, ImageDetailActivity.class)
                        .putExtra("list", (Serializable) new ArrayList<ImgEntity>(list)).putExtra("position", position));
            }
        });
        holder.delete.setVisibility(removeable ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards a click whose captured position no longer exists because an earlier
                // delete shrank the list.
                if (position < list.size()) {
                    list.remove(position);
                    // Refreshing also brings back the add tile once the list drops below max.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public SimpleDraweeView image;
        public ImageView delete;
    }
}
