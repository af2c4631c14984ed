/*
 * Backs a ListView of clients with a text filter and a single selected client id. setData stores
 * the full list and the selection. filterBy narrows a shown copy by name, legal person name or
 * mobile, and keeps null entries, which render as the all-clients row. In function mode rows have
 * no selection icon and a tap goes to the listener. Otherwise a tap just changes clientId and
 * redraws, and the activity reads clientId on confirm.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.selberix.rms.R;

import app.util.NumberFormatter;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseClientForAgentAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;

    /**
     * The selected client's id; null marks the all-clients row when one is present.
     */
    public String clientId;
    /**
     * The rows currently shown, either allClients itself or a filtered copy; getCount and getItem
     * read only this list.
     */
    public List<GetProvidePriceAgentableClientRes.Client> clients;
    /**
     * The unfiltered list from setData; filterBy always starts from it, so successive filters
     * don't compound.
     */
    public List<GetProvidePriceAgentableClientRes.Client> allClients;
    public boolean functionMode;
    public OnItemClickListener functionListener;

    public static interface OnItemClickListener {
        void onItemClick(GetProvidePriceAgentableClientRes.Client client);
    }

    public ChooseClientForAgentAdapter(Context c, int mode, OnItemClickListener listener) {
        layoutInflater = LayoutInflater.from(c);
        functionMode = mode == ChooseClientForAgentActivity.MODE_FUNCTION;
        functionListener = listener;
    }

    /**
     * Plain substring tests, so matching is case-sensitive; for example, "138" matches any client
     * whose mobile contains it.
     */
    private boolean match(GetProvidePriceAgentableClientRes.Client client, String s) {
        return client.client_name.contains(s) ||
                        client.Legal_person_name.contains(s) ||
                        client.Legal_person_mobile.contains(s);
    }

    public void filterBy(String s) {
        if (allClients != null && allClients.size() > 0 && StringUtils.isNotEmpty(s)) {
            clients = new ArrayList<>();
            for (GetProvidePriceAgentableClientRes.Client client : allClients) {
                // Null is the all-clients row; it is kept so that this choice stays available
                // while filtering.
                if (client == null) {
                    clients.add(client);
                } else if (match(client, s)) {
                    clients.add(client);
                }
            }
        } else {
            clients = allClients;
        }
        notifyDataSetChanged();
    }

    public static class VH {
        public View root;
        @BindView(R.id.layout)
        public View layout;
        @BindView(R.id.ico)
        public ImageView ico;
        @BindView(R.id.textView1)
        public TextView textView1;
        @BindView(R.id.textView2)
        public TextView textView2;
        @BindView(R.id.balance)
        public TextView balance;

        public VH(View v, int bgResId) {
            this(v, bgResId,false);
        }
        public VH(View v, int bgResId, boolean functionMode) {
            root = v;
            ButterKnife.bind(this, v);
            layout.setBackgroundResource(bgResId);
            ico.setVisibility(functionMode ? View.GONE : View.VISIBLE);
        }

        public void setActive(boolean active) {
        }

        /**
         * An empty clientBalance hides the balance line; otherwise it shows the balance formatted
         * to two decimals.
         */
        public void bindClient(GetProvidePriceAgentableClientRes.Client client, String clientBalance) {
            if (client != null) {
                textView1.setText(client.client_name + "-" + client.Legal_person_name);
                textView2.setText(client.Legal_person_name + "  " + client.Legal_person_mobile);
                textView2.setVisibility(View.VISIBLE);

                if(StringUtils.isEmpty(clientBalance)){
                    balance.setVisibility(View.GONE);
                }else{
                    balance.setVisibility(View.VISIBLE);
                    balance.setText("账户余额￥"+ NumberFormatter.formatTwoDecimals(clientBalance));
                }
            } else {
                // A null client is the all-clients row: a fixed title, with the second line and
                // the balance hidden.
                textView1.setText("全部客户");
                textView2.setText("");
                textView2.setVisibility(View.GONE);

                balance.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GetProvidePriceAgentableClientRes.Client client = getItem(position);

        final VH vh;
        // View recycling: a new view gets a VH stored as its tag, and a reused view gives that VH
        // back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_choose_client_for_agent, parent, false);
            vh = new VH(convertView, R.drawable.rect_white_r13,functionMode);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }

        vh.bindClient(client,null);
        if (!functionMode) {
            // For the null row, selected means clientId is null; other rows compare ids with
            // equalsNullSafe. With clientId null in local mode, the leading all-clients row gets
            // closehuabeid.
            vh.ico.setImageResource((client == null ? clientId == null : StringUtils.equalsNullSafe(client.client_id,clientId))
                    ? R.drawable.closehuabeid : R.drawable.closehuabeic);
        }

        // Replaced on every bind so that a recycled row reports its current client.
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(functionMode) {
                    if(functionListener!=null){
                        functionListener.onItemClick(client);
                    }
                } else {
                    // Tapping the all-clients row stores null; either way the list redraws to move
                    // the icon.
                    setClientId(client==null?null:client.client_id);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return clients == null ? 0 : clients.size();
    }

    @Override
    public GetProvidePriceAgentableClientRes.Client getItem(int position) {
        return clients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;

        notifyDataSetChanged();
    }

    /**
     * Replaces the full list and drops any filter, since clients is reset to the new list and the
     * current filter text is not reapplied.
     */
    public void setData(List<GetProvidePriceAgentableClientRes.Client> clients, String clientId) {
        this.allClients = clients;
        this.clients = this.allClients;
        this.clientId = clientId;

        notifyDataSetChanged();
    }

}
