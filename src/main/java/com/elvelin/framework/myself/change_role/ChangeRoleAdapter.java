/*
 * Lists the roles given to setData, each row showing a client name and role name plus an image
 * that marks the one selected role. Tapping a row makes its role the selection and redraws every
 * row; the dialog reads the public selected field when the user confirms.
 */
package com.elvelin.framework.myself.change_role;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.selberix.rms.R;

import java.util.List;

public class ChangeRoleAdapter extends RecyclerView.Adapter<ChangeRoleAdapter.VH> {
    public final LayoutInflater inflater;
    public List<GetRoleInfoRes.Role> roles;
    /**
     * Compared by reference in onBindViewHolder, so only the very instance held in roles shows as
     * checked; null leaves every row unchecked.
     */
    public GetRoleInfoRes.Role selected;

    public ChangeRoleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeRoleAdapter.VH holder, int position) {
        final GetRoleInfoRes.Role role = roles.get(position);
        holder.title.setText(role.client_name);
        holder.subtitle.setText(role.role_name);
        holder.check.setImageResource(selected==role?R.drawable.closehuabeid:R.drawable.closehuabeic);
        // A new listener capturing this row's role is set on every bind, so a recycled view always
        // selects the role it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRole(ChangeRoleAdapter.this,role);
            }
        });
    }

    @NonNull
    @Override
    public ChangeRoleAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_role,parent,false));
    }

    public static void selectRole(ChangeRoleAdapter adapter, GetRoleInfoRes.Role role) {
        adapter.setSelectedRole(role);
    }

    public final void setSelectedRole(GetRoleInfoRes.Role role) {
        selected=role;
        // The whole list is redrawn because both the old and the new selection change image.
        notifyDataSetChanged();
    }

    public void setData(List<GetRoleInfoRes.Role> roles,GetRoleInfoRes.Role currentRole) {
        this.roles=roles;
        selected=currentRole;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setData there is no list, which counts as zero rows.
        return roles==null?0:roles.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.subtitle)
        public TextView subtitle;
        @BindView(R.id.check)
        public ImageView check;
        public VH(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind finds VH's view binding by its class name and fills the three
            // fields.
            ButterKnife.bind(this,itemView);
        }
    }
}
