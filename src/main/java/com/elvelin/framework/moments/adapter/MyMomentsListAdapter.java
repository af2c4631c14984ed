/*
 * Feeds a RecyclerView of one user's moments. Position 0 is a header with banner and logo, the
 * last position is a load-more footer, and each position between shows moments[position - 1].
 * getItemViewType picks an integer from the attachment count, onCreateViewHolder maps that integer
 * to a layout and holder class, and onBindViewHolder fills the holder. The holder classes form a
 * chain, each adding one image view, so their shared fields bind through common helpers. Callers
 * fill the list from getMoments, set footerState, user or logoEntity, and then notify the adapter
 * themselves, because none of the setters triggers a redraw.
 */
package com.elvelin.framework.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.SaveDialogFragment;
import com.elvelin.framework.moments.MomentsDetailActivity;
import com.elvelin.framework.moments.PublishActivity;
import com.elvelin.framework.moments.entity.LogoEntity;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.DateUtils;
import app.util.AppUtil;
import app.util.UrlDecoder;
import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyMomentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<MomentsEntity> moments;
    /**
     * When true, the header shows user's banner and logo with the change and publish actions. When
     * false, it shows logoEntity's images and hides those actions.
     */
    public boolean showBanner;
    /**
     * 0 hides the footer's text and progress bar, 1 shows the progress bar, and 2 shows the more
     * text. Any other value leaves the footer views as they were.
     */
    public int footerState = 0;
    public LayoutInflater inflater;
    public UserEntity user;
    public LogoEntity logoEntity;
    /**
     * Asked to pick an image once the banner change is confirmed. It may be null.
     */
    public ImgAdapterListener imageListener;

    public interface ImgAdapterListener {
        void pickImage(int type,boolean crop);
    }

    public MyMomentsListAdapter(Context context, UserEntity user, boolean showBanner, ImgAdapterListener imageListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.moments = new ArrayList<MomentsEntity>();
        this.user = user;
        this.showBanner = showBanner;
        float density = AppUtil.getScreenDensity();// 屏幕像素密度比例
        this.imageListener = imageListener;
    }

    public List<MomentsEntity> getMoments() {
        return moments;
    }

    @Override
    public int getItemCount() {
        // Two extra slots hold the header and footer, so an empty list still shows both.
        return moments.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and 2 the footer. Types 3 to 6 stand for one, two, three and
        // four-or-more attachments, and 0 for none or a null list. Example: with three moments,
        // position 4 is the footer and position 2 reads moments[1].
        if (position == 0) return 1;
        if (position == moments.size() + 1) return 2;
        MomentsEntity newEntity = moments.get(position - 1);
        List<MomentsEntity.AttachEntity> attach = newEntity.attach;
        if (attach != null && attach.size() == 1) return 3;
        if (attach != null && attach.size() == 2) return 4;
        if (attach != null && attach.size() == 3) return 5;
        if (attach != null && attach.size() >= 4) return 6;
        return 0;
    }

    public void setLogoEntity(LogoEntity logoEntity) {
        this.logoEntity = logoEntity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder classes inherit from one another, so these checks must run from the most
        // derived class down. A FourImageViewHolder also passes the Two and Moment checks, and it
        // would lose images if those checks came first.
        if (holder instanceof HeaderViewHolder) {
            if (showBanner) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // user must be non-null whenever showBanner is set, because both the banner and
                // the logo come from it.
                ImageLoader2.loadScaled(headerViewHolder.bannerView, this.user.shop_logo, 360,247, true);
                headerViewHolder.bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the dialog asks imageListener for image type 1 with cropping.
                        // The cast below requires context to be a SuperActivity.
                        SaveDialogFragment saveDialogFragment = SaveDialogFragment.newInstance(context.getString(R.string.moments_dialog_banner_change));
                        saveDialogFragment.setListener(new SaveDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (imageListener != null){
                                    imageListener.pickImage(1,true);
                                }
                            }
                        });
                        saveDialogFragment.show(((SuperActivity) context).getSupportFragmentManager(),SaveDialogFragment.class.getName());
                    }
                });
                ImageLoader2.loadScaled(headerViewHolder.logoView, this.user.logo_url, 69,69, true);
                headerViewHolder.layout.setVisibility(View.VISIBLE);
                headerViewHolder.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, PublishActivity.class).putExtra("addImage", true));
                    }
                });
            } else {
                HeaderViewHolder header = (HeaderViewHolder) holder;
                // Nothing is loaded here without logoEntity, so a call to setLogoEntity must be
                // followed by a rebind of position 0.
                header.layout.setVisibility(View.GONE);
                if (logoEntity != null){
                    ImageLoader2.loadScaled(header.bannerView, logoEntity.shoplogo, 360,247, true);
                    ImageLoader2.loadScaled(header.logoView, this.logoEntity.logo_url, 69,69, true);
                }
            }
        } else if (holder instanceof FooterViewHolder){
            if (footerState == 0){
                FooterViewHolder footer = (FooterViewHolder) holder;
                footer.moreText.setVisibility(View.INVISIBLE);
                footer.progressBar.setVisibility(View.INVISIBLE);
            } else if (footerState == 1){
                FooterViewHolder footer = (FooterViewHolder) holder;
                footer.moreText.setVisibility(View.INVISIBLE);
                footer.progressBar.setVisibility(View.VISIBLE);
            } else if (footerState == 2){
                FooterViewHolder footer = (FooterViewHolder) holder;
                footer.moreText.setVisibility(View.VISIBLE);
                footer.progressBar.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof FourImageViewHolder){
            MomentsEntity newEntity = moments.get(position - 1);
            FourImageViewHolder fourImageViewHolder = (FourImageViewHolder) holder;
            // Each bind sets a fresh listener tied to this row's moment, so a recycled holder
            // never opens a stale entity.
            fourImageViewHolder.layout.setOnClickListener(new ItemClickListener(newEntity));
            bindCreateTime(fourImageViewHolder,newEntity,position);
            bindContent(fourImageViewHolder,newEntity);
            // The cast is valid because FourImageViewHolder extends TwoImageViewHolder, which owns
            // countView. The count shows the full total, while only the first four images are
            // drawn. Example: six attachments show four thumbnails and a count of 6.
            TwoImageViewHolder holder3 = (TwoImageViewHolder) holder;
            holder3.countView.setText(String.format(context.getString(R.string.moments_my_list_item_count),String.valueOf(newEntity.attach.size())));
            ImageLoader2.loadScaled(fourImageViewHolder.img1, newEntity.attach.get(0).Url, 35,35, true);
            ImageLoader2.loadScaled(fourImageViewHolder.img2, newEntity.attach.get(1).Url,  35,35, true);
            ImageLoader2.loadScaled(fourImageViewHolder.img3, newEntity.attach.get(2).Url,  35,35, true);
            ImageLoader2.loadScaled(fourImageViewHolder.img4, newEntity.attach.get(3).Url,  35,35, true);
        } else if (holder instanceof ThreeImageViewHolder){
            MomentsEntity newEntity = moments.get(position - 1);
            ThreeImageViewHolder threeImageViewHolder = (ThreeImageViewHolder) holder;
            threeImageViewHolder.layout.setOnClickListener(new ItemClickListener(newEntity));
            bindCreateTime(threeImageViewHolder,newEntity,position);
            bindContent(threeImageViewHolder,newEntity);
            TwoImageViewHolder holder3 = (TwoImageViewHolder) holder;
            holder3.countView.setText(String.format(context.getString(R.string.moments_my_list_item_count),String.valueOf(newEntity.attach.size())));
            // In the three-image layout, the first thumbnail is requested at 35x72 and the other
            // two at 35x35.
            ImageLoader2.loadScaled(threeImageViewHolder.img1, newEntity.attach.get(0).Url,  35,72, true);
            ImageLoader2.loadScaled(threeImageViewHolder.img2, newEntity.attach.get(1).Url,  35,35, true);
            ImageLoader2.loadScaled(threeImageViewHolder.img3, newEntity.attach.get(2).Url,  35,35, true);
        } else if (holder instanceof TwoImageViewHolder){
            MomentsEntity newEntity = moments.get(position - 1);
            TwoImageViewHolder twoImageViewHolder = (TwoImageViewHolder) holder;
            twoImageViewHolder.layout.setOnClickListener(new ItemClickListener(newEntity));
            bindCreateTime(twoImageViewHolder,newEntity,position);
            bindContent(twoImageViewHolder,newEntity);
            twoImageViewHolder.countView.setText(String.format(context.getString(R.string.moments_my_list_item_count),String.valueOf(newEntity.attach.size())));
            // Both thumbnails here are requested at 35x72. The single-image branch below uses
            // 72x72 and binds no count.
            ImageLoader2.loadScaled(twoImageViewHolder.img1, newEntity.attach.get(0).Url,  35,72, true);
            ImageLoader2.loadScaled(twoImageViewHolder.img2, newEntity.attach.get(1).Url,  35,72, true);
        } else if (holder instanceof OneImageViewHolder){
            MomentsEntity newEntity = moments.get(position - 1);
            OneImageViewHolder oneImageViewHolder = (OneImageViewHolder) holder;
            oneImageViewHolder.layout.setOnClickListener(new ItemClickListener(newEntity));
            bindCreateTime(oneImageViewHolder,newEntity,position);
            bindContent(oneImageViewHolder,newEntity);
            ImageLoader2.loadScaled(oneImageViewHolder.img1, newEntity.attach.get(0).Url,  72,72, true);
        } else if (holder instanceof MomentViewHolder){
            MomentsEntity newEntity = moments.get(position - 1);
            MomentViewHolder momentViewHolder = (MomentViewHolder) holder;
            momentViewHolder.layout.setOnClickListener(new ItemClickListener(newEntity));
            bindCreateTime(momentViewHolder,newEntity,position);
            bindContent(momentViewHolder,newEntity);
        }
    }

    public final void bindContent(MomentViewHolder viewHolder,MomentsEntity newEntity) {
        // Content is URL-decoded as UTF-8 before it is displayed.
        String content = UrlDecoder.decode(newEntity.main.Content, "utf-8");
        viewHolder.contentView.setText(content);
    }

    /**
     * Opens MomentsDetailActivity with the moment as the "entity" extra. That putExtra overload
     * compiles only if MomentsEntity is Serializable or Parcelable.
     */
    public class ItemClickListener implements View.OnClickListener {
        public MomentsEntity entity;

        public ItemClickListener(MomentsEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            context.startActivity(new Intent(context, MomentsDetailActivity.class).putExtra("entity", entity));
        }
    }

    /**
     * Shows a day label only on the first moment of each day. A row is left blank when the
     * previous moment, moments[position - 2], has the same month and day. The year is not
     * compared, and two unparsable dates both give {0, 0, 0} and so count as a match. Example: if
     * rows 1 and 2 both fall on 5 March, row 2 stays empty.
     */
    public final void bindCreateTime(MomentViewHolder viewHolder,MomentsEntity newEntity,int position) {
        int[] date = parseDateParts(newEntity.main.Createtime);
        // The position > 1 check guards the lookup, because position 1 has no earlier moment.
        if (position > 1 && date[1] == parseDateParts(this.moments.get(position - 2).main.Createtime)[1] && date[2] == parseDateParts(this.moments.get(position - 2).main.Createtime)[2]) {
            viewHolder.createTimeView.setText("");
        } else if (position == 1 && this.showBanner) {
            long time = 0;
            try {
                // Takes the digits between the first "(" and the last ")". If parsing fails, time
                // stays 0 and is compared as it is.
                time = Long.parseLong(newEntity.main.Createtime.substring(newEntity.main.Createtime.indexOf("(") + 1, newEntity.main.Createtime.lastIndexOf(")")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (DateUtils.startOfDay(time) == DateUtils.startOfDay(System.currentTimeMillis())) {
                viewHolder.createTimeView.setText("");
            } else {
                bindDayLabel(viewHolder, newEntity, position, date);
            }
        } else {
            bindDayLabel(viewHolder, newEntity, position, date);
        }
    }

    /**
     * Builds "day month" text. Example: date {y, 3, 5} gives "5 " followed by the month_param
     * string formatted with "3". Only the day digits are enlarged, to 21 dp. 33 is
     * SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public final void bindDayLabel(MomentViewHolder viewHolder, MomentsEntity newEntity, int position, int[] date) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String day = String.valueOf(date[2]);
        String month = String.format(this.context.getString(R.string.month_param), String.valueOf(date[1]));
        spannableStringBuilder.append(day).append(" ").append(month);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(21, true), 0, day.length(), 33);
        viewHolder.createTimeView.setText(spannableStringBuilder);
    }

    /**
     * Only stores the state. The caller must notify the footer position for the footer to redraw.
     */
    public void setFooterState(int state){
        footerState = state;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are inflated with a null parent, so the layout root's params are dropped. Each
        // holder constructor sets MATCH_PARENT width and WRAP_CONTENT height instead.
        if (viewType == 1)
            return new HeaderViewHolder(this.inflater.inflate(R.layout.moments_list_header, null));
        if (viewType == 2)
            return new FooterViewHolder(this.inflater.inflate(R.layout.footerview_new, null));
        if (viewType == 3)
            return new OneImageViewHolder(this.inflater.inflate(R.layout.moments_mylist_item1, null));
        if (viewType == 4)
            return new TwoImageViewHolder(this.inflater.inflate(R.layout.moments_mylist_item2, null));
        if (viewType == 5)
            return new ThreeImageViewHolder(this.inflater.inflate(R.layout.moments_mylist_item3, null));
        if (viewType == 6)
            return new FourImageViewHolder(this.inflater.inflate(R.layout.moments_mylist_item4, null));
        return new MomentViewHolder(this.inflater.inflate(R.layout.moments_mylist_item, null));
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView bannerView;
        public SimpleDraweeView logoView;
        public LinearLayout layout;
        public ImageView img1;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            bannerView = itemView.findViewById(R.id.banner);
            logoView = itemView.findViewById(R.id.icon);
            layout = itemView.findViewById(R.id.layout);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView moreText;
        public ContentLoadingProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            this.moreText = itemView.findViewById(R.id.more_text);
            this.progressBar = itemView.findViewById(R.id.more_progressbar);
        }
    }

    public class MomentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView createTimeView;
        public TextView contentView;

        public MomentViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            this.layout = itemView.findViewById(R.id.layout);
            this.createTimeView = itemView.findViewById(R.id.createtime);
            this.contentView = itemView.findViewById(R.id.content);
        }
    }

    /**
     * Each subclass adds the next image id, so its layout must contain img1 up to its own count.
     * The layouts also need layout, createtime and content from the base, and count from the
     * two-image level up.
     */
    public class OneImageViewHolder extends MomentViewHolder {
        public SimpleDraweeView img1;

        public OneImageViewHolder(View itemView) {
            super(itemView);
            this.img1 = (SimpleDraweeView) itemView.findViewById(R.id.img1);
        }
    }

    public class TwoImageViewHolder extends OneImageViewHolder {
        public SimpleDraweeView img2;
        public TextView countView;

        public TwoImageViewHolder(View itemView) {
            super(itemView);
            this.img2 = itemView.findViewById(R.id.img2);
            this.countView = itemView.findViewById(R.id.count);
        }
    }

    public class ThreeImageViewHolder extends TwoImageViewHolder {
        public SimpleDraweeView img3;

        public ThreeImageViewHolder(View itemView) {
            super(itemView);
            this.img3 = itemView.findViewById(R.id.img3);
        }
    }

    public class FourImageViewHolder extends ThreeImageViewHolder {
        public SimpleDraweeView img4;

        public FourImageViewHolder(View itemView) {
            super(itemView);
            this.img4 = itemView.findViewById(R.id.img4);
        }
    }

    /**
     * Returns {year, month, day} from the millisecond number between the parentheses, in the
     * device time zone. Calendar.MONTH is zero-based, hence the + 1. For null input, missing
     * parentheses or non-numeric text, it returns {0, 0, 0}.
     */
    public final int[] parseDateParts(String date) {
        int[] result = new int[3];
        try {
            String millis = date.substring(date.indexOf("(") + 1, date.lastIndexOf(")"));
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(Long.parseLong(millis));
            result[0] = calendar.get(Calendar.YEAR);
            result[1] = calendar.get(Calendar.MONTH) + 1;
            result[2] = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
