/*
 * Serializable triple of name, goodsno and value strings, held in public fields and mirrored by
 * plain getters and setters that neither parse nor check anything; GoodsEntity holds one instance
 * in its goodsArrayEntities field.
 */
package com.elvelin.framework.belvonia.entity;

import java.io.Serializable;

public class GoodsArrayEntity  implements Serializable {

				public String name;
				public String goodsno;
				public String value;

				public String getGoodsno() {
				        return goodsno;
				}

				public String getName() {
				        return name;
				}

				public String getValue() {
				        return value;
				}

				public void setGoodsno(String goodsno) {
				        this.goodsno = goodsno;
				}

				public void setName(String name) {
				        this.name = name;
				}

				public void setValue(String value) {
				        this.value = value;
				}

				@Override
				public String toString() {
				        return "GoodsEntity [ name=" + name + ", goodsno="
				                + goodsno + ", value=" + value + "]";
				}

}
