/*
 * Feeds a ViewPager with looping banner images built from a list of page entities, each image
 * opening a different screen when tapped depending on the entity's type. getCount reports
 * Integer.MAX_VALUE for two or more entries so the pager can scroll almost without end, and
 * instantiateItem folds the pager position back into the list with a modulo. Taps go through
 * BannerClickListener, which either starts an activity directly or, for articles, posts a request
 * carrying the stored user's seller id and opens the article screen from the response.
 */
package app.home.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.article.ArticleDetailActivity;
import com.elvelin.framework.article.response.ArticleResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.launch.activity.LaunchItemActivity;
import com.elvelin.framework.http.response.entity.MainPageV3Entity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.JsonUtils;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    public Context context;

    public LayoutInflater inflater;

    /**
     * Supplies the seller id for article requests, so it must be non-null whenever a type 1 banner
     * is tapped.
     */
    public UserEntity user;

    /**
     * Held by reference, not copied; getEntities hands back this same list.
     */
    public List<MainPageV3Entity> entities;

    public BannerAdapter(Context context, List<MainPageV3Entity> entities, UserEntity user) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entities = entities;
        this.user = user;
    }

    @Override
    public int getCount() {
        if (entities == null || entities.size() == 0) {
            return 0;
        }
        // One entry gives exactly one page so it does not repeat; two or more give a huge virtual
        // range that instantiateItem maps back with a modulo.
        return entities.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, which instantiateItem returns as its object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.entities.size() == 0)
            return null;

        // With 3 entities, pager position 7 maps to 7 % 3 = 1, the second entity.
        position = position % this.entities.size();
        // Inflated without attaching because addView below attaches it.
        SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.simpledraweeview, container, false);
        MainPageV3Entity item = entities.get(position);
        view.setOnClickListener(new BannerClickListener(item));

        // Requests item.content as the image, sized to 720 by 290.
        ImageLoader2.loadSized(view, item.content, 720, 290);
        container.addView(view, 0);
        return view;
    }

    public List<MainPageV3Entity> getEntities() {
        return entities;
    }

    /**
     * Each page gets its own listener bound to one entity, so a tap acts on the banner shown
     * rather than the pager position.
     */
    public class BannerClickListener implements View.OnClickListener {
        public MainPageV3Entity entity;

        public BannerClickListener(MainPageV3Entity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Only types 1, 2 and 3 act; any other type makes the tap do nothing.
            switch (entity.type) {
                case 1:
                    // For articles, model is used as the article id.
                    loadArticle(entity.model);
                    break;
                case 2:
                    // For type 2, model is passed on as a string id with fixed stateType and
                    // restart extras.
                    context.startActivity(
                            new Intent(context, LaunchItemActivity.class)
                                    .putExtra("id", String.valueOf(entity.model))
                                    .putExtra("stateType", "1")
                                    .putExtra("restart", "0"));
                    break;
                case 3:
                    // A banner with an empty link ignores the tap.
                    if (!TextUtils.isEmpty(entity.link)) {
                        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", entity.link));
                    }
                    break;
            }
        }

        /**
         * Shows a progress dialog, posts a JSON request naming the article, and opens the detail
         * screen from the reply; context must be a SuperActivity because it is cast for the dialog
         * and toasts.
         */
        public final void loadArticle(long id) {
            ((SuperActivity) context).showProgressDialog(R.string.loading);
            JsonObject json = new JsonObject();
            json.addProperty("ArticleAction", "get_article_id");
            json.addProperty("seller_id", user.getSeller_id());
            json.addProperty("aticle_id", id);

            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.ARTICLE_ACTION, ApiConstants.SERVER_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    ((SuperActivity) context).hideProgressDialog();
                    ArticleResponse response = JsonUtils.fromJson(content, ArticleResponse.class);

                    // Success needs a parsed response whose Code is exactly "0000"; a null parse,
                    // empty code or any other code is treated as failure.
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        // The server's message is shown when present, otherwise a generic
                        // request-error string.
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            ((SuperActivity) context).showToast(response.Message);
                        } else {
                            ((SuperActivity) context).showToast(R.string.requesterror);
                        }
                    } else {
                        // The article data from the reply travels to the detail screen under the
                        // "entity" extra.
                        context.startActivity(new Intent(context, ArticleDetailActivity.class).putExtra("entity", response.Data));
                    }
                }
            });
        }
    }
}
