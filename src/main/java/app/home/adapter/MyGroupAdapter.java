/*
 * Lists the user's group-buy orders in a RecyclerView, followed by one footer row that shows
 * nothing, a loading spinner or an end icon. The footer sits at the position equal to the list
 * size, so getItemCount is the size plus one and every lower position indexes the list directly.
 * Rows show the entry's image, name, spec, price and state text. Their click targets open the
 * group detail screen or the order detail screen.
 */
package app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.group.entity.MyGrouponEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class MyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<MyGrouponEntity> groupons ;

    /**
     * Returns the adapter's own list; callers fill it and notify the adapter themselves.
     */
    public List<MyGrouponEntity> getGroupons() {
        return groupons;
    }

    // footer state: 0 = nothing shown, 1 = loading, 2 = end icon
    private int footerState = 0;
    /**
     * Only stores the state; the footer shows it the next time it is bound, so callers notify the
     * footer position after changing it. Values other than 0, 1 and 2 leave the footer views as
     * they were.
     */
    public void setFooterState(int state){
        footerState = state;
    }

    public MyGroupAdapter(Context context){
        this.context =context;
        this.inflater = LayoutInflater.from(context);
        groupons = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // With four groupons the count is 5 and position 4 is the footer; with none, position 0 is
        // the only row and it is the footer.
        if(position==groupons.size())
            return 2;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 2){
            // Both layouts are inflated without a parent, so each holder sets its own layout
            // params.
            return new FooterViewHolder(inflater.inflate(R.layout.footerview_img, null));
        }else {
            return new ItemViewHolder(inflater.inflate(R.layout.fragment_my_group_sub_item, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof FooterViewHolder) {
            // Each known state leaves at most one of the two footer views visible.
            if (footerState == 0) {
                ((FooterViewHolder) viewHolder).stateIcon.setVisibility(View.INVISIBLE);
                ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.INVISIBLE);
            }else if(footerState == 1){
                ((FooterViewHolder) viewHolder).stateIcon.setVisibility(View.INVISIBLE);
                ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
            }else if(footerState == 2){
                ((FooterViewHolder) viewHolder).stateIcon.setVisibility(View.VISIBLE);
                ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.INVISIBLE);
            }
        } else  if (viewHolder instanceof ItemViewHolder) {
            // The entry is captured so the listeners below act on the groupon bound here: the
            // content area and the group detail link both open the group detail screen with
            // groupon_id, and only the order detail link opens the order screen with order_no.
            final MyGrouponEntity entry = groupons.get(position);

            ImageLoader2.loadImageWithResource(context,entry.img,((ItemViewHolder) viewHolder).image,R.drawable.transparent);
            ((ItemViewHolder) viewHolder).name.setText(entry.name);
            ((ItemViewHolder) viewHolder).spec.setText(entry.spec);
            ((ItemViewHolder) viewHolder).price.setText(String.valueOf(entry.groupon_price));

           // States 1, 2 and 3 each pick one of three state strings; any other value leaves the
           // text untouched.
           switch (entry.state){
               case 1:((ItemViewHolder) viewHolder).state.setText(R.string.group_my_item_txt_ing);   break;
               case 2:((ItemViewHolder) viewHolder).state.setText(R.string.group_my_item_txt_success);   break;
               case 3:((ItemViewHolder) viewHolder).state.setText(R.string.group_my_item_txt_fail);   break;
           }

            ((ItemViewHolder) viewHolder).content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,GroupDetailActivity.class).putExtra("groupon_id",entry.groupon_id));
                }
            });
            ((ItemViewHolder) viewHolder).groupDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,GroupDetailActivity.class).putExtra("groupon_id",entry.groupon_id));
                }
            });
            ((ItemViewHolder) viewHolder).orderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,OrderManagerDetailActivity.class).putExtra("order_no",entry.order_no));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer, so the footer is present even when the list is empty.
        return groupons.size()+1;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ContentLoadingProgressBar progressBar;
        ImageView stateIcon ;

        public FooterViewHolder(View view) {
            super(view);
            // LinearLayout params give the footer full width and wrapped height, since it was
            // inflated without a parent.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            stateIcon = (ImageView)view.findViewById(R.id.footer_state);
            progressBar = (ContentLoadingProgressBar)view.findViewById(R.id.footer_progressbar);
        }
    }

    /**
     * Holds a row's views; the row layout must define each id looked up here, otherwise binding
     * fails on the missing field.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout content;
        ImageView image ;
        TextView name ;
        TextView spec ;
        TextView price ;
        TextView state ;
        TextView groupDetail ;
        TextView orderDetail ;

        public ItemViewHolder(View view) {
            super(view);
            // The row gets full width and wrapped height here, for the same reason as the footer.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

            content = (LinearLayout) view.findViewById(R.id.content);
            image = (ImageView) view.findViewById(R.id.img);
            name = (TextView) view.findViewById(R.id.name);
            spec = (TextView) view.findViewById(R.id.spec);
            price = (TextView) view.findViewById(R.id.groupon_price);
            state = (TextView) view.findViewById(R.id.state);
            groupDetail = (TextView) view.findViewById(R.id.group_detail);
            orderDetail = (TextView) view.findViewById(R.id.order_detail);
        }
    }
}
