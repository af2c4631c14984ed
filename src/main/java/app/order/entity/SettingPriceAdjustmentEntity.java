/*
 * Holds a price adjustment's id and name with an enabled flag; the flag has no accessor and
 * toString leaves it out.
 */
package app.order.entity;

public class SettingPriceAdjustmentEntity {
    public String id;
    public String adjustmentName;
    /**
     * A plain boolean field, so it reads false until it is assigned directly.
     */
    public boolean enabled;

    public String getAdjustmentName() {
        return adjustmentName;
    }

    public String getId() {
        return id;
    }

    public void setAdjustmentName(String adjustmentName) {
        this.adjustmentName = adjustmentName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "SettingPriceAdjustmentEntity [id=" + id + ", adjustmentName="
                + adjustmentName + "]";
    }

}
