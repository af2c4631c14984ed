package app.util;

import android.content.Context;

import com.elvelin.framework.myself.activity.entiy.UserEntity;

/**
 * The logged-in user's profile, kept as JSON in PrefsManager under {@link #KEY}. Before the
 * profile has been fetched, it is a profile holding the saved seller id (10: guest) and account, and no level yet.
 */
public final class UserEntityStore {

    public static final String KEY = "user_entity";

    private UserEntityStore() {
    }

    public static UserEntity loadUserEntity() {
        PrefsManager prefs = PrefsManager.getInstance();
        UserEntity entity = JsonUtils.fromJson(prefs.getPrefs().getString(KEY, null), UserEntity.class);
        if (entity == null) {
            entity = new UserEntity();
            entity.mobile = prefs.getPrefs().getString("euserName", "");
            entity.sellertype = prefs.getPrefs().getString("dt_seller_type", "0");
            entity.leveldis = "";
        }
        if (entity.seller_id == 0) {
            entity.seller_id = prefs.getPrefs().getInt("seller_id", 10);
        }
        return entity;
    }

    public static void saveUserEntity(Context context, UserEntity entity) {
        PrefsManager.getInstance().putString2(KEY, entity == null ? null : JsonUtils.toJson(entity));
        if (entity != null) {
            PrefsManager.getInstance().putString2("all_virtual_amount", String.valueOf(entity.all_virtual_amount)); // the buy screens' 私房钱
        }
    }
}
