/*
 * Response for a product's purchasable variants and its specification groups. Each Product holds
 * price, stock and freight as strings. It also holds a pipe-separated spec string, which getSpecs
 * splits. SubSpec lists one spec kind with its selectable values.
 */
package com.elvelin.framework.evaluate;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductsAndSpecRes extends BaseResponse {

    public class Product implements Serializable {
        public String product_id;
        public String price;
        public String spec;
        public String stock;
        public String freight;

        public List<String> getSpecs() {
            List<String> specs = new ArrayList<>();
            try {
                // The pipe is escaped because split takes a regex. For example, "red|XL" yields
                // ["red", "XL"]. A null spec throws inside the try, which is caught, and an empty
                // list is returned.
                String[] arr = spec.split("\\|");
                for (String i : arr)
                    specs.add(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return specs;
        }

        /**
         * A null or non-numeric stock string leaves the count at 0, so the method reports no
         * stock; for example, "3" gives true and "abc" gives false.
         */
        public boolean hasStock() {
            int stockCount = 0;
            try {
                stockCount = Integer.parseInt(stock);
            } catch (NumberFormatException ex) {
            }
            return stockCount > 0;
        }
    }

    public class SubSpec implements Serializable {
        public String kindid;
        public String kindname;
        public List<SubSpecMember> detail;

        public class SubSpecMember implements Serializable {
            public String valueid;
            public String valuename;
        }
    }

    public class Data implements Serializable {
        public List<Product> product;
        public List<SubSpec> spec;
    }

    public Data Data;
}
