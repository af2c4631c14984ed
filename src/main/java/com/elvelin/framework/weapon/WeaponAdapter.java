/*
 * Renders each WeaponEntity as a row that shows its theme name above a nested vertical list of its
 * armList items, drawn by a WeaponSubAdapter. onCreateViewHolder inflates the row layout and the
 * holder binds its views with ButterKnife. onBindViewHolder sets up the inner list and gives it a
 * fresh adapter for the row at that position.
 */
package com.elvelin.framework.weapon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.weapon.entity.WeaponEntity;
import com.selberix.rms.R;

import app.image2.TextNormalizer;

import java.util.List;

public class WeaponAdapter extends RecyclerView.Adapter<WeaponAdapter.ItemViewHolder> {
    /**
     * Held by reference, not copied here; getItemCount reads its size, so it must be non-null.
     */
    public List<WeaponEntity> entities;
    public Context context;
    public LayoutInflater inflater;

    public WeaponAdapter(Context context, List<WeaponEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.entities = list;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        WeaponEntity entity = entities.get(position);

        holder.theme_name.setText(TextNormalizer.nullToEmpty(entity.theme_name));

        // Done on every bind rather than once in the holder, because holders are reused for other
        // rows; the layout manager and animator are replaced each time.
        holder.mRecyclerView.setHasFixedSize(true);
        holder.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Leaves scrolling to the outer list, so the inner list moves with its row.
        holder.mRecyclerView.setNestedScrollingEnabled(false);

        WeaponSubAdapter weaponAdapter = new WeaponSubAdapter(context, entity.armList);
        holder.mRecyclerView.setAdapter(weaponAdapter);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.activity_cashier_weapon_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.theme_name)
        public TextView theme_name;
        @BindView(R.id.subList)
        public RecyclerView mRecyclerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
