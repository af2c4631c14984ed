/*
 * RecyclerView adapter that lists payment-account authorizations. Each row shows company, amount,
 * logo, type label, decoded nickname and date, plus a state chosen from ISPP. Rows with ISPP 1 or
 * 4 show their content and store the entity as the tag of the state view. Rows with ISPP 2 or 3
 * show the failure text and clear that tag. The click handler reads the tag back: tagged rows can
 * only raise the follow callback, and untagged rows start WeChat or Alipay authorization according
 * to Type. Callers fill entities through the public field or getEntities.
 */
package com.elvelin.framework.myself.guide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.AlipayAuthTask;
import com.elvelin.framework.myself.guide.activity.MySelfGuideQuickMoneyActivity;
import com.elvelin.framework.myself.guide.entry.MatchingDetailEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.PackageInfoUtil;
import app.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：授权详情
 */
public class MatchingDetailAdapter extends RecyclerView.Adapter<MatchingDetailAdapter.MatchingDetailViewHolder> {

    /**
     * Public fields; entities starts empty, and the adapter never changes it or sends change
     * notifications itself.
     */
    public Context context;
    public LayoutInflater inflater;
    public List<MatchingDetailEntity> entities;

    public MatchingDetailAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entities = new ArrayList<>();
    }

    @Override
    public MatchingDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the layout params from the XML, which is why the view
        // holder sets its own width and height.
        return new MatchingDetailViewHolder(inflater.inflate(R.layout.activity_myself_quickguide_item, null));
    }

    @Override
    public void onBindViewHolder(MatchingDetailViewHolder holder, int i) {
        final MatchingDetailEntity entity = entities.get(i);
        holder.companyNameText.setText(entity.companyname);
        // Amount is concatenated as it is, with no formatting.
        holder.amountText.setText("￥" + entity.Amount);
        // Only Type 2 and Type 3 set a logo; other values set none in this method.
        if (!TextUtils.isEmpty(entity.Type) && TextUtils.equals(entity.Type,"2"))
            holder.logoImage.setImageResource(R.drawable.alipay_committed_140px);
        if (!TextUtils.isEmpty(entity.Type) && TextUtils.equals(entity.Type,"3"))
            holder.logoImage.setImageResource(R.drawable.wechat_committed_140px);
        // Any Type other than "2", null included, gets the 微信 label.
        holder.typeText.setText(TextUtils.equals(entity.Type,"2") ? "支付宝" : "微信");
        holder.nameText.setText(AppUtil.decodePercentString(entity.Nickname));
        holder.bindTimeText.setText("授权日期: " + entity.Updatetime);
        // ISPP 1 and 4 count as already authorized rows; 2 and 3 count as rows that still need
        // authorization. Other values change neither the tag nor the visibility of these views.
        if (TextUtils.equals(entity.ISPP,"1") || TextUtils.equals(entity.ISPP,"4")){
            // The click handler uses this tag to tell authorized rows from the rest.
            holder.stateText.setTag(entity);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.contentFailText.setVisibility(View.INVISIBLE);
            if (TextUtils.equals(entity.ISPP,"1")){
                holder.stateText.setText("已授权");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.orange_red));
                holder.arrowImage.setVisibility(View.INVISIBLE);
            }else if(TextUtils.equals(entity.ISPP,"4")){
                holder.stateText.setText("未关注公众号");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.red_custom1));
                holder.arrowImage.setVisibility(View.VISIBLE);
            }
        }else if (TextUtils.equals(entity.ISPP,"2") || TextUtils.equals(entity.ISPP,"3")){
            holder.stateText.setTag(null);
            holder.contentLayout.setVisibility(View.INVISIBLE);
            holder.contentFailText.setVisibility(View.VISIBLE);
            holder.stateText.setText("去授权");
            holder.stateText.setTextColor(context.getResources().getColor(R.color.red_custom1));
            holder.arrowImage.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind and captures the entity bound at this position.
        holder.authItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is authItem, so findViewById searches its subtree for the state view.
                if (v.findViewById(R.id.state).getTag() != null && v.findViewById(R.id.state).getTag() instanceof MatchingDetailEntity){
                    // Example: a row with ISPP "1" returns without doing anything; "4" calls
                    // onFollow, but only if a listener is set.
                    if (TextUtils.equals(((MatchingDetailEntity)v.findViewById(R.id.state).getTag()).ISPP,"4") && getOnFollowListener(MatchingDetailAdapter.this) != null){
                        getOnFollowListener(MatchingDetailAdapter.this).onFollow();
                    }
                    return;
                }
                // Type is compared with TextUtils.equals here, so a null Type on an unauthorized
                // row matches neither branch.
                if (TextUtils.equals(entity.Type, "3")) {
                    // The request is sent only when the com.tencent.mm package is installed;
                    // otherwise a toast is shown through SuperActivity.
                    if(PackageInfoUtil.isPackageInstalled("com.tencent.mm")){
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        // The cast requires the adapter's context to be a
                        // MySelfGuideQuickMoneyActivity; its class name goes into the request's
                        // state field.
                        req.state = ((MySelfGuideQuickMoneyActivity)getContext(MatchingDetailAdapter.this)).getClass().getName();
                        MaisidiApplication.getInstance().api.sendReq(req);
                    }else{
                        ((SuperActivity)getContext(MatchingDetailAdapter.this)).showToast(R.string.noweixin);
                    }
                } else if (TextUtils.equals(entity.Type, "2")) {
                    // Same pattern for the com.eg.android.AlipayGphone package, with the noalipay
                    // toast as the fallback.
                    if(PackageInfoUtil.isPackageInstalled("com.eg.android.AlipayGphone")){
                        new AlipayAuthTask(getContext(MatchingDetailAdapter.this), new AlipayAuthTask.OnAlipayAuthListener() {
                            // The success callback is empty, so this adapter takes no action after
                            // Alipay authorization succeeds.
                            @Override
                            public void onAuthSuccess() {

                            }
                        }).requestAuthCode();
                    }else{
                        ((SuperActivity)getContext(MatchingDetailAdapter.this)).showToast(R.string.noalipay);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when entities is null, because the field is public and can be set to null from
        // outside.
        return entities != null ? entities.size() : 0;
    }

    public void setOnFollowListener(OnFollowListener onFollowListener){
        this.onFollowListener = onFollowListener;
    }

    public interface OnFollowListener{
        public void onFollow();
    }
    public OnFollowListener onFollowListener;

    /**
     * Static accessors that the anonymous click listener uses to reach the adapter's context and
     * follow listener.
     */
    public static Context getContext(MatchingDetailAdapter adapter){
        return adapter.context;
    }

    public List<MatchingDetailEntity> getEntities(){
        return entities;
    }
    public static OnFollowListener getOnFollowListener(MatchingDetailAdapter adapter){
        return adapter.onFollowListener;
    }

    public class MatchingDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView companyNameText;
        public TextView amountText;
        public ImageView logoImage;

        public TextView typeText;
        public TextView nameText;
        public TextView bindTimeText;
        public TextView stateText;
        public TextView contentFailText;
        public LinearLayout contentLayout;
        public ImageView arrowImage;

        public LinearLayout authItem;

        public MatchingDetailViewHolder(View itemView) {
            super(itemView);
            // Explicit MATCH_PARENT width and WRAP_CONTENT height replace the params lost by
            // inflating without a parent.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            authItem = (LinearLayout)itemView.findViewById(R.id.auth_item);

            companyNameText = (TextView)itemView.findViewById(R.id.companyname);
            amountText = (TextView)itemView.findViewById(R.id.amount);
            logoImage = (ImageView)itemView.findViewById(R.id.logo);

            contentLayout = (LinearLayout)itemView.findViewById(R.id.content);
            contentFailText = (TextView)itemView.findViewById(R.id.content_fail);
            typeText = (TextView)itemView.findViewById(R.id.type);
            nameText = (TextView)itemView.findViewById(R.id.name);
            bindTimeText = (TextView)itemView.findViewById(R.id.bind_time);
            stateText = (TextView)itemView.findViewById(R.id.state);
            arrowImage = (ImageView)itemView.findViewById(R.id.arrow);
        }
    }
}
