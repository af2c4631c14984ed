package app.bounty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.ixsania.entity.JoinDetails;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.List;

public class BountyUserAdapter extends RecyclerView.Adapter<BountyUserAdapter.UserViewHolder> {


    public LayoutInflater inflater;
    public int itemCount;

    //记住 只有8个
    public int loadCount = 0;
    public List<JoinDetails> joinDetails;
    public int type;
    public BountyUserAdapter(Context mContext,int itemCount,List<JoinDetails> joinDetails,int type){
        inflater=LayoutInflater.from(mContext);
        this.itemCount=itemCount;
        this.joinDetails=joinDetails;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        if (holder.avatar == null){
            return;
        }else {
            if (type==0) {
                ImageLoader2.loadScaled(holder.avatar, joinDetails.get(position).logo, 25, 25, true);
            }
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.activity_ixsania_user_item,null));
    }


    @Override
    public int getItemCount() {
        return itemCount;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public UserViewHolder(View itemView) {
            super(itemView);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);

            if (loadCount == 8){
                return;
            }else {
                avatar = itemView.findViewById(butterknife.R.id.icon);
                loadCount+=1;
            }
        }
    }
}
