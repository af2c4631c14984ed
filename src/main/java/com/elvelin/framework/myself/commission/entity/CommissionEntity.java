/*
 * Serializable data holder for one commission record. Every value is a public field, mirrored by a
 * plain getter and setter, and toString prints all of them. Nothing here computes or checks a
 * value: callers fill and read the fields directly or through the accessors.
 */
package com.elvelin.framework.myself.commission.entity;

import java.io.Serializable;

public class CommissionEntity implements Serializable {
    /**
     * Numeric fields start at 0 or 0.0 and String fields at null until set, so a fresh instance
     * reads as all zeros and nulls.
     */
    public int shops_count;
    public double sales;

    /**
     * These four String fields stay null unless assigned, and toString then prints the word null
     * for them rather than failing.
     */
    public String f_invitation;
    public String f_sales;
    public String f_first;
    public String f_standard;

    public double p_invitation;
    public double p_sales;
    public double fixed_income;
    public double dynamic_income;
    public double p_first;
    public double p_standard;

    public String inv_text;
    public String sale_text;

    /**
     * max_invitation holds only whole numbers while max_sales holds a double, matching the int and
     * double types of shops_count and sales above.
     */
    public int max_invitation;
    public double max_sales;

    /**
     * Getters return the field as is. Because the fields are public, other code may also read or
     * write them directly, so these accessors are not the only path to the state.
     */
    public double getDynamic_income() {
        return dynamic_income;
    }

    public String getF_first() {
        return f_first;
    }

    public String getF_invitation() {
        return f_invitation;
    }

    public String getF_sales() {
        return f_sales;
    }

    public String getF_standard() {
        return f_standard;
    }

    public double getFixed_income() {
        return fixed_income;
    }

    public String getInv_text() {
        return inv_text;
    }

    public int getMax_invitation() {
        return max_invitation;
    }

    public double getMax_sales() {
        return max_sales;
    }

    public double getP_first() {
        return p_first;
    }

    public double getP_invitation() {
        return p_invitation;
    }

    public double getP_sales() {
        return p_sales;
    }

    public double getP_standard() {
        return p_standard;
    }

    public String getSale_text() {
        return sale_text;
    }

    public double getSales() {
        return sales;
    }

    public int getShops_count() {
        return shops_count;
    }

    /**
     * Setters assign without validation, so negative, NaN or null values are stored unchanged.
     */
    public void setDynamic_income(double dynamic_income) {
        this.dynamic_income = dynamic_income;
    }

    public void setF_first(String f_first) {
        this.f_first = f_first;
    }

    public void setF_invitation(String f_invitation) {
        this.f_invitation = f_invitation;
    }

    public void setF_sales(String f_sales) {
        this.f_sales = f_sales;
    }

    public void setF_standard(String f_standard) {
        this.f_standard = f_standard;
    }

    public void setFixed_income(double fixed_income) {
        this.fixed_income = fixed_income;
    }

    public void setInv_text(String inv_text) {
        this.inv_text = inv_text;
    }

    public void setMax_invitation(int max_invitation) {
        this.max_invitation = max_invitation;
    }

    public void setMax_sales(double max_sales) {
        this.max_sales = max_sales;
    }

    public void setP_first(double p_first) {
        this.p_first = p_first;
    }

    public void setP_invitation(double p_invitation) {
        this.p_invitation = p_invitation;
    }

    public void setP_sales(double p_sales) {
        this.p_sales = p_sales;
    }

    public void setP_standard(double p_standard) {
        this.p_standard = p_standard;
    }

    public void setSale_text(String sale_text) {
        this.sale_text = sale_text;
    }

    public void setSales(double sales) {
        this.sales = sales;
    }

    public void setShops_count(int shops_count) {
        this.shops_count = shops_count;
    }

    /**
     * Prints all sixteen fields in declaration order as name=value pairs. Doubles use Java's
     * default formatting, for example 1.0E7 for ten million and 0.5 for one half.
     */
    @Override
    public String toString() {
        return "CommissionEntity [shops_count=" + shops_count + ", sales=" + sales + ", f_invitation=" + f_invitation
                + ", f_sales=" + f_sales + ", f_first=" + f_first + ", f_standard=" + f_standard + ", p_invitation="
                + p_invitation + ", p_sales=" + p_sales + ", fixed_income=" + fixed_income + ", dynamic_income="
                + dynamic_income + ", p_first=" + p_first + ", p_standard=" + p_standard + ", inv_text=" + inv_text
                + ", sale_text=" + sale_text + ", max_invitation=" + max_invitation + ", max_sales=" + max_sales + "]";
    }

}
