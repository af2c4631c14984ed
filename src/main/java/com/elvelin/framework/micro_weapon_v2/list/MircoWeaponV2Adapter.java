/*
 * Shows a feed of shared items in a RecyclerView. getItemViewType picks one of four row layouts
 * from each item's arms_type and image count, and onCreateViewHolder creates the matching holder.
 * Every row holder extends FennoLixVH, whose bind draws the common header: a day label shown only
 * when the day changes, a share count, up to ten seller avatars, and click handlers for the row,
 * the share button and the share log. Subclasses call super.bind and then fill their own views.
 * The holders reach the adapter's date formatter and share listener, so the row holders are inner
 * classes.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.elvelin.framework.micro_weapon_v2.one.OneShareActivity;
import com.elvelin.framework.micro_weapon_v2.share_log.ShareListActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MircoWeaponV2Adapter extends RecyclerView.Adapter<MircoWeaponV2Adapter.FennoLixVH> {

    /**
     * Holds one image view. It is reused for grid thumbnails in PicAdapter and for seller avatars
     * in ShareSellerAdapter.
     */
    public static class PicVH extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        public SimpleDraweeView image;

        public PicVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * GridView adapter for a row's image URLs. A null list shows an empty grid because getCount
     * returns 0, so getItem and getView are only asked for positions that exist.
     */
    public static class PicAdapter extends BaseAdapter {

        public List<String> imgs;

        public PicAdapter(List<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs == null ? 0 : imgs.size();
        }

        @Override
        public String getItem(int position) {
            return imgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PicVH vh;
            // A new cell is inflated once and its holder stored as the view tag, so recycled cells
            // skip the view lookup in the else branch.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simpledraweeview, parent, false);
                vh = new PicVH(convertView);
                // An aspect ratio of 1 keeps each thumbnail square whatever the column width.
                vh.image.setAspectRatio(1);
                convertView.setTag(vh);
            } else {
                vh = (PicVH) convertView.getTag();
            }

            // This runs for both new and recycled cells, so a reused cell always shows the image
            // for its current position.
            ImageLoader2.loadScaled(vh.image, imgs.get(position), 66, 66, true);
            return convertView;
        }
    }

    /**
     * The class is generic on the item type so each subclass's bind takes its own item subclass.
     * It is an inner class because formatTime and the share click use the outer adapter's
     * dateFormat and shareListener.
     */
    public abstract class FennoLixVH<T extends WeaponsListRes.Item> extends RecyclerView.ViewHolder {

        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.share)
        public TextView share;
        @BindView(butterknife.R.id.info)
        public TextView info;
        @BindView(R.id.list)
        public LinearLayout list;
        @BindView(R.id.layout)
        public View shareInfoLayout;

        public FennoLixVH(View itemView) {
            super(itemView);
            // This call runs with the concrete subclass instance, so the subclass's own @BindView
            // fields are filled here too. Those fields have no initializers, so the values survive
            // after this constructor returns.
            ButterKnife.bind(this, itemView);
        }

        /**
         * The day-level pattern makes two timestamps format equal exactly when they fall on the
         * same calendar day in the default time zone. The timestamp is read as milliseconds since
         * the epoch.
         */
        public final String formatTime(long time) {
            return dateFormat.format(new Date(time));
        }

        public void bind(final T item, T previous) {
            // the date header is shown only when the day differs from the previous item
            String text2 = formatTime(item.updatetimeInt);
            // For the first row, or when onBindViewHolder passes null because the previous row has
            // another type, text1 is null and TextUtils.equals returns false, so the date is
            // shown.
            String text1 = previous == null ? null : formatTime(previous.updatetimeInt);
            final boolean needShowDate = !TextUtils.equals(text2, text1);
            date.setVisibility(needShowDate ? View.VISIBLE : View.GONE);
            date.setText(text2);
            // The share-count label is built from sharelogCount inside fixed Chinese wording.
            info.setText("已分享" + item.sharelogCount + "次");
            // Holders are recycled, so avatars from the previously bound item must be removed
            // before new ones are added.
            list.removeAllViews();
            // The adapter serves only as a factory here. Each avatar holder is created and bound
            // by hand, and its itemView is added to the LinearLayout.
            ShareSellerAdapter adapter = new ShareSellerAdapter(item.sharelogList);
            // This caps the strip at ten avatars. With 15 sellers only the first 10 appear, and a
            // null seller list gives 0.
            int count = Math.min(10, adapter.getItemCount());
            for (int i = 0; i < count; i++) {
                PicVH vh = adapter.onCreateViewHolder(list, 0);
                adapter.onBindViewHolder(vh, i);
                list.addView(vh.itemView);
            }

            // Listeners are set on every bind so they capture the current item, replacing the ones
            // left from the holder's earlier item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap opens the single-share screen only when the item has no image list
                    // or fewer than three images. Rows with three or more images ignore the tap,
                    // and their picture taps are handled by MultiVH's grid.
                    if (item.imgUrls == null || item.imgUrls.size() < 3) {
                        OneShareActivity.start(v.getContext(), item);
                    }
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener comes from the adapter's constructor and may be null, in which
                    // case the tap is ignored.
                    if (shareListener != null) {
                        shareListener.onShare(item);
                    }
                }
            });

            shareInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareListActivity.start(v.getContext(), item.id);
                }
            });
        }
    }

    /**
     * Row for arms_type 1 or 4, which is view type 0.
     */
    public class GoodsVH extends FennoLixVH<WeaponsListRes.ProductItem> {

        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.price)
        public TextView price;
        @BindView(R.id.group)
        public TextView group;

        public GoodsVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final WeaponsListRes.ProductItem item, WeaponsListRes.ProductItem previous) {
            super.bind(item, previous);
            ImageLoader2.loadScaled(img, item.productImg, 70, 70, true);
            name.setText(item.productName);
            // The price is shown after a yuan sign, formatted to two decimals by NumberFormatter.
            price.setText("￥" + NumberFormatter.formatTwoDecimals(item.goods_price));
            // Both branches set visibility because a recycled holder may still show the label from
            // an earlier item. A number of 0 or less hides the group-size label.
            if (item.number > 0) {
                group.setText(item.number + "人团");
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used only to create and bind avatar views by hand in FennoLixVH.bind. It is never
     * attached to a RecyclerView.
     */
    public static class ShareSellerAdapter extends RecyclerView.Adapter<PicVH> {

        /**
         * This may be null, in which case getItemCount returns 0 and FennoLixVH.bind adds no
         * avatars.
         */
        public List<WeaponsListRes.ShareSeller> sellers;

        public ShareSellerAdapter(List<WeaponsListRes.ShareSeller> sellers) {
            this.sellers = sellers;
        }

        @Override
        public void onBindViewHolder(PicVH holder, int position) {
            // Each avatar is loaded scaled to 22 by 22 from the seller's zlogo_url.
            ImageLoader2.loadScaled(holder.image, sellers.get(position).zlogo_url, 22, 22, true);
        }

        @Override
        public PicVH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PicVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_seller, parent, false));
        }

        @Override
        public int getItemCount() {
            return sellers == null ? 0 : sellers.size();
        }
    }

    /**
     * Row for arms_type 5, which is view type 1.
     */
    public class CouponVH extends FennoLixVH<WeaponsListRes.CouponItem> {

        @BindView(R.id.title)
        public TextView title;
        @BindView(com.selberix.rms.R.id.desc)
        public TextView desc;
        @BindView(com.selberix.rms.R.id.meet_amount)
        public TextView meet_amount;
        @BindView(com.selberix.rms.R.id.amount)
        public TextView amount;
        @BindView(com.selberix.rms.R.id.date2)
        public TextView date2;

        public CouponVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(WeaponsListRes.CouponItem item, WeaponsListRes.CouponItem previous) {
            super.bind(item, previous);
            title.setText(item.title);
            desc.setText(item.desc);
            // The minimum-spend text is built from meet_amount inside fixed Chinese wording.
            meet_amount.setText("满" + item.meet_amount + "元可用");
            SpannableString spannableString = new SpannableString("￥" + NumberFormatter.formatInteger(item.amount));
            // The span covers index 0 to 1, which is only the currency sign, and sets it to 14dp
            // (true means dip units). The digits keep the TextView's own size, so for an amount
            // formatted as 50 only the sign before 50 is resized.
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            amount.setText(spannableString);
            date2.setText(item.coupon_date);
        }
    }

    /**
     * Row for type 2 or 3 items with fewer than 3 images. getItemViewType checks for non-null
     * imgUrls before choosing this row, and an empty list leaves the image blank.
     */
    public class SingleVH extends FennoLixVH {

        @BindView(R.id.title)
        public TextView title;
        @BindView(com.selberix.rms.R.id.desc)
        public TextView desc;
        @BindView(R.id.img)
        public SimpleDraweeView img;

        public SingleVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final WeaponsListRes.Item item, WeaponsListRes.Item previous) {
            super.bind(item, previous);
            if (item.imgUrls.isEmpty()) {
                // Clearing with a null URI stops a recycled holder from showing the previous
                // item's picture.
                img.setImageURI((String) null);
            } else {
                ImageLoader2.loadScaled(img, item.imgUrls.get(0), 200, 200, true);
            }
            title.setText(item.title);
            desc.setText(item.desc);
        }
    }

    /**
     * Row for arms_type 2 or 3 items whose image list is null or holds three or more URLs, which
     * is view type 3.
     */
    public class MultiVH extends FennoLixVH {

        @BindView(R.id.title)
        public TextView title;
        @BindView(com.selberix.rms.R.id.desc)
        public TextView desc;
        @BindView(com.selberix.rms.R.id.pics)
        public GridView pics;

        public MultiVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final WeaponsListRes.Item item, WeaponsListRes.Item previous) {
            super.bind(item, previous);
            title.setText(item.title);
            desc.setText(item.desc);
            // A fresh PicAdapter is made on every bind, and a null imgUrls gives an empty grid
            // with nothing to tap.
            pics.setAdapter(new PicAdapter(item.imgUrls));
            pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every URL is wrapped in an ImgEntity so the detail screen gets the whole
                    // set, with position as the tapped index. PicAdapter shows the images in list
                    // order, so the grid position matches the list index.
                    ArrayList<ImgEntity> list=new ArrayList<>(item.imgUrls.size());
                    for(String s:item.imgUrls){
                        ImgEntity entity=new ImgEntity();
                        entity.img_url=s;
                        list.add(entity);
                    }
                    itemView.getContext().startActivity(new Intent(itemView.getContext(),ImageDetailActivity.class).putExtra("list",list).putExtra("position",position));
                }
            });
        }
    }

    /**
     * Created once from the constructor's context and used to inflate every row layout.
     */
    public final LayoutInflater inflater;

    /**
     * Shared by all holders through formatTime. Its day-only pattern decides when the date header
     * appears.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * May be null; FennoLixVH checks it before each share tap.
     */
    public OnShareItemListener shareListener;

    public interface OnShareItemListener {
        void onShare(WeaponsListRes.Item item);
    }

    public MircoWeaponV2Adapter(Context context, OnShareItemListener shareListener) {
        this.inflater = LayoutInflater.from(context);
        this.shareListener = shareListener;
    }

    /**
     * The caller's list is stored by reference, not copied. Later changes to it show only after
     * the adapter is notified, for example by calling setData again.
     */
    public List<WeaponsListRes.Item> items;

    public void setData(List<WeaponsListRes.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list and for any index outside it. That includes -1, which
     * onBindViewHolder asks for at position 0.
     */
    public WeaponsListRes.Item getItemOrNull(int position) {
        if (items != null && items.size() > 0 && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull FennoLixVH holder, int position) {
        WeaponsListRes.Item item = getItemOrNull(position);
        WeaponsListRes.Item previous = getItemOrNull(position - 1);
        // The previous item is passed only when it is an instance of this item's class, because
        // each subclass bind takes its own item type. The bridge method's cast would throw
        // ClassCastException if, say, a coupon item reached GoodsVH.bind as previous.
        boolean sameType = previous != null && item.getClass().isInstance(previous);
        holder.bind(item, sameType ? previous : null);
        // When the types differ, bind received null and always showed the date, so this re-decides
        // visibility by day alone. For example, a goods row after a coupon row updated on the same
        // day ends up with its date hidden.
        if (previous != null && !sameType) {
            holder.date.setVisibility(TextUtils.equals(holder.formatTime(item.updatetimeInt), holder.formatTime(previous.updatetimeInt)) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // items is not null-checked here because RecyclerView only asks for positions below
        // getItemCount, which is 0 for a null list.
        WeaponsListRes.Item item = items.get(position);
        // arms_type 1 or 4 gives 0, 5 gives 1, and 2 or 3 with a non-null list of 0 to 2 images
        // gives 2. Other 2 or 3 items give 3, so an arms_type 2 item with five images, or with
        // null imgUrls, gets 3; any other value gives -1.
        if ("1".equals(item.arms_type) || "4".equals(item.arms_type)) {
            return 0;
        } else if ("5".equals(item.arms_type)) {
            return 1;
        } else if ("2".equals(item.arms_type) && item.imgUrls != null && item.imgUrls.size() < 3) {
            return 2;//单图
        } else if ("3".equals(item.arms_type) && item.imgUrls != null && item.imgUrls.size() < 3) {
            return 2;//单图
        } else if ("2".equals(item.arms_type) || "3".equals(item.arms_type)) {
            return 3;//多图
        } else {
            return -1;
        }
    }

    @NonNull
    @Override
    public FennoLixVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0 means no layout was chosen. View type -1 or any other unknown value leaves it at 0,
        // and the method then returns null.
        int resId = 0;
        if (viewType == 0) {
            resId = R.layout.item_micro_weapon_goods;
        } else if (viewType == 1) {
            resId = R.layout.item_micro_weapon_coupon;
        } else if (viewType == 2) {
            resId = R.layout.item_micro_weapon_single;
        } else if (viewType == 3) {
            resId = R.layout.item_micro_weapon_multi;
        }
        if (resId != 0) {
            View view = inflater.inflate(resId, parent, false);
            // The final else covers only view type 3, since any other value left resId at 0.
            if (viewType == 0) {
                return new GoodsVH(view);
            } else if (viewType == 1) {
                return new CouponVH(view);
            } else if (viewType == 2) {
                return new SingleVH(view);
            } else {
                return new MultiVH(view);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps getItemViewType from being called before
        // setData.
        return items == null ? 0 : items.size();
    }
}
