/*
 * Binds coupon entities into list rows, styled by flags fixed at construction: usable picks the
 * orange or gray theme, and isChecked shows or hides the selection controls. The selected coupon
 * is kept in shared preferences under COUPON_CHECKID. getView reads that value to tick the saved
 * coupon. A tap on the check area writes or clears it, flips the entity's checked flag and
 * broadcasts the entity with the ACTION_COUPON_SUBMIT action.
 */
package com.elvelin.framework.belvonia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.entity.CouponEntity;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.DateUtils;
import app.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CouponEntity> list;
    private boolean usable; //true可用，false不可用
    private boolean overdue; //true已过期，false未过期
    private boolean isChecked; //true可选择，false不可选择

    public CouponAdapter(Context context,boolean usable, boolean overdue, boolean isChecked) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        this.usable=usable;
        this.overdue=overdue;
        this.isChecked=isChecked;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id shifts when rows before it are inserted or
        // removed.
        return position;
    }

    /**
     * Returns the live backing list, not a copy, so rows added here show only after the adapter is
     * refreshed.
     */
    public List<CouponEntity> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated only when there is no view to recycle, and the looked-up children are
        // cached in the tag so recycled rows skip findViewById.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.popup_select_coupon_item,null);
            viewHolder = new ViewHolder();
            viewHolder.layoutRight =(LinearLayout) convertView.findViewById(R.id.layout_right);
            viewHolder.ico = (ImageView)convertView.findViewById(R.id.ico);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.meetAmount = (TextView) convertView.findViewById(R.id.meet_amount);
            viewHolder.content =(TextView) convertView.findViewById(R.id.content);
            viewHolder.promoCode =(TextView) convertView.findViewById(R.id.promo_code);
            viewHolder.date =(TextView) convertView.findViewById(R.id.date);
            viewHolder.imgUse =(ImageView) convertView.findViewById(R.id.img_use);
            viewHolder.couponCheck =(CheckBox)convertView.findViewById(R.id.coupon_check);
            viewHolder.linearStart =( LinearLayout)convertView.findViewById(R.id.linear_start);
            viewHolder.linearCheck = (LinearLayout)convertView.findViewById(R.id.linear_check);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final CouponEntity entity = list.get(position);

        // Styling is reset on every bind because a recycled view may still carry another row's
        // look; the same usable flag applies to all rows of this adapter.
        viewHolder.layoutRight.setBackgroundResource(usable ? R.drawable.use_coupon_orangebg: R.drawable.used_coupon_gray_bg);
        viewHolder.ico.setImageResource(usable ? R.drawable.use_coupon_orange : R.drawable.used_coupon_gray);//优惠券图标
        viewHolder.content.setTextColor(context.getResources().getColor(usable ? R.color.black_custom4 : R.color.gray_custom));
        viewHolder.promoCode.setTextColor(context.getResources().getColor(usable ?  R.color.orange_red : R.color.gray_custom));

        // With selection off the checkbox leaves the layout, while linearStart turns INVISIBLE and
        // keeps its space, so rows stay aligned; the used marker is always hidden.
        viewHolder.couponCheck.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        viewHolder.linearStart.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        viewHolder.imgUse.setVisibility(View.GONE);

        if (entity.coupon_type == 4){
            viewHolder.amount.setText(entity.coupon_amount+"M");  //券金额
        }else {
            // Type 4 coupons show coupon_amount plus M instead; all others show the money string,
            // then amount passed through formatDecimal with 0 as its second argument.
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.money) + AppUtil.formatDecimal(String.valueOf(entity.amount), 0));
            // The span covers only index 0 to 1, so just the first character, from R.string.money,
            // is drawn at 14 times the screen density in pixels, while the digits keep the view's
            // own size.
            builder.setSpan(new AbsoluteSizeSpan((int) (AppUtil.getScreenDensity() * 14.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置符号的字体大小
            viewHolder.amount.setText(builder); //券金额
        }


        // A threshold of zero or less clears the text rather than leaving it, which would
        // otherwise keep the previous row's value on a recycled view.
        if (entity.meet_amount > 0){
            viewHolder.meetAmount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf(entity.meet_amount)));  //满多少金额使用
        }else {
            viewHolder.meetAmount.setText("");
        }
        viewHolder.content.setText(entity.goods_scope);  //规则
        viewHolder.promoCode.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), entity.promo_code));

        // 01、处理开始时间和结束时间的转换，取括号内的毫秒数
        String begin_date = "";
        String end_date = "";
        // The field must wrap a millisecond count in parentheses: for "x(86400000)y" the substring
        // is "86400000", parsed as a long and formatted as yyyy-MM-dd. Without a closing
        // parenthesis substring throws, and non-digits make Long.valueOf throw
        // NumberFormatException; an empty field leaves that date blank.
        if (!TextUtils.isEmpty(entity.begin_date)) {
            begin_date = entity.begin_date;
            String begin_date_first = begin_date.substring(begin_date.indexOf("(") + 1, begin_date.lastIndexOf(")"));
            begin_date = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(begin_date_first));
        }
        if (!TextUtils.isEmpty(entity.end_date)) {
            end_date = entity.end_date;
            String end_date_last = end_date.substring(end_date.indexOf("(") + 1, end_date.lastIndexOf(")"));
            end_date = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(end_date_last));
        }

        viewHolder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), begin_date, end_date));

        // Read on every bind, 0 means nothing is saved, so each row shows its own flag; otherwise
        // the row whose Id matches is forced on and other rows still follow their own flags.
        final long checkID = PrefsManager.getInstance().getPrefs().getLong("COUPON_CHECKID", 0L);
        if (checkID == 0) {
            viewHolder.couponCheck.setChecked(entity.checked);
        } else {
            if (entity.Id == checkID) {
                viewHolder.couponCheck.setChecked(true);
            } else {
                viewHolder.couponCheck.setChecked(entity.checked);
            }
        }

        // Final copy for the listener, which is replaced on each bind so it always acts on the
        // entity bound now.
        final ViewHolder holder = viewHolder;
        //点击选中
        viewHolder.linearCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.couponCheck.isChecked();
                // The checkbox's current state decides the toggle, and only this row changes;
                // other rows keep their flags and checkboxes until they are bound again.
                if (holder.couponCheck.isChecked()) {
                    PrefsManager.getInstance().putLong2("COUPON_CHECKID", 0L);
                    entity.checked = false;
                } else {
                    PrefsManager.getInstance().putLong2("COUPON_CHECKID", entity.Id);
                    entity.checked = true;
                }
                holder.couponCheck.setChecked(entity.checked);

                // Sent on both selecting and deselecting; the entity's updated checked flag tells
                // receivers which one happened.
                Intent intent = new Intent("com.selberix.rms.ACTION_COUPON_SUBMIT").putExtra("CouponEntity",entity);
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public LinearLayout layoutRight; //右边控件
        public ImageView ico; //优惠券图标
        public TextView amount; //券金额
        public TextView meetAmount; //满多少金额使用
        public TextView content; //规则
        public TextView promoCode; //促销码
        public TextView date; //有效日期
        public ImageView imgUse; //是否已使用
        public CheckBox couponCheck; //是否选中
        public LinearLayout linearStart;
        public LinearLayout linearCheck;
    }
}
