/*
 * Holds a sku name and a type name; only skuName has accessors, and toString prints both.
 */
package app.order.entity;

public class SkuNameEntity {
    public String skuName;
    public String typeName;

    public SkuNameEntity() {
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    @Override
    public String toString() {
        return "SkuNameEntity [skuName=" + skuName + ", typeName=" + typeName
                + "]";
    }

}
