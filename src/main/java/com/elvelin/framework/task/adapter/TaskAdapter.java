/*
 * Binds a fixed six-row task list. Rows with an entry in list show that task when the public
 * Is_Start flag is 1 or 2; certain rows without an entry draw on show_detal; all other rows get a
 * "not open" placeholder. getView reuses a cached ItemHolder and picks one of these paths, then
 * setImgData and setComplete choose between the action button and a status icon from each entry's
 * state. The button either passes the 1-based row number to the registered
 * OnItemButtonClickListener or starts a StateUpdateTask that posts state 2 for the user's seller
 * id. A "0000" reply broadcasts a refresh action; any other reply toasts the server message.
 */
package com.elvelin.framework.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.task.entity.TaskEntity;
import com.selberix.rms.R;

import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
    private UserEntity userEntity;
	/**
	 * Read in getView: only the values 1 and 2 let a row that has a list entry show its task data.
	 */
	public int  Is_Start;

	private List<TaskEntity> list ; //展示任务明细
	/**
	 * Read only for rows with no list entry: index 0 fills row 3, and index 1 supplies the amount
	 * in the position-10 branch.
	 */
	private List<TaskEntity> show_detal ;

	/**
	 * Both lists start empty and keep the same instances for the adapter's lifetime, because the
	 * getters hand out these references for callers to fill in place.
	 */
	public TaskAdapter(Context context,UserEntity entity){
		super();
		this.context=context;
		this.inflater=LayoutInflater.from(context);
        this.userEntity = entity;
        list = new ArrayList<>();
        show_detal = new ArrayList<>();
	}

	public List<TaskEntity> getList() {
		return list;
	}

	public List<TaskEntity> getShow_detal() {
		return show_detal;
	}

	/**
	 * Holds a row's views and is stored as the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ItemHolder{
		public ImageView icon;
		public TextView name;
		public TextView count;
		public TextView desc;
		public TextView rewardCash;
		public TextView rewardCash2;
		public TextView goButton;
		public ImageView completeIcon;

	}

	@Override
	public int getCount(){
		// Always six rows, whatever the list sizes; rows past list.size() fall back to show_detal
		// or the placeholder in getView.
		return 6;
	}

	@Override
	public Object getItem(int i){
		return list.get(i);
	}

	@Override
	public long getItemId(int i){
		return i;
	}

	/**
	 * Receives the row's 1-based number; for example, the button on position 0 reports 1.
	 */
	public interface OnItemButtonClickListener{
		public void onItemButtonClick(int position);
	}

	private OnItemButtonClickListener onItemButtonClickListener;

	public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener){
		this.onItemButtonClickListener = onItemButtonClickListener;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		final ItemHolder holder;
		// Views are inflated and looked up only for a new row; a recycled convertView already
		// carries its ItemHolder in its tag.
		if(convertView==null){
			holder=new ItemHolder();
			convertView=inflater.inflate(R.layout.activity_task_list_item,null);
			holder.icon=convertView.findViewById(R.id.activity_list_task_item_icon);
			holder.name=convertView.findViewById(R.id.activity_list_task_item_name);
			holder.count=convertView.findViewById(R.id.activity_list_task_item_count);
			holder.desc=convertView.findViewById(R.id.activity_list_task_item_desc);
			holder.rewardCash=convertView.findViewById(R.id.activity_list_task_item_reward_cash_text);
			holder.rewardCash2=convertView.findViewById(R.id.activity_list_task_item_reward_cash_text2);
			holder.goButton=convertView.findViewById(R.id.activity_list_task_item_go);
			holder.completeIcon=convertView.findViewById(R.id.activity_list_task_item_complete);
			convertView.setTag(holder);
		}else{
			holder=(ItemHolder)convertView.getTag();
		}

        TaskEntity taskEntity = null;

		// Rows past the end of list keep a null entity and take the fallback branch; with three
		// entries, positions 3 to 5 have none.
		if(position<list.size()){
			taskEntity = list.get(position);
		}

		// The listener is set again on every bind so a recycled row acts on its current position;
		// both checks compare the button's displayed text, which setImgData or setComplete chose.
		holder.goButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The cast requires context to be a TaskActivity, otherwise it throws
				// ClassCastException.
				if(holder.goButton.isShown() && holder.goButton.getText().equals(context.getString(R.string.task_item_get_continue))){
					((TaskActivity)context).showProgressDialog(R.string.loading);
					new StateUpdateTask().execute(2);
				}if(holder.goButton.isShown() && holder.goButton.getText().equals(context.getString(R.string.task_item_go))){
                    onItemButtonClickListener.onItemButtonClick(position+1);
				}
			}
		});

		if(taskEntity==null){//不在显示明细中
            // With at least two show_detal entries, row 3 takes its name, description and reward
            // from the first one but keeps the placeholder icon and hides the count, button and
            // status icon.
            if(show_detal.size()>=2 && position == 3){
                TaskEntity current = show_detal.get(0);
                setData(holder,current,position);
                holder.icon.setImageResource(R.drawable.dcg_wks);
                holder.count.setVisibility(View.INVISIBLE);
                holder.goButton.setVisibility(View.INVISIBLE);
                holder.completeIcon.setVisibility(View.INVISIBLE);
            }else if(show_detal.size()>=2 && position == 10){
                setEmptyData(holder);
                holder.rewardCash.setText("￥"+show_detal.get(1).amount);
                holder.rewardCash2.setVisibility(View.VISIBLE);
            }else{
                setEmptyData(holder);
            }
        }else if(Is_Start == 1 || Is_Start == 2){
            setData(holder,taskEntity,position);
            setImgData(holder,taskEntity,position);
        }else{
			setEmptyData(holder);
		}
		return convertView;
	}

	/**
	 * Resets all eight views that the other binders touch, so a recycled row keeps nothing from
	 * its previous task.
	 */
	private void setEmptyData(ItemHolder holder) {
		holder.icon.setImageResource(R.drawable.dcg_wks);
		holder.name.setText(R.string.task_item_name_default);
		holder.count.setVisibility(View.INVISIBLE);
		holder.desc.setText(R.string.task_item_not_open);
		holder.rewardCash.setText(R.string.task_item_not_open);
		holder.rewardCash2.setVisibility(View.GONE);
		holder.goButton.setVisibility(View.INVISIBLE);
		holder.completeIcon.setVisibility(View.INVISIBLE);
	}

	private void setData(ItemHolder holder,TaskEntity taskEntity,int position) {
		// The icon is resolved by name from the position; for example, position 2 loads drawable
		// dcg_3.
		holder.icon.setImageResource(context.getResources().getIdentifier("dcg_"+(position+1),"drawable",context.getPackageName()));
		holder.name.setText(taskEntity.detal_name);
        holder.count.setVisibility(View.VISIBLE);
		// Shows finished over total, e.g. 2/5.
		holder.count.setText(taskEntity.finishedcount+"/"+taskEntity.totalcount);
		// When is_take is 1 the description gets the default text as a prefix, and only that
		// prefix is coloured with order_label, over [0, prefix length).
		if(taskEntity.is_take == 1){
            String defaultDesc = context.getString(R.string.task_item_desc_default);
            SpannableStringBuilder ssb = new SpannableStringBuilder(defaultDesc+taskEntity.detal_request);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.order_label)),0,defaultDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.desc.setText(ssb);
		}else{
            holder.desc.setText(taskEntity.detal_request);
		}
		holder.rewardCash.setText("￥"+taskEntity.amount);
		holder.rewardCash2.setVisibility(View.VISIBLE);
	}


	/**
	 * Chooses between the action button and a status icon from state: 0 shows the go button, 1, 3
	 * and 4 defer to setComplete, and 5, 6 and 9 each show their own status image.
	 */
	private void setImgData(ItemHolder holder,TaskEntity taskEntity,int position) {
        // Unlisted states such as 2 or 7 hide both the button and the status icon.
        int state = taskEntity.state;//5-跳过,6-已过期,9-已放弃
        switch (state){
            case 0:
			holder.goButton.setVisibility(View.VISIBLE);
            holder.goButton.setText(R.string.task_item_go);
			holder.completeIcon.setVisibility(View.INVISIBLE);
            break;
            case 1:
            case 4:
            case 3:
                setComplete(position,holder);
            break;
            case 5:
			holder.goButton.setVisibility(View.INVISIBLE);
			holder.completeIcon.setVisibility(View.VISIBLE);
			holder.completeIcon.setImageResource(R.drawable.dcg_tiaoguo);
            break;
            case 6:
			holder.goButton.setVisibility(View.INVISIBLE);
			holder.completeIcon.setVisibility(View.VISIBLE);
			holder.completeIcon.setImageResource(R.drawable.dcg_yiguoqi);
            break;
            case 9:
			holder.goButton.setVisibility(View.INVISIBLE);
			holder.completeIcon.setVisibility(View.VISIBLE);
			holder.completeIcon.setImageResource(R.drawable.dcg_fangqi);
            break;
            default:
			holder.goButton.setVisibility(View.INVISIBLE);
			holder.completeIcon.setVisibility(View.INVISIBLE);
            break;
        }
	}

	private void setComplete(int position,ItemHolder holder){
		TaskEntity nextTask = null;
		// An index past the end throws, and the exception is caught, so nextTask stays null for
		// the last entry.
		try{
			nextTask = list.get(position+1);
		}catch(Exception e){
		}

		// The condition reduces to nextTask being null and the row not being the sixth; with three
		// entries, position 2 shows the continue button, while a completed position 5 always shows
		// the completed icon.
		if(nextTask == null && (nextTask!=null || position+1!=getCount())){
			holder.goButton.setVisibility(View.VISIBLE);
			holder.goButton.setText(R.string.task_item_get_continue);
			holder.completeIcon.setVisibility(View.INVISIBLE);
		} else{
			holder.goButton.setVisibility(View.INVISIBLE);
			holder.completeIcon.setVisibility(View.VISIBLE);
			holder.completeIcon.setImageResource(R.drawable.dcg_yiwancheng);
		}
	}


    /**
     * Sends a state change for the current seller off the main thread, then handles the reply on
     * it; the button path always passes 2.
     */
    public class StateUpdateTask extends AsyncTask<Object,Object,String>{

        public int state;

        @Override
        public String doInBackground(Object...params){
            String result = null;
            // params[0] must be an Integer; it is unboxed and sent as the state field.
            state = (int)params[0];
            try{
                JSONObject jo = new JSONObject();
                jo.put("ActivityAction","seller_dostate_largeentries");
                jo.put("seller_id",userEntity.getSeller_id());
                jo.put("state",state);
                String requestData = jo.toString();
                result = SoapClient.getInstance().request2(requestData,ApiConstants.ACTION_URL,ApiConstants.HOST);
            }catch(JSONException e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result){
            // Any exception while handling the reply is printed rather than rethrown.
            try{
                handleResponse(result);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        public final void handleResponse(String result){
            ((TaskActivity)context).hideProgressDialog();
            BaseResponse response = JsonUtils.fromJson(result,BaseResponse.class);
            if(response==null){
            }else if(!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")){
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_TASK_REFRESH"));
            }else{
                if(!TextUtils.isEmpty(response.Message)){
                    ((TaskActivity)context).showToast(response.Message);
                }
            }
        }
    }

}
