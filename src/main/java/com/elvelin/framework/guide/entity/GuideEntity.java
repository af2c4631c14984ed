/*
 * Serializable guide data holding three ints: state, step and subStep.
 */
package com.elvelin.framework.guide.entity;

import java.io.Serializable;

public class GuideEntity implements Serializable {
    public int state;
    public int step;
    public int subStep;
}
