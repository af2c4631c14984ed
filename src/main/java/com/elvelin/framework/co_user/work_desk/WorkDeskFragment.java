/*
 * Shows a three-column grid of menu tiles with an optional count badge, backed by the menus list
 * that MenusAdapter reads directly. The list holds one real entry plus null padding added in the
 * constructor. The entry's title string is the key used to find it when a count arrives, to pick
 * its icon, and to decide what a tap opens. Counts come from the orderStateCounts LiveData of the
 * shared cart object and are written with setItemCount, which redraws the grid. The grid's adapter
 * is set in onViewCreated, before onActivityCreated starts that observer.
 */
package com.elvelin.framework.co_user.work_desk;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.co_user.order.pre_distribute.PreDistributeOrderListActivity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.cart.CartViewModel;
import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class WorkDeskFragment extends Fragment {

    @BindView(R.id.grid)
    public GridView grid;

    @BindDimen(R.dimen.corner)
    public float corner;
    @BindDimen(R.dimen.height)
    public float height;

    /**
     * Null entries are padding cells: they draw only a background and ignore taps.
     */
    public List<MenuItem2> menus = new ArrayList<>();

    public WorkDeskFragment() {
        menus.add(new MenuItem2("预分货订单"));
        // After padding, one item becomes three cells, a full first row.
        padItems(menus);
    }

    public static void updateItemCount(WorkDeskFragment fragment, String item, int count) {
        fragment.setItemCount(item, count);
    }

    // Fill the last row of the three-column grid with empty cells
    public final void padItems(List<MenuItem2> items) {
        // Example: 4 items give mod 1, so 2 nulls are added for 6 cells. 3 items give mod 0, and
        // nothing is added.
        int mod = items.size() % 3;
        int pad = mod > 0 ? (3 - mod) : 0;
        for (int i = 0; i < pad; i++)
            items.add(null);
    }

    public void openPreDistributeOrders() {
        startActivity(new Intent(getContext(), PreDistributeOrderListActivity.class));
    }

    public final void setItemCount(String item, int count) {
        for (MenuItem2 menu : menus) {
            // Stops at the first title match. The real item comes before the null padding, so it
            // is matched before a null entry is reached. An unknown title changes nothing.
            if (item.equals(menu.title)) {
                // notifyDataSetChanged redraws every cell, so the badge appears or disappears at
                // once. It needs the adapter set in onViewCreated.
                menu.count = count;
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GlobalData globalData = ((MaisidiApplication) getActivity().getApplication()).getGlobalData();
        globalData.cartViewModel.orderStateCounts.observe(this.getViewLifecycleOwner(), new Observer<CartViewModel.OrderCount>() {
            @Override
            public void onChanged(CartViewModel.OrderCount orderCounts) {
                // A null value is shown as 0, which hides the badge.
                setItemCount("预分货订单", orderCounts == null ? 0 : orderCounts.count);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_desk, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        grid.setAdapter(new MenusAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem2 menu = menus.get(position);
                // The null check comes first, so a tap on a padding cell does nothing.
                if (menu != null && "预分货订单".equals(menu.title)) {
                    openPreDistributeOrders();
                }
            }
        });
    }

    public static class MenuItem2 {
        public String title;
        /**
         * Shown as a badge only when above zero.
         */
        public int count;

        public MenuItem2(String title) {
            this.title = title;
        }
    }

    public class MenusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public MenuItem2 getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_cashier, parent, false);
                // The height is set once, when the cell is inflated, and recycled cells keep it.
                // The float is truncated, so 88.6px becomes 88.
                convertView.getLayoutParams().height = (int) height;
            }

            MenuItem2 item = getItem(position);
            if (item != null) {
                ImageView ico = (ImageView) convertView.findViewById(R.id.ico);
                TextView title = (TextView) convertView.findViewById(R.id.name);
                TextView count = (TextView) convertView.findViewById(R.id.count);

                // Only the title matched in the click handler has an icon; any other title gets
                // resource id 0.
                int resId = "预分货订单".equals(item.title) ? R.drawable.dxm_shunt_shunt : 0;
                if (item.count <= 0)
                    count.setVisibility(View.GONE);
                else {
                    count.setVisibility(View.VISIBLE);
                    // Counts above 99 collapse to "99+", so 150 shows as 99+ and 42 shows as 42.
                    count.setText(item.count > 99 ? "99+" : ("" + item.count));
                }
                ico.setImageResource(resId);
                title.setText(item.title);
            }

            // Round only the outer corners of the grid
            boolean lt = false, rt = false, rb = false, lb = false;
            // The checks are independent, so a cell can get several corners. A one-row
            // grid with 3 cells rounds both top and bottom corners of cells 0 and 2.
            if (position == 0)
                lt = true;
            if (position == 2)
                rt = true;
            // With six cells, position 3 equals count minus 3 and sits in column 0, so it gets the
            // bottom-left corner; position 5 gets bottom-right. The column tests matter when the
            // list length is not a multiple of three.
            if (position == getCount() - 3 && position % 3 == 0)
                lb = true;
            if (position == getCount() - 1 && position % 3 == 2)
                rb = true;
            PaintDrawable drawable = new PaintDrawable();
            // The SRC colour filter paints the whole shape in that single colour, regardless of
            // the drawable's own paint.
            drawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC);
            // Radii go in x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
            drawable.setCornerRadii(new float[]{
                    lt ? corner : 0, lt ? corner : 0,
                    rt ? corner : 0, rt ? corner : 0,
                    rb ? corner : 0, rb ? corner : 0,
                    lb ? corner : 0, lb ? corner : 0});
            // A new drawable is built on every bind because a recycled cell may land at a position
            // with different corners.
            convertView.setBackground(drawable);

            return convertView;
        }
    }
}
