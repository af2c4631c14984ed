/*
 * Holds an address record: an id; province, city and area, each as a code and a name; a street
 * address; a phone; and a mobile. Every field has a setter. Getters exist only for the id, the
 * three names, the address and the phone, so the codes and the mobile are read through the public
 * fields. toString labels its output DispatchingMyselfTakegoodsEntity, not the class name.
 */
package app.order.entity;

public class TakeGoodsEntity {
    public String id;
    /**
     * Each region has a code field and a name field; the setters use camel-case names, such as
     * setProvinceNo for province_no.
     */
    public String province_no;
    public String province_name;
    public String city_no;
    public String city_name;
    public String area_no;
    public String area_name;
    public String address;
    public String phone;
    public String mobile;

    public String getAddress() {
        return address;
    }

    public String getAreaName() {
        return area_name;
    }

    public String getCityName() {
        return city_name;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvinceName() {
        return province_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaName(String area_name) {
        this.area_name = area_name;
    }

    public void setAreaNo(String area_no) {
        this.area_no = area_no;
    }

    public void setCityName(String city_name) {
        this.city_name = city_name;
    }

    public void setCityNo(String city_no) {
        this.city_no = city_no;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvinceName(String province_name) {
        this.province_name = province_name;
    }

    public void setProvinceNo(String province_no) {
        this.province_no = province_no;
    }

    @Override
    public String toString() {
        return "DispatchingMyselfTakegoodsEntity [id=" + id + ", province_no="
                + province_no + ", province_name=" + province_name
                + ", city_no=" + city_no + ", city_name=" + city_name
                + ", area_no=" + area_no + ", area_name=" + area_name
                + ", address=" + address + ", phone=" + phone + ", mobile="
                + mobile + "]";
    }
}
