/*
 * Routes each item click to SelectStageAdapter.check with the raw click position, which in a
 * ListView also counts any header rows.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.view.View;
import android.widget.AdapterView;

import com.elvelin.framework.belvonia.ui.v2.adapter.SelectStageAdapter;

public class SelectStageDialogFragmentItemClickListener implements AdapterView.OnItemClickListener {

    public final SelectStageAdapter adapter;
    public SelectStageDialogFragment fragment;

    public SelectStageDialogFragmentItemClickListener(SelectStageDialogFragment fragment, SelectStageAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.check(position);
    }
}
