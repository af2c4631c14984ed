/*
 * Shows points-shop goods in a RecyclerView that always starts with a header view and ends with a
 * footer view, both passed in by the caller. getItemCount adds two slots around the goods list,
 * and getItemViewType marks the first and last slots. onCreateViewHolder and onBindViewHolder
 * shift each middle position back by one to index the goods. Each row shows prices taken from the
 * entry's strings. Its click targets open a detail screen or a buy screen, passing the user, the
 * entry and a stored base URL.
 */
package app.evlazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.ScoreshoppingFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.evlazo.activity.EvlaZoGoodsBuy;
import com.elvelin.framework.evlazo.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class EvlaZoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private UserEntity user;
    private View footerView;
    private View headerView;
    private List<EvlaZoGoodsEntry> goods;

    public EvlaZoAdapter(Context context, UserEntity user, View headerView, View footerView){
        this.context = context;
        this.user = user;
        this.headerView = headerView;
        this.footerView = footerView;
        this.goods = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, not a copy; callers add or replace goods in it and then
     * notify the adapter, since nothing in this class does.
     */
    public List<EvlaZoGoodsEntry> getGoods() {
        return goods;
    }

   // default list
    private boolean gridMode;

    public boolean isGridMode() {
        return gridMode;
    }

    /**
     * Takes effect only for view holders created after the call, because onCreateViewHolder reads
     * the flag when it inflates a row; rows already built keep their layout.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the header: the caller's single header view becomes the holder, with its width
        // forced to fill the parent and its height to wrap its content.
        if(viewType ==  1){
            headerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headerView);
        }
        else if(viewType == 2){
            footerView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(footerView);
        }else {
            View view ;

            // Rows are inflated without a parent, so the XML root's layout params are dropped;
            // setting them here gives each row full width and wrapped height in both the grid and
            // list layouts.
            if(gridMode){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_scoreshopping_grid_item, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_scoreshopping_item, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ItemViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three goods the count is 5, so position 0 is the header, positions 1 to 3 are rows
        // and 4 is the footer; with no goods, positions 0 and 1 are the header and footer.
        if(position == 0) return 1;
        if(position + 1 == getItemCount()) return 2;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Header and footer holders need no binding; only rows are filled, and row position p
        // shows goods entry p - 1.
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            final EvlaZoGoodsEntry entry = goods.get(position-1);

            ImageLoader2.loadImage(context, entry.img_url, itemViewHolder.itemImage);

            // handle price
            String zmoneyStr = entry.zmoney_integral;//换得成人民币
            String zintegralStr = entry.zintegral;//需要的积分
            String zintegralMoneyStr = entry.zintegral_money;//积分获得成人民币

            // Both point values arrive as decimal strings and the cast truncates toward zero, so
            // "12.7" shows as 12; each string must be non-null numeric text, since parseDouble
            // throws otherwise.
            long zintegral = (long)Double.parseDouble(zintegralMoneyStr);
            long zintegralParent = (long)Double.parseDouble(zintegralStr);
            String productName = entry.good_name;

            itemViewHolder.title.setText(productName);
            // The score field shows the value from zintegral_money, while the exchange field shows
            // the one from zintegral followed by the points label.
            itemViewHolder.score.setText(""+zintegral);
            itemViewHolder.yuan.setText("积分(+"+zmoneyStr+"元)");
            itemViewHolder.exchange.setText(zintegralParent+"积分");
            itemViewHolder.marketPrice.setText(entry.zmoney+"元");
            itemViewHolder.buyButton.setBackgroundResource(R.drawable.evlazo_gou);

            itemViewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen needs the stored base URL; when it is missing or empty,
                    // the click does nothing.
                    String producturlbase = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                    if (TextUtils.isEmpty(producturlbase)) return;

                    // Looks the entry up again at click time through the position captured at bind
                    // time, rather than reusing the entry bound above.
                    EvlaZoGoodsEntry evlaZoGoodsEntry = goods.get(position-1);
                    Intent intent = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
                    intent.putExtra("UserEntity", user);
                    intent.putExtra("producturl", producturlbase);
                    intent.putExtra("EvlaZoGoodsEntry", evlaZoGoodsEntry);
                    // The category id is read at click time from a static getter on the fragment.
                    intent.putExtra("parentid", ScoreshoppingFragment.getCurrentCategoryId());
                    context.startActivity(intent);
                }
            });
            itemViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the row click, this opens the buy screen whatever the stored base URL
                    // holds, including null, and passes the entry bound above.
                    String producturlbase = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                    Intent intent = new Intent(context, EvlaZoGoodsBuy.class);
                    intent.putExtra("UserEntity", user);
                    intent.putExtra("EvlaZoGoodsEntry", entry);
                    intent.putExtra("producturl", producturlbase);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds two slots for the header and footer, so the count is never below 2.
        return goods.size()+2;
    }

    /**
     * Holds a row's views; both the grid and list layouts must define every id looked up here,
     * otherwise the matching field is null when binding sets its text.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

         ImageView itemImage;
         TextView title;
         TextView marketPrice;
         TextView score;
         TextView yuan;
         TextView exchange;
         ImageView buyButton;
         LinearLayout parent;
         public ItemViewHolder(View view) {
            super(view);
             parent = (LinearLayout)view.findViewById(R.id.parent);
             itemImage = view.findViewById(R.id.scoreshopping_item_image);
             buyButton = view.findViewById(R.id.evlazo_item_buy);

             title = view.findViewById(R.id.evlazo_Title);
             score = view.findViewById(R.id.evlazo_score);
             yuan = view.findViewById(R.id.evlazo_yuan);
             exchange = view.findViewById(R.id.evlazo_dui);
             marketPrice = view.findViewById(R.id.evlazo_marketPrice);
             // link ui component
             view.setTag(this);
        }
    }

    /**
     * Wraps the caller's footer view as it is; onBindViewHolder never binds it, and the header
     * holder below works the same way.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }
}
