/*
 * Shows brand entities as checkbox rows in a RecyclerView and keeps one of them checked after a
 * click. Each bound row reads its checked flag and Name from the list. A click calls
 * selectPosition, which rewrites the flags on that same list and redraws every row.
 */
package app.evvanor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.auth.entity.BrandEntity;
import com.selberix.rms.R;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {
    public LayoutInflater inflater;
    /**
     * Held by reference, not copied: selection flags are written onto the caller's entities, and
     * getBrands returns this same list.
     */
    public List<BrandEntity> brands;

    public BrandAdapter(Context context, List<BrandEntity> brands) {
        this.inflater = LayoutInflater.from(context);
        this.brands = brands;
    }

    public List<BrandEntity> getBrands() {
        return brands;
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandViewHolder(inflater.inflate(R.layout.userauthsubmit_dialog_brand_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull BrandViewHolder holder, int position) {
        holder.checkBox.setChecked(brands.get(position).checked);
        holder.checkBox.setText(brands.get(position).Name);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    // Single choice: only the clicked brand stays checked
    public final void selectPosition(int position) {
        // Clearing every flag first drops the previous choice wherever it was.
        for (int i = 0; i < brands.size(); i++) {
            brands.get(i).checked = false;
        }

        // For position 2 in a 4-item list the flags become false, false, true, false. An index
        // outside the list throws IndexOutOfBoundsException after the flags have already been
        // cleared.
        brands.get(position).checked = true;
        // Every row is rebound, since any row may have lost its check.
        notifyDataSetChanged();
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public BrandViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.name);
        }
    }
}
