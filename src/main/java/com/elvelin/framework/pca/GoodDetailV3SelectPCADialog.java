/*
 * Full-width dialog at the bottom of the screen for choosing a province, city and district one
 * level at a time. Row taps go to PlacesViewModel.selectPlace. The view model's area list feeds
 * the adapter, and its three selections are merged through LD.combineThree. While a level is still
 * missing, the chosen levels appear as chips, and tapping a chip asks the view model to clear that
 * level. Once all three are set and a listener exists, the result goes to the host activity and
 * the dialog closes. onAttach finds the listener, onViewCreated builds the views, and
 * onActivityCreated wires the observers after both.
 */
package com.elvelin.framework.pca;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.util.LD;
import com.selberix.rms.R;

import app.pca.PlaceArea;
import app.pca.PlacesViewModel;
import app.util.ImageUtils;

import java.util.List;

public class GoodDetailV3SelectPCADialog extends AppCompatDialogFragment {
    @BindView(R.id.province)
    public TextView provinceTv;
    @BindView(R.id.city)
    public TextView cityTv;
    @BindView(R.id.area)
    public TextView areaTv;
    @BindView(R.id.select)
    public View select;
    @BindView(R.id.tv)
    public TextView tv;
    @BindView(R.id.rv)
    public RecyclerView rv;

    public GoodDetailV3SelectPCAAdapter adapter;
    public PlacesViewModel viewModel;
    public OnSelectedPCAListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_detail_v3_select_pca, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is set in onResume, once the dialog window exists, so it replaces the default
        // dialog width and spans the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupViews();
    }

    public interface OnSelectedPCAListener {
        void onSelectedPCA(PlaceArea p, PlaceArea c, PlaceArea a);
    }

    public void setupViews() {
        Window window = getDialog().getWindow();
        // Anchors the sheet to the bottom of the screen and clears the window's own background, so
        // only the rounded drawable set below is visible.
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // white background with only the top corners rounded
        PaintDrawable mPaintDrawable = new PaintDrawable(Color.WHITE);
        int r = ImageUtils.dpToPx(getContext(), 13);
        // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so r
        // (13dp in pixels) rounds only the two top corners and the bottom stays square.
        mPaintDrawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        getView().setBackground(mPaintDrawable);

        adapter = new GoodDetailV3SelectPCAAdapter(new GoodDetailV3SelectPCAAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlaceArea placeArea) {
                // A row tap only passes the area to the view model; the new selection and the next
                // list come back through the observers set up in onActivityCreated.
                viewModel.selectPlace(placeArea);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        // An optional non-empty "title" argument replaces the header text; if it is missing or
        // empty, the layout's text stays.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
            tv.setText(getArguments().getString("title"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity that implements the interface becomes the listener. Otherwise listener
        // stays null and a complete selection is never delivered.
        if (getActivity() instanceof OnSelectedPCAListener) {
            listener = (OnSelectedPCAListener) getActivity();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment, so the selection state lasts as long as the
        // dialog fragment does.
        viewModel = ViewModelProviders.of(this).get(PlacesViewModel.class);
        // Observing with the view's lifecycle owner stops updates once the dialog's view is
        // destroyed.
        viewModel.getAreas().observe(getViewLifecycleOwner(), new Observer<List<PlaceArea>>() {
            @Override
            public void onChanged(@Nullable List<PlaceArea> placeAreas) {
                adapter.setData(placeAreas);
            }
        });

        LD.combineThree(viewModel.getProvince(), viewModel.getCity(), viewModel.getDistrict(), this, new LD.OnChanged3<PlaceArea, PlaceArea, PlaceArea>() {
            @Override
            public void onChanged(@Nullable PlaceArea p, @Nullable PlaceArea c, @Nullable PlaceArea a) {
                // Delivery needs all three levels and a listener. Without a listener, the else
                // branch runs even when all three are set: every chip shows and the prompt hides.
                if (p != null && c != null && a != null && listener != null) {
                    listener.onSelectedPCA(p, c, a);
                    dismiss();
                } else {
                    provinceTv.setVisibility(p == null ? View.GONE : View.VISIBLE);
                    provinceTv.setText(p == null ? null : p.name);
                    cityTv.setVisibility(c == null ? View.GONE : View.VISIBLE);
                    cityTv.setText(c == null ? null : c.name);
                    areaTv.setVisibility(a == null ? View.GONE : View.VISIBLE);
                    areaTv.setText(a == null ? null : a.name);
                    // The select prompt stays visible while any level is missing; for example,
                    // with province and city set but district null, it still shows.
                    select.setVisibility((p == null || c == null || a == null) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.province)
    public void clearProvince() {
        // Tapping the province chip resets the whole selection, not only the province.
        viewModel.resetAll();
    }

    @OnClick(R.id.city)
    public void clearCity() {
        viewModel.clearCity();
    }

    @OnClick(R.id.area)
    public void clearArea() {
        viewModel.clearDistrict();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }
}
