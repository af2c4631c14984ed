/*
 * Response listing the user's roles; each role carries an organ code and a menu tree, with helpers
 * to find a top-level menu by name and to test the organ code.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

// 角色信息获取

public class GetRoleInfoRes extends BaseResponse {
    public List<Role> Data;

    public static class Role implements Serializable{
        public String role_name;
        public String client_name;
        public String organ;
        public String client_id;
        public String distribution_status;
        public List<Menu> role_menu;

        /**
         * Searches only the top-level role_menu entries, never the child lists, and returns the
         * first case-sensitive exact name match; returns null when role_menu is null or no entry
         * matches.
         */
        public Menu getMenu(String menuName){
            if (role_menu == null){
                return null;
            }else {
                for (Menu menu : role_menu) {
                    if (menu.menu_name.equals(menuName)) return menu;
                }
                return null;
            }
        }

        public boolean isProvidePrice(){
            // The two tests differ in case handling: "offer" or "OFFER" give true, but "ios" gives
            // false because only exact "IOS" matches; a null organ gives false.
            return "Offer".equalsIgnoreCase(organ) || "IOS".equals(organ);
        }

        public boolean isAer(){
            // Case-insensitive, so "aer" also counts; null gives false.
            return "AER".equalsIgnoreCase(organ);
        }
    }

    public static class Menu implements Serializable{
        public String menu_name;
        public String menu_id;
        public List<Menu> child;
    }
}
