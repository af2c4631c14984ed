/*
 * Drives a two-level cart list: each group is a TrolleyV2Entity whose PostageInfo supplies the
 * group checkbox, logo, vendor name and postage text, and whose ProductCartInfo rows are the child
 * items. Checkbox clicks flip the checked flags on these entities, then push the state up or down
 * the tree, sync the external select-all box through onParentCheck, and recompute the totals
 * through onCount. The + and − buttons run UpdateCartTask, which posts every row's quantity to the
 * order service and writes the new number back only when the reply code is "0000". The list is
 * shared by the view binders, the selection helpers and the task, and callers fill it through
 * getList.
 */
package com.elvelin.framework.belvonia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.google.gson.reflect.TypeToken;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车Fragment适配器
 */
public class TrolleyFramentAdapter extends BaseExpandableListAdapter {

    /**
     * Must be an activity that can be cast to both SuperActivity and TabActivity, because progress
     * dialogs and toasts are reached through those casts.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts empty and is never replaced, so getList hands callers the very instance the adapter
     * renders and counts.
     */
    private List<TrolleyV2Entity> list;     // 数据源

    /**
     * Select-all checkbox owned by the host screen; only onParentCheck writes it.
     */
    private CheckBox trolley_parent;
    /**
     * Summary labels owned by the host screen; only onCount writes them.
     */
    private TextView trolley_total, trolley_count;

    /**
     * Optional hook for taps on the quantity text; when unset, those taps do nothing.
     */
    private OnShowPopupListener onShowPopupListener;

    public TrolleyFramentAdapter(Context context, CheckBox trolley_parent, TextView trolley_total, TextView trolley_count
    ) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.list = new ArrayList<>();

        this.trolley_parent = trolley_parent;
        this.trolley_total = trolley_total;
        this.trolley_count = trolley_count;
    }

    /**
     * Caches one group row's views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    public class GroupViewHolder {
        public CheckBox checkBox;
        public ImageView logoView;
        public TextView vendorNameView;
        public TextView postageDescView;
    }

    /**
     * The null check never fires, since the list field is always assigned; an out-of-range
     * position still throws from List.get.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list != null ? list.get(groupPosition).ProductCartInfo.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions; hasStableIds returns false, so the list does not rely on them
        // staying tied to an item.
        return childPosition;
    }

    /**
     * Caches one product row's views; every bind sets each field's visibility or text again,
     * because a recycled row keeps whatever the last item left there.
     */
    public class ChildViewHolder {
        public CheckBox checkBox;
        public ImageView deleteView;
        public ImageView imageView;
        public ImageView imageTopView;
        public TextView nameView;
        public TextView specView;

        public LinearLayout specialPriceParent;
        public LinearLayout promotionsParent;

        public LinearLayout descClickParent;

        public TextView specialPriceDateView;
        public TextView promotionsDateView;
        public TextView costPriceView;

        public LinearLayout changeLayout;
        public TextView countView;
        public TextView reduceView;
        public TextView addView;

        public TextView restrictionView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.activity_trolley_sub_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.trolley_sub_item);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.trolley_sub_item_delete);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            holder.imageTopView = (ImageView) convertView.findViewById(R.id.img_top);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.specView = (TextView) convertView.findViewById(R.id.spec);
            holder.specialPriceParent = (LinearLayout) convertView.findViewById(R.id.special_price_parent);
            holder.promotionsParent = (LinearLayout) convertView.findViewById(R.id.promotions_parent);
            holder.specialPriceDateView = (TextView) convertView.findViewById(R.id.special_price_date);
            holder.promotionsDateView = (TextView) convertView.findViewById(R.id.promotions_date);
            holder.costPriceView = (TextView) convertView.findViewById(R.id.cost_price);

            holder.changeLayout = (LinearLayout) convertView.findViewById(R.id.trolley_sub_item_change);
            holder.countView = (TextView) convertView.findViewById(R.id.trolley_sub_item_count);
            holder.reduceView = (TextView) convertView.findViewById(R.id.trolley_sub_item_reduce);
            holder.addView = (TextView) convertView.findViewById(R.id.trolley_sub_item_add);

            holder.restrictionView = (TextView) convertView.findViewById(R.id.restriction);

            holder.descClickParent = (LinearLayout) convertView.findViewById(R.id.linear_desc_click);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Binding a row under a checked group forces that item's flag to true, so the group flag
        // wins over a stale child flag even before any click.
        if (list.get(groupPosition).PostageInfo.checked) {
            list.get(groupPosition).ProductCartInfo.get(childPosition).checked = true;
        }

        final ProductCartInfoEntity cartEntity = list.get(groupPosition).ProductCartInfo.get(childPosition);

        // A value of 0 marks a valid item with full controls. Any other value shows the row greyed
        // out, with a delete icon, placeholder spec and price text, and no quantity controls.
        if (cartEntity.is_del == 0) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            holder.imageTopView.setVisibility(View.GONE);

            holder.nameView.setTextColor(context.getResources().getColor(R.color.black_custom4));

            // specView is cleared first, so an empty or unparseable spec_array leaves no text from
            // a recycled row.
            holder.specView.setText("");
            if (!TextUtils.isEmpty(cartEntity.spec_array)) {
                // spec_array holds a JSON list of SpecEntity; the values are joined with a
                // trailing space each, so values "Red" and "L" become "Red L ".
                List<SpecEntity> spec_arrays = JsonUtils.fromJson(cartEntity.spec_array, new TypeToken<List<SpecEntity>>() {
                }.getType());
                if (spec_arrays != null) {
                    StringBuilder builder = new StringBuilder();
                    for (SpecEntity t : spec_arrays)
                        builder.append(t.value).append(" ");
                    holder.specView.setText(builder.toString());
                }
            }

            holder.changeLayout.setVisibility(View.VISIBLE);
            // 0 hides both price bands, 1 shows the special-price band and 2 shows the promotion
            // band. Any other value leaves both bands as the recycled row had them.
            switch (cartEntity.zis_special_price) {
                case 0:
                    holder.specialPriceParent.setVisibility(View.GONE);
                    holder.promotionsParent.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.specialPriceParent.setVisibility(View.VISIBLE);
                    holder.promotionsParent.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(cartEntity.zend_date)) {
                        // The text between the first "(" and the last ")" is parsed as a long and
                        // formatted as MM/dd; for "x(5)y" the parsed value is 5. A missing bracket
                        // or a non-numeric inside throws here.
                        String time = cartEntity.zend_date.substring(cartEntity.zend_date.indexOf("(") + 1, cartEntity.zend_date.lastIndexOf(")"));
                        holder.specialPriceDateView.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), DateUtils.formatDate("MM/dd", Long.valueOf(time))));
                    } else
                        holder.specialPriceDateView.setText("");
                    break;
                case 2:
                    holder.specialPriceParent.setVisibility(View.GONE);
                    holder.promotionsParent.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(cartEntity.zend_date)) {
                        String time = cartEntity.zend_date.substring(cartEntity.zend_date.indexOf("(") + 1, cartEntity.zend_date.lastIndexOf(")"));
                        holder.promotionsDateView.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), DateUtils.formatDate("MM/dd", Long.valueOf(time))));
                    } else
                        holder.promotionsDateView.setText("");
                    break;
            }
            // Uses the default string form of the double, so 9.5 shows as "￥9.5".
            holder.costPriceView.setText("￥" + cartEntity.cost_price);
            holder.costPriceView.setTextColor(context.getResources().getColor(R.color.orange_red));

            // The purchase limit check comes first: an item with is_xg 1 shows its xgnum limit
            // even when store_nums is 0. Only a non-limited item with store_nums 0 gets the grey
            // store notice.
            if (cartEntity.is_xg == 1) {
                holder.restrictionView.setVisibility(View.VISIBLE);
                holder.restrictionView.setBackgroundResource(R.drawable.box_conner_single_size_balck_background);
                holder.restrictionView.setTextColor(context.getResources().getColor(R.color.black));
                holder.restrictionView.setText(String.format(context.getString(R.string.trolley_v2_sub_item_restriction), cartEntity.xgnum));
            } else if (cartEntity.store_nums == 0) {
                holder.restrictionView.setVisibility(View.VISIBLE);
                holder.restrictionView.setBackgroundColor(context.getResources().getColor(R.color.gray));
                holder.restrictionView.setTextColor(context.getResources().getColor(R.color.white));
                holder.restrictionView.setText(context.getString(R.string.trolley_v2_sub_item_restriction_store));
            } else
                holder.restrictionView.setVisibility(View.GONE);

        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.imageTopView.setVisibility(View.VISIBLE);

            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_custom));

            holder.specView.setText(R.string.trolley_v2_sub_item_spec);

            holder.changeLayout.setVisibility(View.GONE);

            holder.specialPriceParent.setVisibility(View.GONE);
            holder.promotionsParent.setVisibility(View.GONE);

            holder.costPriceView.setText(R.string.money_default);
            holder.costPriceView.setTextColor(context.getResources().getColor(R.color.gray_custom));

            holder.restrictionView.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind, so they capture this row's current positions
        // and entity rather than those of the item the recycled view last showed.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = cartEntity.checked;
                // The entity is toggled before onChildViewClick runs, because that method rereads
                // every child flag to decide the group flag.
                list.get(groupPosition).ProductCartInfo.get(childPosition).checked = !isChecked;
                onChildViewClick(groupPosition, !isChecked);
                onCount();
            }
        });
        // Set after the listener is attached. setChecked does not fire an OnClickListener, so
        // binding never toggles anything by itself.
        holder.checkBox.setChecked(cartEntity.checked);

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's list is left untouched here; removal is up to whatever receives
                // this broadcast action.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_FRAGMENT_DELETE").putExtra("id", cartEntity.Id));
            }
        });
        ImageLoader2.loadImageWithOptions(context, cartEntity.img, holder.imageView, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);
        holder.nameView.setText(cartEntity.name);

        final TextView countView =holder.countView;
        countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onShowPopupListener != null){
                    // Passes the live countView and positions so the listener can show its popup
                    // and later call updateCartTask with the same row.
                    onShowPopupListener.onShow(cartEntity, countView, groupPosition, childPosition);
                }

            }
        });
        holder.reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Based on the entity's number, so the quantity never goes below 1 from this
                // button. The new value itself comes from the text in countView.
                if (cartEntity.number <= 1)
                    return;
                int count = Integer.parseInt(holder.countView.getText().toString().trim()) - 1;
                updateCartTask(groupPosition, childPosition, holder.countView, count);
            }
        });
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks an increase that would pass the limit: with xgnum 3 and number 3, 3 + 1 >
                // 3, so a toast shows and no request is sent.
                if (cartEntity.is_xg == 1 && cartEntity.number + 1 > cartEntity.xgnum) {
                    ((TabActivity) context).showToast(String.format(context.getString(R.string.trolley_v2_sub_item_tip_restriction), cartEntity.xgnum));
                    return;
                }
                int count = Integer.parseInt(holder.countView.getText().toString().trim()) + 1;
                updateCartTask(groupPosition, childPosition, holder.countView, count);
            }
        });

        // Disabled at quantity 1, which matches the early return in the reduce listener.
        holder.reduceView.setEnabled(cartEntity.number > 1);
        holder.countView.setText(String.valueOf(cartEntity.number));

        // Opens the product only for items whose is_del is not 1; the progress dialog shown here
        // is left for CommonTask's flow to dismiss.
        holder.descClickParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //无效页面
                if (cartEntity.is_del == 1)
                    return;
                ((SuperActivity) context).showProgressDialog(R.string.loading);
                new CommonTask(context).requestGoodModel(String.valueOf(cartEntity.goods_id));
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //无效页面
                if (cartEntity.is_del == 1)
                    return;

                ((SuperActivity) context).showProgressDialog(R.string.loading);
                new CommonTask(context).requestGoodModel(String.valueOf(cartEntity.goods_id));
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 only when the whole list is empty; otherwise it reads the given group
        // directly.
        return list.size() > 0 ? list.get(groupPosition).ProductCartInfo.size() : 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows handle their own taps through the listeners in getChildView, so the list's own
        // child-click handling stays off.
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list != null ? list.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.activity_trolley_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.trolley_item);
            holder.logoView = (ImageView) convertView.findViewById(R.id.vendor_logo);
            holder.vendorNameView = (TextView) convertView.findViewById(R.id.vendor_name);
            holder.postageDescView = (TextView) convertView.findViewById(R.id.postage_desc);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final TrolleyV2Entity groupEntity = list.get(groupPosition);

        // Order matters: the group flag flips first, then onParentCheck reads every group flag to
        // set the select-all box, then the children copy the new flag, and only then are the
        // totals counted.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = groupEntity.PostageInfo.checked;
                list.get(groupPosition).PostageInfo.checked = !isChecked;
                onParentCheck();
                onGroupViewClick(groupPosition, !isChecked);
                onCount();
            }
        });
        // Reflects the entity, which child clicks and onParentViewClick may have changed since the
        // last bind.
        holder.checkBox.setChecked(groupEntity.PostageInfo.checked);

        ImageLoader2.loadImageWithOptions(context, groupEntity.PostageInfo.vendor_logo, holder.logoView, R.drawable.ico_shop, R.drawable.ico_shop, R.drawable.ico_shop, 0);
        holder.vendorNameView.setText(groupEntity.PostageInfo.vendor_name);
        holder.postageDescView.setText(groupEntity.PostageInfo.postage_desc);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public List<TrolleyV2Entity> getList() {
        return list;
    }

    /**
     * 全选点击事件
     */
    public void onParentViewClick(boolean isChecked) {
        // Deleted items get the flag too, but onCount skips them because it also checks is_del.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).PostageInfo.checked = isChecked;
            for (int j = 0; j < list.get(i).ProductCartInfo.size(); j++)
                list.get(i).ProductCartInfo.get(j).checked = isChecked;
        }
        notifyDataSetChanged();
        onCount();
    }

    /**
     * group点击事件
     */
    private void onGroupViewClick(int groupPosition, boolean isChecked) {
        // Copies the group's new state onto every child of that group; the redraw then shows the
        // updated checkboxes.
        for (int i = 0; i < list.get(groupPosition).ProductCartInfo.size(); i++)
            list.get(groupPosition).ProductCartInfo.get(i).checked = isChecked;
        notifyDataSetChanged();
    }

    /**
     * 设置父级checkbox状态
     * 计算所有item选中状态
     */
    private void onParentCheck() {
        // Starts true, so an empty cart leaves the select-all box checked; any unchecked group
        // clears it.
        boolean isChecked = true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).PostageInfo.checked) {
                isChecked = false;
                break;
            }
        }
        trolley_parent.setChecked(isChecked);
    }

    /**
     * 子项点击事件
     */
    private void onChildViewClick(int groupPosition, boolean isChecked) {
        // The group counts as checked only when every child is checked, deleted ones included; one
        // unchecked child clears the group and then the select-all box.
        boolean postageChecked = true;
        for (int i = 0; i < list.get(groupPosition).ProductCartInfo.size(); i++) {
            if (!list.get(groupPosition).ProductCartInfo.get(i).checked) {
                postageChecked = false;
                break;
            }
        }
        list.get(groupPosition).PostageInfo.checked = postageChecked;
        onParentCheck();
        notifyDataSetChanged();
    }

    /**
     * 计算总结
     */
    private void onCount() {
        // Rebuilt from scratch over the whole list on each call, so it stays right however many
        // flags changed beforehand.
        double totalPrice = 0;  // 总价
        int totalCount = 0;     // 共计

        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).ProductCartInfo.size(); j++) {
                ProductCartInfoEntity item = list.get(i).ProductCartInfo.get(j);
                // Only checked, valid items count toward the total. For example, two checked items, 2 ×
                // 9.5 and 1 × 3, give a total price of 22.0 and a count of 3.
                boolean counted = item.checked && item.is_del == 0;
                double price = counted ? item.cost_price * item.number : 0;
                totalPrice += price;
                totalCount += (counted ? item.number : 0);
            }
        }

        trolley_total.setText(String.format(context.getString(R.string.trolley_v2_total), ClipboardUtil.formatPrice(totalPrice)));
        // Counts of 100 or more show as "99+", so 100 items display "99+" while 99 display "99".
        String count = totalCount < 100 ? String.valueOf(totalCount) : "99+";
        trolley_count.setText(String.format(context.getString(R.string.trolley_v2_billing), count));
    }

    /**
     * 更新购物车
     */
    public void updateCartTask(int groupPosition, int childPosition, TextView countView, int count) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        // The varargs order must be group position, child position, count view and new count,
        // since doInBackground reads them by index.
        new UpdateCartTask().execute(groupPosition, childPosition, countView, count);
    }

    public class UpdateCartTask extends AsyncTask<Object, Integer, String> {

        /**
         * Filled in doInBackground and read on the main thread in handleResponse, which AsyncTask
         * runs after the background work ends.
         */
        public int groupPosition;
        public int childPosition;
        public TextView countView;
        public int newNumber;

        @Override
        public String doInBackground(Object... params) {
            String result = null;
            try {
                UserEntity user = UserEntityStore.loadUserEntity();
                // The ints arrive boxed as Integer; these casts unbox them.
                groupPosition = (int) params[0];
                childPosition = (int) params[1];
                countView = (TextView) params[2];
                newNumber = (int) params[3];
                JSONObject param = new JSONObject();
                param.put("orderAction", "update_cart");
                param.put("user_id", user.getSeller_id());

                JSONArray jsonArray = new JSONArray();
                // Sends every row of the cart, not just the edited one. With rows A at 2 and B at
                // 1, raising B sends car [{"id":A,"num":2},{"id":B,"num":2}].
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).ProductCartInfo.size(); j++) {
                        JSONObject jsonObject = new JSONObject();
                        ProductCartInfoEntity entity = list.get(i).ProductCartInfo.get(j);
                        jsonObject.put("id", entity.Id);
                        if (i == groupPosition && j == childPosition)
                            jsonObject.put("num", newNumber);
                        else
                            jsonObject.put("num", entity.number);
                        jsonArray.put(jsonObject);
                    }
                }
                param.put("car", jsonArray);

                // Any exception while building or sending the request is printed and leaves result
                // null for onPostExecute.
                result = SoapClient.getInstance().request2(param.toString(), ApiConstants.ORDER_SERVICE_URL, ApiConstants.ORDER_SERVICE_METHOD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public final void handleResponse(String result) throws Exception {
            ((TabActivity)context).hideProgressDialog();

            StringResponse response = JsonUtils.fromJson(result, StringResponse.class);
            // Only code "0000" counts as success; any other reply shows its Message, or the
            // generic request-error string when there is no Message.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                // Data must parse as an integer. If it does not, the exception stops this method
                // before the local number changes, and onPostExecute prints it.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_COUNT").putExtra("count", Integer.parseInt(response.Data)));   // 通知总数更新

                // The entity is updated only after the server accepts the change, so a failed
                // request leaves the shown quantity and totals as they were.
                list.get(groupPosition).ProductCartInfo.get(childPosition).number = newNumber;

                countView.setText(String.valueOf(newNumber));
                notifyDataSetChanged();
                onCount();
            } else if (response != null && !TextUtils.isEmpty(response.Message))
                ((TabActivity) context).showToast(response.Message);
            else
                ((TabActivity) context).showToast(R.string.requesterror);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Exceptions from handling the reply are printed rather than thrown on the main
                // thread.
                handleResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnShowPopupListener(OnShowPopupListener onShowPopupListener) {
        // One listener at a time; a new call replaces the previous one.
        this.onShowPopupListener = onShowPopupListener;
    }

    public interface OnShowPopupListener {
        void onShow(ProductCartInfoEntity cartEntity, TextView countView, int groupPosition, int childPosition);
    }
}
