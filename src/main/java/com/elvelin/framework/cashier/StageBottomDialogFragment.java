/*
 * Bottom dialog that lets the user pick one stage from a list passed as a fragment argument.
 * newInstance stores the list under "list", and onViewCreated reads it back and shows it through
 * StageAdapter. Tapping a row or its checkbox selects that entity alone: every other checked flag
 * is cleared, the entity is kept as the RecyclerView's tag, and confirm is enabled. Confirm hands
 * the tagged entity, or null if none was picked, to the select listener and dismisses. The Back
 * key calls the back listener instead of closing, and touches outside do not cancel.
 */
package com.elvelin.framework.cashier;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.response.entity.StageEntity;
import com.selberix.rms.R;

import app.dialog.BottomDialog2;

import java.io.Serializable;
import java.util.List;

public class StageBottomDialogFragment extends BottomDialog2 {

	public RecyclerView recyclerView;
	public OnBackListener backListener;
	public TextView confirmView;
	public OnSelectListener selectListener;

	public static StageBottomDialogFragment newInstance(List<StageEntity> stages) {
		StageBottomDialogFragment fragment = new StageBottomDialogFragment();
		Bundle bundle = new Bundle();
		// The cast requires the passed list, and each StageEntity in it, to be Serializable for
		// the bundle.
		bundle.putSerializable("list", (Serializable)stages);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setBackListener(OnBackListener backListener) {
		this.backListener = backListener;
	}

	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setupWindow();
		getDialog().setCanceledOnTouchOutside(false);
		// Back key-down is consumed whether or not a back listener is set, so Back never dismisses
		// the dialog by itself. Every other key event, including Back key-up, returns false.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (backListener != null) {
						backListener.onBack();
					}
					return true;
				}
				return false;
			}
		});
		return inflater.inflate(R.layout.fragment_dialog_bottom_stage, null);
	}

	@Override
	public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setNestedScrollingEnabled(false);
		confirmView = (TextView) rootView.findViewById(R.id.confirm);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag holds the last entity chosen by selectItem. If nothing has been tapped
				// it is null, and null is what the listener receives.
				StageEntity entity = recyclerView.getTag() != null && recyclerView.getTag() instanceof StageEntity ? (StageEntity) recyclerView.getTag() : null;
				if (selectListener != null) {
					selectListener.onSelect(entity);
				}
				// Dismisses after notifying, whether or not a listener is set.
				dismiss();
			}
		});
		List<StageEntity> stages = (List<StageEntity>) getArguments().getSerializable("list");
		// A missing or empty list leaves the RecyclerView without an adapter, so confirm can only
		// deliver null.
		if (stages == null || stages.size() == 0) {
			return;
		}
		StageAdapter adapter = new StageAdapter(getActivity(), stages);
		recyclerView.setAdapter(adapter);
	}

	public class StageAdapter extends RecyclerView.Adapter<StageAdapter.StageViewHolder> {

		public LayoutInflater inflater;
		public List<StageEntity> stages;

		public StageAdapter(Context context, List<StageEntity> stages) {
			this.inflater = LayoutInflater.from(context);
			this.stages = stages;
		}

		@Override
		public StageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The row is inflated with a null parent, so StageViewHolder sets its layout params to
			// fill the width.
			return new StageViewHolder(inflater.inflate(R.layout.fragment_dialog_bottom_stage_item, null));
		}

		@Override
		public void onBindViewHolder(StageViewHolder holder, int position) {
			// The bound position is captured for both listeners. notifyDataSetChanged in
			// selectItem rebinds every row, which refreshes it.
			final int index = position;
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectItem(index);
				}
			});
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectItem(index);
				}
			});
			// Shows the stage's num followed by a fixed suffix.
			holder.stageNumView.setText(stages.get(index).num + "期");
			// The checkbox toggles itself before its click listener runs. selectItem then rebinds
			// from the checked flag, so tapping an already checked box leaves it checked.
			holder.checkBox.setChecked(stages.get(index).checked);
		}

		@Override
		public int getItemCount() {
			return stages.size();
		}

		public class StageViewHolder extends RecyclerView.ViewHolder{
			public LinearLayout itemLayout;
			public TextView stageNumView;
			public CheckBox checkBox;
			public StageViewHolder(View itemView) {
				super(itemView);
				itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				this.itemLayout = (LinearLayout) itemView.findViewById(R.id.item);
				this.stageNumView = (TextView) itemView.findViewById(R.id.stage_num);
				this.checkBox = (CheckBox) itemView.findViewById(R.id.check);
			}
		}

		/**
		 * Keeps exactly one checked flag. With three stages and position 1 tapped, the flags
		 * become false, true, false.
		 */
		public final void selectItem(int position) {
			for (int i = 0; i < stages.size(); i++) {
				stages.get(i).checked = false;
			}
			stages.get(position).checked = true;
			notifyDataSetChanged();
			// The tag is the state confirm reads; enabling confirm here lets it deliver the
			// selection.
			recyclerView.setTag(stages.get(position));
			confirmView.setEnabled(true);
		}
	}

	public interface OnBackListener {
		void onBack();
	}

	public interface OnSelectListener {
		void onSelect(StageEntity entity);
	}
}
