/*
 * A dialog pinned to the bottom of the screen that lists options and reports the chosen one. If
 * the hosting activity implements Callback, it supplies a LiveData of options and the currently
 * selected option. Each new list is pushed into the adapter together with that selection. Tapping
 * a row calls onSelect and then dismisses the dialog. The calls run in order: onCreateView
 * inflates the RecyclerView, onViewCreated runs setupView to build the adapter, and then
 * onActivityCreated starts observing, so the adapter already exists when the first data arrives.
 */
package com.elvelin.framework.order.detail.delivery_goods;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selberix.rms.R;

import app.util.ImageUtils;

import java.util.List;

public class SelectDialog extends AppCompatDialogFragment {
    /**
     * The fragment's whole view, assigned in onCreateView.
     */
    public RecyclerView recyclerView;
    /**
     * Stays null when the activity does not implement Callback; no data is then observed, and the
     * list stays empty.
     */
    public Callback callback;

    public SuperSelectAdapter adapter;

    /**
     * Subclasses may override this to supply another adapter; the default shows option names.
     */
    public SuperSelectAdapter createAdapter(SuperSelectAdapter.OnItemClickListener listener) {
        return new SelectAdapter(listener);
    }

    public void setupView() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background lets the rounded corners of the white view background
        // show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //顶部13dp圆角
        PaintDrawable paintDrawable = new PaintDrawable(Color.WHITE);
        int radius = ImageUtils.dpToPx(getContext(), 13);
        // The radii run top-left, top-right, bottom-right, bottom-left: the top corners are
        // rounded by 13dp and the bottom edge stays square.
        paintDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        getView().setBackground(paintDrawable);
        adapter = createAdapter(new SuperSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Data data) {
                // onSelect runs before dismiss, so the host receives the choice while the dialog
                // is still attached.
                callback.onSelect(data);
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof Callback) {
            callback = (Callback) getActivity();
            // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
            // If the LiveData already holds a list, that list is delivered once the view becomes
            // active.
            callback.getSelectiveData().observe(getViewLifecycleOwner(), new Observer<List<Data>>() {
                @Override
                public void onChanged(List<Data> datas) {
                    // The selected option is read again on every change, and the adapter marks it
                    // by object identity.
                    adapter.updateData(datas, callback.getSelectedData());
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return recyclerView = (RecyclerView) inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Each time the dialog resumes, its window is set to full width and a fixed height of
        // 264dp, converted to pixels for the screen density.
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ImageUtils.dpToPx(getContext(), 264);
        window.setAttributes(attr);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
    }

    /**
     * Only honoured when implemented by the hosting activity.
     */
    public interface Callback {
        Data getSelectedData();

        void onSelect(Data data);

        LiveData<List<Data>> getSelectiveData();
    }

    /**
     * Options only need a display name; the adapter compares the selected option by reference, not
     * by content.
     */
    public interface Data {
        String getName();
    }
}
