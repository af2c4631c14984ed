package com.elvelin.framework.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns the area lists of CityPicker into the names its pickers show, and keeps the codes of the
 * last list it built (same order as the names), so an index picked on screen maps to a code.
 */
public class CitycodeUtil {

    private static CitycodeUtil singleton;

    private final ArrayList<String> province_list_code = new ArrayList<String>();
    private final ArrayList<String> city_list_code = new ArrayList<String>();
    private final ArrayList<String> couny_list_code = new ArrayList<String>();

    public static synchronized CitycodeUtil getSingleton() {
        if (singleton == null) singleton = new CitycodeUtil();
        return singleton;
    }

    public ArrayList<String> getProvince(List<Cityinfo> provinces) {
        province_list_code.clear();
        ArrayList<String> names = new ArrayList<String>();
        if (provinces == null) return names;
        for (Cityinfo info : provinces) {
            province_list_code.add(info.getId());
            names.add(info.getCity_name());
        }
        return names;
    }

    public ArrayList<String> getCity(HashMap<String, List<Cityinfo>> cityMap, String provinceCode) {
        return fill(cityMap, provinceCode, city_list_code);
    }

    public ArrayList<String> getCouny(HashMap<String, List<Cityinfo>> counyMap, String cityCode) {
        return fill(counyMap, cityCode, couny_list_code);
    }

    private static ArrayList<String> fill(HashMap<String, List<Cityinfo>> map, String parentCode, ArrayList<String> codes) {
        codes.clear();
        ArrayList<String> names = new ArrayList<String>();
        List<Cityinfo> list = map == null ? null : map.get(parentCode);
        if (list != null) {
            for (Cityinfo info : list) {
                codes.add(info.getId());
                names.add(info.getCity_name());
            }
        }
        // A parent without children still shows one empty entry, so index 0 exists.
        if (names.isEmpty()) {
            codes.add("");
            names.add("");
        }
        return names;
    }

    public ArrayList<String> getProvince_list_code() {
        return province_list_code;
    }

    public ArrayList<String> getCity_list_code() {
        return city_list_code;
    }

    public ArrayList<String> getCouny_list_code() {
        return couny_list_code;
    }
}
