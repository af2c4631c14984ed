/*
 * Feeds a ViewPager with advert banners that seem to loop without end: the count is fixed at
 * Integer.MAX_VALUE and each page position is folded onto the adverts list by modulo. Callers fill
 * the list returned by getAdverts, which is the same list the adapter reads. Each page inflates an
 * image view, loads the advert's picture into it and, on tap, starts a screen picked by the
 * advert's type. While the list is empty no page is built, and the null keys this leaves are
 * dropped and rebuilt after a data change.
 */
package app.home.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;
import com.elvelin.framework.bounty.activity.BountyNoviceTaskActivity;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.shake.activity.MyShakeActivity;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

public class AdvertPagerAdapter extends PagerAdapter {

    public LayoutInflater inflater;
    public List<AdvertEntity> adverts;
    public Context context;

    public AdvertPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        adverts = new ArrayList<>();
        this.context = context;
    }

    /**
     * Returns the live list rather than a copy, so additions show once the pager is notified of a
     * data change.
     */
    public List<AdvertEntity> getAdverts() {
        return adverts;
    }

    @Override
    public int getCount() {
        // The huge count lets the user keep swiping in either direction, and the real adverts
        // repeat because instantiateItem takes the position modulo the list size. It stays this
        // large even with zero or one advert.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its inflated root view, so a view matches its key object only when it is
        // that same view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skips the null keys that instantiateItem returns while adverts is empty, since those
        // were never added to the container.
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages made while adverts were empty hold no view and are recreated once data arrives.
        return object == null ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int currentPosition) {
        if (adverts.size() == 0) {
            return null;
        }

        // With 3 adverts, position 7 maps to 7 % 3 = 1, the second advert.
        int position = currentPosition % adverts.size();

        View view = inflater.inflate(R.layout.adsense_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.adsense_img);

        final AdvertEntity advert = adverts.get(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user entity is read at tap time rather than when the page is built, so the
                // stored user at the moment of the tap is what gets passed on.
                UserEntity entity = UserEntityStore.loadUserEntity();

                // Types 1 to 8 each open one screen, and any other type makes the tap do nothing.
                // Types 1 and 2 also do nothing when their model or link is missing.
                switch (advert.type) {
                    case 1:
                        if (advert.model != null) {
                            context.startActivity(new Intent(context, GoodsDetailActivity.class)
                                    .putExtra("entity", advert.model));
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(advert.link)) {
                            context.startActivity(new Intent(context, WebViewActivity.class)
                                    .putExtra("url", advert.link));
                        }
                        break;
                    case 3:
                        context.startActivity(new Intent(context, ToMakeMoneyActivity.class)
                                .putExtra("UserEntity", entity));
                        break;
                    case 4:
                        // Types 4 to 6 pass the advert's description as a bounty id and its name
                        // along with the user entity.
                        context.startActivity(new Intent(context, BountyNoviceTaskActivity.class)
                                .putExtra("UserEntity", entity)
                                .putExtra("Bountyid", advert.description)
                                .putExtra("Ixsania_name", advert.name));
                        break;
                    case 5:
                        context.startActivity(new Intent(context, BountyFriendPlanActivity.class)
                                .putExtra("UserEntity", entity)
                                .putExtra("bountyid", advert.description)
                                .putExtra("Ixsania_name", advert.name));
                        break;
                    case 6:
                        context.startActivity(new Intent(context, MyShakeActivity.class)
                                .putExtra("UserEntity", entity)
                                .putExtra("bountyid", advert.description)
                                .putExtra("Ixsania_name", advert.name));
                        break;
                    case 7:
                        context.startActivity(new Intent(context, TaskActivity.class));
                        break;
                    case 8:
                        context.startActivity(new Intent(context, LotteryDrawActivity.class)
                                .putExtra("UserEntity", entity));
                        break;
                }
            }
        });

        // advert.content is the image source loaded into the banner, with the transparent drawable
        // passed for each of the loader's fallback images.
        ImageLoader2.loadImageWithOptions(context, advert.content, imageView,
                R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);

        container.addView(view, 0);
        return view;
    }
}
