/*
 * Lets the user pick one store from a list and reports the choice when the confirm button is
 * tapped. newInstance copies each given entity into a new object, passes the copies to the
 * fragment through its arguments, and seeds the static selectedEntity. onViewCreated reads the
 * copies back and shows them through SonpreStoreListAdapter, with this dialog as its listener, and
 * each tap goes to selectValue, which moves the selection and redraws the list. Because
 * selectedEntity is static, every instance shares it, and each newInstance call resets it for all
 * of them.
 */
package com.elvelin.framework.light_store.storeList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.light_store.order.entity.SonpreStoreEntity;
import com.selberix.rms.R;

import app.base.AppDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SonpreStoreListDialog extends AppDialogFragment implements SonpreStoreListAdapter.OnActionListener {

    private RecyclerView recyclerView;
    private SonpreStoreListAdapter adapter;
    private List<SonpreStoreEntity> entities;
    /**
     * Because it is static, it outlives the dialog and can be read through getSelectedEntity after
     * dismissal; newInstance and selectValue both set it.
     */
    private static SonpreStoreEntity selectedEntity;

    public static SonpreStoreListDialog newInstance(List<SonpreStoreEntity> entities) {
        List<SonpreStoreEntity>  temps = new ArrayList<>();
        selectedEntity = null;
        // The copies keep only Value, Description and select, so taps in this dialog do not change
        // the caller's objects.
        for (SonpreStoreEntity e: entities) {
            SonpreStoreEntity temp = new SonpreStoreEntity();
            temp.Value = e.Value;
            temp.Description = e.Description;
            if (e.select == null) {
               temp.select = false;
            }else{
                temp.select = e.select;
            }
            temps.add(temp);

            // If several entries are selected, the last one wins. If none is, the static
            // value stays null.
            if (e.select != null && e.select) {
                selectedEntity = temp;
            }
        }

        SonpreStoreListDialog dialog = new SonpreStoreListDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataSource", (Serializable) temps);
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface OnItemClickListener {
        void onItemClick(SonpreStoreEntity selectEntity);
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Because the dialog is not cancelable, back or an outside touch does not close it, and
        // only the cancel and confirm buttons dismiss it.
        setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);

        return inflater.inflate(R.layout.dialog_store_list_choose, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyle_view);

        // The list is read from the arguments written by newInstance, so the dialog has to be
        // created through newInstance.
        this.entities = (List<SonpreStoreEntity>) getArguments().getSerializable("dataSource");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new SonpreStoreListAdapter(entities, this);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.cancel_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling itemClickListener, though selectedEntity keeps
                // whatever was tapped last.
                dismiss();
            }
        });

        view.findViewById(R.id.confirm_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // May pass null if nothing was selected in this list.
                    itemClickListener.onItemClick(getSelectedEntity());
                }
                dismiss();
            }
        });
    }


    public static SonpreStoreEntity getSelectedEntity() {
        return selectedEntity;
    }

    @Override
    public void selectValue(SonpreStoreEntity selectValue) {
        selectedEntity = selectValue;
        // Every entry whose Value equals the chosen one is marked and all others are cleared, so
        // each entry needs a non-null Value.
        for (SonpreStoreEntity entity : entities) {
            if (entity.Value.equals(selectValue.Value)) { //当前为已选中
                entity.select = true;
            } else {
                entity.select = false;
            }
        }
        adapter.setStores(entities);
    }
}
