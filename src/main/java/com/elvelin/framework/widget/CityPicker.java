/*
 * Shows three linked scroll pickers for province, city and county, fed from the area.json asset.
 * The constructors parse that file into a province list and two maps of child lists.
 * onFinishInflate fills the pickers through CitycodeUtil and wires listeners: settling on a
 * province reloads cities and counties, and settling on a city reloads counties. The chosen codes
 * and names live in two three-slot arrays read by the getters, and each settled scroll posts
 * REFRESH_VIEW so the OnSelectingListener is called from the handler. setSelection relies on
 * onFinishInflate having run, because it uses the pickers and citycodeUtil.
 */
package com.elvelin.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selberix.rms.R;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityPicker extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	private Context context;
	private String tag = getClass().getSimpleName();

	private CitycodeUtil citycodeUtil;

	private OnSelectingListener onSelectingListener;
	private final static int REFRESH_VIEW = 0x001;
	/**
	 * These hold the row each picker last settled on. They start at -1, so the first province
	 * settle always reloads the lower pickers.
	 */
	private int tempProvinceIndex = -1, temCityIndex = -1, tempCounyIndex = -1;
	private List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	/**
	 * These are keyed by the area1 entry keys and are looked up with province codes; couny_map
	 * does the same for area2 with city codes.
	 */
	private HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();
	private HashMap<String, List<Cityinfo>> couny_map = new HashMap<String, List<Cityinfo>>();
	/**
	 * In both arrays, slot 0 is province, slot 1 city and slot 2 county; the listeners update the
	 * code and name in the same slot together.
	 */
	private String city_code_strings[] = new String[3], city_strings[] = new String[3];

	/**
	 * The listeners post a message instead of calling onSelectingListener directly, so the
	 * callback runs after endSelect returns, on this Handler's looper.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == REFRESH_VIEW){
				if(onSelectingListener!=null)
					onSelectingListener.selected(true);
			}
		}
	};

	public CityPicker(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		getaddressinfo();
	}

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		getaddressinfo();
	}

	// 设置地址信息的内容
	private void getaddressinfo() {
		JSONParser json = new JSONParser();
		// The asset is read as one string and parsed once per top-level key. area0 maps codes to
		// province names; area1 and area2 map parent keys to arrays of [name, code] pairs.
		String all = FileUtil.readAssets(context, "area.json");
		province_list = json.getJSONParserResult(all, "area0");
		city_map = json.getJSONParserResultArray(all, "area1");
		couny_map = json.getJSONParserResultArray(all, "area2");
	}

	/**
	 * This returns the live field, not a copy, so a caller holding it sees later selections.
	 */
	public String[] getCity_code_strings() {
		AppLog.verbose(tag, city_code_strings[0] + "-" + city_code_strings[1] + "-" + city_code_strings[2]);
		return city_code_strings;
	}

	public String[] getCity_strings() {
		// If the city name is exactly one of these two strings, the slot is blanked in the stored
		// array itself, so it stays blank until a city is chosen again; the code slot is left as
		// it is.
		String city = city_strings[1];
		if(!TextUtils.isEmpty(city)){
			if(city.equals("市辖区") || city.equals("县")){
				city_strings[1] = "";
			}
		}
		AppLog.verbose(tag, city_strings[0] + "-" + city_strings[1] + "-" + city_strings[2]);
		return city_strings;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The pickers exist only after this inflation. Android calls onFinishInflate only when
		// this view is inflated from XML, so a CityPicker built with new has no pickers.
		LayoutInflater.from(getContext()).inflate(R.layout.citypicker, this);
		citycodeUtil = CitycodeUtil.getSingleton();

		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

		// The start state is index 0 at each level. An empty list from area.json makes a get(0)
		// below throw IndexOutOfBoundsException.
		provincePicker.setData(citycodeUtil.getProvince(province_list));
		provincePicker.setDefault(0);
		cityPicker.setData(citycodeUtil.getCity(city_map, citycodeUtil.getProvince_list_code().get(0)));
		cityPicker.setDefault(0);
		counyPicker.setData(citycodeUtil.getCouny(couny_map, citycodeUtil.getCity_list_code().get(0)));
		counyPicker.setDefault(0);

		// Codes and names for the index-0 rows are stored too, so the getters return a full
		// selection even if the user never scrolls.
		city_code_strings[0] = citycodeUtil.getProvince_list_code().get(0);
		city_code_strings[1] = citycodeUtil.getCity_list_code().get(0);
		city_code_strings[2] = citycodeUtil.getCouny_list_code().get(0);

		city_strings[0] = citycodeUtil.getProvince(province_list).get(0);
		city_strings[1] = citycodeUtil.getCity(city_map, citycodeUtil.getProvince_list_code().get(0)).get(0);
		city_strings[2] = citycodeUtil.getCouny(couny_map, citycodeUtil.getCity_list_code().get(0)).get(0);

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				// A null or empty label is ignored; nothing changes and the listener is not
				// notified.
				if (text == null || text.equals(""))
					return;
				// Only a different province than last time reloads the lower pickers. Settling
				// again on the same row skips this block but still notifies below.
				if (tempProvinceIndex != id) {
					cityPicker.setData(citycodeUtil.getCity(city_map, citycodeUtil.getProvince_list_code().get(id)));
					cityPicker.setDefault(0);
					// Counties are loaded for city index 0, to match cityPicker.setDefault(0) just
					// above.
					counyPicker.setData(citycodeUtil.getCouny(couny_map, citycodeUtil.getCity_list_code().get(0)));
					counyPicker.setDefault(0);
					// Resetting the lower indices to 0 makes the next city or county settle
					// compare against the row now shown.
					temCityIndex = 0;
					tempCounyIndex = 0;

					city_code_strings[0] = citycodeUtil.getProvince_list_code().get(id);
					city_code_strings[1] = citycodeUtil.getCity_list_code().get(0);
					city_code_strings[2] = citycodeUtil.getCouny_list_code().get(0);

					city_strings[0] = citycodeUtil.getProvince(province_list).get(id);
					city_strings[1] = citycodeUtil.getCity(city_map, citycodeUtil.getProvince_list_code().get(id)).get(0);
					city_strings[2] = citycodeUtil.getCouny(couny_map, citycodeUtil.getCity_list_code().get(0)).get(0);

					int count = Integer.valueOf(provincePicker.getListSize());
					if (id > count)
						provincePicker.setDefault(count - 1);
				}
				// The index is recorded and REFRESH_VIEW is posted for every settle, whether or
				// not the province changed.
				tempProvinceIndex = id;

				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				handler.sendMessage(msg);
			}
		});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				// A city change leaves slot 0 alone and reloads only the county picker.
				if (temCityIndex != id) {
					counyPicker.setData(citycodeUtil.getCouny(couny_map, citycodeUtil.getCity_list_code().get(id)));
					counyPicker.setDefault(0);
					tempCounyIndex = 0;

					city_code_strings[1] = citycodeUtil.getCity_list_code().get(id);
					city_code_strings[2] = citycodeUtil.getCouny_list_code().get(0);

					// The city name comes from the picker's label, while the county name is looked
					// up in the list just loaded.
					city_strings[1] = text;
					city_strings[2] = citycodeUtil.getCouny(couny_map, citycodeUtil.getCity_list_code().get(id)).get(0);

					int count = Integer.valueOf(cityPicker.getListSize());
					if (id > count)
						cityPicker.setDefault(count - 1);
				}
				temCityIndex = id;

				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				handler.sendMessage(msg);
			}
		});

		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				if (tempCounyIndex != id) {
					// Only slot 2 changes; the province and city stay as they were.
					city_code_strings[2] = citycodeUtil.getCouny_list_code().get(id);

					city_strings[2] = text;

					int count = Integer.valueOf(counyPicker.getListSize());
					if (id > count)
						counyPicker.setDefault(count - 1);
				}
				tempCounyIndex = id;

				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				handler.sendMessage(msg);
			}
		});
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * Nothing happens unless all three codes are non-empty. The codes are stored as given, but
	 * each index falls back to 0 when its code is not in the list, and the last match wins because
	 * the loops don't break. So an unknown city code shows and names row 0 while slot 1 keeps the
	 * unknown code. The temp indices are not updated here, so the next settle compares against the
	 * last row chosen by hand.
	 */
	public void setSelection(String provinceCode, String cityCode, String countyCode) {
		AppLog.verbose(tag, "setSelection()>>" + provinceCode + "-" + cityCode + "-" + countyCode);
		if(!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(countyCode)) {
			city_code_strings[0] = provinceCode;
			city_code_strings[1] = cityCode;
			city_code_strings[2] = countyCode;

			int proIndex = 0, cityIndex = 0, countyIndex = 0;

			ArrayList<String> proList = citycodeUtil.getProvince_list_code();
			for (int i = 0; i < proList.size(); i ++) {
				String pr = proList.get(i);
				if(provinceCode.equals(pr)) {
					proIndex = i;
				}
			}
			provincePicker.setDefault(proIndex);
			city_strings[0] = citycodeUtil.getProvince(province_list).get(proIndex);

			// The city picker is loaded before the city codes are read, the same order
			// onFinishInflate uses, and the county level below follows it.
			cityPicker.setData(citycodeUtil.getCity(city_map, provinceCode));
			ArrayList<String> cityList = citycodeUtil.getCity_list_code();
			for (int i = 0; i < cityList.size(); i ++) {
				String city = cityList.get(i);
				if(cityCode.equals(city)) {
					cityIndex = i;
				}
			}
			cityPicker.setDefault(cityIndex);
			city_strings[1] = citycodeUtil.getCity(city_map, provinceCode).get(cityIndex);

			counyPicker.setData(citycodeUtil.getCouny(couny_map, cityCode));
			ArrayList<String> countyList = citycodeUtil.getCouny_list_code();
			for (int i = 0; i < countyList.size(); i ++) {
				String couny = countyList.get(i);
				if(countyCode.equals(couny)) {
					countyIndex = i;
				}
			}
			counyPicker.setDefault(countyIndex);
			city_strings[2] = citycodeUtil.getCouny(couny_map, cityCode).get(countyIndex);
			AppLog.verbose(tag, "setSelection()>>" + city_strings[0] + "-" + city_strings[1] + "-" + city_strings[2]);
		}
	}

	/**
	 * selected is called after every settled scroll in any of the three pickers, and the argument
	 * is always true.
	 */
	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	/**
	 * JSON数据解析类
	 */
	public static class JSONParser {
		/**
		 * Every key read by getJSONParserResult is appended here. The list is never cleared, so
		 * repeated calls on one instance accumulate entries.
		 */
		public ArrayList<String> province_list_code = new ArrayList<String>();
		/**
		 * This collects the code of every pair in every group, in iteration order, and also grows
		 * across calls.
		 */
		public ArrayList<String> city_list_code = new ArrayList<String>();

		public List<Cityinfo> getJSONParserResult(String JSONString,
				String key) {
			List<Cityinfo> temp = new ArrayList<Cityinfo>();
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(JSONString);
			JsonObject json = el.getAsJsonObject();
			// The member under key must be an object. Gson's getAsJsonObject returns null for a
			// missing key, which would make entrySet throw.
			JsonObject jsonswith = json.getAsJsonObject(key);
			Set<Map.Entry<String, JsonElement>> entryseat = jsonswith.entrySet();// 将JSON的键值对转换成Set集合
			for (Iterator<?> iterator = entryseat.iterator(); iterator
					.hasNext();) {// 遍历JSON
				Cityinfo info = new Cityinfo();
				Map.Entry<String, JsonElement> mapentry = (Map.Entry<String, JsonElement>) iterator
						.next();// 把JSON数据封装到Map.Entry对象中

				// The key becomes the id and the string value becomes the name, so {"k":"v"} gives
				// id k and name v. A value that is not a primitive makes getAsString throw.
				String vlaluestring = mapentry.getValue().getAsString();
				info.setCity_name(vlaluestring);
				info.setId(mapentry.getKey());
				province_list_code.add(mapentry.getKey());
				temp.add(info);
			}
			return temp;
		}

		public HashMap<String, List<Cityinfo>> getJSONParserResultArray(
				String JSONString, String key) {
			HashMap<String, List<Cityinfo>> temp = new HashMap<String, List<Cityinfo>>();
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(JSONString);
			JsonObject json = el.getAsJsonObject();
			JsonObject jsonswith = json.getAsJsonObject(key);
			Set<Map.Entry<String, JsonElement>> entryseat = jsonswith.entrySet();// 将JSON的键值对转换成Set集合
			for (Iterator<?> iterator = entryseat.iterator(); iterator
					.hasNext();) {// 遍历JSON
				List<Cityinfo> temp_city_list = new ArrayList<Cityinfo>();
				Map.Entry<String, JsonElement> mapentry = (Map.Entry<String, JsonElement>) iterator
						.next();// 把JSON数据封装到Map.Entry对象中
				// Each group is an array of two-element arrays, [name, code]. For example,
				// {"k":[["a","c1"],["b","c2"]]} maps k to Cityinfo a/c1 and b/c2. The returned
				// HashMap does not keep key order, but each list keeps the array order.
				JsonArray array = mapentry.getValue().getAsJsonArray();
				for (int i = 0; i < array.size(); i++) {
					Cityinfo info = new Cityinfo();

					info.setCity_name((array.get(i).getAsJsonArray().get(0)
							.getAsString()));
					info.setId((array.get(i).getAsJsonArray().get(1)
							.getAsString()));
					city_list_code.add(array.get(i).getAsJsonArray().get(1)
							.getAsString());
					temp_city_list.add(info);
				}
				temp.put(mapentry.getKey(), temp_city_list);
			}
			return temp;
		}
	}
}
