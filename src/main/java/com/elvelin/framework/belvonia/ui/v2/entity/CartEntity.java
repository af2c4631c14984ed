/*
 * A Serializable holder for a single int count, number.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class CartEntity implements Serializable {

    public int number;
}
