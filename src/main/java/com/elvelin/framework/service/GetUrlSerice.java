/*
 * Fetches up to four configuration URLs from one server, saves each in preferences and then
 * broadcasts a matching action. A start intent with a non-empty action extra runs only the fetch
 * for that action, and an unknown action runs none. An intent without one runs all four, and a
 * null intent runs nothing. Each fetch posts a JSON object with a single key field and handles the
 * reply in an asynchronous callback. Three fetches keep the text before the first opening brace,
 * and the shop-product fetch keeps the whole reply with a placeholder removed.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUrlSerice extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			if (intent.hasExtra("action") && !TextUtils.isEmpty(intent.getStringExtra("action"))) {
				String action = intent.getStringExtra("action");
				if (action.equals("com.selberix.rms.ACTION_GET_PRODUCTBASEURL"))
					getProdubasectUrlTask("produbasecturl");
				else if (action.equals("com.selberix.rms.ACTION_GET_PRODUCTURL"))
					getProductUrlTask("producturl");
				else if (action.equals("com.selberix.rms.ACTION_GET_SHOPURL"))
					GetShopUrlTask("shopurl");
				else if (action.equals("com.selberix.rms.ACTION_GET_SHOPPRODUCTURL"))
					GetShopProductUrlTask("shop_producturl");
			} else {
				getProdubasectUrlTask("produbasecturl");
				getProductUrlTask("producturl");
				GetShopUrlTask("shopurl");
				GetShopProductUrlTask("shop_producturl");
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	// 获取商品基础url
	private void getProdubasectUrlTask(String key) {
		try {
			final JSONObject param = new JSONObject();
			// Example body: {"key":"produbasecturl"}.
			param.put("key", key);
			AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.URL_CONFIG_ACTION, ApiConstants.URL_CONFIG_SERVER, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String content, Throwable error) {
					// An empty or null reply stores nothing. The status code and error are not
					// checked.
					if (TextUtils.isEmpty(content))
						return;
					try {
						// Keeps the prefix before the first brace, so "abc{x}" gives "abc". With
						// no brace, indexOf returns -1, substring throws, and the catch below
						// stores nothing.
						String url = content.substring(0, content.indexOf("{"));
						// A reply that starts with a brace gives an empty prefix and is skipped.
						if (TextUtils.isEmpty(url))
							return;
						PrefsManager.getInstance().putString2("produbasecturl", url);
						// The broadcast is sent after the value is stored, so receivers can read
						// it from preferences.
						sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_PRODUCTBASEURL"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 商品
	private void getProductUrlTask(String key) {
		try {
			final JSONObject param = new JSONObject();
			param.put("key", key);
			AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.URL_CONFIG_ACTION, ApiConstants.URL_CONFIG_SERVER, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String content, Throwable error) {
					if (TextUtils.isEmpty(content))
						return;
					try {
						String url = content.substring(0, content.indexOf("{"));
						if (TextUtils.isEmpty(url))
							return;
						PrefsManager.getInstance().putString2("producturl", url);
						sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_PRODUCTURL"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取店铺url
	private void GetShopUrlTask(String key) {
		try {
			final JSONObject param = new JSONObject();
			param.put("key", key);
			AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.URL_CONFIG_ACTION, ApiConstants.URL_CONFIG_SERVER, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String content, Throwable error) {
					if (TextUtils.isEmpty(content))
						return;
					try {
						String url = content.substring(0, content.indexOf("{"));
						if (TextUtils.isEmpty(url))
							return;
						// The seller id is appended as a number, 0 if none is stored. Prefix P and
						// seller 42 give P42.
						int sellerid = PrefsManager.getInstance().getPrefs().getInt("seller_id", 0);
						PrefsManager.getInstance().putString2("shopurl", url + sellerid);
						sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_SHOPURL"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取店铺商品url
	private void GetShopProductUrlTask(String key) {
		try {
			final JSONObject param = new JSONObject();
			param.put("key", key);
			AsyncHttpUtils.getInstance().post2(param.toString(), ApiConstants.URL_CONFIG_ACTION, ApiConstants.URL_CONFIG_SERVER, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String content, Throwable error) {
					if (TextUtils.isEmpty(content))
						return;
					try {
						// Removes every literal "{pid}"; no brace is required here, unlike the
						// other three fetches.
						content = content.replaceAll("\\{pid\\}", "");
						PrefsManager.getInstance().putString2("shop_producturl", content);
						sendBroadcast(new Intent("com.selberix.rms.ACTION_GET_SHOPPRODUCTURL"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
