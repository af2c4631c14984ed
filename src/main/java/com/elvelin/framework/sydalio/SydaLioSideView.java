/*
 * Builds the filter drawer: on create it makes its presenter, on view creation asks it for the
 * filter options, and initFilterData lays them out as checkboxes in a three-column grid. The
 * choice becomes the shared filterInfo only on confirm, which rebuilds it from the boxes and price
 * fields and tells the activity to reload. Reset and close touch only the inputs or the drawer.
 * filterList and the grid children are matched by index, so both must come from the same
 * initFilterData call.
 */
package com.elvelin.framework.sydalio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.belvonia.ui.v2.entity.FilterEntity;
import com.selberix.rms.R;

import app.repository.RepositoryProvider;
import app.sydalio.presenter.SydaLioSidePresenter;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter drawer of the theme street: a price range and the filter options from the server. The
 * choice only counts once confirmed; the list then reloads with it.
 */
public class SydaLioSideView extends BaseMvpFragment implements SydaLioContract.SideView {

    public GridLayout filterGridLayout;
    public EditText etFilterMin;
    public EditText etFilterMax;
    public ProgressBar salePolicyProgressBar;

    /**
     * Must be set through setPresenter before onCreateView, which calls getFilterData on it.
     */
    public SydaLioContract.SidePresenter presenter;

    public List<FilterEntity> filterList = new ArrayList<>();
    /**
     * The confirmed filter, read by the content list for every page.
     */
    public FilterInfo filterInfo = new FilterInfo();

    /**
     * The confirmed filter: price bounds as typed (empty = none) and the ids of the checked options
     * joined with commas, e.g. "3,7,12" (empty = none).
     */
    public static class FilterInfo {
        public String minPrice = "";
        public String maxPrice = "";
        public String selectedIds = "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SydaLioSidePresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_street_side, container, false);
        ButterKnife.bind(this, view);
        presenter.getFilterData();
        return view;
    }

    /**
     * Returns the last confirmed filter; before any confirm its three fields are empty strings.
     */
    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    @Override
    public void initFilterData(List<FilterEntity> data) {
        // A null list clears the grid and leaves no options.
        filterList = data == null ? new ArrayList<FilterEntity>() : data;
        filterGridLayout.removeAllViews();
        // Three columns share 290dp, and the density is multiplied before the cast: at 2.75 it is
        // (int) 797.5 = 797, then 797 / 3 = 265 px per cell.
        int cellWidth = (int) (AppUtil.getScreenDensity() * 290) / 3;
        for (int i = 0; i < filterList.size(); i++) {
            FilterEntity entity = filterList.get(i);
            CheckBox box = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.item_theme_street_filter, filterGridLayout, false);
            // Option i goes to row i / 3, column i % 3, so option 4 lands at row 1, column 1.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(i / 3), GridLayout.spec(i % 3));
            lp.width = cellWidth;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.setGravity(Gravity.CENTER);
            box.setLayoutParams(lp);
            box.setText(entity.name);
            box.setChecked(entity.checked);
            filterGridLayout.addView(box);
        }
    }

    public void onFilterCloseClick() {
        if (getActivity() instanceof SydaLioActivity) {
            ((SydaLioActivity) getActivity()).closeFilter();
        }
    }

    public void onFilterConfirm() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < filterList.size() && i < filterGridLayout.getChildCount(); i++) {
            FilterEntity entity = filterList.get(i);
            // The checked state is written back into the entity, so the list keeps the confirmed
            // choice.
            entity.checked = ((CheckBox) filterGridLayout.getChildAt(i)).isChecked();
            if (entity.checked) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                // Checked ids 3, 7 and 12 give "3,7,12"; none checked gives "".
                ids.append(entity.Id);
            }
        }
        FilterInfo info = new FilterInfo();
        // Prices are only trimmed, not checked as numbers.
        info.minPrice = etFilterMin.getText().toString().trim();
        info.maxPrice = etFilterMax.getText().toString().trim();
        info.selectedIds = ids.toString();
        // A new object replaces the old one, so a reader that kept the previous FilterInfo still
        // sees the previous filter.
        filterInfo = info;
        if (getActivity() instanceof SydaLioActivity) {
            ((SydaLioActivity) getActivity()).onFilterConfirmed();
        }
    }

    /**
     * Clears only the inputs; filterInfo and the list stay as they were until the next confirm.
     */
    public void onFilterReset() {
        etFilterMin.setText(null);
        etFilterMax.setText(null);
        for (int i = 0; i < filterGridLayout.getChildCount(); i++) {
            ((CheckBox) filterGridLayout.getChildAt(i)).setChecked(false);
        }
    }

    @Override
    public SydaLioContract.SidePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(SydaLioContract.SidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(int message) {
        // The bar is null until the view is bound, so calls before that do nothing.
        if (salePolicyProgressBar != null) {
            salePolicyProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopLoading(int message) {
        if (salePolicyProgressBar != null) {
            salePolicyProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            super.showMsg(msg);
        }
    }
}
