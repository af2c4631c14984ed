/*
 * Lists contacts for a RecyclerView, using a list that callers fill through getContacts(). Each
 * row shows a letter header, nickname, a 35x35 avatar, VIP and follow badges, and a swipe-revealed
 * remark action. When showInitials is true, a header appears only on the first row of each run of
 * equal py values, so the list has to be grouped by py for one header per letter. indexOfInitials
 * returns the first row of a given letter. Tapping a row opens the customer's detail screen, and
 * tapping remark is forwarded to the EventListener.
 */
package com.elvelin.framework.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.custom.ContactsSearchActivity;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.customer.detail.CustomerDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.ui.swipe.SwipeActionViewHolder;
import app.util.BooleanParser;
import app.util.DateParseUtils;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsItemViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public List<ContactsEntity> contacts;
    public EventListener eventListener;
    /**
     * Off by default, which hides every header; onBindViewHolder reads it on each bind.
     */
    public boolean showInitials;


    public ContactsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contacts = new ArrayList<>();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setShowInitials(boolean showInitials) {
        this.showInitials = showInitials;
    }

    /**
     * Returns the live backing list. Callers that change it must notify the adapter themselves.
     */
    public List<ContactsEntity> getContacts() {
        return contacts;
    }

    /**
     * Linear scan that returns the first index whose py equals initials, or -1 if there is none.
     * For py values [A, A, B], "B" gives 2. initials must be non-null because equals is called on
     * it.
     */
    public int indexOfInitials(String initials) {
        for (int i = 0; i < contacts.size(); i++) {
            if(initials.equals(contacts.get(i).py)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Checks for null although the constructor always creates the list.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public void onBindViewHolder(ContactsItemViewHolder holder, int position) {
        final ContactsEntity entity = contacts.get(position);
        holder.initials.setText(entity.py);
        holder.nickName.setText(entity.nick_name);
        if (showInitials) {
            // Worked case for py [A, A, B]: row 0 is always shown, row 1 matches row 0 and is
            // hidden, row 2 differs from row 1 and is shown.
            if (position == 0) {
                holder.initials.setVisibility(View.VISIBLE);
            } else {
                String preInitials = contacts.get(position - 1).py;
                // Calls equals on entity.py, so every row after the first needs a non-null py when
                // headers are on.
                if (entity.py.equals(preInitials)){
                    holder.initials.setVisibility(View.GONE);
                } else {
                    holder.initials.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.initials.setVisibility(View.GONE);
        }

        ImageLoader2.loadScaled(holder.headPortrait, entity.head_portrait, 35, 35,true);

        holder.isVipIcon.setVisibility(BooleanParser.parseSafe(entity.is_vip) ? View.VISIBLE : View.GONE);
        // is_follow is parsed as an integer, and only the value 1 shows the follow icon.
        holder.isFollowIcon.setVisibility(DateParseUtils.parseIntSafe(entity.is_follow) == 1 ? View.VISIBLE : View.GONE);

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerDetailActivity.withCustomerId(context, entity.customerid);
                // When the list is hosted in ContactsSearchActivity, the search screen also closes
                // after the detail screen is launched.
                if(context instanceof ContactsSearchActivity) {
                    ((ContactsSearchActivity)context).onBackPressed();
                }
            }
        });

        holder.remarkAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No listener set means the remark tap does nothing.
                if (eventListener != null) {
                    eventListener.onSetLabelAndRemark(entity);
                }
            }
        });

        // 取消侧划
        holder.resetTranslation(false);
    }

    @Override
    public ContactsItemViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // Inflating with a null parent drops the root's XML layout params, which is why the holder
        // constructor sets MATCH_PARENT width and WRAP_CONTENT height itself.
        return new ContactsItemViewHolder(inflater.inflate(R.layout.fragment_custom_contacts_item, null));
    }


    public static class ContactsItemViewHolder extends SwipeActionViewHolder {

        public TextView initials;
        public TextView nickName;
        public SimpleDraweeView headPortrait;
        public ImageView isVipIcon;
        public ImageView isFollowIcon;

        public View contentView;
        public View repoActionContainer;
        public View remarkAction;

        public ContactsItemViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            initials = (TextView) itemView.findViewById(R.id.initials);
            TextView line = itemView.findViewById(R.id.line);
            nickName = itemView.findViewById(R.id.nick_name);
            headPortrait = itemView.findViewById(R.id.head_portrait);
            isVipIcon = itemView.findViewById(R.id.is_vip);
            isFollowIcon = itemView.findViewById(R.id.is_follow);

            contentView = itemView.findViewById(R.id.view_list_main_content);
            repoActionContainer = itemView.findViewById(R.id.view_list_repo_action_container);
            remarkAction = itemView.findViewById(R.id.view_list_repo_action_remark);
        }

        @Override
        public View getSwipeView() {
            return contentView;
        }

        @Override
        public View getContentView() {
            return repoActionContainer;
        }
    }

    /**
     * Callback for the swipe-revealed remark action, which passes the row's entity.
     */
    public interface EventListener {

        void onSetLabelAndRemark(ContactsEntity entity);

    }
}
