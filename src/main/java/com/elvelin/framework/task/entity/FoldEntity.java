/*
 * Serializable holder for a single double value named fold.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class FoldEntity implements Serializable {
    public double fold;
}
