/*
 * Asks the activity endpoint in the background for "play earn" info about a product id, then on
 * the main thread opens a screen chosen by the type field of the response's Data object. execute
 * must get a Context that is a SuperActivity as its first argument and the pid as its second.
 * doInBackground stores that context and the loaded user in fields that handleResult later reads.
 * A "0000" code routes by type, while any other code shows the server Message as a toast.
 */
package app.bounty.save;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.ixsania.launch.activity.LaunchItemActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.GoodsListActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.evlazo.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;
import com.elvelin.framework.web.WebViewActivity;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.UserEntityStore;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayEarnTask extends AsyncTask<Object, Integer, String> {

    /**
     * Loaded in doInBackground and passed as the UserEntity extra for type 8.
     */
    public UserEntity user;
    public Context context;

    @Override
    public String doInBackground(Object... params) {
        String result = null;
        try {
            context = (Context) params[0];
            user = UserEntityStore.loadUserEntity();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActivityAction", "get_play_earn_info");
            jsonObject.put("seller_id", user.getSeller_id());
            jsonObject.put("pid", params[1]);
            // result stays null when building the request JSON fails, which handleResult treats
            // like an empty response.
            result = SoapClient.getInstance().request2(jsonObject.toString(), ApiConstants.ACTIVITY_URL, ApiConstants.BASE_URL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void handleResult(String result) throws Exception {
        JSONObject jsonObject;
        ((SuperActivity) context).hideProgressDialog();
        if (TextUtils.isEmpty(result)) {
            return;
        }
        jsonObject = new JSONObject(result);
        // Code must be present and equal "0000" after trimming, so " 0000 " also counts as
        // success.
        if (jsonObject.has("Code") && !TextUtils.isEmpty(jsonObject.getString("Code")) && (jsonObject.getString("Code").trim()).equals("0000")) {
            // Each branch reads Data and type again; a missing Data or type throws JSONException,
            // which onPostExecute prints and drops, so nothing opens. Type values without a
            // branch, such as 12, also open nothing.
            if (jsonObject.getJSONObject("Data").getInt("type") == 7) {
                // Type 7 maps Data.model to a GoodsEntity for the detail screen; when the mapped
                // entity is null nothing opens.
                GoodsEntity goodsEntity = JsonUtils.fromJson(jsonObject.getJSONObject("Data").getJSONObject("model").toString(),
                        GoodsEntity.class);
                if (goodsEntity != null) {
                    context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("entity", goodsEntity));
                }
            } else if (jsonObject.getJSONObject("Data").getInt("type") == 8) {
                EvlaZoGoodsEntry evlaZoGoodsEntry = JsonUtils.fromJson(jsonObject.getJSONObject("Data").getJSONObject("model").toString(),
                        EvlaZoGoodsEntry.class);
                // Type 8 also needs a product URL saved under "produbasecturl"; without it the
                // method returns with nothing opened, even though the entry was already parsed.
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl)) {
                    return;
                }
                Intent intent = new Intent(context, ScoreShoppingPutawayDetailActivity.class);
                intent.putExtra("UserEntity", user);
                intent.putExtra("producturl", producturl);
                intent.putExtra("EvlaZoGoodsEntry", evlaZoGoodsEntry);
                context.startActivity(intent);
            } else if (jsonObject.getJSONObject("Data").getInt("type") == 9) {
                // For type 9 the title is optional and defaults to empty, while url_address is
                // required.
                String title = "";
                if (jsonObject.getJSONObject("Data").has("title")) {
                    title = jsonObject.getJSONObject("Data").getString("title");
                }
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",
                        jsonObject.getJSONObject("Data").getString("url_address")).putExtra("title", title));
            } else if (jsonObject.getJSONObject("Data").getInt("type") == 10 || jsonObject.getJSONObject("Data").getInt("type") == 11) {
                // Types 10 and 11 are handled alike: title, share_img, share_url and note are all
                // required, and a missing one throws before any screen opens.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.title = jsonObject.getJSONObject("Data").getString("title");
                shareInfo.imgUrl = jsonObject.getJSONObject("Data").getString("share_img");
                shareInfo.shareUrl = jsonObject.getJSONObject("Data").getString("share_url");
                shareInfo.content = jsonObject.getJSONObject("Data").getString("note");
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url",
                        jsonObject.getJSONObject("Data").getString("url_address")).putExtra("shareInfo", shareInfo).putExtra("title",
                        shareInfo.title));
            } else if (jsonObject.getJSONObject("Data").getInt("type") == 19) {
                // Type 19 sends goods_id as the brand_id extra and title as the name extra of the
                // goods list.
                context.startActivity(new Intent(context, GoodsListActivity.class)
                        .putExtra("brand_id", jsonObject.getJSONObject("Data").getString("goods_id"))
                        .putExtra("name", jsonObject.getJSONObject("Data").getString("title"))
                );
            } else if (jsonObject.getJSONObject("Data").getInt("type") == 17 || jsonObject.getJSONObject("Data").getInt("type") == 18) {
                // Types 17 and 18 send goods_id as id, with the fixed strings "1" for stateType
                // and "0" for restart.
                context.startActivity(new Intent(context, LaunchItemActivity.class)
                        .putExtra("id", jsonObject.getJSONObject("Data").getString("goods_id"))
                        .putExtra("stateType", "1")
                        .putExtra("restart", "0")
                );
            }
        } else if (jsonObject.has("Message") && !TextUtils.isEmpty(jsonObject.getString("Message"))) {
            ((SuperActivity) context).showToast(jsonObject.getString("Message"));
        }
    }

    @Override
    public void onPostExecute(String result) {
        try {
            // Any exception from parsing or from starting an activity is printed and swallowed
            // here.
            handleResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
