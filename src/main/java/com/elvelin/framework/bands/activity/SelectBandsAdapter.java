/*
 * Grid adapter for brand entries: the activity appends to the list returned by getList and calls
 * notifyDataSetChanged, and getView binds each entry's image and name. Tapping a cell opens
 * WebViewActivity with the entry's link.
 */
package com.elvelin.framework.bands.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.bands.aresponse.SeleteBandsResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.image2.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectBandsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SeleteBandsResponse.SeleteBandsEntity> entities;

    public SelectBandsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.entities = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live backing list, not a copy; callers that change it must call
     * notifyDataSetChanged afterwards.
     */
    public List<SeleteBandsResponse.SeleteBandsEntity> getList() {
        return entities;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh cell is inflated once and its child views cached in a ViewHolder tag; a recycled
        // cell reads them back from that tag instead of searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_bands_item, null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.but_img);
            viewHolder.text = (TextView) convertView
                    .findViewById(R.id.but_text);
            viewHolder.parent = (LinearLayout) convertView
                    .findViewById(R.id.Selete_parent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SeleteBandsResponse.SeleteBandsEntity entity = entities.get(position);
        // The image is handed to AvatarLoader with size 55 and a transparent placeholder drawable.
        AvatarLoader.loadScaledRoundImage(context, entity.imgurl, viewHolder.icon, 55, R.drawable.transparent);
        viewHolder.text.setText(entity.name);
        // The click listener is replaced on every bind, so a recycled cell always opens the entry
        // it currently shows.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = entity.linkurl;
                // Every "$" in the link becomes "&", so "page?a=1$b=2" turns into "page?a=1&b=2"
                // before it is passed as the "url" extra.
                url = url.replace("$", "&");
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));

            }
        });
        return convertView;
    }


    public class ViewHolder {
        public LinearLayout parent;
        public ImageView icon;
        public TextView text;
    }
}
