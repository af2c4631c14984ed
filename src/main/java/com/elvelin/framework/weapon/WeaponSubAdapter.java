/*
 * Shows a list of WeaponSubEntity items in a RecyclerView, one row each with a title, a date, a
 * description, an image grid and a share button. onBindViewHolder fills the text views and picks
 * the share label and dialog from the image count. It then removes the grid's image cells from any
 * earlier bind and adds new ones through addImageViews. The context passed in must be a
 * SuperActivity, because share clicks cast it to get a fragment manager, and image clicks start
 * activities from it.
 */
package com.elvelin.framework.weapon;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.weapon.entity.WeaponSubEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.TextNormalizer;
import app.util.AppUtil;
import app.util.DateUtils;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class WeaponSubAdapter extends RecyclerView.Adapter<WeaponSubAdapter.ItemViewHolder>{
    public Context context;
    /**
     * Rows are read from this list by position and getItemCount reports its size, so it must not
     * be null.
     */
    public List<WeaponSubEntity> entities;
    public LayoutInflater inflater;
    public WeaponSubAdapter(Context context ,List<WeaponSubEntity> entities ){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entities = entities;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_cashier_weapon_item_sub ,parent , false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final WeaponSubEntity entity = entities.get(position);
        holder.title.setText(TextNormalizer.nullToEmpty(entity.title));
        // Only the numeric updatetimeInt is formatted here, with a year-month-day pattern; the
        // updatetime string is not read.
        final String timeStr = DateUtils.formatDate("yyyy年MM月dd日" , entity.updatetimeInt);
        holder.time.setText(TextNormalizer.nullToEmpty(timeStr));
        holder.desc.setText(TextNormalizer.nullToEmpty(entity.desc));
        final List<String> imgUrls = entity.imgUrls;
        // A null or empty list hides the share button, so the click handler below, which reads the
        // list size, cannot be reached for such items.
        if(imgUrls ==null  || imgUrls.size()==0 ){
            holder.share.setVisibility(View.GONE);
        }else{
            holder.share.setText(entity.imgUrls.size()>2?R.string.cashier_v2_weapon_share:R.string.share);
            holder.share.setVisibility(View.VISIBLE);
        }
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same more-than-two test as the label: three or more images open
                // ShareDialogFragment, and one or two open BottomShareDialogFragment.
                if(entity.imgUrls.size()>2){
                    //多张图片
                    ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(entity);
                    FragmentManager manager = ((SuperActivity)context).getSupportFragmentManager();
                    dialogFragment.show(manager , ShareDialogFragment.class.getName());
                }else {
                    BottomShareDialogFragment dialogFragment = BottomShareDialogFragment.newInstance(entity);
                    FragmentManager manager = ((SuperActivity) context).getSupportFragmentManager();
                    dialogFragment.show(manager, BottomShareDialogFragment.class.getName());
                }
            }
        });
        // Image cells from an earlier bind are removed before this item's cells are added.
        removeImageViews(holder.imgUrls);
        addImageViews(holder.imgUrls , entity);
    }

    /**
     * Marks the cells added by addImageViews. The identity check in removeImageViews leaves every
     * other child of the grid in place.
     */
    private static final Object IMG_CELL_TAG = new Object();

    private void removeImageViews(GridLayout imgUrlsViewGroup){
        // Walks from the last child down, so removing one does not shift the indices still to be
        // visited.
        for(int j = imgUrlsViewGroup.getChildCount() - 1; j >= 0; j--){
            if(imgUrlsViewGroup.getChildAt(j).getTag() == IMG_CELL_TAG)
                imgUrlsViewGroup.removeViewAt(j);
        }
    }

    public final void addImageViews(final GridLayout imgUrlsViewGroup , final WeaponSubEntity entity){
        final List<String> imgUrls = entity.imgUrls;
        if(imgUrls == null || imgUrls.size() ==0)
            return ;
        int i=0;
        float density = AppUtil.getScreenDensity();

        // More than two images give one cell per image, while one or two give a single cell for
        // the first URL. For example, five images make cells at rows 1,1,1,2,2 and columns
        // 0,1,2,0,1, three per row starting at row 1.
        for(i=0;i<(imgUrls.size()>2? imgUrls.size():1);i++){
            View itemView = inflater.inflate(R.layout.activity_cashier_weapon_item_sub_img ,null);
            itemView.setTag(IMG_CELL_TAG);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // Each cell is a square of 88 times the screen density in pixels, for example 176 px
            // at density 2.0.
            layoutParams.width = layoutParams.height = (int)(88*density);
            layoutParams.setGravity(Gravity.CENTER);
            layoutParams.rowSpec = GridLayout.spec(i/3 +1);
            layoutParams.columnSpec =GridLayout.spec(i%3 );

            final SimpleDraweeView img = itemView.findViewById(R.id.img);
            // With exactly two images the first URL is loaded as it is; otherwise it is loaded
            // scaled to 80 by 80.
            if(imgUrls .size()==2) {
                ImageLoader2.loadUrl(img, imgUrls.get(i));
            }else{
                ImageLoader2.loadScaled(img, imgUrls.get(i), 80 , 80 , true);
            }

            // Copied into a final local so that the click listener keeps this cell's index.
            final int position=i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three or more images open the image viewer on the full list at the clicked
                    // index; one or two open WeaponLongImageActivity with the whole entity.
                    if(imgUrls.size()>2) {
                        ArrayList<ImgEntity> list = new ArrayList<>();
                        for (String url : imgUrls) {
                            ImgEntity imgEntity = new ImgEntity();
                            imgEntity.img_url = url;
                            list.add(imgEntity);
                        }
                        getContext(WeaponSubAdapter.this).startActivity(new Intent(getContext(WeaponSubAdapter.this), ImageDetailActivity.class)
                                .putExtra("list", list).putExtra("position", position));
                    }else // 长图
                    {
                        getContext(WeaponSubAdapter.this).startActivity(new Intent(getContext(WeaponSubAdapter.this), WeaponLongImageActivity.class)
                                .putExtra("entity" , entity));
                    }
                }
            });
            imgUrlsViewGroup.addView(itemView ,layoutParams);
        }
     }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public static Context getContext(WeaponSubAdapter adapter ){
        return adapter.context;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.time)
        public TextView time;
       @BindView(com.selberix.rms.R.id.desc)
        public TextView desc;
        @BindView(com.selberix.rms.R.id.imgUrls)
        public GridLayout imgUrls;
        @BindView(com.selberix.rms.R.id.share)
        public TextView share;
        /**
         * ButterKnife.bind fills the annotated fields through the matching ViewBinding class, so
         * they are set once the constructor returns.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }
}
