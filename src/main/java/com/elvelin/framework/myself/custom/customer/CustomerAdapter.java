/*
 * Binds the customer list to a RecyclerView, one row per customer with avatar, name and title,
 * phone, date and order count. Swipe-revealed buttons first close any open swipe through the
 * shared ItemTouchHelperExtension, then pass the row's customer to the ActionListener. The
 * listener and the touch helper are set after construction and may stay null; a null listener
 * makes a click only close the swipe, and a null helper skips the close. Lists are replaced with
 * setData and extended with addData, and single rows are dropped with removeItem so only that row
 * changes.
 */
package com.elvelin.framework.myself.custom.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.ui.swipe.SwipeActionViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的客户列表：左滑露出“收藏、备注、移除”，点选后交给 ActionListener。
 */
public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder> {

    /**
     * Callbacks for the three swipe buttons; each receives the customer that was bound to the row.
     */
    public interface ActionListener {
        void collect(CustomerFragment.Customer customer);

        void edit(CustomerFragment.Customer customer);

        void remove(CustomerFragment.Customer customer);
    }

    public Context context;
    public List<CustomerFragment.Customer> data = new ArrayList<>();
    public ActionListener actionListener;
    public ItemTouchHelperExtension itemTouchHelper;

    public CustomerAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemTouchHelper(ItemTouchHelperExtension itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setData(List<CustomerFragment.Customer> customers) {
        // The caller's list becomes the backing list, so later addData and removeItem calls change
        // that same list. Null becomes an empty list.
        data = customers != null ? customers : new ArrayList<CustomerFragment.Customer>();
        notifyDataSetChanged();
    }

    public void addData(List<CustomerFragment.Customer> customers) {
        if (customers != null) {
            data.addAll(customers);
        }
        // Notifies even when customers is null, which only redraws the same rows.
        notifyDataSetChanged();
    }

    public void removeItem(CustomerFragment.Customer customer) {
        // Finds the first element equal to customer by equals. When none matches, index is -1 and
        // nothing changes.
        int index = data.indexOf(customer);
        if (index >= 0) {
            data.remove(index);
            // notifyItemRemoved instead of a full refresh updates only the removed position.
            notifyItemRemoved(index);
        }
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's.
        return new CustomerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_customer, parent, false));
    }

    @Override
    public void onBindViewHolder(final CustomerViewHolder holder, int position) {
        final CustomerFragment.Customer customer = data.get(position);
        // The avatar is loaded scaled to 40 by 40 through ImageLoader2.
        ImageLoader2.loadScaled(holder.img, customer.img, 40, 40, true);
        // With an empty name only the title shows; otherwise, for name Li and title VIP, the text
        // is Li（VIP）.
        holder.title.setText(TextUtils.isEmpty(customer.name) ? customer.title : customer.name + "（" + customer.title + "）");
        holder.phone.setText(customer.phone);
        holder.date.setText(customer.date);
        holder.num.setText("订单" + customer.num + "笔");
        // State 2 marks a customer who is already collected, so the same button offers to undo the
        // collection.
        holder.collect.setText(customer.state == 2 ? "取消收藏" : "收藏");
        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the open swipe before calling the listener, so the swipe
                // still closes when no listener is set.
                closeSwipe();
                if (actionListener != null) actionListener.collect(customer);
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSwipe();
                if (actionListener != null) actionListener.edit(customer);
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSwipe();
                if (actionListener != null) actionListener.remove(customer);
            }
        });
        // Runs at the end of every bind, so reused holders also get their swipe translation reset
        // through SwipeActionViewHolder.
        holder.resetTranslation(false);
    }

    /**
     * Does nothing until setItemTouchHelper has been called.
     */
    public void closeSwipe() {
        if (itemTouchHelper != null) {
            itemTouchHelper.closeOpened();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Row holder for the customer list. Its SwipeActionViewHolder overrides return the content
     * view from getSwipeView and the actions panel from getContentView.
     */
    public static class CustomerViewHolder extends SwipeActionViewHolder {
        public View content;
        public View actions;
        public SimpleDraweeView img;
        public TextView title;
        public TextView phone;
        public TextView date;
        public TextView num;
        public TextView collect;
        public TextView edit;
        public TextView remove;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.customer_content);
            actions = itemView.findViewById(R.id.customer_actions);
            img = itemView.findViewById(R.id.customer_img);
            title = itemView.findViewById(R.id.customer_title);
            phone = itemView.findViewById(R.id.customer_phone);
            date = itemView.findViewById(R.id.customer_date);
            num = itemView.findViewById(R.id.customer_num);
            collect = itemView.findViewById(R.id.customer_collect);
            edit = itemView.findViewById(R.id.customer_edit);
            remove = itemView.findViewById(R.id.customer_remove);
        }

        @Override
        public View getSwipeView() {
            return content;
        }

        @Override
        public View getContentView() {
            return actions;
        }
    }
}
