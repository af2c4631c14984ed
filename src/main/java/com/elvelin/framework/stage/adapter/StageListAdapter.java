/*
 * Backs the list of installment payment methods for an order, with single selection through
 * setChecked and an optional trailing "no installment" row turned on by setNoStage. getView
 * decides each row's look from its StageEntity and the order amount given at construction: whether
 * it can be chosen, which logo variant to show, and whether to offer a details link, an activation
 * prompt or the activated limit. Tapping the activation prompt opens a ConfirmDialog through
 * showConfirmFragment, which on confirm launches the activation web page for a result from the
 * hosting SuperActivity.
 */
package com.elvelin.framework.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.belvonia.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.util.JsonUtils;
import app.image2.ClipboardUtil;

import java.util.ArrayList;
import java.util.List;

public class StageListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<StageEntity> list;

    /**
     * When true, the last list position is drawn as the no-installment choice; it still needs an
     * entity in the list because its checked state is read from there.
     */
    private boolean noStage; //true 最后一项为不分期
    /**
     * Compared against each entry's limit_Amount to decide availability and which activated-limit
     * message to show.
     */
    private double order_amount; //订单金额

    public StageListAdapter(Context context, double order_amount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
        this.order_amount = order_amount;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<StageEntity> getList() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (null == convertView) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.activity_stage_select_list_item, null);
            holder.layout = convertView.findViewById(R.id.layout);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            holder.rightLayout = convertView.findViewById(R.id.right_layout);
            holder.stageYes = convertView.findViewById(R.id.stage_yes);
            holder.stageNo = convertView.findViewById(R.id.stage_no);
            holder.logo = convertView.findViewById(R.id.logo);
            holder.name = convertView.findViewById(R.id.name);
            holder.profileAd = convertView.findViewById(R.id.profile_ad);
            holder.profileUrl = convertView.findViewById(R.id.profile_url);
            holder.arrow = convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Both the whole row and the checkbox route to setChecked; listeners are reattached on
        // each bind so a recycled view reports its current position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(position);
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(position);
            }
        });

        holder.checkBox.setChecked(list.get(position).checked);

        // Only the last row gets a plain white background; every other row uses the dotted gray
        // one.
        if (position == list.size() - 1) {
            holder.rightLayout.setBackgroundResource(R.drawable.white);
        } else {
            holder.rightLayout.setBackgroundResource(R.drawable.dot_gray);
        }

        // The no-stage row skips all the entity-driven logo, text and link handling below and only
        // swaps stageYes for stageNo.
        if (noStage && (position == list.size() - 1)) {
            holder.layout.setEnabled(true);
            holder.stageYes.setVisibility(View.INVISIBLE);
            holder.stageNo.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.name.setTextColor(context.getResources().getColor(R.color.black_custom4));
            holder.arrow.setEnabled(true);
            holder.arrow.setTextColor(context.getResources().getColor(R.color.gray_custom));
        } else {
            holder.stageYes.setVisibility(View.VISIBLE);
            holder.stageNo.setVisibility(View.INVISIBLE);

            final StageEntity entity = list.get(position);
            // A row is unavailable only when activation is required, the method is already
            // activated, and the order exceeds its limit; e.g. limit_Amount 3000 with order_amount
            // 3500 greys it out, while 3000 exactly stays selectable because the test is strictly
            // greater.
            if (entity.need_activate != 0 && entity.is_Activated != 0 && order_amount > entity.limit_Amount) {
                holder.layout.setEnabled(false);
                holder.checkBox.setVisibility(View.INVISIBLE);
                // The tag records availability for the logo switch below, which picks the disabled
                // icon when the tag is false or unset.
                holder.logo.setTag(false);
                holder.name.setTextColor(context.getResources().getColor(R.color.gray_custom7));
                holder.arrow.setEnabled(false);
                holder.arrow.setTextColor(context.getResources().getColor(R.color.gray_custom7));
            } else {
                holder.layout.setEnabled(true);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.logo.setTag(true);
                holder.name.setTextColor(context.getResources().getColor(R.color.black_custom4));
                holder.arrow.setEnabled(true);
                holder.arrow.setTextColor(context.getResources().getColor(R.color.gray_custom));
            }

            //按支付方式显示图标，不可用时显示灰色图标
            switch (entity.payment_id) {
                case 17:
                    holder.logo.setImageResource((null == holder.logo.getTag()) || !(boolean) holder.logo.getTag() ?
                            R.drawable.ico_zhaolian_disable : R.drawable.ico_zhaolian);
                    break;
                case 24:
                    holder.logo.setImageResource((null == holder.logo.getTag()) || !(boolean) holder.logo.getTag() ?
                            R.drawable.ico_lebaifen_disable : R.drawable.ico_lebaifen);
                    break;
                case 28:
                case 29:
                    holder.logo.setImageResource((null == holder.logo.getTag()) || !(boolean) holder.logo.getTag() ?
                            R.drawable.ico_jiexin_disable : R.drawable.ico_jiexin);
                    break;
                case 30:
                    holder.logo.setImageResource((null != holder.logo.getTag()) && (boolean) holder.logo.getTag() ?
                            R.drawable.ico_baitiao : R.drawable.ico_baitiao_disable);
                default:
                    break;
            }

            holder.name.setText(entity.name);

            // GONE removes the promo line's space entirely when it has no text.
            holder.profileAd.setVisibility(TextUtils.isEmpty(entity.profile_ad) ? View.GONE : View.VISIBLE);
            holder.profileAd.setText(entity.profile_ad);

            // A need_activate of 0 means the row shows a details icon that starts WebViewActivity
            // with profile_url; otherwise the arrow text carries the activation state instead.
            if (0 == entity.need_activate) {
                //不需要激活的分期URL、箭头替换
                holder.profileUrl.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);

                //查看
                holder.profileUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, WebViewActivity.class)
                                .putExtra("url", entity.profile_url));
                    }
                });
            } else {
                holder.profileUrl.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);

                //需要激活：未激活时显示激活入口，否则显示激活结果
                if (0 == entity.is_Activated) { //是否激活  0未激活，非0已激活
                    holder.arrow.setText(R.string.stage_v2_select_list_item_need_activate);
                    // Only this branch sets a click listener on arrow; the activated branch clears
                    // it so a recycled arrow does not keep an earlier row's listener.
                    holder.arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmFragment(entity);
                        }
                    });
                } else { //非0已激活
                    holder.arrow.setOnClickListener(null);
                    // Uses the same strict comparison as the availability check: above the limit
                    // the text reports the limit as not enough, otherwise as enough, with the
                    // amount passed through ClipboardUtil.formatPrice.
                    if (order_amount > entity.limit_Amount) {
                        //金额大于激活金额
                        holder.arrow.setText(String.format(context.getString(R.string.stage_v2_select_list_item_activated_not_enough),
                                ClipboardUtil.formatPrice(entity.limit_Amount)));
                    } else {
                        //合法
                        holder.arrow.setText(String.format(context.getString(R.string.stage_v2_select_list_item_activated_enough),
                                ClipboardUtil.formatPrice(entity.limit_Amount)));
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Clears every flag and then checks the given position, so exactly one entry is checked
     * afterwards; unlike the grid adapter it notifies the listener even when the same row is
     * tapped again. position must be a valid index into the list.
     */
    public void setChecked(int position){
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checked = false;
        }
        list.get(position).checked = true;
        this.notifyDataSetChanged();
        if (onSelectListener != null)
            onSelectListener.onSelect(position);
    }

    /**
     * Takes effect on the next redraw; it does not call notifyDataSetChanged itself.
     */
    public void setNoStage(boolean noStage){
        this.noStage = noStage;
    }

    public class ItemHolder{
        public LinearLayout layout;
        public CheckBox checkBox;
        public LinearLayout rightLayout;
        public LinearLayout stageYes;
        public TextView stageNo;
        public ImageView logo;
        public TextView name;
        public TextView profileAd;
        public ImageView profileUrl;
        public TextView arrow;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    //激活对话框
    public void showConfirmFragment(final StageEntity stage) {
        // The dialog body is the entity's activate_letter; the context must be a SuperActivity,
        // since both the dialog's fragment manager and the launch for result come from that cast.
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(context.getString(R.string.stage_v2_select_activate_dialog_title),
                stage.activate_letter, context.getString(R.string.stage_v2_select_activate_dialog_confirm),
                context.getString(R.string.cancel));
        confirmDialog.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // activate_Url holds JSON that is parsed into a WebpayUrlEntity and handed to the
                // pay page together with isActivate=true; the result returns to the hosting
                // activity's onActivityResult under request code 1.
                SubmitEntity.WebpayUrlEntity entity = JsonUtils.fromJson(stage.activate_Url, SubmitEntity.WebpayUrlEntity.class);
                ((SuperActivity) context).startActivityForResult(new Intent(context, WebViewStagePayActivity.class)
                                .putExtra("urlEntity", entity).putExtra("isActivate", true),
                        1);
            }
        });
        // Shown with the dialog class name as its fragment tag.
        confirmDialog.show(((SuperActivity) context).getSupportFragmentManager(), ConfirmDialog.class.getName());
    }
}
