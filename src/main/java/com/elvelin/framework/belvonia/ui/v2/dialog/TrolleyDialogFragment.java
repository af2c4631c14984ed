/*
 * Shows a dialog for choosing which group of cart entries to check out. All default-pay groups are
 * merged into one option that shows their total quantity and cost, and each non-empty seaAmoy
 * group gets its own option labelled with its vendor name. Each radio button carries its group as
 * a List in its tag. The checked-change listener copies the checked button's tag into
 * selectedList, and confirm passes that list to the listener before dismissing. Both lists given
 * to newInstance must be non-null, because onViewCreated calls size() on them.
 */
package com.elvelin.framework.belvonia.ui.v2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.selberix.rms.R;

import app.base.AppDialogFragment;
import app.image2.ClipboardUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrolleyDialogFragment extends AppDialogFragment {

    /**
     * Created anew in onViewCreated and refilled on every check change. It holds either the whole
     * default list or a single seaAmoy entry.
     */
    private List<TrolleyV2Entity> selectedList;
    private OnSelectListener listener;

    /**
     * Both lists are cast to Serializable and stored under separate keys, so each must be a
     * Serializable, non-null List.
     */
    public static TrolleyDialogFragment newInstance(List<TrolleyV2Entity> seaAmoyPayList, List<TrolleyV2Entity> defaultPayList) {
        TrolleyDialogFragment fragment = new TrolleyDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("seaAmoyPayList", (Serializable) seaAmoyPayList);
        bundle.putSerializable("defaultPayList", (Serializable) defaultPayList);
        fragment.setArguments(bundle);

        return fragment;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same window setup and layout as SelectPhoneFragment; the layout must also contain a
        // cancel id for the handler below.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        return inflater.inflate(R.layout.fragment_dialog_trolley, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before the listener is attached, so the initial check further down can fill it.
        selectedList = new ArrayList<>();

        final List<TrolleyV2Entity> seaAmoyPayList = (List<TrolleyV2Entity>) getArguments().getSerializable("seaAmoyPayList");
        final List<TrolleyV2Entity> defaultPayList = (List<TrolleyV2Entity>) getArguments().getSerializable("defaultPayList");

        RadioGroup group = view.findViewById(R.id.group);

        // All default entries collapse into one option with id 0. Its tag is the full
        // defaultPayList, including any entries that the totals loop skips.
        if (defaultPayList.size() > 0) {

            // num counts units and money sums number times cost_price over every item of every
            // non-empty default entry; for example, items 2 x 10.0 and 1 x 5.5 give num 3 and
            // money 25.5.
            int num = 0;
            double money = 0.0;

            for (int i = 0; i < defaultPayList.size(); i++) {

                TrolleyV2Entity bean = defaultPayList.get(i);

                if (bean == null || bean.ProductCartInfo == null || bean.ProductCartInfo.size() == 0) {
                    continue;
                }

                for (int j = 0; j < bean.ProductCartInfo.size(); j++) {

                    ProductCartInfoEntity productCartInfo = bean.ProductCartInfo.get(j);
                    num += productCartInfo.number;
                    money += productCartInfo.number * productCartInfo.cost_price;
                }
            }

            RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.activity_newtask_radiobutton, null);

            button.setId(0);
            button.setTag(defaultPayList);
            button.setText(String.format(getActivity().getString(R.string.trolley_v2_dialog_go_goods_other), String.valueOf(num), ClipboardUtil.formatPrice(money)));

            group.addView(button);
        }

        // The loop runs from the last index to the first, so seaAmoy options appear in reverse
        // order of the list, after the default option.
        if (seaAmoyPayList.size() > 0) {

            for (int i = seaAmoyPayList.size(); i > 0; i--) {

                TrolleyV2Entity bean = seaAmoyPayList.get(i - 1);

                if (bean == null || bean.ProductCartInfo == null || bean.ProductCartInfo.size() == 0) {
                    continue;
                }

                RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.activity_newtask_radiobutton, null);

                // The id is the entry's original index, shifted by one when the default option
                // exists. For example, with a default option, index 2 gets id 3. Entries that are
                // skipped leave gaps, but the ids stay unique.
                button.setId((defaultPayList.size() > 0 ? 1 : 0) + (i - 1));
                // A single-element list is used as the tag so the listener can treat both kinds of
                // option the same way.
                List<TrolleyV2Entity> list = new ArrayList<>();
                list.add(bean);
                button.setTag(list);

                int num = 0;
                double money = 0.0;

                for (int j = 0; j < bean.ProductCartInfo.size(); j++) {

                    ProductCartInfoEntity productCartInfo = bean.ProductCartInfo.get(j);
                    num += productCartInfo.number;
                    money += productCartInfo.number * productCartInfo.cost_price;
                }

                // Only ProductCartInfo was checked for null, so bean.PostageInfo must be non-null
                // here to read vendor_name.
                button.setText(String.format(getActivity().getString(R.string.trolley_v2_dialog_go_goods_seaAmoy), bean.PostageInfo.vendor_name, String.valueOf(num), ClipboardUtil.formatPrice(money)));

                group.addView(button);
            }
        }

        // The listener finds the child whose id matches instead of indexing by position, because
        // the reversed order and the offset mean ids do not match child positions.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Cleared first so that switching options replaces the earlier selection rather
                // than appending to it.
                selectedList.clear();
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (checkedId == view.getId()) {
                        // A tag that is not a List leaves the selection empty. Any exception while
                        // adding is ignored, which leaves selectedList empty or partly filled.
                        if (view.getTag() != null && view.getTag() instanceof List) {
                            try {
                                List<TrolleyV2Entity> list = (List<TrolleyV2Entity>) view.getTag();
                                selectedList.addAll(list);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    }
                }
            }
        });

        // The first child is the default option when there is one, otherwise the last seaAmoy
        // group. Checking it fires the listener so that selectedList starts filled.
        if (group.getChildCount() > 0) {
            group.check(group.getChildAt(0).getId());
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is delivered when the selection is empty, for example when every group
                // was empty and no button was added.
                if (listener != null && selectedList != null && selectedList.size() > 0) {
                    listener.onSelect(selectedList);
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the checked option's entries: either the whole default list or one seaAmoy entry.
     */
    public interface OnSelectListener {
        void onSelect(List<TrolleyV2Entity> list);
    }
}
