/*
 * Binds a two-level shopping cart to an expandable list, where each group is a vendor with a check
 * state and postage text, and each child is a product line with price, specs, promotion date,
 * purchase limit and quantity controls. Check state lives on the entities themselves.
 * onChildViewClick, onGroupViewClick and onParentCheck keep lines, groups and the activity's
 * select-all box consistent, and each change ends in onCount, which writes the checked total and
 * item count into the host activity. Quantity edits go through UpdateCartTask, which sends the
 * whole cart to the order service; the local number changes only after a success response. The
 * context must be a TrolleyActivity, because several paths cast it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.TrolleyActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.google.gson.reflect.TypeToken;
import com.selberix.rms.R;

import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Child ids are positions and children are not selectable, so all interaction runs through
 * listeners attached to the inner views of each row.
 */
public class TrolleyAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty and is never replaced; getList returns this same list, so groups added through
     * it appear after notifyDataSetChanged.
     */
    private List<TrolleyV2Entity> list;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Null until setOnShowPopupListener is called; taps on the count text do nothing while it is
     * null.
     */
    private OnShowPopupListener onShowPopupListener;

    private ListView listView;

    /**
     * Its seller id is sent as user_id in every cart update request.
     */
    private UserEntity userEntity;

    public TrolleyAdapter(Context context, UserEntity userEntity, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.userEntity = userEntity;
        this.listView = listView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The null check never fires, because the constructor always assigns the list; an
        // out-of-range position still throws from get.
        return list != null ? list.get(groupPosition).ProductCartInfo.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern: a new row is inflated only when there is no recycled view,
        // and the holder is stored in the tag. Every listener is reassigned on each bind, so a
        // recycled row never acts on the line it showed before.
        ChildViewHolder holder = null;
        View childView = convertView;
        if (childView == null) {
            holder = new ChildViewHolder();
            childView = inflater.inflate(R.layout.activity_trolley_sub_item, null);

            holder.checkBox = (CheckBox) childView.findViewById(R.id.trolley_sub_item);
            holder.deleteView = (ImageView) childView.findViewById(R.id.trolley_sub_item_delete);
            holder.imageView = (ImageView) childView.findViewById(R.id.img);
            holder.topImageView = (ImageView) childView.findViewById(R.id.img_top);
            holder.nameView = (TextView) childView.findViewById(R.id.name);
            holder.specView = (TextView) childView.findViewById(R.id.spec);
            holder.specialPriceParent = (LinearLayout) childView.findViewById(R.id.special_price_parent);
            holder.promotionsParent = (LinearLayout) childView.findViewById(R.id.promotions_parent);
            holder.specialPriceDate = (TextView) childView.findViewById(R.id.special_price_date);
            holder.promotionsDate = (TextView) childView.findViewById(R.id.promotions_date);
            holder.costPrice = (TextView) childView.findViewById(R.id.cost_price);
            holder.changeLayout = (LinearLayout) childView.findViewById(R.id.trolley_sub_item_change);
            holder.countView = (TextView) childView.findViewById(R.id.trolley_sub_item_count);
            holder.reduceView = (TextView) childView.findViewById(R.id.trolley_sub_item_reduce);
            holder.addView = (TextView) childView.findViewById(R.id.trolley_sub_item_add);
            holder.restrictionView = (TextView) childView.findViewById(R.id.restriction);
            holder.descClickLayout = (LinearLayout) childView.findViewById(R.id.linear_desc_click);
            childView.setTag(holder);
        } else {
            holder = (ChildViewHolder) childView.getTag();
        }

        // A checked group forces each of its lines to checked as they are drawn, so lines stay in
        // step with a group that was checked elsewhere. Unchecking the group does not clear them
        // here; onGroupViewClick does that.
        if (list.get(groupPosition).PostageInfo.checked) {
            list.get(groupPosition).ProductCartInfo.get(childPosition).checked = true;
        }
        final ProductCartInfoEntity entity = list.get(groupPosition).ProductCartInfo.get(childPosition);

        //是否失效
        if (entity.is_del == 1) {
            holder.checkBox.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.topImageView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.specView.setText(R.string.trolley_v2_sub_item_spec);
            holder.changeLayout.setVisibility(View.GONE);
            holder.specialPriceParent.setVisibility(View.GONE);
            holder.promotionsParent.setVisibility(View.GONE);
            holder.costPrice.setText(R.string.money_default);
            holder.costPrice.setTextColor(context.getResources().getColor(R.color.gray_custom));
            holder.restrictionView.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            holder.topImageView.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black_custom4));

            //spec

            holder.specView.setText("");
            if (!TextUtils.isEmpty(entity.spec_array)) {
                // This local list holds the parsed specs and shadows the adapter's group list for
                // the rest of the block. The spec values are joined with spaces, so specs "red"
                // and "L" show as "red L ".
                List<SpecEntity> list = (List<SpecEntity>) JsonUtils.fromJson(entity.spec_array, new TypeToken<List<SpecEntity>>() {
                }.getType());
                if (list != null) {
                    StringBuilder sb = new StringBuilder();
                    for (SpecEntity spec : list
                    ) {
                        sb.append(spec.value).append(" ");
                    }
                    holder.specView.setText(sb.toString());
                }
            }
            //特价

            switch (entity.zis_special_price) {
                case 0:
                    holder.specialPriceParent.setVisibility(View.GONE);
                    holder.promotionsParent.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.specialPriceParent.setVisibility(View.VISIBLE);
                    holder.promotionsParent.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(entity.zend_date)) {
                        String str = entity.zend_date;
                        // Takes the text between the first "(" and the last ")" and parses it as a
                        // number; for example, "x(123)y" gives 123. zend_date must therefore
                        // contain a number wrapped in parentheses, or the substring or parse
                        // throws.
                        Long dataTime = Long.valueOf(str.substring(str.indexOf("(") + 1, entity.zend_date.lastIndexOf(")")));
                        String date = DateUtils.formatDate("MM/dd", dataTime);
                        holder.specialPriceDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), date));
                    } else {
                        holder.specialPriceDate.setText("");
                    }
                    break;
                case 2:
                    holder.specialPriceParent.setVisibility(View.GONE);
                    holder.promotionsParent.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(entity.zend_date)) {
                        String str = entity.zend_date;
                        Long dataTime = Long.valueOf(str.substring(str.indexOf("(") + 1, entity.zend_date.lastIndexOf(")")));
                        String date = DateUtils.formatDate("MM/dd", dataTime);
                        holder.promotionsDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), date));
                    } else {
                        holder.promotionsDate.setText("");
                    }
                    break;
            }

            //price

            holder.costPrice.setText("￥" + entity.cost_price);
            holder.costPrice.setTextColor(context.getResources().getColor(R.color.orange_red));

            //restriction

            if (entity.is_xg == 1) {
                holder.restrictionView.setVisibility(View.VISIBLE);
                holder.restrictionView.setBackgroundResource(R.drawable.box_conner_single_size_balck_background);
                holder.restrictionView.setTextColor(context.getResources().getColor(R.color.black));
                holder.restrictionView.setText(String.format(context.getString(R.string.trolley_v2_sub_item_restriction), String.valueOf(entity.xgnum)));
            } else if (entity.store_nums == 0) {
                holder.restrictionView.setVisibility(View.VISIBLE);
                holder.restrictionView.setBackgroundColor(context.getResources().getColor(R.color.gray));
                holder.restrictionView.setTextColor(context.getResources().getColor(R.color.white));
                holder.restrictionView.setText(context.getString(R.string.trolley_v2_sub_item_restriction_store));
            } else {
                holder.restrictionView.setVisibility(View.GONE);
            }
        }
        // A click toggles the stored state instead of reading the checkbox. onChildViewClick then
        // updates the group, and onCount refreshes the totals.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !entity.checked;
                list.get(groupPosition).ProductCartInfo.get(childPosition).checked = checked;
                onChildViewClick(groupPosition, checked);
                onCount();
            }
        });
        // Set after the listener is attached. setChecked does not fire a click listener, so
        // binding does not change the data.
        holder.checkBox.setChecked(entity.checked);

        //delete
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the line's Id in a broadcast. The adapter does not remove the line
                // itself; whoever handles the broadcast must update the list.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_DELETE").putExtra("id", entity.Id));
            }
        });

        //img
        ImageLoader2.loadImageWithOptions(context, entity.img, holder.imageView, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);

        //name

        holder.nameView.setText(entity.name);

        //count

        final ChildViewHolder finalHolder = holder;
        finalHolder.countView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShowPopupListener != null) {
                    // Hands over the count view and both positions, so the popup can later call
                    // updateCartTask for this exact line.
                    onShowPopupListener.onShow(entity, finalHolder.countView, groupPosition, childPosition);
                }
            }
        });

        finalHolder.reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The smallest quantity is 1; the reduce button is also disabled at 1 further
                // down.
                if (entity.number <= 1) {
                    return;
                }
                // The new count comes from the displayed text, which each bind sets from
                // entity.number, so it is one below the stored number unless the text was changed
                // elsewhere.
                int count = Integer.parseInt(finalHolder.countView.getText().toString().trim());
                updateCartTask(groupPosition, childPosition, finalHolder.countView, count - 1);
            }
        });

        finalHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks only limited lines whose next quantity would pass xgnum; for example,
                // with xgnum 3 and number 3, 4 > 3 shows the limit toast and sends no request.
                if (entity.is_xg == 1 && entity.number + 1 > entity.xgnum) {
                    ((TrolleyActivity) context).showToast(String.format(context.getString(R.string.trolley_v2_sub_item_tip_restriction), String.valueOf(entity.xgnum)));
                    return;
                }
                int count = Integer.parseInt(finalHolder.countView.getText().toString().trim());
                updateCartTask(groupPosition, childPosition, finalHolder.countView, count + 1);
            }
        });

        holder.reduceView.setEnabled(entity.number > 1);

        holder.countView.setText(String.valueOf(entity.number));

        //goto detail
        holder.descClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inactive lines do not open the goods detail. Active ones show a loading dialog
                // and request the goods model by goods_id; the image below does the same.
                if (entity.is_del == 1) {
                    return;
                }
                ((SuperActivity) context).showProgressDialog(R.string.loading);
                new CommonTask(context).requestGoodModel(String.valueOf(entity.goods_id));
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.is_del == 1) {
                    return;
                }
                ((SuperActivity) context).showProgressDialog(R.string.loading);
                new CommonTask(context).requestGoodModel(String.valueOf(entity.goods_id));
            }
        });
        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 while there are no groups, so the list can be drawn before the cart data
        // arrives.
        return list.size() > 0 ? list.get(groupPosition).ProductCartInfo.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list != null ? list.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        View groupView = convertView;
        if (groupView == null) {
            holder = new GroupViewHolder();
            groupView = inflater.inflate(R.layout.activity_trolley_item, null);

            holder.checkBox = (CheckBox) groupView.findViewById(R.id.trolley_item);
            holder.vendorLogo = (ImageView) groupView.findViewById(R.id.vendor_logo);
            holder.vendorName = (TextView) groupView.findViewById(R.id.vendor_name);
            holder.postageDesc = (TextView) groupView.findViewById(R.id.postage_desc);

            groupView.setTag(holder);
        } else {
            holder = (GroupViewHolder) groupView.getTag();
        }
        final TrolleyV2Entity group = list.get(groupPosition);

        // Toggles the group's stored state, updates the select-all box before pushing the state
        // down to every line, and then recomputes the totals.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !group.PostageInfo.checked;
                list.get(groupPosition).PostageInfo.checked = checked;
                onParentCheck();
                onGroupViewClick(groupPosition, checked);
                onCount();
            }
        });
        holder.checkBox.setChecked(group.PostageInfo.checked);

        ImageLoader2.loadImageWithOptions(context, group.PostageInfo.vendor_logo, holder.vendorLogo, R.drawable.ico_shop, R.drawable.ico_shop, R.drawable.ico_shop, 0);
        holder.vendorName.setText(group.PostageInfo.vendor_name);
        holder.postageDesc.setText(group.PostageInfo.postage_desc);

        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when groups or lines are removed, so they are not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * The group becomes checked only when all of its lines are checked; one unchecked line clears
     * it. The checked parameter is not used, because the state is recomputed from the lines. For
     * an empty group the loop never runs, so the group becomes checked.
     */
    private void onChildViewClick(int groupPosition, boolean checked) {
        boolean flag = true;
        for (int i = 0; i < list.get(groupPosition).ProductCartInfo.size(); i++) {
            if (!list.get(groupPosition).ProductCartInfo.get(i).checked) {
                flag = false;
                break;
            }
        }
        list.get(groupPosition).PostageInfo.checked = flag;
        onParentCheck();
        notifyDataSetChanged();
    }

    /**
     * Copies the group's new state to each of its lines, then redraws.
     */
    private void onGroupViewClick(int groupPosition, boolean checked) {
        for (int i = 0; i < list.get(groupPosition).ProductCartInfo.size(); i++) {
            list.get(groupPosition).ProductCartInfo.get(i).checked = checked;
        }
        notifyDataSetChanged();
    }

    /**
     * Checks the activity's select-all box only when every group is checked; with no groups at all
     * it ends up checked.
     */
    private void onParentCheck() {
        boolean checked = true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).PostageInfo.checked) {
                checked = false;
                break;
            }
        }
        ((TrolleyActivity) context).trolley_parent.setChecked(checked);
    }

    /**
     * The totals count only checked, valid lines, with price equal to cost_price times number. For
     * example, 2 × 9.5 plus 1 × 3 gives 22.0 and a count of 3. Counts of 100 or more show as
     * "99+".
     */
    private void onCount() {
        // Deleted lines add nothing even when checked, which can happen when their group is
        // checked.
        double sum = 0;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).ProductCartInfo.size(); j++) {
                ProductCartInfoEntity entity = list.get(i).ProductCartInfo.get(j);
                boolean counted = entity.checked && entity.is_del == 0;
                double price = counted ? entity.cost_price * entity.number : 0.0;
                sum += price;
                count += (counted ? entity.number : 0);
            }
        }
        ((TrolleyActivity) context).trolley_total.setText(String.format(context.getString(R.string.trolley_v2_total), ClipboardUtil.formatPrice(sum)));
        String number;
        if (count < 100) {
            number = String.valueOf(count);
        } else {
            number = "99+";
        }
        ((TrolleyActivity) context).trolley_count.setText(String.format(context.getString(R.string.trolley_v2_billing), number));
    }

    /**
     * Returns the live backing list rather than a copy.
     */
    public List<TrolleyV2Entity> getList() {
        return list;
    }

    /**
     * Select-all handler: sets every group and every line to the same state, redraws and then
     * recomputes the totals.
     */
    public void onParentViewClick(boolean checked) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).PostageInfo.checked = checked;
            for (int j = 0; j < list.get(i).ProductCartInfo.size(); j++) {
                list.get(i).ProductCartInfo.get(j).checked = checked;
            }
        }
        notifyDataSetChanged();
        onCount();
    }

    public void setOnShowPopupListener(OnShowPopupListener onShowPopupListener) {
        this.onShowPopupListener = onShowPopupListener;
    }

    /**
     * Shows the loading dialog before starting the task; handleResponse hides it when the response
     * arrives. The four arguments are passed as Objects in this order, and doInBackground casts
     * them back by index.
     */
    public void updateCartTask(final int groupPosition, final int childPosition, final TextView textView, final int count) {
        ((SuperActivity) context).showProgressDialog(R.string.loading);
        new UpdateCartTask().execute(groupPosition, childPosition, textView, count);
    }

    public interface OnShowPopupListener {
        public void onShow(final ProductCartInfoEntity entity, final TextView textView, final int groupPosition, final int childPosition);
    }

    public class ChildViewHolder {
        public CheckBox checkBox;
        public ImageView deleteView;
        public ImageView imageView;
        public ImageView topImageView;
        public TextView nameView;
        public TextView specView;
        public LinearLayout specialPriceParent;
        public LinearLayout promotionsParent;
        public LinearLayout descClickLayout;
        public TextView specialPriceDate;
        public TextView promotionsDate;
        public TextView costPrice;
        public LinearLayout changeLayout;
        public TextView countView;
        public TextView reduceView;
        public TextView addView;
        public TextView restrictionView;
    }

    public class GroupViewHolder {
        public CheckBox checkBox;
        public ImageView vendorLogo;
        public TextView vendorName;
        public TextView postageDesc;
    }

    /**
     * Each execution handles a single quantity change. Its fields are set on the background thread
     * and read in handleResponse on the main thread after the request returns.
     */
    public class UpdateCartTask extends AsyncTask<Object, Integer, String> {

        public int groupPosition;
        public int childPosition;
        public TextView textView;
        public int count;

        @Override
        public String doInBackground(Object... params) {
            try {
                groupPosition = (int) params[0];
                childPosition = (int) params[1];
                textView = (TextView) params[2];
                count = (int) params[3];

                // The request carries every line of every group, not just the changed one. Each
                // entry has id and num, and only the target line gets the new count: with group 0
                // holding lines at 2 and 5, changing (0, 1) to 6 sends nums 2 and 6.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderAction", "update_cart");
                jsonObject.put("user_id", userEntity.getSeller_id());
                JSONArray carArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).ProductCartInfo.size(); j++) {
                        JSONObject car = new JSONObject();
                        ProductCartInfoEntity entity = list.get(i).ProductCartInfo.get(j);
                        car.put("id", entity.Id);
                        if (i == groupPosition && j == childPosition) {
                            car.put("num", count);
                        } else {
                            car.put("num", entity.number);
                        }
                        carArray.put(car);
                    }
                }
                jsonObject.put("car", carArray);
                // Returns the raw response text from the order service. Any exception while
                // building or sending the request returns null instead.
                return SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.ORDER_SERVICE, ApiConstants.SERVICE_URL);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String s) {
            try {
                // Exceptions thrown while handling the response are logged and dropped, so a
                // failed parse leaves the list and display unchanged.
                handleResponse(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(String s) throws Exception {
            ((TrolleyActivity) context).hideProgressDialog();
            StringResponse response = JsonUtils.fromJson(s, StringResponse.class);
            // The update counts as successful only when Code is exactly "0000". Otherwise the
            // server's Message is shown if there is one, or a generic request error, and nothing
            // local is changed.
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    ((TrolleyActivity) context).showToast(response.Message);
                } else {
                    ((TrolleyActivity) context).showToast(R.string.requesterror);
                }
                return;
            }
            // Data is parsed as an integer and broadcast as the new cart count before the local
            // line is updated; a non-numeric Data throws here, so the local update below does not
            // happen.
            context.sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_COUNT").putExtra("count", Integer.parseInt(response.Data)));
            // The stored number and the count text change only now, after success, so a failed
            // request leaves the previous quantity on screen.
            list.get(groupPosition).ProductCartInfo.get(childPosition).number = count;
            textView.setText(String.valueOf(count));
            notifyDataSetChanged();
            onCount();
        }
    }
}
